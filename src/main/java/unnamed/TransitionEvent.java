package unnamed;

/**
 * A tracker that takes the events TransitionHandler passes on; others get none of them.
 */
public interface TransitionEvent extends Event {
}
