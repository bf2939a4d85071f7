package unnamed;

import com.torvonex.media.directory.MediaFile;

/**
 * A media directory row of the add-files screen, with the number of videos in it.
 */
public class DirectoryItem implements Comparable {
    public final MediaFile file;
    public final int mediaCount;

    public DirectoryItem(Builder builder, Object unused) {
        this.file = builder.file;
        this.mediaCount = builder.mediaCount;
    }

    @Override
    public int compareTo(Object another) {
        return StringFormatter.compare(file.sortKey(), ((DirectoryItem) another).file.sortKey());
    }

    public static final class Builder {
        public MediaFile file;
        public int mediaCount;

        public Builder(Object unused) {
        }
    }
}
