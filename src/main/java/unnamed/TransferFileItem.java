package unnamed;

/**
 * One file row of a transfer, sent (FileViewModel) or received (ReceiverFileInfo), as the
 * progress and history pages read it.
 */
public interface TransferFileItem {

    int getFileType();

    String getName();

    long getSize();

    int getId();

    int getState();

    String getHash();

    String getPath();

    String getSuffix();

    String getPackageName();

    /** Bytes of this file moved so far. */
    long getTransferred();
}
