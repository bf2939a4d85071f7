package unnamed;

/**
 * Row callbacks: plain taps, and actions flagged with isEditClick.
 */
public interface ItemClickListener {
    void onItemAction(Object o, int position, boolean isEditClick);

    void onItemClick(Object o, int position);
}
