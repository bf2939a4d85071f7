package unnamed;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvonex.videoplayer.prr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The grid of saved statuses: a thumbnail, the name and a video's duration per file. In selection
 * mode a tap checks or unchecks a file; otherwise a tap plays it and a long press starts
 * selection mode with that file checked.
 */
public class FileAdapter<T extends DownloadedFile> extends RecyclerView.Adapter<FileAdapter.ViewHolder> {

    public final Context context;
    public final WhatsAppPresenter presenter;
    public final List<T> files = new ArrayList<T>();
    public final List<T> selected = new ArrayList<T>();
    public boolean selectionMode;

    public FileAdapter(Context context, WhatsAppPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.whats_app_download_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final T file = files.get(position);
        holder.title.setText(file.getName());
        if (file.isVideo()) {
            holder.thumbnail.setImageResource(R.drawable.ic_file_movie);
            new DurationListener(this, holder).applyDuration(readMetadata(file));
        } else {
            ImageLoader.getInstance().displayImage(Uri.fromFile(file).toString(), holder.thumbnail);
            ViewUtils.hide(holder.durationView);
        }
        holder.check.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        holder.check.setChecked(selected.contains(file));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectionMode) {
                    presenter.onItemClick(file);
                    return;
                }
                if (!selected.remove(file)) {
                    selected.add(file);
                }
                notifyItemChanged(holder.getAdapterPosition());
                presenter.onSelectionChanged(selected.size(), files.size());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (selectionMode) {
                    return false;
                }
                presenter.onItemLongClick(file);
                if (selectionMode && !selected.contains(file)) {
                    selected.add(file);
                    notifyItemChanged(holder.getAdapterPosition());
                    presenter.onSelectionChanged(selected.size(), files.size());
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    private final Map<String, Object> durations = new HashMap<String, Object>();

    /** "duration" of a video in milliseconds, -1 when it cannot be read; read once per file. */
    public Map<String, Object> readMetadata(T file) {
        Map<String, Object> metadata = new HashMap<String, Object>();
        Object duration = durations.get(file.getPath());
        if (duration == null) {
            duration = -1;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getPath());
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (value != null) {
                    duration = Integer.parseInt(value);
                }
            } catch (RuntimeException e) {
                // unreadable file: no duration
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    // nothing to release
                }
            }
            durations.put(file.getPath(), duration);
        }
        metadata.put("duration", duration);
        return metadata;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView title;
        public final TextView durationView;
        public final CheckBox check;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ViewIds.iv_image);
            title = itemView.findViewById(ViewIds.title);
            durationView = itemView.findViewById(ViewIds.tv_duration);
            check = itemView.findViewById(ViewIds.cb_select);
        }
    }
}
