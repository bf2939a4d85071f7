package unnamed;

/**
 * One output of {@link Logger2}: it says which messages it takes and writes them.
 */
public interface LogSink2 {
    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
