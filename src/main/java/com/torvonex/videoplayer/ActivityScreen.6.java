package com.torvonex.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.torvonex.videoplayer.service.PlayService;
import com.torvonex.videoplayer.subtitle.SubView;
import com.torvonex.videoplayer.subtitle.SubtitleOverlay;
import com.torvonex.videoplayer.subtitle.SubtitlePanel;
import com.torvonex.videoplayer.widget.PlaybackController;
import com.torvonex.videoplayer.widget.ScreenToolbar;
import com.torvonex.videoplayer.widget.ScreenVerticalBar;
import com.torvonex.videoplayer.widget.SoundBar;
import java.io.File;
import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ActionListener;
import unnamed.ActivityListener;
import unnamed.AlertDialog2;
import unnamed.AnalyticsPrefs;
import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.AppUtils;
import unnamed.BaseActivity3;
import unnamed.CastDrawables;
import unnamed.ControlListener;
import unnamed.DialogManager;
import unnamed.Dimens;
import unnamed.GestureOverlay;
import unnamed.HostActivity;
import unnamed.JointPlayer;
import unnamed.LayoutRes;
import unnamed.MediaDescriptor;
import unnamed.MediaInfo;
import unnamed.MediaListener;
import unnamed.PlaybackController2;
import unnamed.PlaybackEngine;
import unnamed.PlaybackListener;
import unnamed.PlaylistAdapter;
import unnamed.PlaylistItem;
import unnamed.ProgressDialogCompat;
import unnamed.ScreenCallback;
import unnamed.StringFormatter;
import unnamed.StringResources;
import unnamed.UriUtils;
import unnamed.ViewIds;
import unnamed.ViewState;
import unnamed.ZoomDialogAdapter;

@TargetApi(14)
public class ActivityScreen extends BaseActivity3
		implements SubView.Listener, PlaybackListener, SurfaceHolder.Callback,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener, PlaybackController.Listener,
		SubtitlePanel.PanelListener, ControlListener.Listener,
		PlayService.Listener, HostActivity.OptionSelectionListener,
		PlaybackEngine.Listener, ActionBar.OnMenuVisibilityListener, Handler.Callback,
		DialogManager.Listener,
		AnalyticsPrefs.PreferenceListener, MediaListener.Listener,
		ScreenCallback.Listener, ActionListener.Listener,
		MediaButtonReceiver.Listener, View.OnSystemUiVisibilityChangeListener,
		PlaybackController2, PlaylistAdapter.Listener, ActivityListener {

	public ScreenCallback screenCallback;
	public SubView subView;
	public ContentLoadingProgressBar loadingBar;
	public LayoutInflater inflater;
	public TopLayout topLayout;
	public boolean hasSubtitleWindow;
	public boolean isPaused;
	public boolean autoHide;
	public PlaybackEngine player;
	public boolean orientationLocked;
	public FadingTextView animatedMessage;
	public TextView titleView;
	public boolean showStatusBar;
	public View statusLayout;
	public TextView statusTextView;
	public ScreenVerticalBar brightnessBar;
	public ImageView batteryIcon;
	public boolean videoHidden;
	public Toast currentToast;
	public boolean zoomPending;
	public int screenOrientation;
	public RelativeLayout videoLayout;
	public RecyclerView recyclerView;
	public List<PlaylistItem> playlistItems;
	public ZoomDialogAdapter barState;
	public PlaylistAdapter adapter;
	public int currentItemIndex;
	public PlaylistItem mHeadsetItem;
	public boolean isHdmiPlugged;
	public DateFormat timeFormat;
	public int bufferedStep;
	public PlaylistItem nextItem;
	public PlaylistItem currentItem2;
	public int controlsTimeout;
	public PlaylistItem selectedItem;
	public PlaylistItem currentShortcut;
	public OrientationEventListener orientationListener;
	public PlaylistItem audioEffectsItem;
	public int totalDuration;
	public MediaDescriptor mediaDescriptor;
	public PlaylistItem bottomBar2;
	public boolean mediaDescriptorCreated;
	public PlaylistItem audioState;
	public Uri currentUri;
	public PlaylistItem chevronItem;
	public int lastPosition2;
	public int hideDelay;
	public boolean controlsLocked;
	public SurfaceView surfaceView;
	public boolean autoHideFlag;
	public int batteryLevel;
	public boolean isPlaying;
	public byte decoderMode;
	public boolean hasButtonSubtitle;
	public SurfaceHolder surfaceHolder;
	public boolean fitOverlayToVideo;
	public SoftReference<SubtitleOverlay> overlayRef;
	public int stereoMode;
	public SubtitleOverlay subtitleOverlay;
	public SubtitlePanel subtitlePanel;
	public int accentColor;
	public long lastTouchTime;
	public View overlayView;
	public int screenWidth;
	public final Handler handler = new Handler(this);
	public final ViewState eventBus = new ViewState();
	public int brightnessLevel = 0;
	public int lastAudioIndex = -1;
	public Handler handler2 = null;
	public final ArrayList<GestureOverlay> mGestureViews = new ArrayList<>();
	public int currentSubtitle = -1;
	/**
	 * Integer.MIN_VALUE means no cached value. Both are reset to it when the elapsed time view is
	 * removed, so they are worked out again once the view returns.
	 */
	public int cachedAudioIndex = Integer.MIN_VALUE;
	public int cachedSubtitleIndex = Integer.MIN_VALUE;

	public class FontCacheWaitDialog extends ProgressDialogCompat {
		public FontCacheWaitDialog() {
			super(ActivityScreen.this);
			// It cannot be cancelled by back or an outside touch.
			setCancelable(false);
			progressStyle = 0;
			setMessageText(ActivityScreen.this.getString(StringResources.wait_for_building_fontcache));
		}
	}

	/**
	 * This keeps the starting value beside the current one; both start equal.
	 */
	public static class TrackedValue {
		public final int initial;
		public int current;

		public TrackedValue(int value) {
			initial = value;
			current = value;
		}
	}

	/**
	 * The dialog shows itself from the constructor. On dismissal it unregisters from the dialog
	 * manager and calls restartAfterDialog, unless the activity is finishing.
	 */
	public class DecoderFailureDialog
			extends AlertDialog2.AlertDialogBuilder
			implements DialogInterface.OnDismissListener {

		public DecoderFailureDialog(byte d) {
			super(ActivityScreen.this);
			params.message = StringFormatter.format(
					StringResources.decoder_mode_failure,
					new Object[]{L.getDecoderName(ActivityScreen.this, d)});
			super.setPositiveButton(android.R.string.ok, null);
			ActivityScreen.this.showManagedDialog(create(), ActivityScreen.this.dialogManager, this);
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			final DialogManager manager = ActivityScreen.this.dialogManager;
			manager.dialogs.remove(dialog);
			manager.onDialogDismissed(dialog);
			if (ActivityScreen.this.isFinishing()) {
				return;
			}
			restartAfterDialog(ActivityScreen.this);
		}
	}

	/**
	 * Rebuilds the screen buttons from the AppConfig.screenButtons bits: 1 rotation, 2 subtitle, 4
	 * headset, 8 repeat, 0x10 mute, 0x20 shuffle, 0x40 equalizer and 0x80 picture in picture. A
	 * set bit creates its item once, and later calls update that item in place. A cleared bit
	 * removes the item and nulls its field. The adapter is refreshed even when the player is not
	 * prepared.
	 */
	public final void refreshMenuItems() {
		if (!isListAllowed()) {
			return;
		}
		deselectCurrentItem();
		final PlaybackEngine player = this.player;
		if (player.isPrepared()) {
			if (playlistItems == null) {
				playlistItems = new ArrayList<>();
			}
			final List<PlaylistItem> playlistItems = this.playlistItems;
			if (playlistItems != null) {
				if ((AppConfig.screenButtons & 4) != 0) {
					PlaylistItem item = mHeadsetItem;
					if (item == null) {
						mHeadsetItem = item = new PlaylistItem(
								0, 0, 0, true,
								isHeadsetActive(),
								false, CastDrawables.headset);
						playlistItems.add(item);
					} else {
						updateHeadsetItem(false);
					}
				} else {
					PlaylistItem item = mHeadsetItem;
					if (item != null && playlistItems.contains(item)) {
						playlistItems.remove(mHeadsetItem);
						mHeadsetItem = null;
					}
				}
				if ((AppConfig.screenButtons & 0x20) != 0) {
					PlaylistItem item = nextItem;
					if (item == null) {
						nextItem = item = new PlaylistItem(
								1, 0, 0, true,
								AppConfig.shuffle,
								false, CastDrawables.shuffle);
						playlistItems.add(item);
					} else {
						updateShuffleItem();
					}
				} else {
					PlaylistItem item = nextItem;
					if (item != null && playlistItems.contains(item)) {
						playlistItems.remove(nextItem);
						nextItem = null;
					}
				}
				if ((AppConfig.screenButtons & 8) != 0) {
					PlaylistItem item = currentItem2;
					if (item == null) {
						currentItem2 = item = new PlaylistItem(
								2, 0, 0, true,
								AppConfig.repeatMode != 0,
								false,
								AppConfig.repeatMode == 1 ? CastDrawables.repeat_one : CastDrawables.repeat);
						playlistItems.add(item);
					} else {
						applyRepeatMode();
					}
				} else {
					PlaylistItem item = this.currentItem2;
					if (item != null && playlistItems.contains(item)) {
						playlistItems.remove(this.currentItem2);
						currentItem2 = null;
					}
				}
				if ((AppConfig.screenButtons & 2) != 0) {
					PlaylistItem item = selectedItem;
					if (item == null) {
						// Text item: its label is larger when the label is short.
						selectedItem = item = new PlaylistItem(
								3, 1, 0, true,
								!hasSubtitleTrack(player.getSubtitleTrack()),
								false, -1, labelRes(player.getSubtitleTrack()),
								isLargeSubtitle(player.getSubtitleTrack()) ? 16.0f : 12.0f);
						playlistItems.add(item);
					} else {
						updateSubtitleItem(player.getSubtitleTrack());
					}
				} else {
					PlaylistItem item = selectedItem;
					if (item != null && playlistItems.contains(item)) {
						playlistItems.remove(selectedItem);
						selectedItem = null;
					}
				}
				if ((AppConfig.screenButtons & 0x10) != 0) {
					PlaylistItem item = currentShortcut;
					if (item == null) {
						currentShortcut = item = new PlaylistItem(
								4, 0, 0, true,
								AppConfig.mute,
								false, CastDrawables.volume_off);
						playlistItems.add(item);
					} else {
						// The mute item re-applies its own checked state, not AppConfig.mute.
						updateItemState(item, item.checked, false);
					}
				} else {
					PlaylistItem item = currentShortcut;
					if (item != null && playlistItems.contains(item)) {
						playlistItems.remove(currentShortcut);
						currentShortcut = null;
					}
				}
				if ((AppConfig.screenButtons & 0x40) != 0) {
					if (audioEffectsItem == null) {
						audioEffectsItem = new PlaylistItem(
								5, 0, 0, true,
								AppConfig.equalizerEnabled,
								false, CastDrawables.equalizer);
						playlistItems.add(audioEffectsItem);
					}
				} else {
					PlaylistItem item = this.audioEffectsItem;
					if (item != null && playlistItems.contains(item)) {
						playlistItems.remove(this.audioEffectsItem);
						audioEffectsItem = null;
					}
				}
				boolean combined = false;
				// Without picture-in-picture support, the pip item is neither added nor removed.
				if (L.isPipSupported()) {
					if ((AppConfig.screenButtons & 0x80) != 0 && player.hasVideo()) {
						if (bottomBar2 == null) {
							bottomBar2 = new PlaylistItem(
									6, 0, 0, false,
									false,
									AppConfig.pipHighlight, CastDrawables.pip);
							playlistItems.add(bottomBar2);
							// combined is true only when the picture-in-picture item was created
							// during this call.
							combined = true;
						}
					} else {
						PlaylistItem item = bottomBar2;
						if (item != null && playlistItems.contains(item)) {
							playlistItems.remove(bottomBar2);
							bottomBar2 = null;
						}
					}
				}
				if ((AppConfig.screenButtons & 1) != 0) {
					// The else branch runs both when the item already exists and when the rotation
					// button should not show.
					if (shouldShowRotationButton() && audioState == null) {
						audioState = new PlaylistItem(
								7, 0, 0, false,
								false, false,
								CastDrawables.screen_rotation);
						playlistItems.add(audioState);
					} else {
						updateScreenRotationItem();
					}
				} else {
					PlaylistItem item = audioState;
					if (item != null && playlistItems.contains(item)) {
						playlistItems.remove(audioState);
						audioState = null;
					}
				}
				// The chevron is shown only when more than one real button is present.
				int visibleCount = 0;
				for (PlaylistItem item : playlistItems) {
					final int type = item.kind;
					if (type != 8 && type != 9) {
						visibleCount += 1;
					}
				}
				if (visibleCount > 1) {
					PlaylistItem item = chevronItem;
					if (item == null) {
						chevronItem = item = new PlaylistItem(
								8, 0, 0, false, false,
								AppConfig.chevronHighlight
										&& combined,
								CastDrawables.chevron_right);
						playlistItems.add(item);
					}
				} else {
					PlaylistItem item = chevronItem;
					if (item != null && playlistItems.contains(item)) {
						playlistItems.remove(chevronItem);
						chevronItem = null;
					}
				}
				// Items are added in the order the bits are checked; the sort fixes the display
				// order.
				Collections.sort(playlistItems, new PlaylistItem.ItemComparator());
			}
		}
		if (playlistItems != null) {
			final PlaylistAdapter adapter = this.adapter;
			if (adapter != null) {
				final RecyclerView recyclerView = this.recyclerView;
				if (recyclerView != null) {
					adapter.items = playlistItems;
					// adapter.items is the same list as playlistItems, so the header item lives in
					// that list. It is removed before being added again, which keeps exactly one
					// copy across calls and puts it after the sorted buttons.
					playlistItems.remove(adapter.headerItem);
					adapter.headerIndex = adapter.computeHeaderPosition(true);
					adapter.items.add(adapter.headerItem);
					adapter.notifyDataSetChanged();
					adapter.host = this;
					final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
					if (layoutManager != null) {
						final int targetPosition = adapter.getItemCount()
								- adapter.computeHeaderPosition(true);
						layoutManager.scrollToPositionWithOffset(targetPosition, 0);
					}
				}
			}
		}
	}

	@Override
	public boolean isPlayerReady() {
		final PlaybackEngine player = this.player;
		if (player.isPrepared()) {
			// A negative currentSubtitle means nothing has been captured yet. The first ready
			// check after preparation stores the player position there.
			if (currentSubtitle < 0) {
				currentSubtitle = player.getPosition();
				hideDelay = -999999;
			}
			return true;
		} else {
			return false;
		}
	}

	public final int getIntentOrientation() {
		return getIntent().getIntExtra("orientation", AppConfig.screenOrientation);
	}

	public void updateShuffleItem() {
		final PlaylistItem item = nextItem;
		if (item != null) {
			updateItemState(item, AppConfig.shuffle, false);
		}
	}

	/**
	 * Returns the sound bar, or null when the volume is controlled by an external audio system.
	 */
	public final SoundBar obtainSoundBar() {
		final JointPlayer joint = player.jointPlayer;
		if (joint != null && joint.getOutput().isAudioPassthrough()) {
			// The toast is built once with the application context and shown again on each later
			// call.
			if (currentToast == null) {
				AppUtils.applyToastStyle(currentToast = Toast.makeText(AppContext.context(),
						getString(StringResources.adjust_volume_on_external_audio_system), Toast.LENGTH_SHORT));
			}
			currentToast.show();
			return null;
		}
		return getOrCreateSoundBar();
	}

	public void updateZoom() {
		zoomPending = false;
		updateOverlayLayout();
		final ZoomDialogAdapter zoom = this.barState;
		final PlaybackEngine engine = (PlaybackEngine) zoom.host.getPlayer();
		if (engine.hasVideoSize()) {
			final double videoWidth = engine.videoWidth;
			final double videoHeight = engine.videoHeight;
			final double width = zoom.host.getWidth();
			final double height = zoom.host.getHeight();
			// Zero or negative sizes skip the bounds update, so the previous bounds stay and apply
			// still runs.
			if (!(videoWidth <= 0.0) && !(videoHeight <= 0.0) && !(width <= 0.0) && !(height <= 0.0)) {
				// Height of the video when scaled to the full width.
				final double scaledHeight = width * videoHeight / videoWidth;
				if (scaledHeight <= height) {
					zoom.fitWidth = width;
					zoom.fitHeight = scaledHeight;
				} else {
					zoom.fitWidth = height * videoWidth / videoHeight;
					zoom.fitHeight = height;
				}
				if (scaledHeight >= height) {
					zoom.fillWidth = width;
					zoom.fillHeight = scaledHeight;
				} else {
					zoom.fillWidth = height * videoWidth / videoHeight;
					zoom.fillHeight = height;
				}
				// The minimum is a quarter of the video size (480x270 in the example), but never
				// larger than the fit size.
				final double minWidth = zoom.minWidth = videoWidth * 0.25;
				zoom.minHeight = 0.25 * videoHeight;
				final double fitWidth = zoom.fitWidth;
				if (minWidth > fitWidth) {
					zoom.minWidth = fitWidth;
					zoom.minHeight = zoom.fitHeight;
				}
				// The maximum height is twice the larger of the view and video heights, with the
				// width following the aspect ratio (3840x2160 in the example). The maximum is
				// never smaller than the fill size.
				final double maxHeight = zoom.maxHeight = Math.max(height, videoHeight) * 2.0;
				final double maxWidth = zoom.maxWidth = videoWidth * maxHeight / videoHeight;
				final double fillWidth = zoom.fillWidth;
				if (maxWidth < fillWidth) {
					zoom.maxWidth = fillWidth;
					zoom.maxHeight = zoom.fillHeight;
				}
			}
		}
		zoom.apply();
		// The surface and overlay are laid out again only when an overlay exists and the video is
		// not hidden.
		if (subtitleOverlay != null && !videoHidden) {
			layoutSurfaceView();
			subtitleOverlay.requestLayout();
		}
	}

	@Override
	public void refreshPosition() {
		showTime(player.getPosition(), false);
	}

	public final SoundBar getOrCreateSoundBar() {
		final TopLayout topLayout = this.topLayout;
		SoundBar result = (SoundBar)topLayout.findViewById(ViewIds.soundBar);
		if (result == null) {
			// A bar inflated earlier is kept in brightnessBar and attached again instead of being
			// inflated again.
			final ScreenVerticalBar vbar = this.brightnessBar;
			if (vbar != null) {
				topLayout.addView(vbar);
				result = (SoundBar)vbar.findViewById(ViewIds.soundBar);
			} else {
				result = (SoundBar)inflater.inflate(LayoutRes.soundbar, topLayout).findViewById(ViewIds.soundBar);
				brightnessBar = result;
				result.setScreen(this);
			}
		}
		boolean useProgressBar;
		// The volume seek bar is shown only when volume boost is on and flag bit 4 is set on the
		// joint player. Otherwise it is hidden and activeBar is cleared.
		if (AppConfig.volumeBoost) {
			final JointPlayer joint = player.jointPlayer;
			useProgressBar = joint != null && (joint.getFlags() & 4) != 0;
		} else {
			useProgressBar = false;
		}
		if (useProgressBar) {
			result.volumeSeekBar.setVisibility(View.VISIBLE);
			result.activeBar = result.volumeSeekBar;
		} else {
			result.volumeSeekBar.setVisibility(View.GONE);
			result.activeBar = null;
		}
		return result;
	}

	public final void updateStatusViews() {
		// This is computed once, so both views share the same hidden state.
		final boolean hidden = shouldHideStatus();
		final boolean showElapsed = AppConfig.showElapsedTime;
		final int gone = View.GONE;
		if (showElapsed) {
			if (titleView == null) {
				(titleView = (TextView) inflater.inflate(LayoutRes.elapsed_time, topLayout, false)).setTextColor(accentColor);
				updateElapsedTime(player.isPrepared() ? player.getPosition() : 0, hidden);
				topLayout.addView(titleView, getChildIndex(4));
			}
			final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
			// The margin is cornerMargin in dp converted to pixels; for example, 8 at density 2.0
			// gives 16. The elapsed time view uses the left margin and the status layout uses the
			// right one.
			layoutParams.setMargins((int) (AppConfig.cornerMargin * Dimens.density), layoutParams.topMargin,
					layoutParams.rightMargin, layoutParams.bottomMargin);
			titleView.setLayoutParams(layoutParams);
			titleView.setVisibility(hidden ? View.GONE : View.VISIBLE);
		} else {
			final TextView view = titleView;
			if (view != null) {
				topLayout.removeView(view);
				titleView = null;
				cachedAudioIndex = Integer.MIN_VALUE;
				cachedSubtitleIndex = Integer.MIN_VALUE;
			}
		}
		if (showStatusBar) {
			if (statusLayout == null) {
				statusTextView = (TextView) (statusLayout = inflater.inflate(LayoutRes.status_layout, topLayout, false))
						.findViewById(ViewIds.statusText);
				batteryIcon = (ImageView) statusLayout.findViewById(ViewIds.batteryCharging);
				final TextView text = statusTextView;
				if (text != null) {
					text.setTextColor(accentColor);
				}
				final ImageView icon = batteryIcon;
				if (icon != null) {
					icon.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
				}
				updateStatus(hidden);
				topLayout.addView(statusLayout, getChildIndex(4));
			}
			final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) statusLayout.getLayoutParams();
			layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
					(int) (AppConfig.cornerMargin * Dimens.density), layoutParams.bottomMargin);
			statusLayout.setLayoutParams(layoutParams);
			statusLayout.setVisibility(!hidden ? View.VISIBLE : gone);
		} else {
			final View view = statusLayout;
			if (view != null) {
				topLayout.removeView(view);
				statusLayout = null;
				statusTextView = null;
				batteryIcon = null;
			}
		}
		updateInfoLayout();
	}

	@Override
	public void setSupportActionBar(Toolbar toolbar) {
		super.setSupportActionBar(toolbar);
		final ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.addOnMenuVisibilityListener(this);
		}
		if (toolbar instanceof ScreenToolbar) {
			((ScreenToolbar) toolbar).applyStyle(MediaListener.getToolbarStyle(), -1);
		}
		updateToolbar();
		// The title view found in the toolbar may wrap to two lines.
		final TextView view = AppUtils.findChildOfType(toolbar, TextView.class);
		if (view != null) {
			view.setSingleLine(false);
			view.setMaxLines(2);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public final void surfaceCreated(SurfaceHolder holder) {
		Log.d("MX.Screen",
				"=== Enter surfaceCreated. holder=" + holder + " _surfaceHolderCreated=" + this.surfaceHolder + "_surfaceView=" + surfaceView);
		this.surfaceHolder = holder;
		// The surface work is posted to the handler as message 7 instead of being done inside this
		// callback.
		handler.sendEmptyMessage(7);
		Log.d("MX.Screen", "=== Leave surfaceCreated.");
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("MX.Screen",
				"=== Enter surfaceDestroyed. holder=" + holder + " _surfaceHolderCreated=" + surfaceHolder + "_surfaceView=" + surfaceView);
		// The display is detached from the player before the holder is dropped, and the decoder
		// mode goes back to 0.
		player.setDisplay(null, null, 2);
		surfaceHolder = null;
		decoderMode = 0;
		Log.d("MX.Screen", "=== Leave surfaceDestroyed.");
	}

	@Override
	public final void loadPendingSubtitles() {
		if (player.isPrepared()) {
			// prepareSubtitleLoad runs even when the queue is empty. Loading is requested only for
			// a non-empty queue, with mode 1 when auto-load is on.
			prepareSubtitleLoad();
			final List list = player.subtitleQueue;
			if (list.size() > 0) {
				loadSubtitles(list, player.subtitleState, getSubtitleUris(), AppConfig.autoLoadSubtitles ? 1 : 0);
			}
		}
	}

	public final ScreenCallback getScreenCallback() {
		if (screenCallback == null) {
			(screenCallback = new ScreenCallback(this, 85)).listener = this;
		}
		return screenCallback;
	}

	public final void applyOrientation() {
		final PlaybackEngine engine = player;
		if (engine.jointPlayer != null) {
			final int orientation = screenOrientation;
			// Mode 99 follows the device through an orientation listener and returns early, so the
			// listener stays enabled. Any other mode is passed straight to the engine, and the
			// listener is then disabled.
			if (orientation == 99) {
				final boolean locked = orientationLocked;
				final Display display = getScreenDisplay();
				// Mode 2 is used only when the orientation is not locked and the display reports
				// orientation 8; otherwise mode 0 is used.
				engine.setOrientationMode(!locked && Dimens.getOrientation(this, display) == 8 ? 2 : 0);
				if (this.orientationListener == null) {
					(this.orientationListener = new OrientationEventListener(this) {
						@Override
						public void onOrientationChanged(int deviceOrientation) {
							handleOrientationChange(ActivityScreen.this);
						}
					}).enable();
				}
				return;
			}
			engine.setOrientationMode(orientation);
		}
		// This is also reached when there is no joint player, so the listener is disabled in that
		// case too.
		final OrientationEventListener listener = this.orientationListener;
		if (listener != null) {
			try {
				listener.disable();
			} catch (IllegalArgumentException e) {}
		}
	}

	public final void setOverlayTextColor(int color) {
		this.accentColor = color;
		final TextView view = titleView;
		if (view != null) {
			view.setTextColor(color);
		}
		final View status = statusLayout;
		if (status != null) {
			// The accent color is used only when the status layout sits in a RelativeLayout;
			// otherwise a fixed color is used.
			if (status.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				setStatusColor(this.accentColor);
			} else {
				setStatusColor(-3355444);
			}
		}
		final TextView message = animatedMessage;
		if (message != null) {
			message.setTextColor(color);
		}
	}

	public final MediaDescriptor getMediaDescriptor() {
		if (!player.isPrepared()) {
			return null;
		}
		// The flag is set before any lookup, so a call that finds no file name returns null and is
		// not retried. Later calls return the stored null.
		if (!mediaDescriptorCreated) {
			mediaDescriptorCreated = true;
			final Intent intent = getIntent();
			final File file = player.file;
			// The file name comes from the intent "filename" extra first, then the file's name,
			// then the name taken from the uri.
			String fileName = intent.getStringExtra("filename");
			if (fileName == null) {
				if (file != null) {
					fileName = file.getName();
				} else {
					fileName = UriUtils.getFileName(player.uri);
					if (fileName == null) {
						return null;
					}
				}
			}
			final MediaInfo info = player.jointPlayer.openMediaInfo();
			try {
				mediaDescriptor = new MediaDescriptor(player.uri, eventBus, fileName, file, buildTitle((StringBuilder) null),
						info.getMetadata(), player.mediaType, player.frameTime(),
						intent.getLongExtra("size", 0L), intent.getStringExtra("hash.opensubtitles"));
			} finally {
				info.close();
			}
		}
		return mediaDescriptor;
	}

	public final void updateSurface() {
		if (!videoHidden && player.hasVideo()) {
			layoutSurfaceView();
		} else if (surfaceView != null) {
			releaseSurfaceView();
		}
	}

	public final void adjustVolume(int delta) {
		// This is null when the volume belongs to an external audio system, and the change is then
		// dropped.
		final ScreenVerticalBar bar = obtainSoundBar();
		if (bar != null) {
			bar.show();
			bar.setValue(bar.getCurrent() + delta);
			// Any manual volume change clears the saved pre-mute volume and unchecks the mute
			// item.
			if (isListAllowed()) {
				AppConfig.volumeBeforeMute = -1;
				updateItemState(currentShortcut, false, false);
			}
		}
	}

	public final void clearGestureViews() {
		for (GestureOverlay overlay : mGestureViews) {
			// Each overlay root must still be attached, because its parent is cast and used
			// without a null check.
			final ViewGroup root = overlay.getRoot();
			((ViewGroup) root.getParent()).removeView(root);
		}
		mGestureViews.clear();
		updateOverlayLayout();
	}

	/**
	 * Moves the subtitle view between the video layout and the top layout.
	 */
	public final void moveSubView() {
		if (videoLayout != null) {
			// The view moves only when it currently sits in the other layout, so repeated calls do
			// nothing. In the video layout it goes to index 0, below the other children.
			if (subView.followsVideo()) {
				final ViewParent parent = subView.getParent();
				final RelativeLayout layout = topLayout;
				if (parent == layout) {
					layout.removeView(subView);
					videoLayout.addView(subView, 0);
				}
			} else {
				final ViewParent parent = subView.getParent();
				final RelativeLayout layout = videoLayout;
				if (parent == layout) {
					layout.removeView(subView);
					topLayout.addView(subView, getChildIndex(2));
				}
			}
		}
	}
}
