package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvonex.videoplayer.mxtransfer.core.entity.FileInfo;

import java.util.List;

/**
 * The rows of one chooser tab: each FolderNode is a folder of files (type 0) or a single file
 * (type 1), with a check box for its selection. Checking reports onItemAction with the new state;
 * tapping a folder reports onItemClick, tapping a single file toggles its check. Subclasses give
 * the row layout and what a row shows.
 */
public abstract class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    public Context context;
    public List<FolderNode> items;
    public ItemClickListener listener;
    public int fileType;

    public FolderAdapter(Context context, List<FolderNode> items, ItemClickListener listener, int fileType) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.fileType = fileType;
    }

    public abstract int getItemLayout();

    public abstract void bindItem(FolderNode item, FolderViewHolder holder);

    /** Shows the row's selection beyond its check box; nothing by default. */
    public void bindSelection(FolderViewHolder holder, FolderNode item, boolean isSelected) {
    }

    /** The total size of the item's files, formatted. */
    public String getTotalSizeText(FolderNode item) {
        long size = 0;
        for (FileInfo fileInfo : item.files) {
            size += fileInfo.size;
        }
        return TransferUtils.formatFileSize(size);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(final FolderViewHolder holder, int position) {
        final FolderNode item = items.get(position);
        bindItem(item, holder);
        if (holder.checkBox != null) {
            holder.checkBox.setChecked(item.selected);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemAction(item, holder.getAdapterPosition(), holder.checkBox.isChecked());
                    }
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (item.type == 1) {
                    listener.onItemAction(item, holder.getAdapterPosition(), !item.selected);
                } else {
                    listener.onItemClick(item, holder.getAdapterPosition());
                }
            }
        });
        bindSelection(holder, item, item.selected);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView titleView;
        public TextView sizeView;
        public CheckBox checkBox;

        public FolderViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(ViewIds.thumb);
            titleView = itemView.findViewById(ViewIds.title);
            sizeView = itemView.findViewById(ViewIds.size);
            checkBox = itemView.findViewById(ViewIds.cb);
        }
    }
}
