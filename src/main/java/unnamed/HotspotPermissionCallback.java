package unnamed;

/**
 * Once the hotspot's permissions are granted, turns the receiver's hotspot on.
 */
public class HotspotPermissionCallback {

    public final HotspotFragment fragment;

    public HotspotPermissionCallback(HotspotFragment fragment) {
        this.fragment = fragment;
    }

    public void onGranted() {
        if (fragment.hotspotManager != null && fragment.getActivity() != null) {
            fragment.hotspotManager.turnOn();
        }
    }
}
