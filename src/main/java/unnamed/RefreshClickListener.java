package unnamed;

import android.view.View;

/**
 * The refresh icon on the "hotspot turned off" panel: spins the icon and turns the hotspot on
 * again.
 */
public class RefreshClickListener implements View.OnClickListener {

    public final HotspotFragment fragment;

    public RefreshClickListener(HotspotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() == null) {
            return;
        }
        v.setClickable(false);
        v.animate().rotationBy(360f).setDuration(600).start();
        fragment.userRequested = true;
        PermissionHelper.request(fragment.getActivity(), new HotspotPermissionCallback(fragment));
    }
}
