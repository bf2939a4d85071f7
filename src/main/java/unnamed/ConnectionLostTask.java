package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.next.ControlMessage;
import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;
import com.torvonex.videoplayer.mxtransfer.core.next.ReceiverFileInfo;

import java.util.List;

/**
 * Posted when the sender's control connection ends with an error.
 */
public class ConnectionLostTask implements Runnable {
    public final FileReceiver receiver;
    public final Exception exception;

    public ConnectionLostTask(FileReceiver receiver, Exception exception) {
        this.receiver = receiver;
        this.exception = exception;
    }

    @Override
    public void run() {
        if (receiver.stopped) {
            return;
        }
        for (FileReceiver.TransferListener l : FileReceiver.copyListeners(receiver)) {
            l.onError(exception);
        }
    }
}
