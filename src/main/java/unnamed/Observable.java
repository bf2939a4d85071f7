package unnamed;

/**
 * Something listeners can watch (ListenerBase).
 */
public interface Observable {
}
