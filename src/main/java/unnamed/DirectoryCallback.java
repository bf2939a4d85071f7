package unnamed;

/**
 * The add-files screen that a directory row opens when tapped (DirectoryItemBinder).
 */
public interface DirectoryCallback<T> {
}
