package unnamed;

import com.torvonex.videoplayer.pro.ActivityMediaList;

/**
 * The optional features ("plugins") the home screen shows, such as the status saver
 * ("plugin_whats_app_downloader"). A change of their settings is applied by building the home
 * screen again, so its list and drawer show or hide the feature's entries.
 */
public class PluginManager {

    public static void refreshPlugins() {
        AppConfig.ThemeState.recreate(ActivityFilter.ofClass(ActivityMediaList.class));
    }
}
