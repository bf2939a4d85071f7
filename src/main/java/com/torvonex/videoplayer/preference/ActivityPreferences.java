package com.torvonex.videoplayer.preference;

import android.os.Bundle;

import com.torvonex.videoplayer.prr.R;

import unnamed.AnalyticsPrefs;
import unnamed.AppContext;
import unnamed.PluginManager;
import unnamed.PreferenceHostActivity;

/**
 * The settings screen: the list, player and subtitle preferences, stored in the app's default
 * preferences, which the app reads back through AppConfig.
 */
public class ActivityPreferences extends PreferenceHostActivity implements AnalyticsPrefs.PreferenceListener {

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;
        setTitle(getResources().getString(R.string.settings));
        addPreferencesFromResource(R.xml.preferences);
        AppContext.prefs.registerListener(this);
    }

    /** The status saver's setting shows or hides its entries: the home is built again with it. */
    @Override
    public void onSettingChanged(AnalyticsPrefs prefs, String key) {
        if ("plugin_whats_app_downloader".equals(key))
            PluginManager.refreshPlugins();
    }

    @Override
    public void onDestroy() {
        AppContext.prefs.unregisterListener(this);
        super.onDestroy();
    }
}
