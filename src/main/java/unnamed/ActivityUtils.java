package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

/**
 * Small helpers for activities.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Unregisters receiver; one never registered (or null) is ignored. */
    public static void unregisterReceiverSafely(Context context, BroadcastReceiver receiver) {
        if (receiver == null)
            return;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.v("MX.ActivityUtils", "Receiver not registered: " + receiver);
        }
    }
}
