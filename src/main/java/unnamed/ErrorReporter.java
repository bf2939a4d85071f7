package unnamed;

/**
 * Told when sending one file fails.
 */
public interface ErrorReporter {

    void onFileError(String tag, int id, Throwable error);
}
