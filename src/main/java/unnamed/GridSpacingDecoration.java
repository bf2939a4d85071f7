/*
 * Sets per-item spacing for a RecyclerView. Every item starts from the four inner offsets, and an
 * item on an outer edge of the list or grid takes the matching first or last offset instead.
 * getItemOffsets uses the adapter position and item count, and for a GridLayoutManager also the
 * span count and orientation, to find which edges an item touches. Vertical grids with three or
 * more spans then spread the horizontal spacing so each column gets about the same total.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public GridSpacingDecoration(int left, int top, int right, int bottom, int firstLeft, int firstTop, int lastRight, int lastBottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.firstLeft = firstLeft;
        this.firstTop = firstTop;
        this.lastRight = lastRight;
        this.lastBottom = lastBottom;
    }

    public int left;
    public int top;
    public int right;
    public int bottom;

    public int firstLeft;
    public int firstTop;
    public int lastRight;
    public int lastBottom;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        params.getViewAdapterPosition();
        outRect.set(0, 0, 0, 0);
        outRect.left = left;
        outRect.top = top;
        outRect.right = right;
        outRect.bottom = bottom;

        // The cast requires a LinearLayoutManager or a subclass of it; GridLayoutManager extends
        // it, so the grid branch below is reached through this same variable.
        LinearLayoutManager m = (LinearLayoutManager) parent.getLayoutManager();
        if (m instanceof GridLayoutManager) {
            int childsCount = m.getItemCount();
            int spanCount = ((GridLayoutManager) m).getSpanCount();
            // Number of items in the final, partly filled row or column, or 0 when the count
            // divides evenly; with 10 items and 3 spans this is 1.
            int level = childsCount % spanCount;
            int viewAdapterPosition = parent.getChildAdapterPosition(view);
            // 1 is the vertical orientation. The column is taken as position modulo span count,
            // which matches the layout only when each item fills one span.
            if (m.getOrientation() == 1) {
                int column = viewAdapterPosition % spanCount;
                if (column == 0) {
                    outRect.left = firstLeft;
                }
                if (viewAdapterPosition < spanCount) {
                    outRect.top = firstTop;
                }
                final int realRight = (viewAdapterPosition + 1) % spanCount;
                if (realRight == 0) {
                    outRect.right = lastRight;
                }
                // Marks the last row: with 9 items and 3 spans (level 0), positions 6 to 8 get
                // lastBottom; with 10 items (level 1), only position 9 does.
                if (level == 0 && viewAdapterPosition > childsCount - spanCount - 1) {
                    outRect.bottom = lastBottom;
                } else if (level != 0 && viewAdapterPosition > childsCount - level - 1) {
                    outRect.bottom = lastBottom;
                }
                // Spread the horizontal spacing evenly over the columns.
                if (spanCount >= 3) {
                    // Total horizontal spacing of one row divided among the columns. With 3 spans,
                    // outer 16 and inner 8 on each side: (16 + 16 + 2 × 16) / 3 ≈ 21.3, so column
                    // 0 gets right 5, the last column gets left 5, and the middle column gets 10
                    // on each side.
                    float average = (firstLeft + lastRight + (spanCount - 1) * (left + right)) * 1f / spanCount;
                    if (column == 0) {
                        outRect.right = Math.max(0, (int) (average - outRect.left));
                    } else if (realRight == 0) {
                        outRect.left = Math.max(0, (int) (average - outRect.right));
                    } else {
                        outRect.left = (int) (average * 0.5f);
                        outRect.right = outRect.left;
                    }
                }
            } else {
                // Horizontal grids swap the roles: the first span positions form the leftmost
                // column, and positions divisible by the span count sit in the top row.
                if (viewAdapterPosition < spanCount) {
                    outRect.left = firstLeft;
                }
                if (viewAdapterPosition % spanCount == 0) {
                    outRect.top = firstTop;
                }
                if (level == 0 && viewAdapterPosition > childsCount - spanCount - 1) {
                    outRect.right = lastRight;
                } else if (level != 0 && viewAdapterPosition > childsCount - level - 1) {
                    outRect.right = lastRight;
                }
                if ((viewAdapterPosition + 1) % spanCount == 0) {
                    outRect.bottom = lastBottom;
                }
            }
        } else {
            int itemCount = m.getItemCount();

            // Plain lists give the edge offset along the scroll axis only to the first and last
            // items, and give every item the edge offsets across that axis.
            if (m.getOrientation() == OrientationHelper.VERTICAL) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = firstTop;
                }
                if (parent.getChildAdapterPosition(view) == itemCount - 1) {
                    outRect.bottom = lastBottom;
                }
                outRect.left = firstLeft;
                outRect.right = lastRight;
            } else {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = firstLeft;
                }
                if (parent.getChildAdapterPosition(view) == itemCount - 1) {
                    outRect.right = lastRight;
                }
                outRect.top = firstTop;
                outRect.bottom = lastBottom;
            }
        }
    }
}
