package unnamed;

import android.content.Context;

import com.torvonex.videoplayer.prr.R;

import java.util.List;

/**
 * The video tab: one row per folder of videos, with the first video's thumbnail, the folder name
 * with its video count, and the videos' total size.
 */
public class MediaFolderAdapter extends FolderAdapter {

    public MediaFolderAdapter(Context context, List<FolderNode> items, ItemClickListener listener, int fileType) {
        super(context, items, listener, fileType);
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_choose_type_folder;
    }

    @Override
    public void bindItem(FolderNode item, FolderViewHolder holder) {
        if (item.files.isEmpty()) {
            holder.thumb.setImageResource(R.drawable.video);
        } else {
            TransferUtils.loadImage(context, holder.thumb, "file://" + item.files.get(0).filePath,
                    R.dimen.download_video_item_img_width_key, R.dimen.download_video_item_img_height_key,
                    TransferUtils.getVideoOptions());
        }
        holder.titleView.setText((item.title != null ? item.title : "") + "(" + item.files.size() + ")");
        holder.sizeView.setText(getTotalSizeText(item));
    }
}
