package unnamed;

/**
 * Decides whether, and how, an event reaches a tracker. Each event carries one; the constants in
 * {@link AnalyticsConstants} name the usual choices.
 */
public interface EventDispatcher {

    void dispatch(EventProvider event, Event tracker);
}
