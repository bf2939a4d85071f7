package unnamed;

import android.util.SparseArray;

/**
 * Bytes moved so far of each file still in transfer, by file id; getTotal sums them for the
 * overall progress.
 */
public class FileProgress {

    public SparseArray<Long> progress = new SparseArray<>();

    public long getTotal() {
        long total = 0L;
        for (int i = 0; i < progress.size(); i++) {
            total += progress.valueAt(i);
        }
        return total;
    }
}
