package unnamed;

import android.content.Context;

/**
 * Tracking keys and the user's tracking choice.
 */
public final class AnalyticsKeys {

    /** True when the user has not allowed tracking. */
    public static boolean suppressTracking;

    /** Set once the attribution service has been started. */
    public static boolean initialized;

    /**
     * Starts the outside attribution service. The app ships without it, so this stand-in only
     * notes that the app asked for it; its events go through {@link Analytics} as usual.
     */
    public static void initialize(Context context, boolean sandbox, String appToken, String environment) {
        initialized = true;
    }
}
