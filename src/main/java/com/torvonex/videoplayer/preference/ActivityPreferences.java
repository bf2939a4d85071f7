package com.torvonex.videoplayer.preference;

import android.os.Bundle;

import com.torvonex.videoplayer.prr.R;

import com.torvonex.videoplayer.pro.ActivityMediaList;

import unnamed.ActivityFilter;
import unnamed.AnalyticsPrefs;
import unnamed.AppConfig;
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

    /**
     * The status saver's setting shows or hides its entries: the home is built again with it. So it
     * is with the details the list's rows show, which the rows read as they are drawn.
     */
    @Override
    public void onSettingChanged(AnalyticsPrefs prefs, String key) {
        if ("plugin_whats_app_downloader".equals(key))
            PluginManager.refreshPlugins();
        else if ("list.fields_shown".equals(key))
            AppConfig.ThemeState.recreate(ActivityFilter.ofClass(ActivityMediaList.class));
    }

    @Override
    public void onDestroy() {
        AppContext.prefs.unregisterListener(this);
        super.onDestroy();
    }
}
