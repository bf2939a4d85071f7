package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonex.media.directory.MediaFile;
import com.torvonex.videoplayer.list.MediaListFragment;

/**
 * A folder row of the media list: the folder, how many media files it holds (directly and below)
 * and in how many subfolders. A tap opens it.
 */
public class FolderItem extends MediaListItem {
    public final MediaFile mediaFile;
    public final boolean thumbnail;
    public int mediaCount;
    /** The total size of those media files: the folder's size. */
    public long mediaSize;
    public int directMediaCount;
    public int subfolderCount;
    public int nestedFolderCount;

    public FolderItem(MediaFile mediaFile, MediaListFragment fragment, boolean thumbnail) {
        // Folders sort before files and have size and date keys.
        super(mediaFile.getUri(), fragment, 0x10000000 | 0x10000 | 0x20000);
        this.mediaFile = mediaFile;
        this.thumbnail = thumbnail;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getAlbum() {
        return null;
    }

    @Override
    public MediaFile getMediaFile() {
        return mediaFile;
    }

    @Override
    public boolean matchesQuery(String query) {
        return getTitle().toLowerCase().contains(query.toLowerCase());
    }

    @Override
    public int compareByRange(long start, long end) {
        return 0;
    }

    @Override
    public String loadTitle() {
        String name = mediaFile.getName();
        return name != null ? name : mediaFile.path;
    }

    @Override
    public String loadDisplayName() {
        return UriUtils.toDisplayName(loadTitle(), fragment.listResources.nameFlags);
    }

    @Override
    public long loadSize() {
        return mediaSize;
    }

    @Override
    public long loadDateModified() {
        return mediaFile.lastModified();
    }

    /** "3 videos", with the subfolder count when there are subfolders (long form only). */
    public String getContentsText(boolean full) {
        StringBuilder sb = new StringBuilder(fragment.getResources().getQuantityString(
                com.torvonex.videoplayer.prr.R.plurals.count_videos, mediaCount, mediaCount));
        if (full && subfolderCount > 0) {
            sb.append(", ").append(fragment.getResources().getQuantityString(
                    com.torvonex.videoplayer.prr.R.plurals.count_folders, subfolderCount, subfolderCount));
        }
        return sb.toString();
    }

    @Override
    public void bindView(View view) {
        TextView title = view.findViewById(ViewIds.title);
        TextView info = view.findViewById(ViewIds.info);
        ImageView icon = view.findViewById(ViewIds.icon);
        title.setText(getDisplayName());
        info.setText(getContentsText(false));
        if (icon != null) {
            icon.setImageResource(com.torvonex.videoplayer.prr.R.drawable.ic_folder);
        }
    }

    @Override
    public int removeUris(java.util.List<android.net.Uri> removed) {
        return removed.contains(uri) ? 1 : 0;
    }

    /** Opens the folder. */
    @Override
    public void refresh() {
        fragment.openFolder(mediaFile);
    }
}
