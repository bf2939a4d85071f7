/*
 * Builds the items for one folder listing, or for the top level when no folder is given, and
 * splits them into a folder section and a file section. loadItems fills a map from the shared
 * media directory and the database, then counts folder and file items into folderCount and
 * fileCount. getSectionCount, getCountForType and getHeaderTitle all read those counts, so they
 * are only meaningful after a load. With listMode 2 and several roots, every root is merged into
 * one list; otherwise bit 512 of flags chooses between a folder-tree listing through
 * addFolderItems and a flat listing of one folder's media. updateTitle shows a path or a
 * back-stack breadcrumb as the subtitle.
 */
package unnamed;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.torvonex.io.Files;
import com.torvonex.media.directory.ImmutableMediaDirectory;
import com.torvonex.media.directory.MediaFile;
import com.torvonex.videoplayer.L;
import com.torvonex.videoplayer.list.MediaListFragment;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public final class MediaFolderList extends MediaListBuilder implements FileFilter {
    public final MediaFile folder;
    public final int listMode;
    public int folderCount;
    public int fileCount;
    public final boolean isRootFolder;
    public String titleOverride;

    public MediaFolderList(MediaFile folder, int listMode, FragmentActivity activity, MediaListFragment fragment) {
        // Bits 2048 and 512 are added only when listMode is non-zero, so a non-zero mode turns on
        // the folder-tree branches that test bit 512.
        super(activity, fragment, (listMode != 0 ? 2560 : 0) | 1036);
        this.folder = folder;
        this.listMode = listMode;
        if (folder != null) {
            // Compared with the internal storage path so getTitle can show the internal-memory
            // label for that folder.
            this.isRootFolder = folder.path.equals(fragment.listResources.internalStoragePath);
        } else {
            this.isRootFolder = false;
        }
    }

    @Override
    public int getCountForType(int index) {
        if (this.folderCount <= 0) {
            return this.fileCount;
        }
        if (index == 0) {
            return this.folderCount;
        }
        return this.fileCount;
    }

    @Override
    public boolean accept(File file) {
        // Accepts only directories.
        return file.isDirectory();
    }

    @Override
    public int getSectionCount() {
        // One section per non-empty group: both counts positive gives 2, only files gives 1,
        // neither gives 0.
        int count = 0;
        if (this.folderCount > 0) {
            count = 1;
        }
        if (this.fileCount > 0) {
            return count + 1;
        }
        return count;
    }

    @Override
    public CharSequence getHeaderText(int index) {
        // Index 1 gets an empty-folder message chosen by listAllMedia; other indices fall back to
        // the base header.
        if (index == 1) {
            if (this.folder == null) {
                return getEmptyMessage();
            }
            return fragment.getEmptyText(AppConfig.listAllMedia ? StringResources.no_media_in_this_folder : StringResources.no_videos_in_this_folder);
        }
        return super.getHeaderText(index);
    }

    @Override
    public String getTitle() {
        // The internal-memory label wins, then the folder's display name, then a generic list
        // title when there is no folder.
        if (isRootFolder) {
            return fragment.listResources.appContext.getString(StringResources.internal_memory);
        }
        if (folder != null) {
            return UriUtils.toDisplayName(folder.getName(), this.fragment.listResources.nameFlags);
        }
        return this.activity.getString(AppConfig.listAllMedia ? StringResources.title_media_list : StringResources.title_video_list);
    }

    @Override
    public void updateTitle() {
        CharSequence charSequence;
        // Option bit 8 shows a raw path, preferring the override that loadItems sets when it lists
        // the top path; without it, a breadcrumb appears only with flag 512 and a folder, and
        // otherwise the subtitle is cleared.
        if ((AppConfig.options & 8) != 0) {
            if (titleOverride != null) {
                charSequence = titleOverride;
            } else {
                charSequence = folder != null ? folder.path : null;
            }
        } else if ((flags & 512) == 0 || folder == null) {
            charSequence = null;
        } else {
            // Breadcrumb built from the back stack titles followed by the current title.
            MediaListFragment fragment = this.fragment;
            StringBuilder stringBuilder = new StringBuilder();
            FragmentManager fragmentManager = fragment.getFragmentManager();
            if (fragmentManager != null) {
                int count = fragmentManager.getBackStackEntryCount();
                // Back-stack titles in order are joined with " > ", e.g. titles A and B with
                // current title C give "A > B > C".
                for (int back = 0; back < count; back++) {
                    CharSequence title = fragmentManager.getBackStackEntryAt(back).getBreadCrumbTitle();
                    if (title != null) {
                        if (back != 0) {
                            stringBuilder.append(" > ");
                        }
                        stringBuilder.append(title);
                    }
                }
                // The separator before the current title is added only when some back-stack title
                // was written.
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(" > ");
                }
            }
            stringBuilder.append(fragment.getCurrentTitle());
            charSequence = stringBuilder;
        }
        fragment.titleBar.setSubtitle(charSequence);
    }

    @Override
    public CharSequence getHeaderTitle(int section) {
        // With folders present, section 0 is titled as the folder list and later sections as the
        // media or video list; without folders every section gets the media or video title.
        return activity.getString(folderCount > 0 ? section == 0 ? StringResources.title_folder_list : AppConfig.listAllMedia ? StringResources.title_media_list : StringResources.title_video_list : AppConfig.listAllMedia ? StringResources.title_media_list : StringResources.title_video_list);
    }

    @Override
    public MediaListItem[] loadItems() {
        // Reset on each load, since the counters below only ever increase.
        titleOverride = null;
        folderCount = 0;
        fileCount = 0;
        // The session is released in the finally block on every path, including the early empty
        // returns.
        DatabaseSession db = DatabaseSession.acquire();
        ImmutableMediaDirectory dir = L.directoryService.get();
        try {
            if (listMode == 2) {
                Collection<String> paths = dir.roots;
                // The merged view is used only with more than one root; masking with -257 clears
                // bit 256, which the single-folder path below sets instead.
                if (paths.size() > 1) {
                    flags &= -257;
                    Map<String, MediaListItem> items = new HashMap();
                    for (String path : paths) {
                        // Each root's listing is added with the root's parent as the base path,
                        // all into one shared map.
                        addFolderItems(db, items, Files.getParent(path), dir.list(path, null, null, null, (AppConfig.listAllMedia ? 3 : 2) | 864));
                    }
                    return toArray(items.values());
                }
            }
            String folderPath;
            Map<String, MediaListItem> items;
            flags |= 256;
            if ((flags & 512) != 0) {
                // Without a folder the listing starts at "/".
                folderPath = folder != null ? folder.path : "/";
                MediaFile[] in = dir.list(folderPath, null, null, null, (AppConfig.listAllMedia ? 3 : 2) | 876);
                int length = in.length;
                // With fewer than two entries nothing is listed.
                if (length < 2) {
                    return new MediaListItem[0];
                }
                String str = folderPath;
                // With no folder, the directory's top path becomes both the base path and the
                // title override, and a null top path gives an empty list.
                if (folder == null) {
                    str = dir.getTopPath();
                    titleOverride = str;
                    if (str == null) {
                        return new MediaListItem[0];
                    }
                }
                // When the first entry is the base folder itself, the entries right after it with
                // state 272, 288, 304 or 320 go into three lists, and the first entry with any
                // other state ends the labeled loop.
                if (in[0].path.equals(str)) {
                    LinkedList<MediaFile> mediaWithoutFolder = new LinkedList<>();
                    LinkedList<MediaFile> mediaWithFolder = new LinkedList<>();
                    LinkedList<MediaFile> mediaWithMetadata = new LinkedList<>();
                    int i = 1;
                    scan:
                    while (i < length) {
                        MediaFile info = in[i];
                        switch (info.state) {
                            case 272:
                                mediaWithMetadata.add(info);
                                i++;
                                break;
                            case 288:
                                mediaWithFolder.add(info);
                                i++;
                                break;
                            case 304:
                            case 320:
                                mediaWithoutFolder.add(info);
                                i++;
                                break;
                            default:
                                break scan;
                        }
                    }
                    items = createItems(mediaWithoutFolder, mediaWithFolder, mediaWithMetadata);
                } else {
                    items = new HashMap();
                }
                // Folder items go into the same map as the base folder's own media items.
                addFolderItems(db, items, str, in);
                folderPath = str;
            } else {
                folderPath = folder.path;
                LinkedList<MediaFile> mediaWithoutFolder = new LinkedList<>();
                LinkedList<MediaFile> mediaWithFolder = new LinkedList<>();
                LinkedList<MediaFile> mediaWithMetadata = new LinkedList<>();
                // In flat mode the directory fills the three lists directly for the one folder.
                dir.list(folderPath, mediaWithoutFolder, mediaWithFolder, mediaWithMetadata, (AppConfig.listAllMedia ? 3 : 2) | 12);
                items = createItems(mediaWithoutFolder, mediaWithFolder, mediaWithMetadata);
            }
            // Video rows stored in the database for this folder are added to the same map.
            addVideoItems(db, folderPath, items);
            Collection<MediaListItem> values = items.values();
            // Counting happens only in folder-tree mode, so in flat mode both counts stay zero and
            // getSectionCount returns 0.
            if ((flags & 512) != 0) {
                for (MediaListItem item : values) {
                    if (item instanceof FolderItem) {
                        folderCount++;
                    } else {
                        fileCount++;
                    }
                }
            }
            // Runs while the session is still held, before the finally block releases it.
            finishLoading(db, items);
            return toArray(values);
        } finally {
            db.release();
        }
    }

    /**
     * Walks the entry array once and relies on entries under a folder coming right after it. Each
     * directory that resolves to a folder becomes a FolderItem; the following entries under that
     * folder are consumed and their media counted into the item, so i jumps past the whole
     * subtree. Only folders that end up with media are stored, keyed by folder path.
     */
    public final void addFolderItems(DatabaseSession session, Map<String, MediaListItem> items, String path, MediaFile[] list) {
        long now = System.currentTimeMillis();
        boolean thumbnail = (flags & 512) != 0;
        ImmutableMediaDirectory dir = L.directoryService.get();
        int i = 0;
        while (i < list.length) {
            MediaFile info = list[i];
            if (info.isDirectory()) {
                String folder = null;
                // With a base path, folder is the child of path that holds this entry; without
                // one, only the "/" entry gives a folder.
                if (path != null) {
                    folder = Files.getChildOf(path, info.path);
                } else if ("/".equals(info.path)) {
                    folder = info.path;
                }
                if (folder != null) {
                    FolderItem item;
                    // Identity comparison: folder is the entry's own path object when the entry is the folder itself.
                    if (folder != info.path) {
                        // The entry lies deeper than the base path's child, so the item is built
                        // from the directory's entry for that child folder.
                        item = new FolderItem(dir.get(folder), this.fragment, thumbnail);
                    } else {
                        item = new FolderItem(info, this.fragment, thumbnail);
                        // Media directly in the folder are added first; addMediaFiles returns the
                        // index after them, and directMediaCount records the count before nested
                        // media raise it.
                        i = addMediaFiles(session, item, info.path, list, i + 1, now);
                        item.directMediaCount = item.mediaCount;
                    }
                    String previousSegment = null;
                    boolean mediaFilesFoundBeforeNewFolder = false;
                    while (i < list.length) {
                        MediaFile child = list[i];
                        // The first entry outside the folder ends this folder's subtree.
                        if (!Files.isPathPrefix(child.path, folder)) {
                            break;
                        }
                        int state = child.state;
                        // Entries with states other than 320 and 304 are skipped; a skipped
                        // directory sets the flag, so the next media entry adds one to
                        // nestedFolderCount.
                        if (state != 320 && state != 304) {
                            if (child.isDirectory()) {
                                mediaFilesFoundBeforeNewFolder = true;
                            }
                            i++;
                            continue;
                        }
                        if (mediaFilesFoundBeforeNewFolder) {
                            item.nestedFolderCount++;
                            mediaFilesFoundBeforeNewFolder = false;
                        }
                        String segment = Files.getChildOf(folder, child.path);
                        // Consecutive media in the same child of folder count once, e.g. children
                        // a, a, b give subfolderCount 2.
                        if (!StringFormatter.isSame(previousSegment, segment)) {
                            item.subfolderCount++;
                        } else {
                            segment = previousSegment;
                        }
                        i = addMediaFiles(session, item, child.getParentPath(), list, i, now);
                        previousSegment = segment;
                    }
                    // Folders with no media are left out of the map.
                    if (item.mediaCount > 0) {
                        items.put(folder, item);
                    }
                    // Skips the i++ below because the loops above have already moved i.
                    continue;
                }
            }
            i++;
        }
    }

    public final void addVideoItems(DatabaseSession session, String folderPath, Map<String, MediaListItem> items) {
        // Adds every VideoFile row of the folder's directory id through addVideoFile, building
        // each path from folderPath and the FileName column at index 16. All adds share one
        // transaction that is marked successful only after the loop finishes; no transaction
        // starts when there are no rows, and the cursor is closed in every case.
        Cursor c = session.rawQuery("SELECT Id, Size, NoThumbnail, Read, VideoTrackCount, AudioTrackCount, SubtitleTrackCount, SubtitleTrackTypes, Duration, FrameTime, Width, Height, Interlaced, LastWatchTime, FinishTime, FileTimeOverriden, FileName FROM VideoFile WHERE Directory=" + session.getDirectoryId(folderPath), null);
        try {
            if (c.moveToFirst()) {
                session.beginTransaction();
                try {
                    do {
                        addVideoFile(session, folderPath + "/" + c.getString(16), c, items);
                    } while (c.moveToNext());
                    session.database.setTransactionSuccessful();
                } finally {
                    session.endTransaction();
                }
            }
        } finally {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }
}
