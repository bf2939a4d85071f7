package unnamed;

/**
 * The file facts found beside the media info: the path, the size in bytes and the modification
 * time.
 */
public class MediaInfoResult {
    public final String path;
    public final long size;
    public final long lastModified;

    public MediaInfoResult(String path, long size, long lastModified) {
        this.path = path;
        this.size = size;
        this.lastModified = lastModified;
    }
}
