package unnamed;

/**
 * Told by a data connection how its file goes: started at an offset, bytes moved, finished
 * (skipped when the receiver already had it).
 */
public interface ProgressReporter {

    void onTransportStarted(int id, long offset);

    void onTransportProgress(int id, long offset, long size);

    void onTransportFinished(int id, boolean skipped);
}
