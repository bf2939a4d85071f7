package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Knows the app's live activities and where each is in its life, from BaseActivity's calls, and
 * tells listeners of each change. Event types: 1 started, 3 resumed, 17 paused (still started),
 * 16 stopped; bit 1 means started.
 */
public final class ActivityTracker {

    /** Told of each activity's start, resume, pause and stop. */
    public interface ActivityListener {
        void onActivityChanged(Activity activity, int type);
    }

    public static int startedCount, resumedCount;

    public static final Map<Activity, Integer> states = new WeakHashMap<>();
    public static final List<ActivityListener> listeners = new ArrayList<>();

    private ActivityTracker() {
    }

    public static void register(Activity activity) {
        states.put(activity, 0);
    }

    public static void unregister(Activity activity) {
        states.remove(activity);
    }

    public static void addListener(ActivityListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void dispatch(Activity activity, int type) {
        states.put(activity, type);
        for (ActivityListener l : new ArrayList<>(listeners)) {
            l.onActivityChanged(activity, type);
        }
    }

    /** True while an activity of the class is started. */
    public static boolean isActive(Class<? extends Activity> cls) {
        for (Map.Entry<Activity, Integer> e : states.entrySet()) {
            if (cls.isInstance(e.getKey()) && (e.getValue() & 1) != 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isForeground() {
        return startedCount > 0;
    }

    /** Sends the tracked events off now, as the app may not come back from the background. */
    public static void flush() {
        Analytics.executor.execute(EventTracker::flush);
    }
}
