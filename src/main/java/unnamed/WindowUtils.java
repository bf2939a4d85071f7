package unnamed;

import android.content.Context;
import android.content.res.Resources;

/**
 * Window measures read from the platform's own dimensions.
 */
public class WindowUtils {

    /** Height in pixels of the system navigation bar, 0 when the device has none. */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int showId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (showId > 0 && !res.getBoolean(showId)) {
            return 0;
        }
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
