package unnamed;

/**
 * Lets a tracker drop events, for example those the feature configuration turns off.
 */
public interface EventFilter {

    boolean accept(EventProvider event);
}
