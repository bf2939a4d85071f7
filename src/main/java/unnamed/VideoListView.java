package unnamed;

/**
 * The private-folder list as its presenter sees it.
 */
public interface VideoListView {
    /** The selection changed; the argument is the action mode or the selected items. */
    void updateSelectionState(Object o);
}
