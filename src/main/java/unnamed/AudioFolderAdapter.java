package unnamed;

import android.content.Context;

import com.torvonex.videoplayer.prr.R;

import java.util.List;

/**
 * The music tab: one row per audio file, with its name and size.
 */
public class AudioFolderAdapter extends FolderAdapter {

    public AudioFolderAdapter(Context context, List<FolderNode> items, ItemClickListener listener, int fileType) {
        super(context, items, listener, fileType);
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_choose_type_folder;
    }

    @Override
    public void bindItem(FolderNode item, FolderViewHolder holder) {
        holder.thumb.setImageResource(R.drawable.audio);
        holder.titleView.setText(item.title);
        holder.sizeView.setText(getTotalSizeText(item));
    }
}
