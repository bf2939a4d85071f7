package com.torvonex.widget.compat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The ConstraintLayout that SkinViewInflater puts in place of the library one, so skinned layouts have one class to style.
 */
public class MXConstraintLayout extends ConstraintLayout {

    public MXConstraintLayout(Context context) {
        super(context);
    }

    public MXConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
