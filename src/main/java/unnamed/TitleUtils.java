package unnamed;

import android.app.Activity;

/**
 * Sets the transfer screen's title.
 */
public class TitleUtils {

    public static void setTitle(Activity activity, String title) {
        TitleBarHelper.applyTitle(activity, title);
    }
}
