package com.torvonex.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import com.torvonex.app.Apps;
import com.torvonex.io.Files;
import com.torvonex.media.FFPlayer;
import com.torvonex.subtitle.SubStationAlphaMedia;
import com.torvonex.videoplayer.service.PlayService;
import com.torvonex.videoplayer.subtitle.SubView;
import com.torvonex.videoplayer.subtitle.SubtitleOverlay;
import com.torvonex.videoplayer.subtitle.SubtitlePanel;
import com.torvonex.videoplayer.widget.PlaybackController;
import com.torvonex.videoplayer.widget.ScreenVerticalBar;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import unnamed.ActionListener;
import unnamed.ActivityListener;
import unnamed.AnalyticsPrefs;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.BaseActivity3;
import unnamed.CastDrawables;
import unnamed.ControlListener;
import unnamed.DialogManager;
import unnamed.Dimens;
import unnamed.FloatingBar;
import unnamed.HandlerQueue;
import unnamed.HostActivity;
import unnamed.JointPlayer;
import unnamed.MediaListener;
import unnamed.MediaListing;
import unnamed.MediaStartReporter;
import unnamed.OpenRequest;
import unnamed.PathUtils;
import unnamed.PlaybackController2;
import unnamed.PlaybackEngine;
import unnamed.PlaybackListener;
import unnamed.PlaylistAdapter;
import unnamed.PlaylistItem;
import unnamed.Player;
import unnamed.ProgressDialog;
import unnamed.ScreenCallback;
import unnamed.SessionHandle;
import unnamed.SlideAnimator;
import unnamed.SpeedBar;
import unnamed.StringResources;
import unnamed.Strings;
import unnamed.Subtitle;
import unnamed.SubtitleFactory;
import unnamed.ViewIds;
import unnamed.ZoomDialogAdapter;

@TargetApi(14)
public class ActivityScreen
		extends BaseActivity3
		implements SubView.Listener, PlaybackListener, SurfaceHolder.Callback, View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
			PlaybackController.Listener, SubtitlePanel.PanelListener, ControlListener.Callback, PlayService.Callback, HostActivity.OptionSelectionListener,
			PlaybackEngine.Listener, ActionBar.a, Handler.Callback, DialogManager.DialogListener, AnalyticsPrefs.PreferenceListener,
			MediaListener.Listener, ScreenCallback.Listener, ActionListener.Listener, MediaButtonReceiver.Listener,
			View.OnSystemUiVisibilityChangeListener, PlaybackController2, PlaylistAdapter.Listener, ActivityListener
{
	public PlaybackEngine  player;
	public TopLayout       topLayout;
	public ZoomDialogAdapter barState;

	public boolean hasRepeatMarker;
	public SubtitleOverlay subtitleOverlay;
	public boolean fitOverlayToVideo;
	public byte decoderMode;

	public boolean controlsVisible2;
	public boolean forceSeekDone;
	public boolean showLeftTime;
	public boolean controlsLocked3;
	public boolean controlsLocked4;
	public boolean hasSubtitleWindow;
	public boolean pendingSystemUi;
	public boolean isHdmiPlugged;
	public long lastTouchTime;

	public final Handler handler = new Handler(this);
	public int hideDelay, forceState;
	public int autoHideState = 0;
	
	/** Text shown in the duration view while the remaining time is not shown. */
	public String defaultTitle = emptyTimeText;
	
	public int controlsTimeout;
	
	public int batteryLevel = -1;

	public Handler handler2 = null;
	public final ArrayList<FloatingBar> floatingBars = new ArrayList<>();

	public int backgroundColor;

	public int currentSubtitle = -1;
	public int lastAudioIndex, currentItemIndex;
	public int lastPosition2, cursorIndex;
	public OpenRequest subtitleInfo;
	public int cachedPosition = Integer.MIN_VALUE;
	public int cachedDuration = Integer.MIN_VALUE;
	public int cachedAudioIndex = Integer.MIN_VALUE;
	public int cachedBottomMargin = Integer.MIN_VALUE;
	public int cachedVolume = Integer.MIN_VALUE;
	public int pendingTarget, pendingMode;
	public int accentColor;
	public PlaylistItem currentItem;
	public int orientation;
	public LayoutInflater inflater;
	public FadingTextView animatedMessage;

	public Drawable progressDrawable;
	public File cacheFile;
	public SlideAnimator bottomSlideOut;
	public PlaylistItem selectedItem;
	
	public PlaylistItem currentShortcut;
	public SurfaceHolder surfaceHolder;
	public ImageButton playPauseButton, lockButton;
	public TextView titleView, titleView2, durationView;
	public TextView clockTextView;
	public ImageView batteryIcon;
	public View overlayView, controlsView, bottomView;
	public SurfaceView surfaceView;
	public HandlerQueue handlerQueue = new HandlerQueue(new HandlerQueue.Listener() {});
	
	public View anchorView;
	public SeekBar seekBar;
	public PlaybackController playbackController;
	

	public class FadingTextView extends AppCompatTextView implements Animation.AnimationListener {

		public Animation animation;
		public boolean removeOnAnimationEnd;

		public FadingTextView(Context context) {
			super(context);
		}

		public void setTextAndReset(CharSequence text) {
			removeOnAnimationEnd = false;
			super.setText(text);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {		
			if (removeOnAnimationEnd) {
				uiLayout.removeView(animatedMessage);
				animatedMessage = null;
			}
		}
	}

	public static class IntState {
		
		public final int initialValue;
		public int     position;
		
		public IntState(int initialValue) {
			this.initialValue = initialValue;
			this.position = initialValue;
		}
	}

	/**
	 * Adds the subtitles given by the intent, or else those found for the current media, once per media.
	 */
	public final void loadIntentSubtitles() {
		PlaybackEngine engine = player;
		if (!engine.subtitlesLoaded) {
			engine.subtitlesLoaded = true;
			boolean deferred;
			if (!engine.isVideoMode() && !player.isAudioMode()) {
				deferred = true;
			} else {
				deferred = false;
			}
			Intent intent = getIntent();
			Uri[] uris = Apps.getUriArrayExtra(intent, "subs");
			HashMap map = null;
			if (uris != null) {
				String[] names = intent.getStringArrayExtra("subs.name");
				String[] filenames = intent.getStringArrayExtra("subs.filename");
				if (names != null && names.length != uris.length) {
					Log.e("MX.Screen",
							Strings.builder("`subs.name`(").append(names.length).append(") has different size with `")
							.append("subs").append("`(").append(uris.length).append(").").toString());
					names = null;
				}
				if (filenames != null && filenames.length != uris.length) {
					Log.e("MX.Screen",
							Strings.builder("`subs.filename`(").append(filenames.length)
							.append(") has different size with `").append("subs").append("`(").append(uris.length)
							.append(").").toString());
					filenames = null;
				}
				player.addSubtitles(uris, names, filenames, deferred, null);
			} else {
				HashMap subtitleMap = (HashMap) intent.getSerializableExtra("subs.map");
				if (subtitleMap != null) {
					ArrayList list = (ArrayList) subtitleMap.get(player.uri);
					if (list != null) {
						HashMap nameMap = (HashMap) intent.getSerializableExtra("subs.name.map");
						ArrayList nameList;
						if (nameMap != null) {
							nameList = (ArrayList) nameMap.get(player.uri);
							if (nameList != null && nameList.size() != list.size()) {
								nameList = null;
							}
						} else {
							nameList = null;
						}
						HashMap filenameMap = (HashMap) intent.getSerializableExtra("subs.filename.map");
						ArrayList filenameList;
						if (filenameMap != null) {
							filenameList = (ArrayList) filenameMap.get(player.uri);
							if (filenameList != null && filenameList.size() != list.size()) {
								filenameList = null;
							}
						} else {
							filenameList = null;
						}
						Uri[] subtitleUris = (Uri[]) list.toArray(new Uri[0]);
						String[] subtitleNames = nameList != null ? (String[]) nameList.toArray(new String[0]) : null;
						String[] subtitleFilenames = filenameList != null ? (String[]) filenameList.toArray(new String[0]) : null;
						HashMap optionsMap = (HashMap) intent.getSerializableExtra("options.map");
						HashMap options = optionsMap != null ? (HashMap) optionsMap.get(player.uri) : map;
						player.addSubtitles(subtitleUris, subtitleNames, subtitleFilenames, false, options);
					}
				} else {
					PlaybackEngine target = player;
					SessionHandle session = target.session;
					SessionHandle.Entry[] entries;
					List list;
					if (session != null && (entries = session.subtitles) != null) {
						list = null;
						for (SessionHandle.Entry entry : entries) {
							String scheme = entry.uri.getScheme();
							if ("file".equals(scheme)) {
								File file = new File(entry.uri.getSchemeSpecificPart());
								if (target.findSubtitle(Uri.fromFile(file)) == null) {
									try {
										Subtitle[] subtitles = SubtitleFactory.load(file, entry.name, target, entry.filename);
										if (subtitles.length > 0) {
											target.loadedSubtitles.addAll(Arrays.asList(subtitles));
										}
									} catch (Throwable e) {
										Log.e("MX.Player", "", e);
									}
								}
							} else if ("http".equals(scheme) || "https".equals(scheme) || "smb".equals(scheme)) {
								String location = entry.uri.getSchemeSpecificPart();
								if (!target.containsSource(list, location)) {
									if (list == null) {
										list = new LinkedList<>();
									}
									list.add(((PlaybackEngine.SubtitleSource) null).create(Uri.parse(location), entry.name, null, 100));
								}
							}
						}
					} else {
						list = null;
					}
					File mediaFile = target.file;
					String name;
					String parent;
					if (mediaFile != null) {
						name = mediaFile.getName();
						parent = target.file.getParent();
					} else {
						name = PathUtils.getName(target.uri);
						parent = null;
					}
					if (name != null) {
						for (File file : SubtitleFactory.findFiles(name, new String[]{parent, AppConfig.subtitleFolder.getPath()})) {
							if (target.findSubtitle(Uri.fromFile(file)) == null) {
								try {
									target.loadedSubtitles.addAll(Arrays.asList(SubtitleFactory.load(file, null, target, null)));
								} catch (Throwable e) {
									Log.e("MX.Player", "", e);
								}
							}
						}
					}
					if (target.file == null) {
						MediaListing listing = target.listing;
						if (listing != null && listing.complete) {
							Uri[] listedUris = listing.uris;
							if (listedUris != null) {
								String mediaUri = target.uri.toString();
								for (Uri uri : listedUris) {
									String candidate = uri.toString();
									if (SubtitleFactory.matches(mediaUri, candidate, false) && !target.containsSource(list, candidate)) {
										if (list == null) {
											list = new LinkedList<>();
										}
										list.add(((PlaybackEngine.SubtitleSource) null).create(uri, null, null, 200));
									}
								}
							}
						} else {
							String scheme = target.uri.getScheme();
							if (target.uri.getQuery() == null
									&& ("http".equals(scheme) || "https".equals(scheme) || "smb".equals(scheme))) {
								if (list == null) {
									list = new LinkedList<>();
								}
								String base = Files.stripExtension(target.uri.toString());
								String[] extensions = SubtitleFactory.extensions;
								int length = extensions.length;
								for (int i = 0; i < length; i++) {
									Uri uri = Uri.parse(base + "." + extensions[i]);
									if (!target.containsSource(list, uri.toString())) {
										list.add(((PlaybackEngine.SubtitleSource) null).create(uri, null, null, 0));
									}
								}
							}
						}
					}
					if (deferred) {
						list = target.filterSources(list);
					}
					if (list != null && list.size() > 0) {
						target.addSubtitleSources((PlaybackEngine.SubtitleSource[]) list.toArray(new PlaybackEngine.SubtitleSource[list.size()]));
					}
				}
			}
		}
	}

	public final boolean handleVolumeKey(int keyCode) {
		if (!Dimens.isTv && AppConfig.volumeKeyShowsBar) {
			ScreenVerticalBar bar = showSoundBar();
			if (bar != null) {
				bar.reset();
				bar.setValueDelta(keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1);
				AppConfig.volumeBarState = -1;
				setItemActive(currentShortcut, false, false);
				return true;
			}
		}
		return false;
	}

	@Override public void onVideoSizeChanged(int width, int height) {
		if (width > 0 && height > 0) {
			int intentOrientation = getIntentOrientation();
			// 99999 stands for orientation following the video's aspect
			if (intentOrientation == 99999 && !forceSeekDone) {
				updateControls(intentOrientation);
				if (width > height) {
					if (handlerQueue.currentMode != 3)
						handlerQueue.nextMode = 1;
					else
						handlerQueue.nextMode = 3;
					refreshNotchLayout();
				}
			}
			if (!hasRepeatMarker) {
				hasRepeatMarker = true;
				removeImageOverlay();
				updateBackgroundPlayback(false);
				supportInvalidateOptionsMenu();
			}
			if (surfaceHolder != null) {
				surfaceHolder.setFixedSize(width, height);
				if (Config.keyguardManager.inKeyguardRestrictedInputMode()) {
					isHdmiPlugged = true;
				} else {
					updateZoom();
				}
			}
		}
		if (subtitleOverlay != null) {
			if (player.isVideoMode()) {
				subtitleOverlay.setVideoSize(width, height);
			} else {
				subtitleOverlay.setVideoSize(-1, -1);
			}
		}

	}

	public void updateBackgroundPlayback(boolean forced) {
		if (currentItem == null || !player.isReady())
			return;
		if (currentItem.background && isPlayerBusy() && forced) {
			AppUtils.showToast(this, getResources().getString(StringResources.warning_unable_to_toggle_background_playback), false);
		} else if (currentItem.background != isPlayerBusy()) {
			if (isPlayerBusy()) AppUtils.showToast(this, getResources().getString(StringResources.background_playback_enabled), false);
			setItemActive(currentItem, isPlayerBusy(), false);
		}
	}

	public static String getScreenTitle(ActivityScreen activityScreen) {
		return activityScreen.getTitle().toString().trim();
	}

	@Override
	public void resetToolbars(int optionId) {
		super.resetToolbars(optionId);
		Log.v("MX.Screen", Strings.builder("screen---resetToolbars---------").append(handlerQueue.nextMode).toString());

		refreshNotchLayout();
	}

	@Override
	public final void onCanvasSizeChanged(int canvasWidth, int canvasHeight) {
		player.canvasWidth  = canvasWidth;
		player.canvasHeight = canvasHeight;
		SubStationAlphaMedia media = player.subtitleMedia;
		if (media != null)
			media.setCanvasSize(canvasWidth, canvasHeight);
	}

	@Override
	public final int getUiState() {
		return uiState;
	}

	@Override
	public void onStateChanged(int state, int previousState) {
		if (usesFullscreenLayout() && state == 2 && previousState == 0) {
			updateSystemUi(pendingSystemUi);
			pendingSystemUi = false;
		}
	}

	public static void refreshOrientation(ActivityScreen activityScreen) {
		activityScreen.updateOrientation();
	}

	public boolean isInBottomArea(int mx, int my) {
		int my2 = ((View) playbackController.getParent()).getHeight() - playbackController.bottomOffset;
		if (my >= my2) return true;
		ActionBar actionBar = getSupportActionBar();
		return actionBar != null && my < actionBar.getHeight();

	}
	public void updateSelectedSpeed(double speed) {
		if (selectedItem != null) {
			selectedItem.label = formatSpeed(speed);
			selectedItem.iconSize = isNearInteger(player.getRate()) ? 16F : 12F;
			setItemActive(selectedItem, !isNearUnitSpeed(speed), true);
		}
	}

	@Override
	public void showShortcut(int shortcutId) {
		setItemVisible(shortcutId, true);
	}

	/** 
	 * Shows and focuses a shortcut bar, inflating it if needed, or removes it.
	 */
	public void setItemVisible(int shortcutId, boolean visible) {
		// find whether the shortcut is already inflated
		FloatingBar shortcut = findShortcutById(shortcutId);
		if (shortcut != null) {
			if (visible) {
				shortcut.getView().requestFocus();
				return;
			}
			ViewGroup view = shortcut.getView();
			((ViewGroup)view.getParent()).removeView(view);
			floatingBars.remove(shortcut);
		} else {
			if (!visible) return;
			shortcut = createFloatingBar(shortcutId);
			floatingBars.add(shortcut);
			shortcut.getView().requestFocus();
		}
		refreshVisibleParts();
		updateZoomBarMargins();
	}

	public final void updateClockColor(int colorSelector) {
		if (clockTextView != null && clockTextView.getTextColors().getDefaultColor() != colorSelector) {
			clockTextView.setTextColor(colorSelector);
			if(batteryIcon!=null) {batteryIcon.setColorFilter(colorSelector, PorterDuff.Mode.SRC_ATOP);}
		}
	}

	@Override
	public void onSurfaceOffsetChanged(int offsetX, int offsetY) {
		this.lastPosition2 = offsetX;
		this.cursorIndex = offsetY;
	}

	public final void setPlaybackSpeed(double rate) {
		player.setRate(rate);
		rate = player.getRate();  // get real rate
		FloatingBar bar = findShortcutById(ViewIds.playback_speed_bar);
		if (bar != null)
			((SpeedBar) bar).setSpeed(rate);
		if(progressDrawable == null) {
			progressDrawable = getResources().getDrawable(CastDrawables.supreme_playback_speed);
		}
		Config.textBuilder.setLength(0);
		Config.textBuilder.append(' ').append(Math.round(rate * 100)).append('%');
		showOverlayMessage(Config.textBuilder.toString(), progressDrawable, false, null);
	}

	@Override
	public final File getCacheFile() {
		return cacheFile;
	}
	public final void adjustBar(int delta) {
		ScreenVerticalBar brightnessBar = findBrightnessBar();
		brightnessBar.reset();
		brightnessBar.setValue(brightnessBar.getCurrent() + delta);
	}

	public final void applyOrientation(int orientation) {
		if (orientation == 99999) {
			if (!player.isAutoRotateAllowed()) return;
			int width = player.videoWidth;
			int height = player.videoHeight;
			if (width == 0 || height == 0 || width == height)
				orientation = ActivityInfo.SCREEN_ORIENTATION_USER;
			else if (width > height)
				orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			else
				orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			forceSeekDone = true;
		}
		try {
			setRequestedOrientation(orientation);
			cachedVolume = orientation;
		} catch (Exception e) {
			Log.w("MX.Screen", "", e);
		}
	}

	@Override
	public final void onAnchorVisibilityChanged(HostActivity activity, boolean visible) {
		anchorView.setVisibility(visible ? View.VISIBLE : View.GONE);
		controlsView.setVisibility(visible ? View.VISIBLE : View.GONE);

	}

	public final void setFullscreenFlag(boolean enabled) {
		Log.d("MX.Screen", "Set fullscreen = " + enabled);
		Window window = getWindow();
		window.setFlags(enabled ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	@SuppressLint("NewApi")
	public final void applySystemUiVisibility(int visibility) {
		topLayout.setSystemUiVisibility(visibility);
	}

	@Override
	public boolean isSubtitleSupported(Subtitle subtitle) {
		JointPlayer jointPlayer = player.jointPlayer;
		Player primary = jointPlayer != null ? jointPlayer.primaryPlayer : null;
		FFPlayer ffPlayer = primary instanceof FFPlayer ? (FFPlayer)primary : null;
		return ffPlayer != null && ffPlayer.supportsSubtitle(subtitle);		
	}

	@Override
	public boolean finishSeek() {
		return commitSeek(true);
	}

	public boolean commitSeek(boolean force) {
		if (currentSubtitle >= 0) {
			currentSubtitle = -1;
			if (player.isReady()) {
				int duration = player.lastDuration;
				int position = seekBar.getProgress();
				if (force || (duration > 0 && position >= duration - 1))
					player.seekTo(position, player.getCurrentPosition());
				player.stop();
			}		
			return true;
		} else {
			return false;
		}
	}

	public final void seekIfChanged(int progress) {
		if (!(progress >= hideDelay - 500 && progress <= hideDelay + 500)) {
			hideDelay = progress;
			player.seekTo(progress, -1);
		}
	}

	@Override
	public final void onOrientationModeChanged(HostActivity activity, int orientation) {
		AppConfig.orientationMode = orientation;
		updateSystemUi(false);
		topLayout.requestLayout();
	}

	@Override
	public final void onFitOverlayChanged(HostActivity activity, boolean anchorBottom) {
		fitOverlayToVideo = anchorBottom;
		if (subtitleOverlay != null)
			updateOverlayVisibility();
	}

	@Override
	public boolean checkNetworkPolicy() {
		if (AppConfig.networkCheck) {
			FFPlayer ffPlayer = player.getPlayer();
			int connectivity = ffPlayer != null ? ffPlayer.getConnectivity() : -1;
			if (connectivity == 1)
				return false;
			if (player.isPlaybackIdle())
				return true;
			switch (AppConfig.networkPolicy) {
				case 0:
					return true;
				case 2:
					return connectivity == 0;
			}
		}
		return false;
	}

	@Override
	public final void scheduleUpdate(int interval) {
		handler.sendEmptyMessageDelayed(4, interval);
	}

	@Override
	public final void onDefaultSubtitleToggled(HostActivity activity, boolean enabled) {
		player.setSubtitleUri(enabled ? AppConfig.getDefaultSubtitle() : null, true);
	}

	@Override
	public final void onSubtitleAdded(final Subtitle subtitle) {
		if (!player.isReady()) return;
		ArrayList<Subtitle> result = new ArrayList<>(1);
		result.add(subtitle);
		loadSubtitles(result, player.session, getSubtitleUris(), AppConfig.preferEmbedded ? 3 : 0);
	}

	@Override
	public void setSurfaceSize(int width, int height) {
		if (surfaceView == null) return;
		boolean clipToLayout = AppConfig.clipToLayout && player.state != 2;
		if (clipToLayout) {
			width  = Math.min(width , topLayout.getWidth());
			height = Math.min(height, topLayout.getHeight());
		}
		if (width <= 0 || height <= 0) return;
		
		long time = SystemClock.uptimeMillis();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
		if ((params.width != width || params.height != height) &&
		    player.state != 2 &&
		    lastTouchTime + orientation > time) {
			if (!handler.hasMessages(5))
				handler.sendEmptyMessageAtTime(5, lastTouchTime + orientation);
			pendingTarget = width   ;
			pendingMode   = height  ;
			return;
		}
		lastTouchTime = time;
		
		params.width  = width   ;
		params.height = height  ;
		int extraW = topLayout.getWidth () - width   ;
		int extraH = topLayout.getHeight() - height  ;
		params.leftMargin   = extraW / 2 + lastPosition2;
		params.rightMargin  = extraW - params.leftMargin;
		params.topMargin    = extraH / 2 + cursorIndex;
		params.bottomMargin = extraH - params.topMargin ;
		surfaceView.requestLayout();
		if (subtitleOverlay != null && fitOverlayToVideo)
			syncSubtitleLayout();
	}

	public final void setShowLeftTime(boolean showLeftTime) {
		this.showLeftTime = showLeftTime;
		if (showLeftTime) {
			cachedPosition = cachedDuration = cachedAudioIndex = cachedBottomMargin = Integer.MIN_VALUE;
			updateProgress();
		} else {
			durationView.setText(defaultTitle);
		}
	}

	public final void setBackgroundColor(int color) {
		backgroundColor = color;
		boolean invalidated = false;
		if (bottomView != null) {
			bottomView.setBackgroundDrawable(null);
			invalidated = true;
		}
		if (titleView != null) {
			titleView.setBackgroundDrawable(null);
			invalidated = true;
		}
		if (animatedMessage != null) {
			animatedMessage.setBackgroundDrawable(null);
			invalidated = true;
		}
		if (invalidated) {
			updateLayoutRules();
		}
	}

	public class PlayUriClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			reportPlaybackTime();
			Uri uri = player.getUri();
			currentUri = uri;
			if (uri != null) {
				pendingState = new MediaStartReporter();
				MediaStartReporter state = pendingState;
				state.startBySelf = true;
				state.fromPlayList = true;
			}
		}
	}

	/**
	 * Progress dialog that cannot be cancelled.
	 */
	public class FontCacheDialog extends ProgressDialog {

		public FontCacheDialog() {
			super(ActivityScreen.this);
			setCancelable(false);
			progressValue = 0;
			setMessage(ActivityScreen.this.getString(StringResources.wait_for_building_fontcache));
		}
	}

}
