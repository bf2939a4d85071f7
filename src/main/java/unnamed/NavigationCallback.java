package unnamed;

/**
 * Moves between the directory list and one directory's files on the add-files screen.
 */
public interface NavigationCallback {
    void openDirectory(String path);

    /** Back to the directory list; false when it is already showing. */
    boolean onBackPressed();
}
