/*
 * An inert media list entry built on Uri.EMPTY: it cannot be selected, binds no view, matches no
 * query and reports null, empty or zero for its name, size, date, file and album. All instances
 * are equal to one another.
 */
package unnamed;

import android.net.Uri;
import android.view.View;

import com.torvonex.media.directory.MediaFile;
import com.torvonex.videoplayer.list.MediaListFragment;

import java.util.List;

/**
 * An empty placeholder entry of a media list.
 */
public class PlaceholderMediaItem extends MediaListItem {

    public PlaceholderMediaItem(MediaListFragment fragment) {
        super(Uri.EMPTY, fragment, 0);
    }

    @Override
    public int getType() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public int compareByRange(long threshold, long currentTime) {
        // It returns 0 for every threshold and time, so ResumableItemSource.markItems always gives
        // it a sortRank of 0.
        return 0;
    }

    @Override
    public int removeUris(List<Uri> uris) {
        return 0;
    }

    @Override
    public void refresh() {
        // No op.
    }

    @Override
    public void bindView(View view) {
        // No op.
    }

    @Override
    public boolean matchesQuery(String query) {
        return false;
    }

    @Override
    public String loadDisplayName() {
        return null;
    }

    @Override
    public String loadTitle() {
        return "";
    }

    @Override
    public long loadSize() {
        return 0;
    }

    @Override
    public long loadDateModified() {
        return 0;
    }

    @Override
    public MediaFile getMediaFile() {
        return null;
    }

    @Override
    public String getAlbum() {
        return null;
    }

    @Override
    public int hashCode() {
        // The fixed hash agrees with equals below: any two placeholders are equal and hash alike,
        // so a hash-based set holds at most one of them.
        return -1186087238;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof PlaceholderMediaItem) {
            return true;
        }
        return false;
    }
}
