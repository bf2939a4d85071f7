package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;
import com.torvonex.videoplayer.mxtransfer.core.next.ReceiverFileInfo;

import java.util.List;

/**
 * The receiver's waiting page: starts FileReceiver (listening and announcing itself) and shows
 * this device's name and the hotspot it is on; when a sender's file list arrives it opens the
 * progress page. The system property "transfer.port" sets the port (18650 otherwise).
 */
public class ReceiverWaitingFragment extends BaseFragment {

    public static final int DEFAULT_PORT = 18650;

    public final FileReceiverStartListener startListener = new FileReceiverStartListener();

    public static int getPort() {
        return Integer.getInteger("transfer.port", DEFAULT_PORT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.fragment_receiver_waiting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(ViewIds.device_name)).setText(TransferUtils.getDeviceName());
        String hotspot = getArguments() != null ? getArguments().getString("hotspot_info") : null;
        TransferUtils.setTextOrHide((TextView) view.findViewById(ViewIds.info), hotspot);
        FileReceiver receiver = FileReceiver.getInstance();
        // The name the announcements carry, shown on the senders' radar.
        receiver.sessionName = TransferUtils.getDeviceName();
        receiver.listeners.add(startListener);
        receiver.start(getPort());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FileReceiver.getInstance().listeners.remove(startListener);
    }

    @Override
    public void onBackPressed() {
        FileReceiver.getInstance().stop();
        popFragment();
    }

    /**
     * Opens the progress page once, when the sender's file list arrives.
     */
    public class FileReceiverStartListener extends FileReceiverAdapter {
        @Override
        public void onFileListReceived(List<ReceiverFileInfo> fileInfos) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            FileReceiver.getInstance().listeners.remove(this);
            // The sender's name, from its user info, is the peer the page and the history show.
            FileTransferBaseFragment.sessionName = FileReceiver.getInstance().sessionKey;
            TransferUtils.replaceFragment(getActivity(), "showFile", ViewIds.fragment_container,
                    TransferFileFragment.newInstance());
            TitleBarHelper.applyTitle(getActivity(), getString(StringResources.action_receiver));
        }
    }
}
