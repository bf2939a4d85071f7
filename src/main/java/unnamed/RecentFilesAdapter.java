/*
 * Binds a list of files to RecyclerView rows for recent downloads. The public items list is the
 * data source and getItemCount reads it directly, so any change to it must be followed by an
 * adapter notification. For a row holding a DownloadedFile, binding sets the new badge and
 * progress status, attaches click listeners, starts a thumbnail load, and registers progress
 * tracking under the same decoded file URI.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvonex.videoplayer.prr.R;
import com.torvonex.videoplayer.whatsapp.DownloadProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecentFilesAdapter<D extends File> extends RecyclerView.Adapter {

    public interface Callback<D> {

    }

    public Context context;
    public Callback<D> listener;
    public List<D> items = new ArrayList<D>();

    public RecentFilesAdapter(final Context context, final Callback<D> listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecentViewHolder(LayoutInflater.from(context).inflate(R.layout.whats_app_recent_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecentViewHolder iholder = (RecentViewHolder)holder;
        // An out-of-range position yields null, and the instanceof check below then skips binding,
        // as it does for a plain File item.
        File item = (0 <= position && position < getItemCount()) ? items.get(position) : null;

        if (item instanceof DownloadedFile) {
            DownloadedFile file = (DownloadedFile) item;
            iholder.newBadge.setVisibility(file.isNew ? View.VISIBLE : View.GONE);
            iholder.progressView.setStatus(file.status);

            // Only status 1 gets a download click handler; any other status clears it, so a
            // recycled holder does not keep the handler of an earlier file.
            if (file.status == 1) {
                iholder.progressView.setOnClickListener(new DownloadClickListener(this, file, iholder));
            } else {
                iholder.progressView.setOnClickListener(null);
            }

            iholder.cardView.setOnClickListener(new StatusClickListener(this, file, file, iholder));
            final ImageView imageView = iholder.thumbnail;
            // The thumbnail is requested at 104 by 132 dp, converted to pixels for this context.
            OverrideSizeTarget target = new OverrideSizeTarget(imageView, ViewUtils.dpToPx(context, 104.0), ViewUtils.dpToPx(context, 132.0));
            String flagUri = Uri.fromFile(file).toString();
            // The decoded URI string serves as both the image key and the tracking key, so both
            // lookups use the same string.
            flagUri = Uri.decode(flagUri);
            ImageLoader.getInstance().displayImage(flagUri, target, new DisplayImageOptions.Builder().build(), null, null);
            DownloadTracker.get(context).track(flagUri, new ProgressCallback(this, iholder));
        }
    }

    /**
     * Only Integer values change the view: zero or more is formatted and shown, a negative value
     * clears and hides it, and any other value leaves the view as it was.
     */
    public static void bindDuration(TextView durationView, Object instance) {
        if (!(instance instanceof Integer)) {
            return;
        }
        int dataInt = (int) instance;
        if (dataInt >= 0) {
            durationView.setText(ListResources.formatDuration(dataInt));
            ViewUtils.show(durationView);
        } else {
            durationView.setText("");
            ViewUtils.hide(durationView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class RecentViewHolder extends RecyclerView.ViewHolder {

        public final DownloadProgressView progressView;
        public final View cardView;
        public final View newBadge;
        public final ImageView thumbnail;
        public final TextView durationView;

        public RecentViewHolder(View itemView) {
            super(itemView);

            progressView = itemView.findViewById(ViewIds.download_progress_view);
            cardView = itemView.findViewById(ViewIds.card_view);
            newBadge = itemView.findViewById(ViewIds.tv_new);

            thumbnail = itemView.findViewById(ViewIds.iv_image);

            durationView = itemView.findViewById(ViewIds.tv_duration);
        }
    }

}
