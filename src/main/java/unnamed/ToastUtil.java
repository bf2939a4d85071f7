package unnamed;

import android.widget.Toast;

/**
 * Shows a toast with the application context.
 */
public class ToastUtil {
    public static void show(String text, boolean longDuration) {
        Toast.makeText(AppContext.context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
