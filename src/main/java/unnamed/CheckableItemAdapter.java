/*
 * Base RecyclerView adapter for rows with a check box: a subclass supplies the row layout and a
 * holder, onCreateViewHolder inflates that layout into the holder, and onBindViewHolder passes
 * each item and its adapter position to the holder's bind. The holder wires its listeners to the
 * shared ItemClickListener: tapping the frame flips the check box, the check change reports
 * onItemAction with the new state, and tapping the row reports onItemClick.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CheckableItemAdapter extends BaseRecyclerAdapter {


    /**
     * One listener receives both row clicks and check changes from every holder this adapter
     * creates.
     */
    public ItemClickListener listener;

    public CheckableItemAdapter(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 获取数据绑定的布局layout
     */
    public abstract int layoutResId();

    /**
     * 创建ViewHolder
     */
    public abstract ItemHolder createHolder(View itemView);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the RecyclerView adds the row to the parent, not the inflater.
        return createHolder(inflater.inflate(layoutResId(), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        ((ItemHolder) holder).bind((SelectableItem) item, holder.getAdapterPosition());
    }

    public abstract class ItemHolder<T extends SelectableItem> extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public FrameLayout frameLayout;

        public ItemHolder(View itemView) {
            super(itemView);
            // Each layout from layoutResId must hold a CheckBox with ViewIds.cb and a FrameLayout
            // with ViewIds.frame_layout, or bind has no views to wire.
            checkBox = (CheckBox) itemView.findViewById(ViewIds.cb);
            frameLayout = (FrameLayout) itemView.findViewById(ViewIds.frame_layout);
        }

        public void bind(final T item, final int position) {

            // Items without a check state are skipped once a recycled holder's earlier listeners
            // and check are cleared.
            checkBox.setOnCheckedChangeListener(null);
            frameLayout.setOnClickListener(null);
            itemView.setOnClickListener(null);
            if (item == null || item.getCheckState() == null) {
                checkBox.setChecked(false);
                return;
            }
            checkBox.setOnCheckedChangeListener(null);
            // The change listener is still null here, so restoring the stored state does not fire
            // onItemAction.
            checkBox.setChecked(item.getCheckState().checked);
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going through setChecked sends a frame tap into the check-change listener
                    // below, so both tap targets report the same way.
                    boolean isChecked = !checkBox.isChecked();
                    checkBox.setChecked(isChecked);
                }

            });
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    listener.onItemAction(item, position, isChecked);
                }
            });
            itemView.setOnClickListener(view -> {
                        if (listener != null) {
                            listener.onItemClick(item, position);
                        }
                    }
            );
        }
    }


}
