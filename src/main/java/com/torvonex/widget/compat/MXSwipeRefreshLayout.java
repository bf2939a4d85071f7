package com.torvonex.widget.compat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The SwipeRefreshLayout that SkinViewInflater puts in place of the library one, so skinned layouts have one class to style.
 */
public class MXSwipeRefreshLayout extends SwipeRefreshLayout {

    public MXSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MXSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
