package unnamed;

import android.view.View;

/**
 * "Save" on a recent status: copies it into the save folder.
 */
public class DownloadClickListener implements View.OnClickListener {
    public final RecentFilesAdapter adapter;
    public final DownloadedFile file;
    public final RecentFilesAdapter.RecentViewHolder holder;

    public DownloadClickListener(RecentFilesAdapter adapter, DownloadedFile file, RecentFilesAdapter.RecentViewHolder holder) {
        this.adapter = adapter;
        this.file = file;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (file.status != DownloadedFile.STATUS_NOT_SAVED) {
            return;
        }
        holder.progressView.setStatus(DownloadedFile.STATUS_SAVING);
        DownloadTracker.get(adapter.context).save(file);
    }
}
