package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads the stream info of MediaListAdapter's files on a worker thread, once per path, and keeps
 * each result on its PrivateFileEntry.
 */
public final class MediaInfoLoader {

    public final MediaListAdapter owner;
    public final StateHolder infoRequester = new StateHolder();
    /** Paths asked for already, so a rebind does not ask again. */
    public final Set<String> requestedPaths = new HashSet<String>();

    public MediaInfoLoader(MediaListAdapter owner) {
        this.owner = owner;
    }
}
