package unnamed;

import androidx.fragment.app.Fragment;

import com.torvonex.videoplayer.mxtransfer.ui.view.ReceiverDrawLayout;

/**
 * Puts the receivers the radar finds on the ReceiverDrawLayout and, when one is tapped, opens the
 * connecting page for it.
 */
public class ReceiverDrawPresenter implements DiscoveryManager.Listener {
    public final Fragment fragment;
    public final ReceiverDrawLayout layout;

    public ReceiverDrawPresenter(Fragment fragment, ReceiverDrawLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void onHostFound(DiscoveryManager.Host host) {
        layout.addTarget(host.name, new ReceiverDrawerListener(this));
    }

    public void onTargetSelected(String name) {
        DiscoveryManager.Host host = DiscoveryManager.getInstance().getHost(name);
        if (host == null || fragment.getActivity() == null) {
            return;
        }
        // Type 1: a receiver found on the same network.
        TransferUtils.showConnectingFragment(fragment.getActivity(), host.name, null, host.address, host.port, 1);
    }
}
