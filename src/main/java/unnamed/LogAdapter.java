package unnamed;

/**
 * One output of {@link LoggerPrinter}: it says which messages it takes and writes them.
 */
public interface LogAdapter {
    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
