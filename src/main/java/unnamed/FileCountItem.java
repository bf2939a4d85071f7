package unnamed;

/**
 * The count header of one file-type group in the transfer and history lists: the transfer page
 * reads category (1 app, 2 video, 3 audio, 4 photo), the history page fileType, historyId and
 * whether the group is collapsed.
 */
public class FileCountItem implements HistoryEntry {
    public int category;
    public int fileType;
    public int count;
    public int historyId;
    public boolean collapsed;
}
