package unnamed;

import com.torvonex.media.MediaScanner;
import com.torvonex.media.directory.MediaDirectory;

/** Adds each visible subfolder it is given, and the folders below it, to a directory as watched folders. */
public final class SubdirectoryVisitor implements StringConsumer {
    public final MediaDirectory directory;

    public SubdirectoryVisitor(MediaDirectory directory) {
        this.directory = directory;
    }

    @Override
    public void accept(String path) {
        // Hidden folders are left out unless the user shows them.
        if (MediaScanner.isScannable(path))
            directory.addWatchedFile(path, MediaDirectory.addTrailingSeparator(path), true);
    }
}
