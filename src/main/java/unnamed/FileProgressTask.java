/*
 * A Runnable that carries one progress report for a file being sent. run records the offset in the
 * sender's pending-request and progress tables and updates the matching FileViewModel. It then
 * tells every listener the file's own progress and the overall totals. Reports for a blocked file
 * id are dropped before anything changes.
 */
package unnamed;

import java.util.ArrayList;

public class FileProgressTask implements Runnable {
    public final FileSender sender;
    public final int fileId;
    public final long offset;
    public final long size;

    public FileProgressTask(FileSender pSender, int pFileId, long pOffset, long pSize) {
        sender = pSender;
        fileId = pFileId;
        offset = pOffset;
        size = pSize;
    }

    @Override
    public void run() {
        if (sender.isIdBlocked(fileId)) {
            return;
        }
        sender.pendingRequests.updateProgress(fileId, offset);
        sender.fileProgress.progress.put(fileId, offset);

        long totalBytesPending = sender.pendingRequests.getTotalSpeed();
        long totalBytesRetryPending = sender.fileProgress.getTotal();
        // Entries are indexed from zero while file ids start at idOffset. For example, idOffset
        // 100 and fileId 103 select entry 3.
        FileViewModel item = sender.fileEntries.get(fileId - sender.idOffset);
        item.progress = offset;
        // Every accepted report sets the state to 1.
        item.state = 1;
        for (FileSender.TransferListener listener
                : (ArrayList<FileSender.TransferListener>) (ArrayList) sender.copyListeners()) {
            listener.onFileProgress(fileId, size, offset);
            // The transferred figure is transferredBytes plus the total of the progress table. The
            // last argument is the value from getTotalSpeed.
            listener.onTotalProgress(sender.totalBytes,
                    sender.transferredBytes + totalBytesRetryPending, totalBytesPending);
        }
    }
}
