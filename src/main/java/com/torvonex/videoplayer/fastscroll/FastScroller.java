package com.torvonex.videoplayer.fastscroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.FastScrollDelegate;
import unnamed.FastScrollScrollListener;
import unnamed.FastScrollTarget;

/**
 * A handle beside a RecyclerView: it follows the list's scroll position, and dragging it scrolls
 * the list. Its view and its show/hide animations come from a FastScrollTarget.
 */
public class FastScroller extends FrameLayout {

    public RecyclerView recyclerView;
    public View handle;
    /** True while the handle is dragged, so the list's scrolling is not fed back to it. */
    public boolean manuallyChangingPosition;
    /** True while the list's content does not fit, so there is something to scroll. */
    public boolean showEnabled;

    private FastScrollDelegate viewProvider;
    private final FastScrollScrollListener scrollListener = new FastScrollScrollListener(this);
    private final View.OnLayoutChangeListener layoutListener =
            (v, l, t, r, b, ol, ot, or, ob) -> updateShowEnabled();

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
            this.recyclerView.removeOnLayoutChangeListener(layoutListener);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addOnLayoutChangeListener(layoutListener);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setViewProvider(FastScrollTarget provider) {
        removeAllViews();
        viewProvider = provider;
        provider.scroller = this;
        handle = provider.provideHandleView(this);
        handle.setVisibility(INVISIBLE);
        addView(handle);
        handle.setOnTouchListener((v, event) -> onHandleTouch(event));
    }

    public FastScrollDelegate getViewProvider() {
        return viewProvider;
    }

    public boolean isVertical() {
        RecyclerView.LayoutManager lm = recyclerView != null ? recyclerView.getLayoutManager() : null;
        return lm == null || !lm.canScrollHorizontally();
    }

    /** Moves the handle to relativePos (0 at the start of the list, 1 at its end). */
    public void setScrollerPosition(float relativePos) {
        if (handle == null)
            return;
        float pos = Math.max(0f, Math.min(1f, relativePos));
        if (isVertical())
            handle.setY(pos * (getHeight() - handle.getHeight()));
        else
            handle.setX(pos * (getWidth() - handle.getWidth()));
    }

    private void updateShowEnabled() {
        if (isVertical())
            showEnabled = recyclerView.computeVerticalScrollRange() > recyclerView.computeVerticalScrollExtent();
        else
            showEnabled = recyclerView.computeHorizontalScrollRange() > recyclerView.computeHorizontalScrollExtent();
        if (!showEnabled)
            setVisibility(INVISIBLE);
    }

    private boolean onHandleTouch(MotionEvent event) {
        if (recyclerView == null || viewProvider == null)
            return false;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            manuallyChangingPosition = true;
            viewProvider.onScrollStarted();
            return true;
        case MotionEvent.ACTION_MOVE: {
            int[] location = new int[2];
            getLocationOnScreen(location);
            boolean vertical = isVertical();
            int span = vertical ? getHeight() - handle.getHeight() : getWidth() - handle.getWidth();
            if (span <= 0)
                return true;
            float relativePos = vertical
                    ? (event.getRawY() - location[1] - handle.getHeight() / 2f) / span
                    : (event.getRawX() - location[0] - handle.getWidth() / 2f) / span;
            relativePos = Math.max(0f, Math.min(1f, relativePos));
            setScrollerPosition(relativePos);
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (adapter != null && adapter.getItemCount() > 0)
                recyclerView.scrollToPosition(Math.round(relativePos * (adapter.getItemCount() - 1)));
            return true;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            manuallyChangingPosition = false;
            viewProvider.onScrollFinished();
            return true;
        }
        return false;
    }
}
