/*
 * Coordinates the receiving side of a file transfer. A FileReceiverServer runs on this object's
 * cached thread pool and calls back into it, while this object keeps per-file bookkeeping (file
 * cells by id, running receive tasks, done ids and done bytes) and passes events on to registered
 * TransferListeners. Task registration, failure handling and completion checks are posted to a
 * main-looper Handler, so they run one after another on the UI thread. start clears the stop flags
 * and submits the server to the executor; stop sets them, shuts the server down and closes its
 * listening socket. The transfer counts as finished when every file cell id has been marked in
 * doneIds.
 */
package com.torvonex.videoplayer.mxtransfer.core.next;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import unnamed.AppContext;
import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.BroadcastSender;
import unnamed.FileReceiverServer;
import unnamed.FileUtils;
import unnamed.ReceiveCallback;
import unnamed.ReceiveTask;
import unnamed.FileProgress;
import unnamed.SaveNameResolver;
import unnamed.Strings;
import unnamed.TransferSpeedTracker;
import unnamed.TransferUtils;
import unnamed.UserAgentProvider;
import okio.BufferedSink;
import okio.Okio;

/**
 * receive files controller
 * bridge with {@link FileReceiverServer}
 */
public class FileReceiver implements ReceiveTask.Listener, FileReceiverServer.ReceiverHost, UserAgentProvider, ReceiveCallback {
    /**
     * Process-wide instance, created on the first getInstance call.
     */
    public static FileReceiver instance;
    public static FileReceiver getInstance() {
        if (instance == null) {
            instance = new FileReceiver();
        }
        return instance;
    }
    @Override
    public String getUserAgent() {
        return AppUtils.getUuid(AppContext.context);
    }
    /**
     * Transfer events for UI or other observers. Dispatch in this class goes through
     * copyListeners, and the events fired here run either on the thread calling stop or on the
     * main-looper handler.
     */
    public interface TransferListener {
        void onSessionUpdate(String sessionName);
        void onFileListReceived(List<ReceiverFileInfo> fileInfos);
        void onAllFilesDone();
        void onStopped();
        void onError(Exception e);
        void onFatalError(Throwable e);
        void onStatus(String status);

        void onTotalProgress(long total, long done, long skipped);
        void onFileCancelledBySender(int id);
        void onFileProgress(int id, long total, long done);
        void onFileReady(int id);
        void onServerListening(int port);
        void onFileAlreadyPresent(int id);
        void onFileFinished(int id);
        void onFileFailed(int id, Throwable t);
        void onFileTransferred(int id, long transferred, long total);
    }
    public FileReceiverServer controller;
    public String sessionName;
    public List<TransferListener> listeners = new ArrayList<>();
    public ArrayList<ReceiverFileInfo> fileInfos;
    /**
     * Sender's file cells keyed by id. prepareFile reads a cell without a null check, so the cell
     * for an id must be present before a task for that id is prepared.
     */
    public SparseArray<ControlMessage.FileListMessage.FileCell> fileCellsById = new SparseArray<>();
    /**
     * Running receive tasks, registered on the handler thread by prepareFile and looked up by
     * cancelFile to stop a running transfer.
     */
    public SparseArray<ReceiveTask> tasksById = new SparseArray<>();
    public static class FileNameIllegalException extends RuntimeException {
        public FileNameIllegalException(String message) {
            super(message);
        }
    }
    /**
     * Linear search by id. Returns null before any list has arrived or when no entry matches.
     */
    public final ReceiverFileInfo findFileInfo(int fileId) {
        if (fileInfos == null) {
            return null;
        }
        for (ReceiverFileInfo info : fileInfos) {
            if (fileId == info.getId()) {
                return info;
            }
        }
        return null;
    }
    /**
     * Returns true only for a non-empty name containing "./", which matches "./x" and "a/../b"
     * alike; such names are logged. A null or empty name returns false.
     */
    public final boolean rejectIllegalName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (name.contains("./")) {
            Analytics.logException(new FileNameIllegalException(name));
            return true;
        }
        return false;
    }
    public boolean connected;
    public boolean closed;
    /**
     * Volatile so that a stop set on one thread is seen by isIgnored on the others.
     */
    public volatile boolean stopped;
    public boolean finished;
    public String deviceId;
    public String sessionKey;
    public String hostAddress;
    /**
     * Broadcaster that stop signals through stopRequested and then drops.
     */
    public BroadcastSender server;
    /**
     * Once the receiver is closed or stopped, every file id counts as ignored; otherwise only ids
     * already in doneIds are ignored.
     */
    public final boolean isIgnored(int fileId) {
        return closed || stopped || doneIds.get(fileId, false);
    }

    /**
     * Returning early for ignored ids keeps a file's size from being added to doneBytes twice.
     * The cancel is queued to the server, and the completion check is posted to the handler.
     */
    public void cancelFile(int fileId) {
        if (isIgnored(fileId)) {
            return;
        }
        ReceiverFileInfo fileInfo = findFileInfo(fileId);
        if (fileInfo != null) {
            // Cancelled files get state 4; onFileError uses 3 for failures.
            fileInfo.state = 4;
        }
        // Marked before the bytes are counted, so a second cancel for this id returns at
        // isIgnored.
        doneIds.put(fileId, true);
        if (getFileCell(fileId) != null) {
            // The full size is counted however much had arrived, e.g. a 5 MB file cancelled after
            // 1 MB adds 5 MB.
            doneBytes += getFileCell(fileId).getSize();
        }
        ReceiveTask task = tasksById.get(fileId);
        if (task != null) {
            task.cancel();
        }
        ControlMessage.CancelMessage message = new ControlMessage.CancelMessage();
        message.setId(fileId);
        controller.cancelQueue.add(message);
        handler.post(new Runnable() {
            @Override
            public void run() {
                checkCompletion(FileReceiver.this);
            }
        });
    }
    /**
     * Main-looper handler, so the Runnables posted by cancelFile, prepareFile and onFileError run
     * on the UI thread in the order they were posted.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ids of files that are over; an id never put here reads as false.
     */
    public SparseBooleanArray doneIds = new SparseBooleanArray();
    public List<ControlMessage.FileListMessage.FileCell> fileCells;
    public TransferSpeedTracker speedTracker = new TransferSpeedTracker();
    public FileProgress fileProgress = new FileProgress();
    /**
     * Sum of full sizes of files that are over, each counted once thanks to the isIgnored checks.
     */
    public long doneBytes;
    public long totalSize;
    /**
     * Creates parent directories and replaces the file's content with the bytes. A null or empty
     * array leaves the file untouched, and any write error is only printed.
     */
    public static void writeBytes(File file, byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        try {
            file.getParentFile().mkdirs();
            BufferedSink sink = Okio.buffer(Okio.sink(file));
            try {
                sink.write(bytes);
                sink.flush();
            } finally {
                sink.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Snapshot of the list, so a listener may add or remove listeners while being notified.
     */
    public static List<TransferListener> copyListeners(FileReceiver receiver) {
        return new ArrayList<>(receiver.listeners);
    }
    public final ControlMessage.FileListMessage.FileCell getFileCell(int fileId) {
        return fileCellsById.get(fileId);
    }
    /**
     * doneIds marks every file that is over, whether completed, cancelled or failed. The finished flag
     * makes onAllFilesDone fire at most once. An empty fileCells list finishes on the first call.
     */
    public static void checkCompletion(FileReceiver receiver) {
        // A null fileCells means no list has arrived yet, so nothing can be complete.
        if (receiver.finished || receiver.fileCells == null) {
            return;
        }
        // finished only once every file has been marked
        for (ControlMessage.FileListMessage.FileCell fileCell : receiver.fileCells) {
            // SparseBooleanArray.get returns false for ids never marked.
            if (!receiver.doneIds.get(fileCell.getId())) {
                return;
            }
        }
        receiver.finished = true;
        for (TransferListener listener : copyListeners(receiver)) {
            listener.onAllFilesDone();
        }
    }
    /**
     * Works out where a file is saved: the directory comes from the cell's type and the name from
     * SaveNameResolver using the cell's hash and name, so the incoming name argument is
     * overwritten.
     */
    public void prepareFile(final ReceiveTask task, String name, final int fileId) {
        ControlMessage.FileListMessage.FileCell fileCell = fileCellsById.get(fileId);
        String dir = FileUtils.getShareDirectory(fileCell.getType());
        String hash = fileCell.getHash();
        String original = fileCell.getName();
        name = SaveNameResolver.getInstance().getSaveName(dir, hash, original);
        // Type 1 files get ".apk" appended when the name has no ".apk" anywhere, e.g. "game"
        // becomes "game.apk" while "x.apk.bak" stays as is.
        if (fileCell.getType() == 1 && !name.contains(".apk")) {
            name = Strings.concat(name, ".apk");
        }
        File target = new File(dir, name);
        // A resolved name that lands outside dir, such as "../x", is logged and the exception is
        // thrown to the caller, so no target is set.
        if (!isInsideDirectory(dir, target)) {
            FileNameIllegalException e = new FileNameIllegalException(name);
            Analytics.logException(e);
            throw e;
        }
        // The task's fields are set on the calling thread before the task is registered on the
        // handler thread.
        task.targetFile = target;
        task.hash = hash;
        task.name = name;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // If the file was cancelled or the receiver stopped between preparing and this
                // post, the task is cancelled instead of registered.
                if (isIgnored(fileId)) {
                    task.cancel();
                    return;
                }
                tasksById.put(fileId, task);
            }
        });
    }
    /**
     * Tracker and retry state are dropped even for ignored ids, so no stale entries remain. Only
     * then is the file marked state 3, counted in doneBytes and reported.
     */
    public void onFileError(final String action, final int fileId, final Throwable t) {
        t.printStackTrace();
        handler.post(new Runnable() {
            @Override
            public void run() {
                speedTracker.trackers.remove(fileId);
                fileProgress.progress.remove(fileId);
                if (isIgnored(fileId)) {
                    return;
                }
                ReceiverFileInfo fileInfo = findFileInfo(fileId);
                if (fileInfo != null) {
                    fileInfo.state = 3;
                }
                doneIds.put(fileId, true);
                // Same full-size accounting as cancelFile.
                if (findFileCell(FileReceiver.this, fileId) != null) {
                    doneBytes += findFileCell(FileReceiver.this, fileId).getSize();
                }
                for (TransferListener listener : copyListeners(FileReceiver.this)) {
                    listener.onFileFailed(fileId, t);
                }
                checkCompletion(FileReceiver.this);
            }
        });
    }
    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. The trailing
     * separator keeps "/s/share2/x" from matching the base "/s/share". An IOException during
     * canonicalization counts as outside.
     */
    private static boolean isInsideDirectory(String dir, File file) {
        try {
            String base = new File(dir, ".").getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
    public static ControlMessage.FileListMessage.FileCell findFileCell(FileReceiver receiver, int fileId) {
        return receiver.fileCellsById.get(fileId);
    }
    /**
     * Unbounded cached pool whose threads run at maximum priority. It runs the server and is also
     * handed to the server in the constructor.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setPriority(Thread.MAX_PRIORITY);
            return thread;
        }
    });
    /**
     * Starts listening for senders on the first free port from port to port + 9; once bound,
     * the port is announced by broadcast (ReceiverStartedTask).
     */
    public void start(int port) {
        // Clearing both flags stops isIgnored from treating every id as ignored after a restart.
        // doneIds and finished are not reset here, so ids marked in an earlier run still read as
        // done.
        stopped = false;
        closed = false;
        controller.stopped = false;
        controller.port = port;
        executor.submit(controller);
    }

    /**
     * Stops listening, announcing and the control connection; listeners hear onStopped.
     */
    public void stop() {
        // Set first so isIgnored is true for every id, and handler Runnables that run afterwards
        // return without counting or reporting.
        stopped = true;
        controller.stopped = true;
        controller.stopController();
        if (server != null) {
            server.stopRequested = true;
            server = null;
        }
        try {
            if (controller.serverSocket != null) {
                controller.serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (TransferListener listener : copyListeners(this)) {
            listener.onStopped();
        }
    }

    public FileReceiver() {
        // The executor already exists here because field initializers run before the constructor
        // body. This object is passed four times, matching the four interfaces the class
        // implements.
        controller = new FileReceiverServer(executor, this, this, this, this);
        deviceId = TransferUtils.getDeviceName();
    }
}
