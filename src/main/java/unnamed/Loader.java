package unnamed;

/**
 * A background load the sender drops once sending starts.
 */
public class Loader {

    public volatile boolean cancelled;
}
