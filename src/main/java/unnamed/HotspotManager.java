package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * The receiver's hotspot. On API 26+ it asks the platform for a local-only hotspot and reports
 * its name and password; a device that gives none reports an error.
 */
public class HotspotManager {

    public final Activity activity;
    public final HotspotManagerCallback callback;
    public String ssid;
    public String password;
    public Object reservation;

    public interface HotspotManagerCallback {
        void onHotspotTurnOn();

        void onHotspotTurnOff();

        void onHotspotTurnOnError();
    }

    public HotspotManager(Activity activity, HotspotManagerCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Whether the platform's access point is on.
     */
    public static boolean isEnabled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Method method = WifiManager.class.getMethod("isWifiApEnabled");
            return Boolean.TRUE.equals(method.invoke(wifi));
        } catch (Exception e) {
            return false;
        }
    }

    public void turnOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifi.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
                    @Override
                    public void onStarted(WifiManager.LocalOnlyHotspotReservation r) {
                        reservation = r;
                        WifiConfiguration config = r.getWifiConfiguration();
                        if (config != null) {
                            ssid = config.SSID;
                            password = config.preSharedKey;
                        }
                        callback.onHotspotTurnOn();
                    }

                    @Override
                    public void onStopped() {
                        reservation = null;
                        callback.onHotspotTurnOff();
                    }

                    @Override
                    public void onFailed(int reason) {
                        callback.onHotspotTurnOnError();
                    }
                }, new Handler(Looper.getMainLooper()));
                return;
            } catch (RuntimeException e) {
                // No platform hotspot here.
            }
        }
        callback.onHotspotTurnOnError();
    }

    public void turnOff() {
        if (reservation != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((WifiManager.LocalOnlyHotspotReservation) reservation).close();
            reservation = null;
        }
    }
}
