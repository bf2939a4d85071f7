package com.torvonex.videoplayer.preference;

import android.content.Context;

import unnamed.AppConfig;

/**
 * Makes sure the decoder settings are read (AppConfig keeps them current afterwards) before the
 * player screen starts playback.
 */
public final class DecoderPreferences {
    private DecoderPreferences() {}

    public static void load(Context context) {
        AppConfig.prepare(context);
    }
}
