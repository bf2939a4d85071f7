package unnamed;

/**
 * Finishes a LoadTask; throws a NullPointerException when the task has no result.
 */
public class LoadRunnable implements Runnable {
    public final LoadTask owner;
    public LoadRunnable(LoadTask loadTask) {
        owner = loadTask;
    }

    @Override
    public void run() {
        LoadTask task = this.owner;
        LoadResult result = task.result;
        String url = task.uri;
        // The target is completed before the null check, so completion happens even when no result
        // exists.
        task.target.complete();
        if (result == null) {
            // Throwing null raises a NullPointerException.
            throw null;
        }
    }
}
