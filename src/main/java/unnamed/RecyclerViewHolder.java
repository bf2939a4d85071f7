package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A view holder whose item holds a nested RecyclerView.
 */
public interface RecyclerViewHolder {
  RecyclerView getRecyclerView();
}
