package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saves statuses: copies each into the save folder on a worker thread, reports the progress to the
 * row that shows it, and when done sends the local broadcast
 * "...action_whats_app_status_file_download_finished" (or "..._failed") with the saved path.
 * Rows are told by the decoded file uri of their status.
 */
public class DownloadTracker {

    public static final String ACTION_FINISHED = "com.torvonex.videoplayeraction_whats_app_status_file_download_finished";
    public static final String ACTION_FAILED = "com.torvonex.videoplayeraction_whats_app_status_file_download_failed";

    private static DownloadTracker instance;

    public final Context context;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** The row shown for each status uri. */
    public final Map<String, ProgressCallback> callbacks = new HashMap<String, ProgressCallback>();
    /** The percent copied of each status being saved. */
    public final Map<String, Integer> running = new HashMap<String, Integer>();

    private DownloadTracker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DownloadTracker get(Context context) {
        if (instance == null) {
            instance = new DownloadTracker(context);
        }
        return instance;
    }

    public static String keyOf(File file) {
        return Uri.decode(Uri.fromFile(file).toString());
    }

    /** The row of callback now shows the status of uri; a save in progress is shown at once. */
    public void track(String uri, ProgressCallback callback) {
        callbacks.values().remove(callback);
        callbacks.put(uri, callback);
        Integer percent = running.get(uri);
        if (percent != null) {
            callback.onProgress(percent);
        }
    }

    public boolean isSaving(File file) {
        return running.containsKey(keyOf(file));
    }

    /** Copies file into the save folder, unless it is being saved already. */
    public void save(final DownloadedFile file) {
        final String key = keyOf(file);
        if (running.containsKey(key)) {
            return;
        }
        running.put(key, 0);
        file.status = DownloadedFile.STATUS_SAVING;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final File target = WhatsAppPaths.getSavedCopy(file);
                File temp = new File(target.getPath() + ".part");
                boolean ok = false;
                try {
                    target.getParentFile().mkdirs();
                    copy(file, temp, key);
                    ok = temp.renameTo(target);
                } catch (IOException e) {
                    android.util.Log.w("DownloadTracker", "save failed: " + file, e);
                } finally {
                    if (!ok) {
                        temp.delete();
                    }
                }
                final boolean saved = ok;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(file, key, target, saved);
                    }
                });
            }
        });
    }

    private void copy(File from, File to, final String key) throws IOException {
        long total = Math.max(1, from.length());
        long done = 0;
        int reported = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                final int percent = (int) (done * 100 / total);
                if (percent != reported) {
                    reported = percent;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress(key, percent);
                        }
                    });
                }
            }
        }
    }

    private void progress(String key, int percent) {
        if (!running.containsKey(key)) {
            return;
        }
        running.put(key, percent);
        ProgressCallback callback = callbacks.get(key);
        if (callback != null) {
            callback.onProgress(percent);
        }
    }

    private void finish(DownloadedFile file, String key, File target, boolean saved) {
        running.remove(key);
        file.status = saved ? DownloadedFile.STATUS_SAVED : DownloadedFile.STATUS_NOT_SAVED;
        ProgressCallback callback = callbacks.get(key);
        if (callback != null) {
            callback.onFinished(file.status);
        }
        Intent intent = new Intent(saved ? ACTION_FINISHED : ACTION_FAILED);
        intent.putExtra("path", target.getPath());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
