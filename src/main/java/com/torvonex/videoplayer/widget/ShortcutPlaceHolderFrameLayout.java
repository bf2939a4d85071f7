/*
 * Measures like a normal FrameLayout, then shrinks only its own reported width by a fixed margin
 * on both sides, keeping the height from the incoming spec.
 */
package com.torvonex.videoplayer.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.Dimens;

public class ShortcutPlaceHolderFrameLayout extends FrameLayout {

    public ShortcutPlaceHolderFrameLayout(Context context) {
        super(context);
    }

    public ShortcutPlaceHolderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortcutPlaceHolderFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShortcutPlaceHolderFrameLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int actualWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int actualHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Each side margin is 56 scaled by Dimens.density. With density 2.0 that is 112, so a spec
        // width of 1000 reports 1000 - 224 = 776. The children were already measured by super
        // against the full width.
        final int side_padding_no_border = (int)(56 * Dimens.density);
        // adjust width
        setMeasuredDimension(actualWidth - (2 * side_padding_no_border), actualHeight);
    }
}
