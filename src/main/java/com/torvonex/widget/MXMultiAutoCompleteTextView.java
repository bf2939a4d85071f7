package com.torvonex.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

/**
 * The MultiAutoCompleteTextView the app's base activity inflates: AppCompat's, with its tinting.
 */
public class MXMultiAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView {

    public MXMultiAutoCompleteTextView(Context context) {
        super(context);
    }

    public MXMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
