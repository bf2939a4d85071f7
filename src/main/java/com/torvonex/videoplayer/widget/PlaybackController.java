package com.torvonex.videoplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvonex.videoplayer.prr.R;

import java.util.ArrayList;

import unnamed.MediaListener;
import unnamed.PlaybackEngine;
import unnamed.StringResources;
import unnamed.ViewIds;

/**
 * The player screen's control bar (play/pause, position, seek bar, duration) and the keeper of
 * which parts of the player's interface show: bit 1 this bar, bit 2 the top bar, bit 4 the system
 * bars. It hides the parts after a few seconds of playback unless the user is touching or seeking,
 * and tells its listener, the screen, whenever the parts or the play state change.
 */
public class PlaybackController extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener, Runnable {
    public static final int PART_CONTROLLER = 1;
    public static final int PART_TOP = 2;
    public static final int PART_SYSTEM = 4;
    public static final int ALL_PARTS = PART_CONTROLLER | PART_TOP | PART_SYSTEM;
    /** How long the parts stay after the last activity while playing, in milliseconds. */
    public static final int HIDE_TIMEOUT = 3000;

    /** The screen. */
    public interface Listener {
        /** The shown play state changed. */
        void onPlaybackStateChanged(PlaybackController controller);

        /** The visible parts changed; animation 2 means animate the change. */
        void onPlaybackUpdate(PlaybackController controller, int parts, int animation, boolean force);

        /** The bar's size changed while these parts show. */
        void onPartsChanged(PlaybackController controller, int parts);

        boolean isPartAllowed(PlaybackController controller, int parts);

        boolean canHide(PlaybackController controller);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    public Listener listener;
    public PlaybackEngine player;
    public SeekBar seekBar;
    public Drawable thumb;
    public ImageButton playPauseButton;
    /** Space kept under the bar (the navigation bar), in pixels. */
    public int bottomOffset;
    public int visibleParts = ALL_PARTS;
    public boolean autoHide = true;
    public boolean playing;
    public int holdCount;
    private int lastHeight;
    /** Paint of the words on the icon buttons. */
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlaybackController(Context context) {
        super(context);
    }

    public PlaybackController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaybackController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        seekBar = (SeekBar) findViewById(ViewIds.progressBar);
        playPauseButton = (ImageButton) findViewById(ViewIds.playpause);
        if (seekBar != null) {
            thumb = seekBar.getThumb();
        }
        if (listener == null && getContext() instanceof Listener) {
            listener = (Listener) getContext();
        }
    }

    public void setPlayer(PlaybackEngine player) {
        this.player = player;
        setState(player.state);
    }

    public int getVisibleParts() {
        return visibleParts;
    }

    /**
     * Shows exactly the given parts (-1 for all). A listener that does not allow the parts leaves
     * them as they are. Shown parts hide again after the timeout while playing.
     */
    public void setVisibleParts(int parts, int animation, boolean force) {
        parts &= ALL_PARTS;
        if (parts != 0 && listener != null && !listener.isPartAllowed(this, parts)) {
            return;
        }
        if (parts != visibleParts || force) {
            visibleParts = parts;
            setVisibility((parts & PART_CONTROLLER) != 0 ? VISIBLE : GONE);
            if (listener != null) {
                listener.onPlaybackUpdate(this, parts, animation, force);
            }
        }
        extendTimeout();
    }

    /**
     * Shows the parts as setVisibleParts does and, when the bar shows, gives the seek bar the
     * focus, so keys (a remote's D-pad) go on seeking there.
     */
    public void moveFocus(int parts, int animation, boolean force) {
        setVisibleParts(parts, animation, force);
        if ((visibleParts & PART_CONTROLLER) != 0 && seekBar != null) {
            seekBar.requestFocus();
        }
    }

    /** Restarts the hide timeout: activity on the screen keeps the parts a while longer. */
    public void extendTimeout() {
        handler.removeCallbacks(this);
        if (visibleParts != 0 && autoHide && playing && holdCount == 0) {
            handler.postDelayed(this, HIDE_TIMEOUT);
        }
    }

    /** Hides the parts after the timeout even when nothing else happens. */
    public void hideLater() {
        extendTimeout();
    }

    /** Keeps the parts up (a touch or a seek is in progress) until releaseVisible. */
    public void holdVisible() {
        holdCount++;
        handler.removeCallbacks(this);
    }

    public void releaseVisible() {
        if (holdCount > 0) {
            holdCount--;
        }
        extendTimeout();
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
        extendTimeout();
    }

    /** The auto-hide timeout. */
    @Override
    public void run() {
        if (holdCount == 0 && playing && (listener == null || listener.canHide(this))) {
            setVisibleParts(0, 2, false);
        } else {
            extendTimeout();
        }
    }

    /** Shows the player's state (one of PlaybackEngine's STATE_ values). */
    public void setState(int state) {
        if (state == PlaybackEngine.STATE_PLAYING) {
            showPlaying();
        } else {
            showPaused();
        }
    }

    public void showPlaying() {
        updatePlayState(true);
    }

    public void showPaused() {
        updatePlayState(false);
    }

    private void updatePlayState(boolean playing) {
        boolean changed = this.playing != playing;
        this.playing = playing;
        if (playPauseButton != null) {
            playPauseButton.setImageResource(playing ? R.drawable.ic_button_pause : R.drawable.ic_button_play);
            playPauseButton.setContentDescription(getResources().getString(playing ? StringResources.pause : StringResources.play));
        }
        if (changed) {
            // Paused, the parts stay; playing, they hide after the timeout.
            extendTimeout();
            if (listener != null) {
                listener.onPlaybackStateChanged(this);
            }
        }
    }

    /**
     * Writes each icon button's description (play or pause, zoom ...) along its lower edge: the
     * placeholder icons carry no word of their own.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float size = getResources().getDisplayMetrics().scaledDensity * 9;
        labelPaint.setTextSize(size);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(0xFFFFFFFF);
        labelPaint.setShadowLayer(3, 0, 0, 0xFF000000);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CharSequence word = child.getContentDescription();
            if (child instanceof ImageButton && child.getVisibility() == VISIBLE && word != null) {
                canvas.drawText(word.toString(), (child.getLeft() + child.getRight()) / 2f, child.getBottom() - size / 2, labelPaint);
            }
        }
    }

    /** The bar's height when shown, or 0 before it has been laid out. */
    public int getDefaultHeight() {
        int height = getHeight();
        return height > 0 ? height : getMeasuredHeight();
    }

    @Override
    public void onGlobalLayout() {
        int height = getHeight();
        if (height != lastHeight) {
            lastHeight = height;
            if (listener != null) {
                listener.onPartsChanged(this, visibleParts);
            }
        }
    }

    /** Colours the play button and the time texts with the theme's accent colour. */
    public static void applyTheme(PlaybackController controller, MediaListener theme, int flags) {
        int color = theme.accentColor;
        if (controller.playPauseButton != null) {
            controller.playPauseButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        for (int i = 0; i < controller.getChildCount(); i++) {
            View child = controller.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(theme.framed ? color : 0xFFFFFFFF);
            }
        }
    }

    /**
     * Builds the seek bar's progress drawable from its three layers; the played part is tinted with
     * the theme's colour and clipped to the progress.
     */
    public Drawable createProgressDrawable(MediaListener theme, Drawable background, Drawable progress, Drawable secondary) {
        ArrayList<Drawable> layers = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        if (background != null) {
            layers.add(background);
            ids.add(android.R.id.background);
        }
        if (secondary != null) {
            layers.add(new ClipDrawable(secondary, Gravity.START, ClipDrawable.HORIZONTAL));
            ids.add(android.R.id.secondaryProgress);
        }
        if (progress != null) {
            progress = progress.mutate();
            progress.setColorFilter(theme.getColorFilter());
            layers.add(new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL));
            ids.add(android.R.id.progress);
        }
        LayerDrawable drawable = new LayerDrawable(layers.toArray(new Drawable[0]));
        for (int i = 0; i < ids.size(); i++) {
            drawable.setId(i, ids.get(i));
        }
        return drawable;
    }

    /** Tints the seek bar's tick marks with the theme; rebuild also sets them again on the bar. */
    public void applyTickMarks(MediaListener theme, boolean rebuild) {
        if (seekBar == null || Build.VERSION.SDK_INT < 24) {
            return;
        }
        Drawable tick = seekBar.getTickMark();
        if (tick != null) {
            tick = tick.mutate();
            tick.setColorFilter(theme.getColorFilter());
            if (rebuild) {
                seekBar.setTickMark(tick);
            }
        }
        seekBar.invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
