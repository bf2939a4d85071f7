package com.torvonex.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The AutoCompleteTextView the app's base activity inflates: AppCompat's, with its tinting.
 */
public class MXAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public MXAutoCompleteTextView(Context context) {
        super(context);
    }

    public MXAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
