package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose layout requests can be held back while its adapter or layout manager is swapped.
 */
public class LayoutLockingRecyclerView extends RecyclerView {
  public boolean layoutLocked;

  public LayoutLockingRecyclerView(Context context) {
    super(context);
  }

  public LayoutLockingRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setLayoutLocked(boolean locked) {
    layoutLocked = locked;
  }

  @Override
  public void requestLayout() {
    if (!layoutLocked) {
      super.requestLayout();
    }
  }
}
