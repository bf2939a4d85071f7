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
}
