package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;

import java.util.ArrayList;

public class ChunkCompletionTask implements Runnable {
    public final FileReceiver receiver;
    public final int chunkIndex;

    public ChunkCompletionTask(FileReceiver receiver, int chunkIndex) {
        this.receiver = receiver;
        this.chunkIndex = chunkIndex;
    }

    @Override
    public void run() {
        FileReceiver receiver = this.receiver;
        receiver.writeQueue.trackers.remove(this.chunkIndex);
        RetryState retryState = receiver.pendingWrites;
        retryState.progress.remove(chunkIndex);

        if (receiver.isIgnored(chunkIndex)) return;

        receiver.findFileInfo(chunkIndex).state = 2;
        receiver.skippedIds.put(chunkIndex, true);
        long skippedBytes = receiver.skippedBytes;
        receiver.skippedBytes = FileReceiver
                .findFileCell(receiver, chunkIndex).getSize() + skippedBytes;
        for (FileReceiver.TransferListener listener: (ArrayList<FileReceiver.TransferListener>) FileReceiver.copyListeners(receiver))
            listener.onFileFinished(chunkIndex);

        FileReceiver.checkCompletion(receiver);
    }
}
