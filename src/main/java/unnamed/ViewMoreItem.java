package unnamed;

/**
 * The "view more / view less" row closing one past transfer in the history list.
 */
public class ViewMoreItem implements HistoryEntry {
    public int historyId;
    public boolean collapsed;
}
