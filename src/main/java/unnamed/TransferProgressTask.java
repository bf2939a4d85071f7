package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.next.ControlMessage;
import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;
import com.torvonex.videoplayer.mxtransfer.core.next.ReceiverFileInfo;

import java.util.List;

/**
 * Posted while a file arrives: position bytes of total are in. Listeners get the file's
 * progress and the totals (all files, bytes done including finished and skipped ones, speed).
 */
public class TransferProgressTask implements Runnable {
    public final FileReceiver receiver;
    public final int fileId;
    public final long position;
    public final long total;

    public TransferProgressTask(FileReceiver receiver, int fileId, long position, long total) {
        this.receiver = receiver;
        this.fileId = fileId;
        this.position = position;
        this.total = total;
    }

    @Override
    public void run() {
        if (receiver.isIgnored(fileId)) {
            return;
        }
        receiver.speedTracker.updateProgress(fileId, position);
        receiver.fileProgress.progress.put(fileId, position);
        ReceiverFileInfo info = receiver.findFileInfo(fileId);
        if (info != null) {
            info.offset = position;
        }
        long done = receiver.doneBytes + receiver.fileProgress.getTotal();
        long speed = receiver.speedTracker.getTotalSpeed();
        for (FileReceiver.TransferListener l : FileReceiver.copyListeners(receiver)) {
            l.onFileProgress(fileId, total, position);
            l.onTotalProgress(receiver.totalSize, done, speed);
            // the bytes still to come: the page checks them against the free space
            l.onFileTransferred(fileId, receiver.totalSize - done, total);
        }
    }
}
