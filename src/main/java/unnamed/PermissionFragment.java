package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvonex.videoplayer.mxtransfer.ui.view.ReceiverDrawLayout;

/**
 * The sender's "find a receiver" page: runs the radar (DiscoveryManager) while shown and puts
 * each receiver found on the ReceiverDrawLayout; tapping one connects to it. The argument
 * "from_player" is true when the files came from the player.
 */
public class PermissionFragment extends BaseFragment {

    public ReceiverDrawPresenter presenter;

    public static PermissionFragment newInstance(boolean fromPlayer) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_player", fromPlayer);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.fragment_find_receiver, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ReceiverDrawLayout layout = (ReceiverDrawLayout) view.findViewById(ViewIds.receiver_layout);
        presenter = new ReceiverDrawPresenter(this, layout);
        DiscoveryManager discovery = DiscoveryManager.getInstance();
        discovery.listeners.add(presenter);
        discovery.start();
        // Receivers found before this page opened are shown at once.
        for (DiscoveryManager.Host host : discovery.hosts.values()) {
            presenter.onHostFound(host);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DiscoveryManager.getInstance().listeners.remove(presenter);
        DiscoveryManager.getInstance().stop();
    }
}
