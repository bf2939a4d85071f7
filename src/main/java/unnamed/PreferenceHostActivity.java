package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Base of the settings screens: a PreferenceActivity whose dialog preferences register the dialogs
 * they show in {@link #dialogManager}, dismissed when the activity goes. Texts follow the app's
 * chosen language like the other activities.
 */
public class PreferenceHostActivity extends PreferenceActivity {

    public final DialogManager dialogManager = new DialogManager();
    public Resources localizedResources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // App init runs first, as in the app's other activities.
        AppContext app = AppContext.instance;
        if (app != null && !app.handleActivityCreate(this)) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public Resources getResources() {
        if (AppContext.locale == null)
            return super.getResources();
        if (localizedResources == null) {
            Configuration conf = new Configuration(super.getResources().getConfiguration());
            conf.setLocale(AppContext.locale);
            localizedResources = createConfigurationContext(conf).getResources();
        }
        return localizedResources;
    }

    @Override
    public void onDestroy() {
        dialogManager.dismissAll();
        super.onDestroy();
    }
}
