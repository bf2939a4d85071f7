/*
 * Passes only TransitionEvent events to their handle method with the receiver; other events are
 * dropped.
 */
package unnamed;

public final class TransitionHandler implements EventDispatcher {
    @Override
    public void dispatch(EventProvider receiver, Event event) {
        if (event instanceof TransitionEvent) {
            event.handle(receiver);
        }
    }
}
