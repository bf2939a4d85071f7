/*
 * Measures how long an activity stays resumed and reports that span as a "screenViewed" analytics
 * event under a readable screen name. onActivityResumed picks the name from static maps keyed by
 * class name and stores the activity, name and start time in resumedActivity, screenName and
 * screenStartTime. onActivityPaused for that same activity reads them back, computes the elapsed
 * time and tracks the event. A paused activity that is not the current one is looked up in
 * screensByActivity and removed through the shared instance's maps instead.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks how long each activity stays resumed and reports it as a screen view.
 */
public class ScreenTracker implements Application.ActivityLifecycleCallbacks
{
	/**
	 * Start record used by the pause path: found through screensByActivity, removed by screenName,
	 * and timed from startTime.
	 */
	public static class ScreenEntry {
		public Activity activity;
		public String screenName;
		public long startTime;
	}

	/**
	 * onActivityPaused removes entries from this shared object's maps and passes it to
	 * ScreenViewedParams, whichever object receives the callback.
	 */
	public static ScreenTracker instance = new ScreenTracker();

	/**
	 * Maps a simple class name to its reported name, for activities that implement
	 * EngagementProvider. Several keys share a value, e.g. ExoPlayerActivity and
	 * ExoTrailerPlayerActivity both report OnlinePlayback, so their times land under one name. A
	 * provider activity whose simple name has no entry fails on resume, so a new one needs a line
	 * in this block.
	 */
	public static Map<String, String> screenNames = new HashMap<String, String>(128);
	/**
	 * Keyed by fully qualified class name and read only for activities that are not
	 * EngagementProviders; a miss falls back to the simple class name instead of failing.
	 */
	public static Map<String, String> fullNameScreenNames = new HashMap<String, String>();
	static {
		screenNames.put("ActivityScreen", "LocalPlayback");
		screenNames.put("ActivityMediaList", "LocalListOnly");
		screenNames.put("LanguageSelectActivity", "LanguageSelect");
		screenNames.put("PrefActivity", "Pref");
		screenNames.put("HelpActivity", "Help");
		screenNames.put("PrefDetailsActivity", "PrefDetails");
		screenNames.put("AlbumDetailsActivity", "AlbumDetails");
		screenNames.put("PlayListDetailsActivity", "PlayListDetails");
		screenNames.put("MusicArtistDetailsActivity", "MusicArtistDetails");
		screenNames.put("TVShowDetailsActivity", "TVShowDetails");
		screenNames.put("OriginalActivity", "Original");
		screenNames.put("HistoryActivity", "History");
		screenNames.put("LiveProgramListActivity", "LiveProgramList");
		screenNames.put("MySubscriptionActivity", "MySubscription");
		screenNames.put("GenreActivity", "Genre");
		screenNames.put("MxCreatorActivity", "MxCreator");
		screenNames.put("PublisherDetailsActivity", "PublisherDetails");
        screenNames.put("ExoLivePlayerActivity", "LivePlayback");
        screenNames.put("SonyLivePlayerActivity", "sonyLivePlayback");
		screenNames.put("ExoPlayerActivity", "OnlinePlayback");
		screenNames.put("ExoTrailerPlayerActivity", "OnlinePlayback");
		screenNames.put("ExoDownloadPlayerActivity", "DownloadPlayback");
		screenNames.put("DownloadManagerActivity", "DownloadManager");
		screenNames.put("DownloadManagerEpisodeActivity", "DownloadManagerEpisode");
		screenNames.put("OnlineFlowEntranceActivity", "MoreList");
		screenNames.put("CricketOnlineFlowEntranceActivity", "MoreList");
		screenNames.put("OnlineFlowFiltersActivity", "OnlineFlowFiltersActivity");
		screenNames.put("AllChannelsActivity", "AllChannels");
		screenNames.put("WatchListActivity", "WatchList");
		screenNames.put("ResourceByTagActivity", "ResourceByTag");
		screenNames.put("SearchActivity", "Search");
		screenNames.put("ProfileActivity", "Profile");
		screenNames.put("ZenLoggerinActivity", "ZenLoggerin");
		screenNames.put("MxGameActivity", "MxGameActivity");
		screenNames.put("LoginActivity", "LoginActivity");
        screenNames.put("ActivityAbout", "About");
        screenNames.put("MediaDirectorySelector", "MediaDirectorySelector");
        screenNames.put("ActivityMessenger", "ActivityMessenger");
        screenNames.put("ActivityWebBrowser", "ActivityWebBrowser");
        screenNames.put("FileExtensionSelector", "FileExtensionSelector");
        screenNames.put("ActivityPreferences", "LocalSettings");
        screenNames.put("ActivityPreferencesOnlineTheme", "LocalSettingsOnlineTheme");
        screenNames.put("ActivityAboutOnlineTheme", "AboutOnlineTheme");
        screenNames.put("TrailerPlayerActivity", "TrailerPreviews");
        screenNames.put("ListViewLinksActivity", "ListViewLinks");
        screenNames.put("WhatsAppActivity", "WhatsAppStatusVideoPage");
        screenNames.put("WhatsAppActivityOnlineTheme", "WhatsAppStatusVideoPage");
        screenNames.put("WebLinksRouterActivity", "WebLinksRouterActivity");
		screenNames.put("GaanaAlbumDetailActivity", "GaanaAlbumDetail");
		screenNames.put("GaanaPlaylistDetailActivity", "GaanaPlaylistDetail");
		screenNames.put("MusicFavouriteActivity", "MusicFavourite");
		screenNames.put("MusicPlaylistDetailActivity", "MusicPlaylistDetail");
		screenNames.put("MusicPlaylistActivity", "MusicPlaylist");
		screenNames.put("GaanaArtistDetailActivity", "GaanaArtistDetail");
		screenNames.put("GaanaSearchActivity", "GaanaSearch");
		screenNames.put("GaanaMusicSongsVMActivity", "GaanaMusicSongs");
		screenNames.put("GaanaOnlineFlowEntranceActivity", "GaanaMoreList");
		screenNames.put("GaanaPlayerActivity", "GaanaPlayer");
		screenNames.put("CricketScoreCardActivity", "CricketScoreCard");
		screenNames.put("CricketStandingActivity", "CricketStanding");
		screenNames.put("QuickAccessActivityMediaList", "QuickAccessActivityMediaList");
		screenNames.put("CoinsCenterActivity", "CoinsCenter");
		screenNames.put("CoinsTransactionHistoryActivity", "CoinsTransactionHistory");
		screenNames.put("CoinsRewardsActivity", "CoinsRewards");
		screenNames.put("ProfileEditActivity", "ProfileEdit");
		screenNames.put("ProfileCompleteActivity", "ProfileComplete");
		screenNames.put("ActionActivity", "P2PShare");
        screenNames.put("PhotoActivity", "PhotoActivity");
        screenNames.put("NewsActivity", "NewsActivity");
        screenNames.put("GamesRankListActivity", "GamesRankListActivity");
        screenNames.put("GamesCompletedActivity", "GamesCompletedActivity");
		screenNames.put("MxGamesMainActivity", "MxGamesMainActivity");
        screenNames.put("GamesLandscapeActivity", "GamesLandscapeActivity");
		screenNames.put("CashCenterActivity", "CashCenterActivity");
		screenNames.put("ImmersiveFlowPlayerActivity", "immersive");
		screenNames.put("GaanaRecentlyPlayedActivity", "GaanaRecentlyPlayedActivity");
		screenNames.put("SearchTabActivity","SearchTabActivity");
		screenNames.put("LocalMusicListActivity","LocalMusicList");
		screenNames.put("LocalMusicAlbumDetailActivity","LocalMusicAlbumDetail");
		screenNames.put("LocalMusicArtistDetailActivity","LocalMusicArtistDetail");
		screenNames.put("LocalMusicFolderDetailActivity","LocalMusicFolderDetail");
		screenNames.put("SearchDetailTagActivity","SearchDetailTagActivity");
		screenNames.put("ActivityRemoteList", "ActivityRemoteList");
		screenNames.put("GamesDeepLinkActivity", "GamesDeepLink");
		screenNames.put("PrivateFolderActivity", "PrivateFolderActivity");
		screenNames.put("PrivateVerifyActivity", "PrivateVerifyActivity");
	}


	public Map<String, ScreenEntry> screensByName = new HashMap<String, ScreenEntry>();
	public Map<Activity, ScreenEntry> screensByActivity = new HashMap<Activity, ScreenEntry>();


	/**
	 * State of the one screen being timed: set on resume, read and cleared on pause. A later
	 * resume overwrites all three, so a pause from an earlier activity no longer matches
	 * resumedActivity and takes the screensByActivity path.
	 */
	public Activity resumedActivity;
	public String screenName;
	public long screenStartTime;

	public ScreenTracker() {
	}

	/**
	 * Only resume and pause do work; this and the remaining callbacks are empty.
	 */
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (activity instanceof EngagementProvider) {
			EngagementProvider provider = (EngagementProvider) activity;
			// Returning here leaves resumedActivity and the timer from the previous resume as they
			// were.
			if (provider.isTrackingSuppressed())
				return;

			resumedActivity = activity;
			final String className = activity.getClass().getSimpleName();
			// Lookup is by getSimpleName, so classes with the same simple name in different
			// packages get the same screen name.
			screenName = instance.screenNames.get(className);

			// isEmpty covers both a missing key (null) and an empty mapped value.
			if (TextUtils.isEmpty(screenName)) {
				screenName = className;
				Object[] args = {activity.getClass().getName()};
				if (!DebugLog.isMuted("EngTracker")) {
					DebugLog.e("EngTracker", "screen name isn't set yet. %s", args[0]);
				}
				// An unmapped provider activity fails at its first resume; resumedActivity and
				// screenName (now the class name) are already set, but screenStartTime is not
				// updated.
				throw new RuntimeException("screen name isn't set yet. " + activity.getClass().getName());
			}

			// elapsedRealtime keeps counting during deep sleep, so such time while resumed is
			// included in the reported span.
			screenStartTime = SystemClock.elapsedRealtime();

			DebugLog.d("EngTracker", "screenStart: byResume: %s", screenName);
		} else {
			DebugLog.e("EngTracker", "activity should implement EngagementProvider. " + activity.getClass().getName());

			resumedActivity = activity;
			String className = activity.getClass().getName();
			screenName = instance.fullNameScreenNames.get(className);
			if (TextUtils.isEmpty(screenName))
				screenName = activity.getClass().getSimpleName();
			screenStartTime = SystemClock.elapsedRealtime();
			DebugLog.d("EngTracker", "screenStart: byResume: %s", screenName);
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		String screenName;
		// Reference comparison: only the exact instance recorded at resume closes the main timer.
		// Example: resumed at 10,000 ms and paused at 13,500 ms reports 3,500 ms.
		if (resumedActivity == activity) {
			// Cleared first so a second pause of the same activity does not report again.
			resumedActivity = null;
			screenName = this.screenName;
			long timeElapsed = SystemClock.elapsedRealtime() - screenStartTime;
			Analytics.track("screenViewed", AnalyticsConstants.DEFAULT,
				new ScreenViewedParams(ScreenTracker.instance, screenName, timeElapsed));
			DebugLog.d("EngTracker", "screenEnd: by pause: %s", this.screenName);
		} else {
			ScreenEntry screenEntry = screensByActivity.get(activity);
			if (screenEntry != null) {
				screenName = screenEntry.screenName;
				DebugLog.d("EngTracker", "screenEnd: %s", screenName);
				ScreenEntry entry = ScreenTracker.instance.screensByName.remove(screenName);
				// A screensByActivity hit with no screensByName entry only logs a warning and
				// reports nothing.
				if (entry == null) {
					DebugLog.w("EngTracker", "screen not found.");
				} else {
					ScreenTracker.instance.screensByActivity.remove(entry.activity);
					long timeElapsed = SystemClock.elapsedRealtime() - entry.startTime;
					Analytics.track("screenViewed", AnalyticsConstants.DEFAULT,
						new ScreenViewedParams(ScreenTracker.instance, screenName, timeElapsed));
				}
			}
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
