package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.next.ControlMessage;
import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;
import com.torvonex.videoplayer.mxtransfer.core.next.ReceiverFileInfo;

import java.util.List;

/**
 * Posted when the sender cancels one file: it is marked cancelled (state 4) and counted as
 * over, its running data connection stops, and completion is checked.
 */
public class CancelTask implements Runnable {
    public final FileReceiver receiver;
    public final int fileId;

    public CancelTask(FileReceiver receiver, int fileId) {
        this.receiver = receiver;
        this.fileId = fileId;
    }

    @Override
    public void run() {
        if (receiver.isIgnored(fileId)) {
            return;
        }
        ReceiverFileInfo info = receiver.findFileInfo(fileId);
        if (info != null) {
            info.state = 4;
        }
        receiver.doneIds.put(fileId, true);
        ControlMessage.FileListMessage.FileCell cell = FileReceiver.findFileCell(receiver, fileId);
        if (cell != null) {
            receiver.doneBytes += cell.getSize();
        }
        ReceiveTask task = receiver.tasksById.get(fileId);
        if (task != null) {
            task.cancel();
        }
        receiver.speedTracker.trackers.remove(fileId);
        receiver.fileProgress.progress.remove(fileId);
        for (FileReceiver.TransferListener l : FileReceiver.copyListeners(receiver)) {
            // the receiving page counts a file the sender cancelled as one that failed
            l.onFileCancelledBySender(fileId);
        }
        FileReceiver.checkCompletion(receiver);
    }
}
