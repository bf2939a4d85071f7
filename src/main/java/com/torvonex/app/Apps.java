package com.torvonex.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import unnamed.AppContext;

/**
 * Static helpers on the application: system services, the activity behind a context, intents and
 * the licence connection's network state.
 */
public final class Apps {

    private Apps() {
    }

    /** The system service of the application context. */
    public static Object getSystemService(String name) {
        return AppContext.context.getSystemService(name);
    }

    /** The activity behind the context, unwrapping ContextWrappers, or null when there is none. */
    public static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity)
                return (Activity) context;
            if (!(context instanceof ContextWrapper))
                break;
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context)
                break;
            context = base;
        }
        return null;
    }

    /**
     * The class to start for the given activity class: the app's own subclass of it when the
     * application's package declares one (the "pro" package holds the concrete activities).
     */
    public static Class<?> getActivityClass(Context context, Class<?> activityClass) {
        String name = context.getPackageName() + ".pro." + activityClass.getSimpleName();
        String proName = activityClass.getPackage().getName() + ".pro." + activityClass.getSimpleName();
        for (String candidate : new String[] { proName, name }) {
            try {
                Class<?> cls = Class.forName(candidate);
                if (activityClass.isAssignableFrom(cls))
                    return cls;
            } catch (ClassNotFoundException ignored) {
            }
        }
        return activityClass;
    }

    /** Logs an intent an activity received, with its data, type and extras keys. */
    public static void logIntent(String tag, Object receiver, String where, Intent intent, String message) {
        if (intent == null || !Log.isLoggable(tag, Log.DEBUG))
            return;
        StringBuilder b = new StringBuilder();
        b.append(receiver.getClass().getSimpleName()).append('.').append(where).append(": ").append(intent);
        if (intent.getExtras() != null)
            b.append(" extras=").append(intent.getExtras().keySet());
        if (message != null)
            b.append(' ').append(message);
        Log.d(tag, b.toString());
    }

    /** The Uri array extra under name, or null when absent or of another type. */
    public static Uri[] getUriArrayExtra(Intent intent, String name) {
        Parcelable[] parcelables = intent.getParcelableArrayExtra(name);
        if (parcelables == null)
            return null;
        Uri[] uris = new Uri[parcelables.length];
        for (int i = 0; i < parcelables.length; i++) {
            if (!(parcelables[i] instanceof Uri))
                return null;
            uris[i] = (Uri) parcelables[i];
        }
        return uris;
    }

    /** Adds view to the window manager as a window of the given type. */
    public static void set(WindowManager windowManager, View view, WindowManager.LayoutParams params, int type) {
        params.type = type;
        windowManager.addView(view, params);
    }

    /**
     * Whether a licence connection that failed on the primary server may try the fallback server:
     * only when a fallback server is set.
     */
    public static boolean canFallback(Context context) {
        String server = AppContext.prefs.getString("licence_fallback_server", "");
        return server != null && server.length() > 0;
    }

    /**
     * True when the device has no network. A licence connection that read nothing then ends as
     * completed without an answer rather than as an error.
     */
    public static boolean get() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }
}
