package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared background executor for AsyncTasks and blocking work: a cached pool of daemon
 * threads, created on first use.
 */
public class ExecutorPool {
    public static ExecutorService executor;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), r -> {
                        Thread t = new Thread(r, "app-pool");
                        t.setDaemon(true);
                        return t;
                    });
        }
        return executor;
    }
}
