package unnamed;

/**
 * What a private-file row asks of its list: selection and the action mode.
 */
public interface PrivateFolderCallbacks {
    boolean dismissActionMode();

    boolean toggleSelection(PrivateFileEntry item);
}
