/*
 * Speech-bubble layout whose colour comes from the current skin's drawer tips background colour,
 * read once when the view is constructed.
 */
package com.torvonex.videoplayer.drawerlayout.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torvonex.videoplayer.widget.bubble.BubbleLayout;

import unnamed.IconIdResolver;
import com.torvonex.videoplayer.prr.R;

public class NavigationDrawerTipsBubbleLayout extends BubbleLayout {
    public NavigationDrawerTipsBubbleLayout(Context context) {
        // Both shorter constructors chain to the three-argument one, so every construction path
        // sets the bubble colour.
        this(context, null);
    }

    public NavigationDrawerTipsBubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationDrawerTipsBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBubbleColor(IconIdResolver.getInstance().getSkin().getColor(context, R.color.mxskin__navigation_drawer_tips_bg__light));
        invalidate();
    }
}
