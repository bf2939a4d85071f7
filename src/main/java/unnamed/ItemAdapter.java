package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvonex.videoplayer.prr.R;

/**
 * Item binder for a file row: a thumbnail (the item's bitmap, or an icon for its file type), the
 * name and the size. A tap on the row reports onItemClick.
 */
public class ItemAdapter extends BaseRecyclerAdapter<ListItem, RecyclerView.ViewHolder> {
    public ItemClickListener listener;

    public ItemAdapter(ItemClickListener listener) {
        this.listener = listener;
    }

    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ItemViewHolder(inflater.inflate(R.layout.transfer_editable_item_apk, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, ListItem item) {
        ((ItemViewHolder) holder).bind(item, holder.getAdapterPosition());
    }

    /** The icon of a file type without a thumbnail: 1 app, 2 video, 3 audio, else a file. */
    public static int iconFor(int fileType) {
        switch (fileType) {
            case 2:
                return R.drawable.video;
            case 3:
                return R.drawable.audio;
            default:
                return R.drawable.ic_file_others;
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView nameText;
        public TextView sizeText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(ViewIds.thumb);
            nameText = itemView.findViewById(ViewIds.name);
            sizeText = itemView.findViewById(ViewIds.size);
        }

        public void bind(final ListItem item, final int position) {
            if (item instanceof BitmapFileInfo && ((BitmapFileInfo) item).bitmap != null) {
                thumb.setImageBitmap(((BitmapFileInfo) item).bitmap);
            } else {
                thumb.setImageResource(iconFor(item.fileType));
            }
            nameText.setText(item.name);
            sizeText.setText(TransferUtils.formatFileSize(item.size));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item, position);
                    }
                }
            });
        }
    }
}
