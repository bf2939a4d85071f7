package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Map;

/**
 * Small view helpers, the app's default preferences, and drawer click tracking.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static int dpToPx(Context context, double dp) {
        return (int) Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Puts value under key unless it is null or an empty string. */
    public static void putParam(Map<String, Object> params, String key, Object value) {
        if (value == null || (value instanceof CharSequence && ((CharSequence) value).length() == 0)) {
            return;
        }
        params.put(key, value);
    }

    /** Tracks a click on the navigation drawer item named item. */
    public static void trackClick(String item) {
        EventMessage event = new EventMessage("navigationDrawerClicked", AnalyticsConstants.DEFAULT);
        event.getParams().put("itemName", item);
        Analytics.track(event);
    }
}
