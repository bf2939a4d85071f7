package unnamed;

/**
 * The activity around the saved-status grid, told when the grid becomes empty or its selection
 * changes.
 */
public interface DownloadHost {

    void onEmptyChanged(boolean empty);

    /** The selection changed; notify is true when it changed because files were removed. */
    void updateSelection(boolean notify);
}
