package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A permission page of the transfer flow: an icon, a title and subtitle, and rows the user turns
 * on one by one (the hotspot, and up to API 25 the write-settings permission). Subclasses say
 * what each row does and what happens once everything is on.
 */
public abstract class BaseTransferFragment extends BaseFragment {

    public final Object lock = new Object();
    public HotspotManager hotspotManager;
    public boolean hotspotEnabled;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView iconView;
    public View hotspotButton;
    public TextView hotspotStatusView;
    public View settingsButton;
    public TextView settingsStatusView;
    /** The permission this page asks for (no page names one); TransferCallback hands it to PermissionHelper.handle. */
    public String target;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.fragment_transfer_permission, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view.findViewById(ViewIds.net_layout) != null) {
            setupHotspot();
            updateViews();
        }
    }

    public void setupHotspot() {
        titleView = rootView.findViewById(ViewIds.title);
        subtitleView = rootView.findViewById(ViewIds.subtitle);
        iconView = rootView.findViewById(ViewIds.icon);
        hotspotButton = rootView.findViewById(ViewIds.net_layout);
        hotspotStatusView = rootView.findViewById(ViewIds.net_state);
        settingsButton = rootView.findViewById(ViewIds.setting_layout);
        settingsStatusView = rootView.findViewById(ViewIds.setting_state);
        hotspotEnabled = HotspotManager.isEnabled(getActivity());
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWriteSettings();
            }
        });
    }

    public void updateViews() {
        Activity activity = getActivity();
        if (activity == null || settingsButton == null) {
            return;
        }
        // Only API 25 and lower need the write-settings permission for the hotspot.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            settingsButton.setVisibility(View.VISIBLE);
            setItemState(settingsButton, settingsStatusView, TransferUtils.hasWriteSettingsPermission(activity));
        } else {
            settingsButton.setVisibility(View.GONE);
        }
    }

    /**
     * A row that is on shows "On" and takes no more taps; a row that is off offers "Turn on".
     */
    public void setItemState(View button, TextView statusView, boolean on) {
        if (button == null || statusView == null) {
            return;
        }
        statusView.setText(on ? R.string.transfer_item_on : R.string.transfer_item_turn_on);
        button.setEnabled(!on);
    }

    public void setItemLoading(View button, TextView statusView) {
        if (button == null || statusView == null) {
            return;
        }
        statusView.setText(R.string.transfer_item_turning_on);
        button.setEnabled(false);
    }

    public void openHotspotSettings() {
        startSettings(new Intent("android.settings.TETHER_SETTINGS"));
    }

    public void openWriteSettings() {
        if (getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startSettings(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    android.net.Uri.parse("package:" + getActivity().getPackageName())));
        }
    }

    public void startSettings(Intent intent) {
        if (getActivity() != null && TransferUtils.hasActivityForIntent(intent, getActivity())) {
            startActivity(intent);
        }
    }

    public void disableDiscovery() {
    }

    /**
     * Called when everything may be on; the base only refreshes the rows.
     */
    public void startHotspotIfPermitted() {
        updateViews();
    }

    public boolean hasRequiredPermissions(Activity activity) {
        return PermissionHelper.hasPermission(activity);
    }

    public void showNotice() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onResult(getActivity(), requestCode);
        updateViews();
    }
}
