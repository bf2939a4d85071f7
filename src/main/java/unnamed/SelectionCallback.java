package unnamed;

/**
 * The add-files screen whose selection a file row's check box changes (MediaAdapter).
 */
public interface SelectionCallback<T> {
}
