package com.torvonex.videoplayer;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;

import unnamed.ActionListener;

/**
 * Player-wide shared state: system services, the volume scale, scratch builders for on-screen
 * texts, and the running sleep timer and action dialog. init(Context) fills the services once.
 */
public final class Config {
    public static Context context;
    public static AudioManager audioManager;
    public static KeyguardManager keyguardManager;

    /** Raw stream units per shown volume level. */
    public static int volumeStep = 1;
    /** Highest level of the main volume bar. */
    public static int maxLevel = 15;
    /** Raw volume from which the extra (boost) volume decides the shown value. */
    public static int extraThreshold = 15;

    /** Player flags; bit 2 lets an external audio track replace the embedded one. */
    public static int flags;

    /** Scratch builders for short texts; each caller clears one before use. */
    public static final StringBuilder stringBuilder = new StringBuilder();
    public static final StringBuilder sharedBuilder = new StringBuilder();
    public static final StringBuilder textBuilder = new StringBuilder();
    public static final StringBuilder buffer = new StringBuilder();

    /** The action dialog being shown, or null. */
    public static ActionListener actionDialog;

    private Config() {
    }

    public static void init(Context ctx) {
        if (audioManager != null) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        int max = audioManager != null ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 15;
        if (max <= 0) {
            max = 15;
        }
        volumeStep = 1;
        maxLevel = max / volumeStep;
        extraThreshold = max;
    }

    /** Picture-in-picture needs API 26 and the system feature. */
    public static boolean supportsPip() {
        return Build.VERSION.SDK_INT >= 26 && context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    /** True when some app takes a shared video. */
    public static boolean canShare(Context ctx) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("video/*");
        return !ctx.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
