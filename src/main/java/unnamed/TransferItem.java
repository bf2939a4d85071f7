package unnamed;

/**
 * One entry of a transfer file list (a file, a folder of files or a host): its type and whether
 * the user checked it.
 */
public class TransferItem {
    public int type;
    public boolean selected;
}
