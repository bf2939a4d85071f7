package unnamed;

/**
 * Removes the transfer last taken off the history list from the database; with deleteFile 1 its
 * received files are deleted too.
 */
public class DeleteHistoryTask implements Runnable {
    public final HistoryFragment fragment;
    public final int deleteFile;
    public final int historyId;

    public DeleteHistoryTask(HistoryFragment fragment, int deleteFile) {
        this.fragment = fragment;
        this.deleteFile = deleteFile;
        this.historyId = fragment.lastHistoryId;
    }

    @Override
    public void run() {
        if (deleteFile == 1) {
            HistoryFragment.deleteFiles(fragment, historyId);
        }
        HistoryDatabaseHelper helper = HistoryDatabaseHelper.getInstance(AppContext.instance);
        try {
            helper.deleteHistory(historyId);
        } finally {
            HistoryDatabaseHelper.release();
        }
    }
}
