package unnamed;

import com.torvonex.videoplayer.L;
import com.torvonex.videoplayer.prr.R;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Moves videos into the private folder (lock) and back to where they came from (unlock). A locked
 * file gets a new name holding ".private" inside AppUtils.getPrivateDir(); the store
 * (AppUtils.getOriginalStore) maps that name to the original path.
 */
public class VideoFileManager {
    public static VideoFileManager instance;

    /** The running unlock, cleared by UnlockTaskListener when it ends. */
    public UnlockTask unlockTask;
    public LockTask lockTask;

    public static synchronized VideoFileManager getInstance() {
        if (instance == null) {
            instance = new VideoFileManager();
        }
        return instance;
    }

    /**
     * Locks the files in the background; callback.onResult gets the original paths that were
     * moved. Returns false when a lock is already running or there is nothing to lock.
     */
    public boolean lockFiles(List<String> filePaths, final Callback callback, String from) {
        if (lockTask != null || filePaths == null || filePaths.isEmpty()) {
            return false;
        }
        lockTask = new LockTask(this, callback);
        lockTask.executeOnExecutor(ExecutorPool.getExecutor(), new ArrayList<>(filePaths));
        Analytics.logEvent("fileLocked");
        return true;
    }

    /** After a lock: tells the user how many files went into the private folder. */
    public static void handleLocked(List<String> filePaths) {
        notifyResult(filePaths, R.plurals.successfully_add_to_private_folder);
    }

    /** A toast with the plural message for the number of files. */
    public static void notifyResult(List<String> filePaths, int pluralsId) {
        int count = filePaths == null ? 0 : filePaths.size();
        AppUtils.showToastGlobal(AppContext.context.getResources().getQuantityString(pluralsId, count, count), false);
    }

    /** Moves one file into the private folder; returns false when it could not be moved. */
    public static boolean lock(String path) throws IOException {
        File source = new File(path);
        if (!source.isFile() || AppUtils.isPrivateFile(path)) {
            return false;
        }
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot > 0 ? name.substring(dot) : "";
        // ".private" comes last, where AppUtils.isPrivateFile looks for it.
        String privateName = AppUtils.bytesToHex(AppUtils.md5(AppUtils.generateId().getBytes("utf-8")))
                + extension + ".private";
        File target = new File(AppUtils.getPrivateDir(), privateName);
        if (!move(source, target)) {
            return false;
        }
        AppUtils.getOriginalStore().put(privateName, source.getAbsolutePath());
        L.directoryService.submit(new MediaObserver.RenewTask(source.getAbsolutePath(), false));
        return true;
    }

    /**
     * Moves one private file back to its original path; a file now standing there keeps its place
     * and the returned file gets a numbered name. Returns false when the path is unknown.
     */
    public static boolean unlock(String privatePath) throws IOException {
        File source = new File(privatePath);
        KeyValueStore store = AppUtils.getOriginalStore();
        store.load();
        String original = null;
        for (Map.Entry<String, String> entry : store.entries.entrySet()) {
            if (entry.getKey().equals(source.getName())) {
                original = entry.getValue();
                break;
            }
        }
        if (TextUtils.isEmpty(original) || !source.isFile()) {
            return false;
        }
        File target = new File(original);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        String name = target.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; target.exists(); i++) {
            target = new File(parent, base + " (" + i + ")" + extension);
        }
        if (!move(source, target)) {
            return false;
        }
        store.remove(source.getName());
        L.directoryService.submit(new MediaObserver.RenewTask(target.getAbsolutePath(), false));
        return true;
    }

    /** Renames when both are on one file system, else copies and deletes. */
    public static boolean move(File source, File target) {
        if (source.renameTo(target)) {
            return true;
        }
        try {
            return AppUtils.moveFile(source, target);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Locks the given paths; delivers the original paths that were moved to callback.onResult. */
    public static class LockTask extends AsyncTask<List<String>, Void, List<String>> {
        public final VideoFileManager manager;
        public final Callback callback;

        public LockTask(VideoFileManager manager, Callback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public List<String> doInBackground(List<String>... lists) {
            List<String> locked = new ArrayList<>();
            for (String path : lists[0]) {
                try {
                    if (lock(path)) {
                        locked.add(path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return locked;
        }

        @Override
        public void onPostExecute(List<String> locked) {
            manager.lockTask = null;
            if (callback != null) {
                callback.onResult(locked);
            }
        }
    }

    /** Unlocks the given private paths; the listener gets the private paths that were moved back. */
    public static class UnlockTask extends AsyncTask<List<String>, Void, List<String>> {
        public final UnlockTaskListener listener;

        public UnlockTask(UnlockTaskListener listener) {
            this.listener = listener;
        }

        @Override
        public List<String> doInBackground(List<String>... lists) {
            List<String> unlocked = new ArrayList<>();
            for (String path : lists[0]) {
                try {
                    if (unlock(path)) {
                        unlocked.add(path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return unlocked;
        }

        @Override
        public void onPostExecute(List<String> unlocked) {
            if (listener != null) {
                listener.onUnlocked(unlocked);
            }
        }
    }
}
