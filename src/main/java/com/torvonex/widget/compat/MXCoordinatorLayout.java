package com.torvonex.widget.compat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * The CoordinatorLayout that SkinViewInflater puts in place of the library one, so skinned layouts have one class to style.
 */
public class MXCoordinatorLayout extends CoordinatorLayout {

    public MXCoordinatorLayout(Context context) {
        super(context);
    }

    public MXCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
