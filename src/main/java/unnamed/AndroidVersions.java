package unnamed;

import android.os.Build;

/**
 * Platform version switches.
 */
public final class AndroidVersions {

    /**
     * Whether activities are started inside the launcher's task (API 26 and above).
     */
    public static boolean useLauncherTask() {
        return Build.VERSION.SDK_INT >= 26 && AppContext.prefs.getBoolean("launcher_task", false);
    }

    /** The activity now in picture-in-picture (API 26 and above), null when none. */
    public static android.app.Activity pipActivity;

    /** activity asked to enter picture-in-picture; success is what the platform answered. */
    public static void notifyPipMode(android.app.Activity activity, boolean success) {
        if (success) {
            pipActivity = activity;
        } else {
            android.util.Log.w("MX.AndroidVersions", "Picture-in-picture refused for " + activity);
        }
    }

    /** activity entered (inPip) or left picture-in-picture. */
    public static void onPipChanged(android.app.Activity activity, boolean inPip) {
        if (inPip) {
            pipActivity = activity;
        } else if (pipActivity == activity) {
            pipActivity = null;
        }
    }
}
