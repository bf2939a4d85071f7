package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonex.videoplayer.mxtransfer.core.entity.FileInfo;
import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;

/**
 * The sender's connecting page: points FileSender at the chosen receiver (arguments
 * "receiver_net_ip" and "receiver_net_port"), hands it the chosen files, starts it and opens the
 * send progress page.
 */
public class ConnectingFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.fragment_connecting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        String name = args.getString("receiver_net_info");
        String address = args.getString("receiver_net_ip");
        int port = args.getInt("receiver_net_port", ReceiverWaitingFragment.getPort());
        ((TextView) view.findViewById(ViewIds.device_name)).setText(name);
        if (address == null) {
            TransferUtils.showToast(getActivity(), getString(StringResources.connected_failed));
            return;
        }
        FileSender sender = FileSender.getInstance();
        sender.taskKey = address;
        sender.port = port;
        for (FileInfo fileInfo : ActionActivity.pendingFiles.getFiles()) {
            sender.addFile(fileInfo);
        }
        // Later batches go through ChooseFilesClickListener on the same connection.
        ActionActivity.sharedFlag = true;
        // The receiver's name, as the radar showed it, is the peer the page and the history show.
        FileTransferBaseFragment.sessionName = name;
        TransferUtils.showSendFileFragment(getActivity(), ActionActivity.pendingFiles.filesByPath.isEmpty());
        sender.start();
    }
}
