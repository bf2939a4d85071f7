package unnamed;

import android.net.Uri;
import android.view.View;

import com.torvonex.media.directory.MediaFile;
import com.torvonex.videoplayer.list.MediaListFragment;

import java.util.List;

/**
 * A playable list entry: its play state (last played, resume and finish times), what the database
 * knows of it (tracks, duration, picture size) and its order in a play queue.
 */
public abstract class BaseListEntry extends MediaListItem {
    /** State flags: 1 last played, 2 new, 4 finished. */
    public int state;
    /** When it was last played (wall clock), -1 when never. */
    public long lastPlayed = -1L;
    /** Where playing finished, -1 when it never did. */
    public long pendingOffset = -1L;
    /** When the file counts from for "new"; 0 for its modification date. */
    public long resumeTime;
    /** The duration in milliseconds, 0 when not known. */
    public long lastPosition;
    public float frameRate;
    public int width, height;
    public Boolean interlaced;
    public int order, subOrder, priority, sequence;
    public boolean priorSubtitle;

    public BaseListEntry(Uri uri, MediaListFragment fragment, int flags) {
        super(uri, fragment, flags);
    }

    public boolean isPriorSubtitle() {
        return priorSubtitle;
    }

    public abstract int getViewType();

    /** The state flags against the last played time position and the current time. */
    public abstract int getStateFlags(long position, long lastPlayedDate);

    public abstract String getSubtitle();

    public abstract long getDateAdded();

    public abstract String getExtension();

    public abstract void resetCounters();

    public abstract void play();

    public abstract Uri getCoverUri();

    public abstract void requestThumbnail();

    public abstract void showProperties();

    /** A file's details are its properties: size, folder, date and what its media info tells. */
    @Override
    public void showDetails() {
        showProperties();
    }

    public abstract boolean rename(String newName);

    /** Adds the entry's uris to list; 0 as it is neither video nor audio. */
    public int addUris(List<Uri> list) {
        return 0;
    }

    @Override
    public int getType() {
        return getViewType();
    }

    @Override
    public String getAlbum() {
        return null;
    }

    @Override
    public boolean matchesQuery(String query) {
        String title = getTitle();
        return title != null && title.toLowerCase().contains(query.toLowerCase());
    }

    @Override
    public int compareByRange(long start, long end) {
        state = getStateFlags(start, end);
        return state;
    }

    /** The title as the list shows it. */
    public String getDisplayTitle() {
        return getDisplayName();
    }

    @Override
    public String loadTitle() {
        MediaFile file = getMediaFile();
        return file != null ? file.getTitle() : uri.getLastPathSegment();
    }

    @Override
    public String loadDisplayName() {
        MediaFile file = getMediaFile();
        String name = file != null ? file.name : uri.getLastPathSegment();
        return UriUtils.toDisplayName(name, fragment.listResources.uriFormat);
    }

    @Override
    public long loadSize() {
        MediaFile file = getMediaFile();
        return file != null ? file.getSize() : 0;
    }

    @Override
    public long loadDateModified() {
        MediaFile file = getMediaFile();
        return file != null ? file.lastModified() : 0;
    }

    public boolean hasVideoInfo() {
        return width > 0 && height > 0;
    }

    public long getFileSize() {
        return getSize();
    }

    /** The file extension and duration, as one line. */
    public String getExtraInfo() {
        String ext = getExtension();
        String duration = ListResources.formatLastPlayed(lastPosition);
        StringBuilder sb = new StringBuilder();
        if (ext != null) {
            sb.append(ext.toUpperCase());
        }
        if (duration != null) {
            if (sb.length() > 0) {
                sb.append(" | ");
            }
            sb.append(duration);
        }
        return sb.toString();
    }

    @Override
    public int removeUris(List<Uri> removed) {
        return removed.contains(uri) ? 1 : 0;
    }

    /** Opens the entry: plays it. */
    @Override
    public void refresh() {
        play();
    }

    @Override
    public void bindView(View view) {
    }
}
