package unnamed;

/**
 * Writes one finished transfer into the history table, then gives back the helper's reference
 * taken by HistoryDatabaseHelper.getInstance.
 */
public class SaveHistoryTask implements Runnable {
    public final HistoryDatabaseHelper store;
    public final FileEntry entry;

    public SaveHistoryTask(HistoryDatabaseHelper store, FileEntry entry) {
        this.store = store;
        this.entry = entry;
    }

    @Override
    public void run() {
        try {
            store.insertHistory(entry);
        } finally {
            HistoryDatabaseHelper.release();
        }
    }
}
