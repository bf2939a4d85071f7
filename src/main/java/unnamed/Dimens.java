package unnamed;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.Surface;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * What the app knows of the device: display metrics (refreshed on configuration changes), device
 * kind and CPU features, plus small helpers built on them.
 */
public final class Dimens {

    public static float density, scaledDensity, xdpi;
    public static int touchSlop;
    /** The shorter and longer side of the display in pixels. */
    public static int shortSide, longSide;
    public static boolean isTv, isTablet, isLargeScreen;
    /** A build without the file transfer, equalizer and network pages. */
    public static boolean isLite;
    /** Volume keys are left to the system (no in-app volume bar). */
    public static boolean systemVolumeKeys;
    public static boolean reducedControls, skipCenterKey, moreHidden, lockModeSupported = true;
    public static boolean keepControlsOnBack, fixedButtonLayout, equalizerDisabled;
    public static boolean hasTouchGestures;
    public static final boolean x86, mips, neon;
    /** Where diagnostic reports go; null while reporting is off. */
    public static LogSink logSink;

    static {
        String abis = TextUtils.join(",", Build.SUPPORTED_ABIS);
        x86 = abis.contains("x86");
        mips = abis.contains("mips");
        neon = abis.contains("arm64") || abis.contains("armeabi-v7a");
        update(Resources.getSystem().getConfiguration());
    }

    private Dimens() {
    }

    /** Re-reads the display metrics and device kind for config. */
    public static void update(Configuration config) {
        Context context = AppContext.instance;
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        DisplayMetrics dm = res.getDisplayMetrics();
        density = dm.density;
        scaledDensity = dm.scaledDensity;
        xdpi = dm.xdpi;
        shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int smallest = config.smallestScreenWidthDp;
        isTablet = smallest >= 600;
        isLargeScreen = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        isTv = (config.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
        hasTouchGestures = config.touchscreen != Configuration.TOUCHSCREEN_NOTOUCH;
        reducedControls = !hasTouchGestures;
        skipCenterKey = !isTv;
        if (context != null) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            UiModeManager ui = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            isTv |= ui != null && ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
            hasTouchGestures &= context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
        } else {
            touchSlop = (int) (8 * density);
        }
    }

    /** The AES instructions are there (ARMv8 or x86 with AES-NI, which the ABI alone can't tell). */
    public static boolean hasAes() {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    public static boolean isValidEmail(CharSequence text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean isNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static int smallestWidth(Resources res) {
        return res.getConfiguration().smallestScreenWidthDp;
    }

    public static int getSmallestWidthDp(Resources res) {
        return smallestWidth(res);
    }

    /** The orientation the display is in, as an ActivityInfo SCREEN_ORIENTATION_ value. */
    public static int getOrientation(Context context, Display display) {
        int rotation = display.getRotation();
        boolean portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        boolean upright = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
        if (portrait == upright) {
            // The device's natural orientation is portrait.
            switch (rotation) {
                case Surface.ROTATION_90: return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case Surface.ROTATION_180: return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                case Surface.ROTATION_270: return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                default: return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
        switch (rotation) {
            case Surface.ROTATION_90: return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_180: return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            case Surface.ROTATION_270: return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            default: return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    public static int getDisplayFlags(Context context, Display display) {
        return getOrientation(context, display);
    }

    /** Height of the status bar (type 0) or the navigation bar (any other type), 0 if none. */
    public static int getBarSize(Activity activity, int type) {
        Resources res = activity.getResources();
        int id = res.getIdentifier(type == 0 ? "status_bar_height" : "navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static CharSequence formatRelativeTime(Context context, long time, long now) {
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
    }

    public static CharSequence formatRelativeDate(Context context, long time, long now) {
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
    }

    /** A content or file URI for path ("content://..." stays as it is). */
    public static Uri toUri(String path) {
        return path.indexOf("://") > 0 ? Uri.parse(path) : Uri.fromFile(new File(path));
    }

    /** Sets window brightness (0..1, or negative to follow the system). */
    public static void setBrightness(Window window, float brightness) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }

    public static void setWindowBrightness(Window window, float brightness) {
        setBrightness(window, brightness);
    }

    /** angle (radians) brought into [-PI, PI]. */
    public static double normalizeAngle(double angle) {
        while (angle > Math.PI) angle -= 2 * Math.PI;
        while (angle < -Math.PI) angle += 2 * Math.PI;
        return angle;
    }

    /** Reads until buffer is full; EOFException when the stream ends first. */
    public static void readFully(InputStream in, byte[] buffer) throws IOException {
        int pos = 0;
        while (pos < buffer.length) {
            int n = in.read(buffer, pos, buffer.length - pos);
            if (n < 0) {
                throw new EOFException();
            }
            pos += n;
        }
    }

    // ---- UTF-8 decoding steps ----

    public static boolean isOneByte(byte b) {
        return b >= 0;
    }

    private static boolean isNotTrailingByte(byte b) {
        return b > (byte) 0xBF;
    }

    private static int trailingByteValue(byte b) {
        return b & 0x3F;
    }

    public static void handleTwoBytes(byte byte1, byte byte2, char[] resultArr, int resultPos) {
        // Leads 0xC0 and 0xC1 would encode ASCII in two bytes (overlong).
        if (byte1 < (byte) 0xC2 || isNotTrailingByte(byte2)) {
            throw new IllegalArgumentException("Protocol message had invalid UTF-8.");
        }
        resultArr[resultPos] = (char) (((byte1 & 0x1F) << 6) | trailingByteValue(byte2));
    }

    public static void handleThreeBytes(byte byte1, byte byte2, byte byte3, char[] resultArr, int resultPos) {
        if (isNotTrailingByte(byte2)
                // overlong? 5 most significant bits must not all be zero
                || (byte1 == (byte) 0xE0 && byte2 < (byte) 0xA0)
                // surrogates
                || (byte1 == (byte) 0xED && byte2 >= (byte) 0xA0)
                || isNotTrailingByte(byte3)) {
            throw new IllegalArgumentException("Protocol message had invalid UTF-8.");
        }
        resultArr[resultPos] = (char) (((byte1 & 0x0F) << 12) | (trailingByteValue(byte2) << 6) | trailingByteValue(byte3));
    }

    public static void handleFourBytes(byte byte1, byte byte2, byte byte3, byte byte4, char[] resultArr, int resultPos) {
        if (isNotTrailingByte(byte2)
                // Check that 1 <= plane <= 16: (byte1 << 28) + (byte2 - 0x90) must fall in range.
                || (((byte1 << 28) + (byte2 - (byte) 0x90)) >> 30) != 0
                || isNotTrailingByte(byte3)
                || isNotTrailingByte(byte4)) {
            throw new IllegalArgumentException("Protocol message had invalid UTF-8.");
        }
        int codepoint = ((byte1 & 0x07) << 18) | (trailingByteValue(byte2) << 12)
                | (trailingByteValue(byte3) << 6) | trailingByteValue(byte4);
        resultArr[resultPos] = Character.highSurrogate(codepoint);
        resultArr[resultPos + 1] = Character.lowSurrogate(codepoint);
    }
}
