package unnamed;

/**
 * Told when a task starts and when it ends; rejected when the user refused it.
 */
public interface TaskListener {
    void start();

    void end(boolean rejected);
}
