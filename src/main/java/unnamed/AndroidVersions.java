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
}
