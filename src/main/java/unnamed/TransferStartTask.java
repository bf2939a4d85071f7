package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.next.ControlMessage;
import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;
import com.torvonex.videoplayer.mxtransfer.core.next.ReceiverFileInfo;

import java.util.List;

/**
 * Posted when the bytes of a file start to arrive, from start of total.
 */
public class TransferStartTask implements Runnable {
    public final FileReceiver receiver;
    public final int fileId;
    public final long start;
    public final long total;

    public TransferStartTask(FileReceiver receiver, int fileId, long start, long total) {
        this.receiver = receiver;
        this.fileId = fileId;
        this.start = start;
        this.total = total;
    }

    @Override
    public void run() {
        if (receiver.isIgnored(fileId)) {
            return;
        }
        receiver.speedTracker.trackers.put(fileId, new SpeedRecord(start));
        receiver.fileProgress.progress.put(fileId, start);
        ReceiverFileInfo info = receiver.findFileInfo(fileId);
        if (info != null) {
            info.state = 1;
            info.offset = start;
        }
        for (FileReceiver.TransferListener l : FileReceiver.copyListeners(receiver)) {
            l.onFileReady(fileId);
        }
    }
}
