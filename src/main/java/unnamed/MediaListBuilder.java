package unnamed;

import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.torvonex.media.directory.MediaFile;
import com.torvonex.videoplayer.list.MediaListFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the items of one media list page: media entries from the directory with their subtitle
 * and cover files, what the database remembers of them, and the section and title texts.
 * Subclasses choose which files (a folder, a search).
 */
public abstract class MediaListBuilder extends ResumableItemSource {
    /** Options: bit 256 lists files, bit 512 groups by folder (with sections and a breadcrumb). */
    public int flags;
    public MediaListItem[] items = new MediaListItem[0];

    public MediaListBuilder(FragmentActivity activity, MediaListFragment fragment, int flags) {
        super(activity, fragment, flags);
        this.flags = flags;
    }

    public abstract MediaListItem[] loadItems();

    public abstract String getTitle();

    public void updateTitle() {
        fragment.titleBar.setSubtitle(null);
    }

    public int getSectionCount() {
        return 1;
    }

    public int getCountForType(int index) {
        return items.length;
    }

    /** The text of section index: index 1 is the empty-list text. */
    public CharSequence getHeaderText(int index) {
        return index == 1 ? getEmptyMessage() : null;
    }

    public CharSequence getEmptyMessage() {
        return fragment.getEmptyText(AppConfig.listAllMedia ? StringResources.no_media_in_this_folder : StringResources.no_videos_in_this_folder);
    }

    @Override
    public String getKeyName() {
        return getClass().getSimpleName();
    }

    @Override
    public MediaListItem[] getItems() {
        return items;
    }

    @Override
    public void addItem(MediaListItem entry) {
        MediaListItem[] added = new MediaListItem[items.length + 1];
        System.arraycopy(items, 0, added, 0, items.length);
        added[items.length] = entry;
        items = added;
    }

    @Override
    public void addItems(MediaListItem[] additions) {
        for (MediaListItem item : additions) {
            addItem(item);
        }
    }

    /**
     * One MediaFileEntry per media file, keyed by path; subtitle files (second list) and cover
     * files (third list) whose names start with a media file's title are attached to it.
     */
    public final Map<String, MediaListItem> createItems(Collection<MediaFile> media, Collection<MediaFile> subtitles,
            Collection<MediaFile> covers) {
        Map<String, MediaListItem> items = new HashMap<String, MediaListItem>();
        List<MediaFileEntry> entries = new ArrayList<MediaFileEntry>();
        for (MediaFile file : media) {
            MediaFileEntry entry = new MediaFileEntry(file, fragment);
            items.put(file.path, entry);
            entries.add(entry);
        }
        for (MediaFileEntry entry : entries) {
            String parent = entry.mediaFile.getParentPath();
            String title = entry.mediaFile.getTitle();
            List<MediaFile> found = new ArrayList<MediaFile>();
            for (MediaFile sub : subtitles) {
                if (sameFolder(parent, sub.getParentPath()) && sub.name.startsWith(title)) {
                    found.add(sub);
                }
            }
            if (!found.isEmpty()) {
                entry.subtitleFiles = found.toArray(new MediaFile[found.size()]);
            }
            for (MediaFile cover : covers) {
                if (sameFolder(parent, cover.getParentPath()) && cover.name.startsWith(title)) {
                    entry.coverFile = cover;
                    break;
                }
            }
        }
        return items;
    }

    private static boolean sameFolder(String a, String b) {
        return a != null && b != null && stripSeparator(a).equals(stripSeparator(b));
    }

    private static String stripSeparator(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    /**
     * Counts the media files of list from index start that lie directly in path, and their sizes, into item, and
     * returns the index after them (at least start + 1).
     */
    public final int addMediaFiles(DatabaseSession session, FolderItem item, String path, MediaFile[] list, int start,
            long now) {
        int i = start;
        while (i < list.length) {
            MediaFile file = list[i];
            if (file.isDirectory() || !sameFolder(path, file.getParentPath())) {
                break;
            }
            if (file.isMedia()) {
                item.mediaCount++;
                item.mediaSize += file.getSize();
            }
            i++;
        }
        return i == start && start < list.length ? start + 1 : i;
    }

    /** Fills the entry of path in items from a VideoFile row. */
    public final void addVideoFile(DatabaseSession session, String path, Cursor c, Map<String, MediaListItem> items) {
        MediaListItem item = items.get(path);
        if (!(item instanceof MediaFileEntry)) {
            return;
        }
        MediaFileEntry entry = (MediaFileEntry) item;
        entry.videoTrackCount = (byte) c.getInt(4);
        entry.audioTrackCount = (byte) c.getInt(5);
        entry.subtitleCount = (byte) c.getInt(6);
        entry.subtitleMask = c.getInt(7);
        entry.lastPosition = c.getLong(8);
        long frameTime = c.getLong(9);
        entry.frameRate = frameTime > 0 ? 1000000f / frameTime : 0;
        entry.width = c.getInt(10);
        entry.height = c.getInt(11);
        entry.interlaced = c.isNull(12) ? null : c.getInt(12) != 0;
        if (!c.isNull(13)) {
            entry.lastPlayed = c.getLong(13);
        }
        if (!c.isNull(14)) {
            entry.pendingOffset = c.getLong(14);
        }
        entry.infoLoaded = entry.lastPosition > 0;
        updateLastPlayed(entry.uri, entry.lastPlayed, AppConfig.resumeThreshold);
    }

    /** Extra info of the listed entries: nothing beyond the rows already read. */
    public void loadExtraInfo(DatabaseSession session) {
    }

    /** Takes the remembered play states (States) of the entries and the list's last played file. */
    public final void finishLoading(DatabaseSession session, Map<String, MediaListItem> items) {
        Map<Uri, BaseListEntry> byUri = new HashMap<Uri, BaseListEntry>();
        for (MediaListItem item : items.values()) {
            if (item instanceof BaseListEntry) {
                byUri.put(item.uri, (BaseListEntry) item);
            }
        }
        if (!byUri.isEmpty()) {
            Cursor c = session.query("SELECT Uri, Duration, LastWatchTime FROM States", null);
            try {
                while (c.moveToNext()) {
                    BaseListEntry entry = byUri.get(Uri.parse(c.getString(0)));
                    if (entry != null) {
                        if (entry.lastPosition <= 0) {
                            entry.lastPosition = c.getLong(1);
                        }
                        entry.lastPlayed = Math.max(entry.lastPlayed, c.getLong(2));
                        updateLastPlayed(entry.uri, entry.lastPlayed, AppConfig.resumeThreshold);
                    }
                }
            } finally {
                c.close();
            }
        }
        restoreLastPlayed(session);
    }

    /** The items as an array, each marked with its play state. */
    public final MediaListItem[] toArray(Collection<MediaListItem> values) {
        items = markItems(values);
        return items;
    }
}
