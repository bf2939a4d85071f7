package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds an activity without keeping it alive; the reference is cleared once the activity is gone.
 */
public class ActivityHolder {

    public final WeakReference<Activity> activityRef;

    public ActivityHolder(Activity activity) {
        activityRef = activity != null ? new WeakReference<>(activity) : null;
    }
}
