package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the cast screen's swipes into seek and volume gestures. The first scroll of a gesture
 * fixes its type: mostly sideways is a seek, mostly up or down is volume. Moves are reported as a
 * fraction of viewWidth or viewHeight; the owner resets gestureType when the finger lifts.
 */
public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

    public enum GestureType {
        NONE,
        HORIZONTAL_SCROLL,
        VERTICAL_SCROLL
    }

    /** The screen that turns the gestures into seeks and volume changes. */
    public interface Callback {
        void onScrollStart();

        /** percent is the sideways move since the gesture began, -1 to 1 of the view width. */
        void onHorizontalScroll(float percent);

        /** volume is the level the gesture asks for, 0.0 to 1.0. */
        void onVolumeChanged(double volume);
    }

    public final Callback callback;
    public GestureType gestureType = GestureType.NONE;
    public int viewWidth;
    public int viewHeight;
    /** The level the current volume gesture started from and the last level it asked for. */
    public double startVolume;
    public double volume;

    public PlayerGestureListener(Callback callback, Context context) {
        this.callback = callback;
        viewWidth = context.getResources().getDisplayMetrics().widthPixels;
        viewHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        gestureType = GestureType.NONE;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        if (gestureType == GestureType.NONE) {
            if (Math.abs(dx) >= Math.abs(dy)) {
                gestureType = GestureType.HORIZONTAL_SCROLL;
                callback.onScrollStart();
            } else {
                gestureType = GestureType.VERTICAL_SCROLL;
                startVolume = volume;
            }
        }
        if (gestureType == GestureType.HORIZONTAL_SCROLL) {
            if (viewWidth > 0) {
                callback.onHorizontalScroll(dx / viewWidth);
            }
        } else if (viewHeight > 0) {
            // Up raises the volume; a swipe over the full height covers the whole range.
            double level = startVolume - dy / viewHeight;
            volume = Math.max(0.0, Math.min(1.0, level));
            callback.onVolumeChanged(volume);
        }
        return true;
    }
}
