/*
 * Keeps a fast-scroll handle in step with a RecyclerView. Scroll-state changes tell the scroller's
 * view provider when scrolling starts and when it finishes. Each scroll event turns the list's
 * offset, extent and range into a fraction, which moves the handle and is then passed to every
 * registered PositionListener. The last seen state is kept in scrollState, so start and finish
 * fire only at the edges between idle and moving.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.torvonex.videoplayer.fastscroll.FastScroller;

import java.util.ArrayList;
import java.util.List;

public class FastScrollScrollListener extends RecyclerView.OnScrollListener {

    public final FastScroller scroller;
    public List<PositionListener> listeners = new ArrayList<>();
    public int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    public FastScrollScrollListener(FastScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // A change from dragging to settling is not such an edge, so no second start is reported.
        // Only idle to moving, and moving back to idle, trigger calls.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            scroller.getViewProvider().onScrollFinished();
        } else if (newState != RecyclerView.SCROLL_STATE_IDLE && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            scroller.getViewProvider().onScrollStarted();
        }
        scrollState = newState;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // No update happens without a handle, while the scroller's manuallyChangingPosition flag
        // is set, or while the list has no child views.
        boolean shouldUpdateScroll = scroller.handle != null && !scroller.manuallyChangingPosition
                && scroller.recyclerView.getChildCount() > 0;
        if (shouldUpdateScroll) {
            updateScrollPosition(recyclerView);
        }
    }

    public void updateScrollPosition(RecyclerView recyclerView) {

        final int offset;
        final int extent;
        final int range;
        // isVertical picks which axis the three measures are read from; the fraction is computed
        // the same way for both.
        if (scroller.isVertical()) {
            offset = recyclerView.computeVerticalScrollOffset();
            extent = recyclerView.computeVerticalScrollExtent();
            range = recyclerView.computeVerticalScrollRange();
        } else {
            offset = recyclerView.computeHorizontalScrollOffset();
            extent = recyclerView.computeHorizontalScrollExtent();
            range = recyclerView.computeHorizontalScrollRange();
        }

        // Fraction of the scrollable distance. For example, offset 500, range 3000 and extent 1000
        // give 500 / 2000 = 0.25.
        // Content that fits leaves nothing to scroll; the handle then stays at the start.
        float proportion = range > extent ? (float) offset / (range - extent) : 0f;
        scroller.setScrollerPosition(proportion);
        // Listeners are told after the handle has moved, in the order they were added, and all get
        // the same fraction.
        for (PositionListener listener : listeners) {
            listener.onScrollPositionChanged(proportion);
        }
    }

    public interface PositionListener {
        void onScrollPositionChanged(float proportion);
    }

}
