/*
 * Handles the confirm tap under the file chooser. With nothing selected it only shows a toast.
 * When the shared flag is set and the FileSender singleton is ready, it wipes the sender's state
 * from the previous batch, queues every pending file, opens the send screen and starts the sender.
 * When the flag is clear it opens the permission screen instead.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.torvonex.videoplayer.mxtransfer.core.entity.FileInfo;
import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;
import com.torvonex.videoplayer.mxtransfer.ui.view.SelectedFilesBottomView;

public class ChooseFilesClickListener implements View.OnClickListener {
    public final FragmentCallback fragmentCallback;
    /**
     * The bottom view argument is not stored; only the callback is kept.
     */
    public ChooseFilesClickListener(final SelectedFilesBottomView bottomView, final FragmentCallback fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
    }
    @Override
    public void onClick(final View view) {
        // The cast requires the callback given at construction to be a ChooseFolderCallback; any
        // other type throws ClassCastException here.
        ChooseFolderCallback chooseFolderCallback = (ChooseFolderCallback)this.fragmentCallback;
        final FragmentActivity activity = chooseFolderCallback.fragment.getActivity();
        if (ActionActivity.pendingFiles.filesByPath.isEmpty()) {
            TransferUtils.showToast(activity, activity.getResources().getString(StringResources.please_selecte_files));
            return;
        }
        // The flag is cleared while a batch is being set up and set again if the sender is not
        // ready, so a refused tap leaves it as it was.
        if (ActionActivity.sharedFlag) {
            ActionActivity.sharedFlag = false;

            FileSender fileSender = FileSender.getInstance();
            // Sending requires a protocol version of 2 or higher and a received hello; failing
            // either shows the not-connected toast.
            boolean enabledInTransferrer = fileSender.protocolVersion > 1;

            if (!enabledInTransferrer || !fileSender.helloReceived) {
                ActionActivity.sharedFlag = true;
                TransferUtils.showToast(activity, activity.getString(StringResources.transfer_unconnection));
                return;
            }

            // Reset the sender for a new batch; ids continue after the previous one
            fileSender.idOffset += fileSender.fileEntries.size();
            fileSender.finishedTransports.clear();
            fileSender.handler.removeCallbacksAndMessages(null);
            fileSender.stop();
            fileSender.pendingFiles.clear();
            fileSender.paused = false;
            fileSender.cancelledIds.clear();
            fileSender.fileInfos.clear();
            fileSender.fileProgress.progress.clear();
            fileSender.fileEntries.clear();
            fileSender.pendingRequests.trackers.clear();
            fileSender.failed = false;
            fileSender.transferredBytes = 0L;
            fileSender.totalBytes = 0L;
            fileSender.stopped = false;
            fileSender.sender.files.clear();

            for (FileInfo fileInfo : ActionActivity.pendingFiles.getFiles()) {
                fileSender.addFile(fileInfo);
            }

            TransferUtils.showSendFileFragment(activity, false);
            fileSender.start();
        } else {
            TransferUtils.showPermissionFragment(activity, 1, false);
        }
    }
}
