package unnamed;

/**
 * A tracker that takes the events ForwardingCallback forwards; others get none of them.
 */
public interface ForwardingEvent extends Event {
}
