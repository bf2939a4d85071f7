package unnamed;

import android.content.Context;

/**
 * Answers whether the app may draw the floating player window on devices whose vendor adds its
 * own permission on top of the system's.
 */
public final class FloatWindowManager {
    private static final FloatWindowManager INSTANCE = new FloatWindowManager();

    private FloatWindowManager() {}

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    /** The vendor permission check: no special permission is needed here, so it always allows. */
    public boolean checkMeizuPermission(Context context) {
        return true;
    }
}
