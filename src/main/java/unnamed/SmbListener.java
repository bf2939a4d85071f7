package unnamed;

/**
 * Listener of the SMB models: the saved-server list (FileSelection) and an entry listing
 * (SmbListTask). Each implementer overrides the calls of the model it watches.
 */
public interface SmbListener {
    /** The saved servers were read; throwable is set when reading failed. */
    default void onServersLoaded(Object servers, Throwable throwable) {}

    /** The saved servers changed; hasChanges tells whether they differ from the stored list. */
    default void onServersUpdated(Object servers, boolean hasChanges) {}

    /** An entry listing finished. */
    default void onLoadFinished(Object result, boolean playConnect) {}

    /** An entry listing failed with throwable. */
    default void onLoadError(Object result, Throwable throwable) {}
}
