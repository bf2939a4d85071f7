package unnamed;

import android.content.Context;

/**
 * Shows toasts for the player screen.
 */
public final class ToastHelper {
    private ToastHelper() {
    }

    /** Shows text, long when isLong. */
    public static void show(Context context, String text, boolean isLong) {
        AppUtils.showToast(context, text, isLong);
    }
}
