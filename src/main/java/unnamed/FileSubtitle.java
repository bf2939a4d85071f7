package unnamed;

/**
 * A subtitle track read from a local file; path is that file's path (null when the track came
 * from elsewhere). The session keeps it to load the file again.
 */
public abstract class FileSubtitle extends BaseSubtitle {
    public final String path;

    protected FileSubtitle(String path) {
        this.path = path;
    }
}
