package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the transfer screens' list adapters.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
