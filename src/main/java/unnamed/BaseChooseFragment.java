package unnamed;

/**
 * A tab page of the file chooser. Refreshing it brings its check marks up to date with the
 * shared selection (refreshSelection).
 */
public abstract class BaseChooseFragment extends BaseFolderFragment {

    /** Set on the pager's first tab. */
    public boolean isFirstPage;

    public abstract void refreshSelection();

    @Override
    public void refresh() {
        refreshSelection();
    }
}
