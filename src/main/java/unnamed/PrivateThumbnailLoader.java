package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnail loader of the private folder list: shapes thumbnails with its {@link ThumbShaper} on its worker
 * pool and answers on handler's thread. The owner cancels the pending task and shuts the pool down when it
 * goes away.
 */
public class PrivateThumbnailLoader {
    public final Context context;
    public final ThumbShaper thumbShaper;
    public final Handler handler;
    /** The last task handed to the pool, or null. */
    public LoadTask pendingTask;
    /** Made on first use. */
    public WorkerPool workerPool;

    public PrivateThumbnailLoader(Context context, ThumbShaper thumbShaper, Handler handler) {
        this.context = context;
        this.thumbShaper = thumbShaper;
        this.handler = handler;
    }

    /** Runs work on the pool; the previous pending task is cancelled. */
    public void submit(Runnable work) {
        if (pendingTask != null) {
            pendingTask.cancel();
        }
        if (workerPool == null) {
            workerPool = new WorkerPool();
        }
        pendingTask = new LoadTask(work);
        workerPool.executor.execute(pendingTask);
    }

    /** A piece of work that does nothing once cancelled. */
    public static class LoadTask implements Runnable {
        public final Runnable work;
        public volatile boolean cancelled;

        public LoadTask(Runnable work) {
            this.work = work;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            if (!cancelled) {
                work.run();
            }
        }
    }

    /** One background thread for the loads. */
    public static class WorkerPool {
        public final ExecutorService executor = Executors.newSingleThreadExecutor();

        /** Stops taking work; now also interrupts the running one. */
        public void shutdown(boolean now) {
            if (now) {
                executor.shutdownNow();
            } else {
                executor.shutdown();
            }
        }
    }
}
