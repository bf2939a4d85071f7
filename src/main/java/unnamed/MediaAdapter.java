/*
 * Binds selectable media rows in a recycler list. Each row shows text from the item, a thumbnail
 * loaded by ImageLoader and a checkbox that mirrors the item's checked flag. Checkbox changes go
 * to a MediaCheckedChangeListener that holds the item and the shared SelectionCallback. Taps on
 * the row or on its checkbox area go to CheckContainerClickListener.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvonex.media.MediaExtensions;

public class MediaAdapter extends BaseRecyclerAdapter {

    public SelectionCallback<MediaItem> selectionListener;

    public MediaAdapter(SelectionCallback<MediaItem> selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        MediaViewHolder holder = (MediaViewHolder) viewHolder;
        MediaItem mediaItem = (MediaItem) item;
        SelectionCallback<MediaItem> selectionCallback = selectionListener;

        holder.sizeView.setText(mediaItem.name);
        holder.nameView.setText(mediaItem.file.getTitle());
        // The old listener is removed before setChecked; otherwise a recycled holder would report
        // the new item's state through the previous item's listener.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(mediaItem.checked);
        Uri uri = Uri.fromFile(mediaItem.file.getFile());
        // Decoding turns escapes such as %20 back into plain characters.
        String url = Uri.decode(uri.toString());

        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageView imageView = holder.icon;
        // Format type 320 selects the primary thumbnail options. Every other type uses the
        // fallback options.
        // The extension table is released on this thread, as every acquire must be.
        try (MediaExtensions extensions = MediaExtensions.acquire()) {
        imageLoader.displayImage(url, imageView,
                extensions.getFormatType(mediaItem.file.path) == 320
                        ? PlaceholderDrawables.videoPlaceholder()
                        : PlaceholderDrawables.audioPlaceholder());
        }

        // New listeners are built on every bind so that they capture this holder and item.
        holder.checkBox.setOnCheckedChangeListener(new MediaCheckedChangeListener(holder, mediaItem, selectionCallback));
        holder.checkContainer.setOnClickListener(new CheckContainerClickListener(holder));
        holder.itemView.setOnClickListener(new CheckContainerClickListener(holder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater li, ViewGroup parent) {
        return new MediaViewHolder(li.inflate(R.layout.item_private_folder_add_media, parent, false));
    }

    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView nameView;
        public final TextView sizeView;
        public final CheckBox checkBox;
        public final View checkContainer;

        public MediaViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(ViewIds.iv_icon);
            nameView = (TextView) itemView.findViewById(ViewIds.tv_name);
            sizeView = (TextView) itemView.findViewById(ViewIds.tv_size);
            checkBox = (CheckBox) itemView.findViewById(ViewIds.cb_select);
            checkContainer = itemView.findViewById(ViewIds.cb_container);
        }
    }
}
