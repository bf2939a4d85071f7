package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

/**
 * The floating player window: a small window over other apps that shows the picture of the engine
 * PlayService holds once the player screen handed it over. Also answers whether the app may draw
 * that window on devices whose vendor adds its own permission on top of the system's.
 */
public final class FloatWindowManager implements SurfaceHolder.Callback {
    private static final FloatWindowManager INSTANCE = new FloatWindowManager();

    private WindowManager windowManager;
    private SurfaceView window;
    private PlaybackEngine engine;

    private FloatWindowManager() {}

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    /** The vendor permission check: no special permission is needed here, so it always allows. */
    public boolean checkMeizuPermission(Context context) {
        return true;
    }

    /**
     * Adds the window, half the display wide in the video's shape, at the bottom end; its surface
     * becomes the engine's display. A window already shown goes first.
     */
    public void show(Context context, PlaybackEngine engine) {
        dismiss();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.engine = engine;
        window = new SurfaceView(context);
        window.getHolder().addCallback(this);
        int width = context.getResources().getDisplayMetrics().widthPixels / 2;
        int height = engine.videoWidth > 0 && engine.videoHeight > 0
                ? width * engine.videoHeight / engine.videoWidth : width * 9 / 16;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        windowManager.addView(window, params);
    }

    /** Takes the window away; the engine plays on without picture. */
    public void dismiss() {
        if (window == null)
            return;
        SurfaceView shown = window;
        window = null;
        shown.getHolder().removeCallback(this);
        if (engine != null && engine.surfaceHolder == shown.getHolder())
            engine.detachDisplay();
        engine = null;
        windowManager.removeView(shown);
    }

    public boolean isShowing() {
        return window != null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (engine != null)
            engine.setDisplay(holder, 0, 0);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (engine != null && engine.surfaceHolder == holder)
            engine.detachDisplay();
    }
}
