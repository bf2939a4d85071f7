/*
 * An ItemAdapter whose view holder shows a BitmapFileInfo's bitmap as the thumbnail, or the
 * bundled video drawable when the item has none.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.view.View;

public class VideoThumbAdapter extends ItemAdapter {

    public VideoThumbAdapter(ItemClickListener listener) {
        super(listener);
    }

    public class VideoThumbViewHolder extends ItemViewHolder {

        public VideoThumbViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(ListItem listItem, int position) {
            if(listItem == null) {
                return;
            }

            super.bind(listItem, position);
            // Every non-null item bound here must be a BitmapFileInfo, or the cast throws. A null
            // item returns before super.bind, so this method updates nothing for it.
            BitmapFileInfo item = (BitmapFileInfo) listItem;
            if(item.bitmap != null) {
                thumb.setImageBitmap(item.bitmap);
            } else {
                thumb.setImageResource(R.drawable.video);
            }
        }
    }

}
