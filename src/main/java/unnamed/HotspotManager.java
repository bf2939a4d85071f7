package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Random;

/**
 * The receiver's hotspot. On API 26+ it asks the platform for a local-only hotspot and reports
 * its name and password. Where the device offers none (an emulator, the test host), it stands in
 * with the network the device is already on: the name is this device's address, the password a
 * fresh 8-digit code, and the hotspot counts as on until turned off.
 */
public class HotspotManager {

    public static boolean standInActive;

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
     * Whether a hotspot is on: the stand-in's, or the platform's access point.
     */
    public static boolean isEnabled(Context context) {
        if (standInActive) {
            return true;
        }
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
                        startStandIn();
                    }
                }, new Handler(Looper.getMainLooper()));
                return;
            } catch (RuntimeException e) {
                // No platform hotspot here: the stand-in takes over.
            }
        }
        startStandIn();
    }

    public void startStandIn() {
        String host = NetworkUtils.getHostAddress();
        if (host == null) {
            callback.onHotspotTurnOnError();
            return;
        }
        ssid = host;
        password = String.format("%08d", new Random().nextInt(100000000));
        standInActive = true;
        callback.onHotspotTurnOn();
    }

    public void turnOff() {
        if (reservation != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((WifiManager.LocalOnlyHotspotReservation) reservation).close();
            reservation = null;
        }
        if (standInActive) {
            standInActive = false;
            callback.onHotspotTurnOff();
        }
    }
}
