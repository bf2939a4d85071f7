package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.torvonex.videoplayer.ActivityScreen;

/**
 * The player's screen lock. While locked a window (lockView) lies over the player and eats touches;
 * a normal lock shows a lock icon that unlocks on a click, a kids lock shows nothing and is left
 * with the back key. The player screen fills in the window fields and adds the window; this class
 * runs the lock and takes the window away again, also when the app crashes while locked.
 */
public class ControlListener implements View.OnClickListener, View.OnTouchListener,
        Thread.UncaughtExceptionHandler, Runnable {

    /**
     * What the lock asks of the player screen.
     */
    public interface Callback {
        boolean onControllerKey(ControlListener controller, KeyEvent keyEvent);

        boolean onControllerTouch(ControlListener controller, View view, MotionEvent event);

        void onControllerHidden(ControlListener controller, boolean completely);

        void onMenuClosed(ControlListener controller, boolean resume);

        int getTopHeight();

        void setScreenBrightness(float value);
    }

    /**
     * Milliseconds the lock icon stays fully visible after a touch.
     */
    public static final int ICON_FADE_DELAY = 2000;

    public Callback listener;
    public WindowManager windowManager;
    /**
     * 0 lock, 1 kids lock, 2 kids lock with touch effects.
     */
    public int lockMode;
    public View lockView;
    /**
     * The window's view, whose layout parameters carry the brightness.
     */
    public View contentView;
    public ImageView lockIcon;
    public Toast toast;
    public int initialUiFlags;
    public int hiddenUiFlags;
    public int windowType;
    public Thread.UncaughtExceptionHandler previousHandler;
    public int marginTop = -1;
    public int marginLeft = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean closed;

    public final boolean isKidsLock() {
        return lockMode == 1 || lockMode == 2;
    }

    /**
     * True once the lock window has been built.
     */
    public final boolean isLocked() {
        return lockView != null && !closed;
    }

    /**
     * True while the lock holds the screen.
     */
    public final boolean isActive() {
        return isLocked();
    }

    /**
     * The player finished the current item; a kids lock keeps the screen (true) so the child
     * cannot reach the rest of the device.
     */
    public final boolean handleCompletion() {
        return isActive() && isKidsLock();
    }

    /**
     * Moves the lock icon: a value of -1 leaves that margin as it is.
     */
    public final void setMargins(int top, int left) {
        if (top != -1) {
            marginTop = top;
        }
        if (left != -1) {
            marginLeft = left;
        }
        if (lockIcon != null && lockIcon.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) lockIcon.getLayoutParams();
            if (top != -1) {
                lp.topMargin = top;
            }
            if (left != -1) {
                lp.leftMargin = left;
            }
            lockIcon.requestLayout();
        }
    }

    /**
     * Shows the lock icon and fades it after delay milliseconds.
     */
    public final void scheduleFade(int delay) {
        if (lockIcon != null) {
            lockIcon.setAlpha(1f);
        }
        handler.removeCallbacks(this);
        handler.postDelayed(this, delay);
    }

    @Override
    public void run() {
        if (lockIcon != null) {
            lockIcon.animate().alpha(0f).setDuration(300).start();
        }
    }

    /**
     * The center key on a normal lock unlocks.
     */
    public final void select() {
        if (!isKidsLock()) {
            hide(1);
        }
    }

    /**
     * Unlocks: mode 1 by the user (the player then gets its action), anything else by the system.
     */
    public final void hide(int mode) {
        boolean completely = mode == 1;
        close();
        if (listener != null) {
            listener.onControllerHidden(this, completely);
        }
    }

    /**
     * Takes the lock window away and gives back the previous crash handler.
     */
    public final void close() {
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacks(this);
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (lockView != null && windowManager != null) {
            try {
                windowManager.removeView(lockView);
            } catch (RuntimeException e) {
                // not added
            }
        }
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
    }

    /**
     * Drops a lock that never became active.
     */
    public final void release() {
        close();
    }

    @Override
    public void onClick(View v) {
        if (v == lockIcon) {
            hide(1);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            scheduleFade(ICON_FADE_DELAY);
        }
        if (listener != null) {
            return listener.onControllerTouch(this, v, event);
        }
        return true;
    }

    /**
     * A crash while locked must not leave the lock window over the device.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        close();
        if (previousHandler != null) {
            previousHandler.uncaughtException(t, e);
        }
    }

    public final boolean dispatchKey(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isKidsLock()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                hide(2);
            }
            return true;
        }
        return listener != null && listener.onControllerKey(this, event);
    }

    /**
     * Window of a normal lock: holds the lock icon and hands keys to the lock.
     */
    public class LockLayout extends FrameLayout {
        public LockLayout(ActivityScreen screen) {
            super(screen);
            contentView = this;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return dispatchKey(event);
        }
    }

    /**
     * Window of a kids lock: an empty view over the screen; with touch effects it draws a circle
     * where it is touched.
     */
    public class KidsLockView extends View {
        public final boolean touchEffects;
        private float touchX = -1, touchY = -1;
        private final android.graphics.Paint paint = new android.graphics.Paint();

        public KidsLockView(ActivityScreen screen, Resources resources, boolean touchEffects) {
            super(screen);
            this.touchEffects = touchEffects;
            paint.setColor(Color.argb(96, 255, 255, 255));
            paint.setAntiAlias(true);
            contentView = this;
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (touchEffects) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    touchX = touchY = -1;
                } else {
                    touchX = event.getX();
                    touchY = event.getY();
                }
                invalidate();
            }
            return true;
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (touchEffects && touchX >= 0) {
                canvas.drawCircle(touchX, touchY, 48 * getResources().getDisplayMetrics().density, paint);
            }
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return dispatchKey(event);
        }
    }

}
