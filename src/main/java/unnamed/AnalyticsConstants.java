package unnamed;

/**
 * The event dispatchers and prebuilt events the screens track with.
 */
public final class AnalyticsConstants {

    /** Hands every event to every tracker. */
    public static final EventDispatcher DEFAULT = (event, tracker) -> tracker.handle(event);

    private AnalyticsConstants() {
    }

    /** The event for a pick in a media file's option menu; callers add the option's name. */
    public static EventMessage createOptionEvent() {
        return new EventMessage("fileOptionClicked", DEFAULT);
    }

    /** Tracks how long (ms) the media at uri was played, with its audio stream and position. */
    public static void trackPlayTime(String uri, long playTime, String audioStream, String position) {
        EventMessage event = new EventMessage("playTime", DEFAULT);
        event.params.put("uri", uri);
        event.params.put("playTime", playTime);
        event.params.put("audioStream", audioStream);
        event.params.put("position", position);
        Analytics.track(event);
    }
}
