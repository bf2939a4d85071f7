package unnamed;

/**
 * What the control connection asks of the sender: cancel a file the receiver refused, start
 * sending once the list is accepted, and a file's thumbnail for the receiver's list.
 */
public interface FileControl {

    void cancelFile(int id, boolean startNext);

    void startTransport();

    byte[] getThumbnail(int protocolVersion, int id);
}
