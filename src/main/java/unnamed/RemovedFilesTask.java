package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.entity.FileInfo;

import java.util.List;

/**
 * Posted when files the receiver's protocol can't take were dropped from the send list:
 * listeners get the dropped files.
 */
public class RemovedFilesTask implements Runnable {
    public final FileSender sender;
    public final List<FileInfo> removed;

    public RemovedFilesTask(FileSender sender, List<FileInfo> removed) {
        this.sender = sender;
        this.removed = removed;
    }

    @Override
    public void run() {
        for (FileSender.TransferListener l : sender.copyListeners()) {
            l.onFilesListed(removed);
        }
    }
}
