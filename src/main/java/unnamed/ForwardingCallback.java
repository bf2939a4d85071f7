/*
 * Passes ForwardingEvent instances to their own handle method and ignores all other events.
 */
package unnamed;

public final class ForwardingCallback implements EventDispatcher {
    @Override
    public void dispatch(EventProvider owner, Event event) {
        if (event instanceof ForwardingEvent) {
            event.handle(owner);
        }
    }
}
