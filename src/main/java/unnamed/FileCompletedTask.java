package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;


public class FileCompletedTask implements Runnable {
    public final FileReceiver receiver;
    public final int fileId;

    public FileCompletedTask(FileReceiver receiver, int fileId) {
        this.receiver = receiver;
        this.fileId = fileId;
    }

    @Override
    public void run() {
        receiver.writeQueue.trackers.remove(fileId);
        receiver.pendingWrites.progress.remove(fileId);

        if (receiver.isIgnored(fileId)) return;

        receiver.findFileInfo(fileId).state = 2;
        receiver.skippedIds.put(fileId, true);
        receiver.skippedBytes += FileReceiver.findFileCell(receiver, fileId).getSize();
        for (FileReceiver.TransferListener listener: FileReceiver.copyListeners(receiver))
            listener.onFileFinished(fileId);

        FileReceiver.checkCompletion(receiver);
    }
}
