package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;

public class FileAlreadyPresentTask implements Runnable {
    public final FileReceiver receiver;
    public final int fileId;

    public FileAlreadyPresentTask(FileReceiver receiver, int fileId) {
        this.receiver = receiver;
        this.fileId = fileId;
    }

    public void run() {
        // Ignored ids return early and change nothing.
        if(this.receiver.isIgnored(fileId))
            return;
        this.receiver.findFileInfo(fileId).state = 2;
        this.receiver.doneIds.put(fileId, true);
        receiver.doneBytes += FileReceiver.findFileCell(receiver, fileId).getSize();
        for(FileReceiver.TransferListener listener: FileReceiver.copyListeners(receiver))
            listener.onFileAlreadyPresent(fileId);
        // Completion is checked only after every listener has been told of the file.
        FileReceiver.checkCompletion(receiver);
    }
}
