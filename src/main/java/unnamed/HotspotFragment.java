/*
 * Screen that guides the user to turn on a Wi-Fi hotspot for receiving files. Once the hotspot and
 * the needed permissions are in place, it opens the receiver waiting screen with the hotspot's
 * name and password. setupHotspot creates a HotspotManager whose callbacks set the state flags;
 * the button handler chooses between opening settings and requesting permissions by API level and
 * hotspotEnabled. The flags waitingForHotspot, userRequested and hotspotOn carry state across
 * onResume and updateViews. startHotspotIfPermitted checks permissions under the shared lock and
 * hands off to the parent whenever it cannot go on.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;

public class HotspotFragment extends BaseTransferFragment {
    public static final String TAG = HotspotFragment.class.getSimpleName();

    public ConstraintLayout hotspotLayout;
    public ImageView refreshIcon;
    /**
     * Set from hotspotEnabled in setupHotspot and cleared when the hotspot turns on. While it is
     * true, updateViews leaves the button state alone.
     */
    public boolean waitingForHotspot;
    /**
     * Set on the first button tap and never cleared in this class.
     */
    public boolean userRequested;
    /**
     * Set by the turn-on callback and cleared in showHotspotLayout, which acts only when it was
     * set.
     */
    public boolean hotspotOn;
    public String hotspotSsid;
    public String hotspotPassword;

    @Override
    public void setupHotspot() {
        // The manager is created once and reused on later setupHotspot calls.
        if (hotspotManager == null) {
            hotspotManager = new HotspotManager(getActivity(), new HotspotManager.HotspotManagerCallback() {
                @Override
                public void onHotspotTurnOn() {
                    // On API 25 and below, turn-on events that arrive before the user has tapped
                    // the button are ignored.
                    if (!userRequested && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                        return;
                    }
                    if (getActivity() == null) {
                        return;
                    }
                    // View and field updates are posted with runOnUiThread so they run on the main
                    // thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "onHotspotTurnOn-------onHotspotTurnOn----");
                            hotspotOn = true;
                            waitingForHotspot = false;
                            if (refreshIcon != null) {
                                TransferUtils.cancelAnimation(refreshIcon);
                                refreshIcon.setClickable(true);
                            }
                            // The name and password are stored here for startHotspotIfPermitted to
                            // pass on.
                            hotspotSsid = hotspotManager.getSsid();
                            hotspotPassword = hotspotManager.getPassword();
                            setItemState(hotspotButton, hotspotStatusView, true);
                            startHotspotIfPermitted();
                        }
                    });
                }

                @Override
                public void onHotspotTurnOff() {
                    Log.d(TAG, "onHotspotTurnOn-------onHotspotTurnOff----");
                    // Turn-off and turn-on failure are handled the same way.
                    showHotspotLayout(HotspotFragment.this);
                }

                @Override
                public void onHotspotTurnOnError() {
                    Log.d(TAG, "onHotspotTurnOn-------onHotspotTurnOnError----");
                    showHotspotLayout(HotspotFragment.this);
                }
            });
        }
        super.setupHotspot();
        // Set after super.setupHotspot, so this replaces any click listener set on hotspotButton
        // before.
        hotspotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userRequested = true;
                setItemLoading(hotspotButton, hotspotStatusView);
                // When hotspotEnabled is set: on API 26 and above, an already-running hotspot
                // opens settings, otherwise permissions are requested; below 26 the item is marked
                // done and the flow continues. When it is not set: API 25 exactly opens settings,
                // and every other level requests permissions.
                if (hotspotEnabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (HotspotManager.isEnabled(getActivity())) {
                            setItemLoading(hotspotButton, hotspotStatusView);
                            openHotspotSettings();
                        } else {
                            if (getActivity() != null) {
                                PermissionHelper.request(getActivity(), new HotspotPermissionCallback(HotspotFragment.this));
                            }
                        }
                    } else {
                        setItemState(hotspotButton, hotspotStatusView, true);
                        HotspotFragment.this.startHotspotIfPermitted();
                    }
                } else {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                        setItemLoading(hotspotButton, hotspotStatusView);
                        openHotspotSettings();
                    } else {
                        if (getActivity() != null) {
                            PermissionHelper.request(getActivity(), new HotspotPermissionCallback(HotspotFragment.this));
                        }
                    }
                }
            }
        });
        // While hotspotEnabled is set, the screen waits for the turn-on callback.
        waitingForHotspot = hotspotEnabled;
    }

    @Override
    public void updateViews() {
        super.updateViews();
        if (hotspotEnabled) {
            titleView.setText(StringResources.permission_hotspot_disable_title);
            subtitleView.setText(StringResources.permission_hotspot_disable_subtitle);
        } else {
            titleView.setText(StringResources.permission_hotspot_title);
            subtitleView.setText(StringResources.permission_hotspot_subtitle);
        }
        iconView.setImageResource(R.drawable.hotspot);
        // While waiting, the loading state set by the tap handler is kept.
        if (waitingForHotspot) {
            return;
        } else if (hotspotOn) {
            setItemState(hotspotButton, hotspotStatusView, true);
        } else {
            setItemState(hotspotButton, hotspotStatusView, false);
        }
    }

    @Override
    public void disableDiscovery() {
        TransferUtils.clearDialogFragments(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshIcon != null) {
            TransferUtils.cancelAnimation(refreshIcon);
        }
        hotspotLayout = null;
        refreshIcon = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // check if we are waiting for hotspot
        if (waitingForHotspot && userRequested) {
            try {
                // Blocks the calling thread for one second before requesting the permissions
                // again.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (getActivity() != null) {
                PermissionHelper.request(getActivity(), new HotspotPermissionCallback(HotspotFragment.this));
            }
        }
        // A hotspot found off on resume resets the button to its off state.
        if (!HotspotManager.isEnabled(getActivity())) {
            setItemState(hotspotButton, hotspotStatusView, false);
        }
    }

    @Override
    public void startHotspotIfPermitted() {
        // lock comes from the parent class; the whole check and the fallback run while holding it.
        synchronized (lock) {
            FragmentActivity activity = getActivity();
            boolean allowed = false;
            // Checks run in order: location (skipped below API 23), read storage, write storage,
            // then write-settings on API 25 and below only. A result of 0 is PERMISSION_GRANTED,
            // and a RuntimeException from a check counts as denied.
            if (activity != null
                    && (TransferUtils.hasLocationPermission(activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
                boolean canRead;
                try {
                    canRead = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            || PermissionCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == 0;
                } catch (RuntimeException e) {
                    canRead = false;
                }
                if (canRead) {
                    boolean canWrite;
                    try {
                        canWrite = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                                || PermissionCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
                    } catch (RuntimeException e) {
                        canWrite = false;
                    }
                    allowed = canWrite
                            && (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 || TransferUtils.hasWriteSettingsPermission(activity));
                }
            }
            if (allowed) {
                if (super.hasRequiredPermissions(getActivity())) {
                    // It also needs the parent's permission check to pass, no permission request
                    // in progress, and the hotspot already on.
                    if (!PermissionHelper.isRequesting(getActivity()) && HotspotManager.isEnabled(getActivity())) {
                        // On API 25 the name and password are read again from the manager, because
                        // the turn-on callback returns early there if the user has not tapped,
                        // which leaves these fields unset.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 && hotspotManager != null) {
                            hotspotSsid = hotspotManager.getSsid();
                            hotspotPassword = hotspotManager.getPassword();
                        }
                        // Without both a name and a password, the button is reset instead of
                        // moving on.
                        if (TextUtils.isEmpty(hotspotSsid) || TextUtils.isEmpty(hotspotPassword)) {
                            setItemState(hotspotButton, hotspotStatusView, false);
                        } else {
                            TransferUtils.showReceiverWaitingFragment(getActivity(), hotspotSsid, hotspotPassword);
                        }
                        // Returning here skips the parent's handling.
                        return;
                    }
                }
            }
            // Every case that did not return above falls back to the parent's handling.
            super.startHotspotIfPermitted();
        }
    }

    /**
     * Does nothing without an activity, or when a TransferFileFragment is on top. Otherwise it
     * resets the button. Only if the hotspot had been on does it clear that flag, show permission
     * fragment 2, set the sender title and reveal the closed-hotspot layout.
     */
    public static void showHotspotLayout(HotspotFragment hotspotFragment) {
        if (hotspotFragment.getActivity() == null) {
            return;
        }
        if (ActionActivity.getTopFragment(hotspotFragment.getActivity()) instanceof TransferFileFragment) {
            // a transfer file fragment is on top: leave the UI as it is
        } else {
            hotspotFragment.setItemState(hotspotFragment.hotspotButton, hotspotFragment.hotspotStatusView, false);
            if (hotspotFragment.hotspotOn) {
                hotspotFragment.hotspotOn = false;
                TransferUtils.showPermissionFragment(hotspotFragment.getActivity(), 2, false);
                String title = hotspotFragment.getResources().getString(StringResources.sender_title);
                TitleUtils.setTitle(hotspotFragment.getActivity(), title);
                // The ViewStub is inflated only the first time; onDestroyView nulls these fields,
                // so a new view inflates it again.
                if (hotspotFragment.hotspotLayout == null) {
                    ((ViewStub) hotspotFragment.rootView.findViewById(ViewIds.hotspot_close_viewStub)).inflate();
                    hotspotFragment.hotspotLayout = (ConstraintLayout) hotspotFragment.rootView.findViewById(ViewIds.hotspot_layout);
                    hotspotFragment.refreshIcon = (ImageView) hotspotFragment.rootView.findViewById(ViewIds.refresh_icon);
                    hotspotFragment.refreshIcon.setOnClickListener(new RefreshClickListener(hotspotFragment));
                }
                if (hotspotFragment.refreshIcon != null) {
                    TransferUtils.cancelAnimation(hotspotFragment.refreshIcon);
                    hotspotFragment.refreshIcon.setClickable(true);
                }
                hotspotFragment.hotspotLayout.setVisibility(View.VISIBLE);
                // On API 25 and below without write-settings permission, the layout is hidden but
                // keeps its space (INVISIBLE), and the settings item is reset.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    if (!TransferUtils.hasWriteSettingsPermission(hotspotFragment.getActivity())) {
                        hotspotFragment.hotspotLayout.setVisibility(View.INVISIBLE);
                        hotspotFragment.setItemState(hotspotFragment.settingsButton, hotspotFragment.settingsStatusView, false);
                    }
                }
            }
        }
    }
}
