package unnamed;

/**
 * One file of a past transfer in the history list.
 */
public class FileItem implements HistoryEntry {
    public String path;
    public String name;
    /** Formatted size. */
    public String size;
    /** The file kind (1 = app, 2 = video, …). */
    public int type;
    /** The transfer's direction as stored (transferType). */
    public int role;
    /** The suffix or icon reference stored with the file. */
    public String url;
    public String packageName;
}
