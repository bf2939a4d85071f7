package unnamed;

import java.util.List;

/**
 * End of an unlock: frees the manager for the next one and hands the moved paths to the callback.
 */
public class UnlockTaskListener {
    public final VideoFileManager manager;
    public final Callback callback;

    public UnlockTaskListener(VideoFileManager manager, Callback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public void onUnlocked(List<String> filePaths) {
        manager.unlockTask = null;
        if (callback != null) {
            callback.onFilesUnlocked(filePaths);
        }
    }
}
