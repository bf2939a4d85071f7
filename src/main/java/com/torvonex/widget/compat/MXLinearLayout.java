package com.torvonex.widget.compat;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/**
 * The LinearLayout that SkinViewInflater puts in place of the framework one, so skinned layouts have one class to style.
 */
public class MXLinearLayout extends LinearLayout {

    public MXLinearLayout(Context context) {
        super(context);
    }

    public MXLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
