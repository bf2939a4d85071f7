package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files last modified before a time (milliseconds since the epoch).
 */
public class OlderThanFilter implements FileFilter {
    public final long threshold;

    public OlderThanFilter(long threshold) {
        this.threshold = threshold;
    }

    @Override
    public boolean accept(File file) {
        return file.lastModified() < threshold;
    }
}
