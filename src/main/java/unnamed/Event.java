package unnamed;

/**
 * A tracker that takes events: it turns an event's params into what it records or sends.
 */
public interface Event {

    void handle(EventProvider event);
}
