package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Item binder for rows of text: subclasses make the holder, and each holder binds a ListItem with
 * its position.
 */
public abstract class SimpleListAdapter extends BaseRecyclerAdapter<ListItem, RecyclerView.ViewHolder> {
    public Context context;
    public List<ListItem> items;

    public SimpleListAdapter(Context context, List<ListItem> items) {
        this.context = context;
        this.items = items;
    }

    public abstract RecyclerView.ViewHolder onCreateHolder(LayoutInflater inflater, ViewGroup parent);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return onCreateHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, ListItem item) {
        ((Holder) holder).bind(item, holder.getAdapterPosition());
    }

    public abstract class Holder extends RecyclerView.ViewHolder {
        public TextView textView;

        public Holder(View itemView) {
            super(itemView);
        }

        public abstract void bind(ListItem item, int position);
    }
}
