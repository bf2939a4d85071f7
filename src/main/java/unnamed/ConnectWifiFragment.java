/*
 * Sender-side setup page built on BaseTransferFragment. newInstance stores a fromOut flag in the
 * arguments, and onResume copies it into the field before the base resume runs. setupViews creates
 * a HotspotManager if none exists and runs the base setup. It then registers a WifiStateListener
 * for Wi-Fi state broadcasts, which onDestroy unregisters. checkPermissionAndStart runs under the
 * inherited lock and checks location, storage and write-settings permissions; when all pass it
 * swaps in the receiver-choosing page, and otherwise it defers to the base start.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.Manifest;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public class ConnectWifiFragment extends BaseTransferFragment {


    public static final String TAG = ConnectWifiFragment.class.getSimpleName();
    /**
     * Created and registered in setupViews; onDestroy unregisters this instance.
     */
    public WifiStateListener wifiStateListener;
    /**
     * Copied from the "fromOut" argument on every resume. It decides where popFragment goes and is
     * passed on to the receiver page.
     */
    public boolean fromOut;
    /**
     * When set, the next onResume requests PermissionHelper's permission if it is still missing,
     * and clears the flag only in that case.
     */
    public boolean permissionPending;

    public static ConnectWifiFragment newInstance(boolean fromOut) {
        Bundle args = new Bundle();
        args.putBoolean("fromOut", fromOut);
        ConnectWifiFragment connectWifiFragment = new ConnectWifiFragment();
        connectWifiFragment.setArguments(args);
        return connectWifiFragment;
    }

    @Override
    public void popFragment() {
        // fromOut is true: pop back to the caller. fromOut is false: show the folder page instead.
        Log.d(TAG, Strings.newBuilder("===fromOut===").append(fromOut).toString());
        if (fromOut) {
            TransferUtils.popTopFragment(getActivity());
        } else {
            TransferUtils.showFolderFragment(getActivity(), true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws for a receiver that was never registered, and getActivity can
        // be null at this point. Any such exception is swallowed.
        try {
            getActivity().unregisterReceiver(wifiStateListener);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        // Read before super.onResume, so the field is current by the time the base resume and
        // setupWifiButton run.
        if (getArguments() != null) {
            fromOut = getArguments().getBoolean("fromOut");
        }
        super.onResume();
        setupWifiButton();
        if (permissionPending) {
            if (!PermissionHelper.hasPermission(getActivity())) {
                permissionPending = false;
                PermissionHelper.requestPermission(getActivity());
            }
        }
    }

    @Override
    public void setupViews() {
        // An existing manager is kept, so a repeated setup reuses it. It is created before the
        // base setup runs.
        if (hotspotManager == null) {
            hotspotManager = new HotspotManager(getActivity());
        }
        super.setupViews();
        if (PermissionHelper.hasPermission(getActivity())) {
            hintView.setVisibility(View.GONE);
        }
        wifiStateListener = new WifiStateListener(this);
        IntentFilter filter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
        getActivity().registerReceiver(wifiStateListener, filter);
    }

    @Override
    public void updateHotspot() {
        super.updateHotspot();
        // WiFi已经打开
        if (NetworkUtils.isWifiEnabled()) {
            updateButtonState(hotspotView, hotspotText, true);
        }
    }

    @Override
    public void setupWifiButton() {
        super.setupWifiButton();
        wifiIcon.setImageResource(R.drawable.wifi);
        wifiButton.setOnClickListener(new WifiButtonClickListener(this));
        // onResume calls this method, so the button's state is checked against PermissionHelper on
        // every resume.
        if (PermissionHelper.hasPermission(getActivity())) {
            updateButtonState(wifiButton, wifiText, true);
        } else {
            updateButtonState(wifiButton, wifiText, false);
        }
    }

    @Override
    public void checkPermissionAndStart() {
        // Uses the inherited lock, so concurrent start attempts run one at a time.
        synchronized (lock) {
            boolean hasPermission = false;
            FragmentActivity activity = getActivity();

            if (activity != null) {
                // Below API 23 there are no runtime permissions, so location counts as granted
                // there.
                hasPermission = TransferUtils.hasLocationPermission(activity)
                        || Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
                if (hasPermission) {
                // A permission check that throws counts as denied, which ends the chain with
                // hasPermission false.
                boolean hasReadPermission = false;
                try {
                    hasReadPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            || PermissionCompat.checkSelfPermission(activity,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED;
                } catch (RuntimeException e) {
                    // A failed check counts as not granted.
                }
                    if (hasReadPermission) {
                boolean hasWritePermission = false;
                try {
                    hasWritePermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            || PermissionCompat.checkSelfPermission(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED;
                } catch (RuntimeException e) {
                    // A failed check counts as not granted.
                }
                        // The write-settings check applies only up to API 25. For example, on API
                        // 28 with location, read and write granted, hasPermission is true without
                        // it; on API 24 hasWriteSettingsPermission must also pass.
                        hasPermission = hasWritePermission && (Build.VERSION.SDK_INT > 25 || TransferUtils.hasWriteSettingsPermission(activity));
                    } else {
                        hasPermission = false;
                    }
                } else {
                    hasPermission = false;
                }

            }

            if (hasPermission) {
                activity = getActivity();
                // Even with every permission granted, both canSend and PermissionHelper must agree
                // before moving on. Every other path falls through to the base
                // checkPermissionAndStart.
                if (super.canSend(activity) && PermissionHelper.hasPermission(activity)) {
                    activity = getActivity();
                    boolean fromOut = this.fromOut;
                    // Replaces the container's content under the tag "chooseReceier", spelled as
                    // it stands. It passes fromOut on and sets the sender title, then returns
                    // without calling the base start.
                    TransferUtils.replaceFragment(activity, "chooseReceier",
                            ViewIds.fragment_container,
                            ReceiverDrawPresenter.newInstance(fromOut));
                    TitleHelper.showTitle(activity, activity.getResources().getString(StringResources.sender_title));
                    return;
                }
                super.checkPermissionAndStart();
                return;
            }
            super.checkPermissionAndStart();
        }
    }
}
