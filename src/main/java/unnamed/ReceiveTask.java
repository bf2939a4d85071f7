package unnamed;

import java.io.File;

/**
 * One incoming file on a data connection: where it goes, its hash and name, and its cancel
 * state. The bytes are written to a temp file beside the target and renamed when complete.
 */
public class ReceiveTask {

    public final Listener listener;
    public File targetFile;
    public String hash;
    public String name;
    public volatile boolean cancelled;

    public ReceiveTask(Listener listener) {
        this.listener = listener;
    }

    public File getTempFile() {
        return new File(targetFile.getParentFile(), targetFile.getName() + ".tmp");
    }

    public void cancel() {
        cancelled = true;
    }

    /** Cancelled by the receiver, so no result is reported for it. */
    public boolean isAborted() {
        return cancelled;
    }

    public interface Listener {

        void prepareFile(ReceiveTask task, String name, int fileId);

        void onFileError(String action, int fileId, Throwable t);
    }
}
