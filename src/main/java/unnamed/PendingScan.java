package unnamed;

import com.torvonex.io.Files;

import java.io.File;

/**
 * The subtitle files lying directly in the storage root (AppConfig.watchRoot). The one instance
 * keeps their listing; MediaObserver drops it when such a file changes and has it read again.
 */
public final class PendingScan {

    private static PendingScan instance;

    /** Subtitle files found in the storage root, or null until the next refresh. */
    public File[] cache;

    private PendingScan() {
    }

    /** The instance, created only when create is true and there is none yet. */
    public static synchronized PendingScan getInstance(boolean create) {
        if (instance == null && create)
            instance = new PendingScan();
        return instance;
    }

    /** Lists the storage root again if the listing was dropped. */
    public void refresh() {
        if (cache != null)
            return;
        File root = AppConfig.watchRoot;
        File[] files = null;
        if (root != null)
            files = Files.listFiles(root, file -> PathUtils.indexOfExtension(file.getName()) >= 0 && file.isFile());
        cache = files != null ? files : new File[0];
    }
}
