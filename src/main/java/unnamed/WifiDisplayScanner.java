/*
 * Repeats a wifi display scan on API level 17: the constructor looks up
 * DisplayManager.scanWifiDisplays by reflection, and run invokes it and reposts itself on handler
 * every 15 seconds while scanning is true.
 */
package unnamed;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Scanner for wifi displays on JellyBean MR1 (API Level 17). */
public final class WifiDisplayScanner implements Runnable {
    public final Handler handler;
    public final DisplayManager displayManager;
    public Method scanMethod;
    public boolean scanning;

    public WifiDisplayScanner(Context context, Handler handler) {
        // Any other SDK level is rejected when the object is constructed.
        if (Build.VERSION.SDK_INT != 17)
            throw new UnsupportedOperationException();
        displayManager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        this.handler = handler;
        // Access wifi display scanning methods with introspection.
        try {
            scanMethod = DisplayManager.class.getMethod("scanWifiDisplays");
        } catch (NoSuchMethodException ex) {}
    }

    // Refresh the displays periodically.
    @Override
    public void run() {
        // Setting scanning to false ends the cycle, since run then neither scans nor reposts;
        // failed invocations are logged and don't stop the cycle.
        if (scanning) {
            try {
                scanMethod.invoke(displayManager);
            } catch (IllegalAccessException ex) {
                Log.w("MediaRouterJellybeanMr1", "Cannot scan for wifi displays.", ex);
            } catch (InvocationTargetException ex) {
                Log.w("MediaRouterJellybeanMr1", "Cannot scan for wifi displays.", ex);
            }
            handler.postDelayed(this, 15000L);
        }
    }
}
