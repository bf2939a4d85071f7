/*
 * Keeps the app's media directory model in step with storage. File-system events arrive through
 * the FileWatcher.Listener callbacks and MediaStore changes arrive through storeObserver, and both
 * end in requestScan or scheduleScan. requestScan and scanPath turn a changed path into a
 * RenewTask on L.directoryService, which adds, refreshes or removes entries in
 * MediaDirectory.files. Full rescans run only while ActivityMediaList is active: otherwise
 * deferred is set and onActivityChanged runs the scan later, and dirty holds it back until the
 * posted MediaStoreObserver run. setObserving starts and stops all watching, following
 * ActivityTracker.isForeground().
 */
package unnamed;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.torvonex.io.Files;
import com.torvonex.media.MediaExtensions;
import com.torvonex.media.MediaScanner;
import com.torvonex.media.directory.MediaDirectory;
import com.torvonex.media.directory.MediaFile;
import com.torvonex.videoplayer.L;
import com.torvonex.videoplayer.pro.ActivityMediaList;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MediaObserver extends FileWatcher
 implements ActivityTracker.ActivityListener, FileWatcher.Listener, AnalyticsPrefs.PreferenceListener {
    /**
     * Bits for the flags stored in pendingScans; dispatchScan reads SCAN_REFRESH only when
     * SCAN_DIRECTORY is also set.
     */
    private static final int SCAN_DIRECTORY = 0x1;
    private static final int SCAN_REFRESH = 0x2;

    public final ContentObserver storeObserver = new MediaStoreObserver();

    /**
     * observing tracks whether the content observer and folder watches are registered; deferred
     * marks a rescan waiting for ActivityMediaList; dirty is true from a MediaStore notification
     * until its posted run executes.
     */
    public boolean observing, deferred, dirty;

    /**
     * Registers this object for activity changes, for its own watch events and for preference
     * changes.
     */
    public MediaObserver() {
        ActivityTracker.addListener(this);
        listeners.add(this);
        AppContext.prefs.registerListener(this);
    }

    @Override
    public void onSettingChanged(AnalyticsPrefs analyticsPrefs, String key) {
        // Only these three keys trigger a rescan; the case labels fall through to one call, and
        // any other key is ignored.
        switch (key) {
            case "respect_nomedia":
            case "show_hidden":
            case "video_scan_roots.2":
               scheduleScan();
        }
    }

    @Override
    public void onDeleted(FileWatcher watcher, String path) {
        // directoryHint true sends the path to renewDirectory without the directory or extension
        // test, so RenewTask sees the deletion even when the path's type can no longer be read.
        requestScan(path, false, true);
    }

    @Override
    public void onContentChanged(FileWatcher watcher, String path) {
        requestScan(path, false, false);
    }

    @Override
    public void onMovedFrom(FileWatcher watcher, String path) {
        // Handled like a deletion, since the source path is gone from this location.
        requestScan(path, false, true);
    }

    @Override
    public void onSelfDeleted(FileWatcher watcher, String path) {
        requestScan(path, false, false);
    }

    @Override
    public void onMovedTo(FileWatcher watcher, String path) {
        // The destination is scanned with refresh set, which RenewTask passes to addWatchedFile
        // when the path is a directory.
        requestScan(path, true, false);
    }

    /**
     * If path has a batched scan pending, that entry is dropped and the path is scanned below with
     * the caller's flags instead. When the entry is a ScanRequest, its second path is also taken
     * out of the batch and dispatched now with that path's own flags. The delayed runnable is
     * cancelled once the batch is empty.
     */
    public final void requestScan(String path, boolean refresh, boolean directoryHint) {
        if (pendingScans != null) {
            // Example: the batch holds "/a" mapped to ScanRequest("/b", 3) and "/b" mapped to 1;
            // requestScan("/a", ...) removes both, dispatches "/b" with flags 1, then scans "/a".
            Object value = pendingScans.remove(path);
            if (value != null) {
                if (value instanceof ScanRequest) {
                    ScanRequest req = (ScanRequest) value;
                    String rename = req.path;
                    value = pendingScans.remove(rename);
                    if (value != null) {
                        int flags = (value instanceof ScanRequest) ?
                         ((ScanRequest) value).flags :
                         ((Integer) value);
                        dispatchScan(rename, flags);
                    }
                }
                if (pendingScans.isEmpty())
                    handler.removeCallbacks(pendingRunnable);
            }
        }
        scanPath(path, refresh, directoryHint);
    }

    /**
     * Rescans run only while ActivityMediaList is active. Otherwise the rescan waits until that
     * activity reaches event type 1.
     */
    public void scheduleScan() {
        if (ActivityTracker.isActive(ActivityMediaList.class))
            runDeferredScan();
        else
            deferred = true;
    }

    @Override
    public void onSelfMoved(FileWatcher watcher, String path) {
        requestScan(path, false, false);
    }

    /**
     * Records the operation name in OperationTrace before queuing; the scan itself happens when
     * the service applies the RenewTask.
     */
    public void renewDirectory(String relPath, boolean refresh) {
        OperationTrace.lastOperation = "renewDirectoryService";
        L.directoryService.submit(new RenewTask(relPath, refresh));
    }

    /**
     * Directories, and files whose extension is a key of extensionFlags, are renewed; a null
     * extension counts as non-media and is skipped.
     */
    public final void scanPath(String relPath, boolean refresh, boolean directoryHint) {
        boolean directory = directoryHint || Files.isDirectory2(relPath);
        if (directory) {
            renewDirectory(relPath, refresh);
        } else {
            // The instance is closed in finally, so it is released even if the lookup throws.
            MediaExtensions mediaExtensions = MediaExtensions.acquire();
            boolean isMedia;
            try {
                String extension = Files.getExtension(relPath);
                isMedia = extension != null && mediaExtensions.extensionFlags.containsKey(extension);
            } finally {
                mediaExtensions.close();
            }
            if (isMedia)
                renewDirectory(relPath, refresh);
        }
        // Apart from the renew, a change to the watch root itself, or to a direct child whose
        // extension passes PathUtils.indexOf, clears the PendingScan cache and refreshes it.
        File root = AppConfig.watchRoot;
        if (root != null) {
            boolean rootScan = false;
            if (directory) {
                rootScan = relPath.equals(root.getPath());
            } else if (Files.isDirectChild(relPath, root.getPath())) {
                String extension = Files.getExtension(relPath);
                if (extension != null)
                    rootScan = PathUtils.indexOf(extension, 0) >= 0;
            }
            if (rootScan) {
                PendingScan pendingScan = PendingScan.getInstance(false);
                if (pendingScan != null) {
                    pendingScan.cache = null;
                    pendingScan.refresh();
                }
            }
        }
    }

    /**
     * Example: flags 3 scans as a directory with refresh, flags 1 as a directory without refresh,
     * and flags 0 or 2 as a plain path with refresh off.
     */
    public final void dispatchScan(String path, int flags) {
        if ((flags & SCAN_DIRECTORY) != 0)
            scanPath(path, (flags & SCAN_REFRESH) != 0, true);
        else
            scanPath(path, false, false);
    }

    public void scanFolder(String path) {
        super.startWatching(path, 4, false);
    }

    /**
     * While dirty, a MediaStoreObserver run is already posted and will call scheduleScan after
     * clearing dirty, so this returns and leaves deferred for that call. When observing, switching
     * off and on again unregisters everything and re-registers it, which resubmits enableTask;
     * otherwise all watches are stopped.
     */
    public final void runDeferredScan() {
        if (dirty)
            return;
        deferred = false;
        if (observing) {
            setObserving(false);
            setObserving(true);
        } else {
            super.stopAll();
        }
    }

    /**
     * Returns early when the state is unchanged, so repeated foreground events don't register
     * storeObserver twice.
     */
    public final void setObserving(boolean observe) {
        if (observing == observe)
            return;
        observing = observe;
        if (observe) {
            AppContext.resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, storeObserver);
            AppContext.resolver.registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, storeObserver);
            // One map is passed to every isWatchable call in this pass and is created anew each
            // time observing starts.
            HashMap<String, Boolean> databaseUriCache = new HashMap<String, Boolean>();
            for (Map.Entry<String, Integer> root : AppConfig.getScanRoots().entrySet()) {
                int flags = root.getValue();
                // Only scan roots whose flags have bit 1 set are watched, and only if isWatchable
                // accepts them; the watch root below is added whatever the flags.
                if ((flags & 1) != 0) {
                    String path = root.getKey();
                    if (MediaScanner.isWatchable(path, databaseUriCache))
                        scanFolder(path);
                }
            }
            File pipedRoot = AppConfig.watchRoot;
            if (pipedRoot != null)
                scanFolder(pipedRoot.getPath());
            OperationTrace.lastOperation = "enable";
            // enableTask moves every known file into pendingFiles and marks the directory for a
            // scan, so the model is rebuilt after watching resumes.
            L.directoryService.submit(enableTask);
        } else {
            AppContext.resolver.unregisterContentObserver(storeObserver);
            PendingScan pendingScan = PendingScan.getInstance(false);
            if (pendingScan != null) {
                pendingScan.cache = null;
                pendingScan.refresh();
            }
            super.stopAll();
        }
    }

    @Override
    public void onActivityChanged(Activity activity, int type) {
        // Types 1 and 16 re-evaluate observing; this runs before the deferred check, so for a
        // type-1 event on ActivityMediaList the deferred scan sees the updated observing state.
        if (type == 1 || type == 16)
            setObserving(ActivityTracker.isForeground());
        if (deferred && type == 1 && activity instanceof ActivityMediaList)
            runDeferredScan();
    }

    // Values are either the scan flags or a ScanRequest that carries a second path.
    public HashMap<String, Object> pendingScans;
    /**
     * Created together with pendingScans on the first postDelayedScan and reused after that.
     */
    public Runnable pendingRunnable;

    public static class ScanRequest {
        public final String path;
        public final int flags;

        public ScanRequest(String path, int flags) {
            this.path = path;
            this.flags = flags;
        }
    }

    /**
     * Debounces scans: each call cancels the queued runnable, adds or replaces the entry for
     * primaryPath and reposts it, so a burst of calls is dispatched once, 250 ms after the last.
     * With altPath the entry is a ScanRequest holding altPath and flags; otherwise it is the flags
     * alone as an Integer.
     */
    public void postDelayedScan(String primaryPath, int flags, String altPath) {
        if (pendingScans == null) {
             pendingScans = new HashMap<String, Object>();
             pendingRunnable = new Runnable() {
                 @Override
                 public void run() {
                     for (Map.Entry<String, Object> entry : pendingScans.entrySet()) {
                         String path = entry.getKey();
                         Object value = entry.getValue();
                         int flags = (value instanceof ScanRequest) ?
                          ((ScanRequest) value).flags :
                          ((Integer) value);
                         dispatchScan(path, flags);
                     }
                     // The map is cleared after the loop rather than during it, so the iteration
                     // isn't disturbed.
                     pendingScans.clear();
                 }
             };
        }
        if (pendingScans.size() != 0)
            handler.removeCallbacks(pendingRunnable);
        pendingScans.put(primaryPath, altPath != null ?
         new ScanRequest(altPath, flags) : Integer.valueOf(flags));
        handler.postDelayed(pendingRunnable, 250);
    }

    public final EnableTask enableTask = new EnableTask();

    /**
     * If pendingFiles already exists, the current files are merged into it with putAll,
     * overwriting equal keys; files is then emptied, needsScan is set and the result is flagged as
     * changed.
     */
    public static class EnableTask implements DirectoryService.DirectoryTask {
        @Override
        public void apply(DirectoryService.TaskContext ctx, MediaDirectory dir, Message msg) {
            if (dir.pendingFiles != null)
                dir.pendingFiles.putAll(dir.files);
            else
                dir.pendingFiles = new HashMap<String, MediaFile>(dir.files);
            dir.files.clear();
            dir.needsScan = true;
            ((DirectoryService.TaskResult) ctx).changed = true;
        }

        @Override
        public String toString() {
             return Strings.newBuilder("MediaObserver#Enable@").
              append(Integer.toHexString(hashCode())).toString();
        }
    }

    public static class RenewTask implements DirectoryService.DirectoryTask {
        public final String path;
        public final boolean refresh;

        public RenewTask(String path, boolean refresh) {
            this.path = path;
            this.refresh = refresh;
        }

        @Override
        public void apply(DirectoryService.TaskContext ctx, MediaDirectory dir, Message msg) {
            final String path = this.path;
            final boolean refresh = this.refresh;
            boolean update = false;
            long stat = Files.stat0Case(path);
            if (Files.isNonZero(stat)) {
                final boolean directory = Files.hasTypeTag4(stat);
                String pathKey = path;
                // Directory keys carry a trailing separator, so the lookup must use the same form.
                if (directory)
                    pathKey = MediaDirectory.addTrailingSeparator(path);
                MediaFile file = dir.files.get(pathKey);
                if (file != null) {
                    // The top four bits of the stat value equal 0x8.
                    final boolean typeFlag = (stat & 0xf000000000000000L) == Long.MIN_VALUE;
                    // A changed type flag means the entry no longer matches the path, so its state
                    // is reset and it is re-added as a watched directory or as media.
                    if (typeFlag != file.hasTypeFlag()) {
                        dir.refreshState(file);
                        if (directory)
                            dir.addWatchedFile(path, pathKey, refresh);
                        else
                            dir.addIfMedia(path, null);
                        update = true;
                    } else if (file.hasTypeFlag()) {
                        // With the flag still set, the entry keeps its state only when the scanner
                        // allows the path and it lies under a flagged scan root; otherwise its
                        // state is reset.
                        if (MediaScanner.isAllowed(path) && Files.isFlaggedPath(path, AppConfig.getScanRoots()))
                            file.refresh(file.state);
                        else
                            dir.refreshState(file);
                        update = true;
                    } else {
                        dir.refreshState(file);
                        update = true;
                    }
                } else {
                    if (directory) {
                        dir.addWatchedFile(path, pathKey, refresh);
                        update = true;
                    } else {
                        update = dir.addIfMedia(path, null);
                    }
                }
            } else {
                // A missing path can't be stat'ed as a file or a directory, so both the plain key
                // and the trailing-separator key are tried.
                MediaFile file = dir.files.get(path);
                if (file == null)
                    file = dir.files.get(MediaDirectory.addTrailingSeparator(path));
                if (file != null) {
                    if (file.isDirectory()) {
                        final String filePath = file.standardPath;
                        // Keys that start with filePath sort at or after it and sit next to each
                        // other, so the loop removes the entry and all its descendants and stops
                        // at the first key outside them; with filePath "/m/a/", keys "/m/a/" and
                        // "/m/a/x" are removed and "/m/b" ends the loop.
                        final Iterator<Map.Entry<String, MediaFile>> subTree =
                         dir.files.tailMap(filePath).entrySet().iterator();
                        while (subTree.hasNext() && subTree.next().getKey().startsWith(filePath))
                            subTree.remove();
                    } else {
                        dir.files.remove(file.standardPath);
                    }
                    update = true;
                }
            }
            if (update)
                ((DirectoryService.TaskResult) ctx).changed = true;
        }

        @Override
        public String toString() {
             return Strings.newBuilder("MediaObserver#Renew@").
              append(Integer.toHexString(hashCode())).toString();
        }
    }

    /**
     * Callbacks arrive on handler, the same handler its run is posted to.
     */
    public class MediaStoreObserver extends ContentObserver implements Runnable {
        public MediaStoreObserver() {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Removing before posting keeps at most one run queued, so a burst of notifications
            // leads to a single scheduleScan; dirty blocks runDeferredScan until that run
            // executes.
            handler.removeCallbacks(this);
            handler.post(this);
            dirty = true;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // The path comes straight from a file URI, or from the DATA column of the first row
            // for a media URI. A null column or a failed query means no scan. A missing URI or a
            // whole-collection URI goes through the batched rescan instead.
            if (uri == null) {
                onChange(selfChange);
                return;
            }
            String path = null;
            if (Files.isFileUri(uri)) {
                path = uri.getPath();
            } else if (UriUtils.isMediaUri(uri)) {
                String id = uri.getLastPathSegment();
                if (id == null || !TextUtils.isDigitsOnly(id)) {
                    onChange(selfChange);
                    return;
                }
                try {
                    Cursor cursor = AppContext.resolver.query(uri,
                     new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
                    if (cursor != null) {
                         try {
                             if (cursor.moveToFirst() && !cursor.isNull(0))
                                 path = cursor.getString(0);
                         } finally {
                             cursor.close();
                         }
                    }
                } catch (Exception e) {
                    Log.e("App.MediaUtils", "", e);
                }
            }
            // A path found either way is scanned at once, not batched; URIs that are neither file
            // nor media URIs are ignored.
            if (path != null)
                requestScan(path, false, false);
        }

        @Override
        public void run() {
            // dirty is cleared first, or runDeferredScan would return at once.
            dirty = false;
            scheduleScan();
        }
    }
}
