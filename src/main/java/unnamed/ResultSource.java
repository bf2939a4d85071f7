package unnamed;

/**
 * Gives results that callers wait for (ResultWaiter).
 */
public interface ResultSource {
}
