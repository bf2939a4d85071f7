package unnamed;

/**
 * A list item with a check box: its check state, or null when the item cannot be checked.
 */
public interface SelectableItem {

    /** Whether the item is checked; shared by the item and its row. */
    class CheckState {
        public boolean checked;
    }

    CheckState getCheckState();
}
