/*
 * Turns a boolean preference change into enabling or disabling the primary component in AppConfig,
 * and also the secondary component when AppConfig has one.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.preference.Preference;

public final class PreferenceToggleListener implements Preference.OnPreferenceChangeListener {
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue must be a Boolean; the cast throws for anything else.
        boolean enable = (Boolean)newValue;
        int state = (enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        PackageManager pm = preference.getContext().getPackageManager();
        // DONT_KILL_APP keeps the app's process running while the component state changes.
        pm.setComponentEnabledSetting(AppConfig.primaryComponent, state,
                PackageManager.DONT_KILL_APP);
        if (AppConfig.hasSecondaryComponent) {
            pm.setComponentEnabledSetting(AppConfig.secondaryComponent, state,
                    PackageManager.DONT_KILL_APP);
        }
        // Returning true lets the preference store the new value.
        return true;
    }
}
