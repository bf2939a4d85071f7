/*
 * Folder adapter that shows image previews. Cell sizes come from the screen width, and one item
 * layout is picked from the first folder's type. Each bound row loads the first file of its folder
 * as a thumbnail. Cells of type 1 become squares that show a border and a checkbox when selected;
 * bindItem and bindSelection both go through updateItemLayout for this.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.List;

public class FolderPreviewAdapter extends FolderAdapter {


    public int imageSize;
    public int margin;

    public FolderPreviewAdapter(Context context, List<FolderNode> items,  ItemClickListener downloadContext, int downLoadType) {
        super(context, items, downloadContext, downLoadType);
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int windowWidth = wm.getDefaultDisplay().getWidth();
        // Sizes are scaled to a width of 362 units. On a screen 1080 pixels wide, margin is
        // 1080*8/362 = 23 and imageSize is 1080*110/362 = 328, with integer division.
        margin = windowWidth * 8 / 362;
        imageSize = windowWidth * 110 / 362;
    }

    @Override
    public int getItemLayout() {
        // The whole list uses one layout chosen from its first item: type 0 gives the folder
        // layout, and any other type gives the checkbox layout. An empty list throws here.
        if (items.get(0).type == 0) {
            return R.layout.item_image_forder;
        }
        return R.layout.item_image_cb;
    }

    public final void updateItemLayout(FolderViewHolder viewHolder, FolderNode item, boolean selected) {
        // Only type 1 cells change. The thumb's grandparent must be a FrameLayout, and it is
        // resized to imageSize square.
        if (item.type == 1) {
            ((FrameLayout)viewHolder.thumb.getParent().getParent()).getLayoutParams().width = imageSize;
            ((FrameLayout)viewHolder.thumb.getParent().getParent()).getLayoutParams().height = imageSize;
            if (selected) {
                ((FrameLayout)viewHolder.thumb.getParent().getParent()).setBackgroundResource(R.drawable.image_type_border);
            } else {
                ((FrameLayout)viewHolder.thumb.getParent().getParent()).setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            }
            if (selected) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void bindItem(FolderNode item, FolderViewHolder holder) {
        String uri = "file://" + item.files.get(0).filePath;
        TransferUtils.loadImage(context, holder.thumb, uri, R.dimen.download_video_item_img_width_key, R.dimen.download_video_item_img_height_key, TransferUtils.getVideoOptions());

        if (holder.titleView != null) {
            String title = "";
            if (item.title != null) {
                title = item.title;
            }
            // A folder titled "Camera" with 12 files shows "Camera(12)"; a null title shows
            // "(12)".
            holder.titleView.setText(title + "(" + item.files.size() + ")");
        } else {
            // a file's cell has no title: it is named by its file, as the phone reads it out
            holder.itemView.setContentDescription(item.title);
        }
        // Uses the node's stored flag. bindSelection passes the state given by its caller instead.
        updateItemLayout(holder, item, item.selected);
    }

    @Override
    public void bindSelection(FolderViewHolder holder, FolderNode item, boolean isSelected) {
        updateItemLayout(holder, item, isSelected);
    }
}
