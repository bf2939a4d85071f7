package unnamed;

/**
 * Playback speed limits and the rounding the player screen applies to a speed picked by gesture or
 * by the speed bar: 0.25x to 4x, to two decimals.
 */
public final class PlaybackSpeed {
    public static final double MIN = 0.25;
    public static final double MAX = 4.0;

    private PlaybackSpeed() {
    }

    /**
     * Clamps the speed to MIN ... MAX and rounds it to two decimals, so repeated steps of 0.05 do
     * not drift (1.0 + 3 × 0.05 gives 1.15, not 1.1500000000000001).
     */
    public static double normalize(double speed) {
        if (speed < MIN) {
            speed = MIN;
        } else if (speed > MAX) {
            speed = MAX;
        }
        return Math.round(speed * 100.0) / 100.0;
    }
}
