/*
 * Runs with the port the receiver listens on. Unless the receiver is stopped, it creates a
 * BroadcastSender on the receiver's executor, fills in the session name, host address and port,
 * and submits it. It then reports the port to each listener from a copy of the list.
 */
package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;

public class ReceiverStartedTask implements Runnable {
    public final FileReceiver receiver;
    public final int port;

    public ReceiverStartedTask(FileReceiver receiver, int port) {
        this.receiver = receiver;
        this.port = port;
    }

    @Override
    public void run() {
        if(!receiver.stopped) {
            receiver.server = new BroadcastSender(receiver.executor);
            receiver.server.deviceName = receiver.sessionName;
            receiver.server.localAddress = receiver.hostAddress;
            receiver.server.port = port;
            receiver.server.executor.submit(receiver.server);
        }

        // Listeners hear of the port even when the receiver is stopped.
        for (FileReceiver.TransferListener l : FileReceiver.copyListeners(receiver))
            l.onServerListening(port);
    }
}
