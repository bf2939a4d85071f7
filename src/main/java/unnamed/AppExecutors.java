package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * The app's executors: background work runs on the shared pool.
 */
public final class AppExecutors {
    public static final ExecutorService background = ExecutorPool.getExecutor();

    private AppExecutors() {
    }
}
