package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.next.ControlMessage;
import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;
import com.torvonex.videoplayer.mxtransfer.core.next.ReceiverFileInfo;

import java.util.List;

/**
 * Posted when the sender's file list is accepted: it becomes the current list, the total size
 * is summed, and listeners get the received-file infos.
 */
public class FileListTask implements Runnable {
    public final FileReceiver receiver;
    public final List<ControlMessage.FileListMessage.FileCell> fileCells;

    public FileListTask(FileReceiver receiver, List<ControlMessage.FileListMessage.FileCell> fileCells) {
        this.receiver = receiver;
        this.fileCells = fileCells;
    }

    @Override
    public void run() {
        if (receiver.stopped) {
            return;
        }
        receiver.fileCells = fileCells;
        receiver.finished = false;
        long total = 0L;
        for (ControlMessage.FileListMessage.FileCell cell : fileCells) {
            total += cell.getSize();
        }
        receiver.totalSize = total;
        for (FileReceiver.TransferListener l : FileReceiver.copyListeners(receiver)) {
            l.onFileListReceived(receiver.fileInfos);
        }
    }
}
