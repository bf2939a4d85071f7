package unnamed;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Display helpers of the player screen. isRestricted is true on devices without a touch screen
 * and sensors to rotate (TV boxes), where rotation, lock and shortcuts are left out.
 */
public final class DisplayUtils {
    public static boolean isRestricted = Build.MODEL.equals("MiBOX3");

    private DisplayUtils() {
    }

    /** Sets the window's brightness, 0...1, or -1 to follow the system. */
    public static void setWindowBrightness(Window window, float brightness) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : Math.min(1f, brightness);
        window.setAttributes(params);
    }
}
