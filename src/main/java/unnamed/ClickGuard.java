package unnamed;

import android.os.SystemClock;
import android.view.View;

/**
 * Manage click interval and decide if a click is debounced to filter mis-clicks.
 */
public class ClickGuard {
    /**
     * Shared by every caller, so a click anywhere debounces the next click anywhere.
     */
    public static long lastClickTime;

    /**
     * Check if this click came too soon after the previous one, using the default interval.
     *
     * @return true if the click came within the default interval.
     * @see #isDebounced(long)
     */
    public static boolean isDebounced() {
        return isDebounced(400);
    }

    /**
     * The view is ignored and the default 400 ms applies.
     */
    public static boolean isDebounced(View v) {
        return isDebounced(400);
    }

    /**
     * Records a click and checks it against the previous one. If the clicks are faster than the
     * interval, then the click should be ignored.
     *
     * @param interval minimum click time interval.
     * @return true if the click came sooner than the interval after the previous one.
     */
    public static final boolean isDebounced(long interval) {
        long time = SystemClock.elapsedRealtime();
        long prev = lastClickTime;
        // The time is recorded even for rejected clicks. Example: clicks at 0, 300 and 600 ms with
        // a 400 ms interval reject both later clicks.
        lastClickTime = time;
        return time - prev < interval;
    }
}
