package com.torvonex.videoplayer.preference;

import android.os.Bundle;

import com.torvonex.videoplayer.prr.R;

import unnamed.PreferenceHostActivity;

/**
 * The settings screen: the list, player and subtitle preferences, stored in the app's default
 * preferences, which the app reads back through AppConfig.
 */
public class ActivityPreferences extends PreferenceHostActivity {

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;
        setTitle(getResources().getString(R.string.settings));
        addPreferencesFromResource(R.xml.preferences);
    }
}
