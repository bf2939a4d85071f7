package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item binder of a {@link MultiTypeAdapter}: makes the holder for one item class and binds items to it.
 * Subclasses override either {@link #onBindViewHolder} or {@link #bindViewHolder}.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> {
  /** The adapter this binder was last used by; set when it creates a holder. */
  public MultiTypeAdapter adapter;

  public abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

  public void onBindViewHolder(VH holder, T item) {
    bindViewHolder(holder, item);
  }

  public void bindViewHolder(VH holder, T item) {
  }

  /** The layout the binder inflates, for the view factory to build ahead; 0 when there is none. */
  public int getLayoutId() {
    return 0;
  }
}
