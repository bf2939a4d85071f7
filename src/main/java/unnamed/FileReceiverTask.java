package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;

public class FileReceiverTask implements Runnable {
    public final FileReceiver receiver;
    public final int index;

    public FileReceiverTask(FileReceiver receiver, int index) {
        this.receiver = receiver;
        this.index = index;
    }

    public void run() {
        // Ignored indexes return early and change nothing.
        if(this.receiver.isIgnored(index))
            return;
        this.receiver.findFileInfo(index).state = 2;
        this.receiver.skippedIds.put(index, true);
        receiver.skippedBytes += FileReceiver.findFileCell(receiver, index).getSize();
        for(FileReceiver.TransferListener listener: FileReceiver.copyListeners(receiver))
            listener.onFileAlreadyPresent(index);
        // Completion is checked only after every listener has been told of the file.
        FileReceiver.checkCompletion(receiver);
    }
}
