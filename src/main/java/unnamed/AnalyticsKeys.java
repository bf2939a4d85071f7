package unnamed;

/**
 * Tracking keys and the user's tracking choice.
 */
public final class AnalyticsKeys {

    /** True when the user has not allowed tracking. */
    public static boolean suppressTracking;
}
