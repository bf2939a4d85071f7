package unnamed;

/**
 * The header row of one past transfer in the history list: who sent and received, when, how
 * many files and their total size.
 */
public class HistoryHeaderItem implements HistoryEntry {
    public int historyId;
    /** The transfer's direction as stored (transferType). */
    public int role;
    public String senderName;
    public String receiverName;
    public int fileCount;
    /** Formatted, e.g. "1.5MB". */
    public String totalSize;
    /** Formatted date and time. */
    public String time;
}
