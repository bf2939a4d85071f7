package unnamed;

public final class TransitionHandler implements EventHandler {
    @Override
    public void handle(EventProvider receiver, Event event) {
        // Other event types are ignored. A TransitionEvent applies itself to the receiver.
        if (event instanceof TransitionEvent) {
            event.applyTo(receiver);
        }
    }
}
