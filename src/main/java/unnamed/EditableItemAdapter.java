/*
 * Adapter variant whose rows inflate an editable item layout with one fixed image per adapter. A
 * tap on that image reports the row's item and position to the listener, with the flag set to
 * true.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;
import com.torvonex.videoplayer.widget.LabelledIcon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class EditableItemAdapter extends ItemAdapter {

    public int imageResId;
    public ItemClickListener listener;


    public EditableItemAdapter(ItemClickListener listener, int imageResId) {
        super(null);
        this.imageResId = imageResId;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.transfer_editable_item_apk, parent, false);
        return new EditableViewHolder(view);
    }

    /**
     * This is an inner class, so each holder reads imageResId and listener from its adapter.
     */
    public class EditableViewHolder extends ItemViewHolder {

        public ImageView imageView;

        public EditableViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(ViewIds.edit);
            imageView.setImageResource(imageResId);
            // the placeholder icon has no word of its own: the button's word is written under it
            LabelledIcon.label(imageView, R.string.clear, 0xFF333333);
        }

        @Override
        public void bind(ListItem item, int position) {
            super.bind(item, position);
            // The click handler is set again on every bind, so a tap reports the current item and
            // position rather than those of an earlier binding. A null listener makes taps do
            // nothing.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemAction(item, position, true);
                    }
                }
            });
        }
    }
}
