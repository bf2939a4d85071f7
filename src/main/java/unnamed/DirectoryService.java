package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.torvonex.media.directory.ImmutableMediaDirectory;
import com.torvonex.media.directory.MediaDirectory;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Owns the app's {@link MediaDirectory}. Changes come as {@link DirectoryTask}s run one at a
 * time on a worker thread under the directory's lock; when a task reports a change, the
 * listeners are told on the main thread. Lists read the directory through {@link #get()}.
 */
public final class DirectoryService {

    /** A change to the directory. */
    public interface DirectoryTask {
        void apply(TaskContext ctx, MediaDirectory dir, Message msg);
    }

    /** What a task may tell the service while it runs. */
    public static class TaskContext {
    }

    /** The context tasks get: they set {@link #changed} when the directory changed. */
    public static class TaskResult extends TaskContext {
        public boolean changed;
    }

    /** Told on the main thread after the directory changed. */
    public interface Listener {
        void onMediaDirectoryChanged();
    }

    public final MediaDirectory directory = new MediaDirectory();
    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The directory as lists read it. */
    public ImmutableMediaDirectory get() {
        return new ImmutableMediaDirectory(directory);
    }

    /** Runs task on the worker thread. */
    public void submit(final DirectoryTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runTask(task);
            }
        });
    }

    /** Runs task on the calling thread. */
    public void runTask(DirectoryTask task) {
        TaskResult result = new TaskResult();
        Message msg = Message.obtain();
        try {
            synchronized (directory) {
                task.apply(result, directory, msg);
            }
        } catch (RuntimeException e) {
            Log.e("MX.DirectoryService", "Task " + task + " failed.", e);
        } finally {
            msg.recycle();
        }
        if (result.changed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Listener listener : listeners) {
                        listener.onMediaDirectoryChanged();
                    }
                }
            });
        }
    }
}
