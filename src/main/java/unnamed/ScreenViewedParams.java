package unnamed;

import java.util.Map;

/**
 * The params of a "screenViewed" event: which screen, and how long it stayed resumed in
 * milliseconds.
 */
public class ScreenViewedParams implements StatsWriter {
    public final ScreenTracker tracker;
    public final String screenName;
    public final long timeElapsed;

    public ScreenViewedParams(ScreenTracker tracker, String screenName, long timeElapsed) {
        this.tracker = tracker;
        this.screenName = screenName;
        this.timeElapsed = timeElapsed;
    }

    @Override
    public void writeTo(EventProvider event, Map<String, Object> params) {
        params.put("screenName", screenName);
        params.put("duration", timeElapsed);
    }
}
