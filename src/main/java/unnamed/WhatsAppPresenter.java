package unnamed;

/**
 * What the saved-status grid's rows report to its presenter.
 */
public interface WhatsAppPresenter {

    /** A row was tapped outside selection mode. */
    void onItemClick(DownloadedFile file);

    /** A row was long-pressed outside selection mode. */
    void onItemLongClick(DownloadedFile file);

    /** The selection of the rows changed; selected of total rows are selected. */
    void onSelectionChanged(int selected, int total);
}
