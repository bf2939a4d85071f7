package unnamed;

/**
 * Shows the save progress of one status on the recent-status row that shows it. Two callbacks
 * of the same row are equal, so tracking a row again replaces its earlier file.
 */
public class ProgressCallback {
    public final RecentFilesAdapter adapter;
    public final RecentFilesAdapter.RecentViewHolder holder;

    public ProgressCallback(RecentFilesAdapter adapter, RecentFilesAdapter.RecentViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public void onProgress(int percent) {
        holder.progressView.setStatus(DownloadedFile.STATUS_SAVING);
        holder.progressView.setProgress(percent);
    }

    /** The save ended with status (saved, or not saved after a failure). */
    public void onFinished(int status) {
        holder.progressView.setStatus(status);
        if (status == DownloadedFile.STATUS_SAVED) {
            holder.progressView.setOnClickListener(null);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProgressCallback && ((ProgressCallback) o).holder == holder;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(holder);
    }
}
