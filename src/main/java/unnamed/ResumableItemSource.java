/*
 * Base for a source of media list items that remembers the last played entry and ranks items
 * against it. Subclasses supply the key name and item storage, while this class provides header,
 * footer and subtitle defaults. The constructor adds each instance to DatabaseSession.resumables.
 * The last played fields are filled either by restoreLastPlayed from a DatabaseSession resume
 * point or by updateLastPlayed; markItems then reads them to set each item's sortRank.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import android.net.Uri;

import com.torvonex.videoplayer.list.MediaListFragment;

import java.util.Collection;

public abstract class ResumableItemSource extends DatabaseSession.ResumeTask {
	public final FragmentActivity activity;

	public final MediaListFragment fragment;
	public int kind;
	public Uri lastPlayedUri;
	public long lastPlayedTime;
	public long resumeThreshold;
	public boolean sortFlagSet;

	public ResumableItemSource(FragmentActivity activity, MediaListFragment fragment, int kind) {
		super(1);
		this.kind = kind;
		this.fragment = fragment;
		this.activity = activity;
		DatabaseSession.resumables.add(this);
	}

	public final MediaListItem[] markItems(Collection<MediaListItem> results) {
		// The last played time serves as threshold only when it is later than resumeThreshold and
		// a URI is recorded: time 5000 over threshold 3000 gives 5000, and otherwise
		// Long.MIN_VALUE is passed.
		long threshold = lastPlayedTime > resumeThreshold && lastPlayedUri != null ? lastPlayedTime : Long.MIN_VALUE;
		// sortFlagSet is refreshed from bit 0x10 of AppConfig.flags on every call.
		sortFlagSet = (AppConfig.flags & 0x10) != 0;
		long currentTime = System.currentTimeMillis();
		for (MediaListItem e : results) {
			e.sortRank = e.compareByRange(threshold, currentTime);
		}

		return results.toArray(new MediaListItem[results.size()]);
	}

	public void onResume() {
	}

	public CharSequence getHeaderTitle(int position) {
		// Only position 0 gets a title, the loading string; all other positions return null.
		if (position == 0) return activity.getString(StringResources.loading);
		return null;
	}

	public int getHeaderCount() {
		return 0;
	}

	public int getExtraCount(int position) {
		return 0;
	}

	public CharSequence getFooterTitle(int position) {
		return null;
	}

	public abstract String getKeyName();

	public abstract MediaListItem[] getItems();

	public abstract void addItem(MediaListItem entry);

	public abstract void addItems(MediaListItem[] additions);

	public void resetSubtitle() {
		fragment.titleBar.setSubtitle((CharSequence) null);
	}

	public boolean clearLastPlayed() {
		lastPlayedUri = null;
		return true;
	}

	public final void restoreLastPlayed(DatabaseSession session) {
		// The session's resume point is copied only when the per-folder preference is off; it
		// defaults to on, in which case the fields are left unchanged.
		if (!AppContext.instance.prefs
				.getBoolean("mark_last_played_media_for_each_folders", true)) {
			DatabaseSession.ResumePoint resumePoint = session.getResumePoint();
			if (resumePoint != null) {
				lastPlayedUri = resumePoint.uri;
				lastPlayedTime = resumePoint.time;
				resumeThreshold = resumePoint.threshold;
			}
		}
	}

	public final void updateLastPlayed(Uri uri, long playTime, long threshold) {
		// Non-positive times are ignored, and so is any time not later than an already recorded
		// one: with 100 recorded, 90 is dropped and 150 replaces it.
		if (playTime <= 0 || lastPlayedUri != null && lastPlayedTime >= playTime) return;
		lastPlayedUri = uri;
		lastPlayedTime = playTime;
		resumeThreshold = threshold;
	}
}
