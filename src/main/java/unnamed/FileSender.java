/*
 * Runs the sending side of a file transfer. Files are queued with ids counting up from idOffset, a
 * SendTask carries the control exchange, and one TransportTask at a time streams the file at the
 * head of pendingFiles. Callbacks from worker threads are reposted to the Handler, which binds to
 * the thread that built the sender, so the per-file state changes on one thread. fileInfos and
 * fileEntries are kept parallel, and an entry is found as fileEntries.get(id - idOffset). stop()
 * resets the batch, and start() either submits the sender or, once a hello has arrived, prunes the
 * list and marks the controller ready.
 */
package unnamed;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.torvonex.videoplayer.mxtransfer.core.entity.FileInfo;
import com.torvonex.videoplayer.mxtransfer.core.next.ControlMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FileSender implements SendTask.Callback, UserAgentProvider, TransportTask.TransportListener, FileControl, ProgressReporter, ErrorReporter {


    public String deviceName;
    public String taskKey;
    public int port;
    /**
     * started and stopped guard start() and finishIfIdle(). paused or failed make isIdBlocked true
     * for every id.
     */
    public boolean started, stopped, paused, failed;
    public Loader pendingLoader;
    public List<FileInfo> fileInfos;
    public List<FileViewModel> fileEntries;
    public List<FileViewModel> pendingFiles;
    public TransportTask transport;
    public SparseBooleanArray cancelledIds;
    /**
     * Holds one SpeedRecord per id in progress, keyed by file id, from the start offset until the
     * file finishes or fails.
     */
    public TransferSpeedTracker pendingRequests;
    public FileProgress fileProgress;
    /**
     * Transports that are done or cancelled wait here until releaseTransports() stops them and
     * clears the set.
     */
    public Set<TransportTask> finishedTransports;
    public final ExecutorService executor;
    public SendTask sender;
    public Handler handler;
    public final Runnable releaseRunnable;
    public long totalBytes;
    public long transferredBytes;
    /**
     * The first file id. With idOffset 5, the entry at index 2 has id 7.
     */
    public int idOffset;
    public boolean helloReceived;
    public String peerName;
    public String peerUuid;
    public int protocolVersion;
    public String sessionId;
    public List<TransferListener> listeners;
    public static FileSender instance;
    /**
     * Creates the shared sender lazily on first use.
     */
    public static FileSender getInstance() {
        if(null == instance){
            instance = new FileSender();
        }
        return instance;
    }
    @SuppressWarnings("WeakerAccess")
    public interface TransferListener {
        void onTransferError(Throwable e);

        void onFilesListed(List<FileInfo> files);

        void onFileError(int id, Throwable e);

        void onFileStatus(String state, int id);

        void onReady();

        void onFileSkipped(int fileId);

        void onFileCancel(int id);

        void onConnectionLost(Throwable e);

        void onMessage(String text);

        void onTotalProgress(long current, long total, long speed);

        void onFileProgress(int id, long current, long total);

        void onFileFinish(int id);
        void onFileStart(int id);

        void onTransferComplete();
    }

    public FileSender() {
        listeners = new ArrayList<>();
        pendingFiles = new ArrayList<>();
        cancelledIds = new SparseBooleanArray();
        finishedTransports = new HashSet<>();
        fileInfos = new LinkedList<>();
        fileEntries = new ArrayList<>();
        pendingRequests = new TransferSpeedTracker();
        fileProgress = new FileProgress();
        idOffset = 0;
        // A cached pool with threads at maximum priority, shared by the SendTask and every
        // TransportTask.
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread t = new Thread(runnable);
                t.setPriority(Thread.MAX_PRIORITY);
                return t;
            }
        });
        sender = new SendTask(executor, this, this, this);
        // The sender gets the same list object, so files added later through addFile are visible
        // to it.
        sender.files = fileEntries;
        handler = new Handler();
        // Re-schedules itself every 5 seconds and releases closed transports
        releaseRunnable = new Runnable() {
            @Override
            public void run() {
                // The next run is scheduled before the release, so the five-second cycle goes on
                // even if releaseTransports throws.
                handler.postDelayed(releaseRunnable, 5000L);
                releaseTransports();
            }
        };
        deviceName = TransferUtils.getDeviceName();
    }

    @Override
    public String getUserAgent() {
        return AppUtils.getUuid(AppContext.context);
    }

    /**
     * cancelledIds.get returns false for ids never put, so an unknown id is blocked only while
     * failed or paused.
     */
    public final boolean isIdBlocked(int id) {
        return failed || paused || cancelledIds.get(id);
    }

    public DisplayImageOptions displayOptions;

    /**
     * Built once and reused. RGB_565 stores two bytes per pixel, which keeps synchronous thumbnail
     * decodes small.
     */
    public final DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.considerExifParams(true);
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            displayOptions = builder.build();
        }
        return displayOptions;
    }

    /**
     * Only when protocolVersion is below 3, entries with fileType 1 or 4 are dropped from
     * fileInfos, fileEntries and pendingFiles, and their size is taken out of totalBytes. i is
     * stepped back after each removal because the lists shift down. The remaining entries are then
     * renumbered from idOffset. For example, ids 10, 11 and 12 with 11 removed become 10 and 11.
     * Both branches give idOffset + i, because it equals i when idOffset is 0.
     */
    public final void removeFinishedFiles() {
        boolean anyRemoved = false;
        LinkedList<FileInfo> finishedFiles = new LinkedList<>();
        for (int i = 0; i < fileInfos.size(); i++) {
            FileInfo info = fileInfos.get(i);
            boolean sent = false;
            if (protocolVersion < 3){
                if(info.fileType == 1 || info.fileType == 4){
                    sent = true;
                }
            }if (sent) {
                finishedFiles.add(info);
                fileInfos.remove(i);
                fileEntries.remove(i);
                removePendingFile(info.id.intValue());
                i--;
                anyRemoved = true;
                totalBytes -= info.size;
            }
        }
        for (int i = 0; i < fileEntries.size(); i++) {
            FileViewModel entry = fileEntries.get(i);
            FileInfo info = fileInfos.get(i);
            if(idOffset > 0){
                info.id = (long) (idOffset + i);
                entry.id = idOffset + i;
            }else{
                info.id = (long) i;
                entry.id = i;
            }
        }
        sender.files = fileEntries;
        if (anyRemoved) {
            // RemovedFilesTask receives only the infos dropped in this pass, and it is posted only
            // if the pass dropped any.
            handler.post(new RemovedFilesTask(this, finishedFiles));
        }
    }

    /**
     * Listeners are called from a snapshot, so a listener that adds or removes listeners while
     * being called does not disturb the loop.
     */
    public final List<TransferListener> copyListeners() {
        return new ArrayList<>(listeners);
    }

    public final void releaseTransports() {
        for (TransportTask transport : finishedTransports) {
            transport.stop();
        }
        finishedTransports.clear();
    }

    /**
     * A second call does nothing until stop() clears started. Without a hello, the sender is
     * configured and submitted, and it reports ready only if files are queued. Any pending loader
     * is also marked cancelled. After a hello, the list is pruned for the peer's protocol and the
     * controller is marked ready.
     */
    @SuppressWarnings("WeakerAccess")
    public void start() {
        if (started) {
            DebugLog.debug("FileSender already started.");
            return;
        }
        DebugLog.debug("FileSender start." + helloReceived);
        started = true;
        if (!helloReceived) {
            sender.deviceName = deviceName;
            sender.userAgent = getUserAgent();
            sender.closed = false;
            sender.taskKey = taskKey;
            sender.port = port;
            sender.controller.ready = !fileEntries.isEmpty();
            sender.controller.listSent = false;
            sender.executor.submit(sender);
            if (pendingLoader != null) {
                pendingLoader.cancelled = true;
                pendingLoader = null;
            }
        } else {
            removeFinishedFiles();
            sender.controller.ready = true;
        }
    }

    /**
     * At most one transport runs at a time, and it always targets the first pending file. The call
     * does nothing after a connection failure, while a transport is running, or when no files are
     * pending.
     */
    public final void startTransport() {
        DebugLog.debug("FileSender startTransport");
        if (failed) {
            return;
        }
        if (transport == null && !pendingFiles.isEmpty()) {
            int id = pendingFiles.get(0).id;
            transport = new TransportTask(executor, this, this);
            transport.peerUuid = peerUuid;
            transport.taskKey = taskKey;
            transport.port = port;
            transport.fileId = id;
            transport.reporter = this;
            transport.executor.submit(transport);
        }
    }

    /**
     * onTransferComplete fires at most once per batch. stopped blocks repeats until stop() resets
     * it.
     */
    public final void finishIfIdle() {
        if (stopped) {
            return;
        }
        if (pendingFiles.isEmpty()) {
            stopped = true;
            for (TransferListener l : copyListeners()) {
                l.onTransferComplete();
            }
        }
    }

    /**
     * The new id is the current entry count plus idOffset. With idOffset 5 and two entries, the id
     * is 7, and the entry lands at index 2, which is 7 - 5. The file joins pendingFiles and
     * totalBytes.
     */
    public void addFile(FileInfo info) {
        fileInfos.add(info);
        if(idOffset > 0){
            info.id = (long) fileEntries.size() + idOffset;
        }else{
            info.id = (long) fileEntries.size();
        }
        FileViewModel entry = new FileViewModel();
        entry.fileType = info.fileType;
        entry.path = info.filePath;
        entry.size = info.size;
        entry.id = info.id.intValue();
        entry.name = info.name;
        entry.suffix = info.packageName;
        entry.fileImageUrl = info.imageUrlPath;
        fileEntries.add(entry);
        pendingFiles.add(entry);
        totalBytes += info.size;
    }
    public void notifyFileStarted(final int fileId) {
        for (TransferListener l:copyListeners()){
            l.onFileStart(fileId);
        }
    }
    /**
     * Removes only the first entry with the matching id.
     */
    public final void removePendingFile(int id){
        for (int j = 0; j < pendingFiles.size(); j++) {
            if (pendingFiles.get(j).id == id) {
                pendingFiles.remove(j);
                break;
            }
        }
    }
    /**
     * Ignored for ids that are already cancelled or failed, or while paused or failed. The full
     * size is added to transferredBytes, so the overall progress still reaches totalBytes. A
     * CancelMessage is queued on the sender, and the entry goes to state 4. If the cancelled file
     * is the one in flight, its transport is parked and stopped. startNext decides whether the
     * next pending file begins.
     */
    @SuppressWarnings("RedundantIfStatement")
    @Override
    public void cancelFile(final int id, boolean startNext) {
        if (isIdBlocked(id)) {
            return;
        }
        cancelledIds.put(id, true);
        FileViewModel pendingFileEntry = fileEntries.get(id - idOffset);
        transferredBytes += pendingFileEntry.size;
        removePendingFile(id);
        ControlMessage.CancelMessage message = new ControlMessage.CancelMessage();
        message.setId(id);
        sender.messageQueue.add(message);
        pendingFileEntry.state = 4;
        if (transport != null && transport.fileId == id) {
            finishedTransports.add(transport);
            transport.stop();
            transport = null;
        }
        if (startNext) {
            startTransport();
        }
        finishIfIdle();
    }

    /**
     * Runs on the handler. Clearing helloReceived makes the next start() submit the sender again.
     * While paused, nothing else changes. Otherwise the sender is marked failed, the running
     * transport is stopped, entries in state 0 or 1 move to state 3, and listeners and a toast
     * report the lost connection.
     */
    @Override
    public void onConnectionError(final String tag, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                helloReceived = false;
                if (paused) {
                    return;
                }
                failed = true;
                if (transport != null) {
                    transport.stop();
                    transport = null;
                }
                for (FileViewModel f : fileEntries) {
                    if (f.state == 1 || f.state == 0) {
                        f.state = 3;
                    }
                }
                for (TransferListener l : copyListeners()) {
                    l.onConnectionLost(e);
                }
                Application application = AppContext.context;
                TransferUtils.showToast(application, application.getString(StringResources.transfer_unconnection));
            }
        });
    }

    @Override
    public void onUserInfo(ControlMessage.UserInfoMessage msg) {
        peerName = msg.getName();
    }

    /**
     * Ends the current batch and keeps the connection: the running transport stops, nothing is
     * pending, and the next start() sends a new file list.
     */
    public void stop() {
        // The flags are reset as well, so a later start() and finishIfIdle() act again. Tracking
        // maps are cleared so stale ids from this batch cannot reappear.
        started = false;
        stopped = false;
        failed = false;
        paused = false;
        if (transport != null) {
            transport.stop();
            transport = null;
        }
        releaseTransports();
        pendingFiles.clear();
        cancelledIds.clear();
        fileInfos.clear();
        fileEntries.clear();
        totalBytes = 0;
        transferredBytes = 0;
        pendingRequests.trackers.clear();
        fileProgress.progress.clear();
        sender.controller.ready = false;
        sender.controller.listSent = false;
    }

    /**
     * The offset seeds both the speed record and the stored progress, so a resumed file counts
     * from where it restarts.
     */
    @Override
    public void onTransportStarted(final int id, final long offset) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isIdBlocked(id)) {
                    return;
                }
                pendingRequests.trackers.put(id, new SpeedRecord(offset));
                fileProgress.progress.put(id, offset);
                fileEntries.get(id - idOffset).state = 1;
                notifyFileStarted(id);
            }
        });
    }

    /**
     * Progress is handed to the handler thread, where FileProgressTask runs with this sender.
     */
    @Override
    public void onTransportProgress(int id, long offset, long size) {
        handler.post(new FileProgressTask(this, id, offset, size));
    }

    /**
     * The file counts as moved in full (skipped: the receiver already had it); the next pending
     * file starts.
     */
    @Override
    public void onTransportFinished(final int id, final boolean skipped) {
        // Tracking entries are removed before the blocked check, so a cancelled or failed id
        // leaves no stale record. The finished transport is parked, not stopped, and
        // releaseTransports() stops it later. Listeners hear onFileSkipped or onFileFinish, and
        // then the next pending file is started.
        handler.post(new Runnable() {
            @Override
            public void run() {
                pendingRequests.trackers.remove(id);
                fileProgress.progress.remove(id);
                if (isIdBlocked(id)) {
                    return;
                }
                FileViewModel entry = fileEntries.get(id - idOffset);
                entry.state = 2;
                entry.progress = entry.size;
                transferredBytes += entry.size;
                removePendingFile(id);
                if (transport != null && transport.fileId == id) {
                    finishedTransports.add(transport);
                    transport = null;
                }
                for (TransferListener l : copyListeners()) {
                    if (skipped) {
                        l.onFileSkipped(id);
                    } else {
                        l.onFileFinish(id);
                    }
                }
                startTransport();
                finishIfIdle();
            }
        });
    }

    /**
     * Records the peer's identity and protocol version, then prunes the file list by that version.
     */
    @Override
    public void onHello(ControlMessage.HelloMessage msg) {
        peerUuid = msg.getUuid();
        protocolVersion = msg.getVersion();
        helloReceived = true;
        removeFinishedFiles();
    }

    /**
     * Marking the id in cancelledIds makes any later callbacks for this file return early. The
     * failed file still adds its full size to transferredBytes, so the total progress can
     * complete.
     */
    @Override
    public void onFileError(String tag, final int id, final Throwable error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                pendingRequests.trackers.remove(id);
                fileProgress.progress.remove(id);
                if (isIdBlocked(id)) {
                    return;
                }
                cancelledIds.put(id, true);

                FileViewModel fileViewModel = fileEntries.get(id-idOffset);
                fileViewModel.state = 3;
                removePendingFile(id);
                if (transport != null && transport.fileId == id) {
                    transport = null;
                }
                startTransport();
                transferredBytes += fileEntries.get(id - idOffset).size;
                for (TransferListener l : copyListeners()) {
                    l.onFileError(id, error);
                }
                finishIfIdle();
            }
        });
    }

    /**
     * Reads the current length on disk, not the size recorded when the file was added.
     */
    @Override
    public long getFileSize(int id) {
        String path = fileEntries.get(id - idOffset).path;
        return new File(path).length();
    }

    /**
     * A zero offset opens the whole file. Any other offset opens a FileRangeStream that starts
     * there, for a resumed transfer. Checked exceptions pass through sneakyThrow undeclared.
     */
    @Override
    public InputStream openFileStream(int id, long offset) {
        try {
            if (offset == 0) {
                 return new FileInputStream(fileEntries.get(id - idOffset).path);
            }

            return new FileRangeStream(fileEntries.get(id - idOffset).path, offset);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public byte[] getThumbnail(int protocolVersion, int id) {
        if(protocolVersion == 1){
            return null;
        }
        Bitmap b;
        FileViewModel entry = fileEntries.get(id - idOffset);
        if (entry.fileType == 1) {
            b = FileUtils.getApkIcon(AppContext.context, entry.path);
        }else if(!TextUtils.isEmpty(entry.fileImageUrl)){
            b = ImageLoader.getInstance().loadImageSync(entry.fileImageUrl,getDisplayOptions());
        } else {
            b = ImageLoader.getInstance().loadImageSync("file://" + entry.path, getDisplayOptions());
        }
        if (b == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception propagates unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler
        // sees the branch end.
        throw (T) thrown;
    }
}
