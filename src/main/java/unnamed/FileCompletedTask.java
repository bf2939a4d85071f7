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
        receiver.speedTracker.trackers.remove(fileId);
        receiver.fileProgress.progress.remove(fileId);

        if (receiver.isIgnored(fileId)) return;

        receiver.findFileInfo(fileId).state = 2;
        receiver.doneIds.put(fileId, true);
        receiver.doneBytes += FileReceiver.findFileCell(receiver, fileId).getSize();
        for (FileReceiver.TransferListener listener: FileReceiver.copyListeners(receiver))
            listener.onFileFinished(fileId);

        FileReceiver.checkCompletion(receiver);
    }
}
