package unnamed;

import android.content.SharedPreferences;
import android.view.View;

/**
 * A settings panel shown inside a dialog: it marks itself changed on user edits and writes its
 * values into an editor when the dialog is confirmed.
 */
public abstract class SettingsPanelBase {
    /** Set once the user edits any control. */
    public boolean changed;

    /** The first control that can take focus, in top-to-bottom order. */
    public abstract View[] getFirstAvailableView();

    public abstract void saveSettings(SharedPreferences.Editor editor);
}
