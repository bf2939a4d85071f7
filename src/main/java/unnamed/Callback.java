package unnamed;

/**
 * Result of background work delivered on the main thread: a send (forgot-PIN request), a list of
 * files (locked or chosen) or files moved out of the private folder.
 */
public interface Callback<T> {
    default void onSendResult(Object result) {}

    default void onResult(Object result) {}

    default void onFilesUnlocked(Object result) {}
}
