package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.next.ControlMessage;
import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;
import com.torvonex.videoplayer.mxtransfer.core.next.ReceiverFileInfo;

import java.util.List;

/**
 * Posted when the receiver server could bind none of its ports: listeners get the fatal error.
 */
public class ReceiverExitedTask implements Runnable {
    public final FileReceiver receiver;
    public final Exception exception;

    public ReceiverExitedTask(FileReceiver receiver, Exception exception) {
        this.receiver = receiver;
        this.exception = exception;
    }

    @Override
    public void run() {
        for (FileReceiver.TransferListener l : FileReceiver.copyListeners(receiver)) {
            l.onFatalError(exception);
        }
    }
}
