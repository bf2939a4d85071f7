/*
 * Feeds a list of mixed item types to a RecyclerView by choosing a binder per item class. register
 * keeps three lists in typePool (classes, binders, linkers) aligned by index. getItemViewType maps
 * an item to a position in those lists, and holder creation and the payload bind use that view
 * type directly as the binder position. A ViewFactory from a hosting Activity that implements
 * ConfigProvider supplies the inflater and is handed nested MultiTypeAdapters on recycle or
 * detach.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiTypeAdapter
  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  /**
   * Null is treated as an empty list by getItemCount.
   */
  public List<?> items = null;
  public ViewFactory injector;
  public LayoutInflater inflater;
  public TypePool typePool = new TypePool();
  /**
   * Shared placeholder reporting zero items, set on nested lists whose adapter the factory
   * accepted.
   */
  public static RecyclerView.Adapter emptyItemAdapter;

  static {
    emptyItemAdapter = new RecyclerView.Adapter() {

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

      }

      @Override
      public int getItemCount() {
        return 0;
      }
    };
  }

  @SuppressWarnings("unchecked")
  public <T> void register(Class<? extends T> clazz, BaseRecyclerAdapter<T, ?> itemBinder) {
    // Re-registering a class removes every entry for it from all three lists at the same index and
    // appends it last, so other classes' view types shift; e.g. [A, B] re-registering A becomes
    // [B, A], and B's type drops from 1 to 0.
    if (typePool.classes.contains(clazz)) {
      final StringBuilder sb = new StringBuilder()
        .append("You have registered the ")
        .append(clazz.getSimpleName())
        .append(" type. It will override the original binder(s).");
      Log.w("MultiTypeAdapter", sb.toString());

      while (true) {
        int index = typePool.classes.indexOf(clazz);
        if (index == -1) {
          break;
        }
        typePool.classes.remove(index);
        typePool.binders.remove(index);
        typePool.linkers.remove(index);
      }
    }

    typePool.classes.add(clazz);
    typePool.binders.add(itemBinder);
    typePool.linkers.add(new DefaultLinker<>());
  }


  @Override
  public final int getItemCount() {
    if (items == null) {
      return 0;
    }
    return items.size();
  }

  @Override
  public final int getItemViewType(int position) {
    Object item = items.get(position);
    int index = typePool.classes.indexOf(item.getClass());
    if (index == -1) {
      // fall back to the first registered supertype of the item's class
      for (int i = 0; i < typePool.classes.size(); ++i) {
        // Registration order decides: with Object registered before Number, an Integer maps to
        // Object.
        if (typePool.classes.get(i).isAssignableFrom(item.getClass())) {
          index = i;
          break;
        }
      }
    }
    if (index != -1) {
      // The linker's offset is added to the class position.
      return ((ItemLinker) typePool.linkers.get(index)).index(item) + index;
    }

    // With no match, builds a message listing each distinct item class in the list and throws.
    final Set<Class> dataTypes = new HashSet<>();
    for (int i = 0; i < getItemCount(); ++i) {
      dataTypes.add(items.get(i).getClass());
    }
    final StringBuilder sb = new StringBuilder()
      .append(typePool.toString())
      .append("dataType: ");
    for (Class dataType : dataTypes) {
      sb.append(dataType.getSimpleName()).append(",");
    }
    sb.append("\n");
    throw new BinderNotFoundException(sb.toString(), item.getClass());
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    BaseRecyclerAdapter adapter = typePool.binders.get(viewType);
    // A binder registered in several adapters points at whichever one created a holder last.
    adapter.adapter = this;
    // The factory and its inflater are looked up once and cached; if the host is not a
    // ConfigProvider, injector stays null and the lookup repeats on each creation.
    if (injector == null) {
      // Walk up to five context wrappers looking for the hosting Activity
      Context context = parent.getContext();
      Activity activity = null;
      // A context that is neither an Activity nor a wrapper leaves activity null after the five
      // passes.
      for (int i = 0; i < 5; ++i) {
        if (context instanceof Activity) {
          activity = ((Activity) context);
          break;
        } else if (context instanceof ContextWrapper) {
          context = ((ContextWrapper) context).getBaseContext();
        }
      }
      if (activity instanceof ConfigProvider) {
        ConfigProvider configProvider = (ConfigProvider) activity;
        ViewFactory factory = configProvider.getSettings();
        injector = factory;
        inflater = factory.getLayoutInflater();
      }
    }
    if (inflater == null) {
      inflater = LayoutInflater.from(parent.getContext());
    }
    RecyclerView.ViewHolder holder;
    int layoutId = adapter.getLayoutId();
    View view;
    // Both branches ask the binder for the holder; the factory's view is only compared with the
    // holder's item view to log a mismatch.
    if (layoutId != 0 && injector != null && (view = injector.createView(layoutId, adapter)) != null) {
      holder = adapter.onCreateViewHolder(inflater, parent);
      if (holder.itemView != view) {
        DebugLog.w("view is re-created. it is bad for performance. %s", adapter.getClass().getSimpleName());
      }
    } else {
      holder = adapter.onCreateViewHolder(inflater, parent);
    }
    return holder;
  }

  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    // Only adapters that found a factory hand adapters back.
    if (injector == null) return;

    final boolean isLayoutLockingRecyclerView = recyclerView instanceof LayoutLockingRecyclerView;
    // The lock spans handing this adapter back and removing the layout manager, and is released
    // afterwards.
    if (isLayoutLockingRecyclerView) {
      ((LayoutLockingRecyclerView) recyclerView).setLayoutLocked(true);
    }

    if (injector.canHandle(recyclerView)) {
      injector.recycleAdapter(this);
      recyclerView.setLayoutManager(null);
    }

    if (isLayoutLockingRecyclerView) {
      ((LayoutLockingRecyclerView) recyclerView).setLayoutLocked(false);
    }
  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    DebugLog.d("test1: onViewRecycled: %s", holder.getClass().getCanonicalName());
    super.onViewRecycled(holder);
    if (injector == null) return;

    // Only holders carrying a nested RecyclerView are handled; the nested list loses its layout
    // manager before its adapter is offered back, the reverse of the detach order.
    if (holder instanceof RecyclerViewHolder) {
      RecyclerViewHolder rvHolder = (RecyclerViewHolder) holder;
      RecyclerView recyclerView = rvHolder.getRecyclerView();

      if (recyclerView == null) {
        DebugLog.d("test1: onViewRecycled: error, %s", holder.getClass().getCanonicalName());
        return;
      }

      final boolean isLayoutLockingRecyclerView = recyclerView instanceof LayoutLockingRecyclerView;

      if (isLayoutLockingRecyclerView) {
        ((LayoutLockingRecyclerView) recyclerView).setLayoutLocked(true);
      }

      if (injector.canHandle(recyclerView)) {
        recyclerView.setLayoutManager(null);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof MultiTypeAdapter) {
          if (injector.recycleAdapter((MultiTypeAdapter) adapter)) {
            // use the empty adapter rather than null
            recyclerView.setAdapter(emptyItemAdapter);
          }
        }
      }
      if (isLayoutLockingRecyclerView) {
        ((LayoutLockingRecyclerView) recyclerView).setLayoutLocked(false);
      }
    }
  }

  /**
   * Registers itself as attach listener when its item view supports one; both callbacks are final
   * and empty, so subclasses cannot add attach or detach work.
   */
  public static abstract class AttachAwareViewHolder extends RecyclerView.ViewHolder implements WindowAttachListener {

    public AttachAwareViewHolder(View itemView) {
      super(itemView);
      if (itemView instanceof AttachListenerView) {
        ((AttachListenerView) itemView).setAttachListener(this);
      }
    }

    @Override
    public final void onAttachedToWindow() {

    }

    @Override
    public final void onDetachedFromWindow() {

    }
  }

  @SuppressWarnings({"ComparatorResultComparison", "unchecked"})
  @Deprecated
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // All binding goes through the payload overload, which RecyclerView calls; this one always
    // throws.
    throw new IllegalAccessError(
      "You should not call this method. "
        + "Call RecyclerView.Adapter#onBindViewHolder(holder, position, payloads) instead."
    );
  }

  @SuppressWarnings({"ComparatorResultComparison", "unchecked"})
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
    // Payloads are ignored; the binder is chosen by the holder's view type and given the item at
    // the position.
    Object item = items.get(position);
    BaseRecyclerAdapter binder = typePool.binders.get(holder.getItemViewType());
    binder.onBindViewHolder(holder, item);
  }
}
