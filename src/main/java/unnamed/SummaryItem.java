package unnamed;

/**
 * The header row of the transfer page: the two devices' names, the file count and the session.
 */
public class SummaryItem implements HistoryEntry {
    public int count;
    public String sessionName;
    public String deviceName;
}
