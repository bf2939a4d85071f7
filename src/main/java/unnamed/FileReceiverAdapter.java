package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;
import com.torvonex.videoplayer.mxtransfer.core.next.ReceiverFileInfo;

import java.util.List;

/**
 * A FileReceiver.TransferListener that ignores every event; subclasses take the ones they need.
 */
public class FileReceiverAdapter implements FileReceiver.TransferListener {
    @Override public void onSessionUpdate(String sessionName) { }
    @Override public void onFileListReceived(List<ReceiverFileInfo> fileInfos) { }
    @Override public void onAllFilesDone() { }
    @Override public void onStopped() { }
    @Override public void onError(Exception e) { }
    @Override public void onFatalError(Throwable e) { }
    @Override public void onStatus(String status) { }
    @Override public void onTotalProgress(long total, long done, long skipped) { }
    @Override public void onFileCancelledBySender(int id) { }
    @Override public void onFileProgress(int id, long total, long done) { }
    @Override public void onFileReady(int id) { }
    @Override public void onServerListening(int id) { }
    @Override public void onFileAlreadyPresent(int id) { }
    @Override public void onFileFinished(int id) { }
    @Override public void onFileFailed(int id, Throwable t) { }
    @Override public void onFileTransferred(int id, long transferred, long total) { }
}
