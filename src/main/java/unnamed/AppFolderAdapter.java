package unnamed;

import android.content.Context;

import com.torvonex.videoplayer.prr.R;

import java.util.List;

/**
 * The apps tab: a grid cell per installed app, with its icon, label and APK size.
 */
public class AppFolderAdapter extends FolderAdapter {
    /** The gap between two cells, in pixels. */
    public int itemSpacing;

    public AppFolderAdapter(Context context, List<FolderNode> items, ItemClickListener listener, int fileType) {
        super(context, items, listener, fileType);
        itemSpacing = (int) context.getResources().getDimension(R.dimen.dp_16);
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_choose_app;
    }

    @Override
    public void bindItem(FolderNode item, FolderViewHolder holder) {
        if (!item.files.isEmpty() && item.files.get(0).bitmap != null) {
            holder.thumb.setImageBitmap(item.files.get(0).bitmap);
        } else {
            holder.thumb.setImageResource(R.drawable.ic_file_others);
        }
        holder.titleView.setText(item.title);
        holder.sizeView.setText(getTotalSizeText(item));
    }
}
