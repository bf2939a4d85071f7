/*
 * Builds the list items for the media root, optionally narrowed by a search. loadItems lists the
 * root through the directory service, filters the videos when a search is set, and turns the
 * videos, directories and parks into items. It then fills those items from a join of video files
 * and directories, all within one DatabaseSession that is released at the end. searchQuery decides
 * the filtering, the empty header and the title.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import android.database.Cursor;

import com.torvonex.media.directory.ImmutableMediaDirectory;
import com.torvonex.media.directory.MediaFile;
import com.torvonex.videoplayer.L;
import com.torvonex.videoplayer.list.MediaListFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class MediaSearchLoader extends MediaListBuilder
{
	/**
	 * Holds null, a String or a List of Strings. filterByQuery replaces a List with one of its
	 * elements, so later calls see a String.
	 */
	public Object searchQuery;

	public MediaSearchLoader(FragmentActivity a, MediaListFragment f)
	{
		super(a, f, 1036);
	}

	public MediaSearchLoader(Object searchQuery, FragmentActivity a, MediaListFragment f)
	{
		super(a, f, 13);
		this.searchQuery = searchQuery;
	}

	@Override
	public CharSequence getHeaderText(int position)
	{
		// Position 1 is the empty-list header. With a search set it reports that no videos
		// matched; otherwise it uses the base empty message.
		if(position == 1) {
			if(searchQuery != null)
				return activity.getString(StringResources.no_videos_in_search_result);
			return getEmptyMessage();
		}
		return super.getHeaderText(position);
	}

	public final Collection<MediaFile> filterByQuery(Collection<MediaFile> files)
	{
		// The labelled block lets a matching query break out with searchQuery now a String, so the
		// String branch below does the actual filtering.
		matched:
		if(searchQuery instanceof List) {
			//noinspection unchecked
			ArrayList<String> queries = (ArrayList<String>) searchQuery;
			// An empty list returns the files unfiltered and leaves searchQuery unchanged.
			if(queries.size() == 0)
				return files;
			for(String query: queries) {
				for(MediaFile mf: files) {
					// Only files in state 320 or 304 count when choosing a query, and queries are
					// tried in list order. For example, with ["cat", "dog"] and only dog.mp4
					// present, cat finds nothing, so dog becomes searchQuery.
					if((mf.state == 320 || mf.state == 304) &&
					   StringUtils.indexOf(mf.getName(), 0, query) >= 0)
					{
						// the first query matching a file becomes the active one
						searchQuery = query;
						break matched;
					}
				}
			}
			// If no query matches, the first query is kept so the title can show it, and an empty
			// collection is returned.
			String query = queries.get(0);
			searchQuery = query;
			return new ArrayList<>(0);
		}
		if(searchQuery instanceof String) {
			final String query = (String) searchQuery;
			List<MediaFile> filtered = new LinkedList<>();
			// A name matches when StringUtils.indexOf, searching from offset 0, returns a
			// non-negative position.
			for(MediaFile mf: files)
				if(StringUtils.indexOf(mf.getName(), 0, query) >= 0)
					filtered.add(mf);
			files = filtered;
		}
		return files;
	}

	@Override
	public MediaListItem[] loadItems()
	{
		final ImmutableMediaDirectory d = L.directoryService.get();
		DatabaseSession s = DatabaseSession.acquire();
		try {
			Collection<MediaFile> videos = new LinkedList<>();
			final List<MediaFile> dirs  = new LinkedList<>();
			final List<MediaFile> parks = new LinkedList<>();
			// The mask is 3|4|8|0x40 = 79 when audio is shown and 2|4|8|0x40 = 78 otherwise.
			int fileType = (AppConfig.showAudio ? 3 : 2) | 4 | 8 | 0x40;
			// list fills the three collections passed in.
			d.list("/", videos, dirs, parks, fileType);
			if(searchQuery != null)
				videos = filterByQuery(videos);
			Map<String, MediaListItem> items = createItems(videos, dirs, parks);
			loadVideoFiles(s, items);
			if(searchQuery != null)
				loadExtraInfo(s);
			return toArray(items.values());
		} finally {
			// Releasing in finally returns the session even when listing or a query throws.
			s.release();
		}
	}

	public final void loadVideoFiles(DatabaseSession s, Map<String, MediaListItem> items)
	{
		// Column 16 is the full path, formed by joining the directory path and the file name with
		// a slash.
		final String sql = "SELECT f.Id, f.Size, f.NoThumbnail, f.Read, " +
			"f.VideoTrackCount, f.AudioTrackCount, f.SubtitleTrackCount, f.SubtitleTrackTypes, " +
			"f.Duration, f.FrameTime, f.Width, f.Height, f.Interlaced, " +
			"f.LastWatchTime, f.FinishTime, f.FileTimeOverriden, " +
			"d.Path || '/' || f.FileName " +
			"FROM VideoDirectory d INNER JOIN VideoFile f ON d.Id = f.Directory";
		final Cursor c = s.query(sql, null);
		try {
			if(c.moveToFirst()) {
				// All rows are handled in one transaction. It is marked successful only after the
				// last row, so an exception from any row reaches endTransaction unmarked.
				s.beginTransaction();
				try {
					do {
						String path = c.getString(16);
						addVideoFile(s, path, c, items);
					} while(c.moveToNext());
					s.database.setTransactionSuccessful();
				} finally {
					s.endTransaction();
				}
			}
		} finally {
			// The cursor is closed through the session's CursorHandle type. Any exception from
			// close is swallowed so it cannot replace one already thrown.
			DatabaseSession.CursorHandle ch = (DatabaseSession.CursorHandle) c;
			try {
				ch.close();
			} catch(Exception e) {
			}
		}
	}

	@Override
	public String getTitle()
	{
		// A String gives a formatted search-result title, and null gives the media or video list
		// title depending on showAudio. A List that was never narrowed gives an empty title.
		if(searchQuery instanceof String)
			return StringUtils.format(StringResources.title_search_result, new Object[]{searchQuery});
		if(searchQuery == null)
			return activity.getString(AppConfig.showAudio ? StringResources.title_media_list : StringResources.title_video_list);
		return "";
	}
}
