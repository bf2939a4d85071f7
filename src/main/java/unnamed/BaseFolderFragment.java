package unnamed;

/**
 * A page of folders loaded once per instance (loaded). Closing it with back first lets the page
 * refresh what the shared title shows (onShowRefresh).
 */
public abstract class BaseFolderFragment extends ProgressHolder {

    public boolean loaded;

    /**
     * Called when the page is about to be closed with back.
     */
    public void onShowRefresh() {
    }

    @Override
    public void onBackPressed() {
        onShowRefresh();
        super.onBackPressed();
    }
}
