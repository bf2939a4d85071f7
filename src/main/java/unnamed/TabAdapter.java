/*
 * Adapter for tab rows inflated from transfer_item_tab. Each row shows the item's name and an edit
 * icon whose tap calls onItemAction(item, position, true) on the listener.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;
import com.torvonex.videoplayer.widget.LabelledIcon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class TabAdapter extends SimpleListAdapter {
    public ItemClickListener listener;
    public int editIconRes;

    public TabAdapter(Context context, ItemClickListener listener, int editIconRes) {
        super(context, null);
        this.editIconRes = editIconRes;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.transfer_item_tab, parent, false);
        return new TabViewHolder(itemView);
    }

    public class TabViewHolder extends SimpleListAdapter.Holder {

        public ImageView editIcon;

        public TabViewHolder(final View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(ViewIds.tab_text);
            editIcon = (ImageView) itemView.findViewById(ViewIds.tab_edit_icon);
            // The icon resource is fixed per adapter at construction and applied once per holder,
            // not on each bind.
            editIcon.setImageResource(editIconRes);
            // the placeholder icon has no word of its own: the button's word is written under it
            LabelledIcon.label(editIcon, R.string.clear, 0xFF333333);
        }

        @Override
        public void bind(final ListItem item, final int position) {
            // A null item returns early, so a recycled row keeps its previous text and click
            // handler.
            if (item == null) {
                return;
            }

            textView.setText(item.name);
            // Each bind sets a new click listener that captures this item and position.
            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so while it is null a tap does nothing.
                    if (listener != null) {
                        listener.onItemAction(item, position, true);
                    }
                }
            });
        }
    }
}
