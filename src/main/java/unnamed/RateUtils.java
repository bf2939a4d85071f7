package unnamed;

/**
 * Playback rate helpers.
 */
public final class RateUtils {
    /** Slowest and fastest playback rates the players take. */
    public static final double MIN_RATE = 0.25, MAX_RATE = 4.0;

    private RateUtils() {
    }

    /** rate within MIN_RATE ... MAX_RATE. */
    public static double clampRate(double rate) {
        return Math.max(MIN_RATE, Math.min(MAX_RATE, rate));
    }
}
