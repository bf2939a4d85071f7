package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.next.ControlMessage;
import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;
import com.torvonex.videoplayer.mxtransfer.core.next.ReceiverFileInfo;

import java.util.List;

/**
 * Posted when an icon arrives: type 1 is the sender's picture (listeners get the session name
 * again), type 2 a file's thumbnail, saved at paths[0] (the file's row is ready to redraw).
 */
public class IconTask implements Runnable {
    public final FileReceiver receiver;
    public final byte iconType;
    public final ControlMessage.IconMessage message;
    public final String[] paths;

    public IconTask(FileReceiver receiver, byte iconType, ControlMessage.IconMessage message, String[] paths) {
        this.receiver = receiver;
        this.iconType = iconType;
        this.message = message;
        this.paths = paths;
    }

    @Override
    public void run() {
        if (receiver.stopped) {
            return;
        }
        if (iconType == 1) {
            for (FileReceiver.TransferListener l : FileReceiver.copyListeners(receiver)) {
                l.onSessionUpdate(receiver.sessionKey);
            }
        } else if (iconType == 2 && paths[0] != null) {
            ReceiverFileInfo info = receiver.findFileInfo(message.getFileId());
            if (info != null) {
                info.iconPath = paths[0];
            }
            for (FileReceiver.TransferListener l : FileReceiver.copyListeners(receiver)) {
                l.onFileReady(message.getFileId());
            }
        }
    }
}
