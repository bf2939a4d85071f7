package com.torvonex.widget.compat;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.RelativeLayout;

/**
 * The RelativeLayout that SkinViewInflater puts in place of the framework one, so skinned layouts have one class to style.
 */
public class MXRelativeLayout extends RelativeLayout {

    public MXRelativeLayout(Context context) {
        super(context);
    }

    public MXRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
