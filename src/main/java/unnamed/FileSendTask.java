package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;

public class FileSendTask implements Runnable {
    public final FileReceiver receiver;
    public final int fileIndex;

    public FileSendTask(FileReceiver receiver, int fileIndex) {
        this.receiver = receiver;
        this.fileIndex = fileIndex;
    }

    @Override
    public void run() {
        if(!receiver.stopped) {
            receiver.server = new BroadcastSender(receiver.executor);
            receiver.server.deviceName = receiver.sessionName;
            receiver.server.localAddress = receiver.saveDir;
            // fileIndex is used as the server port.
            receiver.server.port = fileIndex;
            receiver.server.executor.submit(receiver.server);
        }

        // Listeners hear about the skip even when the receiver is stopped.
        for (FileReceiver.TransferListener l : FileReceiver.copyListeners(receiver))
            l.onFileSkipped(fileIndex);
    }
}
