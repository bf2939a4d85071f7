/*
 * Base class for one entry in a media list fragment, identified only by its URI for equals and
 * hashCode. compareTo orders entries first by the type bits in flags, then by each key in
 * AppConfig.sortOrders. Title, display name, size and modification date are loaded on first use
 * through the abstract load methods and cached in public fields. showDetails opens a DetailDialog,
 * an inner class that reads this item's title, media file and, for folders, size and contents
 * text. Subclasses supply type, album, media file, query and range matching, view binding, URI
 * removal and refresh.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.View;

import com.torvonex.media.directory.MediaFile;
import com.torvonex.videoplayer.L;
import com.torvonex.videoplayer.list.MediaListFragment;

import java.util.Collection;
import java.util.List;

public abstract class MediaListItem implements Comparable<MediaListItem> {

    /**
     * The only identity key: equals, hashCode, toString and the default getUris all derive from
     * it.
     */
    public final Uri uri;

    /**
     * showDetails reads its activity through fragment.listResources, so this must be non-null when
     * showDetails runs.
     */
    public final MediaListFragment fragment;

    /**
     * Bit field read by compareTo: bits under 0x70000000 group items, and bits 0x10000 to 0x800000
     * mark which sort keys the item takes part in.
     */
    public final int flags;

    /**
     * Null until getDisplayName runs; if loadDisplayName returns null, the loader runs again on
     * the next call.
     */
    public String displayName;

    public String title;
    /**
     * -1 means not loaded yet. getDateModified and getSize load while the field holds -1, so a
     * loader returning -1 is called on every access.
     */
    public long dateModified = -1L;
    public long size = -1L;
    /**
     * Nothing here loads this value; the duration key in compareTo reads it directly, including a
     * -1 left unset.
     */
    public long duration = -1L;
    /**
     * Only bits 0, 1 and 2 are read, by the rank key in compareTo.
     */
    public int sortRank;

    public MediaListItem(Uri uri, MediaListFragment fragment, int flags) {
        this.uri = uri;
        this.fragment = fragment;
        this.flags = flags;
    }

    public abstract int getType();

    public abstract String getAlbum();

    @Override
    public boolean equals(Object o) {
        // Two items with equal URIs are equal even if their subclasses or flags differ; hashCode
        // agrees because it hashes the same URI.
        return (o instanceof MediaListItem) && uri.equals(((MediaListItem)o).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    public boolean isSelectable() {
        return true;
    }

    public void onPrepare() {
    }

    public abstract MediaFile getMediaFile();

    public MediaFile[] getMediaFiles() {
        return null;
    }

    /**
     * Ignores both arguments and returns null unless a subclass overrides it.
     */
    public Collection<MediaFile> getFiles(int limit, boolean includeSelf) {
        return null;
    }

    public abstract boolean matchesQuery(String query);

    public abstract int compareByRange(long start, long end);

    /**
     * delete walks this array, so an override changes which cache entries it invalidates.
     */
    public Uri[] getUris() {
        return new Uri[]{uri};
    }

    @Override
    public final int compareTo(MediaListItem o) {
        // Items of a different type group are ordered by their type bits first.
        int r = (o.flags & 0x70000000) - (flags & 0x70000000);
        // The result is the other item's bits minus this item's, so higher type bits sort first.
        // For example, this 0x10000000 and o 0x20000000 give a positive r, so this sorts after.
        // Masking keeps both values in range, so the subtraction cannot overflow.
        if (r != 0)
            return r;

        // Negative entries of the sort order mean descending order.
        for (int f : AppConfig.sortOrders) {
            // Each entry is used in turn; for example, -3 compares by size and flips the result
            // through sign.
            int sign;
            if (f < 0) {
                sign = -1;
                f = -f;
            }
            else {
                sign = 1;
            }
            // A key that matches no case leaves r at zero, so the loop moves on to the next key.
            switch (f) {
            case 1: // title
            {
                r = Comparators.compareNames(getTitle(), o.getTitle());
                break;
            }

            case 2: // title, alternative comparison
            {
                r = Comparators.compareNamesNatural(getTitle(), o.getTitle());
                break;
            }

            case 3: // size
            {
                // Presence rule, repeated for every flagged key: if only one item has the flag,
                // the one that has it sorts first when ascending and last when descending. If
                // neither has it, the key is skipped.
                if ((flags & 0x10000) == 0) {
                    if ((o.flags & 0x10000) != 0)
                        return sign;
                    continue;
                }
                if ((o.flags & 0x10000) == 0)
                    return -sign;
                long sz = getSize() - o.getSize();
                // The long difference is reduced to -1, 0 or 1 so it fits the int result.
                r = (sz < 0L) ? -1 : (sz > 0L) ? 1 : 0;
                break;
            }

            case 4: // date
            {
                if ((flags & 0x20000) == 0) {
                    if ((o.flags & 0x20000) != 0)
                        return sign;
                    continue;
                }
                if ((o.flags & 0x20000) == 0)
                    return -sign;
                long lm = getDateModified() - o.getDateModified();
                r = (lm < 0L) ? -1 : (lm > 0L) ? 1 : 0;
                break;
            }

            case 5: // album
            {
                if ((flags & 0x40000) == 0) {
                    if ((o.flags & 0x40000) != 0)
                        return sign;
                    continue;
                }
                if ((o.flags & 0x40000) == 0)
                    return -sign;
                r = Comparators.compareNames(getAlbum(), o.getAlbum());
                break;
            }

            case 6: // duration
                if ((flags & 0x80000) == 0) {
                    if ((o.flags & 0x80000) != 0)
                        return sign;
                    continue;
                }
                if ((o.flags & 0x80000) == 0)
                    return -sign;
                // Compares the raw duration fields directly, without loading them and without
                // subtracting.
                r = (duration < o.duration) ? -1 : (duration > o.duration) ? 1 : 0;
                break;

            case 7: // rank
                if ((flags & 0x100000) == 0) {
                    if ((o.flags & 0x100000) != 0)
                        return sign;
                    continue;
                }
                if ((o.flags & 0x100000) == 0)
                    return -sign;
                {
                    // Set bits 0 and 1 come first; bit 2 decides the rest in ascending order.
                    int mine = sortRank & 1, other = o.sortRank & 1;
                    if (mine == other) {
                        mine = sortRank & 2;
                        other = o.sortRank & 2;
                        if (mine == other) {
                            // Bits 0 and 1 tie, so bit 2 decides: rank 4 against 0 gives r = 4,
                            // and the item with bit 2 set sorts later.
                            r = (sortRank & 4) - (o.sortRank & 4);
                            break;
                        }
                    }
                    // The result is the other item's bit minus this item's: this 1 and o 0 give r
                    // = -1, so this sorts first.
                    r = other - mine;
                }
                break;

            case 8: // display name
                if ((flags & 0x200000) == 0) {
                    if ((o.flags & 0x200000) != 0)
                        return sign;
                    continue;
                }
                if ((o.flags & 0x200000) == 0)
                    return -sign;
                // Case-insensitive order on the lazily loaded display names.
                r = getDisplayName().compareToIgnoreCase(o.getDisplayName());
                break;

            case 16:
                if ((flags & 0x400000) == 0) {
                    if ((o.flags & 0x400000) != 0)
                        return sign;
                    continue;
                }
                if ((o.flags & 0x400000) == 0)
                    return -sign;
                // When only one side is a BaseListEntry, an entry whose isPriorSubtitle is true
                // sorts before the plain item; otherwise they tie.
                if (!(this instanceof BaseListEntry)) {
                    r = (o instanceof BaseListEntry &&
                            ((BaseListEntry) o).isPriorSubtitle()) ? 1 : 0;
                }
                else if (o instanceof BaseListEntry) {
                    BaseListEntry e1 = (BaseListEntry)this, e2 = (BaseListEntry)o;
                    // Both are entries: compare by order, then by subOrder on a tie.
                    r = e1.order - e2.order;
                    if (r == 0) {
                        r = e1.subOrder - e2.subOrder;
                    }
                }
                else {
                    r = (((BaseListEntry)this).isPriorSubtitle() ? -1 : 0);
                }
                break;

            case 32:
                if ((flags & 0x400000) == 0) {
                    if ((o.flags & 0x400000) != 0)
                        return sign;
                    continue;
                }
                if ((o.flags & 0x400000) == 0)
                    return -sign;
                // Mixed pair: an entry with a positive priority sorts before the plain item; any
                // other mix ties.
                if (!(this instanceof BaseListEntry)) {
                    r = (o instanceof BaseListEntry &&
                            ((BaseListEntry) o).priority > 0) ? 1 : 0;
                }
                else if (o instanceof BaseListEntry) {
                    // Non-positive priorities count as the largest value.
                    BaseListEntry e1 = (BaseListEntry)this, e2 = (BaseListEntry)o;
                    // r is o's value minus this item's, so larger values come first when
                    // ascending: 3 against 7 gives r = 4, and 7 sorts first. Every operand lies
                    // between 1 and MAX_VALUE, so the subtraction cannot overflow.
                    r = ((e2.priority > 0) ? e2.priority : Integer.MAX_VALUE) -
                        ((e1.priority > 0) ? e1.priority : Integer.MAX_VALUE);
                }
                else {
                    r = (((BaseListEntry)this).priority > 0) ? -1 : 0;
                }
                break;

            case 64:
                if ((flags & 0x800000) == 0) {
                    if ((o.flags & 0x800000) != 0)
                        return sign;
                    continue;
                }
                if ((o.flags & 0x800000) == 0)
                    return -sign;
                // Items that are not BaseListEntry count as sequence 0.
                r = ((this instanceof BaseListEntry) ? ((BaseListEntry)this).sequence : 0) -
                    ((o instanceof BaseListEntry) ? ((BaseListEntry)o).sequence : 0);
                break;
            }
            // The first key with a non-zero result decides, multiplied by sign.
            if (r != 0)
                return sign * r;
        }
        // All keys tied, so items with different URIs can compare as zero even though equals says
        // they differ.
        return 0;
    }

    public abstract String loadTitle();

    public abstract String loadDisplayName();

    public abstract long loadSize();

    public abstract long loadDateModified();

    public String toString() {
        return uri.toString();
    }

    public abstract void bindView(View view);

    /**
     * Final, so compareTo's display-name key always uses this cached loader.
     */
    public final String getDisplayName() {
        if (displayName == null) {
            displayName = loadDisplayName();
        }
        return displayName;
    }

	public abstract int removeUris(List<Uri> removed);

	/**
	 * Drops each of this item's URIs from L.uriCache.
	 */
	public void delete() {
        for (Uri uri : getUris()) {
            L.uriCache.invalidate(uri);
        }
    }

    public abstract void refresh();

    public void showDetails() {
        Activity activity = fragment.listResources.activity;
        // Returns without showing anything if the activity is already finishing.
        if (activity.isFinishing())
            return;
        DetailDialog dialog = new DetailDialog(activity);
        dialog.setCanceledOnTouchOutside(true);
        // Adds one button with the platform OK label and no click listener.
        dialog.addButton(-1, activity.getString(android.R.string.ok), null);
        DialogManager manager = DialogManager.from(activity);
        // Without a DialogManager the dialog is shown unregistered and gets no dismiss listener.
        if (manager != null) {
            dialog.setOnDismissListener(manager);
            manager.dialogs.add(dialog);
            manager.onDialogAdded(dialog);
        }
        dialog.show();
        // Called only after show.
        DialogTracker.track(dialog);
    }

    /**
     * Not final, unlike getDisplayName, so a subclass override changes both title sort keys and
     * the dialog title.
     */
    public String getTitle() {
        if (title == null) {
            title = loadTitle();
        }
        return title;
    }

    /**
     * Not final; compareTo's size key and the folder size row both go through it.
     */
    public long getSize() {
        if (size == -1L) {
            size = loadSize();
        }
        return size;
    }

    public final long getDateModified() {
        if (dateModified == -1L) {
            dateModified = loadDateModified();
        }
        return dateModified;
    }

    /**
     * Inner class, so it reads the enclosing item's URI, title, size and media file while building
     * its rows.
     */
    public class DetailDialog extends DialogBuilder {

        public DetailDialog(Context context)
        {
            super(context);
            // The title string is filled with the item's title, which may trigger loadTitle.
            setTitle(Comparators.formatString(StringResources.detail_title_detail, new Object[]{MediaListItem.this.getTitle()}));

            // file attributes
            MediaFile media = getMediaFile();
            // Folders get a folder header and path row, and other items get a file header and row;
            // both then get a date row.
            if (media != null) {
                if (MediaListItem.this instanceof FolderItem) {
                    // The container's current child count is passed as the header's position.
                    addGroupHeader(getContext().getString(StringResources.detail_group_folder), container.getChildCount(), true);
                    addRow(StringResources.detail_folder, media.path);
                }
                else {
                    addGroupHeader(getContext().getString(StringResources.detail_group_file), container.getChildCount(), true);
                    addRow(StringResources.detail_file, media.path);
                }
                // The date row shows time, date and year from the file's lastModified value.
                addRow(StringResources.detail_date, DateUtils.formatDateTime(context, media.lastModified(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
            }
            else {
                // With no media file, only the URI is shown and no date row is added.
                addRow(StringResources.detail_uri, uri.toString());
            }

            // other attributes
            if (MediaListItem.this instanceof FolderItem) {
                FolderItem video = (FolderItem)MediaListItem.this;
                // getSize may call loadSize here if the size has not been loaded yet.
                addRow(StringResources.detail_video_total_size, Formatter.formatFileSize(context, getSize()));
                addRow(StringResources.property_item_contains, video.getContentsText(true));
            }
        }
    }
}
