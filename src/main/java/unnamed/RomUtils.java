package unnamed;

import android.os.Build;
import android.text.TextUtils;

/**
 * Tells which vendor's system the device runs, from system properties and the build's
 * manufacturer, so per-vendor floating-window permission checks can be chosen.
 */
public final class RomUtils {
    private RomUtils() {}

    /** The value of a system property, or null when it cannot be read. */
    public static String getSystemProperty(String key) {
        return TransferUtils.getSystemProperty(key);
    }

    public static boolean isMeizuRom() {
        String display = Build.DISPLAY;
        return !TextUtils.isEmpty(display) && display.toLowerCase().contains("flyme");
    }

    public static boolean is360Rom() {
        String manufacturer = Build.MANUFACTURER;
        return !TextUtils.isEmpty(manufacturer) && manufacturer.contains("QiKU");
    }

    public static boolean isOppoRom() {
        String manufacturer = Build.MANUFACTURER;
        return !TextUtils.isEmpty(manufacturer) && manufacturer.toUpperCase().contains("OPPO");
    }
}
