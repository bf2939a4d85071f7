package com.torvonex.videoplayer;

import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import java.util.Random;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Stand-in for the phone's Wi-Fi hotspot (Robolectric's WifiManager neither fails nor answers startLocalOnlyHotspot).
 * A local-only hotspot starts as the phone's Wi-Fi service starts one: a name AndroidShare_NNNN and a fresh passphrase
 * reach the caller's callback on its handler, and the access point is on (isWifiApEnabled) until the reservation is
 * closed. The start command (AppLauncher.Launch) and the tests that turn the hotspot on name it in their @Config shadows.
 */
@Implements(WifiManager.class)
public class DeviceHotspot extends ShadowWifiManager {
  @RealObject WifiManager wifi;
  boolean on;

  @Implementation
  protected void startLocalOnlyHotspot(WifiManager.LocalOnlyHotspotCallback callback, Handler handler) {
    Random random = new Random();
    SoftApConfiguration config = new SoftApConfiguration.Builder()
        .setSsid(String.format("AndroidShare_%04d", random.nextInt(10000)))
        .setPassphrase(String.format("%08d", random.nextInt(100000000)), SoftApConfiguration.SECURITY_TYPE_WPA2_PSK)
        .build();
    WifiManager.LocalOnlyHotspotReservation reservation = wifi.new LocalOnlyHotspotReservation(config);
    on = true;
    new Handler(handler != null ? handler.getLooper() : Looper.getMainLooper()).post(() -> callback.onStarted(reservation));
  }

  @Implementation
  protected void stopLocalOnlyHotspot() {
    on = false;
  }

  @Implementation
  protected boolean isWifiApEnabled() {
    return on;
  }
}
