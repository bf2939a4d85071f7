package unnamed;

/**
 * Clicks on SMB list rows: servers (open, action) and entries (open, play).
 */
public interface EntryListener<T> {
    /** A row at position was tapped; item is the row's entry (or entry array). */
    default void onItemClick(int position, Object item, int extra) {}

    /** An entry is to be opened. */
    default void onEntryClick(Object entry) {}

    /** A row's action button (viewId) was tapped; action 2 is "edit". */
    default void onItemAction(int viewId, Object item, int action) {}

    /** A saved server row was tapped. */
    default void onServerClicked(Object server) {}
}
