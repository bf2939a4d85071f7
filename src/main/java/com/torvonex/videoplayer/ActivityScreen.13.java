package com.torvonex.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteException;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ZoomButton;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;
import com.torvonex.io.Files;
import com.torvonex.media.FFPlayer;
import com.torvonex.media.MediaExtensions;
import com.torvonex.videoplayer.preference.ActivityPreferences;
import com.torvonex.videoplayer.service.PlayService;
import com.torvonex.videoplayer.subtitle.SubView;
import com.torvonex.videoplayer.subtitle.SubtitleOverlay;
import com.torvonex.videoplayer.subtitle.SubtitlePanel;
import com.torvonex.videoplayer.widget.PlaybackController;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collection;

import unnamed.DialogManager;
import unnamed.AnalyticsPrefs;
import unnamed.AppContext;
import unnamed.ViewIds;
import unnamed.DatabaseSession;
import unnamed.AspectRatioDialog;
import unnamed.FileChooserDialog;
import unnamed.LayoutRes;
import unnamed.AppConfig;
import unnamed.PlaybackListener;
import unnamed.SubtitleOpener;
import unnamed.AppContext2;
import unnamed.StringResources;
import unnamed.LoadSubtitleClickListener;
import unnamed.HostActivity;
import unnamed.OpenRequest;
import unnamed.ConfirmDialog;
import unnamed.ControlListener;
import unnamed.MediaListener;
import unnamed.AppUtils;
import unnamed.PlaylistItem;
import unnamed.PlaylistAdapter;
import unnamed.ActionListener;
import unnamed.SleepTimer;
import unnamed.PlaybackEngine;
import unnamed.ScreenCallback;
import unnamed.SubtitleService;
import unnamed.ZoomDialogAdapter;
import unnamed.MediaInfo;
import unnamed.Analytics;
import unnamed.ExternalAudioDismissListener;
import unnamed.AttrRes;
import unnamed.Player;
import unnamed.ActivityListener;
import unnamed.JointPlayer;
import unnamed.BaseActivity3;
import unnamed.DisplayController;

/**
 * The Video Player Activity main screen.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityScreen extends BaseActivity3 implements
		SubView.Listener, PlaybackListener, SurfaceHolder.Callback,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener, PlaybackController.Listener,
		SubtitlePanel.PanelListener, ControlListener.Client, PlayService.Client,
		HostActivity.Listener, PlaybackEngine.Listener, ActionBar.a, Handler.Callback,
		DialogManager.Client, AnalyticsPrefs.PreferenceListener, MediaListener.Callback,
		SubtitleService.Listener, SleepTimer.Listener, MediaButtonReceiver.Listener,
		View.OnSystemUiVisibilityChangeListener, ScreenCallback, ActionListener.Callback,
		ActivityListener {
	public SubtitleService subtitleService;
	public SeekBar seekBar;
	public SubView subView;
	public LayoutInflater inflater;
	public TopLayout topLayout;
	public UILayout uiLayout;
	public boolean stickyOn;
	public PlaybackEngine player;
	public LockTargetController lockTarget;
	public View overlayView;
	public boolean displaySeekPosition;
	public ZoomButton zoomButton;
	public int screenMode;
	public MenuItem audioMenuItem;
	public PlaybackController playbackController;
	public ZoomDialogAdapter zoomDialogAdapter;
	public PlaylistAdapter primaryAdapter;
	public Animation fadeAnimation;
	public int targetPosition;
	public OpenRequest searchRequest;
	public boolean pendingRestart;
	public PlaylistAdapter secondaryAdapter;
	public Uri currentUri;
	public PlaylistAdapter tertiaryAdapter;
	public boolean surfaceCreated;
	public TextView messageView;
	public boolean controlsLocked;
	public boolean fullscreen;
	public byte decoderMode;
	public SurfaceHolder surfaceHolder;
	public boolean started;
	public DisplayController displayController;
	public SoftReference<SubtitleOverlay> overlayRef;
	public int pendingMode;
	public SubtitleOverlay subtitleOverlay;
	public SubtitlePanel subtitlePanel;
	public int cachedDuration;
	public TableLayout infoTable;
	public long lastTouchTime;
	public int brightnessLevel;
	public final Handler handler = new Handler(this);
	public String defaultTitle = ActivityScreen.emptyTimeText;
	public Handler handler2 = null;
	public int lastKeyCode = 0;
	public int hideDelay = Integer.MIN_VALUE;
	public boolean stickyOff = true;
	public PlaylistItem itemTracker = new PlaylistItem(new PlaylistItem.Callback() {});

	/**
	 * Seek state attached as a span to the message text while seeking.
	 */
	public static class IntState {
		/**
		 * position at which seeking started
		 */
		public final int initialValue;

		/**
		 * current target position
		 */
		public int position;

		/**
		 * The target starts at the initial value, so the first delta is applied to where seeking
		 * began.
		 */
		public IntState(int initialValue) {
			this.initialValue = initialValue;
			this.position = initialValue;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		// The item is consumed without action while finishing.
		if (isFinishing()) return true;
		File parent;
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			// The result is set before leaving so the caller receives it. If the back press throws
			// IllegalStateException, the activity is finished directly.
			if (confirmBackExit(true)) {
				returnResult(RESULT_OK, "user");
				try {
					super.onBackPressed();
				} catch (IllegalStateException e) {
					finish();
				}
			}

		} else if (itemId == ViewIds.decoder) {
			new DecoderSelectAdapter().showDecoderDialog();

		} else if (itemId == ViewIds.audio || itemId == ViewIds.audio_in_submenu) {
			showAudioTrackMenu();

		} else if (itemId == ViewIds.audio_sync) {
			toggleOverlay(ViewIds.audio_sync_bar);

		} else if (itemId == ViewIds.open_external_audio) {
			Uri uri2 = player.uri;
			// Browsing starts next to the playing file when it is a file Uri; otherwise it starts
			// at external storage.
			if (uri2 == null || !Files.isFileUri(uri2)) {
				parent = null;
			} else {
				parent = new File(uri2.getPath()).getParentFile();
			}
			if (parent == null)
				parent = Environment.getExternalStorageDirectory();
			FileChooserDialog chooser = new FileChooserDialog(this);
			chooser.root = AppUtils.getStorageRoot(parent);
			chooser.setCanceledOnTouchOutside(true);
			chooser.setTitle(StringResources.open_external_audio);
			chooser.extensions = MediaExtensions.audioExts.toArray(new String[0]);
			chooser.changeDirectory(parent);
			chooser.setOnDismissListener(new ExternalAudioDismissListener(this));
			// The chooser is registered with the dialog manager before it is shown.
			DialogManager manager = dialogManager;
			manager.dialogs.add(chooser);
			manager.attach(chooser);
			chooser.show();
			chooser.setOwnerActivity(this);

		} else if (itemId == ViewIds.stereo || itemId == ViewIds.reverse_stereo
		           || itemId == ViewIds.auto_reverse_stereo || itemId == ViewIds.mono) {
			// Mapping: reverse 2, auto reverse 99, mono 1, plain stereo 0.
			AppContext2.prefs.edit()
			    .putInt("stereo_mode",
			            itemId == ViewIds.reverse_stereo ? 2 :
			            itemId == ViewIds.auto_reverse_stereo
			            ? 99
			            : itemId == ViewIds.mono ? 1 : 0)
			    .apply();

		} else if (itemId == ViewIds.av_sync) {
			// Stores the inverse of the current flag; AppConfig.avSync is not assigned here.
			AppContext2.prefs.edit().putBoolean("av_sync", !AppConfig.avSync).apply();

		} else if (itemId == ViewIds.fix_broken_audio) {
			AppContext2.prefs.edit().putBoolean("fix_broken_audio", !AppConfig.fixBrokenAudio).apply();
			// The change reaches a running player only when it is prepared and its active player
			// is an FFPlayer.
			if (player.isPrepared()) {
				final JointPlayer jplayer = player.jointPlayer;
				if (jplayer != null) {
					Player active = jplayer.getActivePlayer();
					if (active instanceof FFPlayer) {
						((FFPlayer) active).enableFixBrokenAudio(
								AppConfig.fixBrokenAudio);
					}
				}
			}

		} else if (itemId == ViewIds.equalizer) {
			startEqualizer("audio");
			// The equalizer item is also passed to the superclass, and its result is returned.
			return super.onMenuItemSelected(item);

		} else if (itemId == ViewIds.caption) {
			showSubtitleMenu();

		} else if (itemId == ViewIds.open_subtitle) {
			new SubtitleOpener(this, dialogManager, player.uri,
			            subView.getSubtitleCount() > 0, this);

		} else if (itemId == ViewIds.open_url) {
			new UriPickListener();

		} else if (itemId == ViewIds.shuffle) {
			AppContext2.prefs.edit().putBoolean("shuffle", !AppConfig.shuffle).apply();
			updateShuffleItem();
		} else if (itemId == ViewIds.loop_all) {
			// Both loop items share the "loop.2" key, so choosing one replaces the other. Choosing
			// the active one again resets it to 0.
			AppContext2.prefs.edit()
			    .putInt("loop.2", AppConfig.loopMode != 9 ? 9 : 0)
			    .apply();
			applyRepeatMode();

		} else if (itemId == ViewIds.loop_one) {
			AppContext2.prefs.edit()
			    .putInt("loop.2", AppConfig.loopMode != 1 ? 1 : 0)
			    .apply();
			applyRepeatMode();

		} else if (itemId == ViewIds.sticky) {
			// The two flags are always left opposite each other. The sticky state turns off only
			// when it is currently on.
			if (stickyOn && !stickyOff) {
				stickyOn = false;
				stickyOff = true;
			} else {
				stickyOn = true;
				stickyOff = false;
			}
			onStickyChanged(false);

		} else if (itemId == ViewIds.zoom) {
			zoomDialogAdapter.showZoomDialog();

		} else if (itemId == ViewIds.aspect_ratio) {
			// The dialog opens only when no other managed dialog is open and the media is
			// prepared.
			if (!isFinishing() && dialogManager.count() <= 0 && player.isPrepared())
				new AspectRatioDialog(this, this.zoomDialogAdapter);

		} else if (itemId == ViewIds.rotation) {
			setAutoRotateLock(item.isChecked());
			updateScreenRotationItem();

		} else if (itemId == ViewIds.shortcuts) {
			// The ^= flips AppConfig.shortcutsEnabled in place and stores the new value. The other
			// toggles here store the inverse without touching the AppConfig field.
			AppContext2.prefs.edit().putBoolean("shortcuts_enabled", AppConfig.shortcutsEnabled ^= true).apply();

		} else if (itemId == ViewIds.video) {
			boolean wasVideo = isVideoIntent();
			// The "video" extra is removed so the intent no longer overrides the stored
			// preference.
			getIntent().removeExtra("video");
			AppContext2.prefs.edit().putBoolean("video", !wasVideo).apply();
			if (wasVideo != getIntent().getBooleanExtra("video", !wasVideo)) {
				if (isVideoIntent()) {
					// Switching to video attaches the existing surface. Switching away detaches
					// the display, except in decoder modes 1 and 4, where the surface is recreated
					// instead.
					if (surfaceHolder != null && player.canAttachDisplay()) {
						try {
							player.setDisplay(surfaceHolder, getDecodeSurfaceMode(), 0);
						} catch (IllegalArgumentException e) {
							Log.e("MX.Screen", "", e);
						}
					}
				} else if (decoderMode != 1 && decoderMode != 4) {
					player.setDisplay(null, null, 8);
				} else {
					releaseSurface();
					createSurface();
				}
			}

		} else if (itemId == ViewIds.deinterlace_yadif) {
			final JointPlayer jplayer = player.jointPlayer;
			if (jplayer != null) {
				// The low two bits select the deinterlacer and are cleared first. Re-selecting a
				// checked item leaves them 0, which turns deinterlacing off. For example, 0b0110
				// becomes 0b0100, and then 0b0101 for yadif.
				int processing = jplayer.getProcessing() & ~3;
				if (!item.isChecked())
					processing |= 1;
				jplayer.primaryPlayer.setProcessing(processing);
			}

		} else if (itemId == ViewIds.deinterlace_w3fdif) {
			final JointPlayer jplayer = player.jointPlayer;
			if (jplayer != null) {
				int processing = jplayer.getProcessing() & ~3;
				if (!item.isChecked())
					processing |= 2;
				jplayer.primaryPlayer.setProcessing(processing);
			}

		} else if (itemId == ViewIds.use_speedup_tricks)
			AppContext2.prefs.edit().putBoolean("use_speedup_tricks", !AppConfig.useSpeedupTricks).apply();

		else if (itemId == ViewIds.quit) {
			returnResult(RESULT_OK, "user");
			AppContext.finishApp((Intent) null);

		} else if (itemId == ViewIds.detail_info) {
			if (player.isPrepared()) {
				MediaInfo mi = player.jointPlayer.getMediaInfo();
				try {
					DatabaseSession session = DatabaseSession.getInstance();
					try {
						int type;
						// The detail dialog is opened with type 10 for intents marked
						// "secure_uri", and with type 2 otherwise.
						if (getIntent().getBooleanExtra("secure_uri", false))
							type = 10;
						else
							type = 2;
						showConfirmDialogWith(new ConfirmDialog(this,
								player.uri, mi, player.jointPlayer, this, session, type, -1),
								dialogManager, dialogManager);
					} finally {
						// The session is released even if the dialog fails. The outer finally
						// closes the media info even after a database error.
						session.release();
					}
				} catch (SQLiteException e) {
					Log.e("MX.Screen", "", e);
					AppUtils.showMessageDialog(this, getString(StringResources.error_database), null);
				} finally {
					mi.close();
				}
			}
		} else if (itemId == ViewIds.repeat_ab) {
			toggleOverlay(ViewIds.repeat_ab_bar);

		} else if (itemId == ViewIds.subtitle_search) {
			if (player.isPrepared()) {
				OpenRequest request;
				if ((request = getSubtitleInfo()) != null) {
					SubtitleService service = getSubtitleService();
					// The service is reset and the search runs manually for the current media
					// only.
					service.reset();
					OpenRequest[] requests = {request};
					service.automatic = false;
					service.searchMedias = requests;
					service.new SearchTask();
				}
			}

		} else if (itemId == ViewIds.subtitle_rate) {
			if (player.isPrepared()) {
				SubtitleService service = getSubtitleService();
				service.reset();
				Collection<SubtitleService.Entry> entries = getSubtitleSources();
				if (entries.size() > 0)
					service.rate(
							entries.toArray(new SubtitleService.Entry[entries.size()]));
			}

		} else if (itemId == ViewIds.subtitle_upload) {
			if (player.isPrepared()) {
				SubtitleService service = getSubtitleService();
				service.reset();
				Collection<SubtitleService.Entry> entries = getSubtitleSources();
				if (entries.size() > 0) {
					SubtitleService.Entry[] array = entries.toArray(new SubtitleService.Entry[entries.size()]);
					boolean synced = subView.getSync() != 0;
					// Any dialog still open on the service is dismissed before the upload starts.
					// The upload is marked synced when the subtitle sync offset is non-zero.
					Dialog dialog = service.dialog;
					if (dialog != null) {
						dialog.dismiss();
						service.dialog = null;
					}
					service.new UploadTask(service.prepareUpload(array), synced);
				}
			}

		} else if (itemId == ViewIds.subtitle_sync)
			toggleOverlay(ViewIds.subtitle_sync_bar);

		else if (itemId == ViewIds.subtitle_speed)
			toggleOverlay(ViewIds.subtitle_speed_bar);

		else if (itemId == ViewIds.subtitle_panel) {
			// This item toggles the panel: it is created on first selection and closed on the
			// next.
			if (subtitlePanel == null) {
				SubtitlePanel panel = new SubtitlePanel((ViewGroup) uiLayout.getParent(), subView,
						dialogManager, inflater,
						this, player.uri);
				subtitlePanel = panel;
				// Build the panel's views on first use.
				if (panel.layout == null) {
					panel.layout = (ViewGroup) panel.inflater.inflate(LayoutRes.subtitle_panel, panel.parent, false);
					panel.bar = (SubtitlePanel.Bar) panel.layout.findViewById(ViewIds.bar);
					panel.loadButton = (ImageButton) panel.layout.findViewById(ViewIds.loadSubtitle);
					panel.subtitleContainer = (ViewGroup) panel.layout.findViewById(ViewIds.subtitleContainer);
					ImageButton closeButton = (ImageButton) panel.layout.findViewById(android.R.id.closeButton);
					closeButton.setOnClickListener(panel);
					TypedArray array = panel.subView.getContext()
							.obtainStyledAttributes(new int[]{AttrRes.colorControlNormal});
					try {
						int color = array.getColor(0, 0);
						// The tint is applied only when the theme resolves colorControlNormal to a
						// non-zero color. The attribute array is recycled in every case.
						if (color != 0) {
							PorterDuffColorFilter filter = new PorterDuffColorFilter(color,
									PorterDuff.Mode.SRC_ATOP);
							panel.loadButton.setColorFilter(filter);
							closeButton.setColorFilter(filter);
						}
					} finally {
						array.recycle();
					}
					panel.bar.listener = panel;
					panel.loadButton.setOnClickListener(new LoadSubtitleClickListener(panel));
					// The panel is added to the layout only after its listeners are wired.
					panel.parent.addView(panel.layout);
				}
				refreshVisibleParts();
			} else
				closeSubtitlePanel();

		} else if (itemId == ViewIds.subtitle_settings)
			showActionDialog(1);

		else if (itemId == ViewIds.tune_display)
			showActionDialog(0);

		else if (itemId == ViewIds.playback_speed) {
			toggleOverlay(ViewIds.playback_speed_bar);
			updatePlaybackSpeedMargins();

		} else if (itemId == ViewIds.preference) {
			try {
				startActivity(new Intent(getApplicationContext(), ActivityPreferences.class));
			} catch (Exception e) {
				Log.e("MX.Screen", "", e);
			}

		} else if (itemId == ViewIds.lock) {
			LockTargetController target = lockTarget;
			if (target != null)
				target.showLockDialog();

		} else if (itemId == ViewIds.share) {
			// On Android O and later, a file is shared through a FileProvider content Uri with a
			// read grant. Below O, the raw Uri is sent.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				Analytics.logEvent("share:mode");
				Uri uri = player.uri;
				if (uri != null) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					String type;
					// Media without a local file is shared as its Uri in plain text.
					if (player.mediaFile == null) {
						type = "text/plain";
						intent.putExtra(Intent.EXTRA_TEXT, uri.toString());
					} else {
						if (player.isPrepared()) {
							if (player.hasVideoTrack())
								type = "video/*";
							else
								type =  "audio/*";
						} else {
							String filename = uri.toString();
							String ext = Files.getExtension(filename);
							if (ext != null)
								if (!MediaExtensions.audioExts.contains(ext))
									type = "video/*";
								else
									type =  "audio/*";
							else
								type = "*/*";
						}
						File file = Files.toFile(uri);
						Uri fileUri = FileProvider.getUriForFile(ActivityScreen.this,
								getResources().getString(StringResources.file_provider_authorities),
								file);
						intent.setAction(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_STREAM, fileUri);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
					intent.setType(type);
					Intent target = Intent.createChooser(intent, getString(StringResources.share));
					// NEW_TASK is added to the chooser intent; failures to start it are only
					// logged.
					target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(target);
					} catch (Exception e) {
						Log.e("MX.Screen", "", e);
					}
				}
			} else {
				Analytics.logEvent("share:mode");
				Uri uri = player.uri;
				if (uri != null) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					String type;
					if (player.mediaFile == null) {
						type = "text/plain";
						intent.putExtra(Intent.EXTRA_TEXT, uri.toString());
					} else {
						if (player.isPrepared()) {
							if (player.hasVideoTrack())
								type = "video/*";
							else
								type =  "audio/*";
						} else {
							String filename = uri.toString();
							String ext = Files.getExtension(filename);
							if (ext != null)
								if (!MediaExtensions.audioExts.contains(ext))
									type = "video/*";
								else
									type =  "audio/*";
							else
								type = "*/*";
						}
						intent.putExtra(Intent.EXTRA_STREAM, uri);
					}
					intent.setType(type);
					Intent target = Intent.createChooser(intent, getString(StringResources.share));
					target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(target);
					} catch (Exception e) {
						Log.e("MX.Screen", "", e);
					}
				}
			}

		} else if (itemId == ViewIds.delete)
			new DeleteFileDialog();

		else if (itemId == ViewIds.rename)
			new RenameFileListener();

		else if (itemId == ViewIds.sleep_timer)
			new SleepTimer(this);

		else if (!((AppContext) getApplication()).handleMenu(this, itemId, null))
			return super.onMenuItemSelected(item);

		return true;
	}

	@Override
	public void onSubtitleDownloading(SubtitleService unused) {
		showNotifierText(getString(StringResources.subtitle_downloading));
	}

	@Override
	public void onSubtitleDownloaded(SubtitleService unused, OpenRequest request, String scheme, File file) {
		onSubtitleSelected(file, false);
	}

	@Override
	public void onSleepTimerSet(SleepTimer timer) {
		showNotifierText(L.sleepTimerMessage);
	}

	@Override
	public boolean onSleepTimerStop(SleepTimer timer, boolean now) {
		updateKeepScreenOn();
		// This pauses and returns true unless now is set and the media is prepared. In that case
		// it returns false without pausing.
		if (!now || !player.isPrepared()) {
			player.pause(0);
			showNotifierText(L.sleepTimerMessage);
			return true;
		} else
			return false;
	}

	/**
	 * Moves the seek target by delta milliseconds and shows it. Bit 1 of flag seeks right away;
	 * bit 2 moves focus into the controller when nothing else is visible. Returns false only when
	 * the player is not prepared.
	 */
	@Override
	public boolean seekByDelta(int delta, int flag) {
		if (!player.isPrepared()) return false;

		if ((flag & 2) != 0 && !hasVisibleParts())
			playbackController.moveFocus(1, 0, false);
		playbackController.keepVisible();

		// The seek target is kept in a span on the message text so repeated seeks accumulate.
		CharSequence message = messageView.getText();
		// Repeated calls reuse the IntState found on the current message, so their deltas add up
		// instead of each starting from the seek bar.
		IntState it = null;
		boolean first;
		if (message instanceof Spanned) {
			Spanned st = (Spanned) message;
			IntState[] ia = st.getSpans(0, st.length(), IntState.class);
			if (ia.length > 0) it = ia[0];
		}
		if (it == null) {
			first = true;
			it = new IntState(seekBar.getProgress());
		} else
			first = false;
		// The target is clamped to [0, duration - 1]. With duration 60000, position 59000 and
		// delta 5000, 64000 becomes 59999.
		int duration = player.duration, d2 = it.position + delta;
		if      (d2 < 0)         d2 = 0;
		else if (d2 >= duration) d2 = duration - 1;
		if ((flag & 1) != 0) {
			showTime(d2, true);
			player.seekTo(d2, 6000);
		} else if (it.position != d2) {
			if (isSeekAllowed())
				sendSeek(d2);
			showTime(d2, true);
		}
		if (displaySeekPosition)
			showTimeDifference(d2, d2 - it.initialValue, it);
		else {
			// An empty message that already carries the span is reused. Otherwise a fresh empty
			// text holds the state as a zero-length span (17 is SPAN_INCLUSIVE_EXCLUSIVE).
			if (message.length() > 0 || first) {
				SpannableString st;
				(st = new SpannableString("")).setSpan(it, 0, 0, 17);
				message = st;
			}
			showOverlayMessage(message, null, true, null);
		}
		scheduleHide(500);
		// Stored last, so the difference shown above is still measured from the start of this seek
		// run.
		it.position = d2;
		return true;
	}

	/**
	 * The result is set only when the launching intent asked for it with "return_result".
	 */
	public final void returnResult(int resultCode, String endBy) {
		if (getIntent().getBooleanExtra("return_result", false)) {
			Uri uri = player.uri;
			// Convert to content Uri.
			if (uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				File file = Files.toFile(uri);
				if (file != null)
					uri = FileProvider.getUriForFile(ActivityScreen.this,
						getResources().getString(StringResources.file_provider_authorities),
						file);
			}
			if (uri == null) {
				Log.v("MX.Screen", "Activity result: Can't return result because media player object is already closed.");
			} else {
				Intent result = new Intent("com.torvonex.intent.result.VIEW", uri);
				if (player.isPrepared()) {
					// Position and duration are left out in player state 6; the decode mode is
					// included whenever the player is prepared.
					if (player.state != 6) {
						result.putExtra("position", player.getCurrentPosition());
						result.putExtra("duration", player.duration);
					}
					result.putExtra("decode_mode", player.decodeMode);
				}
				// A null endBy omits the "end_by" extra.
				if (endBy != null)
					result.putExtra("end_by", endBy);
				setResult(resultCode, result);
				Log.v("MX.Screen", "Activity result: Successfully returned.");
				return;
			}
		} else {
			Log.v("MX.Screen", "Activity result: Result is not returned because 'return_result' extra was not set.");
		}
	}

	@Override
	public final void dispatchKeyEvent2(KeyEvent event) {
		handleKeyEvent(event.getAction(), event.getKeyCode(), event);
	}
}
