package unnamed;

import android.app.Activity;
import android.view.View;

import com.torvonex.videoplayer.whatsapp.WhatsAppActivity;

/**
 * A tap on a recent status plays it.
 */
public class StatusClickListener implements View.OnClickListener {
    public final RecentFilesAdapter adapter;
    public final Object item;
    public final DownloadedFile file;
    public final RecentFilesAdapter.RecentViewHolder holder;

    public StatusClickListener(RecentFilesAdapter adapter, Object item, DownloadedFile file, RecentFilesAdapter.RecentViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.file = file;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.context instanceof Activity) {
            WhatsAppActivity.play((Activity) adapter.context, file);
        }
    }
}
