package com.torvonex.videoplayer.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import unnamed.MediaListener;

/**
 * The player screen's app bar: a Toolbar that takes the player's toolbar style (framed or plain
 * background) and the theme's accent colour for its icons.
 */
public class ScreenToolbar extends Toolbar {
    /** Background of the plain style (0) and the framed one (1). */
    private static final int PLAIN_BACKGROUND = 0x80000000;
    private static final int FRAMED_BACKGROUND = 0xC0000000;

    public int style;

    public ScreenToolbar(Context context) {
        super(context);
    }

    public ScreenToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the style (0 plain, 1 framed) and, unless color is -1, the background colour in place
     * of the style's own.
     */
    public void applyStyle(int style, int color) {
        this.style = style;
        setBackgroundColor(color != -1 ? color : style == 1 ? FRAMED_BACKGROUND : PLAIN_BACKGROUND);
    }

    /** Tints the navigation and overflow icons with the theme's accent colour. */
    public void applyTheme(MediaListener theme, int flags) {
        int color = theme.accentColor;
        Drawable nav = getNavigationIcon();
        if (nav != null) {
            nav.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        Drawable overflow = getOverflowIcon();
        if (overflow != null) {
            overflow.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        if (theme.framed) {
            setBackgroundColor(theme.frameColor);
        }
    }
}
