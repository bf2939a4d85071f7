package unnamed;

/**
 * Reads the media info of one file path.
 */
public class MediaInfoReader {
    public final String path;

    public MediaInfoReader(String path) {
        this.path = path;
    }

    public BasicMediaInfo read() {
        return new BasicMediaInfo(path);
    }
}
