package unnamed;

import java.util.Locale;

/**
 * Formats a playback time in milliseconds as "mm:ss", or "h:mm:ss" from an hour on.
 */
public class TimeFormatter {

    public String format(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        long h = seconds / 3600;
        long m = (seconds / 60) % 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
