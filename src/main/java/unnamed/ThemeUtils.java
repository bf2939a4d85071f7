package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

/**
 * Theme helpers: the app theme on an activity, theme attribute lookups, the status bar height.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /** Sets the theme the settings pick on activity; call before its views are made. */
    public static void applyTheme(Activity activity) {
        AppConfig.prepare(activity);
        activity.setTheme(AppConfig.getThemeResId());
    }

    /** The resource id attr points at in context's theme, or def when it is not set. */
    public static int resolveResourceId(Context context, int attr, int def) {
        TypedValue value = new TypedValue();
        if (context != null && context.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0) {
            return value.resourceId;
        }
        return def;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
