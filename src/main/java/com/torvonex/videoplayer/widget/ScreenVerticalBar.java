package com.torvonex.videoplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tokaracamara.android.verticalslidevar.VerticalSeekBar;

import unnamed.MediaListener;
import unnamed.ViewIds;

/**
 * A side bar of the player screen showing one level (brightness, or volume in SoundBar) on an
 * upright bar, with an optional second bar for the part above the first bar's maximum, and an
 * indicator (text and icon). It hides itself a moment after the last change unless a drag is
 * being tracked. The plain bar drives the owner activity's window brightness; SoundBar overrides
 * updateVolume for the volume.
 */
public class ScreenVerticalBar extends LinearLayout {
    public static final int HIDE_DELAY = 1000;

    /** The screen that shows this bar. */
    public Object owner;
    public VerticalSeekBar volumeBar;
    public VerticalSeekBar secondaryBar;
    /** The bar the screen currently drives beside the main one, or null. */
    public VerticalSeekBar activeBar;
    public TextView indicatorText;
    public ImageView indicatorIcon;
    private boolean tracking;

    private final Runnable hider = new Runnable() {
        @Override
        public void run() {
            if (!tracking) {
                setVisibility(View.GONE);
            }
        }
    };

    public ScreenVerticalBar(Context context) {
        super(context);
    }

    public ScreenVerticalBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        volumeBar = (VerticalSeekBar) findViewById(ViewIds.bar);
        secondaryBar = (VerticalSeekBar) findViewById(ViewIds.bar2);
        indicatorText = (TextView) findViewById(ViewIds.text);
        indicatorIcon = (ImageView) findViewById(ViewIds.icon);
        if (volumeBar != null && volumeBar.getMax() <= 0) {
            volumeBar.setMax(100);
        }
    }

    public void setScreen(Object owner) {
        this.owner = owner;
    }

    /** Shows the bar with fresh values and hides it after a moment. */
    public void show() {
        setVisibility(View.VISIBLE);
        scheduleHide(true);
    }

    /** Shows the bar for a new adjustment. */
    public void activate() {
        show();
    }

    public void scheduleHide(boolean delayed) {
        removeCallbacks(hider);
        if (!tracking) {
            if (delayed) {
                postDelayed(hider, HIDE_DELAY);
            } else {
                hider.run();
            }
        }
    }

    /** Keeps the bar shown while a drag adjusts it. */
    public void startTracking() {
        tracking = true;
        removeCallbacks(hider);
    }

    public void stopTracking() {
        tracking = false;
    }

    /** Reads the level again from its source before an adjustment. */
    public void reset() {
        refreshProgress();
    }

    /** Sets the bars from the current window brightness (-1, the system value, shows 0). */
    public void refreshProgress() {
        if (volumeBar != null && owner instanceof Activity) {
            float b = ((Activity) owner).getWindow().getAttributes().screenBrightness;
            volumeBar.setProgress(b < 0 ? 0 : Math.round(b * volumeBar.getMax()));
        }
    }

    public int getMax() {
        int max = volumeBar != null ? volumeBar.getMax() : 0;
        if (secondaryBar != null && secondaryBar.getVisibility() == View.VISIBLE) {
            max += secondaryBar.getMax();
        }
        return max;
    }

    public int getCurrent() {
        int value = volumeBar != null ? volumeBar.getProgress() : 0;
        if (secondaryBar != null && secondaryBar.getVisibility() == View.VISIBLE) {
            value += secondaryBar.getProgress();
        }
        return value;
    }

    /** Sets the level, clamped to the bars; levels above the main bar go to the second bar. */
    public void setValue(int value) {
        if (volumeBar == null) {
            return;
        }
        value = Math.max(0, Math.min(value, getMax()));
        int main = Math.min(value, volumeBar.getMax());
        int extra = value - main;
        volumeBar.setProgress(main);
        if (secondaryBar != null) {
            secondaryBar.setProgress(extra);
        }
        updateVolume(main, extra);
        scheduleHide(true);
    }

    public void setValueDelta(int delta) {
        show();
        setValue(getCurrent() + delta);
    }

    public void adjustLevel(int delta) {
        setValue(getCurrent() + delta);
    }

    public void setIndicator(CharSequence text, Drawable icon) {
        if (indicatorText != null) {
            indicatorText.setText(text);
        }
        if (indicatorIcon != null) {
            indicatorIcon.setImageDrawable(icon);
        }
    }

    /** Applies a new level; here the window brightness of the owner (level 0 = system value). */
    public void updateVolume(int level, int extra) {
        if (owner instanceof Activity && volumeBar != null && volumeBar.getMax() > 0) {
            WindowManager.LayoutParams lp = ((Activity) owner).getWindow().getAttributes();
            lp.screenBrightness = level <= 0 ? -1f : (float) level / volumeBar.getMax();
            ((Activity) owner).getWindow().setAttributes(lp);
            setIndicator(level <= 0 ? "" : String.valueOf(level), null);
        }
    }

    /** Tints the bars and the indicator with the theme's accent colour. */
    public void applyTheme(MediaListener theme, int flags) {
        int color = theme.accentColor;
        if (volumeBar != null) {
            volumeBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        if (secondaryBar != null) {
            secondaryBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        if (indicatorIcon != null) {
            indicatorIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
