package com.torvonex.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.collection.ArrayMap;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.Tracker;
import com.torvonex.app.Apps;
import com.torvonex.io.Files;
import com.torvonex.media.FFPlayer;
import com.torvonex.videoplayer.service.PlayService;
import com.torvonex.videoplayer.subtitle.SubView;
import com.torvonex.videoplayer.subtitle.SubtitleOverlay;
import com.torvonex.videoplayer.subtitle.SubtitlePanel;
import com.torvonex.videoplayer.widget.BatteryClockActionView;
import com.torvonex.videoplayer.widget.PlaybackController;
import com.torvonex.videoplayer.widget.ScreenVerticalBar;
import java.io.File;
import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import unnamed.ActionListener;
import unnamed.ActivityListener;
import unnamed.Analytics;
import unnamed.AnalyticsPrefs;
import unnamed.AppContext2;
import unnamed.AppUtils;
import unnamed.AudioFileCollector;
import unnamed.AudioSyncBar;
import unnamed.BaseActivity3;
import unnamed.CallbackRunner;
import unnamed.ControlListener;
import unnamed.DialogManager;
import unnamed.FloatingBar;
import unnamed.HostActivity;
import unnamed.JointPlayer;
import unnamed.MediaList;
import unnamed.MediaListener;
import unnamed.PlaybackController2;
import unnamed.PlaybackEngine;
import unnamed.PlaybackListener;
import unnamed.PlaybackSession;
import unnamed.PlaybackSpeedBar;
import unnamed.PlayerRegistry;
import unnamed.PlaylistAdapter;
import unnamed.PlaylistItem;
import unnamed.RepeatAbBar;
import unnamed.ScreenAction;
import unnamed.ScreenCallback;
import unnamed.ScreenRotation;
import unnamed.Strings;
import unnamed.SubtitleSpeedBar;
import unnamed.SubtitleSyncBar;
import unnamed.TrackController;
import unnamed.ViewIds;
import unnamed.ViewState;
import unnamed.ZoomBar;
import unnamed.ZoomController;

@TargetApi(14)
public class ActivityScreen extends BaseActivity3
	implements
		SubView.Listener,
		PlaybackListener,
		SurfaceHolder.Callback, View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener, PlaybackController.Listener,
		SubtitlePanel.PanelListener, ControlListener.Callback,
		PlayService.Client,
		HostActivity.OptionSelectionListener,
		PlaybackEngine.Listener,
		ActionBar.a, Handler.Callback, DialogManager.Listener,
		AnalyticsPrefs.PreferenceListener, MediaListener.Callback,
		ScreenCallback.Listener, ActionListener.Callback, MediaButtonReceiver.Listener,
		View.OnSystemUiVisibilityChangeListener, PlaybackController2, PlaylistAdapter.Listener, ActivityListener
{
	
	public class FadingTextView
		extends
			AppCompatTextView
		implements
			Animation.AnimationListener
	{
		
		public Animation animation;
		public boolean removeOnAnimationEnd;
		
		public FadingTextView(Context context) {
			super(context);
		}
		
		public void setTextAndReset(CharSequence charsequence) {
			// Reusing the view for new text cancels any pending removal. Without this, the fade
			// that was already running would remove the new message when it ends.
			removeOnAnimationEnd = false;
			super.setText(charsequence);
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// Only a message flagged for removal is taken out when its fade ends. The outer
			// animatedMessage reference is cleared as well, so a later message starts from a fresh
			// view.
			if (removeOnAnimationEnd) {
				uiLayout.removeView(animatedMessage);
				animatedMessage = null;
			}
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
	}
	
	public static class UILayout
		extends
			RelativeLayout
	{
		
		public PlaybackController controller;
		public ActivityScreen activity;
		
		public UILayout(Context context) {
			super(context);
		}
		
		@Override
		public boolean dispatchTouchEvent(MotionEvent motionevent) {
			int action = motionevent.getAction();
			
			// Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL. The controller hears
			// about every touch before any child view gets it. Its setController must have run
			// before the first touch, because controller is not null-checked here.
			if (action != 0) {
				if (action == 1 || action == 3) {
					controller.onTouchUp();
				}
			} else {
				controller.onTouchDown();
			}
			
			return super.dispatchTouchEvent(motionevent);
		}
		
		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			ActivityScreen parentActivity = activity;
			if (parentActivity != null) {
				checkLayout(parentActivity, this);
			}
		}
		
		public void setController(PlaybackController playbackcontroller) {
			controller = playbackcontroller;
		}
		
		public UILayout(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		public UILayout(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
		
	}
	
	public static class TopLayout
		extends
			RelativeLayout
		implements
			Runnable
	{
		
		public ActivityScreen activity;
		
		public TopLayout(Context context) {
			super(context);
		}
		
		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			if (activity != null) {
				// Posting defers updateLayout until the current layout pass has finished. Nothing
				// is posted before an activity is attached.
				post(this);
			}
		}
		
		@Override
		public void run() {
			updateLayout(activity, this);
		}
		
		public TopLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		public TopLayout(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
		
	}
	
	public static final String emptyTimeText = DateUtils.formatElapsedTime(L.stringBuilder, 0L);
	public static final RelativeSizeSpan smallSizeSpan = new RelativeSizeSpan(0.65f);
	public static final int[] defaultAudioEncodings = {2};
	public static final IntentFilter headsetIntentFilter = new IntentFilter();
	public static final IntentFilter screenReceiverFilter;
	public ScreenCallback screenCallback;
	public SeekBar seekBar;
	public SubView subView;
	public TrackController trackController;
	public boolean controlsLocked;
	public ContentLoadingProgressBar loadingBar;
	public int pendingFocusId;
	public ImageView frameImage;
	public ControlListener menuController;
	public LayoutInflater inflater;
	public int pinchWidth;
	public MediaList mediaList;
	public int lastX;
	public int retryCount;
	public Uri[] playUris;
	public int lastY;
	public TopLayout topLayout;
	public boolean intentHandled;
	public Uri currentUri;
	public boolean controlsLocked2;
	public UILayout uiLayout;
	public boolean autoHideInterface;
	public boolean isEmpty;
	public boolean controlsLocked3;
	public View controlsPanel;
	public boolean fitOverlayToVideo;
	public Drawable savedNavigationIcon;
	public boolean controlsLocked4;
	public PlaybackEngine player;
	public boolean headsetPlugged;
	public Object pipParamsBuilder;
	public Tracker analyticsTracker;
	public FadingTextView animatedMessage;
	public BroadcastReceiver mediaControlReceiver;
	public DelayedAction delayedAction;
	public int systemUiMode;
	public TextView positionText;
	public boolean stereoMode;
	public boolean controlsVisible;
	public boolean isSeeking;
	public View anchorView;
	public MenuItem castMenuItem;
	public int lastWidth;
	public boolean seekPaused;
	public View controlsView;
	public boolean forceSeekDone;
	public ZoomButton zoomButton;
	public View durationView;
	public int orientation;
	public ZoomButton zoomButton2;
	public TextView clockTextView;
	public ScreenVerticalBar brightnessBar;
	public float scaleFactor;
	public TextView durationText;
	public ImageView batteryIcon;
	public ScreenVerticalBar volumeBar;
	public boolean showLeftTime;
	public TextView titleView;
	public MenuItem batteryMenuItem;
	public Toast currentToast;
	public boolean pauseIfObscured;
	public ImageButton playPauseButton;
	public BatteryClockActionView batteryClockView;
	public int brightnessLevel;
	public boolean isDragging;
	public ZoomButton zoomButton3;
	public boolean batteryClockInTitleBar;
	public int cachedBrightness;
	public boolean stickyAudio;
	public ImageButton lockButton;
	public boolean osdBackground;
	public int brightnessCount;
	public int decodeFlags;
	public MenuItem audioMenuItem;
	public int screenFlags;
	public int volumeCount;
	public RelativeLayout rootLayout;
	public MenuItem captionMenuItem;
	public byte decodeMode;
	public PlaybackController playbackController;
	public MenuItem playlistMenuItem;
	public int stickyMode;
	public RecyclerView recyclerView;
	public int controlsTimeout;
	public int lastVolume;
	public long lastBackPressTime;
	public List<PlaylistItem> playlistItems;
	public ZoomController zoomController;
	public ScreenVerticalBar sideBar;
	public PlaylistAdapter playlistAdapter;
	public int lastPosition;
	public double sliderScale;
	public boolean hasRepeatMarker;
	public int lastDuration;
	public boolean displaySeekPosition;
	public int lastKeyCode;
	public PlaylistItem nextItem;
	public boolean gotVideoSize;
	public DateFormat timeFormat;
	public int lastTouchX;
	public PlaylistItem currentItem;
	public boolean isVisible;
	public int lastTouchY;
	public PlaylistItem selectedItem;
	public int lastAudioIndex;
	public SessionController sessionController;
	public int lastTouchId;
	public PlaylistItem previousItem;
	public Animation fadeAnimation;
	public boolean isLocked;
	public PlaylistItem chevronItem;
	public OrientationEventListener orientationListener;
	public PlaylistItem audioEffectsItem;
	public int batteryPlugged;
	public ScreenRotation screenRotation;
	public boolean isPlaying;
	public PlaylistItem captionItem;
	public int lastSeekTime;
	public boolean inPictureInPicture;
	public int lastBrightness;
	public PlaylistItem audioItem;
	public Uri lastUri;
	public ArrayMap<Uri, ScreenCallback.Entry> screenEntries;
	public float brightness;
	public PlaylistItem subtitleItem;
	public int currentItemIndex;
	public float rotationAngle;
	public View controlPanelView;
	public boolean isInitialized;
	public int accentColor;
	public Drawable backgroundDrawable;
	public ImageView decodingType;
	public boolean isPaused;
	public Toast backToast;
	public Drawable progressDrawable;
	public TextView statusText;
	public boolean fullscreen;
	public long lastShownTime;
	public Drawable iconDrawable;
	public SurfaceView surfaceView;
	public boolean rotationLocked;
	public ScreenAction rewindAction;
	public File cacheFile;
	public int screenWidth;
	public boolean frequentUpdates;
	public ScreenAction fastForwardAction;
	public byte decoderType;
	public boolean hideControls;
	public ScreenAction seekForwardAction;
	public SurfaceHolder surfaceHolder;
	public boolean buttonBacklightOff;
	public ScreenAction seekBackwardAction;
	public SoftReference<SubtitleOverlay> overlayRef;
	public int hideDelay;
	public ScreenAction bottomSlideIn;
	public SubtitleOverlay subtitleOverlay;
	public ScreenAction bottomSlideOut;
	public SubtitlePanel subtitlePanel;
	public int bufferedStep;
	public ScreenAction centerFadeIn;
	public TableLayout infoTable;
	public int lastVDTime;
	public ScreenAction centerFadeOut;
	public ViewGroup overlayContainer;
	public long lastTouchTime;
	public View overlayView;
	public int screenLockCount;
	public View bottomView;
	public int backgroundColor;
	/**
	 * The activity is its own Handler.Callback. The handler binds to the looper of the thread that
	 * constructs the activity.
	 */
	public final Handler handler = new Handler(this);
	public final ViewState eventBus = new ViewState();
	public int sessionState = 0;
	public String lastPositionText = ActivityScreen.emptyTimeText;
	/**
	 * Starts at -1 so the first battery broadcast with level 0 or more does not match it.
	 */
	public int batteryLevel = -1;
	public Handler handler2 = null;
	public PlaybackSession playbackSession = new PlaybackSession();
	public final ArrayList<FloatingBar> floatingBars = new ArrayList<>();
	public long lastFrameTime = 0L;
	public String notchOrientationKey = "last_notch_orientation";
	public final BroadcastReceiver deviceStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			boolean connected = true;
			int maxChannels = 2;
			int event;
			switch (action) {
				case "android.intent.action.HEADSET_PLUG":
					event = 0;
					break;
				case "android.intent.action.BATTERY_CHANGED":
					event = 3;
					break;
				case "android.intent.action.TIME_TICK":
					event = 1;
					break;
				case "android.media.AUDIO_BECOMING_NOISY":
					event = 4;
					break;
				case "android.media.action.HDMI_AUDIO_PLUG":
					event = 5;
					break;
				case "android.intent.action.TIME_SET":
					event = 2;
					break;
				default:
					event = -1;
					break;
			}
			if (event != 0) {
				if (event != 1 && event != 2) {
					if (event != 3) {
						if (event != 4) {
							if (event == 5) {
								int[] encodings = ActivityScreen.defaultAudioEncodings;
								// Plug state 1 reads the encodings and max channel count from the
								// broadcast, and a missing channel extra gives 0. Any other state
								// marks HDMI audio disconnected and keeps the default encodings
								// with 2 channels.
								if (intent.getIntExtra("android.media.extra.AUDIO_PLUG_STATE", 0) == 1) {
									encodings = intent.getIntArrayExtra("android.media.extra.ENCODINGS");
									maxChannels = intent.getIntExtra("android.media.extra.MAX_CHANNEL_COUNT", 0);
								} else {
									connected = false;
								}
								// Audio capabilities are pushed to FFPlayer only while a player
								// exists. With no player this event is dropped.
								PlaybackEngine engine = ActivityScreen.this.player;
								if (engine != null) {
									engine.hdmiAudioConnected = connected;
									FFPlayer.updateAudioCapabilities(encodings, maxChannels);
								}
							}
						} else if (AppContext2.prefs.sharedPreferences.getBoolean("pause_on_headset_disconnected", true)) {
							ActivityScreen.this.player.pause(0);
						}
					} else {
						int level = intent.getIntExtra("level", -1);
						int scale = intent.getIntExtra("scale", -1);
						int plugged = intent.getIntExtra("plugged", 0);
						// A non-positive scale skips the update, which avoids dividing by zero.
						// For example, level 45 with scale 50 gives 90 percent.
						if (scale > 0) {
							int percent = level * 100 / scale;
							ActivityScreen screen = ActivityScreen.this;
							// Controls are refreshed only when the percentage or the plug state
							// changed.
							if (percent == screen.batteryLevel && screen.batteryPlugged == plugged) {
								return;
							}
							ActivityScreen screen1 = ActivityScreen.this;
							screen1.batteryLevel = percent;
							screen1.batteryPlugged = plugged;
							screen1.showControlsIfNeeded();
						}
					}
				} else {
					// Time tick and time set events only redraw the battery and clock.
					ActivityScreen.refreshBattery(ActivityScreen.this);
				}
			} else {
				// Plugged only when the state extra equals 1. A missing extra defaults to 0 and
				// counts as unplugged.
				ActivityScreen.this.headsetPlugged = intent.getIntExtra("state", 0) != 1 ? false : connected;
				ActivityScreen.this.updateHeadsetState();
			}
		}
	};
	public final BroadcastReceiver batteryClockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// This is a switch on the action string: the hash picks a branch and equals() confirms
			// it. Actions outside screenReceiverFilter map to -1 and are ignored.
			int hashCode = action.hashCode();
			int event;
			if (hashCode != -1538406691) {
				if (hashCode != -1513032534) {
					if (hashCode == 505380757 && action.equals("android.intent.action.TIME_SET")) {
						event = 1;
					} else {
						event = -1;
					}
				} else if (action.equals("android.intent.action.TIME_TICK")) {
					event = 0;
				} else {
					event = -1;
				}
			} else if (action.equals("android.intent.action.BATTERY_CHANGED")) {
				event = 2;
			} else {
				event = -1;
			}
			if (event != 0 && event != 1) {
				if (event == 2) {
					int level = intent.getIntExtra("level", -1);
					int scale = intent.getIntExtra("scale", -1);
					int plugged = intent.getIntExtra("plugged", 0);
					if (scale > 0) {
						int percent = level * 100 / scale;
						ActivityScreen screen = ActivityScreen.this;
						if (percent == screen.batteryLevel && screen.batteryPlugged == plugged) {
							return;
						}
						ActivityScreen screen1 = ActivityScreen.this;
						screen1.batteryLevel = percent;
						screen1.batteryPlugged = plugged;
						screen1.showControlsIfNeeded();
					}
				}
			} else {
				ActivityScreen.refreshBattery(ActivityScreen.this);
			}
		}
	};
	public int lastSelectedIndex = -1;
	public int lastKeyX = 0;
	/**
	 * These start at Integer.MIN_VALUE, which no real position, duration, index or volume takes.
	 */
	public int cachedPosition = Integer.MIN_VALUE;
	public int cachedDuration = Integer.MIN_VALUE;
	public int cachedAudioIndex = Integer.MIN_VALUE;
	public int cachedSubtitleIndex = Integer.MIN_VALUE;
	public Bitmap frameBitmap = null;
	public boolean isAutoRotateEnabled = true;
	public int cachedVolume = Integer.MIN_VALUE;
	public int savedUiFlags = Integer.MIN_VALUE;
	public int panXOffset = 0;
	public int panYOffset = 0;
	public final int[] rootLocationArray = new int[2];
	public final int[] locationArray = new int[2];
	public long accumulatedTime = 0L;
	public long accumulatedTimeBackup = 0L;
	public CallbackRunner callbackRunner = new CallbackRunner(new CallbackRunner.Callback() {});
	
	static {
		headsetIntentFilter.addAction("android.intent.action.HEADSET_PLUG");
		headsetIntentFilter.addAction("android.media.AUDIO_BECOMING_NOISY");
		headsetIntentFilter.addAction("android.media.action.HDMI_AUDIO_PLUG");
		screenReceiverFilter = new IntentFilter();
		screenReceiverFilter.addAction("android.intent.action.TIME_TICK");
		screenReceiverFilter.addAction("android.intent.action.TIME_SET");
		screenReceiverFilter.addAction("android.intent.action.BATTERY_CHANGED");
	}
	
	public ActivityScreen() {
		DialogManager manager = dialogManager;
		// The listener list is created lazily and this activity is added at most once.
		if (manager.listeners == null) {
			manager.listeners = new ArrayList<>();
		}
		if (!manager.listeners.contains(this)) {
			manager.listeners.add(this);
		}
	}
	
	public static final void startPlayer(
		Context context,
		Uri uri,
		Uri[] uris,
		HashMap<Uri, ArrayList<Uri>> subs,
		HashMap<Uri, ArrayList<String>> subtitleNames,
		HashMap<Uri, ArrayList<String>> subtitleFileNames,
		HashMap<Uri, HashMap<String, String>> options,
		boolean explicitList,
		byte decodeMode
	) {
		try {
			// A new screen is refused while a previous player is still registered. The refusal is
			// logged and shown as a toast.
			if (!(PlayerRegistry.instance.activePlayer == null)) {
				Analytics.logException(new RuntimeException("FFPlayer isn't released yet."));
				AppUtils.showToast(AppContext2.getContext(), "Player is busy. please try again later.", false);
				return;
			}
			
			PlaybackSession.prepare(context);
			
			Intent intent = new Intent(
				"android.intent.action.VIEW",
				uri,
				context,
				Apps.getActivityClass(context, ActivityScreen.class)
			);
			intent.putExtra("self", true);
			// decode_mode is written only when nonzero, so a receiver never sees a 0 extra.
			if (decodeMode != 0) {
				intent.putExtra("decode_mode", decodeMode);
			}
			if (explicitList) {
				intent.putExtra("video_list_is_explicit", true);
			}
			if (uris != null) {
				// Lists of more than 400 URIs go through AppUtils.writePlaylistToIntent. Lists of
				// 400 or fewer go in the video_list extra directly.
				if (uris.length > 400) {
					AppUtils.writePlaylistToIntent(intent, uris);
				} else {
					intent.putExtra("video_list", uris);
				}
			}
			if (subs != null) {
				intent.putExtra("subs.map", subs);
			}
			if (subtitleNames != null) {
				intent.putExtra("subs.name.map", subtitleNames);
			}
			if (subtitleFileNames != null) {
				intent.putExtra("subs.filename.map", subtitleFileNames);
			}
			if (options != null) {
				intent.putExtra("options.map", options);
			}
			// NEW_TASK is required when starting an activity from a Context that is not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e("MX.Screen", "", e);
		}
	}
	
	public static void checkLayout(ActivityScreen activity, View view) {
		if (activity == null) throw null;
	}
	
	public static void refreshBattery(ActivityScreen activity) {
		activity.showControlsIfNeeded();
	}
	
	public static void requestControlsUpdate(ActivityScreen activity) {
		activity.updateControls();
	}
	
	public static void requestLayoutUpdate(ActivityScreen activity) {
		activity.updateScreenLayout();
	}
	
	// Counts the layers in the top layout that sit below the given layer index.
	public final int countVisibleViews(int layer) {
		int count = 0;
		
		// The stacking order is surface (0), frame image (1), subView (2), then overlay (3). The
		// count is the insert index that keeps this order. For example, asking for layer 3 with
		// only the surface and subView attached gives 2. Layer 0 always gives 0, and a layer of 4
		// or more counts all four.
		if (layer != 0) {
			SurfaceView surface = surfaceView;
			if (surface != null && topLayout.indexOfChild(surface) >= 0) {
				count = 1;
			}
			
			if (layer != 1) {
				ImageView image = frameImage;
				if (image != null && topLayout.indexOfChild(image) >= 0) {
					count++;
				}
				
				if (layer != 2) {
					ViewParent parent = subView.getParent();
					RelativeLayout layout = topLayout;
					if (parent == layout && layout.indexOfChild(subView) >= 0) {
						count++;
					}
					
					if (layer != 3) {
						SubtitleOverlay overlay = subtitleOverlay;
						if (overlay != null && topLayout.indexOfChild(overlay) >= 0) {
							count++;
						}
					}
				}
			}
		}
		
		return count;
	}
	
	// Collects embedded audio streams and external audio files beside the media file, then shows the chooser.
	public final void showAudioTrackChooser() {
		// Nothing is shown while another dialog is open or before the player is prepared.
		if (!isFinishing() && dialogManager.getShownDialogCount() <= 0 && player.isPrepared()) {
			JointPlayer jointPlayer = player.jointPlayer;
			ArrayList<AudioTrackItem> list = new ArrayList<>();
			int audioStream = jointPlayer.getAudioStream();
			int[] streamTypes = jointPlayer.getStreamTypes();
			int selection = 0;
			int streamIndex = 0;
			int audioIndex = 0;
			int current = -1;
			// streamIndex counts every stream, while audioIndex counts only streams of type 1.
			// current is the list position of the stream that is playing now.
			for (int streamType : streamTypes) {
				if (streamType == 1) {
					if (audioStream == streamIndex) {
						current = list.size();
					}
					int nextAudioIndex = audioIndex + 1;
					list.add(new AudioTrackItem(jointPlayer, streamIndex, audioIndex));
					audioIndex = nextAudioIndex;
				}
				streamIndex++;
			}
			if (player.isLocalFile()) {
				File mediaFile = player.file;
				if (mediaFile != null) {
					String name = mediaFile.getName();
					String[] dirs = {mediaFile.getParent()};
					ArrayList audioFiles = new ArrayList<>();
					for (int i = 0; i < 1; i++) {
						String dir = dirs[i];
						if (dir != null) {
							Files.scan(dir, new AudioFileCollector(name, audioFiles));
						}
					}
					for (File file : (File[]) audioFiles.toArray(new File[0])) {
						list.add(new AudioTrackItem(file));
					}
					Set<Uri> externalAudioUris = player.externalAudioUris;
					if (externalAudioUris != null) {
						// URIs already in the list from the directory scan are not added twice.
						for (Uri uri : externalAudioUris) {
							File file = Files.fromUri(uri);
							if (AudioTrackItem.indexOf(list, file) < 0) {
								list.add(new AudioTrackItem(file));
							}
						}
					}
					JointPlayer joint = player.jointPlayer;
					FFPlayer ffPlayer;
					Uri uri;
					if (joint != null && (ffPlayer = joint.ffPlayer) != null) {
						uri = ffPlayer.audioUri;
					} else {
						uri = null;
					}
					// An audio URI set on the FFPlayer overrides current. Its file is appended if
					// the list does not have it yet.
					if (uri != null) {
						File file = Files.fromUri(uri);
						if (file != null) {
							current = AudioTrackItem.indexOf(list, file);
							if (current < 0) {
								current = list.size();
								list.add(new AudioTrackItem(file));
							}
						}
					}
				}
			}
			if (list.size() > 0) {
				// The extra no-argument item is appended only when at least one track exists. With
				// an empty list no dialog is created.
				list.add(new AudioTrackItem());
				// When no track matched, an audioStream of -1 selects the appended last item and
				// -3 keeps selection 0. Any other value passes current, which is -1.
				if (current < 0) {
					if (audioStream != -3) {
						if (audioStream == -1) {
							selection = list.size() - 1;
						} else {
							selection = current;
						}
					}
				} else {
					selection = current;
				}
				new AudioTrackDialog(list, selection);
			}
		}
	}
	
	@Override
	public boolean isLockedMode() {
		// Locked mode is bit 0x10 of screenFlags.
		return (screenFlags & 0x10) != 0;
	}
	
	public final void showSubtitleTrackChooser() {
		// This also requires at least one subtitle to be loaded.
		if (!isFinishing() && dialogManager.getShownDialogCount() <= 0 && player.isPrepared() && subView.getSubtitleCount() > 0) {
			new SubtitleTrackDialog();
		}
	}
	
	public final FloatingBar createFloatingBar(int id) {
		// Bars are created in uiLayout's parent, so they sit beside the controls layer rather than
		// inside it.
		ViewGroup parent = (ViewGroup) uiLayout.getParent();
		if (id == ViewIds.playback_speed_bar) {
			return new PlaybackSpeedBar(parent, inflater, this);
		}
		if (id == ViewIds.subtitle_sync_bar) {
			return new SubtitleSyncBar(parent, inflater, subView);
		}
		if (id == ViewIds.subtitle_speed_bar) {
			return new SubtitleSpeedBar(parent, inflater, subView);
		}
		if (id == ViewIds.repeat_ab_bar) {
			return new RepeatAbBar(parent, inflater, this);
		}
		if (id == ViewIds.audio_sync_bar) {
			return new AudioSyncBar(parent, inflater, this);
		}
		// Any id not listed above throws IllegalArgumentException.
		if (id != ViewIds.zoom_bar) {
			throw new IllegalArgumentException(Strings.concat("Unknown floating bar: id=", id));
		}
		return new ZoomBar(parent, inflater, this, zoomController);
	}
	
	public final boolean isControllerVisible() {
		// Any visible part counts.
		return playbackController.getVisibleParts() != 0;
	}
	
	@Override
	public int getUpdateInterval() {
		// The interval is 50 when frequent updates are on or the player state is 5, and 0
		// otherwise.
		if (!frequentUpdates && player.state != 5) {
			return 0;
		}
		return 50;
	}
	
	public final boolean isControllerFullyVisible() {
		// getVisibleParts is a bitmask. Fully visible means bits 1 and 4 are both set.
		return (playbackController.getVisibleParts() & 5) == 5;
	}
	
	@SuppressLint("NewApi")
	public final void setSystemUiMode(int mode) {
		// The mode is stored and updateSystemUi runs even when rootLayout is null. Modes 0 and 1
		// still call setFullscreenLayout then; other modes skip it.
		systemUiMode = mode;
		boolean changed = false;
		// Mode 1 is a fullscreen layout that does not fit system windows. Mode 0 is a
		// non-fullscreen layout that fits them. Any other mode is fullscreen and fits them.
		if (mode == 1) {
			setFullscreenLayout(false);
			RelativeLayout layout = rootLayout;
			if (layout != null) {
				layout.setFitsSystemWindows(false);
				changed = true;
			}
		} else if (mode == 0) {
			setFullscreenLayout(true);
			RelativeLayout layout = rootLayout;
			if (layout != null) {
				layout.setFitsSystemWindows(true);
				changed = true;
			}
		} else if (rootLayout != null) {
			setFullscreenLayout(false);
			rootLayout.setFitsSystemWindows(true);
			changed = true;
		}
		if (changed) {
			// Insets are re-requested only after fitsSystemWindows has changed. API 21 and later
			// use requestApplyInsets, and older releases use requestFitSystemWindows.
			if (Build.VERSION.SDK_INT >= 21) {
				rootLayout.requestApplyInsets();
			} else {
				rootLayout.requestFitSystemWindows();
			}
		}
		updateSystemUi();
	}
	
	public final boolean isControllerPartlyVisible() {
		// Partly visible means bit 1 is set and bit 4 is clear.
		return (playbackController.getVisibleParts() & 5) == 1;
	}
	
}
