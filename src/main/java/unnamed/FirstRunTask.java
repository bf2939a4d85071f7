package unnamed;

/**
 * Runs FirstRunManager's first-run work off the main thread.
 */
public class FirstRunTask implements Runnable {

    public final FirstRunManager manager;

    public FirstRunTask(FirstRunManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.onFirstRun();
    }
}
