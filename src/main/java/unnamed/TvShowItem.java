package unnamed;

/**
 * A TV show row of the download list, checkable (TvShowDownloadAdapter).
 */
public class TvShowItem implements SelectableItem {
    public Object tvShow;
    public final CheckState checkState = new CheckState();

    @Override
    public CheckState getCheckState() {
        return checkState;
    }
}
