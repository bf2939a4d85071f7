/*
 * Answers notch queries for an Activity through a lazily created shared instance. In every case it
 * reports no notch and a notch height of zero, and showing or hiding the display cutout does
 * nothing. It also keeps static reflection handles and a display id that starts at -1.
 */
package unnamed;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotchHelper implements NotchSupport {
    public static Class windowManagerClass;
    public static Method getUiFlagsMethod;
    public static Method setUiFlagsMethod;
    public static Field displayField;
    public static int displayId = -1;
    public static Method getDisplayMethod;
    public static Method getSizeMethod;
    public static Method getRealSizeMethod;
    public static Method getCutoutMethod;
    public Method showMethod;
    public Method hideMethod;

    /**
     * Navigation bar height in pixels, looked up once by the player screen; -1 until then.
     */
    public int navigationBarHeight = -1;

    private static NotchHelper instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static NotchHelper getInstance() {
        if (instance == null) {
            instance = new NotchHelper();
        }
        return instance;
    }

    /**
     * Returns false for every activity, so callers lay out as if no screen had a cutout.
     */
    public boolean hasNotch(Activity activity) {
        return false;
    }

    /**
     * Always 0, which matches hasNotch returning false.
     */
    public int getNotchHeight(Activity activity) {
        return 0;
    }

    public void setDisplayCutoutShown(Activity activity, boolean shown) {}
}
