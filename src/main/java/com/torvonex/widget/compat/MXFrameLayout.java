package com.torvonex.widget.compat;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;

/**
 * The FrameLayout that SkinViewInflater puts in place of the framework one, so skinned layouts have one class to style.
 */
public class MXFrameLayout extends FrameLayout {

    public MXFrameLayout(Context context) {
        super(context);
    }

    public MXFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
