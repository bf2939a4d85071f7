package unnamed;

/**
 * App-wide switch for the optional start-up features (logging, lifecycle tracking, analytics
 * services): the setting "features_enabled", on unless turned off.
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    public static boolean isEnabled() {
        return AppContext.prefs == null || AppContext.prefs.getBoolean("features_enabled", true);
    }
}
