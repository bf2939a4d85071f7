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
import unnamed.AppContext;
import unnamed.AppUtils;
import unnamed.AudioFileCollector;
import unnamed.AudioSyncBar;
import unnamed.BasePlayerActivity;
import unnamed.CallbackRunner;
import unnamed.ControlListener;
import unnamed.DialogManager;
import unnamed.FloatingBar;
import unnamed.HostActivity;
import unnamed.JointPlayer;
import unnamed.MediaList;
import unnamed.MediaListener;
import unnamed.SoundBarHost;
import unnamed.PlaybackEngine;
import unnamed.PlaybackListener;
import unnamed.PlaybackSession;
import unnamed.PlaybackSpeedBar;
import unnamed.PlayerRegistry;
import unnamed.PlayerHost;
import unnamed.DialogPresenter;
import unnamed.PlaylistAdapter;
import unnamed.PlaylistItem;
import unnamed.RepeatAbBar;
import unnamed.ScreenAction;
import unnamed.ScreenCallback;
import unnamed.Strings;
import unnamed.SubtitleSpeedBar;
import unnamed.SubtitleSyncBar;
import unnamed.TrackController;
import unnamed.ViewIds;
import unnamed.ViewState;
import unnamed.ZoomBar;
import unnamed.ZoomController;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Rational;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SubMenu;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ViewSwitcher;
import unnamed.AlertController;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastSession;
import com.torvonex.cast.CastActivity;
import com.torvonex.cast.core.LocalPlayUIActionProvider;
import com.torvonex.media.MediaExtensions;
import com.torvonex.privatefolder.setup.PrivateVerifyActivity;
import com.torvonex.subtitle.SubStationAlphaMedia;
import com.torvonex.videoplayer.preference.ActivityPreferences;
import com.torvonex.videoplayer.preference.DecoderPreferences;
import com.torvonex.videoplayer.preference.TunerSubtitleText;
import com.torvonex.videoplayer.widget.ScreenToolbar;
import com.torvonex.videoplayer.widget.SoundBar;
import com.torvonex.widget.StrokeView;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Locale;
import unnamed.ActivityChecks;
import unnamed.ActivityUtils;
import unnamed.AppAlertDialog;
import unnamed.AnalyticsConstants;
import unnamed.AnalyticsKeys;
import unnamed.AndroidVersions;
import com.torvonex.videoplayer.pro.App;
import unnamed.AppConfig;
import unnamed.ArrayResourceIds;
import unnamed.AspectRatioDialog;
import unnamed.AudioFileFilter;
import unnamed.BaseActivity;
import unnamed.CastState;
import unnamed.CastUtils;
import androidx.recyclerview.widget.SimpleItemAnimator;
import unnamed.ConfirmDialog;
import unnamed.DatabaseSession;
import unnamed.DestroyTask;
import unnamed.Dimens;
import unnamed.DisplayUtils;
import unnamed.EqualizerDialog;
import unnamed.EventMessage;
import unnamed.ExternalAudioDismissListener;
import unnamed.FileChooserDialog;
import unnamed.FileSource;
import unnamed.FileSubtitle;
import unnamed.FloatWindowManager;
import unnamed.FloatingWindowSettingsClickListener;
import unnamed.GestureOverlay;
import unnamed.HttpHeaders;
import unnamed.KeySeekAction;
import unnamed.LoadSubtitleClickListener;
import unnamed.LockSystemUiListener;
import unnamed.MediaDescriptor;
import unnamed.MediaFiles;
import unnamed.MediaInfo;
import unnamed.BasicMediaInfo;
import unnamed.StreamInfo;
import unnamed.MediaListing;
import unnamed.MediaStartReporter;
import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;
import unnamed.MediaButtonReceiver;
import unnamed.MenuState;
import unnamed.NotchHelper;
import unnamed.NotchState;
import unnamed.OpenRequest;
import unnamed.OrientationController;
import com.torvonex.videoplayer.prr.R;
import unnamed.PassiveDialog;
import unnamed.PathUtils;
import unnamed.PipSettingsClickListener;
import unnamed.PipState;
import unnamed.PlaybackLocations;
import unnamed.PlaybackSpeed;
import unnamed.Player;
import unnamed.PlayerBase;
import unnamed.Playlist;
import unnamed.Presenter;
import unnamed.OpenSubtitlesService;
import unnamed.RateUtils;
import unnamed.ReopenOptions;
import unnamed.ResumeOption;
import unnamed.RomUtils;
import unnamed.RotationHelper;
import unnamed.ScreenAddon;
import unnamed.ScreenExtension;
import unnamed.ScreenOverlay;
import unnamed.ScreenTask;
import unnamed.SessionHandle;
import unnamed.CastListenerRegistry;
import unnamed.SleepTimer;
import unnamed.Strings;
import unnamed.StringFormatter;
import unnamed.StringResources;
import unnamed.Subtitle;
import unnamed.SubtitleFactory;
import unnamed.SubtitleOpener;
import com.torvonex.subtitle.service.SubtitleService;
import unnamed.SubtitleSource;
import unnamed.TextFormat;
import unnamed.UriSelector;
import unnamed.UriUtils;
import unnamed.MenuIds;
import unnamed.WaitDialog;
import unnamed.ZoomDialogAdapter;
import unnamed.ZoomState;

/**
 * Playback screen. The methods here cover the picture-in-picture and floating-window handoff, the
 * subtitle panel, key-driven seeks and the shortcut list. The picture-in-picture calls are also
 * guarded at runtime by an SDK check.
 */
/**
 * Video Player activity.
 */
/**
 * The Video Player Activity main screen.
 */
/**
 * Implements many listener interfaces; most of them funnel into onPlayerEvent or the small
 * on...Changed handlers below.
 */
/**
 * The activity passes itself as the Handler.Callback, so messages posted to mHandler are handled
 * by this class's handleMessage on the looper of the thread that constructs the activity.
 */
@TargetApi(14)
public class ActivityScreen extends BasePlayerActivity
	implements
		SubView.Listener,
		PlaybackListener,
		SurfaceHolder.Callback, View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener, PlaybackController.Listener,
		SubtitlePanel.PanelListener, ControlListener.Callback,
		PlayService.Client,
		HostActivity.OptionSelectionListener,
		PlaybackEngine.Listener,
		ActionBar.OnMenuVisibilityListener, Handler.Callback, DialogManager.Listener,
		AnalyticsPrefs.PreferenceListener, MediaListener.Callback,
		ScreenCallback.Listener, ActionListener.Callback, MediaButtonReceiver.Listener,
		View.OnSystemUiVisibilityChangeListener, SoundBarHost, PlaylistAdapter.Listener, ActivityListener,
		SleepTimer.Listener, SubtitleService.Listener, PlayerHost, Presenter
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
					controller.releaseVisible();
				}
			} else {
				controller.holdVisible();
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
	
	/**
     * Text for a zero elapsed time, such as 00:00, built once and reused whenever the time and
     * duration views are reset.
     */
	public static final String emptyTimeText = DateUtils.formatElapsedTime(L.stringBuilder, 0L);
	public static final RelativeSizeSpan smallSizeSpan = new RelativeSizeSpan(0.65f);
	public static final int[] defaultAudioEncodings = {2};

    /**
     * Shared by every instance; onStart registers screenStateReceiver with it.
     */
    public static final IntentFilter headsetIntentFilter = new IntentFilter();
	public static final IntentFilter screenReceiverFilter;
	public ScreenCallback screenCallback;
	public SeekBar seekBar;
    /** View for subtitles. */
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
	public int retryCount = 0;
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
    /** Controls for "bottom" pane. */
    public View controlsPanel;
    /** Flag that indicates the overlay frame should know the video size. */
    public boolean fitOverlayToVideo;
	public Drawable savedNavigationIcon;
	public boolean controlsLocked4;
    /** Player. */
    public PlaybackEngine player;
	public boolean headsetPlugged;
	public Object pipParamsBuilder;
	public Tracker analyticsTracker = new Tracker();
	public FadingTextView animatedMessage;
	public BroadcastReceiver mediaControlReceiver;
	public DelayedAction delayedAction;
    public int systemUiMode = 0;
	public TextView positionText;
    public int stereoMode;
	public boolean controlsVisible;
	public boolean isSeeking;
	public View anchorView;
	public MenuItem castMenuItem;
    public int lastWidth = 0;
	public boolean seekPaused;
	public View controlsView;
	public boolean forceSeekDone;
	public ZoomButton zoomButton;
    public TextView durationView;
	public ZoomButton zoomButton2;
	public TextView clockTextView;
	public ScreenVerticalBar brightnessBar;
	public float scaleFactor;
	/**
     * -1 and Integer.MIN_VALUE serve as "none yet" values that real indexes, positions and
     * settings never take.
     */
	public TextView durationText;
	public ImageView batteryIcon;
	public ScreenVerticalBar volumeBar;
	public boolean showLeftTime;
	public TextView titleView;
    /** For battery &amp; clock in title bar. */
    public MenuItem batteryMenuItem;
	public Toast currentToast;
    /** Whether playback pauses when the window is obscured. */
    public boolean pauseIfObscured;
	public ImageButton playPauseButton;
	public BatteryClockActionView batteryClockView;
	public int brightnessLevel = 0;
	public boolean isDragging;
	public ZoomButton zoomButton3;
    /** Whether battery &amp; clock are shown in the title bar. */
    public boolean batteryClockInTitleBar;
	public int cachedBrightness;
    /** Whether audio keeps playing in the background. */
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

    /** Controller for playback. */
    public PlaybackController playbackController;
	public MenuItem playlistMenuItem;
	public int stickyMode;

    /** View for shortcut list. */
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
    /** Whether the seeking position is displayed. */
    public boolean displaySeekPosition;
    public int lastKeyCode = 0;
	public PlaylistItem nextItem;
	public boolean gotVideoSize;
	public DateFormat timeFormat;
	public int lastTouchX;
	public PlaylistItem currentItem;
	public boolean isVisible;
	public int lastTouchY;
	public PlaylistItem selectedItem;
	public int lastAudioIndex = -1;
	public SessionController sessionController;
	public int lastTouchId;
	public PlaylistItem previousItem;
	public Animation fadeAnimation;
	public boolean isLocked;
	public PlaylistItem chevronItem;
	public OrientationEventListener orientationListener;
    /** Shortcut item for audio effects. */
    public PlaylistItem audioEffectsItem;
	public int batteryPlugged;
    public int screenRotation;
	public boolean isPlaying;
	public PlaylistItem captionItem;
	public int lastSeekTime;
	public boolean inPictureInPicture;
	public int lastBrightness;
	public PlaylistItem audioItem;
	public Uri lastUri;
	public ArrayMap<Uri, ScreenCallback.SubtitleEntry> screenEntries;
	public float brightness;
	public PlaylistItem subtitleItem;
    public int currentItemIndex = -1;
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
	public KeySeekAction rewindAction;
	public File cacheFile;
	public int screenWidth;
	public boolean frequentUpdates;
	public KeySeekAction fastForwardAction;
	public byte decoderType;
	public boolean hideControls;
	public KeySeekAction seekForwardAction;
    /** Holder to the valid drawing surface. */
    public SurfaceHolder surfaceHolder;
	public boolean buttonBacklightOff;
	public KeySeekAction seekBackwardAction;
	public SoftReference<SubtitleOverlay> overlayRef;
	public int hideDelay, forceState;
	public ScreenAction bottomSlideIn;

    /** View for fullscreen subtitles. */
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
	/**
     * The activity is its own Handler.Callback, so delayed messages such as 9 and 13 arrive in its
     * handleMessage.
     */
	/**
     * The handler uses this activity as its callback, so delayed messages such as the one sent in
     * event 6 reach this class's handleMessage.
     */
	public final Handler handler = new Handler(this);

    /** The event bus to notify any events to the views on the video player. */
    public final ViewState eventBus;
	public int sessionState = 0;
	public String lastPositionText = ActivityScreen.emptyTimeText;
	/**
	 * Starts at -1 so the first battery broadcast with level 0 or more does not match it.
	 */
	/** The previous battery level. */
	public int batteryLevel = -1;

    /** To schedule events to the UI thread. */
    public Handler handler2 = null;
	public PlaybackSession playbackSession = new PlaybackSession();
	public final ArrayList<FloatingBar> floatingBars = new ArrayList<>();
    /**
     * Zero means no timing interval is open; accumulatedTime only grows when an interval is
     * closed.
     */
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
						} else if (AppContext.prefs.sharedPreferences.getBoolean("pause_on_headset_disconnected", true)) {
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
	/**
	 * Integer.MIN_VALUE means no cached value. Both are reset to it when the elapsed time view is
	 * removed, so they are worked out again once the view returns.
	 */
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
        eventBus = new ViewState();
        defaultTitle = emptyTimeText;
        handler2 = null;
        pipState = new PipState();
        // -1 means no seek is under way.
        currentSubtitle = -1;
        // Integer.MIN_VALUE marks the value as not set; savedUiFlags is tested for this in
        // onMultiWindowModeChanged.
        cachedDuration = Integer.MIN_VALUE;
        savedUiFlags = Integer.MIN_VALUE;
        handlerQueue = new OrientationController(new OrientationController.Callback() {
        });
		DialogManager manager = dialogManager;
		// The listener list is created lazily and this activity is added at most once.
		if (manager.listeners == null) {
			manager.listeners = new ArrayList<>();
		}
		if (!manager.listeners.contains(this)) {
			manager.listeners.add(this);
		}
	}
	
	/**
	 * Shows the screen's layout; the screen itself is built in initView once the permission flow
	 * lets it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.torvonex.videoplayer.Config.init(this);
		inflater = getLayoutInflater();
		View root = inflater.inflate(com.torvonex.videoplayer.prr.R.layout.activity_screen, null);
		setContentView(root);
		bindViews(root);
		// The zoom button cycles the zoom modes (a long press opens the zoom dialog); it sits at
		// the end of the controller bar.
		zoomButton = new ZoomButton(this);
		zoomButton.setImageResource(android.R.drawable.ic_menu_zoom);
		zoomButton.setContentDescription(getString(StringResources.zoom));
		View controllerBar = findViewById(ViewIds.controller);
		if (controllerBar instanceof ViewGroup) {
			((ViewGroup) controllerBar).addView(zoomButton);
		}
		// The on-screen message (zoom mode, levels) over the picture; it fades out when cleared.
		ViewGroup screenRoot = (ViewGroup) findViewById(ViewIds.ui_layout);
		screenRoot.addView(controlsPanel = getLayoutInflater().inflate(R.layout.screen_osd, screenRoot, false));
		imageView = (ImageView) controlsPanel.findViewById(ViewIds.icon);
		titleView2 = (TextView) controlsPanel.findViewById(ViewIds.message);
		(fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fast_fade_out)).setAnimationListener(new FadeOutEndListener());
		zoomDialogAdapter = new ZoomDialogAdapter(zoomButton, this, AppContext.prefs.getInt("video_zoom", 1));
		zoomController = zoomDialogAdapter;
		// What leaving the screen opens, as onSettingChanged keeps it: 2 the floating window, 1 PiP.
		popupWindowMode = AppContext.prefs.getBoolean("use_custom_popwindow", true) ? 2 : 1;
		pendingState = new MediaStartReporter();
		pendingState.startBySelf = getIntent().getBooleanExtra("self", false);
		// The engine PlayService holds is taken back; otherwise the screen plays with its own.
		if (!reattachService(getIntent(), savedInstanceState)) {
			attachPlayer(new PlaybackEngine(this));
		}
		startPermissionFlow();
		// The settings are read before the screen hears their changes, so it reads them updated.
		AppConfig.prepare(this);
		// The time left shows in place of the duration when the user set it so.
		showLeftTime = AppContext.prefs.getBoolean("show_left_time", false);
		// The orientation the user stored applies from the start; auto (99999) follows the video once its
		// size is known (onVideoSizeChanged).
		if (getIntentOrientation() != 99999) {
			applyOrientation(getIntentOrientation());
		}
		AppContext.prefs.registerListener(this);
	}

	/**
	 * Binds the views of the layout; the engine and onStart use them before the screen is built.
	 */
	private void bindViews(View root) {
		uiLayout = (UILayout) root.findViewById(ViewIds.ui_layout);
		topLayout = (TopLayout) root.findViewById(ViewIds.topLayout);
		surfaceView = (SurfaceView) root.findViewById(ViewIds.surfaceView);
		playbackController = controller = (PlaybackController) root.findViewById(ViewIds.controller);
		seekBar = (SeekBar) root.findViewById(ViewIds.progressBar);
		positionText = (TextView) root.findViewById(ViewIds.posText);
		durationText = durationView = (TextView) root.findViewById(ViewIds.durationText);
		playPauseButton = (ImageButton) root.findViewById(ViewIds.playpause);
		uiLayout.activity = this;
		uiLayout.setController(playbackController);
		// The bar's theme overlay wraps its context, so the bar does not find the screen as its listener itself.
		playbackController.listener = this;
		// Drags and taps on the screen go to the gesture engine (onTouch).
		uiLayout.setOnTouchListener(this);
		brightnessBar = (ScreenVerticalBar) root.findViewById(ViewIds.brightnessBar);
		brightnessBar.setScreen(this);
		topLayout.activity = this;
		setSupportActionBar((Toolbar) root.findViewById(ViewIds.toolbar));
		surfaceView.getHolder().addCallback(this);
		seekBar.setOnSeekBarChangeListener(this);
		subView = mSubView = (SubView) root.findViewById(ViewIds.subtitleView);
		loadingBar = (ContentLoadingProgressBar) root.findViewById(ViewIds.loading_indicator);
		ControlClickListener control = new ControlClickListener();
		playPauseButton.setOnClickListener(control);
		playPauseButton.setOnLongClickListener(control);
		lockButton = (ImageButton) root.findViewById(ViewIds.lock_btn);
		lockTarget = new LockTargetController();
		// Previous and next along the playlist; a long press on next chooses loop and shuffle.
		root.findViewById(ViewIds.prev).setOnClickListener(new PlayPreviousUriClickListener());
		PlayModeDialog playMode = new PlayModeDialog();
		root.findViewById(ViewIds.next).setOnClickListener(playMode);
		root.findViewById(ViewIds.next).setOnLongClickListener(playMode);
	}

	/**
	 * Titles the screen with the opened file's name.
	 */
	@Override
	public void initView(View root) {
		Uri uri = getIntent().getData();
		if (player.uri != null) {
			// A player taken back from PlayService holds its media: the title names it as an opened one.
			updateTitle(L.sb);
		} else if (uri != null && uri.getLastPathSegment() != null) {
			setTitle(uri.getLastPathSegment());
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
				AppUtils.showToast(AppContext.getContext(), "Player is busy. please try again later.", false);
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
		activity.refreshVisibleParts();
	}
	
	public static void requestLayoutUpdate(ActivityScreen activity) {
		activity.updateVideoLayout();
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
			ArrayList<TrackInfo> list = new ArrayList<>();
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
					list.add(new TrackInfo(jointPlayer.getMediaInfo(), streamIndex, audioIndex));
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
							Files.forEachChildFile(dir, new AudioFileCollector(name, audioFiles));
						}
					}
					for (File file : (File[]) audioFiles.toArray(new File[0])) {
						list.add(new TrackInfo(file));
					}
					Set<Uri> externalAudioUris = player.externalAudioUris;
					if (externalAudioUris != null) {
						// URIs already in the list from the directory scan are not added twice.
						for (Uri uri : externalAudioUris) {
							File file = Files.toFile(uri);
							if (TrackInfo.indexOf(list, file) < 0) {
								list.add(new TrackInfo(file));
							}
						}
					}
					JointPlayer joint = player.jointPlayer;
					FFPlayer ffPlayer;
					Uri uri;
					if (joint != null && (ffPlayer = joint.getFFPlayer()) != null) {
						uri = ffPlayer.audioUri;
					} else {
						uri = null;
					}
					// An audio URI set on the FFPlayer overrides current. Its file is appended if
					// the list does not have it yet.
					if (uri != null) {
						File file = Files.toFile(uri);
						if (file != null) {
							current = TrackInfo.indexOf(list, file);
							if (current < 0) {
								current = list.size();
								list.add(new TrackInfo(file));
							}
						}
					}
				}
			}
			if (list.size() > 0) {
				// The extra no-argument item is appended only when at least one track exists. With
				// an empty list no dialog is created.
				list.add(new TrackInfo());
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
				new AudioTrackAdapter(list, selection);
			}
		}
	}
	
	public boolean isLockedMode() {
		// Locked mode is bit 0x10 of screenFlags.
		return (screenFlags & 0x10) != 0;
	}
	
	public final void showSubtitleTrackChooser() {
		// This also requires at least one subtitle to be loaded.
		if (!isFinishing() && dialogManager.getShownDialogCount() <= 0 && player.isPrepared() && subView.getSubtitleCount() > 0) {
			new SubtitleChoiceDialog();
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
	
	public int getUpdateInterval() {
		// The interval is 50 when frequent updates are on or the player state is 5, and 0
		// otherwise.
		if (!frequentUpdates && player.state != PlaybackEngine.STATE_PLAYING) {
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
			setFullscreenFlag(false);
			RelativeLayout layout = rootLayout;
			if (layout != null) {
				layout.setFitsSystemWindows(false);
				changed = true;
			}
		} else if (mode == 0) {
			setFullscreenFlag(true);
			RelativeLayout layout = rootLayout;
			if (layout != null) {
				layout.setFitsSystemWindows(true);
				changed = true;
			}
		} else if (rootLayout != null) {
			setFullscreenFlag(false);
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
    public int videoWidth;
    public Dialog activeDialog;
    public int videoHeight;
    public boolean layoutPending;
    public boolean hasSubtitleWindow;
    public boolean touchStarted;
    public boolean resumeImmediately;
    public TextView notifierText;
    public boolean clockInTitleBar;
    public boolean localPlayback;
    public View bottomBar;
    public boolean clockInController;
    public ZoomButton zoomInButton;
    public ZoomButton zoomOutButton;
    public float gestureStartX;
    public boolean gestureEffectEnabled;
    public boolean autoRotateOff;
    public ZoomButton zoomModeButton;
    public MenuItem decoderMenuItem;
    public int pendingAction;
    public MenuItem subtitleMenuItem;
    public int cursorIndex;
    public ZoomState zoomState;
    public PlaylistAdapter adapter;
    public int seekTargetPosition;
    public boolean screenReceiverRegistered;
    public boolean seeking;
    public PlaylistItem firstItem;
    public int playbackFlags;
    public int keyRepeatCount;
    public PlaylistItem lastItem;
    public ArrayMap<Uri, SubtitleService.Entry> subtitleSources;
    public ImageView coverImage;
    public boolean playbackStopped;
    public View gestureOverlay;
    public final HttpHeaders headers = new HttpHeaders();
    /**
     * The only value set here is 2, once playback has been handed to the floating window.
     * tryEnterPip reads 2 as "already floating" and then returns 2 without starting it again.
     */
    public int autoHideState = 0;
    /** Text shown in the duration view while the remaining time is not shown. */
    /** The default title text. */
    public String    defaultTitle = ActivityScreen.emptyTimeText;
    /**
     * The position a seek (a seek-bar drag, a sideways swipe) started from, -1 while none is under
     * way. Event 6 returns early while this is zero or more, which skips everything after the event
     * switch.
     */
    public int currentSubtitle = -1;
    public NotchState notchState = new NotchState(new NotchState.Callback() {});
    /** The media to open again, with the options to restore, as set by ReopenClickListener. */
    public Uri reopenUri;
    public ReopenOptions reopenOptions;

    /**
     * Flushes play time before recording the reopen URI. A null URI still overwrites reopenUri,
     * but leaves reopenOptions as it was.
     */
    public class ReopenClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ActivityScreen.this.reportPlaybackTime();
            Uri uri = ActivityScreen.this.player.uri;
            ActivityScreen screen = ActivityScreen.this;
            screen.reopenUri = uri;
            if (uri != null) {
                screen.reopenOptions = new ReopenOptions();
                ReopenOptions options = ActivityScreen.this.reopenOptions;
                options.restorePosition = true;
                options.restoreTracks = true;
            }
        }
    }

    public final void requestOrientation(int orientation) {
        if (rotationLocked) {
            return;
        }
        applyOrientation(orientation);
    }

    public final boolean hasOverlay() {
        return isControllerFullyVisible() || subtitlePanel != null || floatingBars.size() > 0;
    }

    public boolean canExit() {
        // Exit needs no current subtitle and an idle player. Beyond that, either isPlayerBusy()
        // holds, or playback is not stopped, the keyguard is not restricting input, and either no
        // dialog is open or the active dialog is showing.
        return currentSubtitle < 0 && !player.isBusy()
                && (isPlayerBusy() || (!playbackStopped
                && !L.keyguardManager.inKeyguardRestrictedInputMode()
                && (dialogManager.getShownDialogCount() <= 0 || (activeDialog != null && activeDialog.isShowing()))));
    }

    public boolean isInStateTwo() {
        return autoHideState == 2;
    }

    /**
     * Never stacks on an open dialog. The controller is hidden before the dialog shows.
     */
    public final void showOptionsDialog(int option) {
        if (dialogManager.getShownDialogCount() > 0) {
            return;
        }
        hideController();
        HostActivity dialog = new HostActivity(this, this, dialogManager, -1, option);
        DialogManager manager = dialogManager;
        showDialog(dialog, manager, manager);
    }

    public final boolean shouldShowRotationButton() {
        boolean largeScreen = Dimens.isLargeScreen;
        if (!largeScreen && AppContext.settings.prefs.getBoolean("screen_rotation_button", true) && player.hasVideo()) {
            int orientation = AppConfig.screenOrientation;
            // 4 and 10 are the sensor-driven orientations
            if (orientation != 4 && orientation != 10 && !rotationLocked) {
                return true;
            }
        }
        return false;
    }

    /**
     * A bar is removed from both its parent view and floatingBars, so the list matches what is
     * attached. A new bar takes focus.
     */
    public final void toggleOverlay(int shortcutId) {
        FloatingBar hv = findShortcutById(shortcutId);
        if (hv != null) {
            ViewGroup root = hv.getView();
            ((ViewGroup) root.getParent()).removeView(root);
            floatingBars.remove(hv);
        } else {
            FloatingBar created = createFloatingBar(shortcutId);
            floatingBars.add(created);
            created.getView().requestFocus();
        }
        refreshVisibleParts();
    }

    public final boolean isListAllowed() {
        return !Dimens.isLargeScreen && AppConfig.shortcutsEnabled;
    }

    public final void logShortcutClicked(int shortcutId) {
        String shortcutName = PlaylistItem.getShortcutName(shortcutId);
        Analytics.track(new EventMessage("shortcutsClickedOnPlayer", AnalyticsConstants.DEFAULT), "buttonName", shortcutName);
    }

    /**
     * Sticky audio or stickyMode 1 count as busy. Without video the answer is whether a subtitle
     * window exists, and with video it is false.
     */
    @Override
    public final boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public final boolean isBusy() {
        return isPlayerBusy();
    }

    /**
     * The volume bar changed the soft or system volume: the player takes the new level.
     */
    @Override
    public final void notifyVolumeChanged() {
        if (player != null) {
            player.updateVolume();
        }
    }

    @Override
    public final void notifyExtraChanged() {
        if (player != null) {
            player.updateVolume();
        }
    }

    public boolean isPlayerBusy() {
        if (stickyAudio || stickyMode == 1) return true;
        if (!player.hasVideo()) return hasSubtitleWindow;
        return false;
    }

    public void refreshPlaylist() {
        // Skipped while the controls are fully visible or in picture-in-picture or state 2.
        if (!isControllerFullyVisible() && !isPipOrStickyMode()) {
            PlaybackController controller = playbackController;
            controller.setVisibleParts(-1, 2, false);
            controller.extendTimeout();
            if (playPauseButton != null) playPauseButton.requestFocus();
            if (isListAllowed()) {
                if (playlistItems != null && adapter != null) {
                    // Items are sorted by name before notifyDataSetChanged, so the adapter redraws
                    // in the new order.
                    Collections.sort(playlistItems, new PlaylistItem.NameComparator());
                    adapter.notifyDataSetChanged();
                }
                if (recyclerView != null && adapter != null && AppConfig.shortcutsEnabled) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // The scroll target counts back from the end of the list: 10 items with
                        // getPosition(true) = 3 scroll to index 7.
                        int scrollY = adapter.getItemCount() - adapter.computeHeaderPosition(true);
                        layoutManager.scrollToPositionWithOffset(scrollY, 0);
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @SuppressLint("NewApi")
    public final void updateVideoLayout() {
        View overlay = this.subtitleOverlay;
        // The overlay exists only while subtitles draw on it (as everywhere else it is used).
        if (overlay == null) return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) overlay.getLayoutParams();
        ViewGroup parent = (ViewGroup) overlay.getParent();
        // Only a positive zoom width and height size the overlay explicitly. Otherwise it matches
        // the parent (-1) with no margins.
        if (zoomState.width > 0 && zoomState.height > 0) {
            lp.width = (int) zoomState.width;
            lp.height = (int) zoomState.height;
            int parentWidth = parent.getWidth();
            int parentHeight = parent.getHeight();
            if (lp.width > parentWidth) {
                // When the overlay is larger than its parent, the overflow becomes negative
                // margins split between the two sides, with any odd pixel on the right or bottom.
                // For a parent 1080 wide and an overlay 1201 wide, b is -121, leftMargin -60
                // (integer division truncates toward zero) and rightMargin -61.
                int b = (parentWidth - lp.width);
                lp.leftMargin = b / 2;
                lp.rightMargin = b - lp.leftMargin;
            } else
                lp.leftMargin = lp.rightMargin = 0;
            if (lp.height > parentHeight) {
                int b = (parentHeight - lp.height);
                lp.topMargin = b / 2;
                lp.bottomMargin = b - lp.topMargin;
            } else
                lp.topMargin = lp.bottomMargin = 0;
            // Centres the overlay horizontally. -1 is RelativeLayout.TRUE.
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        } else {
            lp.width = -1;
            lp.height = -1;
            lp.bottomMargin = lp.topMargin = lp.rightMargin = lp.leftMargin = 0;
        }
        overlay.requestLayout();
    }

    public final void syncSubtitleLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.surfaceView.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.subtitleOverlay.getLayoutParams();
        layoutParams2.leftMargin = layoutParams.leftMargin;
        layoutParams2.topMargin = layoutParams.topMargin;
        layoutParams2.rightMargin = layoutParams.rightMargin;
        layoutParams2.bottomMargin = layoutParams.bottomMargin;
        layoutParams2.width = layoutParams.width;
        layoutParams2.height = layoutParams.height;
        final int[] rules = layoutParams2.getRules();
        // The overlay's rules array comes back from getRules() and is written into directly, so
        // the overlay takes on every positioning rule of the surface. Its length bounds the copy.
        System.arraycopy(layoutParams.getRules(), 0, rules, 0, rules.length);
        this.subtitleOverlay.requestLayout();
    }

    public final void clearNotifier() {
        // The pending message 13 is removed before the text is cleared, so it cannot act
        // afterwards.
        this.handler.removeMessages(13);
        this.showNotifierText((CharSequence) null);
    }

    /**
     * A positive default height from the controller always gives false. Otherwise zoom modes 1 and
     * 3 give true, and other modes follow forceFullscreen.
     */
    public final boolean isDefaultHeightUnset() {
        if (this.playbackController.getDefaultHeight() > 0) {
            return false;
        }
        int zoomMode = AppConfig.zoomMode;
        if (zoomMode != 3 && zoomMode != 1) {
            return AppConfig.forceFullscreen;
        }
        return true;
    }

    public boolean isPipOrStickyMode() {
        // isInPictureInPictureMode exists only from API 26, hence the version check.
        return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && isInPictureInPictureMode())
                || isInStateTwo();
    }

    public final boolean usesFullscreenLayout() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && (systemUiMode == 2 || AppConfig.displayStyle == 2);
    }

    public void onIdleCheck() {
        if (!player.hasVideo() && player.getCoverArt() != null) showCoverArt();
    }

    public final boolean isVideoIntent() {
        boolean startWithVideo = AppConfig.startWithVideo;
        // Without a "video" extra, AppConfig.startWithVideo decides.
        return getIntent().getBooleanExtra("video", startWithVideo);
    }

    /**
     * Stops playback. State is always saved when the player is not busy. When it is busy, state is
     * saved only if "sticky_smooth_switch" is on.
     */
    public final void stopPlaybackAndCleanup() {
        if (isPlayerBusy()) {
            if (AppContext.settings.prefs.getBoolean("sticky_smooth_switch", false)) {
                getIntent();
                player.saveState(7);
            }
        } else
            player.saveState(7);
        // The surface is released only under a restricted keyguard and only when the decoder has
        // bit 0x2 or 0x4 set.
        if (L.keyguardManager.inKeyguardRestrictedInputMode() && (player.decoder & 6) != 0)
            releaseSurface();
        if (this.menuController != null && !this.menuController.isActive())
            this.menuController.release();
        // The offset is reset before close, and playbackStopped is set only after close returns.
        this.subView.offset = 0;
        // A player that plays on in PlayService (handed over, or about to be in onStop) stays open.
        if (player.client == this && !isPlayServiceActive())
            this.player.close();
        this.playbackStopped = true;
    }

    public final boolean hasMenuController() {
        return this.menuController != null;
    }

    public final void setupHttpHeaders() {
        // Cleared first so headers from an earlier intent never carry over to this one.
        this.headers.clear();
        this.headers.put("User-Agent", AppConfig.userAgent);
        final String[] stringArrayExtra = this.getIntent().getStringArrayExtra("headers");
        if (stringArrayExtra != null) {
            // The extra must hold key, value pairs packed as key, value, key, value. An odd length
            // is rejected whole, so only User-Agent is sent. {"Referer", "a", "Cookie", "b"} adds
            // two headers.
            if ((stringArrayExtra.length & 0x1) != 0x0) {
                Log.e("Player.Screen", "Incorrect header. header array should be packed by this order; key, value, key, value,...");
            } else {
                for (int i = 0; i < stringArrayExtra.length; i += 2) {
                    this.headers.put(stringArrayExtra[i], stringArrayExtra[i + 1]);
                }
            }
        }
    }

    public final void clearSubtitles() {
        this.subView.clear();
        setInfoMenuVisible(false);
        if (this.subtitlePanel != null)
            this.subtitlePanel.populate();
        this.subtitleSources = null;
    }

    /**
     * Gives the menu a margin of notch height plus 16dp on one side in modes 3 and 1, and resets
     * it in mode 0. Other modes leave it untouched.
     */
    public final void applyCutoutPadding() {
        if (!NotchHelper.getInstance().hasNotch(this)) return;
        int dp16 = (int) getResources().getDimension(R.dimen.dp16);
        int notchHeight = NotchHelper.getInstance().getNotchHeight(this);
        switch (notchState.mode) {
            case 3:
                if (menuController != null) {
                    menuController.setMargins(-1, notchHeight + dp16);
                }
                break;
            case 1:
                if (menuController != null) {
                    menuController.setMargins(notchHeight + dp16, -1);
                }
                break;
            case 0:
                if (menuController != null) {
                    menuController.setMargins(0, 0);
                }
                break;
            default:
                // do nothing
        }
    }

    /**
     * Does nothing unless notch handling is enabled and the device has a notch. Modes 3 and 1
     * mirror each other: one side of the sound and brightness bars gets the notch height plus
     * 16dp, the other the navigation bar height plus 16dp. Mode 0 zeroes both.
     */
    public void refreshNotchLayout() {
        Log.v("Player.Screen", Strings.builder("screen---refreshNotchLayout---------").append(notchState.mode).toString());

        if (!notchState.enabled) {
            return;
        }

        if (!NotchHelper.getInstance().hasNotch(this)) return;
        int dp16 = (int) getResources().getDimension(R.dimen.dp16);
        int notchHeight = NotchHelper.getInstance().getNotchHeight(this);
        NotchHelper notchHelper = NotchHelper.getInstance();
        int navigationBarHeight;
        // The navigation bar height counts only for this one package name. Everywhere else it is
        // 0.
        if (!getPackageName().equals("com.torvonex.videoplayer.ad")) {
            navigationBarHeight = 0;
        } else {
            // the navigation bar height is looked up once and cached
            if (notchHelper.navigationBarHeight == -1) {
                Resources resources = getResources();
                int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                // getIdentifier returns 0 when the resource is missing. Storing 0 then stops the
                // lookup from being repeated, since -1 marks it as not yet done.
                if (identifier > 0) {
                    notchHelper.navigationBarHeight = resources.getDimensionPixelSize(identifier);
                } else {
                    notchHelper.navigationBarHeight = 0;
                }
            }
            navigationBarHeight = notchHelper.navigationBarHeight;
        }
        int contentPadding = NotchHelper.getInstance().getNotchHeight(this);
        if (Build.VERSION.SDK_INT >= 28) {
            // from Android P on, only vivo devices keep the content padding
            if (!Build.MANUFACTURER.toLowerCase().contains("vivo")) {
                contentPadding = 0;
            }
        }
        View soundBar = this.topLayout.findViewById(ViewIds.soundBar);
        View brightnessBar = this.topLayout.findViewById(ViewIds.brightnessBar);
        ViewGroup.MarginLayoutParams soundPanelParams = AppUtils.getMarginParams(soundBar);
        ViewGroup.MarginLayoutParams brightnessPanelParams = AppUtils.getMarginParams(brightnessBar);

        switch (notchState.mode) {
            case 3:
                setContentPadding(0, contentPadding);

                if (soundPanelParams != null) {
                    soundPanelParams.leftMargin = navigationBarHeight + dp16;
                }
                if (brightnessPanelParams != null) {
                    brightnessPanelParams.rightMargin = notchHeight + dp16;
                }

                break;
            case 1:
                setContentPadding(contentPadding, 0);

                if (soundPanelParams != null) {
                    soundPanelParams.leftMargin = notchHeight + dp16;
                }
                if (brightnessPanelParams != null) {
                    brightnessPanelParams.rightMargin = navigationBarHeight + dp16;
                }

                break;
            case 0:
                setContentPadding(0, 0);

                if (soundPanelParams != null) {
                    soundPanelParams.leftMargin = 0;
                }
                if (brightnessPanelParams != null) {
                    brightnessPanelParams.rightMargin = 0;
                }
                break;
            default:
                // do nothing
        }
        // Edited margins take effect only when the params are set back on the view.
        if (soundPanelParams != null) {
            soundBar.setLayoutParams(soundPanelParams);
        }
        if (brightnessPanelParams != null) {
            brightnessBar.setLayoutParams(brightnessPanelParams);
        }
        // These run last, after the sound and brightness margins, so the zoom bar, menu and
        // playback-speed bar follow the same notch mode.
        updateZoomBarMargins();
        applyCutoutPadding();
        updatePlaybackSpeedMargins();
    }

    public final Object getTitleTag() {
        return titleView.getTag();
    }

    /**
     * In modes 1 and 3 the zoom bar's right margin becomes the notch height. The bar is optional
     * and is skipped when absent.
     */
    public final void updateZoomBarMargins() {
        if (!NotchHelper.getInstance().hasNotch(this)) return;

        int notchHeight = NotchHelper.getInstance().getNotchHeight(this);

        View zoomBar = findViewById(ViewIds.zoom_bar);
        if (zoomBar == null) return;

        ViewGroup.MarginLayoutParams zoomPanelParams = AppUtils.getMarginParams(zoomBar);

        switch (notchState.mode) {
            case 1:
            case 3:
                if (zoomPanelParams != null) {
                    zoomPanelParams.rightMargin = notchHeight;
                }
                break;
            default:
                // do nothing
                break;
        }

        if (zoomPanelParams != null) {
            zoomBar.setLayoutParams(zoomPanelParams);
        }
    }

    public final int getSurfaceWidth() {
        return (this.surfaceView != null) ? this.surfaceView.getWidth() : 0;
    }

    /**
     * The right margin is notch height plus 16dp in mode 3, plain 16dp in mode 1 and 0 in mode 0.
     */
    public final void updatePlaybackSpeedMargins() {
        if (!NotchHelper.getInstance().hasNotch(this)) return;
        int dp16 = (int) getResources().getDimension(R.dimen.dp16);
        int notchHeight = NotchHelper.getInstance().getNotchHeight(this);

        ViewGroup.MarginLayoutParams playbackSpeedMarginLayoutParams =
                AppUtils.getMarginParams((TableLayout) findViewById(ViewIds.playback_speed_bar));

        switch (notchState.mode) {
            case 3:
                if (playbackSpeedMarginLayoutParams != null) {
                    playbackSpeedMarginLayoutParams.rightMargin = dp16 + notchHeight;
                }
                break;
            case 1:
                if (playbackSpeedMarginLayoutParams != null) {
                    playbackSpeedMarginLayoutParams.rightMargin = dp16;
                }
                break;
            case 0:
                if (playbackSpeedMarginLayoutParams != null) {
                    playbackSpeedMarginLayoutParams.rightMargin = 0;
                }
                break;
            default:
            // do nothing
        }
    }

    public final void removeImageOverlay() {
        if (this.frameImage != null) {
            this.topLayout.removeView((View) this.frameImage);
            this.frameImage = null;
        }
        // The bitmap is dropped even when no image view exists.
        this.frameBitmap = null;
    }

    /**
     * Returns true if either the subtitle panel closed or any floating bar was removed.
     */
    public final boolean dismissTopOverlay() {
        boolean b = this.closeSubtitlePanel();
        if (this.floatingBars.size() > 0) {
            removeFloatingBars();
            b = true;
        }
        return b;
    }

    /**
     * The player loses its display before the view is removed. The callback is then unhooked, so
     * later surface events no longer reach this activity.
     */
    public final void releaseSurface() {
        this.player.setDisplay(null, 0, 2);
        if (this.surfaceView != null) {
            this.topLayout.removeView((View) this.surfaceView);
            this.surfaceView = null;
        }
        if (this.surfaceHolder != null) {
            this.surfaceHolder.removeCallback((SurfaceHolder.Callback) this);
            this.surfaceHolder = null;
        }
    }

    // replays the engine commands up to the current setup stage
    @SuppressLint("InlinedApi")
    public final void reapplyPlayerState() {
        // pendingAction stays 1 while the engine commands are replayed and is set back to 0 only
        // after restart returns.
        this.pendingAction = 1;
        this.updateChromeVisibility(0, 0);
        PlaybackEngine engine = this.player;
        // Stage 5 replays 1, 2, 3 and then 5, skipping 4. Stage 6 sends only command 6. Any other
        // stage sends no command, but the audio stream is still reselected and the engine
        // restarted.
        switch (engine.setupStage) {
            case 1:
                engine.core.sendCommand(1, 0, 0);
                break;
            case 2:
                engine.core.sendCommand(1, 0, 0);
                engine.core.sendCommand(2, 0, 0);
                break;
            case 3:
                engine.core.sendCommand(1, 0, 0);
                engine.core.sendCommand(2, 0, 0);
                engine.core.sendCommand(3, 0, 0);
                break;
            case 4:
                engine.core.sendCommand(1, 0, 0);
                engine.core.sendCommand(2, 0, 0);
                engine.core.sendCommand(3, 0, 0);
                engine.core.sendCommand(4, 0, 0);
                break;
            case 5:
                engine.core.sendCommand(1, 0, 0);
                engine.core.sendCommand(2, 0, 0);
                engine.core.sendCommand(3, 0, 0);
                engine.core.sendCommand(5, 0, 0);
                break;
            case 6:
                engine.core.sendCommand(6, 0, 0);
                break;
            default:
                break;
        }
        int audioStream = engine.getAudioStream();
        // An audio stream is reselected only when it is above 0. This happens after the stage
        // commands and before restart.
        if (audioStream > 0) {
            engine.core.selectAudioStream(audioStream);
        }
        engine.restart(true);
        this.pendingAction = 0;
        // The toolbar follows the controls again (it was hidden above) and the seek bar shows the position.
        refreshVisibleParts();
        updateSeekProgress(engine.getCurrentPosition(), true);
    }

    public final View getTopLayout() {
        return (View) this.topLayout;
    }

    public final void postDelayedHideCheck() {
        // Only one message 10 is ever pending. Each call pushes it a full second past the latest
        // call.
        this.handler.removeMessages(10);
        this.handler.sendEmptyMessageDelayed(10, 1000L);
    }

    public final void deselectCurrentItem() {
        if (this.playlistItems != null && this.recyclerView != null) {
            final int n = this.playlistItems.indexOf(this.chevronItem);
            final PlaylistAdapter.ItemHolder itemHolder = (PlaylistAdapter.ItemHolder) this.recyclerView.findViewHolderForAdapterPosition(n);
            if (itemHolder != null) {
                itemHolder.setSelected(false);
            }
        }
    }

    @Override
    public void onResumeInit() {
        super.onResumeInit();
        // Media is opened from the intent only when none is loaded yet, so a resume does not
        // reopen it.
        if (player.uri == null) {
            Intent intent = getIntent();
            applyLaunchIntent(intent, intent.getData(), null);
        }
    }

    public final void finishIfNotBusy() {
        // Finishes with result 1 only when there is no next item and no active menu controller.
        if (this.player.next() == null && (this.menuController == null || !this.menuController.isActive())) {
            returnResult(1, null);
            finish();
        }
    }

    public void reportPlaybackTime() {
        if (player == null) return;
        if (lastFrameTime != 0L) {
            long l = accumulatedTime;
            // Adds the time since lastFrameTime to the running total. With accumulatedTime 5000,
            // lastFrameTime 10000 and elapsedRealtime 12000, the total becomes 7000.
            accumulatedTime = SystemClock.elapsedRealtime() - lastFrameTime + l;
        }
        try {
            AnalyticsConstants.trackPlayTime(player.uri.toString(), accumulatedTime, "" + player.getAudioStream(), "" + player.getCurrentPosition());
            // The total is cleared only after trackPlayTime returns. If anything in the try
            // throws, the time is kept and goes out with the next report.
            accumulatedTime = 0L;
        } catch (Exception e) {
        }
    }

    public final void onSubtitleRemoved(final Subtitle subtitle) {
        // Only the first entry holding this subtitle is removed, and it is hidden only if the
        // entry owns it. The panel and sources are refreshed even when nothing matched.
        final SubView subView = this.subView;
        final Iterator<SubView.Entry> iterator = subView.entries.iterator();
        while (iterator.hasNext()) {
            final SubView.Entry entry = iterator.next();
            if (entry.subtitle != subtitle) {
                continue;
            }
            if (entry.owned) {
                subtitle.setEnabled(false);
            }
            iterator.remove();
            subView.recalc();
            subView.invalidateLayout();
            break;
        }
        if (this.subtitlePanel != null) {
            this.subtitlePanel.populate();
        }
        this.subtitleSources = null;
    }

    public final void showControlsIfNeeded() {
        // The clock is refreshed when it is in the title bar, or in the controller while
        // controller part 0x2 is visible.
        if (this.clockInTitleBar || (this.clockInController && (this.playbackController.getVisibleParts() & 0x2) != 0x0)) {
            this.updateClock(true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key counts as user activity, even one that handleKeyEvent consumes.
        this.playbackController.extendTimeout();
        if (this.onKeyEvent(event.getAction(), event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.autoHideInterface) {
            this.playbackController.extendTimeout();
            // Message 6 is moved back only if it is already queued, so a touch never starts a new
            // one.
            if (this.handler.hasMessages(6)) {
                this.handler.removeMessages(6);
                this.handler.sendEmptyMessageDelayed(6, AppConfig.getTimeoutFor((Object) this));
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        if (dialogManager.getShownDialogCount() > 0) {
            return super.dispatchTrackballEvent(event);
        }
        playbackController.extendTimeout();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // With X at 0.5 the delta passed is 10000. A trackball event is always consumed
                // unless a dialog is open.
                this.seekByDelta((int) (event.getX() * 20000.0f), 3);
                break;
            case MotionEvent.ACTION_DOWN:
                player.togglePlayback(true);
                break;
        }
        return true;
    }

    public int getSubViewOffset(final int clockWidth) {
        return this.subView.computeOffset(clockWidth);
    }

    public final void registerScreenReceiver() {
        // The flag prevents a second registration. Registration happens only while started (onStop
        // unregisters it) and when a clock is shown.
        if (!this.screenReceiverRegistered && this.started && (this.clockInTitleBar || this.clockInController)) {
            this.registerReceiver(this.batteryClockReceiver, ActivityScreen.screenReceiverFilter);
            this.screenReceiverRegistered = true;
        }
    }

    @Override
    public boolean enterPictureInPictureMode(PictureInPictureParams params) {
        boolean success = super.enterPictureInPictureMode(params);
        AndroidVersions.notifyPipMode(this, success);
        return success;
    }

    /**
     * True only when the player is busy, the service exists and is not stopped, background play is
     * enabled, and the engine is playing.
     */
    public final boolean isPlayServiceActive() {
        if (isPlayerBusy()) {
            PlayService service = PlayService.instance;
            if (service != null && !service.isStopped()) {
                PlaybackEngine engine = player;
                if (engine.backgroundPlayEnabled && engine.isPlaying()) {
                    return true;
                }
            }
        }

        return false;
    }

    public final void updateMenuTitle() {
        // The decoder name is set only once the player is prepared, and only if the menu item
        // exists.
        if (!this.player.isPrepared()) {
            return;
        }
        if (this.decoderMenuItem != null) {
            this.decoderMenuItem.setTitle(L.getDecoderName((Context) this, this.player.decoder));
        }
    }
    public MediaStartReporter pendingState;
    public int aspectMode;

    /** Pending operation bits. */
    public int flags;
    public MenuItem extraMenuItem;
    public int pendingIndex;
    public boolean autoHideFlag;
    public PlaylistItem currentItem2;
    public PlaylistItem audioState;
    public int batteryStatus;
    public OpenRequest subtitleInfo;
    public PlaylistItem bottomBar2;
    /** Shortcut item that represents the current playing media. */
    public PlaylistItem currentShortcut;
    public boolean pendingRestart;
    public ImageView iconView;
    public int surfaceType;
    public byte decoderMode;
    public boolean pipMode;
    public boolean controlsVisible2;
    public int pendingTarget;
    public int pendingMode;
    public String currentLabel = ActivityScreen.emptyTimeText;

    private static final int MSG_ANIMATED_MESSAGE = 4;
    private static final int MSG_START_LOCAL_PLAYBACK = 5;
    private static final int MSG_SEEK_COMPLETE = 6;
    private static final int MSG_SURFACE_CREATED = 7;
    private static final int MSG_CLOSE_ON_COMPLETION = 8;
    private static final int MSG_CHECK_FONTCACHE = 9;
    private static final int MSG_PERSIST_STATE = 10;
    private static final int MSG_REFRESH_CONTROLS = 12;
    private static final int MSG_SEARCHING_SUBTITLE = 13;

    @Override
    public void finish() {
        // Repeated calls after finishing starts are ignored.
        if (isFinishing()) {
            return;
        }
        PlaybackEngine engine = player;
        // While the font cache is being built, closing is deferred. A waiting dialog is shown
        // instead, and only if one is not already open.
        if (engine != null && engine.isBuildingFontCache()) {
            if (!dialogManager.contains(FontCacheDialog.class)) {
                // Drops any queued font cache check so a second dialog is not posted.
                handler.removeMessages(MSG_CHECK_FONTCACHE);
                FontCacheDialog dialog = new FontCacheDialog();
                DialogManager manager = dialogManager;
                showDialog(dialog, manager, manager);
            }
            return;
        }
        super.finish();
    }

    public final void clearShortcutExpand() {
        // Writes the preference only the first time the flag is cleared.
        if (AppConfig.shortcutExpandNew) {
            AppConfig.shortcutExpandNew = false;
            SharedPreferences.Editor editor = AppContext.prefs.edit();
            editor.putBoolean("shortcut_expand_new", AppConfig.shortcutExpandNew);
            editor.apply();
        }
    }

    public final void updateKeepScreenOn() {
        // A positive screenLockCount keeps the screen on regardless of preferences.
        topLayout.setKeepScreenOn(this.screenLockCount > 0 || (AppConfig.keepScreenOn &&
                (Config.actionDialog == null || !Config.actionDialog.allowScreenOff)));
    }

    public final boolean confirmBackExit(boolean skipChecks) {
        if (!skipChecks) {
            // Returns true only when the back press should close the screen. Any consumed press
            // returns false.
            if (dismissTopOverlay()) return false;
            if (!Dimens.keepControlsOnBack && isControllerVisible()) {
                playbackController.setVisibleParts(0, 0, false);
                return false;
            }
            // With double-tap enabled, a second press must come within 2000 ms. For example,
            // presses at 10000 and 11500 close, because 10000 + 2000 is not less than 11500. A
            // press at 12500 shows the toast again and restarts the window.
            if (AppContext.prefs.preferences.getBoolean("double_tap_back_key", false)) {
                long currentTime = SystemClock.uptimeMillis();
                if (lastBackPressTime + 2000 < currentTime) {
                    if (backToast == null) {
                        Context ctx = AppContext.getContext();
                        backToast = Toast.makeText(ctx, StringResources.press_back_key_again_to_close, Toast.LENGTH_SHORT);
                        AppUtils.fixToastHandler(backToast);
                    }
                    backToast.show();

                    lastBackPressTime = currentTime;
                    return false;
                }
                backToast.cancel();
            }
        }
        return true;
    }

    public final boolean hasValidSurface() {
        byte playerMode = player.decoder;
        if (surfaceView != null) {
            byte mode = decoderMode;
            // The surface has to be recreated when it no longer fits the active decoder.
            boolean ok = mode == 1 ? playerMode == 1 :
                    (mode == 2 ? playerMode == 2 :
                            (mode != 4 || playerMode == 1 || playerMode == 4));
            if (!ok) {
                releaseSurface();
                createSurface();
                // Returns false whenever the surface is rebuilt, even if a holder is still set.
                return false;
            }
        }
        return surfaceHolder != null;
    }

    public final void updateSurfaceLayout() {
        SurfaceView view = this.surfaceView;
        if (view != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // Same centering condition as createSurface. The surface is centered only when
            // gestures has neither bit 2 nor bit 4 set and autoHideFlag is false.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, (gestures & 6) == 0 && !autoHideFlag ? -1 : 0);
            this.surfaceView.requestLayout();

            if (subtitleOverlay != null) {
                syncSubtitleLayout();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_LOCAL_PLAYBACK:
                setSurfaceSize(pendingTarget, pendingMode);
                return true;
            case MSG_PERSIST_STATE:
                savePreferences();
                return true;
            case MSG_SEARCHING_SUBTITLE:
                showNotifierText(getString(StringResources.subtitle_searching));
                return true;
            case MSG_REFRESH_CONTROLS:
                refreshPosition();
                return true;
            // Playback closes only when there is no further playlist item and the menu controller
            // does not take over the completion. Otherwise the next item (as loop and shuffle give
            // it) opens, its start marked as started by itself from the playlist.
            case MSG_CLOSE_ON_COMPLETION:
                onCompletion();
                if (!isFinishing() && (!player.hasPlaylist() || !player.hasNext())) {
                    ControlListener controller = menuController;
                    if (controller == null || !controller.handleCompletion()) {
                        returnResult(-1, "playback_completion");
                        player.stop(0);
                        finish();
                        return true;
                    }
                }
                if (!isFinishing())
                    player.next(false);
                pendingState = new MediaStartReporter();
                pendingState.startBySelf = true;
                pendingState.fromPlayList = true;
                return true;
            case MSG_ANIMATED_MESSAGE:
                showMessage((CharSequence) null);
                if (shouldShowController()) {
                    playbackController.setVisibleParts(0, 2, false);
                }
                return true;
            case MSG_SEEK_COMPLETE:
                onSeekComplete(false);
                return true;
            case MSG_CHECK_FONTCACHE:
                // Skips the dialog if the activity is already closing.
                if (!isFinishing()) {
                    FontCacheDialog dialog = new FontCacheDialog();
                    DialogManager manager = dialogManager;
                    showDialog(dialog, manager, manager);
                }
                return true;
            case MSG_SURFACE_CREATED:
                // The surface may be gone again by the time this message runs; then nothing is
                // attached.
                if (surfaceHolder != null) {
                    if (player.isPrepared()) {
                        if (hasValidSurface()) {
                            try {
                                player.setDisplay(surfaceHolder, surfaceMode(), 0);
                            } catch (IllegalArgumentException e) {
                                Log.e("MX.Screen", "", e);
                            }
                        }
                        decoderMode = player.decoder;
                        onDecoderAttached();
                    } else if (player.canReopen()) {
                        loadMedia(null, flags, decodeMode, pendingIndex);
                    }
                }
                return true;
            default:
                // Returning false lets the Handler process messages not listed here.
                return false;
        }
    }

    /** Hides the playback controls at once. */
    public final void hideController() {
        playbackController.setVisibleParts(0, 0, false);
    }

    /** Shows every part of the playback controls, animated, with the quick-button row. */
    public final void showInterface() {
        refreshPlaylist();
        updateSystemUi();
    }

    /**
     * Message 6 (the auto-hide timer) ran out: the controls hide unless a seek drag is under way
     * (currentSubtitle holds the drag's start then); force hides them anyway.
     */
    public final void onSeekComplete(boolean force) {
        if (force || currentSubtitle < 0) {
            playbackController.setVisibleParts(0, 2, false);
            updateSystemUi();
        }
    }

    /** After a message: the controls go away only when they auto-hide and no hide timer is pending. */
    public final boolean shouldShowController() {
        return autoHideInterface && isControllerVisible() && !handler.hasMessages(6);
    }

    /** Playback is over: the time played goes out and the screen may sleep again. */
    public final void onCompletion() {
        reportPlaybackTime();
        updateKeepScreenOn();
    }

    /** The display mode handed to the engine with the surface: the active decoder. */
    public final int surfaceMode() {
        return player.decoder;
    }

    /** The surface is on the engine: lay it out for the decoder and refresh the decoder menu. */
    public final void onDecoderAttached() {
        updateSurfaceLayout();
        supportInvalidateOptionsMenu();
    }

    /** Removes every floating bar from the screen. */
    public final void removeFloatingBars() {
        for (FloatingBar bar : floatingBars) {
            ViewGroup view = bar.getView();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        floatingBars.clear();
        refreshVisibleParts();
    }

    /** The media being played as a subtitle-search request, or null when nothing is open. */
    public final OpenRequest currentRequest() {
        if (player == null || player.uri == null) {
            return null;
        }
        return new OpenRequest(player.uri, getScreenTitle(this));
    }

    /** Turns on the subtitle at index; unless keepOthers, the other subtitles go off. */
    public final void selectSubtitle(int index, boolean keepOthers) {
        for (int i = 0; i < subView.getSubtitleCount(); i++) {
            if (i == index) {
                subView.setSubtitleEnabled(subView.getSubtitle(i), true);
            } else if (!keepOthers) {
                subView.setSubtitleEnabled(subView.getSubtitle(i), false);
            }
        }
        subView.refresh();
    }

    /** Seek previews while dragging: "seek_previews" for local files, "seek_previews_net" otherwise. */
    public final boolean isSeekPreviewEnabled() {
        SharedPreferences prefs = AppContext.prefs;
        if (prefs == null) {
            return false;
        }
        return player.file != null ? prefs.getBoolean("seek_previews", true) : prefs.getBoolean("seek_previews_net", false);
    }

    public final void updateSystemUi() {
        updateSystemUi(false);
    }

    /**
     * Hides the status and navigation bars while the controls are hidden (immersive from API 19)
     * and shows them with the controls; the layout flags stay while the fullscreen layout is used.
     * force applies the flags even when they did not change.
     */
    public final void updateSystemUi(boolean force) {
        if (topLayout == null) {
            return;
        }
        int flags = 0;
        if (usesFullscreenLayout()) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (!isControllerVisible() && systemUiMode != 0) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            if (Build.VERSION.SDK_INT >= 19) {
                flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
        }
        if (force || topLayout.getSystemUiVisibility() != flags) {
            applySystemUiVisibility(flags);
        }
    }

    public final void updateChromeVisibility(int state, int mode) {
        boolean animate = mode == 2;
        toolbarAnimState = 0;
        if ((state & 2) != 0) {
            if (toolbar != null) {
                toolbar.clearAnimation();
                if (animate && toolbarShowAnimation != null) {
                    toolbar.setVisibility(View.INVISIBLE);
                    toolbar.startAnimation(toolbarShowAnimation);
                    setToolbarAnimState(1);
                } else {
                    ActionBar actionBar = getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.show();
                    }
                }
            }
        } else if (toolbar != null && toolbar.getVisibility() == View.VISIBLE) {
            toolbar.clearAnimation();
            if (animate && toolbarHideAnimation != null) {
                toolbar.startAnimation(toolbarHideAnimation);
                setToolbarAnimState(2);
            } else {
                toolbar.dismissPopupMenus();
                ActionBar actionBar2 = getSupportActionBar();
                if (actionBar2 != null) {
                    actionBar2.hide();
                }
            }
        }
        updateSystemUi();

        boolean showSubBar = subView.isSubtitleShown();
        boolean showPlaybackBar = isControllerVisible();
        int extra = 0;
        int paddingExtra = 0;
        if (subtitlePanel != null) {
            RelativeLayout panelLayout = subtitlePanel.bar;
            extra = panelLayout != null ? panelLayout.getHeight() : 0;
            paddingExtra = showSubBar ? extra : 0;
        }
        // The subtitle view's margin is the panel height plus the controller height when visible,
        // minus the view's own bottom padding, floored at 0. For example, 120 + 200 - 40 gives
        // 280.
        if (showSubBar) {
            paddingExtra += showPlaybackBar ? playbackController.getDefaultHeight() : 0;
            paddingExtra -= subView.getPaddingBottom();
            if (paddingExtra < 0) {
                paddingExtra = 0;
            }
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)playbackController.getLayoutParams();
        // Margins are written only when they differ, to avoid needless layout passes.
        if (lp.bottomMargin != extra) {
            lp.bottomMargin = extra;
            playbackController.requestLayout();
        }
        ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams)subView.getLayoutParams();
        if (lp2.bottomMargin != paddingExtra) {
            lp2.bottomMargin = paddingExtra;
            subView.requestLayout();
        }
        int anchorRule;
        if (showPlaybackBar) {
            anchorRule = ViewIds.controller;
        } else if (subtitlePanel != null) {
            anchorRule = ViewIds.bar;
        } else {
            anchorRule = 0;
        }
        // The first two floating bars are stacked at the right edge, the rest are stacked above them.
        boolean firstColumn = true;
        int count = 0;
        int anchor = anchorRule;
        for (FloatingBar bar : floatingBars) {
            ViewGroup raw = bar.getView();
            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams)raw.getLayoutParams();
            int[] rules = lp3.getRules();
            // An anchor of 0 means nothing to stack on, so the bar drops to the parent's bottom
            // instead. In RelativeLayout rules, -1 means true and 0 clears the rule.
            if (anchor != 0) {
                rules[RelativeLayout.ABOVE] = anchor;
                rules[RelativeLayout.ALIGN_PARENT_BOTTOM] = 0;
            } else {
                rules[RelativeLayout.ABOVE] = 0;
                rules[RelativeLayout.ALIGN_PARENT_BOTTOM] = -1;
            }
            if (firstColumn) {
                rules[RelativeLayout.ALIGN_PARENT_RIGHT] = -1;
                if (++count == 2) {
                    anchor = anchorRule;
                    firstColumn = false;
                } else {
                    anchor = raw.getId();
                }
            } else {
                rules[RelativeLayout.ALIGN_PARENT_RIGHT] = 0;
                anchor = raw.getId();
            }
            // The rules array is edited in place, so each bar needs its own layout request for the
            // change to take effect.
            raw.requestLayout();
        }
    }

    public final boolean isPictureInPictureAllowed() {
        if (Build.VERSION.SDK_INT >= 26) {
            // Before API 26 this always returns false. checkOpNoThrow reports a denial instead of
            // throwing.
            AppOpsManager appOps = (AppOpsManager) getSystemService("appops");
            return appOps != null && appOps.checkOpNoThrow("android:picture_in_picture",
                    getApplicationInfo().uid, getPackageName()) == AppOpsManager.MODE_ALLOWED;
        }
        return false;
    }

    public void applyRepeatMode() {
        if (currentItem2 != null) {
            // Loop modes 0 and 9 share the repeat icon and mode 1 uses repeat_one. Any other mode
            // keeps the current icon.
            if (AppConfig.loopMode == 0) {
                currentItem2.iconRes = R.drawable.repeat;
            } else if (AppConfig.loopMode == 9) {
                currentItem2.iconRes = R.drawable.repeat;
            } else if (AppConfig.loopMode == 1) {
                currentItem2.iconRes = R.drawable.repeat_one;
            }
            // The second argument is true for every loop mode except 0.
            updatePlaylistItem(currentItem2, (AppConfig.loopMode != 0), true);
        }
    }

    public final void setInfoMenuVisible(boolean v) {
        if (captionMenuItem != null) {
            captionMenuItem.setVisible(v);
            captionMenuItem.setEnabled(v);
        }
    }

    public final Collection<SubtitleService.Entry> getSubtitleSources() {
        if (subtitleSources == null) {
            subtitleSources = new ArrayMap<>();
            // The map is built once and reused. If there is no current request, an empty map is
            // cached and returned.
            OpenRequest info = currentRequest();
            if (info != null) {
                for (Subtitle subtitle : subView.getAllSubtitles()) {
                    // Subtitles with flag 0x10000 are skipped, and only the first entry per URI is
                    // kept.
                    if ((subtitle.flags() & 0x10000) != 0) continue;

                    Uri uri = Dimens.toUri(subtitle.path());
                    if (subtitleSources.containsKey(uri)) continue;

                    String scheme = uri.getScheme();
                    SubtitleSource source;
                    // A URI without a scheme is treated as a local file. Other schemes are kept
                    // only if the player has a source for them.
                    if (scheme == null || scheme.equals("file")) {
                        source = new FileSource(uri);
                    } else {
                        source = player.sources.get(uri);
                        if (source == null) continue;
                    }
                    subtitleSources.put(uri, new SubtitleService.Entry(info, source));
                }
            }
        }
        return subtitleSources.values();
    }

    public final void updateMediaButtonReceiver() {
        boolean toRegister = AppConfig.mediaButtons && started;
        if (toRegister) {
            if (!controlsVisible2) {
                // The registration result is stored, so a failed register is tried again on the
                // next call.
                controlsVisible2 = MediaButtonReceiver.register(this, 0);
            }
        } else {
            // controlsVisible2 tracks whether the media button receiver is registered, so
            // unregister runs only once.
            if (controlsVisible2) {
                MediaButtonReceiver.unregister(this);
                controlsVisible2 = false;
            }
        }
    }

    public void onSubtitleSelected(int subtitleIndex) {
        selectSubtitle(subtitleIndex, false);
    }

    @SuppressLint("NewApi")
    public final void showCoverArt() {
        try {
            if (player.getCoverArt() != null) {
                frameBitmap = null;
                if (frameImage == null) {
                    frameImage = new ImageView(this);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    topLayout.addView(frameImage, countVisibleViews(1), lp);
                    frameImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                Bitmap bitmap = player.getCoverArt();
                if (frameBitmap != bitmap) {
                    frameImage.setImageBitmap(bitmap);
                    frameBitmap = bitmap;
                }
            }
        } catch (OutOfMemoryError e) {
            Log.e("MX.Screen", "", e);
        }
    }

    public final void updateNavigationIcon() {
        Toolbar bar = toolbar;
        if (bar instanceof ScreenToolbar) {
            if (stickyMode == 2) {
                // The original icon is saved before it is replaced. It is restored only if saved,
                // then cleared so the restore happens once.
                savedNavigationIcon = bar.getNavigationIcon();
                toolbar.setNavigationIcon(R.drawable.bound);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The screen closes only when the action returns 2 or 3.
                        int action = ActivityScreen.this.tryEnterPip(3);
                        if (action == 2 || action == 3) {
                            ActivityScreen.this.finish();
                        }
                    }
                });
            } else if (savedNavigationIcon != null) {
                bar.setNavigationIcon(savedNavigationIcon);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityScreen.handleBackPress(ActivityScreen.this);
                    }
                });
                savedNavigationIcon = null;
            }
        }
    }

    public PlaybackEngine getMedia() {
        return player;
    }

    @SuppressLint("NewApi")
    public final void createSurface() {
        // Does nothing while either a view or a holder still exists.
        if (surfaceView == null && surfaceHolder == null) {
            (surfaceView = new SurfaceView(this)).setId(ViewIds.surfaceView);
            SurfaceHolder holder = surfaceView.getHolder();
            holder.addCallback(this);
            holder.setFormat(AppConfig.surfaceFormat());
            // Type 0 is SURFACE_TYPE_NORMAL, used for decoder 2. Type 3 is
            // SURFACE_TYPE_PUSH_BUFFERS, used for the rest. The chosen type is kept in
            // surfaceType.
            int type = player.decoder == 2 ? 0 : 3;
            surfaceType = type;
            holder.setType(type);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if ((gestures & 6) == 0 && !autoHideFlag) {
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            topLayout.addView(surfaceView, countVisibleViews(0), lp);
            if (subtitleOverlay != null) {
                syncSubtitleLayout();
            }
        }
    }

    public final void updateLayoutRules() {
        // A gravity of -1 pins the views to the parent's bottom while controlsLocked3 is set, and
        // 0 clears the rule.
        int gravity = controlsLocked3 ? -1 : 0;
        boolean changed = false;
        if (titleView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
            int[] rules = lp.getRules();
            if (rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != gravity) {
                rules[RelativeLayout.ALIGN_PARENT_BOTTOM] = gravity;
                changed = true;
            }
            if (osdBackground) {
                // An existing background is left in place rather than recolored.
                if (titleView.getBackground() == null) {
                    titleView.setBackgroundColor(backgroundColor);
                }
            } else if (titleView.getBackground() != null) {
                titleView.setBackgroundDrawable(null);
            }
        }
        if (bottomView != null) {
            ViewGroup.LayoutParams lp = bottomView.getLayoutParams();
            RelativeLayout.LayoutParams lpRelative = (lp instanceof RelativeLayout.LayoutParams)?
                    (RelativeLayout.LayoutParams) lp: null;
            if (lpRelative != null) {
                int[] rules = lpRelative.getRules();
                if (rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != gravity) {
                    rules[RelativeLayout.ALIGN_PARENT_BOTTOM] = gravity;
                    changed = true;
                }
            }
            // The background and accent tint apply only when bottomView sits in a RelativeLayout.
            // Otherwise the tint is light gray and no background is set.
            if (osdBackground && lpRelative == lp) {
                if (bottomView.getBackground() == null) {
                    bottomView.setBackgroundColor(backgroundColor);
                }
            } else if (bottomView.getBackground() != null) {
                bottomView.setBackgroundDrawable(null);
            }
            applyTint(lpRelative == lp ? accentColor : Color.LTGRAY);
        }
        if (animatedMessage != null) {
            alignTextView(animatedMessage, (RelativeLayout.LayoutParams)animatedMessage.getLayoutParams());
            if (osdBackground) {
                if (animatedMessage.getBackground() == null) {
                    animatedMessage.setBackgroundColor(backgroundColor);
                }
            } else if (animatedMessage.getBackground() != null) {
                animatedMessage.setBackgroundDrawable(null);
            }
        }
        // Layout is requested only if an alignment rule actually changed.
        if (changed) {
            topLayout.requestLayout();
        }
    }

    public final void updateClock(boolean updateBattery) {
        if (timeFormat == null) {
            return;
        }
        StringBuilder sb = Config.sharedBuilder;
        int iconVisibility = View.VISIBLE;
        // The shared builder is reused, so it must be reset before each use.
        sb.setLength(0);
        int level = batteryLevel;
        // A battery level of -1 means unknown and is left out. For example, level 85 gives "85%
        // " followed by the time.
        if (level >= 0) {
            Config.sharedBuilder.append(level).append("%   ");
        }
        Config.sharedBuilder.append(timeFormat.format(new Date()));
        String text = Config.sharedBuilder.toString();
        if (clockTextView != null) {
            clockTextView.setText(text, TextView.BufferType.NORMAL);
        }
        // Battery icons change only when asked. A batteryStatus of 0 hides the charge icons.
        if (updateBattery) {
            if (batteryClockView != null) {
                boolean showIcon = batteryStatus != 0;
                batteryClockView.clockText.setText(text);
                batteryClockView.chargeIcon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
            }
            if (batteryIcon != null) {
                int current = batteryIcon.getVisibility();
                if (batteryStatus == 0) {
                    iconVisibility = View.GONE;
                }
                if (current != iconVisibility) {
                    batteryIcon.setVisibility(iconVisibility);
                }
            }
        }
    }

    public final void updateSubtitleRenderMode() {
        // Hardware subtitle rendering requires both the preference and decoder 2.
        boolean hardware = AppConfig.hwSubtitleRendering && player.decoder == 2;
        subView.setPlayer(hardware, player);
    }

    public final void updatePictureInPictureActions() {
        ArrayList<RemoteAction> actions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 26) {
            // Each action uses its own request code. PendingIntents that differ only in extras
            // would otherwise match and overwrite each other. Play/pause uses 2 while playing and
            // 1 otherwise, in both the request code and control_type.
            PendingIntent prevPendingIntent = PendingIntent.getBroadcast(this, 3,
                    new Intent("media_control").putExtra("control_type", 3), 0);
            Icon prevIcon = Icon.createWithResource(this, R.drawable.ic_button_prev);
            actions.add(new RemoteAction(prevIcon, "prev", "prev", prevPendingIntent));

            PendingIntent playOrPausePendingIntent = PendingIntent.getBroadcast(this, player.isPlaying() ? 2 : 1,
                    new Intent("media_control").putExtra("control_type", player.isPlaying() ? 2 : 1), 0);
            Icon playOrPauseIcon = Icon.createWithResource(this, player.isPlaying() ? R.drawable.ic_button_pause: R.drawable.ic_button_play);
            actions.add(new RemoteAction(playOrPauseIcon, "playPause", "playPause", playOrPausePendingIntent));

            PendingIntent nextPendingIntent = PendingIntent.getBroadcast(this, 4,
                    new Intent("media_control").putExtra("control_type", 4), 0);
            Icon nextIcon = Icon.createWithResource(this, R.drawable.ic_button_next);
            actions.add(new RemoteAction(nextIcon, "next", "next", nextPendingIntent));

            // The actions are always built on API 26+, but are only applied once a params builder
            // exists.
            if (pipParamsBuilder != null) {
                ((PictureInPictureParams.Builder)pipParamsBuilder).setActions(actions);
                setPictureInPictureParams(((PictureInPictureParams.Builder) pipParamsBuilder).build());
            }
        }
    }

    @Override
    public void onSettingChanged(int value) {
        applySetting(value);
        // The setting is applied before it is saved.
        saveSetting(value);
        if (!isFinishing()) {
            Dialog dialog = (ActionListener) dialogManager.find(ActionListener.class);
            if (dialog != null) {
                // Reopen the dialog so it reflects the new setting.
                dialog.dismiss();
                new ActionListener(this);
            }
        }
    }

    public final void savePreferences() {
        // currentItemIndex is a mask of unsaved settings. For example, 0x05 writes brightness and
        // over volume. It is cleared after saving, so a second call writes nothing.
        if (currentItemIndex == 0) {
            return;
        }
        SharedPreferences.Editor editor = AppContext.prefs.edit();
        if ((currentItemIndex & 1) != 0) {
            editor.putBoolean("screen_brightness_auto", AppConfig.brightnessAuto);
            editor.putFloat("screen_brightness", AppConfig.brightness);
        }
        if ((currentItemIndex & 0x04) != 0) {
            editor.putInt("over_volume", AppConfig.overVolume);
        }
        if ((currentItemIndex & 0x10) != 0) {
            editor.putInt("local_volume", AppConfig.localVolume);
        }
        if ((currentItemIndex & 0x08) != 0) {
            editor.putBoolean("show_left_time", showLeftTime);
        }
        editor.apply();
        currentItemIndex = 0;
    }
    public PipState pipState;
    public ScreenCallback backgroundTask;
    public OrientationController handlerQueue;
    public ImageView imageView;

    public class FontCacheDialog extends WaitDialog {
        public FontCacheDialog() {
            super(ActivityScreen.this);
            // Cannot be dismissed by the user; it stays up until the code closes it.
            setCancelable(false);
            progressStyle = 0;
            setMessage(ActivityScreen.this.getString(StringResources.wait_for_building_fontcache));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.screen, menu);
        castMenuItem = menu.findItem(ViewIds.screen_route_menu);
        // The cast route button is only set up when a route is found; on IllegalArgumentException
        // the error is logged and the plain menu item is kept.
        if ((castMenuItem != null) && (MenuItemCompat.getActionProvider(castMenuItem) != null)) {
            try {
                castMenuItem = CastButtonFactory.setUpMediaRouteButton(this, menu, ViewIds.screen_route_menu);
            } catch (IllegalArgumentException err) {
                Analytics.logException(err);
            }
        }

        decoderMenuItem = menu.findItem(ViewIds.decoder);
        batteryMenuItem = menu.findItem(ViewIds.clockBattery);
        audioMenuItem = menu.findItem(ViewIds.audio);
        captionMenuItem = menu.findItem(ViewIds.caption);

        if (decoderMenuItem != null) {
            updateMenuTitle();
        }

        if (batteryMenuItem != null) {
            batteryClockView = (BatteryClockActionView) batteryMenuItem.getActionView();
            // The title-bar clock follows the config; with no battery item in the menu the flag is
            // forced to false.
            batteryClockInTitleBar = AppConfig.isClockEnabled();
            if (batteryMenuItem != null)
                batteryMenuItem.setVisible(batteryClockInTitleBar);
            registerScreenReceiver();
            showControlsIfNeeded();
        } else batteryClockInTitleBar = false;
        // The caption item is shown only when the subtitle view has at least one subtitle.
        if (captionMenuItem != null)
            setInfoMenuVisible(subView.getSubtitleCount() > 0);

        // In restricted display mode rotation, shortcuts and lock are removed from their submenus.
        if (DisplayUtils.isRestricted) {
            MenuItem item = menu.findItem(ViewIds.submenu_display);
            if (item != null) {
                SubMenu m = item.getSubMenu();
                if (m != null) {
                    m.removeItem(ViewIds.rotation);
                    m.removeItem(ViewIds.shortcuts);
                }
            }
            item = menu.findItem(ViewIds.submenu_tools);
            if (item != null) {
                SubMenu m = item.getSubMenu();
                if (m != null) {
                    m.removeItem(ViewIds.lock);
                }
            }
        }

        updateMenuState(menuState);

        if (!Config.canShare(this)) {
            MenuItem item = menu.findItem(ViewIds.submenu_tools);
            if (item != null) {
                SubMenu m = item.getSubMenu();
                if (m != null)
                    m.removeItem(ViewIds.share);
            }
        }

        MenuItem item = menu.findItem(ViewIds.submenu_tools);
        // For private files the rename entry is removed; the blocks below also drop the subtitle
        // panel, open-subtitle and external-audio entries.
        if ((item != null) && (player != null) && AppUtils.isPrivateFile(player.uri==null?null:player.uri.toString())) {
            SubMenu m = item.getSubMenu();
            if (m != null)
                m.removeItem(ViewIds.rename);
        }

        if ((player != null) && AppUtils.isPrivateFile(player.uri==null?null:player.uri.toString())) {
            item = menu.findItem(ViewIds.subtitle_container);
            SubMenu subMenu1 = item.getSubMenu();
            if (subMenu1 != null) {
                subMenu1.removeItem(ViewIds.subtitle_panel);
                subMenu1.removeItem(ViewIds.open_subtitle);
            }
            item = menu.findItem(ViewIds.audio_menu);
            subMenu1 = item.getSubMenu();
            if (subMenu1 != null) {
                subMenu1.removeItem(ViewIds.open_external_audio);
            }
        }
        // Returning true makes the menu display.
        return true;
    }

    /** Records the engine state and decoder the options menu was built for (state is made once). */
    public final void updateMenuState(MenuState state) {
        if (state == null) {
            state = menuState = new MenuState();
        }
        if (player != null) {
            state.update(player.state, player.decoder);
        }
    }

    @Override
    public void onDestroy() {
        Log.v("MX.Screen", "onDestroy (" + this + ") - isFinishing() = " + isFinishing());
        AppContext.prefs.unregisterListener(this);
        // The result is set before teardown so it is in place when the activity finishes.
        setResult(125);
        PipState s = pipState;
        s.destroying = true;
        if (Build.VERSION.SDK_INT >= 26) {
            // skipRestart is set in onPictureInPictureModeChanged when leaving PiP calls finish();
            // it is consumed here once, so that path neither reorders tasks nor posts DestroyTask.
            if (s.skipRestart) {
                s.skipRestart = false;
            } else if (Build.VERSION.SDK_INT >= 26) {
                // Bring the launcher task back to front when several tasks are open.
                List<ActivityManager.AppTask> tasks = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getAppTasks();
                if ((tasks != null) && (tasks.size() >= 2)) {
                    try {
                        for (ActivityManager.AppTask task : tasks) {
                            Set<String> categories = task.getTaskInfo().baseIntent.getCategories();
                            if ((categories != null) && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                                try {
                                    task.moveToFront();
                                } catch (Exception err) {
                                    err.printStackTrace();
                                }
                                break;
                            }
                        }
                    } catch (IllegalArgumentException err) {
                        err.printStackTrace();
                    }
                }
                s.handler.post(new DestroyTask(s, this));
            }
        }
        // The service's screen is cleared only if it still points at this instance, so a newer
        // screen's registration is left in place.
        if ((PlayService.instance != null) && (PlayService.instance.screen == this)) {
            PlayService.instance.screen = null;
        }
        if (backgroundTask != null) {
            backgroundTask.cancel();
        }
        // In state two the floating window plays the player on, as in onStop.
        if (!isInStateTwo())
            stopPlaybackAndCleanup();
        // The player is released only by its owner; a player owned elsewhere stays alive.
        if (player != null) {
            player.listeners.remove(engineObserver);
        }
        if ((player != null) && (player.owner == this)) {
            player.release();
        }
        CastListenerRegistry.getInstance().listeners.remove(this);
        ArrayList<MediaListener.Callback> listeners = MediaListener.getInstance().listeners;
        if (listeners != null) {
            listeners.remove(this);
        }
        // The playlist attached to the intent is deleted only when the intent was never handled.
        if (!intentHandled) {
            AppUtils.deletePlaylist(getIntent());
        }
        OrientationController t = handlerQueue;
        if (t.listener != null) {
            t.listener.disable();
            t.listener = null;
        }
        // Pending handler messages are dropped so none run against a destroyed activity.
        if (handler2 != null)
            handler2.removeCallbacksAndMessages(null);
        ActivityChecks.unregisterReceiver(this, mediaControlReceiver);
        mediaControlReceiver = null;
        super.onDestroy();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public boolean onGenericMotionEvent(MotionEvent event) {
        // These are MotionEvent actions: 7 is HOVER_MOVE, 9 is HOVER_ENTER and 8 is SCROLL. All of
        // them mark the mouse as active.
        switch (event.getAction()) {
            case 7:
            case 9:
                AppConfig.mouseActive = true;
                return super.onGenericMotionEvent(event);
            case 8:
                AppConfig.mouseActive = true;
                // Axis 9 is MotionEvent.AXIS_VSCROLL. It is rounded to whole wheel steps, and a
                // zero step is ignored but still consumed.
                int i = Math.round(event.getAxisValue(9));
                if (i != 0) {
                    switch (AppConfig.wheelAction) {
                        case 1:
                            adjustVolume(i);
                            break;
                        case 2:
                            if (AppConfig.isSwipeSeek())
                                adjustBar(i);
                            break;
                        case 3:
                            // The seek distance is wheelStep times the step count; for example, a
                            // wheelStep of 5 with 2 steps gives a delta of 10.
                            seekByDelta(AppConfig.wheelStep * i, 3);
                            break;
                        default:
                            if (AppConfig.isSwipeSeek()) {
                                // The screen is split at half its width: the left half changes
                                // brightness and the right half changes volume.
                                if ((event.getRawX()) < (getResources().getDisplayMetrics().widthPixels / 2))
                                    adjustBar(i);
                                else
                                    adjustVolume(i);
                            } else {
                                if (AppConfig.isSwipeSeek())
                                    adjustBar(i);
                                else
                                    adjustVolume(i);
                            }
                    }
                }
                return true;
            default:
                return super.onGenericMotionEvent(event);
        }
    }

    @Override
    public void onLowMemory() {
        HostActivity f = dialogManager.find(HostActivity.class);
        if (f != null && f.items[4] != null)
            ((TunerSubtitleText.Listener) f.items[4]).trimMemory();
        super.onLowMemory();
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Opening this panel hides the audio item unless it is expanded; onPanelClosed restores
        // it.
        if (featureId == 108) {
            if ((audioMenuItem != null) && audioMenuItem.isEnabled()) {
                if (!audioMenuItem.isActionViewExpanded())
                    audioMenuItem.setVisible(false);
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Controls are refreshed on leaving multi-window only when no UI flags were saved
        // (savedUiFlags is still the MIN_VALUE sentinel).
        if ((!isInMultiWindowMode) && (savedUiFlags == Integer.MIN_VALUE))
            applyOrientation(getIntentOrientation());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Apps.logIntent("MX.Screen", this, "onNewIntent", intent, null);
        Uri data = intent.getData();
        if (data != null) {
            // The URI is normalized before it is compared with player.uri below, so the same media
            // written differently does not restart playback.
            intent.setData(UriUtils.normalize(data));
        }
        if (!reattachService(intent, (Bundle) null)) {
            Intent oldIntent = getIntent();
            String launcher = intent.getStringExtra("launcher");
            // Intents relaunched by PlayService only clean up the playlist and never restart
            // playback.
            if ("com.torvonex.videoplayer.service.PlayService".equals(launcher)) {
                intent.removeExtra("launcher");
                AppUtils.deletePlaylistIfChanged(intent, oldIntent);
                return;
            }
            Uri newUri = intent.getData();

            // Playback restarts only for a different URI, or when isSameSource finds that the
            // decode_mode extra has changed.
            if (newUri != null && (!newUri.equals(player.uri) ||
                    !sameExtra(intent, oldIntent, "decode_mode"))) {
                stopPlaybackAndCleanup();
                pendingState = new MediaStartReporter();
                pendingState.startBySelf = intent.getBooleanExtra("self", false);
                returnResult(RESULT_OK, "user");
                // The player is reset and rewound to 0 so the new media starts from the beginning.
                player.reset();
                player.setPosition(0);
                // Must run before setIntent, while getIntent() still returns the old intent.
                AppUtils.deletePlaylistIfChanged(oldIntent, intent);
                setIntent(intent);
                applyLaunchIntent(intent, newUri, null);
            }
        }
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        if (featureId == 108) {
            if ((audioMenuItem != null) && audioMenuItem.isEnabled()) {
                if (!audioMenuItem.isVisible()) {
                    // The audio item is shown again only if the menu still has visible items.
                    if ((menu != null) && menu.hasVisibleItems())
                        audioMenuItem.setVisible(true);
                }
            }
        }
        super.onPanelClosed(featureId, menu);
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onPause() {
        Log.v("MX.Screen", "onPause (" + this + "): uri=" + player.uri);
        pipState.resumed = false;
        // In multi-window mode (API 24+) or while a dialog is showing, the pause handling is
        // skipped.
        if (((Build.VERSION.SDK_INT < 24) || !isInMultiWindowMode()) && !(dialogManager.getShownDialogCount() > 0)) {
            handlePause();
        }
        super.onPause();
        // A finishing activity on API 27+ takes the orientation of the activity behind it.
        if ((Build.VERSION.SDK_INT > 26) && isFinishing()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean inPip, Configuration newConfig) {
        super.onPictureInPictureModeChanged(inPip, newConfig);
        AndroidVersions.onPipChanged(this, inPip);
        PipState s = pipState;
        // Leaving PiP while resumed and not being destroyed finishes the activity, and skipRestart
        // tells onDestroy not to reorder tasks.
        if (!inPip && s.inPip) {
            if (!s.destroying && s.resumed) {
                finish();
                s.skipRestart = true;
            }
            s.inPip = false;
        } else
            s.inPip = true;

        if (inPip) {
            DisplayUtils.setWindowBrightness(getWindow(), -1f);
            if (isControllerVisible()) {
                playbackController.setVisibleParts(0, 0, false);
                if (isListAllowed() && (recyclerView != null))
                    recyclerView.setVisibility(View.INVISIBLE);
            }
            removeCustomViews();
            // Subtitles are shrunk to 9 while in PiP; they are restored from AppConfig on exit
            // only if the player is playing.
            if (subView.isShowing())
                subView.setTextSize(9f);

            // The receiver is registered only once per PiP session, and it is unregistered and
            // nulled on exit so the next entry registers a fresh one.
            if (mediaControlReceiver == null) {
                mediaControlReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent == null)
                            return;
                        if ("media_control".equals(intent.getAction())) {
                            switch (intent.getIntExtra("control_type", 0)) {
                                // Control types as updatePictureInPictureActions builds them:
                                // 1 play, 2 pause, 3 previous, 4 next.
                                case 1: {
                                    player.setPlaying(true);
                                }
                                break;
                                case 2: {
                                    player.setPlaying(false);
                                }
                                break;
                                case 3: {
                                    player.previous();
                                }
                                break;
                                case 4: {
                                    player.next();
                                }
                                break;
                            }
                            // The footer is refreshed after every media_control broadcast,
                            // including unknown control types.
                            refreshFooter(ActivityScreen.this);
                        }
                    }
                };
                registerReceiver(mediaControlReceiver, new IntentFilter("media_control"));
            }
        } else {
            ActivityChecks.unregisterReceiver(this, mediaControlReceiver);
            mediaControlReceiver = null;
            if (player.isPlaying()) {
                showOverlay();
                if (subView.isShowing())
                    subView.setTextSize(AppConfig.getSubtitleTextSize());
            }
        }
    }
    public int       orientationMode;
    public boolean   overlayShown;
    public boolean   resumeRequested;
    public boolean   isHdmiPlugged;
    public MenuItem  audioMenuItem2;
    public int       bottomMargin;
    public int       lastOrientation;
    public OpenRequest openRequest;
    public PlaylistItem prevItem;
    public ImageView thumbnailView;
    public boolean   surfaceCreated;
    public View      topBar;
    public View      loadingView;
    public long      lastPosture = 0L;
    public int       seekCount = 0;
    public int       panY = 0;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        ((AppContext) getApplication()).prepareOptionsMenu(menu);

        // mediaReady implies engineReady, so items gated on it stay off until the engine is ready
        // and has video.
        boolean engineReady, mediaReady;
        engineReady = player.isPrepared();
        mediaReady  = engineReady && player.hasVideo();

        MenuItem item;

        item = menu.findItem(ViewIds.sticky);
        if (item != null) {
            // Checked only when muted with auto-rotate off; hidden when stickyMode is 2.
            item.setChecked(stickyRequested && !stickyAutoReset);
            item.setVisible(stickyMode != 2);
        }
        item = menu.findItem(ViewIds.rotation);
        if (item != null)
            item.setChecked(!rotationLocked);
        item = menu.findItem(ViewIds.shortcuts);
        if (item != null)
            item.setChecked(AppConfig.shortcutsEnabled);

        item = menu.findItem(ViewIds.deinterlace);
        if (item != null) {
            // Deinterlacing is offered only for the software decoder (2).
            if (!mediaReady || player.decoder != 2) {
                item.setVisible(false);
                item.setEnabled(false);
            } else {
                item.setVisible(true);
                item.setEnabled(true);
                // Processing is a bit mask: bit 1 checks yadif and bit 2 checks w3fdif, so a value
                // of 3 checks both.
                int filter = player.jointPlayer.getProcessing();
                MenuItem filterItem = menu.findItem(ViewIds.deinterlace_yadif);
                if (filterItem != null)
                    filterItem.setChecked((filter & 1) != 0);
                filterItem = menu.findItem(ViewIds.deinterlace_w3fdif);
                if (filterItem != null)
                    filterItem.setChecked((filter & 2) != 0);
            }
        }

        item = menu.findItem(ViewIds.video);
        if (item != null)
            item.setChecked(isVideoIntent());

        item = menu.findItem(ViewIds.use_speedup_tricks);
        if (item != null) {
            if (!mediaReady || player.decoder != 2) {
                item.setVisible(false);
                item.setEnabled(false);
            } else {
                item.setVisible(true);
                item.setEnabled(true);
                item = menu.findItem(ViewIds.use_speedup_tricks);
                if (item != null)
                    item.setChecked(AppConfig.useSpeedupTricks);
            }
        }

        item = menu.findItem(ViewIds.aspect_ratio);
        if (item != null)
            item.setEnabled(mediaReady);
        item = menu.findItem(ViewIds.zoom);
        if (item != null)
            item.setEnabled(mediaReady);

        item = menu.findItem(ViewIds.quit);
        if (item != null) {
            boolean canQuit = AppContext.instance.preferences.getBoolean("quit_button", false);
            item.setVisible(canQuit);
            item.setEnabled(canQuit);
        }
        item = menu.findItem(ViewIds.shuffle);
        if (item != null)
            item.setChecked(AppConfig.shuffle);
        item = menu.findItem(ViewIds.loop_one);
        if (item != null)
            item.setChecked(AppConfig.loopMode == 1);
        item = menu.findItem(ViewIds.loop_all);
        if (item != null)
            item.setChecked(AppConfig.loopMode == 9);

        item = menu.findItem(ViewIds.delete);
        if (item != null) {
            item.setVisible(AppConfig.fileOperationsEnabled);
            // Delete and rename stay visible while file operations are on, but are enabled only
            // when the player has a file.
            item.setEnabled(AppConfig.fileOperationsEnabled && player.file != null);
        }
        item = menu.findItem(ViewIds.rename);
        if (item != null) {
            item.setVisible(AppConfig.fileOperationsEnabled);
            item.setEnabled(AppConfig.fileOperationsEnabled && player.file != null);
        }

        // subView.subtitles must be non-null here; an empty list disables sync and speed.
        boolean haveSub = (subView.subtitles.size() > 0);
        item = menu.findItem(ViewIds.subtitle_sync);
        if (item != null)
            item.setEnabled(haveSub);
        item = menu.findItem(ViewIds.subtitle_speed);
        if (item != null)
            item.setEnabled(haveSub);
        item = menu.findItem(ViewIds.subtitle_search);
        MenuItem item2 = menu.findItem(ViewIds.subtitle_rate);
        MenuItem item3 = menu.findItem(ViewIds.subtitle_upload);
        // The result is a bit mask: 1 enables search, 2 rate and 4 upload.
        int enables = ScreenCallback.getEnabledActions(
                currentRequest(),
                getSubtitleSources().size()
        );
        if (item != null)
            item.setEnabled((enables & 1) != 0);
        if (item2 != null)
            item2.setEnabled((enables & 2) != 0);
        if (item3 != null)
            item3.setEnabled((enables & 4) != 0);

        item = menu.findItem(ViewIds.sleep_timer);
        if (item != null)
            item.setChecked(SleepTimer.active != null);

        JointPlayer activePlayer = player.jointPlayer;
        item = menu.findItem(ViewIds.playback_speed);
        if (item != null) {
            // Capability bits gate items: 8 for playback speed, 0x20 for stereo modes, 0x10 for
            // audio sync. With no active player these are disabled.
            if (activePlayer == null || (activePlayer.getMediaFlags() & 8) == 0)
                    item.setEnabled(false);
            else    item.setEnabled(true);
        }

        item = menu.findItem(ViewIds.stereo_mode);
        if (item != null) {
            boolean audioReady = false;
            int audioStream;
            // Stereo choices need capability 0x20, a selected audio stream (index 0 or more) and
            // at least two channels; otherwise the item is disabled and no choice is checked.
            if (activePlayer != null && (activePlayer.getMediaFlags() & 0x20) != 0 &&
                    (audioStream = activePlayer.getAudioStream()) >= 0 &&
                    activePlayer.getChannelCount(audioStream) >= 2) {
                audioReady = true;
                // The mono, reverse, auto-reverse and stereo items are looked up without a null
                // check, so they must exist whenever stereo_mode does. Any stereoMode other than
                // 1, 2 or 99 checks plain stereo.
                switch (stereoMode) {
                    case 1:
                        menu.findItem(ViewIds.mono).setChecked(true);
                        break;
                    case 2:
                        menu.findItem(ViewIds.reverse_stereo).setChecked(true);
                        break;
                    case 99:
                        menu.findItem(ViewIds.auto_reverse_stereo).setChecked(true);
                        break;
                    default:
                        menu.findItem(ViewIds.stereo).setChecked(true);
                        break;
                }
            }
            item.setEnabled(audioReady);
        }

        item = menu.findItem(ViewIds.av_sync);
        if (item != null) {
            if (!engineReady || !player.hasAudio())
                    item.setEnabled(false);
            else {
                item.setEnabled(true);
                item.setChecked(AppConfig.avSyncEnabled);
            }
        }

        item = menu.findItem(ViewIds.audio_sync);
        if (item != null) {
            if (activePlayer == null || (activePlayer.getMediaFlags() & 0x10) == 0)
                    item.setEnabled(false);
            else    item.setEnabled(true);
        }

        // Audio input is possible with an audio stream, external audio, or a same-named audio file beside the video.
        boolean canAudioIn = false;
        if (player.isPrepared()) {
            int audioStreams = 0;
            // Only streams of type 1 are counted here.
            for (int type : player.jointPlayer.getStreamTypes()) {
                if (type == 1)
                    audioStreams++;
            }
            if (audioStreams > 0) {
                canAudioIn = true;
            } else {
                Set<Uri> externalAudio = player.externalAudioUris;
                if (externalAudio != null && externalAudio.size() > 0) {
                    canAudioIn = true;
                } else {
                    File file = player.file;
                    if (file != null) {
                        String name = file.getName();
                        String parent = file.getParent();
                        if (parent != null && Files.findFirstFileName(parent, new AudioFileFilter(name)) != null)
                            canAudioIn = true;
                    }
                }
            }
        }
        // This item is held in a field, not looked up in this menu; when it is null only
        // audio_in_submenu follows canAudioIn.
        if (audioMenuItem2 != null) {
            audioMenuItem2.setVisible(canAudioIn);
            audioMenuItem2.setEnabled(canAudioIn);
        }

        item = menu.findItem(ViewIds.equalizer);
        if (item != null) {
            boolean hasAudioStream = false;
            if (player.isPrepared()) {
                JointPlayer joint = player.jointPlayer;
                if (joint != null) {
                    Player primary = joint.primaryPlayer;
                    // Only the primary player's streams count here, so external audio alone does
                    // not enable the equalizer, unlike audio input above.
                    if (primary.isPrepared()) {
                        for (int type : primary.getStreamTypes()) {
                            if (type == 1) {
                                hasAudioStream = true;
                                break;
                            }
                        }
                    }
                }
            }
            item.setEnabled(hasAudioStream);
            // Visibility follows only Dimens.equalizerDisabled; the enabled state follows the
            // audio stream.
            item.setVisible(!Dimens.equalizerDisabled);
        }

        item = menu.findItem(ViewIds.audio_in_submenu);
        if (item != null)
            item.setEnabled(canAudioIn);
        item = menu.findItem(ViewIds.open_external_audio);
        if (item != null)
            item.setEnabled(mediaReady);

        item = menu.findItem(ViewIds.fix_broken_audio);
        if (item != null) {
            boolean visible = false;
            // The item is shown only for a prepared FFPlayer primary that reports the fix is
            // needed; in every other case it is hidden and disabled.
            if (engineReady && player.hasAudio() && player.jointPlayer != null) {
                Player source = player.jointPlayer.primaryPlayer;
                if (source instanceof FFPlayer) {
                    FFPlayer ffplayer = (FFPlayer) source;
                    if (ffplayer.isPrepared() && ffplayer.isFixBrokenAudioNeeded()) {
                        visible = true;
                        item.setEnabled(true);
                        item.setChecked(AppConfig.fixBrokenAudio);
                    }
                }
            }
            if (!visible) {
                item.setVisible(false);
                item.setEnabled(false);
            }
        }

        // Returning true lets the menu show.
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags act, and only with a ready player; progress set from code is ignored.
        if (fromUser && player.isPrepared()) {
            showTime(progress, true);
            // For example, progress 65000 with currentSubtitle 60000 shows a difference of 5000.
            if (currentSubtitle >= 0 && displaySeekPosition) {
                showTimeDifference(progress, progress - currentSubtitle, null);
            }

            // A negative currentSubtitle seeks on every change; otherwise the drag only previews,
            // and only when preview is enabled.
            if (currentSubtitle < 0) {
                player.seekTo(progress, player.getSeekTimeout());
            } else if (isSeekPreviewEnabled()) {
                seekIfChanged(progress);
            }
        }
    }

    @Override
    public void onRestart() {
        Log.v("MX.Screen", "onRestart (" + this + ")");
        super.onRestart();
        reattachService(getIntent(), null);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt returns 0 when the key is absent.
        handlerQueue.orientation = savedInstanceState.getInt(notchOrientationKey);
    }

    @Override
    public void onResume() {
        super.onResume();
        applySettings(AppConfig.current());
        pipState.stopped = false;
        CastListenerRegistry.getInstance().addListener(this);

        Log.v("MX.Screen", "onResume (" + this + "): uri=" + player.uri);

        // Coming back in state 2 detaches the service once and resets the state to 0, so later
        // resumes skip this.
        if (autoHideState == 2) {
            PlayService service = PlayService.instance;
            if (service != null)
                service.detach();
            autoHideState = 0;
        }

        // The same surface, unlock and refresh sequence runs in onStart for multi-window mode.
        createSurface();
        controlsLocked4 = false;
        player.refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.v("MX.Screen", "onSaveInstanceState (" + this + ")");
        saveState(outState);
        savePreferences();
        // Written after the screen's own state and preferences and before super; read back in
        // onRestoreInstanceState.
        outState.putInt(notchOrientationKey, handlerQueue.orientation);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSessionConnected(CastSession session) {
        // Only URIs that CastUtils supports are cast on connect; an unsupported one is left
        // playing here, whereas onSessionStarting finishes.
        if (CastUtils.isSupported(currentUri)) {
            startCast(playUris, currentUri);
        }
    }

    @Override
    public void onSessionDisconnected(CastSession castSession, int i) {
        // Any disconnect ends this activity, whatever the reason code.
        finish();
    }

    @Override
    public void onSessionStarting(CastSession session) {
        CastState.Holder.INSTANCE.setLocation(((PlaybackLocations.Location) null).LOCAL);
        AppUtils.buildLogMessage(this, "onSessionStarting",
                new String[]{Strings.newBuilder("castPLayUri").append(currentUri).toString()});
        if (CastUtils.isSupported(currentUri)) {
            startCast(playUris, currentUri);
        }
        else {
            // The toast needs the app in the foreground, but the activity finishes either way.
            if (AppUtils.isAppForeground(this))
                AppUtils.showToastById(StringResources.cast_unsupport_network_streaming);
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v("MX.Screen", "onStart (" + this + "): video-uri=" + player.uri);
        pipState.stopped = false;
        // Follows the user's 12/24-hour setting; it is cleared in onStop, so it is only set
        // between start and stop.
        timeFormat = android.text.format.DateFormat.getTimeFormat(this);
        showControlsIfNeeded();
        registerReceiver(deviceStateReceiver, headsetIntentFilter);
        registerScreenReceiver();
        DecoderPreferences.load(this);
        updateKeepScreenOn();
        updateMediaButtonReceiver();
        // In multi-window mode the activity can be visible without being resumed, so the surface
        // is set up on start as well.
        if (Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode()) {
            createSurface();
            controlsLocked4 = false;
            player.refresh();
        }

        AppUtils.trackScreen(analyticsTracker, "Playback");
        Analytics.track(new EventMessage("mxPlayback", AnalyticsConstants.DEFAULT));

        // Start time for the screen duration reported in onStop.
        lastPosture = Calendar.getInstance().getTimeInMillis();

        // Files in the private folder need verification before playing.
        Uri uri = player.uri;
        // Verification runs only until the app is marked verified, and only for URIs whose path is
        // a private file.
        if (uri != null && !AppContext.verified) {
            if (AppUtils.isPrivateFile(uri.getPath())) {
                PrivateVerifyActivity.start(this);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        if (isPlayerReady()) {
            playbackController.holdVisible();
            // Playback pauses for the drag only when no preview is shown; with preview it keeps
            // playing.
            if (player.isPlaying() && !isSeekPreviewEnabled()) {
                player.pause(7);
            }
        }
    }

    @Override
    public void onStop() {
        Log.v("MX.Screen", "onStop (" + this + "): uri=" + player.uri);

        pipState.stopped = true;
        // Cleanup is skipped while controlsLocked4 is set or in state two; onResume and the
        // multi-window path in onStart clear controlsLocked4 again.
        if (!controlsLocked4 && !isInStateTwo()) {
            stopPlaybackAndCleanup();
        }
        // In state two the surface and the pending-resume flags are kept.
        if (!isInStateTwo()) {
            releaseSurface();
            AppConfig.pendingResume = false;
            AppConfig.pendingResumePosition = -1;
        }
        if (isPlayServiceActive()) {
            player.setInForeground(false);
            // State goes into a fresh bundle that the service keeps, since this activity's own
            // saved state does not outlive the handover.
            Bundle savedInstanceState = new Bundle();
            saveState(savedInstanceState);

            // Hand the player over to the play service so playback goes on in the background.
            PlayService service = PlayService.instance;
            // A finishing activity is not recorded as the service's screen; null is stored instead
            // of this activity.
            ActivityScreen screen = !isFinishing() ? this : null;
            PlaybackEngine engine = player;
            Class<? extends ActivityScreen> activityClass = getClass();
            Intent intent = getIntent();
            // The service holds at most one player; a second handover throws rather than replacing
            // the engine it already holds.
            if (service.player != null) {
                throw new IllegalStateException("PP already exists.");
            }
            Log.d("MX.PlayService", "Transfer Player(" + engine + ") from " + screen);
            service.player = engine;
            service.screen = screen;
            service.savedState = savedInstanceState;
            // From here on the engine reports to the service instead of this activity.
            engine.client = service;
            // The relaunch intent copies this activity's intent and binds it to this package and
            // to getClass(), so a subclass relaunches as itself, tagged with a "launcher" extra
            // naming the service.
            service.launchIntent = new Intent(intent)
                    .setPackage(service.getPackageName())
                    .setClass(service.getApplicationContext(), activityClass)
                    .setFlags(805306368)
                    .putExtra("launcher", "com.torvonex.videoplayer.service.PlayService");
            service.updateState(5);
            service.registerReceiver(service.receiver, service.intentFilter);
            service.updateNotification();
            service.updateMediaSession();
            Handler serviceHandler = PlayService.handler;
            // Message 3 carries the handed-over URI; it is sent 500 ms later when the player's
            // state is paused, and at once otherwise.
            serviceHandler.sendMessageDelayed(
                    serviceHandler.obtainMessage(3, service.player.uri),
                    service.player.state == PlaybackEngine.STATE_PAUSED ? 500 : 0
            );
            service.onPlayerTransferred();
            intentHandled = true;
        } else if (!isInStateTwo()) {
            intentHandled = false;
            if (!isFinishing()) {
                player.savePosition();
                player.unload();
            }
        }

        timeFormat = null;

        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Whole seconds since onStart, truncated: 1999 ms gives 1, so a stay under one second
        // sends no event.
        long duration = (long) ((double) (currentTime - lastPosture) / 1000d);

        if (duration > 0) {
            EventMessage msg = new EventMessage("screenActivityStopped", AnalyticsConstants.DEFAULT);
            Analytics.track(msg, "duration", String.valueOf(duration));
        }
        super.onStop();
        ActivityChecks.unregisterReceiver(this, deviceStateReceiver);
        if (screenReceiverRegistered) {
            ActivityChecks.unregisterReceiver(this, batteryClockReceiver);
            screenReceiverRegistered = false;
        }

        isDragging = false;
        updateMediaButtonReceiver();

        if (AppUtils.isAppForeground(this)) {
            CastListenerRegistry.getInstance().listeners.remove(this);
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        playbackController.releaseVisible();
        showOverlayMessage(null, null, false, null);
        // finishSeek gets true exactly when seek preview is disabled.
        commitSeek(!isSeekPreviewEnabled());
    }

    @Override
    @TargetApi(11)
    public void onSystemUiVisibilityChange(int visibility) {
        // Visibility changes before the activity has started are ignored.
        if (!started)
            return;
        if (lastWidth == visibility) {
            // Not actually a change.
            return;
        }
        lastWidth = visibility;
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
            // The configured action runs only in a fullscreen mode below SDK 19. Case 1 toggles
            // playback without showing the interface, 3 shows it and pauses, and all others just
            // show it.
            if (AppConfig.fullscreenMode != 0 && AppConfig.sdkVersion < 19) {
                switch (AppConfig.systemUiVisibleAction) {
                    case 1: {
                        StringBuilder msg = Strings.newBuilder("Toggle playback silently in response to system ui visibility change to ");
                        StringBuilder sb = new StringBuilder();
                        if ((visibility & View.SYSTEM_UI_FLAG_VISIBLE) != 0) {
                            sb.append("VISIBLE ");
                        }
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
                            sb.append("FULLSCREEN ");
                        }
                        if ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
                            sb.append("LOW_PROFILE ");
                        }
                        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
                            sb.append("HIDE_NAVIGATION ");
                        }
                        if ((visibility & View.SYSTEM_UI_FLAG_IMMERSIVE) != 0) {
                            sb.append("IMMERSIVE ");
                        }
                        if ((visibility & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0) {
                            sb.append("IMMERSIVE_STICKY ");
                        }
                        if ((visibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0) {
                            sb.append("LAYOUT_FULLSCREEN ");
                        }
                        if ((visibility & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0) {
                            sb.append("LAYOUT_HIDE_NAVIGATION ");
                        }
                        if ((visibility & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) != 0) {
                            sb.append("LAYOUT_STABLE ");
                        }
                        Log.v(
                                "MX.Screen",
                                msg.append(sb).append(" (=").
                                    append(visibility).
                                    append(", state=").
                                    append(player.state).
                                    append(')').
                                    toString()
                        );
                        player.togglePlayback(true);
                        break;
                    }
                    case 2:
                        showInterface();
                        break;
                    case 3:
                        showInterface();
                        player.pause(0);
                        break;
                    default:
                        showInterface();
                        break;
                }

                // panY and lastShownTime reset only after one of these actions.
                panY = 0;
                lastShownTime = SystemClock.uptimeMillis();
            }

            if (autoHideInterface) {
                // Removing pending message 6 first keeps a single hide timer, restarted from now.
                handler.removeMessages(6);
                handler.sendEmptyMessageDelayed(
                        6,
                        AppConfig.getAutoHideDelay(this)
                );
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent e) {
        onTouch(v, e, gestures);
        // Returning true consumes every touch on the view.
        return true;
    }

    @Override
    public void onUserLeaveHint() {
        tryEnterPip(1);
    }

    @Override
    @SuppressLint("NewApi")
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Before resume, a focus change only clears isEmpty.
        if (!resumed) {
            isEmpty = false;
            return;
        }
        if (hasFocus) {
            player.refresh();
            // Zoom is updated only with HDMI plugged and the keyguard not restricting input.
            if (isHdmiPlugged && !Config.keyguardManager.inKeyguardRestrictedInputMode()) {
                updateZoom();
            }
            playbackController.setState(player.state);
        } else if (isEmpty) {
            isEmpty = false;
        } else {
            // Focus loss pauses only with pauseIfObscured set and a player that is not busy; the
            // pause code 7 is also used when a seek drag starts.
            if (pauseIfObscured && !isPlayerBusy()) {
                Log.v("MX.Screen", Strings.newBuilder("Pause playback temporarily as main window losing focus. pause-if-obscured=").append(pauseIfObscured).toString());
                player.pause(7);
            }
        }
    }

    public final void resetPlayback() {
        if (!AppConfig.keepInterfaceHidden) {
            // Unless the interface is kept hidden, bit 0x10 is set in currentItemIndex before the
            // hide check is posted.
            currentItemIndex |= 0x10;
            postDelayedHideCheck();
        }
        PlaybackEngine engine = player;
        // With no media player loaded nothing is reloaded; only the flag above changes.
        if (engine.jointPlayer != null) {
            engine.reload();
        }
    }

    public final Uri[] getEnabledSubtitles() {
        // Subtitle URIs come from the launching intent's "subs.enable" extra.
        return Apps.getUriArrayExtra(getIntent(), "subs.enable");
    }
	public boolean autoHide;
	public boolean orientationLocked;
	public boolean showStatusBar;
	public View statusLayout;
	public TextView statusTextView;
	public boolean videoHidden;
	public boolean zoomPending;
	public int screenOrientation;
	public RelativeLayout videoLayout;
	public PlaylistItem mHeadsetItem;
	public int totalDuration;
	public MediaDescriptor mediaDescriptor;
	public boolean mediaDescriptorCreated;
	public int lastPosition2;
	public boolean hasButtonSubtitle;
	public final ArrayList<GestureOverlay> mGestureViews = new ArrayList<>();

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
								false, R.drawable.headset);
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
								false, R.drawable.shuffle);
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
								AppConfig.repeatMode == 1 ? R.drawable.repeat_one : R.drawable.repeat);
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
						// Text item (the playback speed): its label is larger for a whole-number speed.
						selectedItem = item = new PlaylistItem(
								3, 1, 0, true,
								!isNormalSpeed(player.getSpeed()),
								false, -1, formatPlaybackSpeed(player.getSpeed()),
								isWholeNumber(player.getSpeed()) ? 16.0f : 12.0f);
						playlistItems.add(item);
					} else {
						updateSelectedSpeed(player.getSpeed());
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
								false, R.drawable.volume_off);
						playlistItems.add(item);
					} else {
						// The mute item re-applies its own checked state, not AppConfig.mute.
						updatePlaylistItem(item, item.checked, false);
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
								false, R.drawable.equalizer);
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
									AppConfig.pipHighlight, R.drawable.pip);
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
								R.drawable.screen_rotation);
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
								R.drawable.chevron_right);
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

	public boolean isPlayerReady() {
		final PlaybackEngine player = this.player;
		if (player.isPrepared()) {
			// A negative currentSubtitle means nothing has been captured yet. The first ready
			// check after preparation stores the player position there.
			if (currentSubtitle < 0) {
				currentSubtitle = player.getCurrentPosition();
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
			updatePlaylistItem(item, AppConfig.shuffle, false);
		}
	}

	/**
	 * Returns the sound bar, or null when the volume is controlled by an external audio system.
	 */
	public final SoundBar obtainSoundBar() {
		final JointPlayer joint = player.jointPlayer;
		if (joint != null && joint.isAudioPassthrough()) {
			// The toast is built once with the application context and shown again on each later
			// call.
			if (currentToast == null) {
				AppUtils.fixToastHandler(currentToast = Toast.makeText(AppContext.context(),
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
		final ZoomDialogAdapter zoom = this.zoomDialogAdapter;
		final PlaybackEngine engine = (PlaybackEngine) zoom.player.getMediaInfo();
		if (engine.hasVideoSize()) {
			// A display aspect ratio the user forced (0 for the media's own) reshapes the picture.
			final double videoWidth = engine.displayAspectY > 0 ? engine.videoHeight * engine.displayAspectX / engine.displayAspectY : engine.videoWidth;
			final double videoHeight = engine.videoHeight;
			final double width = zoom.player.getWindowWidth();
			final double height = zoom.player.getWindowHeight();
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
		zoom.applyZoom();
		// The surface and overlay are laid out again only when an overlay exists and the video is
		// not hidden.
		if (subtitleOverlay != null && !videoHidden) {
			updateSurfaceLayout();
			subtitleOverlay.requestLayout();
		}
	}

	public void refreshPosition() {
		showTime(player.getCurrentPosition(), false);
	}

	public final SoundBar getOrCreateSoundBar() {
		final TopLayout topLayout = this.topLayout;
		SoundBar result = (SoundBar)topLayout.findViewById(ViewIds.soundBar);
		if (result == null) {
			// A bar inflated earlier is kept in volumeBar and attached again instead of being
			// inflated again.
			final ScreenVerticalBar vbar = this.volumeBar;
			if (vbar != null) {
				topLayout.addView(vbar);
				result = (SoundBar)vbar.findViewById(ViewIds.soundBar);
			} else {
				result = (SoundBar)inflater.inflate(R.layout.soundbar, topLayout).findViewById(ViewIds.soundBar);
				volumeBar = result;
				result.setScreen(this);
			}
		}
		boolean useProgressBar;
		// The volume seek bar is shown only when volume boost is on and flag bit 4 is set on the
		// joint player. Otherwise it is hidden and activeBar is cleared.
		if (AppConfig.volumeBoost) {
			final JointPlayer joint = player.jointPlayer;
			useProgressBar = joint != null && (joint.flags & 4) != 0;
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
				(titleView = (TextView) inflater.inflate(R.layout.elapsed_time, topLayout, false)).setTextColor(accentColor);
				updateElapsedTime(player.isPrepared() ? player.getCurrentPosition() : 0, hidden);
				topLayout.addView(titleView, countVisibleViews(4));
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
				statusTextView = (TextView) (statusLayout = inflater.inflate(R.layout.status_layout, topLayout, false))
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
				topLayout.addView(statusLayout, countVisibleViews(4));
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
		final TextView view = AppUtils.findViewByType(toolbar, TextView.class);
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
		player.setDisplay(null, 0, 2);
		surfaceHolder = null;
		decoderMode = 0;
		Log.d("MX.Screen", "=== Leave surfaceDestroyed.");
	}

	public final void loadPendingSubtitles() {
		if (player.isPrepared()) {
			// prepareSubtitleLoad runs even when the queue is empty. Loading is requested only for
			// a non-empty queue, with mode 1 when auto-load is on.
			prepareSubtitleLoad();
			final List list = player.subtitleQueue;
			if (list.size() > 0) {
				selectSubtitles(list, player.subtitleState, getEnabledSubtitles(), AppConfig.autoLoadSubtitles ? 1 : 0);
				// Taken: the same subtitles are not selected again.
				list.clear();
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
			final MediaInfo info = player.jointPlayer.getMediaInfo();
			try {
				mediaDescriptor = new MediaDescriptor(player.uri, eventBus, fileName, file, getDisplayTitle((StringBuilder) null),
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
			updateSurfaceLayout();
		} else if (surfaceView != null) {
			releaseSurface();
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
				updatePlaylistItem(currentShortcut, false, false);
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
					topLayout.addView(subView, countVisibleViews(2));
				}
			}
		}
	}
    public boolean screenActive;
    public MenuItem menuItem;
    public ScreenExtension screenExtension;
    public int pendingValue;
    public ScreenOverlay primaryOverlay;
    public int savedFlags;
    public ScreenOverlay secondaryOverlay;
    public int savedIndex;
    public ScreenTask screenTask;
    public ScreenOverlay tertiaryOverlay;
    public int lastValue;
    public float scale;
    public boolean pendingUpdate;
    public TextView         titleView2;
    public KeySeekAction thumbRightSeekAction;
    public KeySeekAction thumbLeftSeekAction;
    public KeySeekAction bigSeekForwardAction;
    public KeySeekAction bigSeekBackwardAction;
    public int savedWidth;
    public ViewGroup container;
    public long lastTime;
    public View topView;
    public int savedY;
    public int savedZ;
    public String timeText = ActivityScreen.emptyTimeText;
    public int selectedIndex = -1;
    public int repeatCount = 0;

    public class FadeOutEndListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            // A non-null tag on titleView2 keeps the overlay visible after the fade ends.
            if (titleView2.getTag() == null) {
                hideOverlay();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    public class PlayUriClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reports the time before currentUri changes, so the report covers the item that was
            // playing.
            reportPlaybackTime();
            Uri playUri = player.nextUri();
            // currentUri is overwritten even when there is no next item, so it can become null.
            currentUri = playUri;
            if (playUri == null) {
                return;
            }
            // The start reporter is only created when there is a next item, and it marks the start
            // as self-initiated and from the playlist.
            pendingState = new MediaStartReporter();
            pendingState.startBySelf = true;
            pendingState.fromPlayList = true;
        }
    }

    /**
     * Bit 1 of {@code mode} checks the permission, bit 2 asks the user for it.
     * Returns 3 when playback does not qualify, 2 when the floating window is in use.
     */
    public final int tryEnterPip(int mode) {
        // popupWindowMode chooses the path: 1 is picture-in-picture, 2 is the floating window, and
        // any other value returns 0. Results: 1 means PiP was entered or its permission dialog was
        // shown. 2 means the floating window was started or is already active. 3 means playback
        // does not qualify. 0 covers every other outcome, including the floating-window permission
        // dialog.
        int popupType = popupWindowMode;
        int notEligible = 3;
        if (popupType == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int checkPermission = mode & 1;
                if (checkPermission != 0) {
                    // check for PIP feature
                    boolean allowed = isPictureInPictureAllowed();
                    if (!allowed) {
                        // With bits 1 and 2 both set, a denied permission shows a dialog that
                        // leads to the PiP settings, and the call reports 1.
                        if (checkPermission != 0 && (mode & 2) != 0 && !allowed) {
                            AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(this);
                            builder.setTitle(StringResources.enable_pip_dialog_title);
                            builder.setMessage(StringResources.enable_pip_dialog_message);
                            builder.setPositiveButton(StringResources.enable_pip_dialog_allow, new PipSettingsClickListener(this));
                            builder.setNegativeButton(android.R.string.cancel, null);
                            AppAlertDialog dialog = builder.create();
                            DialogManager dialogs = dialogManager;
                            showDialog(dialog, dialogs, dialogs);
                            return 1;
                        }
                        // With only bit 1 set, a toast is shown when the background play mode is
                        // 2, and the call reports 0.
                        if (!allowed && AppConfig.getBackgroundPlayMode() == 2) {
                            AppUtils.showToast(this, getResources().getString(StringResources.enable_pip_dialog_message), true);
                        }
                        return 0;
                    }
                }
                boolean eligible;
                if (player.isPrepared() && player.hasVideo()) {
                    // A set pipRequested (the user's own request) makes the video eligible once
                    // and is cleared. The next call goes through the service, auto-PiP and
                    // background-mode checks again.
                    if (pipRequested) {
                        pipRequested = false;
                        eligible = true;
                    } else if (isPlayServiceActive() || !L.isAutoPipEnabled() || AppConfig.getBackgroundPlayMode() != 2) {
                        eligible = false;
                    } else {
                        eligible = true;
                    }
                } else {
                    eligible = false;
                }
                if (!eligible) {
                    return notEligible;
                }
                // The builder is created once and reused. Its aspect ratio and actions are reset
                // on every entry.
                if (pipParamsBuilder == null) {
                    pipParamsBuilder = new PictureInPictureParams.Builder();
                }
                PlaybackEngine engine;
                // The bounds are the platform's PiP aspect limits, 1/2.39 ≈ 0.41841 and 2.39, both
                // exclusive. For example, 1920x1080 gives 1.78 and is used as is, while 3840x1080
                // gives 3.56 and falls back to 1280/720. A zero height makes the ratio non-finite,
                // which also falls back. A ratio of exactly 2.39 falls back as well.
                Rational aspectRatio = new Rational((engine = player).videoWidth, engine.videoHeight);
                if (aspectRatio.isFinite() && aspectRatio.doubleValue() > 0.41841 && aspectRatio.doubleValue() < 2.39) {
                    ((PictureInPictureParams.Builder) pipParamsBuilder).setAspectRatio(aspectRatio);
                } else {
                    ((PictureInPictureParams.Builder) pipParamsBuilder).setAspectRatio(new Rational(1280, 720));
                }
                // The actions must be set before entering PiP. If setting them throws, a toast is
                // shown, the mode is not entered, and the call reports 0.
                try {
                    updatePictureInPictureActions();
                } catch (IllegalStateException e) {
                    AppUtils.showToast(this, getResources().getString(StringResources.pip_unsupported_message), false);
                    return 0;
                }
                enterPictureInPictureMode(((PictureInPictureParams.Builder) pipParamsBuilder).build());
                return 1;
            }
            return 0;
        }
        if (popupType == 2) {
            if (L.isFloatingWindowEnabled()) {
                PlaybackEngine engine = player;
                // Audio-only or unprepared playback never gets a floating window.
                if (engine != null && engine.isPrepared() && !player.isAudioOnly()) {
                    // When already floating, every check below is skipped and 2 is returned.
                    if (autoHideState != 2) {
                        int checkPermission = mode & 1;
                        if (checkPermission != 0) {
                            // check for floating window feature
                            FloatWindowManager floatWindowManager = FloatWindowManager.getInstance();
                            int sdk = Build.VERSION.SDK_INT;
                            // AppOpsManager.OP_SYSTEM_ALERT_WINDOW
                            Integer opSystemAlertWindow = 24;
                            boolean canDraw;
                            // Outcome of the labelled blocks: "break granted" gives canDraw true.
                            // "break denied", or falling out of the vendor checks, gives canDraw
                            // false. "break decided" keeps the canDraw already assigned.
                            decided: {
                                granted: {
                                    denied: {
                                        // Below SDK 23 the vendor-specific checks are tried first.
                                        // A check that matches settles the result. If none
                                        // matches, control falls through to the generic checks
                                        // below.
                                        if (sdk < 23) {
                                            if (!TextUtils.isEmpty(RomUtils.getSystemProperty("ro.miui.ui.version.name"))) {
                                                int version = Build.VERSION.SDK_INT;
                                                if (version >= 19) {
                                                    if (version >= 19) {
                                                        AppOpsManager appOps = (AppOpsManager) getSystemService("appops");
                                                        try {
                                                            // checkOp is called by reflection. A result of 0
                                                            // (mode allowed) grants the permission. Any other
                                                            // value, or any exception, denies it.
                                                            if (((Integer) AppOpsManager.class
                                                                    .getDeclaredMethod("checkOp", int.class, int.class,
                                                                    String.class)
                                                                    .invoke(appOps, opSystemAlertWindow,
                                                                    Integer.valueOf(Binder.getCallingUid()),
                                                                    getPackageName())).intValue() == 0) {
                                                                break granted;
                                                            }
                                                            break denied;
                                                        } catch (Exception e) {
                                                            Log.e("MiuiUtils", Log.getStackTraceString(e));
                                                            break denied;
                                                        }
                                                    }
                                                    Log.e("MiuiUtils", "Below API 19 cannot invoke!");
                                                    break denied;
                                                }
                                                // Below SDK 19 this vendor is treated as granted
                                                // without asking.
                                                break granted;
                                            }
                                            if (RomUtils.isMeizuRom()) {
                                                canDraw = floatWindowManager.checkMeizuPermission(this);
                                                break decided;
                                            }
                                            if (Build.MANUFACTURER.contains("HUAWEI")) {
                                                int version = Build.VERSION.SDK_INT;
                                                if (version >= 19) {
                                                    if (version >= 19) {
                                                        AppOpsManager appOps = (AppOpsManager) getSystemService("appops");
                                                        try {
                                                            if (((Integer) AppOpsManager.class
                                                                    .getDeclaredMethod("checkOp", int.class, int.class,
                                                                    String.class)
                                                                    .invoke(appOps, opSystemAlertWindow,
                                                                    Integer.valueOf(Binder.getCallingUid()),
                                                                    getPackageName())).intValue() == 0) {
                                                                break granted;
                                                            }
                                                            break denied;
                                                        } catch (Exception e) {
                                                            Log.e("HuaweiUtils", Log.getStackTraceString(e));
                                                            break denied;
                                                        }
                                                    }
                                                    Log.e("HuaweiUtils", "Below API 19 cannot invoke!");
                                                    break denied;
                                                }
                                                break granted;
                                            }
                                            if (RomUtils.is360Rom()) {
                                                int version = Build.VERSION.SDK_INT;
                                                if (version >= 19) {
                                                    if (version >= 19) {
                                                        AppOpsManager appOps = (AppOpsManager) getSystemService("appops");
                                                        try {
                                                            if (((Integer) AppOpsManager.class
                                                                    .getDeclaredMethod("checkOp", int.class, int.class,
                                                                    String.class)
                                                                    .invoke(appOps, opSystemAlertWindow,
                                                                    Integer.valueOf(Binder.getCallingUid()),
                                                                    getPackageName())).intValue() == 0) {
                                                                break granted;
                                                            }
                                                            break denied;
                                                        } catch (Exception e) {
                                                            Log.e("QikuUtils", Log.getStackTraceString(e));
                                                            break denied;
                                                        }
                                                    }
                                                    Log.e("", "Below API 19 cannot invoke!");
                                                    break denied;
                                                }
                                                break granted;
                                            }
                                            if (RomUtils.isOppoRom()) {
                                                int version = Build.VERSION.SDK_INT;
                                                if (version >= 19) {
                                                    if (version >= 19) {
                                                        AppOpsManager appOps = (AppOpsManager) getSystemService("appops");
                                                        try {
                                                            if (((Integer) AppOpsManager.class
                                                                    .getDeclaredMethod("checkOp", int.class, int.class,
                                                                    String.class)
                                                                    .invoke(appOps, opSystemAlertWindow,
                                                                    Integer.valueOf(Binder.getCallingUid()),
                                                                    getPackageName())).intValue() == 0) {
                                                                break granted;
                                                            }
                                                            break denied;
                                                        } catch (Exception e) {
                                                            Log.e("OppoUtils", Log.getStackTraceString(e));
                                                            break denied;
                                                        }
                                                    }
                                                    Log.e("OppoUtils", "Below API 19 cannot invoke!");
                                                    break denied;
                                                }
                                                break granted;
                                            }
                                        }
                                        if (RomUtils.isMeizuRom()) {
                                            canDraw = floatWindowManager.checkMeizuPermission(this);
                                            break decided;
                                        }
                                        // For every device except the one model excluded here, SDK
                                        // 23+ asks Settings.canDrawOverlays by reflection. If that
                                        // call fails, or the SDK is below 23, drawing is assumed
                                        // allowed.
                                        if (!(Build.MANUFACTURER.contains("LeMobile") && Build.MODEL.contains("LEX_950"))) {
                                            Boolean drawAllowed = true;
                                            if (Build.VERSION.SDK_INT >= 23) {
                                                try {
                                                    drawAllowed = (Boolean) Settings.class
                                                            .getDeclaredMethod("canDrawOverlays", Context.class)
                                                            .invoke(null, this);
                                                } catch (Exception e) {
                                                    Log.e("FloatWindowManager", Log.getStackTraceString(e));
                                                }
                                            }
                                            canDraw = drawAllowed;
                                            break decided;
                                        }
                                        // For the excluded model, drawing is granted below SDK 19.
                                        // Otherwise it needs a checkOp result of 0, and an
                                        // exception counts as denied.
                                        int version = Build.VERSION.SDK_INT;
                                        if (version < 19) {
                                            break granted;
                                        }
                                        if (version >= 19) {
                                            AppOpsManager appOps = (AppOpsManager) getSystemService("appops");
                                            try {
                                                if (((Integer) AppOpsManager.class
                                                        .getDeclaredMethod("checkOp", int.class, int.class,
                                                        String.class)
                                                        .invoke(appOps, opSystemAlertWindow,
                                                        Integer.valueOf(Binder.getCallingUid()), getPackageName()))
                                                        .intValue() == 0) {
                                                    break granted;
                                                }
                                            } catch (Exception e) {
                                                Log.e("LeShiUtils", Log.getStackTraceString(e));
                                            }
                                        } else {
                                            Log.e("LeShiUtils", "Below API 19 cannot invoke!");
                                        }
                                    }
                                    canDraw = false;
                                    break decided;
                                }
                                canDraw = true;
                            }
                            if (!canDraw) {
                                // Unlike the PiP path, the floating-window permission dialog
                                // returns 0, not 1.
                                if (checkPermission != 0 && (mode & 2) != 0 && !canDraw) {
                                    AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(this);
                                    builder.setTitle(StringResources.enable_pip_dialog_title);
                                    builder.setMessage(StringResources.enable_floatingwindow_dialog_message);
                                    builder.setPositiveButton(StringResources.enable_pip_dialog_allow, new FloatingWindowSettingsClickListener(this));
                                    builder.setNegativeButton(android.R.string.cancel, null);
                                    AppAlertDialog dialog = builder.create();
                                    DialogManager dialogs = dialogManager;
                                    showDialog(dialog, dialogs, dialogs);
                                    return 0;
                                }
                                if (!canDraw && AppConfig.getBackgroundPlayMode() == 2) {
                                    AppUtils.showToast(this, getResources().getString(StringResources.enable_floatingwindow_dialog_message), true);
                                }
                                return 0;
                            }
                        }
                        boolean eligible;
                        if (player.isPrepared() && player.hasVideo()) {
                            if (pipRequested) {
                                pipRequested = false;
                                eligible = true;
                            } else if (isPlayServiceActive() || AppConfig.getBackgroundPlayMode() != 2) {
                                eligible = false;
                            } else {
                                eligible = true;
                            }
                        } else {
                            eligible = false;
                        }
                        if (!eligible) {
                            return notEligible;
                        }
                        // State is saved before the surface is released, so the bundle handed to
                        // the service reflects the screen as it was.
                        Bundle outState = new Bundle();
                        saveState(outState);
                        // On this model, a decoder value of 1 is switched to 0 before the player
                        // is handed off.
                        if (Build.MODEL.equals("MiBOX3")) {
                            PlaybackEngine boxPlayer = player;
                            if (boxPlayer.decoder == 1) {
                                boxPlayer.setDecoder(0);
                            }
                        }
                        // The surface is released and the display detached before the service
                        // takes the player, so the player is no longer tied to this activity's
                        // view.
                        releaseSurface();
                        player.detachDisplay();
                        try {
                            if (PlayService.instance != null) {
                                // A finishing activity is not passed to the service. Only the
                                // player, class, intent and saved state go along.
                                PlayService.instance.startFloating(isFinishing() ? null : this, player,
                                        getClass(), getIntent(), outState);
                            }
                        } catch (IllegalStateException ex) {
                            return 0;
                        }
                        autoHideState = 2;
                    }
                    return 2;
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * Returns true whenever a panel existed, even if its views were already torn down.
     * onPanelClosed runs in both cases.
     */
    public final boolean closeSubtitlePanel() {
        SubtitlePanel panel = this.subtitlePanel;
        if (panel != null) {
            ViewGroup panelContainer = panel.layout;
            // The container must still have a parent at this point, because it is removed through
            // that parent.
            if (panelContainer != null) {
                ((ViewGroup) panelContainer.getParent()).removeView(panel.layout);
                panel.dismiss();
                // The panel's listener and view references are cleared so the panel no longer
                // refers back to this screen.
                panel.bar.listener = null;
                panel.closeButton.setOnClickListener(null);
                panel.layout = null;
                panel.bar = null;
                panel.closeButton = null;
            }
            this.subtitlePanel = null;
            onPanelClosed();
            return true;
        }
        return false;
    }

    public final void applyTypefaceToShortcuts() {
        // apply subtitle font to the subtitle views
        ViewSwitcher switcher = subView;
        // Bit 1 of subtitleStyle selects bold. The same value applies to every child.
        Typeface font = AppConfig.getSubtitleTypeface();
        int attr = AppConfig.subtitleStyle;
        boolean bold = false;
        StrokeView v;
        // With no children, bold stays false even if the style bit is set. In that case the engine
        // is only updated when a subtitle renderer exists.
        for (int i = switcher.getChildCount() - 1; i >= 0; --i) {
            v = (StrokeView) switcher.getChildAt(i);
            v.setTypeface(font);
            bold = (attr & 1) != 0;
            v.setBold(bold);
        }
        // The engine's typeface is also updated when bold is set, even if no subtitle renderer
        // exists yet.
        if (player.subtitleMedia != null || bold) {
            player.setSubtitleTypeface(AppConfig.getSubtitleFont(), true);
        }
    }

    public void onRequestHide() {
        updateSubtitleView();
    }

    public final void hideOverlay() {
        controlsPanel.setVisibility(View.GONE);
        imageView.setImageDrawable(null);
        titleView2.setText(null);
        // loadingBar is only touched when hasSubtitleWindow is set.
        if (hasSubtitleWindow) {
            loadingBar.hide();
        }
    }

    public final void refreshVisibleParts() {
        updateChromeVisibility(playbackController.getVisibleParts(), 0);
    }

    /**
     * Actions are created on first use and cached, one instance per key. Unlisted keys return
     * null. Values: ±1 for the D-pad, media and thumb keys, and ±3 for the shoulder buttons.
     */
    public final KeySeekAction getKeyAction(int keyCode) {
        KeySeekAction action = null;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                if (seekBackwardAction == null) {
                    seekBackwardAction = new KeySeekAction(this, -1);
                }
                action = seekBackwardAction;
                break;
            }

            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (seekForwardAction == null) {
                    seekForwardAction = new KeySeekAction(this, 1);
                }
                action = seekForwardAction;
                break;
            }

            // Rewind keeps its own instance even though it shares the value -1 with D-pad left.
            case KeyEvent.KEYCODE_MEDIA_REWIND: {
                if (rewindAction == null) {
                    rewindAction = new KeySeekAction(this, -1);
                }
                action = rewindAction;
                break;
            }

            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                if (fastForwardAction == null) {
                    fastForwardAction = new KeySeekAction(this, 1);
                }
                action = fastForwardAction;
                break;
            }

            case KeyEvent.KEYCODE_BUTTON_L1: {
                if (bigSeekBackwardAction == null) {
                    bigSeekBackwardAction = new KeySeekAction(this, -3);
                }
                action = bigSeekBackwardAction;
                break;
            }

            case KeyEvent.KEYCODE_BUTTON_R1: {
                if (bigSeekForwardAction == null) {
                    bigSeekForwardAction = new KeySeekAction(this, 3);
                }
                action = bigSeekForwardAction;
                break;
            }

            case KeyEvent.KEYCODE_BUTTON_THUMBL: {
                if (thumbLeftSeekAction == null) {
                    thumbLeftSeekAction = new KeySeekAction(this, -1);
                }
                action = thumbLeftSeekAction;
                break;
            }

            case KeyEvent.KEYCODE_BUTTON_THUMBR: {
                if (thumbRightSeekAction == null) {
                    thumbRightSeekAction = new KeySeekAction(this, 1);
                }
                action = thumbRightSeekAction;
                break;
            }
        }
        return action;
    }

    public final void initShortcutList() {
        // controlsLocked2 is set at the end, so the list is set up at most once. It is also
        // skipped whenever isListAllowed is false.
        if (isListAllowed() && !controlsLocked2) {
            // delay initialization to boost cold start
            ((SimpleItemAnimator) (recyclerView = (RecyclerView) findViewById(ViewIds.screen_shortcut_list)).getItemAnimator()).setSupportsChangeAnimations(false);
            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(manager);
            PlaylistAdapter shortcutAdapter = adapter = new PlaylistAdapter();
            recyclerView.setAdapter(shortcutAdapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Each scroll is handled later through post, after the current scroll callback
                    // has returned.
                    recyclerView.post(new ScrollAdjuster(dx, dy));
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }
            });

            // Touches on items of view type 9 are passed on to the touch handler of the list's parent.
            RecyclerView list = recyclerView;
            RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
                private boolean handled;

                @Override
                public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
                    // Reset on every intercept check. Only a touch that lands on a type-9 item
                    // starts forwarding.
                    handled = false;
                    if (recyclerView != null && event != null) {
                        float x = event.getX();
                        float y = event.getY();
                        // Children are walked from last to first, and the first hit stops the
                        // walk. The hit test adds each child's translation to its bounds.
                        int index = recyclerView.getChildCount();
                        while (true) {
                            index--;
                            RecyclerView.ViewHolder holder = null;
                            View child;
                            if (index >= 0) {
                                child = recyclerView.getChildAt(index);
                                float translationX = child.getTranslationX();
                                float translationY = child.getTranslationY();
                                if (!(x >= child.getLeft() + translationX) || !(x <= child.getRight() + translationX)
                                        || !(y >= child.getTop() + translationY)
                                        || !(y <= child.getBottom() + translationY)) {
                                    continue;
                                }
                            } else {
                                child = null;
                            }
                            if (child != null) {
                                View itemView = recyclerView.findContainingItemView(child);
                                if (itemView != null) {
                                    holder = recyclerView.getChildViewHolder(itemView);
                                }
                                // Once this returns true, the following events of the gesture
                                // arrive in onTouchEvent and keep going to the parent's onTouch.
                                if (holder != null && holder.getItemViewType() == 9) {
                                    handled = true;
                                    ViewParent parent = recyclerView.getParent();
                                    if (parent instanceof View) {
                                        onTouch((View) parent, event);
                                    }
                                }
                            }
                            break;
                        }
                    }
                    return handled;
                }

                @Override
                public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
                    if (handled && recyclerView != null && event != null) {
                        ViewParent parent = recyclerView.getParent();
                        if (parent instanceof View) {
                            onTouch((View) parent, event);
                        }
                    }
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                    // When a child asks not to be intercepted, forwarding stops for the rest of
                    // the gesture.
                    handled = !disallowIntercept;
                }
            };
            list.addOnItemTouchListener(touchListener);
            controlsLocked2 = true;
        }
    }

    /**
     * Linear scan by view id. The first match wins, and the result is null when no item has that
     * id.
     */
    public final FloatingBar findShortcutById(int id) {
        for (FloatingBar item : floatingBars) {
            if (item.getView().getId() == id) {
                return item;
            }
        }
        return null;
    }
	public boolean pendingSystemUi;
	public int cachedBottomMargin = Integer.MIN_VALUE;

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
								String base = Files.removeExtension(target.uri.toString());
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
			ScreenVerticalBar bar = obtainSoundBar();
			if (bar != null) {
				bar.reset();
				bar.setValueDelta(keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1);
				AppConfig.volumeBarState = -1;
				updatePlaylistItem(currentShortcut, false, false);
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
				applyOrientation(intentOrientation);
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
		// mHeadsetItem is the background-play button (kind 0).
		PlaylistItem currentItem = mHeadsetItem;
		// The engine plays on in PlayService while the screen is busy; a playing one needs it now. With
		// the floating window as the popup mode (2) a video may be handed to it at any time.
		if ((player.backgroundPlayEnabled = isPlayerBusy()) && player.isPlaying() || popupWindowMode == 2 && player.hasVideo())
			PlayService.start(this);
		if (currentItem == null || !player.isPrepared())
			return;
		if (currentItem.checked && isPlayerBusy() && forced) {
			AppUtils.showToast(this, getResources().getString(StringResources.warning_unable_to_toggle_background_playback), false);
		} else if (currentItem.checked != isPlayerBusy()) {
			if (isPlayerBusy()) AppUtils.showToast(this, getResources().getString(StringResources.background_playback_enabled), false);
			updatePlaylistItem(currentItem, isPlayerBusy(), false);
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

	public final void onCanvasSizeChanged(int canvasWidth, int canvasHeight) {
		player.canvasWidth  = canvasWidth;
		player.canvasHeight = canvasHeight;
		SubStationAlphaMedia media = player.subtitleMedia;
		if (media != null)
			media.setCanvasSize(canvasWidth, canvasHeight);
	}

	public final int getUiState() {
		return uiState;
	}

	public void onStateChanged(int state, int previousState) {
		if (usesFullscreenLayout() && state == 2 && previousState == 0) {
			updateSystemUi(pendingSystemUi);
			pendingSystemUi = false;
		}
	}

	public static void refreshOrientation(ActivityScreen activityScreen) {
		activityScreen.applyOrientation();
	}

	public boolean isInBottomArea(int mx, int my) {
		int my2 = ((View) playbackController.getParent()).getHeight() - playbackController.bottomOffset;
		if (my >= my2) return true;
		ActionBar actionBar = getSupportActionBar();
		return actionBar != null && my < actionBar.getHeight();

	}
	public void updateSelectedSpeed(double speed) {
		if (selectedItem != null) {
			selectedItem.label = formatPlaybackSpeed(speed);
			selectedItem.iconSize = isWholeNumber(player.getSpeed()) ? 16F : 12F;
			updatePlaylistItem(selectedItem, !isNormalSpeed(speed), true);
		}
	}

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

	public void onSurfaceOffsetChanged(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public final void setPlaybackSpeed(double rate) {
		player.setRate(rate);
		rate = player.getSpeed();  // get real rate
		FloatingBar bar = findShortcutById(ViewIds.playback_speed_bar);
		if (bar != null)
			((PlaybackSpeedBar) bar).setSpeed(rate);
		updateSelectedSpeed(rate);
		if(progressDrawable == null) {
			progressDrawable = getResources().getDrawable(R.drawable.supreme_playback_speed);
		}
		Config.textBuilder.setLength(0);
		Config.textBuilder.append(' ').append(Math.round(rate * 100)).append('%');
		showOverlayMessage(Config.textBuilder.toString(), progressDrawable, false, null);
	}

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
			lastRequestedOrientation = orientation;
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

	@SuppressLint("NewApi")
	public final void applySystemUiVisibility(int visibility) {
		topLayout.setSystemUiVisibility(visibility);
	}

	public boolean isSubtitleSupported(Subtitle subtitle) {
		JointPlayer jointPlayer = player.jointPlayer;
		Player primary = jointPlayer != null ? jointPlayer.primaryPlayer : null;
		FFPlayer ffPlayer = primary instanceof FFPlayer ? (FFPlayer)primary : null;
		return ffPlayer != null && ffPlayer.supportsSubtitle(subtitle);		
	}

	public boolean finishSeek() {
		return commitSeek(true);
	}

	public boolean commitSeek(boolean force) {
		if (currentSubtitle >= 0) {
			currentSubtitle = -1;
			if (player.isPrepared()) {
				int duration = player.lastDuration;
				int position = seekBar.getProgress();
				if (force || (duration > 0 && position >= duration - 1))
					player.seekTo(position, player.getCurrentPosition());
				player.resume();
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

	public final void scheduleUpdate(int interval) {
		handler.sendEmptyMessageDelayed(4, interval);
	}

	@Override
	public final void onDefaultSubtitleToggled(HostActivity activity, boolean enabled) {
		player.setSubtitleUri(enabled ? AppConfig.getDefaultSubtitle() : null, true);
	}

	public final void onSubtitleAdded(final Subtitle subtitle) {
        // A subtitle fetched after the media was prepared waits in the engine's queue, which is
        // taken as a whole.
        if (this.player.subtitleQueue.contains(subtitle)) {
            loadPendingSubtitles();
            return;
        }
        JointPlayer jointPlayer = this.player.jointPlayer;
        Player primary;
        // Only an FFPlayer primary receives the new subtitle. With any other player, nothing
        // happens.
        FFPlayer ffp = jointPlayer != null && (primary = jointPlayer.primaryPlayer) instanceof FFPlayer ? (FFPlayer) primary : null;
        if (ffp != null) {
            ffp.addSubtitle(subtitle);
        }
		if (!player.isPrepared()) return;
		ArrayList<Subtitle> result = new ArrayList<>(1);
		result.add(subtitle);
		selectSubtitles(result, player.session, getEnabledSubtitles(), AppConfig.preferEmbedded ? 3 : 0);
	}

	public void setSurfaceSize(int width, int height) {
		if (surfaceView == null) return;
		boolean clipToLayout = AppConfig.clipToLayout && player.state != PlaybackEngine.STATE_PREPARING;
		if (clipToLayout) {
			width  = Math.min(width , topLayout.getWidth());
			height = Math.min(height, topLayout.getHeight());
		}
		if (width <= 0 || height <= 0) return;
		
		long time = SystemClock.uptimeMillis();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
		if ((params.width != width || params.height != height) &&
		    player.state != PlaybackEngine.STATE_PREPARING &&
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
		params.leftMargin   = extraW / 2 + offsetX;
		params.rightMargin  = extraW - params.leftMargin;
		params.topMargin    = extraH / 2 + offsetY;
		params.bottomMargin = extraH - params.topMargin ;
		surfaceView.requestLayout();
		if (subtitleOverlay != null && fitOverlayToVideo)
			syncSubtitleLayout();
	}

	public final void setShowLeftTime(boolean showLeftTime) {
		this.showLeftTime = showLeftTime;
		if (showLeftTime) {
			cachedPosition = cachedDuration = cachedAudioIndex = cachedBottomMargin = Integer.MIN_VALUE;
			refreshPosition();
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
    public boolean menuActive;
    public boolean pipRequested;
    public boolean stickyRequested;
    public boolean overlayEnabled;
    public boolean attached;
    public int displayMode;
    public PlaylistItem headShortcut;
    public PlaylistItem muteShortcut;
    public int itemIndex;
    public ScreenAddon addon;
    public PlaylistItem pipShortcut;
    public PlaylistItem extraShortcut;
    public PlaylistItem moreShortcut;
    public int stateFlags;
    public View contentView;
    public boolean osdVisible;
    public boolean showSeekBar;
    public int headsetClickCount;
    public Handler headsetHandler = null;
    public int seekTarget = -1;
    public boolean stickyAutoReset = true;
    public int savedOrientation = Integer.MIN_VALUE;
    public RotationHelper rotationHelper = new RotationHelper(new RotationHelper.Listener() {});

    public class ControlClickListener implements View.OnClickListener, View.OnLongClickListener {
        public ControlClickListener() {}

        @Override
        public void onClick(View v) {
            player.togglePlayback(false);
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press works only while paused. It makes the state sticky and starts playback,
            // and returning true keeps the ordinary click from also firing.
            if (!player.isPlaying()) {
                // only when paused
                stickyRequested = true;
                applySticky(false);
                player.start();
                return true;
            }
            return false;
        }
    }

    public final int getSurfaceHeight() {
        SurfaceView view = this.surfaceView;
        // Returns 0 until the surface view exists.
        return view != null ? view.getHeight() : 0;
    }

    @Override
    public final void onOrientationChanged(int newOrientation) {
        MenuItem item = captionMenuItem;
        if (item != null) {
            // In orientation 2 (landscape) the caption item is always shown as an action (2);
            // otherwise only if there is room (1).
            item.setShowAsAction(newOrientation != 2 ? 1 : 2);
        }
        if (!player.hasVideo() && frameImage != null) {
            Bitmap bitmap = player.getCoverArt(orientation);
            // Compared by reference, so the same bitmap is not set twice.
            if (frameBitmap != bitmap) {
                frameImage.setImageBitmap(bitmap);
                frameBitmap = bitmap;
            }
        }
        if (SleepTimer.active != null) {
            updateTitle(Config.stringBuilder);
        }
    }

    @Override
    public final void onTextSizeChanged(HostActivity options, int size) {
        // In popup mode the text size is not applied to the subtitle view.
        if (!isInPopupMode()) {
            subView.setTextSize(size);
        }
    }

    public final void onControlsChanged() {
        updateChromeVisibility(playbackController.getVisibleParts(), 0);
        updateSystemUi(false);
    }

    @Override
    public final void onLayoutOptionChanged(HostActivity options, boolean enabled) {
        updateVideoLayout();
    }

    public void seekSteps(int steps) {
        playbackController.extendTimeout();
        seekByDelta(AppConfig.seekStep * steps, 3);
    }

    @Override
    public final void onDurationChanged(int duration) {
        StringBuilder builder = Config.stringBuilder;
        // duration is in milliseconds. For example, 125400 gives 125 seconds, which formats as
        // "02:05".
        int seconds = duration / 1000;
        defaultTitle = DateUtils.formatElapsedTime(builder, seconds);
        screenWidth = seconds;
        seekBar.setMax(duration);
        if (showLeftTime) {
            updateRemainingTime();
        } else {
            durationView.setText(defaultTitle);
        }
    }

    public void onCloseRequested() {
        closeAll();
    }

    @Override
    public final void onBatteryClockChanged(HostActivity options, boolean enabled) {
        SharedPreferences.Editor editor = App.prefs.edit();
        editor.putBoolean("battery_clock_in_title_bar", enabled);
        editor.apply();
    }

    @Override
    public final void onPaddingChanged(HostActivity options, int padding) {
        // Padding is scaled by screen density, e.g. 8 × 2.0 = 16 pixels.
        subView.setSubtitlePadding(padding * Dimens.density);
    }

    @Override
    public void onShortcutClicked(PlaylistItem item) {
        switch (item.kind) {
            case 0:
                // A checked sticky shortcut turns sticky off and restores auto-reset. An unchecked
                // one turns sticky on and stops pausing from clearing it.
                if (item.checked) {
                    stickyRequested = false;
                    stickyAutoReset = true;
                } else {
                    stickyRequested = true;
                    stickyAutoReset = false;
                }
                applySticky(true);
                logShortcutClicked(0);
                break;
            case 1: {
                SharedPreferences.Editor editor = App.prefs.edit();
                editor.putBoolean("shuffle", !AppConfig.shuffle);
                editor.apply();
                updateShuffleItem();
                logShortcutClicked(1);
                break;
            }
            case 2: {
                // cycles the loop mode 0 -> 9 -> 1 -> 0
                int mode = AppConfig.loopMode;
                if (mode == 0) {
                    AppConfig.loopMode = 9;
                } else if (mode == 9) {
                    AppConfig.loopMode = 1;
                } else if (mode == 1) {
                    AppConfig.loopMode = 0;
                }
                SharedPreferences.Editor editor = App.prefs.edit();
                editor.putInt("loop.2", AppConfig.loopMode);
                editor.apply();
                applyRepeatMode();
                logShortcutClicked(2);
                break;
            }
            case 3:
                showBar(ViewIds.playback_speed_bar);
                updateSelectedSpeed(player.getSpeed());
                logShortcutClicked(3);
                refreshVisibleParts();
                break;
            case 4: {
                if (this.currentShortcut != null) {
                    SoundBar bar = obtainSoundBar();
                    if (bar != null) {
                        bar.activate();
                        // -1 in savedVolume means no volume is saved, so unmuting without a saved
                        // value leaves the volume unchanged.
                        if (this.currentShortcut.checked) {
                            // unmute: restore the volume saved when muting
                            int saved = AppConfig.savedVolume;
                            if (saved != -1) {
                                bar.setValue(saved);
                                AppConfig.savedVolume = -1;
                                AppConfig.muted = false;
                            }
                        } else {
                            // The current volume is kept so that unmuting can restore it.
                            AppConfig.savedVolume = bar.getCurrent();
                            bar.setValue(0);
                            AppConfig.muted = true;
                        }
                    }
                }
                PlaylistItem mute = this.currentShortcut;
                updatePlaylistItem(mute, !mute.checked, false);
                logShortcutClicked(4);
                break;
            }
            case 5:
                startEqualizer("shortcut");
                logShortcutClicked(5);
                break;
            case 6: {
                // The "new" badge is cleared once and persisted, so it stays hidden after a
                // restart.
                if (AppConfig.pipShortcutNew) {
                    AppConfig.pipShortcutNew = false;
                    SharedPreferences.Editor editor = App.prefs.edit();
                    editor.putBoolean("shortcut_pip_new", AppConfig.pipShortcutNew);
                    editor.apply();
                }
                PlaylistItem pip = this.bottomBar2;
                if (pip != null) {
                    pip.showNew = AppConfig.pipShortcutNew;
                    updatePlaylistItem(pip, false, true);
                }
                pipRequested = true;
                if (tryEnterPip(3) == 2) {
                    finish();
                }
                logShortcutClicked(6);
                break;
            }
            case 7: {
                int requested = getIntentOrientation();
                int target = 9;
                boolean known = true;
                // picks the orientation to switch to from the current setting and screen orientation
                switch (requested) {
                    case -1:
                    case 2:
                    case 3:
                    case 5:
                        // savedOrientation starts at Integer.MIN_VALUE, so the first press for
                        // these settings switches to the setting itself. After that it alternates
                        // between 6 and 7, depending on whether the current orientation is 2.
                        if (savedOrientation != requested) {
                            target = requested;
                        } else if (orientation != 2) {
                            target = 6;
                        } else {
                            target = 7;
                        }
                        break;
                    // For fixed settings the target is the other member of its pair (0/1, 6/7,
                    // 8/9), chosen from the current orientation. 99999 is handled like 6.
                    case 0:
                        target = orientation == 2 ? 1 : 0;
                        break;
                    case 1:
                        target = orientation != 1 ? 1 : 0;
                        break;
                    case 6:
                    case 99999:
                        target = orientation == 2 ? 7 : 6;
                        break;
                    case 7:
                        target = orientation == 1 ? 6 : 7;
                        break;
                    case 8:
                        target = orientation == 2 ? 9 : 8;
                        break;
                    case 9:
                        target = orientation == 1 ? 8 : 9;
                        break;
                    // An unrecognised setting leaves the orientation alone, but the layout is
                    // still refreshed and the click still tracked.
                    default:
                        known = false;
                        break;
                }
                if (known) {
                    applyOrientation(target);
                    Log.v("MX.Screen", "screen---rotate---------" + target);
                    switch (target) {
                        case 0:
                            this.rotationHelper.target = 1;
                            break;
                        case 1:
                            this.rotationHelper.target = 0;
                            break;
                        case 6: {
                            RotationHelper helper = this.rotationHelper;
                            // For target 6 the helper keeps 3 if it is already at 3; otherwise it
                            // is set to 1.
                            if (helper.current == 3) {
                                helper.target = 3;
                                break;
                            }
                            helper.target = 1;
                            break;
                        }
                        case 7:
                            this.rotationHelper.target = 0;
                            break;
                        case 8:
                            this.rotationHelper.target = 3;
                            break;
                        case 9:
                            this.rotationHelper.target = 0;
                            break;
                        default:
                            break;
                    }
                    applyOrientation();
                }
                updateVideoLayout();
                logShortcutClicked(7);
                break;
            }
            case 8: {
                RecyclerView view = recyclerView;
                if (view != null) {
                    view.scrollToPosition(0);
                }
                // The badge is cleared only while both the setting and this item still show it.
                if (AppConfig.moreShortcutNew && item.showNew) {
                    markMoreSeen();
                    PlaylistItem more = moreShortcut;
                    if (more != null) {
                        more.showNew = AppConfig.moreShortcutNew;
                        updatePlaylistItem(more, false, true);
                    }
                }
                break;
            }
            default: {
                Log.e("MX.Screen", "Unknown shortcut click event.");
                break;
            }
        }
    }

    public final void onSystemBarsChanged(int flags) {
        if ((flags & 0xec) != 0) {
            handler.sendEmptyMessageDelayed(13, 1000L);
        }
    }

    public void onPlayStateChanged(boolean playing) {
        ImageButton button = playPauseButton;
        if (button != null) {
            if (playing) {
                // Drawable level 2 shows the playing state and level 1 the paused state.
                button.getDrawable().setLevel(2);
            } else {
                button.getDrawable().setLevel(1);
            }
        }
        // With auto-reset on, pausing drops a sticky request.
        if (stickyAutoReset && !playing) {
            stickyRequested = false;
        }
        applySticky(false);
        if (isInPopupMode()) {
            updatePictureInPictureActions();
        }
    }

    @Override
    public final void onBackgroundColorChanged(HostActivity options, int color) {
        AppConfig.subtitleBackgroundColor = color;
        updateSubtitleBackground();
    }

    @Override
    public final void onBackgroundChanged(HostActivity options, boolean enabled) {
        AppConfig.subtitleBackground = enabled;
        updateSubtitleBackground();
    }

    public final void onRendererReset() {
        stateFlags |= 4;
        PlaybackEngine engine = player;
        if (engine.display != null) {
            engine.detachDisplay();
        }
        updateSurface();
    }

    public final void setHorizontalInsets(int left, int right) {
        if (this.actionBarContainer == null) {
            return;
        }
        int margin = (int) getResources().getDimension(R.dimen.dp16);
        ViewGroup container = this.actionBarContainer;
        container.setPadding(left, container.getPaddingTop(), right, this.actionBarContainer.getPaddingBottom());
        // The controls panel gets a 16dp margin on each side in addition to the insets, while its
        // top and bottom padding come from the playback controller.
        controlsPanel.setPadding(left + margin, playbackController.getPaddingTop(), margin + right,
                playbackController.getPaddingBottom());
        RelativeLayout layout = uiLayout;
        layout.setPadding(left, layout.getPaddingTop(), right, uiLayout.getPaddingBottom());
    }

    @Override
    public final void onBoldChanged(HostActivity options, boolean bold) {
        subView.setBold(bold);
    }

    @Override
    public final void onTextColorChanged(HostActivity options, int color) {
        subView.setTextColor(color);
    }

    public final boolean isNormalSpeed(double speed) {
        // Speeds within 0.01 of 1.0 count as normal, e.g. 0.995.
        return Math.abs(speed - 1.0) < 0.01;
    }

    public final Uri getPlayingUri() {
        return player.uri;
    }

    public final void updateTitle(StringBuilder builder) {
        CharSequence title = getDisplayTitle(builder);
        if (SleepTimer.active != null) {
            // appends a crescent icon while the sleep timer runs
            Configuration configuration = getResources().getConfiguration();
            // Uses the smaller icon in landscape (orientation 2) when the screen size bits (mask
            // 0xf) are below 3, i.e. below large.
            int icon = configuration.orientation == 2 && (configuration.screenLayout & 0xf) < 3
                    ? R.drawable.ic_crescent_12dp
                    : R.drawable.ic_crescent_16dp;
            Drawable drawable = getResources().getDrawable(icon);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // mutate() before setAlpha keeps the alpha off other users of the same drawable. 153
            // is 60% of 255.
            drawable.mutate().setAlpha(153);
            drawable.setColorFilter(MediaListener.getInstance().getColorFilter());
            // 1 is DynamicDrawableSpan.ALIGN_BASELINE.
            ImageSpan span = new ImageSpan(drawable, 1);
            int length = title.length();
            SpannableStringBuilder spannable = new SpannableStringBuilder(title);
            spannable.append("  ");
            // Two spaces are appended and the icon span covers only the second one, so the first
            // stays a visible gap. For a title "Movie" (length 5) the text becomes "Movie  " and
            // the span runs from 6 to 7. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
            spannable.setSpan(span, length + 1, length + 2, 33);
            title = spannable;
        }
        setTitle(title);
    }

    public final void onRestartRequested(int position) {
        loadMedia(null, 1, (byte) 0, position);
    }

    public void seekWithSubtitles(int position, boolean force) {
        // A negative seekTarget means no seek is pending; only then is the player moved. Subtitles
        // are rendered only while syncState is 0.
        if (seekTarget < 0) {
            seekTo(position, false);
        }
        SubView view = subView;
        if (view.syncState == 0) {
            view.render(view.toSubtitleTime(position), 0, false, force);
        }
    }

    public static void handleBackPress(ActivityScreen screen) {
        if (screen.confirmBackExit(true)) {
            // The result is set before back handling ends the activity.
            screen.returnResult(-1, "user");
            // If the default back handling throws IllegalStateException, the activity is finished
            // directly so back still leaves the screen.
            try {
                screen.superOnBackPressed();
            } catch (IllegalStateException e) {
                screen.finish();
            }
        }
    }

    public final int getLayoutWidth() {
        return topLayout.getWidth();
    }

    @Override
    public final void onFontCacheBuilding(boolean building) {
        if (building) {
            // screenLockCount is a counter. Each building=true adds one and each building=false
            // removes one, so the calls must stay paired.
            screenLockCount++;
            updateKeepScreenOn();
            // Playback is paused only when the wait dialog is not already showing. Message 9 is
            // delayed by 2 seconds and is cancelled below if building ends first.
            if (!dialogManager.contains(FontCacheDialog.class)) {
                player.pause(7);
                handler.sendEmptyMessageDelayed(9, 2000L);
            }
        } else {
            handler.removeMessages(9);
            DialogInterface dialog = dialogManager.find(FontCacheDialog.class);
            if (dialog != null) {
                dialog.dismiss();
            }
            subView.clear();
            player.resume();
            screenLockCount--;
            updateKeepScreenOn();
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == 0 || state == 2) {
            subView.sync(false, player);
        }
    }

    public final void updateTopInset(boolean show) {
        if (show) {
            setTopInset(true, Dimens.getBarSize(this, getBarType()));
        } else {
            setTopInset(false, 0);
        }
    }

    @Override
    public void onPlayPauseChanged(boolean isPlaying) {
        if (isPlaying) {
            playbackController.showPlaying();
        } else {
            playbackController.showPaused();
        }
        // The picture-in-picture play/pause button follows too.
        if (isInPopupMode()) {
            updatePictureInPictureActions();
        }
    }

    public final boolean isOverlayAllowed() {
        return AppConfig.isOverlaySupported() && overlayEnabled;
    }

    public final void saveState(Bundle bundle) {
        PlaybackEngine engine = player;
        // State is saved only when this activity is the engine's client. "playing" is written only
        // together with "uri".
        if (engine != null && engine.client == this) {
            Uri uri = engine.uri;
            if (uri != null) {
                bundle.putParcelable("uri", uri);
                bundle.putBoolean("playing", player.isPlaying());
            }
        }
        // The locked orientation is stored only while rotation is locked.
        if (rotationLocked) {
            bundle.putBoolean("rotation_locked", true);
            bundle.putInt("locked_orientation", getRequestedOrientation());
        }
        bundle.putBoolean("sticky_requested", stickyRequested);
        bundle.putBoolean("sticky_auto_reset", stickyAutoReset);
    }

    @Override
    public final void onAlignmentChanged(HostActivity options, int gravity) {
        // 0x50 is Gravity.BOTTOM, so subtitles always stay at the bottom and the caller sets only
        // the horizontal part.
        subView.setGravity(gravity | 0x50);
    }

    @Override
    public final void onOrientationChanged(HostActivity options, int orientationSetting) {
        if (!rotationLocked) {
            applyOrientation(orientationSetting);
        }
    }

    @Override
    public final void onDisplayOptionChanged(HostActivity options, boolean enabled) {
        applyDisplayOption(enabled);
    }

    public final boolean isWholeNumber(double value) {
        // Rounds half up for non-negative values. 2.996 rounds to 3 and counts as whole; 2.5
        // rounds to 3, is 0.5 away and does not.
        double rounded = (int) (0.5 + value);
        return Math.abs(value - rounded) < 0.01;
    }

    @Override
    public final void onDialogDismissed(DialogManager manager, DialogInterface dialog) {
        // Playback resumes only when the dialog result is 0.
        if (manager.getResult() == 0) {
            player.resume();
        }
        activeDialog = null;
        // The options dialog stored its pages as it closed: the screen takes the settings it keeps in fields.
        if (dialog instanceof HostActivity) {
            applySettings(AppConfig.current());
            updateGestures();
        }
    }

    /** Tells whether the selected audio stream can be decoded by the software player. */
    public static boolean isAudioDecodable(Context context, JointPlayer jointPlayer) {
        // Returns false when there is no FFPlayer, or when the FFPlayer is current but not yet
        // prepared.
        FFPlayer ffPlayer = jointPlayer.getFFPlayer();
        if (ffPlayer != null) {
            Player current = jointPlayer.getPlayer();
            if (!(current instanceof FFPlayer)) {
                // A non-FFPlayer is checked only when decoder checking is enabled and neither
                // player has an audio stream selected. Then every stream of type 1 must have a
                // supported decoder. In all other cases it returns true.
                if (AppConfig.checkAudioDecoders && current.getAudioStream() < 0
                        && ffPlayer.getSelectedAudioStream() < 0) {
                    int[] streamTypes = ffPlayer.getStreamTypes();
                    // index follows the position in streamTypes, because the loop variable holds
                    // only the type.
                    int index = 0;
                    for (int type : streamTypes) {
                        if (type == 1 && !ffPlayer.isDecoderSupported(index)) {
                            return false;
                        }
                        index++;
                    }
                    return true;
                }
                return true;
            }
            if (current.isPrepared()) {
                FFPlayer softPlayer = (FFPlayer) current;
                if (softPlayer.isOMXAudioDecoderUsed()) {
                    return true;
                }
                int stream = softPlayer.audioStreamIndex;
                // A negative stream (none selected) counts as decodable.
                if (stream < 0 || softPlayer.isDecoderSupported(stream)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onMenuItemChanged(ScreenCallback listener) {
        showNotifierText((CharSequence) null);
    }

    public final void handleMediaKey(int action, int keyCode, KeyEvent event) {
        // The remap happens before the down and up branches, so both see the seek key codes. With
        // this option on, the NEXT and PREVIOUS cases below are never reached.
        if (AppConfig.mapTrackKeysToSeek) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                keyCode = KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                keyCode = KeyEvent.KEYCODE_MEDIA_REWIND;
            }
        }
        if (action == KeyEvent.ACTION_DOWN) {
            KeySeekAction keyAction = getKeyAction(keyCode);
            if (keyAction != null) {
                keyAction.onKeyDown(event);
            }
        } else if (action == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                // The headset hook breaks out of the switch into the click handling below. The
                // play key does the same only when it is set to toggle; otherwise it just starts
                // playback.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    break;
                case KeyEvent.KEYCODE_CAPTIONS:
                    showSubtitleTrackChooser();
                    return;
                case KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK:
                    showAudioTrackChooser();
                    return;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    if (!AppConfig.playKeyToggles) {
                        player.start();
                        return;
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    player.pause(4);
                    return;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    player.togglePlayback(true);
                    // On TV the video layout is not updated after toggling.
                    if (!Dimens.isTv) {
                        updateVideoLayout();
                    }
                    return;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    // The result is recorded before the activity finishes.
                    returnResult(-1, "user");
                    finish();
                    return;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    player.next();
                    return;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    player.previous();
                    return;
                default: {
                    KeySeekAction keyAction = getKeyAction(keyCode);
                    if (keyAction != null) {
                        keyAction.onKeyUp();
                    }
                    return;
                }
            }
            // headset hook, or the play key acting as a toggle
            if (AppConfig.headsetMultiClick && event.getRepeatCount() <= 0) {
                // counts clicks within 500 ms: one toggles playback, two skips forward, three skips back
                headsetClickCount++;
                if (headsetHandler == null) {
                    // Created on first use and then reused, so pending message 500 always belongs
                    // to this one handler.
                    headsetHandler = new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            if (message.what == 500) {
                                PlaybackEngine engine = player;
                                if (engine != null) {
                                    int clicks = headsetClickCount;
                                    if (clicks == 1) {
                                        engine.togglePlayback(true);
                                        if (!Dimens.isTv) {
                                            updateVideoLayout();
                                        }
                                    } else if (clicks == 2) {
                                        engine.next();
                                    } else if (clicks == 3) {
                                        engine.previous();
                                    }
                                } else {
                                    Log.i("MX.Screen", "Ignore HEADSET event because Player doesn't exist.");
                                }
                                // Reset even when no player exists, so a stale count never carries
                                // into the next burst.
                                headsetClickCount = 0;
                            }
                            return true;
                        }
                    });
                }
                // Only the first click of a burst posts the message, so later clicks do not push
                // the window back. The deadline stays 500 ms after the first click.
                if (!headsetHandler.hasMessages(500)) {
                    headsetHandler.sendEmptyMessageDelayed(500, 500L);
                }
            } else {
                player.togglePlayback(true);
                if (!Dimens.isTv) {
                    updateVideoLayout();
                }
            }
        }
    }

    @Override
    public void onMenuClosed(ControlListener controller, boolean resume) {
        if (resume) {
            player.resume();
        }
    }

    @Override
    public final void onBufferingUpdate(int percent) {
        if (percent < 100) {
            SeekBar bar = seekBar;
            // The buffered fraction is scaled to the seek bar range. For example, max 200000 at
            // 40% gives 80000. At 100% or more the secondary bar is cleared.
            bar.setSecondaryProgress(bar.getMax() * percent / 100);
        } else {
            seekBar.setSecondaryProgress(0);
        }
    }

    @Override
    public final void onSubtitlesInvalidated() {
        subView.clear();
    }

    @Override
    public final boolean isPartAllowed(PlaybackController controller, int part) {
        // && binds tighter than ||. Every part is allowed when there is no menu controller; with
        // one, only part 3, and only while the menu is active.
        return menuController == null || menuActive && part == 3;
    }

    @Override
    public final boolean canHide(PlaybackController controller) {
        // The controls may hide only when no dialog is open.
        return dialogManager.getShownDialogCount() == 0;
    }

    public final void showNotifierText(CharSequence text) {
        // Null or empty text hides the message instead of showing it.
        boolean visible = text != null && text.length() > 0;
        if (visible) {
            if (animatedMessage == null) {
                animatedMessage = new FadingTextView(this);
                animatedMessage.setId(ViewIds.aux_notifier);
                animatedMessage.setIncludeFontPadding(false);
                animatedMessage.setTextColor(accentColor);
                if (this.osdBackground) {
                    animatedMessage.setBackgroundColor(backgroundColor);
                }
                // -2 is LayoutParams.WRAP_CONTENT for both width and height.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                alignTextView(animatedMessage, params);
                uiLayout.addView(animatedMessage, params);
            }
            // Clearing the removing flag here keeps a fade-out that is already running from
            // removing this view when it ends, so it can be reused for the new text.
            animatedMessage.setTextAndReset(text);
        } else {
            FadingTextView message = animatedMessage;
            // A message that is already fading is left alone, so the fade is not restarted.
            if (message != null && !message.removeOnAnimationEnd) {
                // The fade-out animation is loaded once per view and reused on later hides.
                if (message.animation == null) {
                    message.animation = AnimationUtils.loadAnimation(message.getContext(), R.anim.fast_fade_out);
                    message.animation.setAnimationListener(message);
                }
                message.removeOnAnimationEnd = true;
                message.startAnimation(message.animation);
            }
        }
    }
    public int lockWidth;
    public int lockHeight;
    public boolean lockShowInterface;
    public int controlsMode;
    public boolean pendingRestore;
    public ImageButton leftButton;
    public ZoomButton rightButton;
    public int seekMode;
    public RelativeLayout controlsLayout;
    public int subtitleIndex;
    public List<PlaylistItem> displayItems;
    public int lastSeekTarget;
    public int displayWidth;
    public boolean closing;
    public int displayHeight;
    public int topInset;
    public int leftInset;
    public TableLayout buttonTable;
    public int rightInset;
    public ViewGroup buttonRow;
    public long lastActionTime;
    public View leftSpacer;
    public View rightSpacer;
    public int bottomInset;
    public int gestureMode = 0;
    public Handler backgroundHandler = null;

    public class DialogDismissListener implements DialogInterface.OnDismissListener {
        public DialogDismissListener() {}

        @Override
        public void onDismiss(DialogInterface dialog) {
            DialogManager manager = ActivityScreen.this.dialogManager;
            // The dialog is removed from the manager's list before the manager's callback runs.
            manager.dialogs.remove(dialog);
            manager.onDialogDismissed(dialog);
            ActivityScreen.handleDialogDismissed(ActivityScreen.this);
        }
    }

    public class DecoderFailureDialog extends AppAlertDialog.AlertDialogBuilder implements DialogInterface.OnDismissListener {
        public DecoderFailureDialog(byte decoder) {
            super(ActivityScreen.this);
            String message = StringFormatter.format(StringResources.decoder_mode_failure, new Object[]{L.getDecoderName(ActivityScreen.this, decoder)});
            params.mMessage = message;
            super.setPositiveButton(android.R.string.ok, null);
            ActivityScreen.this.showDialog(create(), ActivityScreen.this.dialogManager, this);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            DialogManager manager = ActivityScreen.this.dialogManager;
            manager.dialogs.remove(dialog);
            manager.onDialogDismissed(dialog);
            // Reloading is skipped while finishing, and reloadPlayer itself reloads only in state
            // 1.
            if (ActivityScreen.this.isFinishing()) {
                return;
            }
            ActivityScreen.reloadPlayer(ActivityScreen.this);
        }
    }

    public void updatePlaylistItem(PlaylistItem item, boolean selected, boolean force) {
        // With force set, the update runs even when the selection is unchanged. Without a list or
        // adapter, the item flag is left alone and the scroll target becomes index 0.
        if (item != null && item.checked != selected || force) {
            List<PlaylistItem> items = playlistItems;
            int indexOf;
            if (items != null && adapter != null) {
                indexOf = items.indexOf(item);
                item.checked = selected;
                adapter.notifyItemChanged(indexOf);
            } else {
                indexOf = 0;
            }
            RecyclerView view = recyclerView;
            if (view != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() > indexOf) {
                    layoutManager.scrollToPositionWithOffset(indexOf, 0);
                }
            }
        }
    }

    public static int accessTranslateFlags(ActivityScreen screen, int flags) {
        return screen.translateFlags(flags);
    }

    /** System UI flags as this screen applies them: with the fullscreen layout its layout flags are added. */
    public final int translateFlags(int flags) {
        if (usesFullscreenLayout()) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        return flags;
    }

    public static void accessUpdateControlsState(ActivityScreen screen, boolean value) {
        screen.updateControlsState(value);
    }

    /** Shows (visible) or hides the playback controls. */
    public final void updateControlsState(boolean visible) {
        if (visible) {
            showInterface();
        } else {
            hideController();
            updateSystemUi();
        }
    }

    public static final void launch(Context context, Uri uri, Uri[] uris, boolean flag, byte decodeMode) {
        startPlayer(context, uri, uris, null, null, null, null, flag, decodeMode);
    }

    @Override
    public final void onSubtitleChanged(SubView subView, Subtitle subtitle) {
        updateSubtitleState();
        updateSubtitleControls();
    }

    /**
     * Enables subtitles by the first rule that applies: an explicit uri list, then the saved
     * session state, then automatic choice. In every branch, subtitles that are not chosen are
     * disabled.
     */
    public final void selectSubtitles(List<Subtitle> subtitles, SessionHandle sessionHandle, Uri[] uris, int flags) {
        if (uris != null) {
            for (Subtitle subtitle : subtitles) {
                boolean enabled = false;
                Uri uri = subtitle.uri();
                for (Uri url : uris) {
                    if (TextFormat.sameUri(uri, url)) {
                        enabled = true;
                        break;
                    }
                }
                this.subView.setSubtitleEnabled(subtitle, enabled);
            }
        } else if (sessionHandle != null && sessionHandle.subtitles != null && sessionHandle.subtitles.length > 0) {
            for (Subtitle subtitle : subtitles) {
                boolean enabled = false;
                Uri uri = subtitle.uri();
                // A subtitle missing from the saved entries stays disabled.
                for (SessionHandle.SubtitleEntry entry : sessionHandle.subtitles) {
                    if (uri.equals(entry.uri)) {
                        enabled = entry.enabled;
                        break;
                    }
                }
                this.subView.setSubtitleEnabled(subtitle, enabled);
            }
        } else {
            Subtitle selected = null;
            // Automatic choice runs when flags has 4, or has 1 and nothing is enabled yet.
            // Otherwise selected stays null and the loop below disables every subtitle.
            if ((flags & 4) != 0 || (flags & 1) != 0 && this.subView.getEnabledSubtitleCount() == 0) {
                List<Subtitle> external = new ArrayList<>();
                List<Subtitle> internalReferenced = new ArrayList<>();

                for (Subtitle subtitle : subtitles) {
                    int type = subtitle.flags();
                    // Only subtitles carrying 0x20000 are candidates. Those that also carry
                    // 0x10000 go to the internal list, and only when flags has 2.
                    if ((type & 0x20000) != 0) {
                        if ((type & 0x10000) != 0) {
                            if ((flags & 2) != 0) {
                                internalReferenced.add(subtitle);
                            }
                        } else {
                            external.add(subtitle);
                        }
                    }
                }

                // Sorting makes "first" in each search below mean first by Subtitle.COMPARATOR.
                Collections.sort(external, Subtitle.COMPARATOR);
                Collections.sort(internalReferenced, Subtitle.COMPARATOR);

                // Preferred locale first, then subtitles without locale, then the first available one;
                // external subtitles are tried before internal ones.
                search:
                {
                    for (Locale locale : AppConfig.preferredSubtitleLocales) {
                        for (Subtitle subtitle : external) {
                            if (locale.equals(subtitle.locale())) {
                                selected = subtitle;
                                break search;
                            }
                        }
                    }
                    for (Subtitle subtitle : external) {
                        if (subtitle.locale() == null) {
                            selected = subtitle;
                            break search;
                        }
                    }
                    for (Locale locale : AppConfig.preferredSubtitleLocales) {
                        for (Subtitle subtitle : internalReferenced) {
                            if (locale.equals(subtitle.locale())) {
                                selected = subtitle;
                                break search;
                            }
                        }
                    }
                    for (Subtitle subtitle : internalReferenced) {
                        if (subtitle.locale() == null) {
                            selected = subtitle;
                            break search;
                        }
                    }
                    if (external.size() > 0) {
                        selected = external.get(0);
                    } else if (internalReferenced.size() > 0) {
                        selected = internalReferenced.get(0);
                    }
                }
            }

            for (Subtitle subtitle : subtitles) {
                this.subView.setSubtitleEnabled(subtitle, selected == subtitle);
            }
        }

        if (this.subtitlePanel != null) {
            this.subtitlePanel.populate();
        }

        // Cleared on every call, whichever branch ran.
        this.subtitleSources = null;
        this.invalidateSubtitles(true);
        this.updateSubtitleState();
    }

    /**
     * Returns false only when the activity is finishing or a lock already exists (menuController
     * set), so at most one lock is active at a time.
     */
    public static boolean lockScreen(ActivityScreen screen, boolean usePlusIcon) {
        boolean finishing = screen.isFinishing();
        boolean locked = true;
        if (!finishing && screen.menuController == null) {
            boolean showInterface = screen.lockShowInterface = AppContext.instance.preferences.getBoolean("lock_show_interface", false);
            // The interface is hidden only in controls mode 2, and only when the
            // lock_show_interface preference is off.
            if (screen.controlsLayout != null && screen.controlsMode == 2 && !showInterface) {
                screen.hideController();
            }
            screen.menuController = new ControlListener();
            // The layout size is recorded before the overlays are removed.
            screen.lockWidth = screen.topLayout.getWidth();
            screen.lockHeight = screen.topLayout.getHeight();
            screen.menuController.listener = screen;
            screen.removeCustomViews();
            ActionBar supportActionBar;
            int actionBarHeight;
            // The action bar height shifts the lock icon down only when the interface stays
            // visible while locked.
            if (screen.lockShowInterface && (supportActionBar = screen.getSupportActionBar()) != null) {
                actionBarHeight = supportActionBar.getHeight();
            } else {
                actionBarHeight = 0;
            }
            ControlListener lock = screen.menuController;
            boolean backlightOff = screen.buttonBacklightOff;
            boolean keepInterface = screen.lockShowInterface;
            if (!lock.isLocked()) {
                Log.d("MX.Lock", "LOCK " + lock);
                lock.windowManager = (WindowManager) screen.getSystemService("window");
                // On devices without lock mode support, the mode is always 0.
                if (Dimens.lockModeSupported) {
                    lock.lockMode = AppContext.instance.preferences.getInt("lock_mode", 0);
                } else {
                    lock.lockMode = 0;
                }
                if (lock.isKidsLock()) {
                    try {
                        Resources resources = screen.getResources();
                        lock.lockView = lock.new KidsLockView(screen, resources, lock.lockMode == 2);
                    } catch (Exception e) {
                        // Falling back to mode 0 turns this into an ordinary lock, so a LockLayout
                        // is built further down instead.
                        lock.lockMode = 0;
                    }
                }
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                View decorView = screen.getWindow().getDecorView();
                // System UI flags while locked depend on the navigation hiding mode and SDK level.
                if (AppConfig.sdkInt >= 11) {
                    int hideMode = AppConfig.navigationHideMode;
                    if (hideMode == 1) {
                        lock.hiddenUiFlags = 4611;
                        // Keeping the interface differs from the hidden flags only in the lowest
                        // bit here: 4610 versus 4611.
                        if (keepInterface) {
                            lock.initialUiFlags = 4610;
                        } else {
                            lock.initialUiFlags = 4611;
                        }
                        if (AppConfig.statusBarMode() != 1) {
                            if (keepInterface) {
                                lock.initialUiFlags |= 0x400;
                            } else {
                                lock.initialUiFlags |= 0x404;
                            }
                            lock.hiddenUiFlags |= 0x404;
                        }
                    } else if (hideMode == 2) {
                        int sdk = AppConfig.sdkInt;
                        if (sdk >= 16) {
                            if (sdk >= 19) {
                                lock.hiddenUiFlags = 2051;
                                if (keepInterface) {
                                    lock.initialUiFlags = 512;
                                } else {
                                    lock.initialUiFlags = 2051;
                                }
                            } else {
                                if (keepInterface) {
                                    lock.initialUiFlags = 512;
                                } else {
                                    lock.initialUiFlags = 513;
                                }
                                lock.hiddenUiFlags = 3;
                            }
                            if (AppConfig.statusBarMode() != 1) {
                                if (keepInterface) {
                                    lock.initialUiFlags |= 0x400;
                                } else {
                                    lock.initialUiFlags |= 4;
                                }
                                lock.hiddenUiFlags |= 4;
                            }
                        } else {
                            lock.initialUiFlags = 1;
                            lock.hiddenUiFlags = 2;
                        }
                    } else if (AppConfig.statusBarOptionSupported && AppContext.instance.preferences.getBoolean("status_bar_show_always", false)) {
                        lock.hiddenUiFlags = 0;
                        lock.initialUiFlags = 0;
                    } else if (AppConfig.sdkInt >= 16) {
                        if (AppConfig.statusBarMode() != 1) {
                            if (keepInterface) {
                                lock.initialUiFlags = 1024;
                            } else {
                                lock.initialUiFlags = 5;
                            }
                            lock.hiddenUiFlags = 5;
                        } else {
                            if (keepInterface) {
                                lock.initialUiFlags = 0;
                            } else {
                                lock.initialUiFlags = 1;
                            }
                            lock.hiddenUiFlags = 1;
                        }
                    } else {
                        if (AppConfig.statusBarOptionSupported && keepInterface) {
                            lock.initialUiFlags = 0;
                        } else {
                            lock.initialUiFlags = 1;
                        }
                        lock.hiddenUiFlags = 1;
                    }
                    params.systemUiVisibility = lock.initialUiFlags;
                }
                if (AppConfig.sdkInt < 16) {
                    params.flags |= 0x400;
                }
                params.token = decorView.getWindowToken();
                params.packageName = screen.getPackageName();
                // Carries the activity window's current brightness over to the lock window.
                params.screenBrightness = screen.getWindow().getAttributes().screenBrightness;
                if (backlightOff) {
                    params.buttonBrightness = 0.0F;
                }
                // Rechecked rather than reused from above, because a failed KidsLockView
                // construction resets lockMode to 0. That case then falls through to the regular
                // lock layout.
                if (lock.isKidsLock()) {
                    AppUtils.show(lock.toast = Toast.makeText(AppContext.getContext(), StringResources.kids_lock_summary, 0));
                    params.flags |= 0x400000;
                } else {
                    lock.lockView = lock.new LockLayout(screen);
                    screen.getLayoutInflater().inflate(R.layout.lock, (ViewGroup) lock.lockView);
                    ((ViewGroup.MarginLayoutParams) (lock.lockIcon = (ImageView) ((ViewGroup) lock.lockView).getChildAt(0))
                            .getLayoutParams()).topMargin += actionBarHeight;
                    lock.lockIcon.setImageResource(usePlusIcon ? R.drawable.ic_button_lock_plus : R.drawable.ic_lock_white_24dp);
                    // mutate() gives this icon its own drawable state, so clearing the filter does
                    // not touch other users of the same drawable.
                    lock.lockIcon.getDrawable().mutate().setColorFilter(null);
                    lock.lockIcon.setOnClickListener(lock);
                    lock.lockView.setOnTouchListener(lock);
                }
                int windowType = AppConfig.lockWindowType();
                lock.windowType = windowType;
                // The window type follows lockWindowType: 1 gives 2003, 2 gives 1000, and anything
                // else gives 2010.
                int layoutType = windowType == 1 ? 2003 : windowType == 2 ? 1000 : 2010;
                Apps.set(lock.windowManager, lock.lockView, params, layoutType);
                // The previous default handler is captured before the lock installs itself, so the
                // lock still holds a reference to it.
                lock.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(lock);
                // The visibility listener is attached only on SDK 11 to 18, and only when a
                // navigation hide mode is set.
                if (AppConfig.sdkInt >= 11 && AppConfig.navigationHideMode != 0 && AppConfig.sdkInt < 19) {
                    lock.lockView.setOnSystemUiVisibilityChangeListener(new LockSystemUiListener(lock, screen));
                }
                lock.scheduleFade(384);
            }
            screen.playbackController.setVisibleParts(0, 2, false);
        } else {
            locked = false;
        }
        return locked;
    }

    @Override
    public final void onSubtitleMediaLoaded(SubStationAlphaMedia media) {
        if (this.player != null) {
            // The override value is 0 whenever override is off.
            boolean overridden = AppConfig.subtitleOverride;
            this.player.setSubtitleOverride(overridden, overridden ? AppConfig.subtitleOverrideValue : 0);
        }
    }

    @Override
    public final SubtitleOverlay getSubtitleOverlay(SubView subView) {
        if (this.subtitleOverlay != null) {
            return this.subtitleOverlay;
        } else {
            // The soft reference lets a removed overlay be reused until the garbage collector
            // clears it under memory pressure.
            if (this.overlayRef != null) {
                this.subtitleOverlay = this.overlayRef.get();
            }

            if (this.subtitleOverlay == null) {
                this.subtitleOverlay = new SubtitleOverlay(this);
                this.overlayRef = new SoftReference<>(this.subtitleOverlay);
            }

            this.subtitleOverlay.setFrameScale(AppConfig.subtitleFrameScale);
            if (this.player.jointPlayer != null) {
                // A size of -1 by -1 is passed when there is no video.
                int renderVid = -1;
                int renderAid = -1;
                if (this.player.hasVideo()) {
                    renderVid = this.player.videoWidth;
                    renderAid = this.player.videoHeight;
                }

                this.subtitleOverlay.setVideoSize(renderVid, renderAid);
            }

            // Inserted at a computed index rather than appended, so its stacking among the
            // layout's children depends on countVisibleViews(3).
            this.topLayout.addView(this.subtitleOverlay, this.countVisibleViews(3));
            this.updateOverlayVisibility();
            return this.subtitleOverlay;
        }
    }

    @Override
    public final void onSubtitleOverlayRemoved(SubView subView, SubtitleOverlay subtitleOverlay) {
        this.topLayout.removeView(subtitleOverlay);
        // Only the strong reference is cleared; overlayRef keeps the instance for reuse by
        // getSubtitleOverlay.
        this.subtitleOverlay = null;
    }

    public static void reloadPlayer(ActivityScreen screen) {
        if (screen.player.state == PlaybackEngine.STATE_OPENED) {
            screen.loadMedia(null, screen.flags, screen.decodeMode, screen.pendingIndex);
        }
    }

    @Override
    public void onOpenRequested(Uri uri, byte decodeMode, int flags) {
        // The incoming value named flags lands in pendingIndex, while loadMedia's flags argument
        // is 0.
        this.loadMedia(uri, 0, decodeMode, flags);
    }

    public final void loadMedia(Uri location, int flags, byte decodeMode, int pendingIndex) {
        // A positive subtitleIndex holds loading. Nothing is stored or opened while it is above
        // zero.
        if (this.subtitleIndex > 0) {
            Log.d("MX.Screen", Strings.builder("Loading holded. (count=").append(this.subtitleIndex).append(")").toString());
            return;
        }
        PlaybackEngine engine = this.player;
        // Only the client bound to the engine may load. If another object is bound, the engine is
        // left untouched.
        if (engine.client != this) {
            Log.d("MX.Screen", Strings.builder("Player is bound to other object: ").append(this.player.client).toString());
            return;
        }
        int state = engine.state;
        // Stored before the state check so that reloadPlayer and onDecoderChanged can replay the
        // same arguments later.
        this.flags = flags;
        this.decodeMode = decodeMode;
        this.pendingIndex = pendingIndex;
        // State 0 opens the media. State 1 means it is already open, so opening is skipped and
        // only the checks and attach below run. Any other state aborts.
        if (state == 0) {
            this.syncIntentExtras(this.getIntent(), location);
            ResumeOption resumeOption;
            // Flag 4 always resumes from the last position. Flag 0x20, or alwaysStartOver being
            // off, uses the configured option, except that a kids lock forces start over.
            if ((flags & 4) != 0) {
                resumeOption = ResumeOption.Last;
            } else if ((flags & 0x20) != 0 || !AppConfig.alwaysStartOver) {
                ControlListener lock = this.menuController;
                if (lock == null || !lock.isKidsLock()) {
                    resumeOption = AppConfig.resumeOption;
                } else {
                    resumeOption = ResumeOption.Startover;
                }
            } else {
                resumeOption = ResumeOption.Startover;
            }

            // 256 is passed to open unless the media starts over and resumeOnStartOver is off.
            int resumedFlags = resumeOption == ResumeOption.Startover && !AppConfig.resumeOnStartOver ? 0 : 256;
            this.subtitleInfo = null;
            this.isInitialized = false;
            // A decodeMode of 0 defers to the intent's decode_mode extra, which itself defaults to
            // 0.
            byte decoder = decodeMode == 0 ? this.getIntent().getByteExtra("decode_mode", (byte) 0) : decodeMode;
            HashMap paramMap = (HashMap) this.getIntent().getSerializableExtra("options.map");
            // options.map is keyed by location. A missing map or a missing entry gives null init
            // params.
            HashMap initParams = paramMap != null ? (HashMap) paramMap.get(location) : null;
            this.player.open(location, decoder, 0, resumedFlags, initParams);
            this.forceSeekDone = false;
            SessionHandle session = this.player.session;
            if (session != null) {
                if (session.resumePosition > 0) {
                    // When auto-select is allowed no dialog is shown, so Ask behaves like
                    // Startover.
                    if (this.isAutoSelectAllowed()) {
                        if (resumeOption == ResumeOption.Ask || resumeOption == ResumeOption.Startover) {
                            session.startOver();
                        }
                    } else {
                        if (resumeOption == ResumeOption.Ask) {
                            this.updateTitle((StringBuilder) null);
                            // Ask without auto-select returns here, before checkReady and attach
                            // run.
                            new ResumeDialogHandler();
                            return;
                        }
                        if (resumeOption == ResumeOption.Startover) {
                            session.startOver();
                        }
                    }
                } else {
                    // With no saved position, playback always starts from the beginning.
                    session.startOver();
                }
            }
        } else if (state != 1) {
            Log.w("MX.Screen", "Invalid state while loading: " + state);
            return;
        }

        if (!this.checkReady()) {
            return;
        }
        if (this.player.session != null) {
            // Bit 0x80 is set by onDecoderChanged on every fallback and on the non-fallback
            // reload. It is cleared once a session exists.
            this.pendingIndex &= ~0x80;
        }

        this.decoderMode = this.player.decoder;
        if (this.hasValidSurface()) {
            this.player.attach(this.surfaceHolder, this.getScreenDisplay(), this.pendingIndex);
        } else {
            // Without a ready surface the engine is still attached, with a null holder and
            // display.
            this.player.attach(null, null, this.pendingIndex);
        }

        if (this.surfaceView == null) {
            this.createSurface();
        }
    }

    /**
     * The seek bar moves only while it is visible or when forced. The position text also updates
     * while hidden if updateHiddenProgress is set.
     */
    @Override
    public void update(int position) {
        updateSeekProgress(position, false);
        subView.update(position);
    }

    public final void updateSeekProgress(int millis, boolean force) {
        boolean visible;
        if (force) {
            visible = true;
        } else {
            visible = (this.playbackController.getVisibleParts() & 1) != 0;
        }

        if (visible) {
            this.seekBar.setProgress(millis);
        }

        if (visible || AppConfig.updateHiddenProgress) {
            this.updatePositionDisplay(millis, visible);
        }
    }

    @Override
    public final void onZoomButtonsOptionChanged(HostActivity host, boolean visible) {
        // 0 is View.VISIBLE and 8 is View.GONE, so hidden zoom buttons take no space.
        zoomOutButton.setVisibility(visible ? 0 : 8);
        zoomInButton.setVisibility(visible ? 0 : 8);
        // With zoom buttons hidden on a flexible layout, the spacers take outer columns 0 and 8
        // and stretch, pulling the side buttons inward. Otherwise the buttons sit at the edges and
        // the inner spacers stretch. Checking child 0 skips the rebuild when the order is already
        // right.
        if (!Dimens.fixedButtonLayout && zoomInButton.getVisibility() != 0) {
            View childAt = buttonRow.getChildAt(0);
            View leftSpacer = this.leftSpacer;
            if (childAt != leftSpacer) {
                // All four views are removed before being re-added at fixed indices 0, 1, 7 and 8,
                // which relies on the row's other children keeping columns 2 to 6.
                buttonRow.removeView(leftSpacer);
                buttonRow.removeView(rightSpacer);
                buttonRow.removeView(rightButton);
                buttonRow.removeView(leftButton);
                buttonRow.addView(this.leftSpacer, 0);
                buttonRow.addView(leftButton, 1);
                buttonRow.addView(rightButton, 7);
                buttonRow.addView(rightSpacer, 8);
                buttonTable.setColumnStretchable(0, true);
                buttonTable.setColumnStretchable(1, false);
                buttonTable.setColumnStretchable(7, false);
                buttonTable.setColumnStretchable(8, true);
            }
        } else if (buttonRow.getChildAt(0) != rightButton) {
            buttonRow.removeView(this.leftSpacer);
            buttonRow.removeView(rightSpacer);
            buttonRow.removeView(rightButton);
            buttonRow.removeView(leftButton);
            buttonRow.addView(leftButton, 0);
            buttonRow.addView(this.leftSpacer, 1);
            buttonRow.addView(rightSpacer, 7);
            buttonRow.addView(rightButton, 8);
            buttonTable.setColumnStretchable(0, false);
            buttonTable.setColumnStretchable(1, true);
            buttonTable.setColumnStretchable(7, true);
            buttonTable.setColumnStretchable(8, false);
        }
    }

    @Override
    public final void onDecoderChanged(byte from, byte to, boolean fallback) {
        // Decoder changes are ignored while finishing, so no reload or dialog is started.
        if (isFinishing()) {
            return;
        }
        decodeMode = to;
        if (fallback) {
            pendingIndex |= 0x80;
            int currentFlags = this.flags;
            // Bit 0x10 allows the failure dialog only once. It is cleared here, and dismissing the
            // dialog reloads the media. Later fallbacks reload directly when the state is 1.
            if ((currentFlags & 0x10) != 0) {
                this.flags = currentFlags & ~0x10;
                new DecoderFailureDialog(from);
            } else {
                Log.i("MX.Screen", "Trying next decoder: " + (int) from + " -> " + (int) to);
                if (player.state == PlaybackEngine.STATE_OPENED) {
                    loadMedia(null, this.flags, decodeMode, pendingIndex);
                }
            }
        } else {
            // A non-fallback change reloads with flags 3 and pendingIndex 0x80.
            loadMedia(null, 3, to, 128);
        }
    }

    /** View to resize a video size to the base size of fullscreen subtitles. */
    public View anchorView2;
    public int stickyVideo;
    /** 2 when the custom popup window is used, 1 otherwise. */
    public int popupWindowMode;
    public boolean statusShowAlways;
    public boolean statusBarShowAlways;
    public int gestures;
    public int zoomDelay;
    public List<PlaylistItem> shortcuts;
    public int surfaceWidth;
    public int surfaceHeight;
    public boolean osdBottom;
    public TextView osdText;
    public int pendingSeek;
    public int lastSeekPosition;

    /**
     * Copies the per-item extras of the intent's video list for the given uri into the intent itself.
     * <p>
     * Extras that belong to a different item are removed unless the uri is the intent's own data.
     */
    public static void syncIntentExtras(Intent intent, Uri uri)
    {
        Parcelable[] videoList = intent.getParcelableArrayExtra("video_list");
        // Stays -1 when there is no list or the uri is not in it. The extras are then copied from
        // nothing.
        int index = -1;
        if (videoList != null)
        {
            for (int i = 0; i < videoList.length; i++)
            {
                if (videoList[i].equals(uri))
                {
                    index = i;
                    break;
                }
            }
        }
        // A null uri never counts as the intent data, so every per-item extra is removed for it.
        boolean isIntentData = uri != null && uri.equals(intent.getData());

        if (index >= 0)
        {
            String[] names = intent.getStringArrayExtra("video_list.name");
            long[] sizes = intent.getLongArrayExtra("video_list.size");
            String[] fileNames = intent.getStringArrayExtra("video_list.filename");
            String[] hashes = intent.getStringArrayExtra("video_list.hash.opensubtitles");
            // Each per-item array is used only when its length matches the video list, so that
            // position index means the same item in every array.
            if (names != null && names.length == videoList.length)
            {
                String name = names[index];
                if (name != null)
                    intent.putExtra("title", name);
                else if (!isIntentData)
                    intent.removeExtra("title");
            }
            if (sizes != null && sizes.length == videoList.length)
            {
                long size = sizes[index];
                if (size != 0L)
                    intent.putExtra("size", size);
                else if (!isIntentData)
                    intent.removeExtra("size");
            }
            if (fileNames != null && fileNames.length == videoList.length)
            {
                String fileName = fileNames[index];
                if (fileName != null)
                    intent.putExtra("filename", fileName);
                else if (!isIntentData)
                    intent.removeExtra("filename");
            }
            if (hashes != null && hashes.length == videoList.length)
            {
                String hash = hashes[index];
                if (hash != null)
                    intent.putExtra("hash.opensubtitles", hash);
                else if (!isIntentData)
                    intent.removeExtra("hash.opensubtitles");
            }
        }
        else if (!isIntentData)
        {
            intent.removeExtra("title");
            intent.removeExtra("size");
            intent.removeExtra("filename");
            intent.removeExtra("hash.opensubtitles");
        }
        // Position and subtitle extras describe only the launched item. Any other uri starts
        // without them.
        if (!isIntentData)
        {
            intent.removeExtra("position");
            intent.removeExtra("subs");
            intent.removeExtra("subs.enable");
            intent.removeExtra("subs.name");
            intent.removeExtra("subs.filename");
        }
    }

    public final void setSubtitleScale(float scale)
    {
        SubtitleOverlay overlay = subtitleOverlay;
        if (overlay != null)
            overlay.setFrameScale(scale);
        SubStationAlphaMedia media = player.getSsaMedia(1, null);
        if (media != null)
        {
            // The subtitle scale is multiplied by the system font scale. For example, 1.3 × 1.5
            // gives a font scale of 1.95.
            media.setFontScale(getResources().getConfiguration().fontScale * scale);
            subView.refresh();
        }
        // The new scale is stored after the overlay and the SSA media have been updated.
        AppConfig.subtitleScale = scale;
    }

    @Override
    public final void onScreenBrightnessChanged(HostActivity activity, float brightness)
    {
        setScreenBrightness(brightness);
        // With a null activity, only this screen's brightness changes.
        if (activity != null)
            Dimens.setWindowBrightness(activity.getWindow(), brightness);
    }

    public final void applyThemeStyle(MediaListener theme, int flags)
    {
        PlaybackController controller = playbackController;
        Context context = controller.getContext();

        // decoration: background / padding
        if ((flags & 0x50) != 0)
        {
            // Bit 0x10 controls padding: framed themes get a 1-pixel inset, and unframed ones lose
            // both padding and background.
            if ((flags & 0x10) != 0)
            {
                if (theme.framed)
                    controller.setPadding(1, 1, 1, 1);
                else
                {
                    controller.setPadding(0, 0, 0, 0);
                    controller.setBackgroundDrawable(null);
                }
            }
            if (theme.framed)
                theme.applyFrame(controller, 1);
        }
        PlaybackController.applyTheme(controller, theme, flags);

        int remainingFlags = flags;
        if ((flags & 0x64) != 0)
        {
            // decoration: seek bar
            TypedArray a = context.obtainStyledAttributes(theme.style == 0 ? R.style.FlatSeekBar : R.style.MaterialSeekBar, R.styleable.VideoSeekBar);
            try
            {
                if ((flags & 4) != 0)
                {
                    int minHeight = a.getDimensionPixelSize(R.styleable.VideoSeekBar_android_minHeight, 0);
                    Drawable background = a.getDrawable(R.styleable.VideoSeekBar_android_background);
                    Drawable thumb      = a.getDrawable(R.styleable.VideoSeekBar_android_thumb);
                    // mutate() is called before recolouring so the color filter stays on this
                    // drawable and does not reach others that share its state.
                    if (null != thumb)
                        thumb.mutate().setColorFilter(theme.getColorFilter());
                    Drawable progressDrawable = a.getDrawable(R.styleable.VideoSeekBar_android_progressDrawable);
                    if (null != progressDrawable)
                        progressDrawable.mutate().setColorFilter(theme.getColorFilter());
                    else
                        progressDrawable = controller.createProgressDrawable(theme,
                                a.getDrawable(R.styleable.VideoSeekBar_progressBackgroundDrawable),
                                a.getDrawable(R.styleable.VideoSeekBar_progressProgressDrawable),
                                a.getDrawable(R.styleable.VideoSeekBar_progressSecondaryProgressDrawable));
                    controller.seekBar.setMinimumHeight(minHeight);
                    controller.seekBar.setBackgroundDrawable(background);
                    try
                    {
                        controller.seekBar.setThumb(thumb);
                    }
                    catch (NullPointerException e)
                    {
                        // ignored
                    }
                    // The thumb is stored even if setThumb threw, so later recolouring in the
                    // non-rebuild branch still reaches it.
                    controller.thumb = thumb;
                    controller.seekBar.setProgressDrawable(progressDrawable);
                    // The full seek bar rebuild has already applied tick marks below, so bit 0x100
                    // is cleared here to stop the check after the seek bar block from applying
                    // them a second time.
                    remainingFlags = flags & ~0x100;
                    controller.applyTickMarks(theme, true);
                    controller.getViewTreeObserver().addOnGlobalLayoutListener(controller);
                }
                else
                {
                    // When the style gives no single progress drawable, one is built from the
                    // three layer drawables. Otherwise the seek bar's current drawable is
                    // recoloured in place.
                    if (!a.hasValue(R.styleable.VideoSeekBar_android_progressDrawable))
                    {
                        Drawable progressDrawable = a.getDrawable(R.styleable.VideoSeekBar_progressBackgroundDrawable);
                        progressDrawable = controller.createProgressDrawable(theme, progressDrawable,
                                a.getDrawable(R.styleable.VideoSeekBar_progressProgressDrawable),
                                a.getDrawable(R.styleable.VideoSeekBar_progressSecondaryProgressDrawable));
                        controller.seekBar.setProgressDrawable(progressDrawable);
                    }
                    else
                    {
                        Drawable progressDrawable = controller.seekBar.getProgressDrawable();
                        if (null != progressDrawable)
                        {
                            progressDrawable = progressDrawable.mutate();
                            progressDrawable.setColorFilter(theme.getColorFilter());
                        }
                    }
                    if (null != controller.thumb)
                        controller.thumb.mutate().setColorFilter(theme.getColorFilter());
                }
            }
            finally
            {
                // The styled attributes are recycled even if theming throws.
                a.recycle();
            }
        }
        // Bit 0x100 is outside the 0x64 mask, so tick marks are still applied when only 0x100 is
        // set. If bit 4 was handled above, this is skipped.
        if ((remainingFlags & 0x100) != 0)
            controller.applyTickMarks(theme, false);
        controller.invalidate();

        // app bar
        Toolbar toolbar = this.toolbar;
        if (toolbar != null)
            ((ScreenToolbar)toolbar).applyTheme(theme, flags);

        getOrCreateSoundBar().applyTheme(theme, flags);
        findBrightnessBar().applyTheme(theme, flags);

        // shortcut list
        if (isListAllowed() && recyclerView != null && adapter != null)
        {
            // for each shortcut item
            for (int j = 0; j < adapter.getItemCount(); ++j)
            {
                // Holders that are null or of another type are skipped.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(j);
                if (holder instanceof PlaylistAdapter.ItemHolder)
                {
                    PlaylistAdapter.ItemHolder shortcut = (PlaylistAdapter.ItemHolder)holder;
                    shortcut.applyTheme(theme, flags);
                }
            }
        }
    }

    /**
     * Returns the title to display.
     * <p>
     * It uses the {@link Intent} title if present, or builds one from the current media.
     *
     * @param tmpSB The string buffer used to build the title.
     * @return The title to display.
     */
    public final String getDisplayTitle(StringBuilder tmpSB)
    {
        String title = getIntent().getStringExtra("title");
        // A non-null intent title is returned as is, and tmpSB is left unused.
        if (title != null)
            return title;

        return AppUtils.getDisplayName(player.uri, tmpSB);
    }

    /**
     * Sets the playback flags.
     *
     * @param mask the new flag bits.
     */
    public final void setPlaybackFlags(byte mask)
    {
        PlaybackEngine engine = player;
        // reopen when bits 0x06 change, otherwise refresh the video if requested
        if ((mask & 6) != (engine.decoder & 6)) {
            // The players close, keeping the media opened (state 1) and the position; the restart
            // below opens them with the new decoder, so a failure of it gets the decoder's failure
            // dialog (flags 0x10) and the fallback.
            engine.setDecoder(mask);
            engine.stop();
        }
        else if ((AppConfig.decoderOptions & 1) != 0 && engine.isPrepared() && engine.jointPlayer.hasVideoTrack())
            engine.restartVideo();
        // Every decoder tried is accumulated here, while decoder holds only the current mask.
        engine.triedDecoders |= mask;
        engine.decoder  = mask;
        if (player.isActive())
        {
            // 0x13 is the same value passed to restartPlayback below, kept as pending bits while
            // the player is active.
            flags |= 0x13;
            // postpone the operations
            player.holdUntil = SystemClock.uptimeMillis() + 5000L;
            refreshVisibleParts();
            updateMenuTitle();
        }
        else
            loadMedia(null, 19, mask, 0);
    }

    @Override
    public void onPlayerStateChanged(PlaybackEngine engine, int state)
    {
        // Both state callbacks go through handleStateChange with the same second argument.
        handleStateChange(state, true);
    }

    @Override
    public void onStateChanged(int state)
    {
        handleStateChange(state, true);
    }

    public static Uri normalizeUri(ActivityScreen screen, Uri uri)
    {
        // A null uri passes through unchanged.
        return uri != null ? UriUtils.normalize(uri) : uri;
    }

    /** Applies a changed preference. */
    @Override
    public void onSettingChanged(AnalyticsPrefs preferences, String key)
    {
        // Switching on a String throws NullPointerException when key is null, so key must be
        // non-null.
        switch (key)
        {
            case "media_buttons":
                updateMediaButtonReceiver();
                break;
            case "omxdecoder.alt":
            case "tv_mode":
                // These settings are not applied live. The playback state is saved before
                // finishing so the position is kept.
                returnResult(-1, "user");
                finish();
                break;
            case "http_user_agent.2":
                setupHttpHeaders();
                break;
            case "improve_ssa_rendering":
                updateSsaRendering();
                break;
            case "interface_auto_hide":
            {
                // Auto-hide takes effect only once prepared media with video is playing and the
                // preference is on.
                boolean autoHide = player.isPrepared() && player.hasVideo() && AppConfig.interfaceAutoHide;
                autoHideInterface = autoHide;
                playbackController.setAutoHide(autoHide);
                break;
            }
            case "status_show_always":
                statusShowAlways = preferences.prefs.getBoolean(key, false);
                updateStatusViews();
                updateStatusViews();
                break;
            case "status_bar_show_always":
                // The preference is honoured only when AppConfig allows showing the status bar.
                statusBarShowAlways = AppConfig.canShowStatusBar && preferences.prefs.getBoolean(key, false);
                updateSystemUi(false);
                break;
            case "screen_brightness":
                setScreenBrightness(AppConfig.screenBrightness());
                break;
            case "subtitle_border_thickness":
            {
                // The same thickness is used for both arguments. The default is 0.08.
                float thickness = preferences.prefs.getFloat(key, 0.08F);
                subView.setBorderThickness(thickness, thickness);
                break;
            }
            case "navi_show_move_buttons":
                setShowMoveButtons((HostActivity) null, preferences.prefs.getBoolean("navi_show_move_buttons", false));
                break;
            case "gestures":
                gestures = AppConfig.getGestures(false);
                updateGestures();
                break;
            case "screen_brightness_auto":
                setScreenBrightness(AppConfig.screenBrightness());
                break;
            case "sticky_audio":
                stickyAudio = preferences.prefs.getBoolean("sticky_audio", true);
                updateBackgroundPlayback(false);
                break;
            case "stereo_mode":
                stereoMode = AppContext.instance.prefs.getInt("stereo_mode", 0);
                updateStereoMode();
                break;
            case "subtitle_fit_overlay_to_video":
                fitOverlayToVideo = preferences.prefs.getBoolean("subtitle_fit_overlay_to_video", true);
                if (subtitleOverlay != null)
                    syncSubtitleLayout();
                break;
            case "correct_hw_aspect_ratio":
            {
                PlaybackEngine engine = player;
                JointPlayer jointPlayer = engine.jointPlayer;
                if (jointPlayer != null)
                    engine.updateVideoSize(jointPlayer.videoWidth(), engine.jointPlayer.videoHeight());
                break;
            }
            case "subtitle_text_size.2":
                // An active text size override wins over the preference.
                if (!hasSubtitleTextSizeOverride())
                    subView.setTextSize(preferences.prefs.getFloat("subtitle_text_size.2", 20.0F));
                break;
            case "subtitle_typeface_name":
            case "subtitle_typeface_style":
                applyTypefaceToShortcuts();
                break;
            case "subtitle_scale":
                setSubtitleScale(AppConfig.subtitleScale);
                break;
            case "ssa_font_ignore":
                player.setIgnoredFonts(preferences.prefs.getBoolean(key, false) ? AppConfig.getIgnoredSsaFonts() : null, true);
                break;
            case "show_left_time":
            {
                boolean show = preferences.prefs.getBoolean("show_left_time", false);
                // The left-time display changes only when the value actually differs.
                if (show != showLeftTime)
                    setShowLeftTime(show);
                break;
            }
            case "subtitle_text_color":
                subView.setTextColor(AppConfig.subtitleTextColor);
                break;
            case "subtitle_text_background_color_enabled":
            {
                SubView view = subView;
                if (view != null)
                {
                    boolean enabled = AppConfig.subtitleTextBackgroundEnabled;
                    // When the text background is disabled, the colour is set to 0.
                    int color = enabled ? AppConfig.subtitleTextBackgroundColor : 0;
                    view.setTextBackgroundEnabled(enabled);
                    view.setTextBackgroundColor(color);
                }
                PlaybackEngine engine = player;
                if (engine != null)
                {
                    boolean enabled = AppConfig.subtitleTextBackgroundEnabled;
                    engine.setSubtitleTextBackground(enabled, enabled ? AppConfig.subtitleTextBackgroundColor : 0);
                }
                break;
            }
            case "subtitle_text_background_color":
            {
                SubView view = subView;
                if (view != null)
                    view.setTextBackgroundColor(AppConfig.subtitleTextBackgroundEnabled ? AppConfig.subtitleTextBackgroundColor : 0);
                PlaybackEngine engine = player;
                if (engine != null)
                {
                    SubStationAlphaMedia media = engine.getSsaMedia(1, null);
                    if (media != null)
                    {
                        if (AppConfig.subtitleTextBackgroundEnabled)
                        {
                            media.overrideBackColor(AppConfig.subtitleTextBackgroundColor);
                            // Breaks out so that restoreBackColor runs only when the override is
                            // disabled.
                            break;
                        }
                        media.restoreBackColor();
                    }
                }
                break;
            }
            case "subtitle_border_color":
                subView.setBorderColor(AppConfig.subtitleBorderColor);
                break;
            case "subtitle_bkcolor_enabled":
            case "subtitle_bkcolor":
                if (AppConfig.subtitleBackgroundEnabled)
                {
                    subView.setBackgroundColor(AppConfig.subtitleBackgroundColor);
                    break;
                }
                subView.setBackgroundDrawable(null);
                break;
            case "battery_clock_in_title_bar":
                // Nothing is updated until the battery menu item exists, including the
                // batteryClockInTitleBar field.
                if (batteryMenuItem != null)
                {
                    boolean visible = batteryClockInTitleBar = AppConfig.isBatteryClockInTitleBar();
                    MenuItem item = batteryMenuItem;
                    if (item != null)
                        item.setVisible(visible);
                    updateStatusViews();
                    updateTitle(Config.stringBuilder);
                }
                break;
            case "osd_text_color":
                setOverlayTextColor(preferences.prefs.getInt("osd_text_color", -3355444));
                break;
            case "osd_back_color":
                setBackgroundColor(preferences.prefs.getInt("osd_back_color", -2013265920));
                break;
            case "subtitle_border_enabled":
                subView.setBorderEnabled(AppConfig.isSubtitleBorderEnabled());
                break;
            case "drag_seek_speed":
                // The preference is scaled by 100000. The default of 10 gives 1,000,000.
                seekSpeed = preferences.prefs.getFloat(key, 10.0F) * 100000.0F;
                break;
            case "osd_background":
                osdBackground = preferences.prefs.getBoolean(key, false);
                updateLayoutRules();
                break;
            case "subtitle_shadow_enabled":
                subView.setShadowEnabled(AppConfig.isSubtitleShadowEnabled());
                break;
            case "pause_if_obscured":
                pauseIfObscured = preferences.prefs.getBoolean(key, false);
                break;
            case "subtitle_alignment":
                // 0x50 is Gravity.BOTTOM, so subtitles always stay bottom-anchored while the
                // preference picks the horizontal alignment.
                subView.setGravity(AppConfig.subtitleAlignment | 0x50);
                break;
            case "subtitle_fadeout":
            {
                boolean fadeOut = preferences.prefs.getBoolean(key, false);
                subView.setEnableFadeOut(fadeOut);
                SubtitleOverlay overlay = subtitleOverlay;
                if (overlay != null)
                    overlay.setEnableFadeOut(fadeOut);
                break;
            }
            case "show_prev_next":
                setShowPrevNext(null, preferences.prefs.getBoolean(key, true));
                break;
            case "volume_boost":
            {
                PlaybackEngine engine = player;
                if (engine.jointPlayer != null)
                    engine.applyVolumeBoost();
                break;
            }
            case "sync_system_volume":
            {
                PlaybackEngine engine = player;
                if (engine.jointPlayer != null)
                    engine.syncSystemVolume();
                break;
            }
            case "button_backlight_off":
                buttonBacklightOff = AppConfig.isButtonBacklightOff();
                break;
            case "italic_tag":
            {
                SubView view = subView;
                view.italicTag = AppConfig.getItalicTag();
                view.refresh();
                break;
            }
            case "fullscreen":
                setFullscreenMode(AppConfig.getFullscreenMode());
                break;
            case "screen_orientation":
                // The intent's own orientation extra is dropped so the new preference takes
                // effect.
                getIntent().removeExtra("orientation");
                applyOrientation(AppConfig.screenOrientation);
                updateScreenRotationItem();
                break;
            case "screen_rotation_button":
                updateScreenRotationItem();
                break;
            case "playback_touch_action":
                updateTouchAction();
                break;
            case "keep_screen_on":
                updateKeepScreenOn();
                break;
            case "display_seeking_position":
                displaySeekPosition = preferences.prefs.getBoolean("display_seeking_position", true);
                break;
            case "video_zoom_delay":
                zoomDelay = AppConfig.getVideoZoomDelay();
                break;
            case "sticky_video":
                stickyVideo = AppConfig.getStickyVideo();
                updateBackgroundPlayback(false);
                applyStickyVideo();
                break;
            case "video_zoom":
                this.zoomDialogAdapter.setZoomMode(preferences.prefs.getInt("video_zoom", 1));
                break;
            case "osd_bottom":
                this.osdBottom = preferences.prefs.getBoolean(key, false);
                updateLayoutRules();
                break;
            case "quick_zoom":
            {
                ZoomDialogAdapter zoom = this.zoomDialogAdapter;
                ZoomButton button = zoom.zoomButton;
                if (button != null)
                    button.getDrawable().setLevel(zoom.resolveZoomMode(zoom.zoomMode));
                break;
            }
            case "subtitle_bottom_padding.2":
            {
                int padding = AppConfig.subtitleBottomPadding;
                // The padding is scaled by display density. For example, 10 at density 2.0 gives
                // 20.
                subView.setSubtitlePadding(padding * Dimens.density);
                break;
            }
            case "default_playback_speed":
            {
                // The speed is stored as a percentage. For example, 125 gives 1.25.
                double speed = AppContext.instance.prefs.getInt("default_playback_speed", 100);
                setPlaybackSpeed(speed / 100.0);
                break;
            }
            case "shortcuts_enabled":
            {
                if (AppConfig.shortcutsEnabled)
                {
                    // The shortcut list is created on demand and reloaded only if it has no items
                    // yet.
                    initShortcutList();
                    List<PlaylistItem> items = shortcuts;
                    if (items == null || items.size() == 0)
                        reloadShortcuts();
                }
                ViewGroup group = recyclerView;
                if (group != null)
                    group.setVisibility(AppConfig.shortcutsEnabled ? View.VISIBLE : View.INVISIBLE);
                break;
            }
            case "shortcuts_flag.2":
                reloadShortcuts();
                break;
            case "audio_effects":
            {
                boolean enabled = AppConfig.audioEffectsEnabled;
                PlaylistItem item = this.audioEffectsItem;
                if (item != null)
                    updatePlaylistItem(item, enabled, false);
                break;
            }
            case "use_custom_popwindow":
                // Maps the boolean to popupWindowMode: 2 for the custom popup window, 1 otherwise.
                popupWindowMode = AppContext.instance.prefs.getBoolean("use_custom_popwindow", true) ? 2 : 1;
                break;
            default:
                break;
        }
    }

    /** Formats a playback speed such as "1.25X"; whole numbers get no fraction digits. */
    public final String formatPlaybackSpeed(double speed)
    {
        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
        // Fractional speeds show at least two decimals, using the default locale's separator. For
        // example, 1.0 gives "1X", 1.5 gives "1.50X" and, in a German locale, 1.25 gives "1,25X".
        format.setMinimumFractionDigits(isWholeNumber(speed) ? 0 : 2);
        return format.format(speed) + "X";
    }
    public boolean extraFlag;
    public int offsetX;
    public int offsetY;
    public CodecErrorDialog codecDialog;
    public boolean codecPromptShown;
    public int savedValue;
    public boolean uiShown;
    public SleepTimer sleepTimer;
    public int stateCounter = 0;

    public final void applyLaunchIntent(Intent intent, Uri uri, Bundle savedState)
    {
        if (!canStart())
            return;

        // Flags start at 32. They become 37 (32|4|1) when a saved URI exists and 48 (32|16) when a
        // decode mode is requested. Because 37 already holds bit 4, the later "position" check
        // changes nothing in that case.
        int flags = 32;
        boolean playing = true;
        Uri[] uris = null;
        Uri savedUri;
        byte decodeMode;
        int playbackFlags;

        // When restoring, the intent's decode_mode is ignored and both decode mode and playback
        // flags are zero.
        if (savedState != null) {
            savedUri = savedState.getParcelable("uri");
            if (savedUri != null) {
                flags = 37;
            }
            playing = savedState.getBoolean("playing", true);
            decodeMode = 0;
            playbackFlags = 0;
        } else {
            decodeMode = intent.getByteExtra("decode_mode", (byte)0);
            if (decodeMode != 0) {
                flags = 48;
                playbackFlags = 0;
            } else {
                playbackFlags = 128;
            }
            savedUri = null;
        }
        Parcelable[] uriList = intent.getParcelableArrayExtra("video_list");
        if (uriList != null && uriList.length > 0) {
            uris = new Uri[uriList.length];
            System.arraycopy(uriList, 0, uris, 0, uriList.length);
        } else {
            String listPath = intent.getStringExtra("video_list.playlist.autogen");
            if (listPath != null) {
                File file = new File(listPath);
                List<Uri> list = null;
                // Reads an auto-generated M3U playlist; anything else yields no list.
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(file));
                    try {
                        String header = reader.readLine();
                        // The header must be exactly "#EXTM3U" and the next line must carry the
                        // option prefix. Otherwise the list stays null and uris keeps whatever it
                        // was.
                        if (header != null && "#EXTM3U".equals(header)) {
                            String options = reader.readLine();
                            if (options != null && options.startsWith("#EXTMXOPT:autogen=true,expand=true,count=")) {
                                try {
                                    // The offset 41 is the length of the
                                    // "#EXTMXOPT:autogen=true,expand=true,count=" prefix, so only
                                    // the number after it is parsed.
                                    int count = Integer.parseInt(options.substring(41));
                                    // Each entry takes at least one byte, so a count larger than
                                    // the file size can't be right. It is not used to presize the
                                    // list, and neither is a negative or unparsable count; those
                                    // fall back to a LinkedList.
                                    if (count >= 0 && count <= file.length()) {
                                        list = new ArrayList<>(count);
                                    } else {
                                        list = new LinkedList<>();
                                    }
                                } catch (NumberFormatException ex) {
                                    list = new LinkedList<>();
                                }
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    list.add(Uri.parse(line));
                                }
                            }
                        }
                    } finally {
                        reader.close();
                    }
                } catch (IOException ex) {
                    Log.e("MX.Playlist/Autogen", "Can't read from " + file, ex);
                    list = null;
                }
                // A valid header with no entries gives an empty array, not null.
                if (list != null)
                    uris = list.toArray(new Uri[0]);
            }
        }
        // A saved URI overrides the one passed in, so a restore reopens the item that was current.
        if (savedUri != null)
            uri = savedUri;

        PlaybackEngine engine = player;
        boolean explicit = intent.getBooleanExtra("video_list_is_explicit", false);
        (engine.playlist = Playlist.build(engine.playlist, uri, uris, engine.playlistConfig())).owner = engine;
        engine.explicitList = explicit;
        if (intent.hasExtra("position")) {
            flags |= 4;
        }
        playUris = uris;
        currentUri = uri;
        if (CastUtils.isAvailable()) {
            startCast(playUris, currentUri);
        }

        loadMedia(uri, flags, decodeMode, playbackFlags);

        if (playing)
            player.start();
        // Sticky and rotation state are restored only after opening and starting.
        if (savedState != null)
            restoreState(savedState);
    }

    public final void restoreState(Bundle savedState)
    {
        stickyRequested = savedState.getBoolean("sticky_requested", false);
        stickyAutoReset = savedState.getBoolean("sticky_auto_reset", true);
        applySticky(false);
        if (savedState.getBoolean("rotation_locked")) {
            lockRotation(true, savedState.getInt("locked_orientation"));
        }
    }

    /**
     * Two missing extras count as equal. A present extra holding 0 differs from a missing one
     * because hasExtra is compared first. Only byte extras are compared.
     */
    public final boolean sameExtra(Intent first, Intent second, String key)
    {
        return (first.hasExtra(key) == second.hasExtra(key)) &&
               (first.getByteExtra(key, (byte)0) == second.getByteExtra(key, (byte)0));
    }

    /** Hears the engine announce a subtitle it added (an embedded track, or one fetched later). */
    public final PlaybackEngine.Observer engineObserver = new PlaybackEngine.Observer() {
        @Override
        public void onAudioSessionId(int audioSessionId) {
            // The player makes the session's effects (AudioEffects); the equalizer reads them when it opens.
        }

        @Override
        public void onSubtitleAdded(Subtitle subtitle) {
            ActivityScreen.this.onSubtitleAdded(subtitle);
        }
    };

    public final void attachPlayer(PlaybackEngine engine)
    {
        if (player != null && player != engine) {
            player.listeners.remove(engineObserver);
        }
        player = engine;
        engine.client = this;
        if (!engine.listeners.contains(engineObserver)) {
            engine.listeners.add(engineObserver);
        }
        playbackController.setPlayer(engine);
        SubView view = subView;
        view.player = player;
        view.listener = this;
        // Padding is scaled by density.
        view.setSubtitlePadding(AppConfig.subtitlePadding * Dimens.density);
    }

    /**
     * Returns true only when a session taken from the running service keeps playing here. It
     * returns false when there is no service, no session, or the intent asks for a different URI
     * or decode mode.
     */
    public final boolean reattachService(Intent intent, Bundle savedState)
    {
        PlayService server = PlayService.instance;
        boolean reuse = false;
        if (server != null) {
            PlayService.Session session = server.takeSession(this);
            if (session != null) {
                subtitleInfo = null;
                isInitialized = false;
                PlaybackEngine sessionPlayer = session.player;
                PlaybackEngine current = player;
                // A different session player replaces the current one, which is released first.
                // When it is the same object, only the client is rebound.
                if (sessionPlayer != current) {
                    if (current != null)
                        current.release();
                    attachPlayer(session.player);
                } else {
                    current.client = this;
                }
                if (intent != null) {
                    if ("com.torvonex.videoplayer.service.PlayService".equals(intent.getStringExtra("launcher"))) {
                        // The marker is removed so that handling this intent again is not treated
                        // as a launch from the service.
                        intent.removeExtra("launcher");
                        reuse = true;
                    } else if (savedState == null && (intent.getData() == null || !intent.getData().equals(player.uri)
                            || !sameExtra(intent, session.intent, "decode_mode"))) {
                        reuse = false;
                    } else {
                        reuse = true;
                    }
                } else {
                    reuse = true;
                }
                if (reuse) {
                    Bundle state = session.savedState;
                    if (state != null)
                        restoreState(state);
                    applyRotationLock();
                    if (player.state == PlaybackEngine.STATE_OPENED)
                        loadMedia(null, 1, (byte)0, 0);
                    else
                        reapplyPlayerState();
                } else {
                    stickyRequested = false;
                    applySticky(false);
                    player.reset(0);
                    AppUtils.deletePlaylist(session.intent);
                }
            }
        }
        return reuse;
    }

    @Override
    public final void onServiceConnected(PlayService server, PlaybackEngine engine, Bundle extra)
    {
        // Only the engine this screen already holds is adopted. Any other engine is released, not
        // attached.
        if (engine != player) {
            Log.e("MX.Screen", "Unknown player is received from the play service. given=" + engine + " existing=" + player);
            engine.release();
        } else if (isFinishing()) {
            player.release();
            AppUtils.deletePlaylist(getIntent());
        } else {
            // A screen that is not resumed must not render, so playback is suspended and the
            // display cleared.
            if (!resumed) {
                player.suspend();
                player.clearDisplay();
            }
            player.client = this;
            applyRotationLock();
            PlaybackEngine current = player;
            byte allowedDecoders;
            // allowedDecoders is a bit mask, 7 or 3. A session decode mode is kept only if it
            // shares a bit with it. For example, mode 4 with mask 3 gives 4&3=0, so a decoder is
            // chosen again.
            if (AppConfig.allowAllDecoders()) {
                allowedDecoders = (byte)7;
            } else {
                allowedDecoders = 3;
            }
            SessionHandle session = current.session;
            byte decodeMode;
            if (session != null) {
                decodeMode = session.decodeMode;
                if ((allowedDecoders & decodeMode) == 0) {
                    decodeMode = PlaybackEngine.chooseDecoder(current.uri, current.file != null, allowedDecoders);
                }
            } else {
                decodeMode = PlaybackEngine.chooseDecoder(current.uri, current.file != null, allowedDecoders);
            }
            // setDecodeMode runs only on an actual change.
            if (player.decoder != decodeMode)
                setPlaybackFlags(decodeMode);
        }
    }

    @Override
    public final void onDialogRegistered(DialogManager manager, DialogInterface dialog)
    {
        // Passive dialogs never pause playback, and neither does a busy player.
        if (!isPlayerBusy() && !(dialog instanceof PassiveDialog)) {
            Log.v("MX.Screen", "Pause playback temporarily as dialog(s) registered.");
            player.pause(7);
        }
    }

    @Override
    public void populateSession(Uri uri, SessionHandle sh, List<Subtitle> subtitles)
    {
        sh.subtitleSync = subView.getSync();
        sh.subtitleSpeed = subView.getSpeed();
        // With autoHideFlag set, zoom and offsets are saved as 0. Otherwise they are narrowed to
        // short.
        if (autoHideFlag) {
            sh.zoomY = 0;
            sh.zoomX = 0;
            sh.offsetY = 0;
            sh.offsetX = 0;
        } else {
            ZoomDialogAdapter zoom = zoomDialogAdapter;
            sh.zoomX = (short)zoom.fixedWidth;
            sh.zoomY = (short)zoom.fixedHeight;
            sh.offsetX = (short)offsetX;
            sh.offsetY = (short)offsetY;
        }

        // For an external player the caller's list is left untouched. Otherwise it is refilled in
        // the same order as sh.subtitles. With no subtitles, sh.subtitles keeps its prior value.
        if (!player.isExternal()) {
            subtitles.clear();
            int count = subView.getSubtitleCount();
            if (count > 0) {
                sh.subtitles = new SessionHandle.SubtitleEntry[count];
                for (int i = 0; i < count; ++i) {
                    Subtitle sub = subView.getSubtitle(i);
                    String subPath = sub instanceof FileSubtitle ? ((FileSubtitle)sub).path : null;
                    sh.subtitles[i] = new SessionHandle.SubtitleEntry(sub.uri(), subPath, sub.name(), subView.isSubtitleEnabled(i));
                    subtitles.add(sub);
                }
            }
        }
    }

    public static void showUnsupportedCodec(Context context, String group, String codec)
    {
        // Codecs that may be handled by a custom codec package.
        boolean needsCustomCodec;
        // The last character narrows the match before the string compare. The accepted names are
        // ac3, eac3, dca, ac3_fixed, mlp and dts. Names shorter than 3 characters never match.
        if (codec != null) {
            int length = codec.length();
            if (length >= 3) {
                char last = codec.charAt(length - 1);
                if (last != '3') {
                    if (last == 'a') {
                        needsCustomCodec = "dca".equals(codec);
                    } else if (last == 'd') {
                        needsCustomCodec = "ac3_fixed".equals(codec);
                    } else if (last == 'p') {
                        needsCustomCodec = "mlp".equals(codec);
                    } else if (last == 's') {
                        needsCustomCodec = "dts".equals(codec);
                    } else {
                        needsCustomCodec = false;
                    }
                } else if ("ac3".equals(codec) || "eac3".equals(codec)) {
                    needsCustomCodec = true;
                } else {
                    needsCustomCodec = false;
                }
            } else {
                needsCustomCodec = false;
            }
        } else {
            needsCustomCodec = false;
        }
        String codecCap = codec != null ? codec.toUpperCase(Locale.US) : "Unknown";
        if (needsCustomCodec) {
            // At level 2 or above, an ActivityScreen shows the dialog only once. While a dialog
            // exists nothing else is shown. After the first prompt it falls back to the toast.
            int level = L.app.prefs.getInt("custom_codec_i.2", 0);
            if (context instanceof ActivityScreen && level >= 2) {
                ActivityScreen activityScreen = (ActivityScreen)context;
                if (activityScreen.codecDialog != null)
                    return;
                if (!activityScreen.codecPromptShown) {
                    activityScreen.codecPromptShown = true;
                    activityScreen.new CodecErrorDialog(group, codecCap);
                    return;
                }
            }
            // The shared builder is cleared because it keeps earlier contents.
            L.sb.setLength(0);
            L.sb.append(StringFormatter.getString(StringResources.unsupported_codec, group, codecCap));
            // Level 1 or above adds the custom codec hint to the toast.
            if (level >= 1)
                L.sb.append('\n').append(context.getString(StringResources.try_custom_codec));
            AppUtils.showToast(context, L.sb.toString(), false);
        } else {
            AppUtils.showToast(context, StringFormatter.getString(StringResources.unsupported_codec, group, codecCap), false);
        }
    }

    public static void checkDecoderSupport(Context context, JointPlayer player)
    {
        FFPlayer ffp = player.getFFPlayer();
        if (ffp != null && ffp.hasVideoStream()) {
            // Video is checked only when FFPlayer decodes it without the OMX decoder. Reporting
            // video stops any audio check.
            if (player.videoPlayer instanceof FFPlayer && !ffp.isOMXVideoDecoderUsed()) {
                int videoIndex = ffp.getVideoStreamIndex();
                if (videoIndex >= 0 && !ffp.isDecoderSupported(videoIndex)) {
                    showUnsupportedCodec(context, context.getString(StringResources.detail_group_video).toLowerCase(Locale.getDefault()),
                            ffp.getCodecName(videoIndex));
                    return;
                }
            }
            Player audioPlayer = player.getAudioPlayer();
            // A separate prepared FFPlayer for audio is checked by its own stream index.
            if (audioPlayer instanceof FFPlayer) {
                if (audioPlayer.isPrepared()) {
                    FFPlayer ffa = (FFPlayer)audioPlayer;
                    if (!ffa.isOMXAudioDecoderUsed()) {
                        int audioIndex = ffa.audioStreamIndex;
                        if (audioIndex >= 0 && !ffa.isDecoderSupported(audioIndex))
                            showUnsupportedCodec(context, context.getString(StringResources.audio).toLowerCase(Locale.getDefault()), ffa.getCodecName(audioIndex));
                    }
                }
            } else if (AppConfig.warnUnsupportedAudio && audioPlayer.getAudioStream() < 0 && ffp.getSelectedAudioStream() < 0) {
                int[] streamTypes = ffp.getStreamTypes();
                int index = 0;
                for (int type : streamTypes) {
                    if (type == 1 && !ffp.isDecoderSupported(index)) {
                        showUnsupportedCodec(context, context.getString(StringResources.audio).toLowerCase(Locale.getDefault()), ffp.getCodecName(index));
                        return;
                    }
                    index++;
                }
            }
        }
    }

    @Override
    public final void onCodecReported(JointPlayer player, int streamIndex)
    {
        // Only indexes from 0 to 9999 are logged. The decoder checks below run for any index.
        if (streamIndex >= 0 && streamIndex < 10000) {
            FFPlayer ffp = this.player.getFFPlayer();
            if (ffp != null) {
                String des = describeStream(ffp, streamIndex);
                if (des != null) {
                    logEvent(L.isCustomCodec() ? "ACodec_custom" : "ACodec", "codec", des);
                }
            }
        }
        AppUtils.checkAudioCodec(player);
        checkDecoderSupport(this, player);
    }

    public final void logEvent(String type, String label, String value)
    {
        EventMessage msg = new EventMessage(type, AnalyticsConstants.DEFAULT);
        // The parameter is added only when both label and value are non-empty.
        if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(value))
            msg.params.put(label, value);
        Analytics.track(msg);
    }

    public static int resolveDisplayMode(Context context, boolean inMultiWindowMode, Display display)
    {
        // Multi-window always gives 0. Only a display flag of exactly 8 gives 2.
        if (inMultiWindowMode)
            return 0;

        if (Dimens.getDisplayFlags(context, display) == 8)
            return 2;
        return 0;
    }
	public SubtitleService subtitleService;
	public LockTargetController lockTarget;
	public int screenMode;
	public ZoomDialogAdapter zoomDialogAdapter;
	public PlaylistAdapter primaryAdapter;
	public int targetPosition;
	public OpenRequest searchRequest;
	public PlaylistAdapter secondaryAdapter;
	public PlaylistAdapter tertiaryAdapter;
	public TextView messageView;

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
	public boolean handleOptionsItem(MenuItem item) {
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
			showAudioTrackChooser();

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
			manager.onDialogAdded(chooser);
			chooser.show();
			chooser.setOwnerActivity(this);

		} else if (itemId == ViewIds.stereo || itemId == ViewIds.reverse_stereo
		           || itemId == ViewIds.auto_reverse_stereo || itemId == ViewIds.mono) {
			// Mapping: reverse 2, auto reverse 99, mono 1, plain stereo 0.
			AppContext.prefs.edit()
			    .putInt("stereo_mode",
			            itemId == ViewIds.reverse_stereo ? 2 :
			            itemId == ViewIds.auto_reverse_stereo
			            ? 99
			            : itemId == ViewIds.mono ? 1 : 0)
			    .apply();

		} else if (itemId == ViewIds.av_sync) {
			// Stores the inverse of the current flag; AppConfig.avSync is not assigned here.
			AppContext.prefs.edit().putBoolean("av_sync", !AppConfig.avSync).apply();

		} else if (itemId == ViewIds.fix_broken_audio) {
			AppContext.prefs.edit().putBoolean("fix_broken_audio", !AppConfig.fixBrokenAudio).apply();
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
			return super.handleOptionsItem(item);

		} else if (itemId == ViewIds.caption) {
			showSubtitleTrackChooser();

		} else if (itemId == ViewIds.open_subtitle) {
			new SubtitleOpener(this, dialogManager, player.uri,
			            subView.getSubtitleCount() > 0, this);

		} else if (itemId == ViewIds.open_url) {
			new UriPickListener();

		} else if (itemId == ViewIds.shuffle) {
			AppContext.prefs.edit().putBoolean("shuffle", !AppConfig.shuffle).apply();
			updateShuffleItem();
		} else if (itemId == ViewIds.loop_all) {
			// Both loop items share the "loop.2" key, so choosing one replaces the other. Choosing
			// the active one again resets it to 0.
			AppContext.prefs.edit()
			    .putInt("loop.2", AppConfig.loopMode != 9 ? 9 : 0)
			    .apply();
			applyRepeatMode();

		} else if (itemId == ViewIds.loop_one) {
			AppContext.prefs.edit()
			    .putInt("loop.2", AppConfig.loopMode != 1 ? 1 : 0)
			    .apply();
			applyRepeatMode();

		} else if (itemId == ViewIds.sticky) {
			// The two flags are always left opposite each other. The sticky state turns off only
			// when it is currently on.
			if (stickyRequested && !stickyAutoReset) {
				stickyRequested = false;
				stickyAutoReset = true;
			} else {
				stickyRequested = true;
				stickyAutoReset = false;
			}
			applySticky(false);

		} else if (itemId == ViewIds.zoom) {
			zoomDialogAdapter.showZoomDialog();

		} else if (itemId == ViewIds.aspect_ratio) {
			// The dialog opens only when no other managed dialog is open and the media is
			// prepared.
			if (!isFinishing() && dialogManager.getShownDialogCount() <= 0 && player.isPrepared())
				new AspectRatioDialog(this, this.zoomDialogAdapter);

		} else if (itemId == ViewIds.rotation) {
			setAutoRotateLock(item.isChecked());
			updateScreenRotationItem();

		} else if (itemId == ViewIds.shortcuts) {
			// The ^= flips AppConfig.shortcutsEnabled in place and stores the new value. The other
			// toggles here store the inverse without touching the AppConfig field.
			AppContext.prefs.edit().putBoolean("shortcuts_enabled", AppConfig.shortcutsEnabled ^= true).apply();

		} else if (itemId == ViewIds.video) {
			boolean wasVideo = isVideoIntent();
			// The "video" extra is removed so the intent no longer overrides the stored
			// preference.
			getIntent().removeExtra("video");
			AppContext.prefs.edit().putBoolean("video", !wasVideo).apply();
			if (wasVideo != getIntent().getBooleanExtra("video", !wasVideo)) {
				if (isVideoIntent()) {
					// Switching to video attaches the existing surface. Switching away detaches
					// the display, except in decoder modes 1 and 4, where the surface is recreated
					// instead.
					if (surfaceHolder != null && player.canAttachDisplay()) {
						try {
							player.setDisplay(surfaceHolder, surfaceMode(), 0);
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
			AppContext.prefs.edit().putBoolean("use_speedup_tricks", !AppConfig.useSpeedupTricks).apply();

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
						showDialog(new ConfirmDialog(this,
								player.uri, new BasicMediaInfo(mi), player.jointPlayer, this, session, type, -1),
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
				if ((request = currentRequest()) != null) {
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
					panel.layout = (ViewGroup) panel.inflater.inflate(R.layout.subtitle_panel, panel.parent, false);
					panel.bar = (SubtitlePanel.Bar) panel.layout.findViewById(ViewIds.bar);
					panel.loadButton = (ImageButton) panel.layout.findViewById(ViewIds.loadSubtitle);
					panel.subtitleContainer = (ViewGroup) panel.layout.findViewById(ViewIds.subtitleContainer);
					ImageButton closeButton = (ImageButton) panel.layout.findViewById(android.R.id.closeButton);
					panel.closeButton = closeButton;
					closeButton.setOnClickListener(panel);
					TypedArray array = panel.subView.getContext()
							.obtainStyledAttributes(new int[]{R.attr.colorControlNormal});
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
			showOptionsDialog(1);

		else if (itemId == ViewIds.tune_display)
			showOptionsDialog(0);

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
					if (player.file == null) {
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
					if (player.file == null) {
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
			return super.handleOptionsItem(item);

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
			// At the end of a media (finish the last media) the next one is not opened.
			handler.removeMessages(MSG_CLOSE_ON_COMPLETION);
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
	public boolean seekByDelta(int delta, int flag) {
		if (!player.isPrepared()) return false;

		if ((flag & 2) != 0 && !isControllerVisible())
			playbackController.moveFocus(1, 0, false);
		playbackController.extendTimeout();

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
					if (player.state != PlaybackEngine.STATE_COMPLETED) {
						result.putExtra("position", player.getCurrentPosition());
						result.putExtra("duration", player.duration);
					}
					result.putExtra("decode_mode", player.decoder);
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

	public final void dispatchKeyEvent2(KeyEvent event) {
		onKeyEvent(event.getAction(), event.getKeyCode(), event);
	}
  public int lastHeight;
  public View statusView;
  public int lastDimension;
  public int controlsHidden;
  public boolean usesStatusBarHeight;
  public ViewGroup controlsContainer;
  public int topMargin;
  public int lastRequestedOrientation=Integer.MIN_VALUE;
  public final int[] location=new int[2];

  @SuppressLint("NewApi") public final boolean onKeyEvent(int action, int keyCode, KeyEvent evt){
        L.sb.setLength(0);
        L.sb.append("Key pressed - action:").append(action).append(" code:").append(keyCode);
        if (evt != null)
            L.sb.append(" repeat:").append(evt.getRepeatCount()).append(" meta:").append(evt.getMetaState());
        Log.v("MX.Screen", L.sb.toString());
        if (action == KeyEvent.ACTION_DOWN) {
            lastKeyCode = keyCode;
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (this.handleVolumeKey(keyCode))
                        return true;
                    break;

                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (evt != null && evt.isCtrlPressed())
                    {
                        // Ctrl + up/down changes the playback speed.
                        JointPlayer localJointPlayer = this.player.jointPlayer;
                        if (localJointPlayer != null && (localJointPlayer.getMediaFlags() & 8) != 0)
                        {
                            // Each press steps the rate by 0.05, for example 1.00 to 1.05, and
                            // then clamps it. Bit 8 of the media flags must be set for this.
                            double d = RateUtils.clampRate(localJointPlayer.getPlaybackRate() + (keyCode == KeyEvent.KEYCODE_DPAD_UP ? 0.05D : -0.05D));
                            // An unchanged rate, such as one already at the clamp limit, shows
                            // nothing, but the key is still consumed.
                            if (this.player.getSpeed() != d)
                            {
                                setPlaybackSpeed(d);
                                scheduleHide(500);
                            }
                        }
                        return true;
                    }
                    if (evt != null && evt.isShiftPressed())
                    {
                        ScreenVerticalBar localScreenVerticalBar2;
                        if ((AppConfig.brightnessKeyMode == 1) && AppConfig.isBrightnessEnabled())
                            localScreenVerticalBar2 = this.findBrightnessBar();
                        else
                            localScreenVerticalBar2 = this.obtainSoundBar();
                        if (localScreenVerticalBar2 != null)
                        {
                            localScreenVerticalBar2.show();
                            localScreenVerticalBar2.adjustLevel(keyCode == KeyEvent.KEYCODE_DPAD_UP ? 1 : -1);
                            AppConfig.lastBarLevel = -1;
                            this.updatePlaylistItem(currentShortcut, false, false);
                        }
                        // This breaks instead of returning, so the key goes on to the media-button
                        // check below.
                        break;
                    }
                    if (!this.hasOpenOverlay())
                    {
                        // An intent extra of 1 makes up and down step through the playlist instead
                        // of adjusting a bar.
                        if (this.getIntent().getIntExtra("keys.dpad_up_down", 0) == 1)
                        {
                            if ((keyCode == KeyEvent.KEYCODE_DPAD_UP ? this.player.previous() : this.player.next()) != null)
                            {
                                this.showMessage((CharSequence) this.getDisplayTitle(L.sb));
                                this.scheduleHide(500);
                            }
                        }
                        else
                        {
                            ScreenVerticalBar localScreenVerticalBar1;
                            if ((AppConfig.brightnessKeyMode == 2) && AppConfig.isBrightnessEnabled())
                                localScreenVerticalBar1 = this.findBrightnessBar();
                            else
                                localScreenVerticalBar1 = this.obtainSoundBar();
                            if (localScreenVerticalBar1 != null)
                            {
                                localScreenVerticalBar1.show();
                                localScreenVerticalBar1.adjustLevel(keyCode == KeyEvent.KEYCODE_DPAD_UP ? 1 : -1);
                                if (this.isListAllowed())
                                {
                                    AppConfig.lastBarLevel = -1;
                                    this.updatePlaylistItem(currentShortcut, false, false);
                                }
                            }
                        }
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT :
                case KeyEvent.KEYCODE_DPAD_RIGHT :
                    // With an overlay open, left and right reach the overlay unless the seek bar
                    // holds focus.
                    if (this.hasOpenOverlay() && !this.seekBar.hasFocus())
                        break;
                    this.getKeyAction(keyCode).onKeyDown(evt);
                    return true;

                default :
                {
                    KeySeekAction keyAction = this.getKeyAction(keyCode);
                    if (keyAction != null)
                    {
                        keyAction.onKeyDown(evt);
                        return true;
                    }
                    break;
                }
            }
        }
        else if (action == KeyEvent.ACTION_UP && (evt == null || evt.getRepeatCount() == 0))
        {
            // A key released without a matching press is handled as pressed first.
            if (lastKeyCode != keyCode)
                onKeyEvent(KeyEvent.ACTION_DOWN, keyCode, null);
            // This is reset before dispatch, so the next press is recorded afresh.
            lastKeyCode = 0;
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_SPACE :
                    player.togglePlayback(true);
                    return true;
                case KeyEvent.KEYCODE_BUTTON_START :
                    player.togglePlayback(true);
                    return true;
                case KeyEvent.KEYCODE_ESCAPE :
                    if (this.isControllerFullyVisible())
                    {
                        playbackController.setVisibleParts(0, 0, false);
                        return true;
                    }
                    break;
                // Rewind and fast forward are left to the media-button check below on both press
                // and release.
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    break;
                // This mirrors onControllerKey: the release is swallowed only when the app, not
                // the system, owns volume keys.
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (!Dimens.systemVolumeKeys && AppConfig.handleVolumeKeys)
                        return true;
                    break;
                case KeyEvent.KEYCODE_ENTER :
                case KeyEvent.KEYCODE_DPAD_CENTER :
                    if (!this.hasOpenOverlay())
                    {
                        this.onSelectAction();
                        return true;
                    }
                    break;
                default :
                {
                    KeySeekAction keyAction = this.getKeyAction(keyCode);
                    if (keyAction != null && keyAction.onKeyUp())
                    {
                        return true;
                    }
                    break;
                }
            }
        }

        // This runs for keys the switch did not consume, and also for every other action code.
        if (AppConfig.handleMediaButtons && MediaButtonReceiver.isMediaKey(keyCode)) {
            this.handleMediaKey(action, keyCode, evt);
            return true;
        } else
        {
            return false;
        }
    }
    @Override public boolean onControllerKey(ControlListener controller, KeyEvent keyEvent){
        int action = keyEvent.getAction();
        int code = keyEvent.getKeyCode();
        switch(code){
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (!Dimens.skipCenterKey)
                {
                    controller.select();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN)
                    return this.handleVolumeKey(code);
                if (action == KeyEvent.ACTION_UP)
                    return !Dimens.systemVolumeKeys && AppConfig.handleVolumeKeys;
                // Volume actions other than down and up are consumed without effect.
                return true;
            default:
                if (AppConfig.handleMediaButtons && MediaButtonReceiver.isMediaKey(code))
                {
                    this.handleMediaKey(action, code, keyEvent);
                    return true;
                }
                // Every key not handled above closes the controller with mode 2. This method never
                // returns false.
                controller.hide(2);
                return true;
        }
    }
    @Override @SuppressLint("ClickableViewAccessibility") public final boolean onControllerTouch(ControlListener controller, View view, MotionEvent evt){
      onTouch(view, evt, 0);
      return true;
    }
    @Override public void onControllerHidden(ControlListener controller, boolean completely){
        // The reference is cleared first, so updateLayout stops using the size gate while the rest
        // runs.
        menuController = null;
        // Fullscreen is dropped only in UI mode 2 and only when controls are not locked.
        if ((rootLayout != null) && (systemUiMode == 2) && ! controlsLocked)
          setFullscreenFlag(false);
        LockTargetController target = lockTarget;
        // Bit 2 of the target's flags asks to release the auto-rotate lock when the controller
        // closes.
        if ((target != null) && ((target.lockTarget & 2) != 0))
          setAutoRotateLock(false);
        if (completely)
          onSelectAction();
    }
    @Override public final int getTopHeight(){
      return topLayout.getHeight();
    }
    public final void showTime(int millis, boolean refresh){
        int seconds = millis / 1000;
        int left;
        if (showLeftTime)
          left = seconds - screenWidth;
        else
          left = screenWidth;
        // Each view keeps its own cached pair. The Integer.MIN_VALUE start values force the first
        // call to write both.
        if (refresh && seconds == cachedPosition && left == cachedDuration)
          refresh = false;
        boolean changed2;
        // The title text is refreshed whenever its own pair changed, even when refresh is false.
        if (titleView != null && (seconds != cachedAudioIndex || left != cachedSubtitleIndex))
          changed2 = true;
        else
          changed2 = false;
        if (refresh || changed2){
            // The position is turned into a String before formatTime runs again, because both
            // calls reuse L.sb.
            String position = formatTime(L.sb, seconds);
            String left2;
            if (showLeftTime){
              left2 = formatTime(L.sb, left);
            }else{
              left2 = defaultTitle;
            }
            if (refresh){
               positionText.setText(position, TextView.BufferType.NORMAL);
               if (showLeftTime)
                 durationView.setText(left2, TextView.BufferType.NORMAL);
               cachedPosition = seconds;
               cachedDuration = left;
            }
            if (changed2){
              L.sb.setLength(0);
              titleView.setText(L.sb.append(position).append(" / ").append(left2).toString(), TextView.BufferType.NORMAL);
              cachedAudioIndex = seconds;
              cachedSubtitleIndex = left;
            }
        }
    }
    /**
     * A negative value is formatted without its sign, then '-' is prefixed. The result is read
     * back from L.sb, so str must be L.sb.
     */
    public final String formatTime(StringBuilder str, int seconds){
        if (seconds < 0){
            DateUtils.formatElapsedTime(str, -seconds);
            str.insert(0, '-');
            return L.sb.toString();
           }else{
            return DateUtils.formatElapsedTime(str, seconds);
        }
    }
    public static void updateLayout(ActivityScreen activityScreen, View targetView){
      if(!activityScreen.isFinishing()){
        int width=activityScreen.topLayout.getWidth();
        int height=activityScreen.topLayout.getHeight();
        if(activityScreen.rootLayout!=null&&activityScreen.menuController!=null){
          // While the menu controller is shown, layout is redone only when width or height grows
          // beyond the largest seen so far.
          if(width<=activityScreen.decodeFlags&&height<=activityScreen.lastHeight)
            return;
          activityScreen.decodeFlags=width;
          activityScreen.lastHeight=height;
        }
        // Under the keyguard only the flag is set, and no zoom is done.
        if(L.keyguardManager.inKeyguardRestrictedInputMode()){
          activityScreen.isHdmiPlugged=true;
        }else{
          SurfaceView surface=activityScreen.surfaceView;
          // Index 13 is RelativeLayout.CENTER_IN_PARENT. The orientation check runs only when the
          // surface is not centred in its parent.
          if(surface!=null&&(((RelativeLayout.LayoutParams)surface.getLayoutParams()).getRules()[13]==0)){
            int nSurfWidth = activityScreen.surfaceView.getWidth();
            int nSurfHeight = activityScreen.surfaceView.getHeight();
            // The surface still has the old orientation: lay out with a shifted value, then again later.
            if (nSurfWidth > 4 && nSurfHeight > 4 && ((width > height) != (nSurfWidth > nSurfHeight) || (width == height) != (nSurfWidth == nSurfHeight))) {
                // The 4 is taken off only for this one zoom pass and then restored. Message 12
                // lays out again with the real value.
                activityScreen.offsetX -= 4;
                activityScreen.updateZoom();
                activityScreen.offsetX += 4;
                // Removing message 12 before sending keeps at most one relayout pending.
                activityScreen.handler.removeMessages(12);
                activityScreen.handler.sendEmptyMessage(12);
            }else
              activityScreen.updateZoom();
          }else
            activityScreen.updateZoom();
        }
      }
    }
    @Override public final void onPlaybackStateChanged(PlaybackController controller){
        if ((this.systemUiMode == 2 || AppConfig.fullscreenMode == 2) && !usesFullscreenLayout() && !handler.hasMessages(6))
          updateSystemUi(false);
    }
    @Override public void onPlaybackUpdate(PlaybackController controller, int currentPos, int duration, boolean restoreNavBar){
        if (!isControllerPartlyVisible()){
            updateChromeVisibility(currentPos, duration);
            if (usesFullscreenLayout()){
              if (!restoreNavBar)
                seekPaused=true;
              updateSystemUi(false);
         }else
              updateSystemUi(!restoreNavBar);
        }
        // In this callback currentPos is a bit set: bit 1 redraws the time and bit 2 the clock.
        if ((currentPos & 1)!= 0){
          if(player.isPrepared())
            updateSeekProgress(player.getCurrentPosition(), false);
        }
        if ((currentPos & 2)!= 0){
          if(batteryClockInTitleBar)
            updateClock(true);
        }
        // The playlist auto-hides only when the controls are not fully shown.
        if(!isControllerFullyVisible()&&isListAllowed())
          if(playlistItems!=null&&recyclerView!=null&&AppConfig.autoHidePlaylist){
            deselectCurrentItem();
            recyclerView.setVisibility(View.INVISIBLE);
          }
      }
    @Override public void onPartsChanged(PlaybackController controller, int parts){
        updateChromeVisibility(controller.getVisibleParts(), 0);
    }
    public static String describeStream(FFPlayer ffplayer, int index){
        String codec = ffplayer.getStreamCodec(index, 0);
        if(codec!= null){
         String prof = ffplayer.getStreamProfile(index);
         // This gives "codec@profile" when both are known, the codec alone when the profile is
         // null, and null when the codec is null.
         if(prof!=null)
          return Strings.concatThree(codec, "@", prof);
        }
        return codec;
    }
    @Override public final void onThumbnailsReady(List<Subtitle> subtitles, Bitmap bitmap, Uri other){
        // Message 13 and the notifier text are cleared even when the player is not prepared.
        handler.removeMessages(13);
        showNotifierText((CharSequence) null);
        if(!player.isPrepared())
          return;
        if(!player.hasVideoFrame())
          showCoverArt();
        if(subtitles != null){
          selectSubtitles(subtitles, this.player.session, getEnabledSubtitles(), AppConfig.autoLoadSubtitles ? 1 : 0);
         }
    }
    public final void alignTextView(TextView textView, RelativeLayout.LayoutParams layoutParams){
        boolean flag = false;
        int value;
        if (!AppConfig.centerHorizontally||!controlsLocked3)
          value = 0;
        else
          value = -1;
        int[] rules = layoutParams.getRules();
        // Index 12 is ALIGN_PARENT_BOTTOM and 14 is CENTER_HORIZONTAL, where -1 means set. The
        // view is always bottom-aligned and is centred only when both settings hold.
        if(rules[12]!=-1){
           rules[12]=-1;
           flag=true;
        }
        if(rules[14] != value){
           rules[14] = value;
           flag=true;
        }if(flag)
          textView.requestLayout();
    }
    public final void lockRotation(boolean lock, int orientation){
        if (lock){
            // Locking needs a recorded orientation, which is saved in lastDimension so unlocking
            // can restore it.
            if (this.lastRequestedOrientation == Integer.MIN_VALUE){
                Log.w("MX.Screen", "Can't lock rotation since last-requested-orientation is null.");
                return;
            }
            this.lastDimension = this.lastRequestedOrientation;
            this.rotationLocked = true;
            this.applyOrientation(orientation);
        }else{
            this.rotationLocked = false;
            this.applyOrientation(this.lastDimension);
        }
        LockTargetController gd = this.lockTarget;
        if (gd != null)
            gd.updateLockIcon();
    }
    public final void showMessage(CharSequence message){
        this.showOverlayMessage(message, null, true, null);
    }
    public final void showMessage(CharSequence message, Drawable icon, boolean animate){
        this.showOverlayMessage(message, icon, animate, null);
    }
    @SuppressLint("NewApi") public final void showOverlayMessage(CharSequence message, Drawable icon, boolean animate, Object tag){
        // A pending message 4 is cancelled first, so an earlier timer cannot act on the new text.
        this.handler.removeMessages(4);
        if (message != null){
            // Any error from cancelling the running fade is ignored so the new message still
            // shows.
            try{
                this.fadeAnimation.cancel();
            }
            catch (Throwable ignored){
            }
            this.imageView.setImageDrawable(icon);
            this.titleView2.setText(message);
            TextView tv_msg = this.titleView2;
            // With no tag given, the message itself becomes the tag, which lets callers tell which
            // message is showing.
            if (tag == null)
                tag = message;
            tv_msg.setTag(tag);
            this.controlsPanel.setVisibility(View.VISIBLE);
            if (this.hasSubtitleWindow)
                this.loadingBar.show();
        }else{
            this.titleView2.setTag(null);
            // A null message only clears the tag when the panel is already hidden. Otherwise it
            // fades or hides at once.
            if (this.controlsPanel.getVisibility() == View.VISIBLE)
            {
                if (animate){
                    this.fadeAnimation.reset();
                    this.controlsPanel.startAnimation(this.fadeAnimation);
                }else{
                    this.hideOverlay();
                }
            }
        }
    }
    @Override public final void setScreenBrightness(float value){
        Dimens.setBrightness(this.getWindow(), value);
        ControlListener localMenuControl = this.menuController;
        if (localMenuControl != null){
            ((WindowManager.LayoutParams)localMenuControl.contentView.getLayoutParams()).screenBrightness = value;
            localMenuControl.contentView.requestLayout();
        }
        // Bit 1 is set before the delayed hide check is posted.
        this.currentItemIndex |= 1;
        this.postDelayedHideCheck();
    }
    public final void showTimeDifference(int time1, int time2, Object obj)
    {
        int total = time1 / 1000;
        int diff = time2 / 1000;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The result is two lines, for example 125000 and -10000 giving "02:05" and "[-00:10]"
        // below it.
        if (total >= 0){
            sb.append(DateUtils.formatElapsedTime(L.sb, total));
        }else{
            sb.append('-').append(DateUtils.formatElapsedTime(L.sb, -total));
        }
        int start = sb.length();
        sb.append('\n').append('[');
        if (diff >= 0){
            sb.append('+').append(DateUtils.formatElapsedTime(L.sb, diff));
        }else{
            sb.append('-').append(DateUtils.formatElapsedTime(L.sb, -diff));
        }
        sb.append(']');
        // 0x21 is SPAN_EXCLUSIVE_INCLUSIVE, and it shrinks the bracketed line to 0.65 size.
        sb.setSpan(smallSizeSpan, start, sb.length(), 0x21);
        if (obj != null)
            sb.setSpan(obj, 0, 0, 0x11);
        this.showOverlayMessage(sb, null, true, null);
    }
    // Whether a screen point lies on the subtitle text, allowing the given slop around it.
    public final boolean isTouchInSubtitle(float x, float y, float slop){
        this.subView.getLocationOnScreen(this.location);
        int[] location = this.location;
        float relX = x - location[0];
        float relY = y - location[1];
        // With a background drawn, any point at or below the view's top minus slop counts as a
        // hit, and the text bounds are not checked.
        if ((this.subView.getBackground() != null) && (relY >= -slop))
            return true;
        ViewSwitcher swi = this.subView;
        StrokeView sv = (StrokeView)swi.getCurrentView();
        float localX = relX + swi.getPaddingLeft();
        float localY = relY + swi.getPaddingTop();
        boolean hit = false;
        // Empty text or a text view not yet laid out never hits.
        if ((sv.textView.length() != 0)){
            Layout layout = sv.textView.getLayout();
            if ((layout != null)){
                float textY = localY - (sv.getPaddingTop() + sv.textView.getTotalPaddingTop());
                if (!(textY < -slop) && !(textY >= sv.textView.getHeight() - sv.textView.getTotalPaddingBottom() - sv.getPaddingBottom() + slop)){
                    textY += sv.textView.getScrollY();
                    float textX = localX - (sv.getPaddingLeft() + sv.textView.getTotalPaddingLeft());
                    if (!(textX < -slop) && !(textX >= sv.textView.getWidth() - sv.textView.getTotalPaddingRight() - sv.getPaddingRight() + slop)){
                        textX += sv.textView.getScrollX();
                        // This builds one box around all lines, using the least left and top and
                        // the greatest right and bottom, so gaps beside short lines still count as
                        // inside.
                        int i = layout.getLineCount() - 1;
                        float f1 = Float.MAX_VALUE;
                        float f2 = Float.MAX_VALUE;
                        float f3 = 0;
                        float f4 = 0;
                        while(i >= 0){
                            f1 = Math.min(f1, layout.getLineLeft(i));
                            f2 = Math.min(f2, (float)layout.getLineTop(i));
                            f3 = Math.max(f3, layout.getLineRight(i));
                            f4 = Math.max(f4, (float)layout.getLineBottom(i));
                            --i;
                        }
                        // The slop widens the box on every side. Left and top are inclusive and
                        // right and bottom exclusive.
                        if ((f1 - slop <= textX)&&(textX < f3 + slop)){
                          if ((f2 - slop <= textY)&&(textY < f4 + slop))
                            hit = true;
                        }
                    }
                }
            }
        }
        return hit;
    }
    // Returns 1 for up, 2 for down, 3 for left, 4 for right, or 0 when no clear swipe.
    public final int swipeDirection(float startX, float startY, float endX, float endY, double threshold){
      double d3 = endX - startX;
      double d4 = endY - startY;
      if (d3 != 0 || d4 != 0){
        // The threshold is the straight-line length of the drag, not a per-axis distance.
        if (Math.sqrt(d4 * d4 + d3 * d3) >= threshold){
                double radian = Math.atan2(d4, d3);
                // atan2 takes dy first and screen y grows downward, so a positive angle means
                // downward motion. Left is beyond 150 degrees either way (5π/6), and right is
                // within 30 degrees (π/6) of the x axis.
                if (2.6179938779914944 < radian || radian < -2.6179938779914944){
                    return 3;
                }
                if (-0.5235987755982988 < radian && radian < 0.5235987755982988){
                    return 4;
                }
                // Down is 60 to 120 degrees (π/3 to 2π/3), and up is the mirrored negative range.
                // Diagonals between these bands fall through to 0. For example, dx=0 and dy=50
                // gives π/2, which is 2.
                if (1.0471975511965976 < radian && radian < 2.0943951023931953){
                    return 2;
                }
                if (-2.0943951023931953 < radian && radian < -1.0471975511965976){
                    return 1;
                }
            }
        }
        return 0;
    }
	public SubView mSubView;
	public ContentLoadingProgressBar progressBar;
	public ControlListener controlListener;
	public boolean showControllerOnTap;
	public boolean lockRequested;
	public float seekSpeed;
	public int touchX;
	public int touchY;
	public int touchX2;
	public int touchY2;
	public PlaybackController controller;
	public long lastTapTime;
	public double slideStartValue;
	public boolean doubleTapZoomed;
	public DateFormat dateFormat;
	public int pinchHeight;
	public int startOffsetX;
	public int displayFlags;
	public int startOffsetY;
	public PlaybackEngine mediaInfo;
	public boolean subtitlePressed;
	public int startFlags;
	public int startPaddingBottom;
	public float startTextSize;
	public int layoutFlags;
	public float startSubtitleScale;
	public Drawable textSizeIcon;
	public Drawable paddingIcon;
	public TextView infoText;
	public byte screenState;
	public int viewFlags;
	public int savedState;
	public int touchMode = 0;
	public int lastTouchMode = 0;
	public final int[] viewLocation = new int[2];
	public final int[] subtitleLocation = new int[2];

	/**
	 * Handles the touch gestures on the screen: seeking, the side bars, playback speed,
	 * subtitle adjustment, video zoom and taps. valid_contexts is the bit mask of the
	 * gestures allowed on the touched view.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public final boolean onTouch(View v, MotionEvent event, int valid_contexts) {
		int action = event.getAction();
		v.getLocationOnScreen(this.viewLocation);
		switch (action) {
		  case MotionEvent.ACTION_DOWN:
			if (this.touchMode == 0) {
				// Touch points are kept in screen coordinates by adding the view's screen
				// position. This keeps them comparable across the different views that forward
				// events here.
				this.touchX = (int)event.getX() + viewLocation[0];
				this.touchY = (int)event.getY() + viewLocation[1];

				if (
					(valid_contexts & 0x200) != 0 &&
					this.mSubView.getVisibility() != View.GONE &&
					this.isTouchInSubtitle(
						this.touchX, this.touchY,
						SubView.touchMargin
					)
				) {
					this.subtitlePressed = true;
					this.mSubView.setTextBackColor(1625152989);
					this.mSubView.beginEdit();
				}
			}
			break;

		  case MotionEvent.ACTION_MOVE:
			switch (this.touchMode) {
			  case 0:
				// no gesture yet: decide which one starts
				if (event.getPointerCount() == 1) {
					int currentX = (int)event.getX() + viewLocation[0];
					int currentY = (int)event.getY() + viewLocation[1];
					int type = this.swipeDirection(
						this.touchX, this.touchY,
						currentX, currentY, Dimens.touchSlop
					);
					if (type == 1 || type == 2) {
						// vertical swipe
						this.touchY = currentY;
						if (
							(valid_contexts & 0x200) != 0 &&
							this.subtitlePressed
						) {
							this.touchMode = 34;
							this.startPaddingBottom = this.mSubView.getPaddingBottom();
							return true;
						}

						boolean leftBarEnabled =
							AppConfig.isLeftGestureEnabled() &&
							(valid_contexts & 0x20) != 0;
						boolean rightBarEnabled =
							(valid_contexts & 0x10) != 0;
						if (leftBarEnabled && rightBarEnabled) {
							// When both bars are allowed, a touch in the left half of the layout
							// picks the left bar.
							if (this.touchX < this.uiLayout.getWidth()/2)
								this.sideBar = this.leftSideBar();
							else
								this.sideBar = this.rightSideBar();
						} else if (leftBarEnabled) {
							this.sideBar = this.leftSideBar();
						} else {
							if (!rightBarEnabled)
								return true;
							this.sideBar = this.rightSideBar();
						}
						ScreenVerticalBar bar = this.sideBar;
						if (bar != null) {
							this.touchMode = 2;
							bar.show();
							this.sideBar.startTracking();
							// The bar's value at the start is the base for all later moves in mode
							// 2.
							this.slideStartValue = this.sideBar.getCurrent();
							if (rightBarEnabled && isListAllowed()) {
								AppConfig.presetIndex = -1;
								this.updatePlaylistItem(this.currentShortcut, false, false);
								return true;
							}
						}
						return true;
					}
					if (type != 3 && type != 4)
						return true;

					// horizontal swipe
					this.touchX = currentX;
					if (this.player.isPrepared() && this.player.hasVideo()) {
						if ((valid_contexts & 0x80) != 0 && this.mSubView.getVisibility() != View.GONE) {
							this.mSubView.getLocationOnScreen(this.subtitleLocation);
							if (currentY >= this.subtitleLocation[1]) {
								this.touchMode = 33;
								this.mSubView.beginEdit();
								return true;
							}
						}
						if ((valid_contexts & 8) != 0) {
							this.player.pause(7);
							this.touchMode = 1;
							this.onSeekStart();
							this.controller.holdVisible();
							// During the seek the controller is held visible. If no part is
							// showing, part 1 is shown so the position is visible.
							if (!isControllerVisible()) {
								this.controller.setVisibleParts(1, 0, false);
							}
							return true;
						}
					}
					return true;
				}
				if (event.getPointerCount() >= 2) {
					float x1 = event.getX(0) + viewLocation[0];
					float x2 = event.getX(1) + viewLocation[0];
					float y1 = event.getY(0) + viewLocation[1];
					float y2 = event.getY(1) + viewLocation[1];

					float dx1 = x1 - this.touchX;
					float dy1 = y1 - this.touchY;
					double dist1 = Math.sqrt(dy1*dy1 + dx1*dx1);
					float dx2 = x2 - this.touchX2;
					float dy2 = y2 - this.touchY2;
					// The two fingers must move a combined touchSlop before any two-finger gesture
					// is chosen.
					if (Math.sqrt(dy2*dy2 + dx2*dx2) + dist1 < Dimens.touchSlop)
						return true;

					int type1 = this.swipeDirection(
						this.touchX, this.touchY,
						x1, y1, 0.0
					);
					int type2 = this.swipeDirection(
						this.touchX2, this.touchY2,
						x2, y2, 0.0
					);
					if ((valid_contexts & 0x800) != 0 &&
						sameValues(type1, type2, 1, 2))
					{
						this.touchMode = 3;
						this.touchY = (int)y1;
						this.showSpeed(this.slideStartValue = this.player.getSpeed());
						return true;
					}

					// Resizing a subtitle needs the two fingers on different direction types, each
					// being 0, 3 or 4, and both at or below the top of the subtitle view.
					if ((valid_contexts & 0x100) != 0
						&& this.mSubView.getVisibility() != View.GONE
						&& type1 != type2
						&& (type1 == 0 || type1 == 4 || type1 == 3)
						&& (type2 == 0 || type2 == 4 || type2 == 3)) {
						Subtitle s = this.mSubView.getFirstVisibleSubtitle();
						if (s != null) {
							this.mSubView.getLocationOnScreen(this.subtitleLocation);
							if (y1 >= this.subtitleLocation[1] && y2 >= this.subtitleLocation[1]) {
								this.touchX  = (int)x1;
								this.touchY  = (int)y1;
								this.touchX2 = (int)x2;
								this.touchY2 = (int)y2;

								this.pinchWidth  = (int)Math.abs(x1 - x2);
								this.pinchHeight = (int)Math.abs(y1 - y2);

								// A zero span on either axis would make the later ratio divide by
								// zero, so the edit only starts when both spans are positive.
								if (this.pinchWidth > 0 && this.pinchHeight > 0) {
									// Subtitles with any bit of 0x500000 set are resized by the
									// global scale. Others are resized by text size in
									// scaled-density units.
									if ((s.flags() & 0x500000) != 0) {
										this.startSubtitleScale = AppConfig.subtitleScale;
										this.touchMode = 37;
									} else {
										this.startTextSize = this.mSubView.getTextSize() / Dimens.scaledDensity;
										this.touchMode = 36;
									}
									this.mSubView.beginEdit();
								}
								return true;
							}
						}
					}

					if (!this.player.hasVideo())
						return true;
					int zoomFlags = valid_contexts & 7;
					if (zoomFlags == 0)
						return true;
					SurfaceView surface = this.surfaceView;
					if (surface == null)
						return true;
					PlaybackEngine engine = this.player;
					int videoWidth = engine.videoWidth;
					int videoHeight = engine.videoHeight;
					if (videoWidth <= 0 || videoHeight <= 0)
						return true;
					this.touchX  = (int)x1;
					this.touchY  = (int)y1;
					this.touchX2 = (int)x2;
					this.touchY2 = (int)y2;
					this.startOffsetX = this.offsetX;
					this.startOffsetY = this.offsetY;

					this.pinchWidth  = surface.getWidth();
					this.pinchHeight = this.surfaceView.getHeight();

					if ((valid_contexts & 4) != 0) {
						this.touchMode = 19;
						return true;
					}
					if (zoomFlags == 3) {
						// fingers moving in parallel pan the video, others zoom it
						if (Math.abs(Dimens.normalizeAngle(Math.atan2(dy1, dx1) - Math.atan2(dy2, dx2))) < 0.6283185307179586) {
							this.touchMode = 18;
							return true;
						}
						// A zoom starts only if the two fingers are not both on the vertical types
						// (1, 2) or both on the horizontal types (4, 3). Otherwise the mode stays
						// 0.
						if (!sameValues(type1, type2, 1, 2) &&
						    !sameValues(type1, type2, 4, 3))
						{
							this.touchMode = 17;
						}
						return true;
					}
					if ((valid_contexts & 1) != 0) {
						if (!sameValues(type1, type2, 1, 2) &&
						    !sameValues(type1, type2, 4, 3))
						{
							this.touchMode = 17;
						}
						return true;
					}
					this.touchMode = 18;
					return true;
				}
				return true;

			  case 1: {
				// seek
				if (this.player.isPrepared()) {
					// The finger travel in pixels is divided by pixels per metre (xdpi inches
					// times 39.3701), and seekSpeed is applied per metre of travel. For example,
					// at 400 xdpi, 400 px is 0.0254 m. The result is clamped to 0 through duration
					// - 1.
					int position = (int)(this.seekSpeed
						* ((event.getX() + viewLocation[0] - this.touchX) / (Dimens.xdpi * 39.3701))
						+ this.currentSubtitle);
					int duration = this.player.duration;
					if (position < 0) {
						position = 0;
					} else if (position >= duration) {
						position = duration - 1;
					}
					this.updateSeekProgress(position, false);

					if (this.displaySeekPosition) {
						this.showTimeDifference(
							position,
							position - this.currentSubtitle,
							(Object)null
						);
					}

					if (this.player.hasVideo() && this.isSeekPreviewEnabled()) {
						this.seekTo(position);
						return true;
					}
				}
				return true;
			  }

			  case 2: {
				// side bar
				ScreenVerticalBar bar = this.sideBar;
				double s1 = this.slideStartValue;
				// The upward travel is converted to dp. Each dp moves 0.4% of the bar's range, so
				// 250 dp covers it fully. For example, with max 15, 125 dp up adds 7.5, which
				// truncates to start + 7.
				double diff = bar.getMax() * ((this.touchY - event.getY() - this.viewLocation[1]) / Dimens.density) * 0.004F;
				bar.setValue((int)(s1 + diff));
				return true;
			  }

			  case 3: {
				// playback speed
				if (event.getPointerCount() < 2)
					return true;
				double base = this.slideStartValue;
				// Upward dp times 0.004 times 30 is truncated to whole steps, and each step is
				// 0.05x. For example, 250 dp gives 30 steps, or +1.5x. One step takes about 8.3
				// dp.
				double val = (int)((
					this.touchY - event.getY() - this.viewLocation[1]
				) / Dimens.density * 0.004F * 30.0F);
				double value = PlaybackSpeed.normalize(val*0.05 + base);
				// The speed is only changed and shown when normalize gives a different value. This
				// avoids repeated updates while the finger moves within one step.
				if (this.player.getSpeed() != value) {
					this.showSpeed(value);
					this.setPlaybackSpeed(value);
				}
				return true;
			  }

			  case 34: {
				// subtitle bottom padding
				float f_padding = (this.startPaddingBottom + this.touchY
					- event.getY() - this.viewLocation[1]) / Dimens.density;
				if (orientation == 1) {
					// When orientation is 1, the dp distance is scaled by shortSide/longSide
					// before clamping.
					f_padding = Dimens.shortSide * f_padding / Dimens.longSide;
				}

				if (f_padding < 0f) {
					f_padding = 0f;
				} else {
					int maxPadding = AppConfig.maxSubtitlePadding;
					if (f_padding > maxPadding) {
						f_padding = maxPadding;
					}
				}
				AppConfig.subtitleBottomPadding = Math.round(f_padding);
				float paddingPixels = f_padding * Dimens.density;
				this.mSubView.setSubtitlePadding(paddingPixels);
				if (this.paddingIcon == null) {
					this.paddingIcon = this.getResources().getDrawable(R.drawable.supreme_updown);
				}
				Config.stringBuilder.setLength(0);
				this.showOverlayMessage(Config.stringBuilder.append(' ').append(AppConfig.subtitleBottomPadding).toString(), this.paddingIcon, false, null);
				return true;
			  }

			  case 36:
			  case 37: {
				// subtitle text size (36) or scale (37)
				if (event.getPointerCount() < 2)
					return true;
				float delta_x = Math.abs(event.getX(0) - event.getX(1));
				float delta_y = Math.abs(event.getY(0) - event.getY(1));
				float ratio;
				if (delta_x > delta_y) {
					ratio = delta_x / this.pinchWidth;
				} else {
					ratio = delta_y / this.pinchHeight;
				}
				Config.stringBuilder.setLength(0);
				if (this.touchMode == 36) {
					float f_val = this.startTextSize * ratio;
					// The text size is kept between 16 and 60.
					if (f_val < 16f)       f_val = 16f;
					else
					if (f_val > 60f) f_val = 60f;
					this.mSubView.setTextSize(f_val);
					Config.stringBuilder.append(' ').append(Math.round(f_val));
				} else {
					float f_val = AppConfig.clampSubtitleScale(this.startSubtitleScale * ratio);
					this.setSubtitleScale(f_val);
					Config.stringBuilder.append(' ').append(Math.round(f_val * 100.0F)).append('%');
				}
				if (this.textSizeIcon == null) {
					this.textSizeIcon = this.getResources().getDrawable(R.drawable.supreme_text_size);
				}
				this.showOverlayMessage(Config.stringBuilder.toString(), this.textSizeIcon, false, null);
				return true;
			  }

			  case 17:
			  case 18:
			  case 19: {
				// zoom (17), pan (18) or both (19)
				if (this.player.hasVideo() && this.surfaceView != null) {
					int videoWidth = this.player.videoWidth;
					if (videoWidth <= 0)
						return true;
					ZoomDialogAdapter zoom = this.zoomDialogAdapter;
					double w_old = zoom.fixedWidth;
					double h_old = zoom.fixedHeight;

					if ((this.touchMode == 17 || this.touchMode == 19)
						&& event.getPointerCount() >= 2) {
						float delta_x = Math.abs(event.getX(0) - event.getX(1));
						float delta_y = Math.abs(event.getY(0) - event.getY(1));
						float newWidth;
						float newHeight;
						if (delta_x > delta_y) {
							// The new width is the starting surface width plus the change in
							// finger span along the dominant axis. For example, a 1000 px surface
							// with fingers going from 200 to 300 px apart gives 1100. The height
							// follows from the aspect ratio.
							newWidth = this.pinchWidth + delta_x - Math.abs(this.touchX - this.touchX2);
							newHeight = (float)(newWidth / zoom.getAspectRatio());
						} else {
							newHeight = this.pinchHeight + delta_y - Math.abs(this.touchY - this.touchY2);
							newWidth = (float)(newHeight * zoom.getAspectRatio());
						}
						// After clamping to minWidth or maxWidth, the height is recomputed so the
						// aspect ratio is kept.
						if (newWidth < zoom.minWidth) {
							newWidth = (float)zoom.minWidth;
							newHeight = (float)(newWidth / zoom.getAspectRatio());
						} else if (newWidth > zoom.maxWidth) {
							newWidth = (float)zoom.maxWidth;
							newHeight = (float)(newWidth / zoom.getAspectRatio());
						}

						// The percent text is only updated when the integer size changes. It is
						// width times 100 over the video width, so 1920 px on a 1280 px video
						// shows 150%.
						if ((int)w_old != (int)newWidth ||
							(int)h_old != (int)newHeight
						) {
							w_old = newWidth;
							h_old = newHeight;
							Config.stringBuilder.setLength(0);
							Config.stringBuilder.append((int)w_old * 100 / videoWidth).append('%');
							zoom.player.setOverlayText(Config.stringBuilder.toString());
						}
					}
					if (this.touchMode == 18 || this.touchMode == 19) {
						this.offsetX = this.startOffsetX + (int)(event.getX(0) + this.viewLocation[0] - this.touchX);
						this.offsetY = this.startOffsetY + (int)(event.getY(0) + this.viewLocation[1] - this.touchY);
					}
					// setSize runs in pan-only mode too, with the unchanged size, so the new
					// offsets take effect.
					zoom.setZoomSize(w_old, h_old);
				}
				return true;
			  }

			  default:
				return true;
			}

		  case MotionEvent.ACTION_POINTER_DOWN:
		  case MotionEvent.ACTION_POINTER_2_DOWN:
			if (event.getPointerCount() == 2) {
				float x1 = event.getX(0) + viewLocation[0];
				float x2 = event.getX(1) + viewLocation[0];
				float y1 = event.getY(0) + viewLocation[1];
				float y2 = event.getY(1) + viewLocation[1];
				int mode = this.touchMode;
				// Only the zoom and pan modes 17, 18 and 19 (0x11 to 0x13) have bit 0x10 set. The
				// subtitle modes 33 to 37 use bit 0x20 instead.
				if ((mode & 0x10) != 0) {
					SurfaceView surface = this.surfaceView;
					if (surface != null) {
						PlaybackEngine engine = this.player;
						if (engine.videoWidth > 0 && engine.videoHeight > 0) {
							this.touchX  = (int)x1;
							this.touchY  = (int)y1;
							this.touchX2 = (int)x2;
							this.touchY2 = (int)y2;
							// When a second finger lands, the pinch baseline restarts from the
							// current offsets and surface size, so the next move does not apply
							// the whole gesture again.
							this.startOffsetX = this.offsetX;
							this.startOffsetY = this.offsetY;
							this.pinchWidth  = surface.getWidth();
							this.pinchHeight = this.surfaceView.getHeight();
						}
					}
				} else if (mode == 36 || mode == 37) {
					this.touchX  = (int)x1;
					this.touchY  = (int)y1;
					this.touchX2 = (int)x2;
					this.touchY2 = (int)y2;
					this.pinchWidth  = (int)Math.abs(x1 - x2);
					this.pinchHeight = (int)Math.abs(y1 - y2);
					if (this.pinchWidth > 0 && this.pinchHeight > 0) {
						if (this.touchMode == 37) {
							this.startSubtitleScale = AppConfig.subtitleScale;
						} else {
							this.startTextSize = this.mSubView.getTextSize() / Dimens.scaledDensity;
						}
					}
				} else if (mode == 3) {
					this.touchX  = (int)x1;
					this.touchY  = (int)y1;
					this.touchX2 = (int)x2;
					this.touchY2 = (int)y2;
					this.slideStartValue = this.player.getSpeed();
				} else if (mode == 0) {
					this.touchX2 = (int)x2;
					this.touchY2 = (int)y2;
				}
			}
			break;

		  case MotionEvent.ACTION_POINTER_UP:
		  case MotionEvent.ACTION_POINTER_2_UP:
			if (event.getPointerCount() == 2 && (this.touchMode & 0x10) != 0) {
				// continue panning with the pointer that stays down
				int other = 1;
				// The pointer index of a pointer-up event sits in the action bits. When index 1
				// lifts, the remaining finger is index 0, and otherwise index 1. This only holds
				// because exactly two pointers are down here.
				if (((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 1)
					other = 0;

				this.touchX = (int)event.getX(other) + viewLocation[0];
				this.touchY = (int)event.getY(other) + viewLocation[1];
				// The pan is rebased on the finger that stays down, so the video does not jump
				// when one of two fingers lifts.
				this.startOffsetX = this.offsetX;
				this.startOffsetY = this.offsetY;
			}
			break;

		  case MotionEvent.ACTION_UP:
		  case MotionEvent.ACTION_CANCEL:
			switch (this.touchMode) {
			  case 0:
				if (action == MotionEvent.ACTION_UP) {
					long now = SystemClock.uptimeMillis();
					if (v instanceof UILayout) {
						// A double tap needs a plain tap before it (lastTouchMode 0) within 400
						// ms, and the touch action 2 (show or hide the controls).
						boolean is_double_click =
							(valid_contexts & 0x440) != 0 &&
							this.lastTouchMode == 0 &&
							now < this.lastTapTime + 400L &&
							AppConfig.touchAction == 2;
						if (is_double_click) {
							if ((valid_contexts & 0x40) != 0) {
								this.player.togglePlayback(true);
							} else {
								ZoomDialogAdapter zoom = this.zoomDialogAdapter;
								// A non-zero zoom size means a zoom is active, so a double tap
								// resets it and clears the pan.
								if (zoom.fixedWidth != 0.0 && zoom.fixedHeight != 0.0) {
									this.offsetY = 0;
									this.offsetX = 0;
									this.doubleTapZoomed = false;
									zoom.reapplyZoom();
								} else {
									// zoom in twice around the tapped point
									int tapX = (int)event.getX(0) + viewLocation[0];
									int tapY = (int)event.getY(0) + viewLocation[1];
									int canvasWidth = this.topLayout.getWidth();
									int canvasHeight = this.topLayout.getHeight();
									Point point;
									// The base size depends on the zoom mode: display size, video
									// size, crop size, or inside size.
									switch (zoom.zoomMode) {
									 case 0:
										point = new Point(zoom.player.getDisplayWidth(), zoom.player.getDisplayHeight());
										break;
									 case 2: {
										PlaybackEngine engine = (PlaybackEngine)zoom.player.getMediaInfo();
										point = new Point(engine.videoWidth, engine.videoHeight);
										break;
									 }
									 case 3:
										point = new Point((int)zoom.fillWidth, (int)zoom.fillHeight);
										break;
									 default:
										point = new Point((int)zoom.fitWidth, (int)zoom.fitHeight);
										break;
									}
									int scaled_w = point.x*2;
									int scaled_h = point.y*2;
									// The zoom doubles the base size and moves the tapped point
									// toward the centre. It is clamped so the enlarged frame still
									// covers the canvas. For example, on a 1000 px canvas with an
									// 800 px base, a tap at x=700 gives -400. The right edge would
									// then be at 900, so the offset becomes the margin of -300 and
									// the right edge lands at 1000.
									int newOffsetX = this.offsetX = -(tapX - canvasWidth/2)*2;
									int newOffsetY = this.offsetY = -(tapY - canvasHeight/2)*2;
									int marginX = (canvasWidth - scaled_w)/2;
									int marginY = (canvasHeight - scaled_h)/2;
									int left = newOffsetX + marginX;
									int top = newOffsetY + marginY;
									if (left > 0)
										this.offsetX = -marginX;
									else if (left + scaled_w < canvasWidth)
										this.offsetX = marginX;
									if (top > 0)
										this.offsetY = -marginY;
									else if (top + scaled_h < canvasHeight)
										this.offsetY = marginY;
									this.doubleTapZoomed = true;
									this.zoomDialogAdapter.setZoomSize(scaled_w, scaled_h);
								}
								this.onZoomChanged();
							}
						} else {
							this.lastTapTime = now;
							int tapAction = AppConfig.touchAction;
							if (tapAction == 1) {
								if (this.isInTapZone(this.touchX, this.touchY)) {
									this.toggleControls();
								} else {
									this.player.togglePlayback(true);
								}
							} else if (tapAction == 2) {
								if (this.isControllerVisible()) {
									this.controller.setVisibleParts(0, 2, false);
								} else {
									this.toggleControls();
								}
							} else if (tapAction == 3) {
								if (this.isInTapZone(this.touchX, this.touchY)) {
									this.toggleControls();
								} else {
									PlaybackEngine engine = this.player;
									if (engine.isPlaying()) {
										engine.pause(0);
									} else {
										engine.play();
										this.controller.setVisibleParts(0, 2, false);
									}
								}
							} else {
								if (this.isControllerVisible()) {
									this.player.togglePlayback(true);
								} else {
									this.toggleControls();
								}
							}
						}
					} else if (this.showControllerOnTap) {
						this.controller.setVisibleParts(3, 0, false);
						this.controller.hideLater();
					}
				}
				break;

			  case 1:
				this.controller.releaseVisible();
				if (this.shouldHideAfterSeek()) {
					this.controller.setVisibleParts(0, 0, false);
				}
				this.showOverlayMessage(null, null, false, null);
				this.finishSeek();
				break;

			  case 2:
				this.sideBar.stopTracking();
				this.sideBar.scheduleHide(true);
				this.sideBar = null;
				break;

			  case 3:
				this.showMessage((CharSequence)null);
				break;

			  case 33:
				// horizontal swipe over the subtitle moves to the previous or next one
				this.mSubView.endEdit();
				if (action == MotionEvent.ACTION_UP) {
					double distance = event.getX() + this.viewLocation[0] - this.touchX;
					float threshold = SubView.swipeThreshold;
					// Swiping right by at least swipeThreshold goes to the previous subtitle, and
					// swiping left goes to the next one.
					if (distance >= threshold) {
						this.mSubView.seekSubtitle(-1);
					} else if (distance <= -threshold) {
						this.mSubView.seekSubtitle(1);
					}
				}
				break;

			  case 34:
				this.showMessage((CharSequence)null);
				if (action == MotionEvent.ACTION_UP) {
					SharedPreferences.Editor editor = AppContext.prefs.edit();
					// The padding is saved only on ACTION_UP. A cancel keeps the in-memory value
					// without saving it.
					editor.putInt("subtitle_bottom_padding.2", AppConfig.subtitleBottomPadding);
					editor.apply();
				}
				break;

			  case 36:
			  case 37:
				this.mSubView.endEdit();
				this.showMessage((CharSequence)null);
				if (action == MotionEvent.ACTION_UP) {
					SharedPreferences.Editor editor = AppContext.prefs.edit();
					if (this.touchMode == 36)
						editor.putFloat("subtitle_text_size.2", this.mSubView.getTextSize()/Dimens.scaledDensity);
					else
						editor.putFloat("subtitle_scale", AppConfig.subtitleScale);
					editor.apply();
				}
				break;

			  case 17:
			  case 18:
			  case 19:
				this.showMessage((CharSequence)null);
				break;

			  default:
				break;
			}

			// The finished mode is recorded so that only a tap following another tap counts as a
			// double tap.
			this.lastTouchMode = this.touchMode;
			this.touchMode = 0;
			// The subtitle highlight is cleared on every up or cancel, whatever gesture ran.
			if (this.subtitlePressed) {
				this.subtitlePressed = false;
				this.mSubView.setTextBackColor(0);
				this.mSubView.endEdit();
			}
			break;
		}
		return true;
	}
    public Uri currentUri2;
    public int screenHeight;
    public boolean showTimeOnUpdate;
    public boolean updatePrevNextButtons;
    public int zoomDirection;

    /**
     * The subtitle folder is remembered first so that a failed parse can retry with a file
     * resolved from it.
     */
    @Override
    public final void onSubtitleSelected(File file, boolean replaceAll) {
        PlaybackEngine player = this.player;
        if (isFinishing() || !player.isPrepared())
            return;

        this.cacheFile = file.getParentFile();
        // Each failed pass looks up the same file name again under the remembered folder. The
        // shown exits are a successful parse and a lookup that yields null, which shows the last
        // error message.
        while (true) {
            int msg;
            try {
                final Subtitle[] array = PathUtils.parseSubtitles(file, null, player, null);
                if (array.length > 0) {
                    final List<Subtitle> list = Arrays.asList(array);
                    // With replaceAll set, the parsed subtitles are only shown and not added to
                    // the player.
                    if (!replaceAll) {
                        player.addSubtitles(list);
                    }

                    // Mode 5 is used for a file the user picked. Prepared media uses mode 3 or 0
                    // instead.
                    selectSubtitles(list, null, null, 5);
                    player.notifyChanged();
                    refreshVisibleParts();
                    return;
                }
                // A file that parses to zero subtitles is reported the same way as an unsupported
                // encoding.
                msg = StringResources.error_invalid_subtitle_file;
            } catch (Throwable t) {
                if (t instanceof UnsupportedEncodingException) {
                    msg = StringResources.error_invalid_subtitle_file;
                } else if (t instanceof UnsupportedCharsetException) {
                    msg = StringResources.error_invalid_subtitle_charset;
                } else {
                    msg = StringResources.error_read_subtitle_file;
                }
            }

            File cacheFile = this.cacheFile;
            // Without a folder to look in there is nothing to retry: the error shows at once.
            file = cacheFile != null ? PathUtils.resolveSubtitleFile(cacheFile, file.getName()) : null;
            if (file == null) {
                AppUtils.showMessageDialog(this,
                    getString(msg),
                    null);
                return;
            }
        }
    }

    /**
     * A touch action picked in the options dialog applies to the screen at once.
     */
    @Override
    public final void onOptionSelected(HostActivity host, int touchAction) {
        AppConfig.touchAction = touchAction;
    }

    @Override
    public final void onOptionChanged(HostActivity host, int i) {
        setSystemUiMode(i);
        topLayout.requestLayout();
    }

    @Override
    public final void onSubViewStyleChanged(HostActivity host, boolean state, int i, float f) {
        subView.setBorderEnabled(state);
        subView.setBorderColor(i);
        subView.setBorderWidth(f, f);
    }

    @Override
    public final void onSubtitleScaleChanged(HostActivity host, float f) {
        setSubtitleScale(f);
    }

    @Override
    public final void onControlsVisibilityChanged(HostActivity host, boolean state) {
        controlsVisible = state;
        registerScreenReceiver();
        updateStatusViews();
    }

    @Override
    public final void onLockStateChanged(HostActivity host, boolean state, boolean state2) {
        this.controlsLocked3 = state;
        this.osdBackground = state2;
        updateLayoutRules();
    }

    @Override
    public final void onColorsChanged(HostActivity host, int i, int i2) {
        // A color is reapplied only when it differs from the current one.
        if (accentColor != i)
            setOverlayTextColor(i);
        if (backgroundColor != i2)
            setBackgroundColor(i2);
    }

    @Override
    public final void onFontChanged(HostActivity host, String str, int i) {
        AppConfig.fontFamily = str;
        AppConfig.fontStyle = i;
        applyTypefaceToShortcuts();
    }

    @Override
    public final void onSubtitleBackgroundChanged(HostActivity host, boolean state, int i) {
        SubView subView = this.subView;
        if (subView != null) {
            // The view gets color 0 while the background is off, but the player still receives the
            // chosen color.
            int color = state ? i : 0;
            subView.setTextBackgroundEnabled(state);
            subView.setTextBackgroundColor(color);
        }

        PlaybackEngine player = this.player;
        if (player != null)
            player.setSubtitleBackground(state, i);
    }

    @Override
    public void onMediaStyleChanged(HostActivity host, MediaListener mediaListener, int theme) {
        applyThemeStyle(mediaListener, theme);
        ActionProvider mediaActionProvider = MenuItemCompat.getActionProvider(castMenuItem);
        if (mediaActionProvider instanceof LocalPlayUIActionProvider) {
            ((LocalPlayUIActionProvider) mediaActionProvider).updateStyle(this, mediaListener);
        }
    }

    @Override
    public void onStyleChanged(MediaListener mediaListener, int theme) {
        applyThemeStyle(mediaListener, theme);
    }

    @Override
    public void onPlayerEvent(int event, int arg1, int arg2) {
        // Playback time is summed from event 5 until the next event 4 or 6. For example, event 5
        // at 10000 ms and event 4 at 13500 ms add 3500 ms.
        if (event == 5 && lastFrameTime == 0) {
            lastFrameTime = SystemClock.elapsedRealtime();
        } else if (event == 4 && lastFrameTime != 0) {
            accumulatedTime += SystemClock.elapsedRealtime() - lastFrameTime;
            lastFrameTime = 0;
        } else if (event == 6) {
            accumulatedTime += SystemClock.elapsedRealtime() - lastFrameTime;
            lastFrameTime = 0;
        }

        switch (event) {
        case -1: {
            // The start is reported once per media. An error before playback still counts as an
            // attempt.
            if (!pendingState.alreadyReported) {
                pendingState.fillFrom(player, true);
                getApplicationContext();
                pendingState.reportPlay(player.hasVideo());
            }
            removeImageOverlay();
            if (isFinishing())
                break;
            if (player.uri == null)
                break;
            try {
                // Stream type 0 counts as video and 1 as audio. A stream that throws is skipped
                // and the loop goes on.
                if (-1600 == player.errorCode) {
                    // Report which kinds of streams the unplayable media contains.
                    JointPlayer joint = player.jointPlayer;
                    boolean hasVideo;
                    boolean hasAudio;
                    if (joint != null) {
                        int streamCount = joint.getStreamCount();
                        hasVideo = false;
                        hasAudio = false;
                        for (int i = 0; i < streamCount; i++) {
                            try {
                                int type = joint.getTrackInfo(i).type();
                                if (type == 0) {
                                    hasVideo = true;
                                } else if (type == 1) {
                                    hasAudio = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        hasVideo = true;
                        hasAudio = true;
                    }
                    if (hasVideo)
                        AppUtils.reportCodecEvent("checkVideoCodec", "unknown", 1);
                    if (hasAudio)
                        AppUtils.reportCodecEvent("checkAudioCodec", "unknown", 1);
                }
            } catch (Exception e) {
                Analytics.logException(e);
            }
            SurfaceHolder surfaceHolder = this.surfaceHolder;
            if (surfaceHolder != null)
                surfaceHolder.setKeepScreenOn(false);

            // The error dialog can be suppressed by the launching intent or by a preference of the
            // same name.
            if (!getIntent().getBooleanExtra("suppress_error_message", false)
                    && !AppContext.instance.prefs.getBoolean("suppress_error_message", false)) {
                ControlListener menuController = this.menuController;
                // No dialog appears over an active menu or another dialog. In that case the
                // activity may finish at once.
                if ((menuController == null || !menuController.isActive()) && !(dialogManager.getShownDialogCount() > 0)) {
                    AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(this);
                    DialogDismissListener lis = new DialogDismissListener();

                    if (-1600 == player.errorCode) {
                        FFPlayer p = player.getFFPlayer();
                        if (p != null) {
                            String codecs;
                            if (!p.prepared) {
                                Log.e("MX.Player.FF", "can not be called before prepared");
                                codecs = null;
                            } else {
                                codecs = p.missingCodecs;
                            }
                            if (codecs != null)
                                builder.params.mMessage = codecs;
                            else
                                builder.setMessage(StringResources.error_text_video_play_missing_codecs);
                        }
                    } else if (-1004 == player.errorCode) {
                        // MEDIA_ERROR_IO
                        builder.setMessage(
                            player.file != null
                            ? StringResources.error_text_video_play_unknown_file
                            : StringResources.error_text_video_play_network_error);
                    } else {
                        builder.setMessage(
                            player.file != null
                            ? StringResources.error_text_video_play_unknown_file
                            : StringResources.error_text_video_play_unknown_link);
                    }

                    builder.setPositiveButton(android.R.string.ok, null);
                    Log.w("MX.Screen", builder.toString());
                    showDialog(builder.create(), dialogManager, lis);
                    // After a dialog is shown, finishIfNotBusy is skipped. What follows is left to
                    // the dismiss listener.
                    break;
                }
            }
            finishIfNotBusy();
            break;
        }

        // Event 0 resets every per-media view and field before the next item loads.
        case 0: {
            dialogManager.dismissAll();

            seekBar.setMax(0);
            subView.duration = 0;

            setTitle("");
            closeSubtitlePanel();
            removeCustomViews();

            offsetX = 0;
            offsetY = 0;

            zoomDialogAdapter.reapplyZoom();

            hasRepeatMarker = false;
            screenWidth = 0;
            defaultTitle = emptyTimeText;
            durationView.setText(emptyTimeText);
            removeImageOverlay();
            showTime(0, true);
            break;
        }

        case 1:
            // A media was opened: the title names it.
            updateTitle(L.sb);
            removeImageOverlay();
            // Clears the buffered range drawn on the seek bar.
            seekBar.setSecondaryProgress(0);
            break;

        case 2: {
            Intent intent = getIntent();
            float horizontalAspectRatio = intent.getFloatExtra("DAR_horz", 0.0f);
            float verticalAspectRatio = intent.getFloatExtra("DAR_vert", 0.0f);
            // The aspect ratio from the intent is applied only when both parts are non-zero.
            if (!(horizontalAspectRatio == 0.0f || verticalAspectRatio == 0.0f)) {
                player.setDisplayAspectRatio(horizontalAspectRatio, verticalAspectRatio, false);
            }

            setSystemUiMode(systemUiMode);

            if (surfaceHolder != null)
                surfaceHolder.setKeepScreenOn(true);

            SessionHandle session = player.session;
            if (session != null) {
                offsetX = session.offsetX;
                offsetY = session.offsetY;
                zoomDialogAdapter.setZoomSize(session.zoomX, session.zoomY);
            }
            if (isDefaultHeightUnset()) {
                showInterface();
            } else if (
                    !AppConfig.playlistPinned &&
                    !isControllerFullyVisible() &&
                    isListAllowed()) {
                ViewGroup group = recyclerView;
                if (group != null)
                    group.setVisibility(View.INVISIBLE);
            }
            updateMenuTitle();

            // The loading circle shows only when flag bit 1 is clear and the preference is on (it
            // defaults to on).
            if ((flags & 1) == 0
                    && AppContext.instance.prefs.getBoolean("loading_circle_animation", true)) {
                hasSubtitleWindow = true;
                loadingBar.show();
            }
            updatePositionText(L.sharedBuilder);
            break;
        }

        case 3: {
            final MediaInfo info = player.mediaInfo;
            initShortcutList();
            refreshMenuItems();

            // hasRepeatMarker holds whether the media has video. Audio-only media gets a fresh
            // surface.
            boolean isAudioOnly = !(hasRepeatMarker = player.hasVideo());
            if (isAudioOnly) {
                releaseSurface();
                createSurface();
            }

            // The interface auto-hides only for media with video. Otherwise the controls are
            // forced visible.
            autoHideInterface = hasRepeatMarker
                && AppConfig.autoHideInterface;
            playbackController.setAutoHide(autoHideInterface);
            if (!autoHideInterface) {
                showInterface();
            }

            updateSubtitleView();

            if (info == null
                    || subtitleInfo == null)
                refreshSubtitles();

            subView.reset();
            final SessionHandle session = player.session;
            if (session != null) {
                final SubView subView = this.subView;
                int delay = session.subtitleSync;
                double fps = session.subtitleSpeed;
                // FPS is clamped to at least 0.001 so timing math never uses a zero or negative
                // rate.
                if (fps < 0.001)
                    fps = 0.001;
                // Timing is recomputed, and the subtitle redrawn at the current position, only
                // when delay or fps actually changed.
                if (delay != subView.delay || fps != subView.fps) {
                    subView.delay = delay;
                    subView.fps = fps;
                    subView.updateTiming();
                    if (((PlaybackEngine) subView.player).isPrepared())
                        subView.update(((PlaybackEngine) subView.player).getCurrentPosition());
                }
                player.setStreamSelection(session.streamSelection, session.streamSelectionFlags);
            } else {
                // The preference is in seconds, and the view takes milliseconds. For example, 1.5
                // gives 1500.
                subView.setSync((int) (AppContext.instance.prefs.getFloat("subtitle_default_sync", 0) * 1000));
                player.setStreamSelection(-1, -1);
            }

            applyOrientation();

            // The media's own tracks and those loaded from the intent or beside the media.
            loadIntentSubtitles();
            List<Subtitle> selection = new ArrayList<>(player.subtitles);
            selection.addAll(player.loadedSubtitles);
            int subtitleCount = selection.size();
            if (subtitleCount > 0) {
                selectSubtitles(selection, session, getEnabledSubtitles(),
                        AppConfig.enableFirstSubtitle ? 3 : 0);
            }

            // A stored aspect ratio overrides the one taken from the intent in event 2.
            if (AppContext.instance.prefs.contains("aspect_ratio.h")) {
                player.setDisplayAspectRatio(
                        AppContext.instance.prefs.getFloat("aspect_ratio.h", 0),
                        AppContext.instance.prefs.getFloat("aspect_ratio.v", 0),
                        false
                );
            }
            Intent intent = getIntent();
            int position = intent.getIntExtra("position", 0);
            if (position > 0) {
                // The start position is removed so that it is applied only once, not again on a
                // later prepare.
                intent.removeExtra("position");
                boolean preserve = false;
                for (SubView.Entry track : subView.entries) {
                    if (track.enabled) {
                        preserve = true;
                        break;
                    }
                }
                // The seek gets a 6000 ms timeout while any subtitle track is enabled, and the
                // player's own timeout otherwise.
                player.seekTo(position, preserve ? 6000 : player.getSeekTimeout());
            }

            hasSubtitleWindow = false;
            loadingBar.hide();
            // The screen may sleep if the media is prepared but not playing.
            if (surfaceHolder != null && !player.isPlaying())
                surfaceHolder.setKeepScreenOn(false);

            supportInvalidateOptionsMenu();

            if (!isAudioOnly) {
                if (!player.hasFrame()) {
                    showCoverArt();
                }
                int orientation = getIntentOrientation();
                if (orientation == 99999 && !forceSeekDone) {
                    applyOrientation(orientation);
                }
            } else {
                // Media without video shows the cover it holds.
                onIdleCheck();
            }

            final JointPlayer joint = player.jointPlayer;
            if (joint != null) {
                try {
                    final FFPlayer ff = joint.getFFPlayer();
                    // Decoder support is reported only when FFPlayer is the primary player and is
                    // not using the OMX video decoder. 1 marks unsupported and 0 marks supported.
                    if (ff != null
                            && joint.primaryPlayer instanceof FFPlayer
                            && !ff.isOMXVideoDecoderUsed()) {
                        int videoStreamIndex = ff.getVideoStreamIndex();
                        if (videoStreamIndex >= 0) {
                            String desc = describeStream(ff, videoStreamIndex);
                            String name = TextUtils.isEmpty(desc) ? "unknown" : desc;
                            if (!ff.isDecoderSupported(videoStreamIndex))
                                AppUtils.reportCodecEvent("checkVideoCodec", name, 1);
                            else
                                AppUtils.reportCodecEvent("checkVideoCodec", name, 0);
                        }
                    }
                } catch (Exception t) {
                    Analytics.logException(t);
                }
            }

            PlaybackEngine player = this.player;
            if (player.decoder == 1) {
                checkDecoderSupport(this, player.jointPlayer);
                AppUtils.checkAudioCodec(this.player.jointPlayer);
            }

            FFPlayer ff = this.player.getFFPlayer();
            if (ff != null) {
                String formatName = ff.getFormat(0);
                // Event names get a _custom suffix when a custom codec is in use, so the two sets
                // of statistics stay apart.
                if (formatName != null)
                    logEvent(L.isCustomCodecUsed() ? "Format_custom" : "Format", "formatName", formatName);
                int videoStreamIndex = ff.getVideoStreamIndex();
                if (videoStreamIndex >= 0) {
                    String desc = describeStream(ff, videoStreamIndex);
                    if (desc != null)
                        logEvent(L.isCustomCodecUsed() ? "VCodec_custom" : "VCodec", "codec", desc);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && isInPictureInPictureMode()) {
                if (this.player.hasVideo() && pipParamsBuilder != null) {
                    player = this.player;
                    // A video height of 0 makes the ratio non-finite, and it falls back to
                    // 1280:720. 0.41841 is about 1/2.39. 1920x1080 gives 1.78 and is kept.
                    Rational rational = new Rational(player.videoWidth, player.videoHeight);
                    // Picture-in-picture only accepts ratios between 1:2.39 and 2.39:1.
                    if (rational.isFinite()
                            && rational.doubleValue() > 0.41841
                            && rational.doubleValue() < 2.39) {
                        ((PictureInPictureParams.Builder) pipParamsBuilder).setAspectRatio(rational);
                    } else {
                        ((PictureInPictureParams.Builder) pipParamsBuilder).setAspectRatio(new Rational(1280, 720));
                    }
                    setPictureInPictureParams(((PictureInPictureParams.Builder) pipParamsBuilder).build());
                }
            }
            // A pending picture-in-picture request runs once after prepare or event 5. A result of
            // 2 finishes the activity.
            if (isLocked) {
                isLocked = false;
                if (tryEnterPip(1) == 2) {
                    finish();
                }
            }
            break;
        }

        case 4:
            // With arg1 bit 8 clear, the subtitle is redrawn at the current position while
            // isPaused is briefly true.
            if ((arg1 & 8) == 0) {
                isPaused = true;
                showSubtitleAt(player.getCurrentPosition(), true);
                isPaused = false;
            }
            if ((arg1 & 4) == 0) {
                ControlListener menuController = this.menuController;
                if (menuController != null) {
                    // An active menu leaves the controls as they are. break only leaves the
                    // switch, and the refresh below still runs.
                    if (menuController.isActive()) {
                        break;
                    }
                    this.menuController.close();
                }
                showInterface();
            }
            break;

        case 5: {
            PlaybackEngine player = this.player;
            if (player != null) {
                Uri uri = player.uri;
                // This compares references, so a new Uri object for the same address also triggers
                // a notify.
                if (uri != currentUri2) {
                    currentUri2 = uri;
                    player.notifyChanged();
                }
            }
            if (!pendingState.alreadyReported) {
                pendingState.fillFrom(this.player, false);
                getApplicationContext();
                pendingState.reportPlay(this.player.hasVideo());
            }
            if (isLocked) {
                isLocked = false;
                if (tryEnterPip(1) == 2) {
                    finish();
                }
            }
            break;
        }

        case 6: {
            // return, not break, so refreshControls, onStateChanged and onPanelReady are not
            // called for this event.
            if (currentSubtitle >= 0)
                return;
            Dialog dialog = activeDialog;
            if (dialog != null && dialog.isShowing()) {
                activeDialog.dismiss();
            }
            player.notifyChanged();
            // Message 8 is posted 10 ms later and handled by handleMessage.
            handler.sendEmptyMessageDelayed(8, 10);
            break;
        }

        default:
            break;
        }

        // These run after every event except the early return in event 6.
        refreshControls(false);
        playbackController.setState(event);
        onPanelReady();
    }

    public void applyPlaybackSpeed(double speed) {
        setPlaybackSpeed(speed);
    }

    public final void startEqualizer(String intentType) {
        // The equalizer opens only when the dialog manager reports no dialogs and the player is
        // prepared.
        if (dialogManager.getShownDialogCount() <= 0 && player.isPrepared() && player != null) {
            EqualizerDialog equalizer;
            try {
                // activeDialog keeps the equalizer so that event 6 can dismiss it.
                activeDialog = equalizer = new EqualizerDialog(this, player, intentType);
            } catch (Exception e) {
                Analytics.logException(e);
                AppUtils.showToastGlobal("Equalizer error.", false);
                return;
            }
            DialogManager dialogManager = this.dialogManager;
            showDialog(equalizer, dialogManager, dialogManager);
        }
    }

    public final void startCast(Uri[] plist, Uri current) {
        // Pending cast media is cleared before the new playlist and current item are set, so
        // nothing stale is left.
        finish();
        CastActivity.clearPendingMedia();
        CastActivity.playlist = plist;
        CastActivity.pendingUri = current;
        startActivity(new Intent(this, CastActivity.class));
    }

    /**
     * Returns true only when a and b are both non-zero, equal to each other, and equal to v1 or
     * v2. For example, (3, 3, 1, 3) is true, and (0, 0, 0, 0) is false.
     */
    public static boolean sameValues(int a, int b, int v1, int v2) {
        if (a == 0 || b == 0)
            return false;
        if (a == b && (a == v1 || a == v2))
            return true;
        return false;
    }

    public static final void noOp() {}

    @Override
    public final void onToggleChanged(HostActivity host, boolean state) {}

    @Override
    public void onIndexChanged(int index) {}

    @Override
    public Presenter getPresenter() {
        return this;
    }

    // PlayerHost: what the zoom adapter needs from the screen.

    @Override
    public DialogPresenter getDialogPresenter() {
        return this;
    }

    @Override
    public PlaybackEngine getMediaInfo() {
        return player;
    }

    @Override
    public int getWindowWidth() {
        return topLayout != null ? topLayout.getWidth() : 0;
    }

    @Override
    public int getWindowHeight() {
        return topLayout != null ? topLayout.getHeight() : 0;
    }

    @Override
    public int getDisplayWidth() {
        return getSurfaceWidth();
    }

    @Override
    public int getDisplayHeight() {
        return getSurfaceHeight();
    }

    @Override
    public void setDisplaySize(int width, int height) {
        setSurfaceSize(width, height);
    }

    /** In picture-in-picture the window is too small for a custom zoom size. */
    @Override
    public boolean ignoresCustomZoom() {
        return Build.VERSION.SDK_INT >= 24 && isInPictureInPictureMode();
    }

    /** A new zoom mode starts centred: the saved pan offsets belong to the old size. */
    @Override
    public void prepareZoomChange() {
        offsetX = 0;
        offsetY = 0;
    }

    @Override
    public void setPanOffset(int x, int y) {
        onSurfaceOffsetChanged(x, y);
    }

    @Override
    public void setOverlayText(CharSequence text) {
        showMessage(text);
    }

    @Override
    public void hideOverlayDelayed(int delay) {
        scheduleHide(delay);
    }

    /** Shows the floating bar with the given id (focusing it when it is already shown). */
    @Override
    public void showBar(int id) {
        setItemVisible(id, true);
    }

    /** Clears the on-screen message after delay ms (message 4 clears it and hides the controller). */
    public final void scheduleHide(int delay) {
        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, delay);
    }

    // Small screen helpers the pieces call under these names.

    /** The engine's state as last reported, for getUiState. */
    public int uiState;
    /** The action dialog's setting (ActionListener), applied and kept under "action_setting". */
    public int actionSetting;
    public boolean showMoveButtons;
    public boolean showPrevNext = true;

    /** Pads the top layout on the notch side (left or right). */
    public final void setContentPadding(int left, int right) {
        topLayout.setPadding(left, topLayout.getPaddingTop(), right, topLayout.getPaddingBottom());
    }

    /** Tints the play button and the seek bar of the bottom controls. */
    public final void applyTint(int color) {
        if (playPauseButton != null) {
            playPauseButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        if (seekBar != null && seekBar.getProgressDrawable() != null) {
            seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public final void applySetting(int value) {
        actionSetting = value;
        updateKeepScreenOn();
    }

    public final void saveSetting(int value) {
        AppContext.prefs.edit().putInt("action_setting", value).apply();
    }

    /** Leaving the screen: unsaved settings go out, and playback pauses unless it may go on. */
    public final void handlePause() {
        savePreferences();
        if (!isPipOrStickyMode() && !isPlayerBusy() && player.isPlaying()) {
            player.pause(0);
        }
    }

    /** Removes the floating bars and gesture overlays added over the video. */
    public final void removeCustomViews() {
        removeFloatingBars();
        clearGestureViews();
    }

    public final void showOverlay() {
        if (subtitleOverlay != null) {
            subtitleOverlay.setVisibility(View.VISIBLE);
        }
    }

    /** Re-reads the settings the screen keeps in fields. */
    public final void applySettings(AnalyticsPrefs prefs) {
        osdBackground = prefs.prefs.getBoolean("osd_background", osdBackground);
        osdBottom = prefs.prefs.getBoolean("osd_bottom", osdBottom);
        seekSpeed = prefs.prefs.getFloat("drag_seek_speed", 10.0F) * 100000.0F;
        gestures = AppConfig.getGestures(false);
        updateLayoutRules();
        updateKeepScreenOn();
        // The subtitle text style the options dialog's text page stored.
        if (!hasSubtitleTextSizeOverride())
            subView.setTextSize(AppConfig.getSubtitleTextSize());
        subView.setTextColor(AppConfig.subtitleTextColor);
        updateSubtitleBackground();
        applyTypefaceToShortcuts();
    }

    public final boolean isHeadsetActive() {
        return headsetPlugged;
    }

    public final void updateHeadsetItem(boolean force) {
        if (mHeadsetItem != null) {
            updatePlaylistItem(mHeadsetItem, isHeadsetActive(), force);
        }
    }

    public final void updateHeadsetState() {
        updateHeadsetItem(false);
    }

    /** The rotation quick button and menu item show whether rotation is locked. */
    public final void updateScreenRotationItem() {
        if (audioState != null) {
            updatePlaylistItem(audioState, !isAutoRotateEnabled, false);
        }
        supportInvalidateOptionsMenu();
    }

    public final void setAutoRotateLock(boolean lock) {
        isAutoRotateEnabled = !lock;
        lockRotation(lock, Dimens.getOrientation(this, getScreenDisplay()));
    }

    public final void applyRotationLock() {
        if (!isAutoRotateEnabled) {
            lockRotation(true, Dimens.getOrientation(this, getScreenDisplay()));
        }
    }

    public static void handleOrientationChange(ActivityScreen screen) {
        if (screen.isAutoRotateEnabled) {
            screen.applyOrientation();
        }
    }

    /** Lays the subtitle overlay out again over the video, when there is one. */
    public final void updateOverlayLayout() {
        if (subtitleOverlay != null) {
            syncSubtitleLayout();
        }
    }

    public final void updateOverlayVisibility() {
        if (subtitleOverlay != null) {
            subtitleOverlay.setVisibility(videoHidden ? View.GONE : View.VISIBLE);
            updateOverlayLayout();
        }
    }

    /** The clock and battery status hide with the controls unless shown always. */
    public final boolean shouldHideStatus() {
        return !statusShowAlways && !isControllerVisible();
    }

    public final void updateElapsedTime(int millis, boolean hidden) {
        if (titleView != null) {
            titleView.setText(DateUtils.formatElapsedTime(L.sharedBuilder, millis / 1000));
            titleView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public final void updateStatus(boolean hidden) {
        if (statusLayout != null) {
            statusLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
            updateClock(true);
        }
    }

    public final void updateInfoLayout() {
        topLayout.requestLayout();
    }

    public final void updateToolbar() {
        updateNavigationIcon();
    }

    public final void setStatusColor(int color) {
        if (statusTextView != null) {
            statusTextView.setTextColor(color);
        }
        if (batteryIcon != null) {
            batteryIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /** Before queued subtitles load: a pending "searching" notice is dropped. */
    public final void prepareSubtitleLoad() {
        handler.removeMessages(MSG_SEARCHING_SUBTITLE);
        showNotifierText((CharSequence) null);
    }

    public final void updateSubtitleView() {
        subView.refresh();
    }

    public final boolean isInPopupMode() {
        return pipState.inPip || (Build.VERSION.SDK_INT >= 26 && isInPictureInPictureMode());
    }

    /** Shows the time left instead of the duration. */
    public final void updateRemainingTime() {
        int position = player.isPrepared() ? player.getCurrentPosition() / 1000 : 0;
        durationView.setText("-" + DateUtils.formatElapsedTime(L.sharedBuilder, Math.max(0, screenWidth - position)));
    }

    public final void closeAll() {
        dialogManager.dismissAll();
        finish();
    }

    /** The "new" badge of the more button is cleared for good. */
    public final void markMoreSeen() {
        AppConfig.moreShortcutNew = false;
        AppContext.prefs.edit().putBoolean("shortcut_more_new", false).apply();
    }

    public final void updateSubtitleBackground() {
        onSubtitleBackgroundChanged(null, AppConfig.subtitleBackground, AppConfig.subtitleBackgroundColor);
    }

    /** Keeps the sticky request: playing on in the background counts as busy (stickyMode 1). */
    public final void applySticky(boolean forced) {
        if (stickyMode != 2) {
            stickyMode = stickyRequested ? 1 : 0;
        }
        updateBackgroundPlayback(forced);
        supportInvalidateOptionsMenu();
    }

    public final void applyStickyVideo() {
        applySticky(false);
    }

    public final void seekTo(int position) {
        seekTo(position, false);
    }

    /** Seeks the player; an exact seek may take up to 6 seconds. */
    public final void seekTo(int position, boolean exact) {
        player.seekTo(position, exact ? 6000 : 0);
    }

    public final void sendSeek(int position) {
        seekTo(position, false);
    }

    public final boolean isSeekAllowed() {
        return player.isPrepared() && !isSeeking;
    }

    public final void onSeekStart() {
        currentSubtitle = player.getCurrentPosition();
    }

    /** The top inset is the status bar's height (Dimens bar type 0). */
    public final int getBarType() {
        return 0;
    }

    public final void setTopInset(boolean show, int inset) {
        topInset = show ? inset : 0;
        topLayout.setPadding(topLayout.getPaddingLeft(), topInset, topLayout.getPaddingRight(), topLayout.getPaddingBottom());
    }

    public final void applyDisplayOption(boolean enabled) {
        fullscreen = enabled;
        updateSystemUi(true);
    }

    public final void setFullscreenMode(int mode) {
        systemUiMode = mode;
        updateSystemUi(true);
    }

    public static void handleDialogDismissed(ActivityScreen screen) {
        screen.activeDialog = null;
        screen.updateSystemUi();
    }

    public final void updateSubtitleState() {
        setInfoMenuVisible(subView.getSubtitleCount() > 0);
        supportInvalidateOptionsMenu();
    }

    public final void updateSubtitleControls() {
        if (subtitleItem != null) {
            updatePlaylistItem(subtitleItem, subView.getEnabledSubtitleCount() > 0, false);
        }
    }

    public final void invalidateSubtitles(boolean rebuildMenu) {
        subView.refresh();
        if (rebuildMenu) {
            supportInvalidateOptionsMenu();
        }
    }

    public final void showSubtitleAt(int position, boolean force) {
        subView.update(position);
    }

    public final void handleStateChange(int state, boolean notify) {
        uiState = state;
        updateKeepScreenOn();
        if (notify) {
            supportInvalidateOptionsMenu();
        }
    }

    public final void setShowMoveButtons(HostActivity host, boolean show) {
        showMoveButtons = show;
        refreshVisibleParts();
    }

    public final void setShowPrevNext(HostActivity host, boolean show) {
        showPrevNext = show;
        refreshVisibleParts();
    }

    /** A gesture under way is dropped when the gesture setting changes. */
    public final void updateGestures() {
        touchMode = 0;
    }

    public final void updateStereoMode() {
        if (player.jointPlayer != null) {
            player.jointPlayer.setStereoMode(stereoMode);
        }
    }

    /** While in picture-in-picture the subtitle size is fixed. */
    public final boolean hasSubtitleTextSizeOverride() {
        return isInPopupMode();
    }

    /** A pending double tap is forgotten when the tap action changes. */
    public final void updateTouchAction() {
        lastTapTime = 0;
    }

    public final void reloadShortcuts() {
        refreshMenuItems();
        if (playlistAdapter != null) {
            playlistAdapter.notifyDataSetChanged();
        }
    }

    public final boolean canStart() {
        return !isFinishing() && !needsPermission;
    }

    public final boolean checkReady() {
        return !isFinishing() && player != null;
    }

    public final SubtitleService getSubtitleService() {
        // One service per screen, so reset() drops the running action and dialog of the last one.
        if (subtitleService == null) {
            subtitleService = new OpenSubtitlesService(this, this);
        }
        return subtitleService;
    }

    /** DPAD center or the end of a lock: play/pause while the controls show, else show them. */
    public final void onSelectAction() {
        if (isControllerVisible()) {
            player.togglePlayback(false);
        } else {
            showInterface();
        }
    }

    public final void updatePositionText(StringBuilder builder) {
        int position = player.isPrepared() ? player.getCurrentPosition() : 0;
        positionText.setText(DateUtils.formatElapsedTime(builder, position / 1000));
    }

    public final void updatePositionDisplay(int millis, boolean visible) {
        if (visible) {
            showTime(millis, true);
        }
        if (titleView != null) {
            updateElapsedTime(millis, shouldHideStatus());
        }
    }

    public final void refreshSubtitles() {
        loadIntentSubtitles();
    }

    public final void refreshControls(boolean force) {
        onPlayPauseChanged(player.isPlaying());
        if (force) {
            refreshVisibleParts();
        }
    }

    @Override
    public final void onPanelReady() {
        updateSubtitleControls();
    }

    /** True when a panel, floating bar or dialog is open over the video. */
    public final boolean hasOpenOverlay() {
        return subtitlePanel != null || !floatingBars.isEmpty() || dialogManager.getShownDialogCount() > 0;
    }

    /** Automatic choices (resume without asking) are allowed when the playlist moved on by itself. */
    public final boolean isAutoSelectAllowed() {
        return pendingState != null && pendingState.fromPlayList;
    }

    /** A tap outside the control bars. */
    public final boolean isInTapZone(int x, int y) {
        return !isInBottomArea(x, y);
    }

    public final void toggleControls() {
        if (isControllerVisible()) {
            playbackController.setVisibleParts(0, 2, false);
            updateSystemUi();
        } else {
            showInterface();
        }
    }

    public final boolean shouldHideAfterSeek() {
        return autoHideInterface && player.isPlaying();
    }

    /** The brightness bar, when the layout has one. */
    public final ScreenVerticalBar leftSideBar() {
        return (ScreenVerticalBar) topLayout.findViewById(ViewIds.brightnessBar);
    }

    public final ScreenVerticalBar rightSideBar() {
        return obtainSoundBar();
    }

    public final void showSpeed(double speed) {
        showMessage(formatPlaybackSpeed(speed));
    }

    public final void onZoomChanged() {
        zoomPending = false;
        updateOverlayLayout();
    }

    public static void refreshFooter(ActivityScreen screen) {
        screen.updatePictureInPictureActions();
    }

    /** The subtitle panel was closed: its quick button and the controls follow. */
    public final void onPanelClosed() {
        updateSubtitleControls();
        refreshVisibleParts();
    }

    /** The action bar's overflow menu opened or closed: the controls stay up while it is open. */
    @Override
    public void onMenuVisibilityChanged(boolean visible) {
        menuActive = visible;
        if (visible) {
            playbackController.holdVisible();
        } else {
            playbackController.releaseVisible();
        }
    }

    /** The "improve SSA rendering" setting changed: the SSA media and overlay are redone. */
    public final void updateSsaRendering() {
        if (player.subtitleMedia != null) {
            onSubtitleMediaLoaded(player.subtitleMedia);
        }
        if (subtitleOverlay != null) {
            subtitleOverlay.invalidate();
        }
    }

    /** The file of the last file subtitle, where the subtitle chooser starts. */
    @Override
    public final File getSubtitleFile() {
        for (int i = subView.getSubtitleCount() - 1; i >= 0; i--) {
            Uri uri = subView.getSubtitle(i).uri();
            if (uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null) {
                return new File(uri.getPath());
            }
        }
        return null;
    }

    /** The panel's close button (the load button has its own listener): the panel closes. */
    @Override
    public final void onOpen() {
        closeSubtitlePanel();
    }

    public final Display getScreenDisplay() {
        return getWindowManager().getDefaultDisplay();
    }

    /** The brightness bar when it has been inflated, else null. */
    public final ScreenVerticalBar findBrightnessBar() {
        return brightnessBar;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
    public float ratio;

    public class PlayModeDialog implements ListAdapter, View.OnClickListener, View.OnLongClickListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, AdapterView.OnItemClickListener {
        public ListView listView;
        public DataSetObservable observable;
        public LayoutInflater inflater;
        public int layoutResId;
        public boolean shuffle;
        // 0: no loop, 1: loop one, 9: loop all
        public int loopMode;

        PlayModeDialog() {
        }

        /**
         * currentUri takes the result even when it is null, but a start report is prepared only
         * when another item exists.
         */
        public void onClick(View v) {
            reportPlaybackTime();
            Uri originalUri = player.next();
            currentUri = originalUri;
            if (originalUri != null) {
                pendingState = new MediaStartReporter();
                pendingState.startBySelf = true;
                pendingState.fromPlayList = true;
            }
        }

        public boolean onLongClick(View v) {
            if (isFinishing()) {
                return false;
            }
            // Works on copies of the global settings; they are written back only by savePlayMode.
            this.loopMode = AppConfig.loopMode;
            this.shuffle = AppConfig.shuffle;
            AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(ActivityScreen.this);
            builder.setTitle(StringResources.next);
            AlertController.AlertParams alertParams = builder.params;
            alertParams.mAdapter = this;
            alertParams.mOnClickListener = null;
            builder.setPositiveButton(android.R.string.ok, this);
            builder.setNegativeButton(StringResources.close, null);
            // registerDataSetObserver uses this observable, so it is created before the dialog (its
            // list takes the adapter when the dialog is created).
            this.observable = new DataSetObservable();
            AppAlertDialog dialog = builder.create();
            this.listView = dialog.alert.mListView;
            // 2 is multiple-choice mode, so each row keeps its own check state and the mode items
            // can be toggled on their own.
            this.listView.setChoiceMode(2);
            this.listView.setOnItemClickListener(this);
            this.inflater = dialog.getLayoutInflater();
            TypedArray arr = obtainStyledAttributes(R.styleable.AlertDialog);
            // Falls back to the material multi-choice row layout when the theme gives none. The
            // TypedArray is recycled right after.
            this.layoutResId = arr.getResourceId(R.styleable.AlertDialog_multiChoiceItemLayout, R.layout.select_dialog_multichoice_material);
            arr.recycle();
            BaseActivity activity = ActivityScreen.this;
            activity.showDialog(dialog, activity.dialogManager, this);
            // Check states are set after the dialog is shown, from the values copied out of
            // AppConfig above.
            updateCheckedItems();
            return true;
        }

        /**
         * Items 0 and 1 must never both be checked, so both are set from loopMode on every change.
         * A loopMode other than 0, 1 or 9 leaves them as they are.
         */
        public final void updateCheckedItems() {
            switch (this.loopMode) {
                case 0:
                    this.listView.setItemChecked(0, false);
                    this.listView.setItemChecked(1, false);
                    break;
                case 1:
                    this.listView.setItemChecked(0, true);
                    this.listView.setItemChecked(1, false);
                    break;
                case 9:
                    this.listView.setItemChecked(0, false);
                    this.listView.setItemChecked(1, true);
                    break;
            }
            this.listView.setItemChecked(2, this.shuffle);
        }

        /**
         * Runs from both the OK button and dismiss. It writes only when the values differ from
         * AppConfig, so an unchanged selection touches no preferences.
         */
        public final void savePlayMode() {
            if (this.shuffle != AppConfig.shuffle || this.loopMode != AppConfig.loopMode) {
                SharedPreferences.Editor edit = AppContext.prefs.edit();
                edit.putBoolean("shuffle", this.shuffle);
                edit.putInt("loop.2", this.loopMode);
                edit.apply();
                updateShuffleItem();
                applyRepeatMode();
            }
        }

        /**
         * The mode is saved before moving on, so next() sees the new loop and shuffle settings.
         */
        public void onClick(DialogInterface dialog, int which) {
            savePlayMode();
            player.next();
        }

        /**
         * Dismissal saves the mode as well, so closing without OK still keeps the changes.
         */
        public void onDismiss(DialogInterface dialog) {
            dialogManager.dialogs.remove(dialog);
            dialogManager.onDialogDismissed(dialog);
            savePlayMode();
        }

        /**
         * Checking "loop one" or "loop all" selects that mode, and unchecking either falls back to
         * 0. updateCheckedItems then clears the other item.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    if (this.listView.isItemChecked(0)) {
                        this.loopMode = 1;
                    } else {
                        this.loopMode = 0;
                    }
                    updateCheckedItems();
                    break;
                case 1:
                    if (this.listView.isItemChecked(1)) {
                        this.loopMode = 9;
                    } else {
                        this.loopMode = 0;
                    }
                    updateCheckedItems();
                    break;
                case 2:
                    this.shuffle = this.listView.isItemChecked(2);
                    updateCheckedItems();
                    break;
            }
        }

        public int getCount() {
            return 3;
        }

        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Recycled row views are reused. Text is chosen by position, so rows 0 to 2 are always
         * loop one, loop all and shuffle.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = this.inflater.inflate(this.layoutResId, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            String text = "";
            switch (position) {
                case 0:
                    text = getString(StringResources.loop_one);
                    break;
                case 1:
                    text = getString(StringResources.loop_all);
                    break;
                case 2:
                    text = getString(StringResources.shuffle);
                    break;
            }
            tv.setText(text);
            tv.setEnabled(true);
            return convertView;
        }

        public int getViewTypeCount() {
            return 1;
        }

        /**
         * Ids equal positions and the row count is fixed at 3, so ids stay stable.
         */
        public boolean hasStableIds() {
            return true;
        }

        public boolean isEmpty() {
            return false;
        }

        public boolean areAllItemsEnabled() {
            return true;
        }

        public boolean isEnabled(int position) {
            return true;
        }

        public void registerDataSetObserver(DataSetObserver observer) {
            this.observable.registerObserver(observer);
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            this.observable.unregisterObserver(observer);
        }
    }

    public class PlayPreviousUriClickListener implements View.OnClickListener {
        PlayPreviousUriClickListener() {
        }

        /**
         * Same as moving to the next item, but backwards: a report is prepared only when a
         * previous item exists.
         */
        public void onClick(View view) {
            reportPlaybackTime();
            Uri originalUri = player.previous();
            currentUri = originalUri;
            if (originalUri != null) {
                pendingState = new MediaStartReporter();
                pendingState.startBySelf = true;
                pendingState.fromPlayList = true;
            }
        }
    }

    public class RenameFileListener implements DialogInterface.OnClickListener {
        public File file;
        public Uri uri;
        public String fileName;

        /**
         * The dialog opens only when the player has a file. With no file, onClick never runs and
         * file stays null.
         */
        public RenameFileListener() {
            file = player.file;
            if (file != null) {
                uri = player.uri;
                fileName = file.getName();
                AppUtils.showEditDialog(ActivityScreen.this, Files.removeExtension(fileName), this, StringResources.edit_rename_to);
            }
        }

        // Called when the dialog has been done.
        public void onClick(DialogInterface dialog, int which) {
            // Surrounding spaces are trimmed and dots stripped from the entered name. A name equal
            // to the current one does nothing, so the file is not closed and reopened.
            String name = StringFormatter.strip(((TextView) ((Dialog) dialog).findViewById(android.R.id.edit)).getText().toString().trim(), '.');
            Files.PathComponents pc = Files.parsePath(file.getPath());
            if (!pc.name.equals(name)) {
                pc.name = name;
                File renamedFile = pc.toFile();
                // The position is saved and the player closed before any file is moved, so
                // playback resumes from the same point on the renamed file.
                player.savePosition();
                player.close(519);
                // Related files are looked up by the old name, captured in the constructor, in the
                // same directory.
                File[] relatedFiles = PathUtils.findRelatedFiles(fileName, new String[]{file.getParent()});
                File linkedFile = MediaFiles.linkedFile(file);
                Uri newUri;
                if (UriUtils.renameFiles(ActivityScreen.this, file, renamedFile, relatedFiles, linkedFile)) {
                    newUri = Uri.fromFile(renamedFile);
                    // Update play-list
                    Playlist playlist = player.playlist;
                    // Only the first occurrence of the old uri is replaced in the array and in the
                    // list. The set is updated only if it held the old uri.
                    if (playlist != null) {
                        int listSize = playlist.uris.length;
                        for (int i = 0; i < listSize; i++) {
                            if (playlist.uris[i].equals(uri)) {
                                playlist.uris[i] = newUri;
                                break;
                            }
                        }
                        ListIterator<Uri> listIterator = playlist.uriList.listIterator();
                        while (listIterator.hasNext()) {
                            if (listIterator.next().equals(uri)) {
                                listIterator.set(newUri);
                                break;
                            }
                        }
                        Set<Uri> set = playlist.uriSet;
                        if (set != null && set.remove(uri)) {
                            playlist.uriSet.add(newUri);
                        }
                    }
                } else {
                    // If renaming fails, the old uri is reopened, so playback resumes either way.
                    newUri = uri;
                }
                loadMedia(newUri, 7, (byte) 0, 0);
            }
        }
    }

    public class LockTargetController implements View.OnClickListener, View.OnLongClickListener, DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnDismissListener {

        // Bit 1: screen lock, bit 2: rotation lock.
        public int lockTarget;

        public LockTargetController() {
            lockButton.setOnClickListener(this);
            lockButton.setOnLongClickListener(this);
            // Defaults to 1, screen lock only.
            lockTarget = AppContext.prefs.preferences.getInt("lock_target", 1);
            updateLockIcon();
        }

        /**
         * Rotation is toggled before the screen lock, and the lock call is told whether rotation
         * is part of the target.
         */
        public void onClick(View v) {
            if ((lockTarget & 2) != 0) {
                setAutoRotateLock(!rotationLocked);
            }
            if ((lockTarget & 1) != 0) {
                if (lockScreen(ActivityScreen.this, (lockTarget & 2) != 0)) {
                    isEmpty = true;
                }
                updateLockIcon();
            }
        }

        public boolean onLongClick(View v) {
            return showLockDialog();
        }

        public boolean showLockDialog() {
            if (isFinishing()) {
                return false;
            }
            BaseActivity activity = ActivityScreen.this;
            AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(activity);
            builder.setTitle(StringResources.lock_target);
            builder.setMultiChoiceItems(ArrayResourceIds.lock_targets, new boolean[]{(this.lockTarget & 1) != 0, (this.lockTarget & 2) != 0}, this);
            builder.setPositiveButton(android.R.string.ok, this);
            builder.setNegativeButton(StringResources.close, this);
            activity.showDialog(builder.create(), activity.dialogManager, this);
            return true;
        }

        public void updateLockIcon() {
            // Icon level follows lockTarget: rotation only (2) gives 2 when rotation is locked and
            // 3 when not, both bits (3) give 1, and screen only (1) or nothing (0) give 0.
            lockButton.getDrawable().setLevel(lockTarget == 2 ? rotationLocked ? 2 : 3 : lockTarget == 3 ? 1 : 0);
        }

        /**
         * Only -1, the positive button, acts. It always locks orientation rather than toggling it.
         * Close uses this listener too and does nothing.
         */
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case -1:
                    if ((this.lockTarget & 2) != 0) {
                        setAutoRotateLock(true);
                    }
                    if ((this.lockTarget & 1) != 0 && lockScreen(ActivityScreen.this, (this.lockTarget & 2) != 0)) {
                        player.onLocked();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }

        /**
         * Row 0 maps to bit 1 (screen) and row 1 to bit 2 (rotation). Changes apply at once, so
         * even a dialog closed with Close keeps them and saves them on dismiss.
         */
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            int i;
            if (which == 0) {
                i = 1;
            } else {
                i = 2;
            }
            if (isChecked) {
                this.lockTarget |= i;
            } else {
                this.lockTarget &= ~i;
            }
            updateLockIcon();
        }

        /**
         * The setting is written only when it differs from the stored value, which defaults to 1
         * (screen lock only).
         */
        public void onDismiss(DialogInterface dialog) {
            if (AppContext.prefs.preferences.getInt("lock_target", 1) != this.lockTarget) {
                SharedPreferences.Editor edit = AppContext.prefs.edit();
                edit.putInt("lock_target", this.lockTarget);
                edit.apply();
            }
            dialogManager.dialogs.remove(dialog);
            dialogManager.onDialogDismissed(dialog);
        }
    }
    public float zoomRatio;
    public boolean firstLaunch;
    public boolean stopped;
    public MenuState menuState;

    ////////////////////////////////////////
    // Information Operation
    ////////////////////////////////////////
    public class UriPickListener
            extends UriSelector
    {
        public UriPickListener() {
            super(ActivityScreen.this);
        }
        @Override
        public void onUriSelected(Uri uri) {
            Uri localUri = normalizeUri(ActivityScreen.this, uri);
            // The picked URI is converted to a local URI before comparing, and picking the file
            // already playing does nothing.
            if (localUri.equals(player.uri))
                return;

            // Playback time is reported before the player is stopped and closed.
            reportPlaybackTime();

            pendingState = new MediaStartReporter();
            pendingState.startBySelf = true;

            returnResult(-1, "user");
            player.stop();
            player.close(0);
            Intent intent = ActivityScreen.this.getIntent();
            // The playlist attached to the old intent is deleted before that intent is replaced.
            AppUtils.deletePlaylist(intent);
            Intent i = new Intent(Intent.ACTION_VIEW, localUri, AppContext.context, ActivityScreen.this.getClass());

            // decode_mode is the only extra carried into the new intent. All other extras of the
            // old intent are dropped.
            if (intent.hasExtra("decode_mode"))
                i.putExtra("decode_mode", intent.getByteExtra("decode_mode", (byte) 0));

            ActivityScreen.this.setIntent(i);
            setupHttpHeaders();
            applyLaunchIntent(i, localUri, null);
        }
    }

    ////////////////////////////////////////
    // Dialog
    ////////////////////////////////////////
    public class DeleteFileDialog
                        implements DialogInterface.OnClickListener,
                                   DialogInterface.OnDismissListener,
                                   BasePlayerActivity.ErrorHandler
    {
        public boolean     deleted;
        public int         deleteMode;
        public Uri         resultUri;
        /**
         * A set, so a companion that is also found as a related file is listed and deleted once.
         */
        public HashSet<File> extraFiles = new HashSet<>();
        public File targetFile;

        @SuppressLint("InflateParams")
        public DeleteFileDialog() {
            // Without a file nothing is collected and no dialog is shown.
            if ((targetFile = player.file) == null)
                return;

            String filepath;
            // Private files are shown under their stored path rather than their actual name.
            if (AppUtils.isPrivateFile(targetFile.getPath()))
                filepath = AppUtils.findStoredPath(targetFile.getName());
            else
                filepath = targetFile.getName();

            // related files
            if (AppConfig.deleteRelatedFiles)
                extraFiles.addAll(Arrays.asList(PathUtils.findRelatedFiles(filepath, new String[]{targetFile.getParent()})));

            File companion = MediaFiles.linkedFile(targetFile);
            if (companion != null)
                extraFiles.add(companion);

            // ask user
            L.sharedBuilder.setLength(0);
            L.sharedBuilder.append(filepath);
            for (File related : extraFiles)
                L.sharedBuilder.append(", ").append(related.getName());

            AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(ActivityScreen.this);
            builder.setTitle(StringResources.menu_delete);
            builder.setPositiveButton(android.R.string.ok, this);
            builder.setNegativeButton(android.R.string.cancel, null);
            AppAlertDialog dialog = builder.create();

            View messageView = dialog.getLayoutInflater().inflate(R.layout.delete_confirm, null);
            ((TextView) messageView.findViewById(ViewIds.message))
                    .setText(getResources().getQuantityString(R.plurals.edit_inquire_delete_file, extraFiles.size() + 1));
            ((TextView) messageView.findViewById(ViewIds.content)).setText(L.sharedBuilder.toString());
            AlertController controller = dialog.alert;
            controller.mView = messageView;
            controller.mViewLayoutResId = 0;
            controller.mViewSpacingSpecified = false;
            DialogManager manager = dialogManager;
            showDialog(dialog, manager, manager);
        }

        @Override
        public void onErrorCleared() {
            // Nothing to clean up.
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Log.v("MX.Screen",
                    Strings.builder("Deleting 1 + ").append(extraFiles.size()).append(" files & updating database.").toString());
            if (isFinishing())
                return;
            // From here to the end, any return or exception leaves the player already stopped and
            // closed. The early return on a failed delete also skips reopening the player or
            // finishing the activity.
            Uri uri = player.uri;
            player.stop();
            player.close(7);
            try {
                // delete video file from storage
                DatabaseSession session = DatabaseSession.acquire();
                try {
                    session.beginTransaction();
                    try {
                        MediaExtensions acquired = MediaExtensions.acquire();
                        try {
                            if (!UriUtils.deleteMedia(session, 0, targetFile, acquired)) {
                                Log.v("MX.Screen",
                                        targetFile.getPath() + " was NOT deleted." +
                                            " (exists:" + targetFile.exists() +
                                            " canRead:" + targetFile.canRead() +
                                            " canWrite:" + targetFile.canWrite() + ")");
                                showTimeDifference(1, 1, this);
                                loadMedia(uri, 7, (byte) 0, 0);
                                return;
                            }
                        } finally {
                            // Closed before the playlist work, and even when the main delete
                            // fails.
                            acquired.close();
                        }

                        if (!player.isStandalone()) {
                            Playlist playlist = player.playlist;
                            if (playlist != null) {
                                deleteMode = AppConfig.shuffleMode ? 0 : 1;
                                // The next entry is looked up before the current one is removed,
                                // because the lookup is relative to the URI being deleted. The
                                // same deleteMode is later passed to player.open.
                                resultUri = playlist.next(uri, deleteMode, AppConfig.afterPlaybackAction == 9 ? 1 : 0);
                                playlist.remove(uri);
                            }
                        }

                        // delete additional files
                        for (File file : extraFiles) {
                            if (Files.deleteWithMediaStore(AppContext.contentResolver, file)) {
                                L.getFileIndex().update(file.getPath(), 0, null);

                                Log.v("MX.Screen", file.getPath() + " was deleted.");
                            } else
                                Log.v("MX.Screen", file.getPath() + " was NOT deleted.");
                        }

                        deleted = true;
                        // The transaction is marked successful only after the main file and every
                        // extra file have been processed. If the main file could not be deleted,
                        // the early return skips this line, so endTransaction rolls the session
                        // back.
                        session.database.setTransactionSuccessful();
                    } finally {
                        // Ended before the session is released, on every path.
                        session.endTransaction();
                    }
                } finally {
                    session.release();
                }
            } catch (SQLiteException e) {
                Log.e("MX.Screen", "", e);
            }
            // If an SQLiteException ends the block before a next entry is found, resultUri is
            // still null and the activity finishes.
            if (resultUri != null)
                player.open(resultUri, deleteMode);
            else
                finish();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            DialogManager manager = dialogManager;
            manager.dialogs.remove(dialog);
            manager.dispatchDismiss(dialog);
            if (deleted) {
                if (resultUri != null)
                    player.open(resultUri, deleteMode);
                else
                    finish();
            }
        }

        @Override
        public void onError(int code, int detail) {
            // No error dialog is shown once the activity is finishing.
            if (!isFinishing()) {
                BaseActivity activity = ActivityScreen.this;
                activity.showDialog(L.createMessageDialog(activity, AppContext.getErrorMessage(code, detail)), activity.dialogManager, this);
            }
        }
    }

    ////////////////////////////////////////
    // Codec Error
    ////////////////////////////////////////
    public class CodecErrorDialog
            implements DialogInterface.OnClickListener,
                       DialogInterface.OnDismissListener {

        public CodecErrorDialog(String codecType, String codecName) {
            // When finishing, no dialog is shown and codecDialog keeps its previous value.
            if (isFinishing())
                return;

            L.sharedBuilder.setLength(0);
            L.sharedBuilder.append(StringFormatter.getString(StringResources.unsupported_codec, codecType, codecName))
                    .append(' ')
                    .append(getString(StringResources.ask_try_custom_codec,
                                          Strings.builder("<i>").append(L.getCustomCodecName()).append("</i>").toString()));

            AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(ActivityScreen.this);
            builder.params.mTitle = getScreenTitle(ActivityScreen.this);
            // The message is HTML so the custom codec name can be shown in italics.
            builder.params.mMessage = Html.fromHtml(L.sharedBuilder.toString());
            builder.setNegativeButton(android.R.string.no , null);
            builder.setPositiveButton(android.R.string.yes, this);
            AppAlertDialog dialog = builder.create();
            DialogManager manager = dialogManager;
            showDialog(dialog, manager, manager);
            // Set only after the dialog is shown, and cleared again in onDismiss.
            codecDialog = this;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Failures to start the activity, for example when nothing handles the URL, are logged
            // and ignored.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(L.getCustomCodecUrl())));
            } catch (Exception e) {
                Log.e("MX.Screen", "", e);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            DialogManager manager = dialogManager;
            manager.dialogs.remove(dialog);
            manager.dispatchDismiss(dialog);
            codecDialog = null;
        }
    }

    /** Dialog for choosing audio track from list */
    public class AudioTrackAdapter
            extends BaseAdapter
            implements DialogInterface.OnClickListener,
                       DialogInterface.OnDismissListener {

        public boolean              isDismissing;
        public final TrackInfo[]    tracks;
        public int                  selectedIndex;
        public CheckBox             useSwDecoderBox;
        public final int            itemLayout;

        @SuppressLint("InflateParams")
        public AudioTrackAdapter(List<TrackInfo> tracks, int selection) {
            // The list is copied into an array, so later changes to the list do not affect the
            // dialog.
            this.tracks = tracks.toArray(new TrackInfo[tracks.size()]);
            selectedIndex = selection;

            AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(ActivityScreen.this);
            builder.setTitle(StringResources.select_audio_track);
            builder.params.mAdapter          = this;
            builder.params.mOnClickListener  = this;
            builder.params.mCheckedItem      = selection;
            builder.params.mIsSingleChoice   = true;
            AppAlertDialog dialog = builder.create();
            View view = dialog.getLayoutInflater().inflate(R.layout.alertdialog_with_footer, null);
            useSwDecoderBox = (CheckBox) view.findViewById(ViewIds.footer);
            useSwDecoderBox.setText(StringResources.use_sw_audio_decoder);
            // The checkbox starts from the decoder currently in use, so leaving it untouched
            // changes nothing.
            useSwDecoderBox.setChecked(player.softwareAudio);
            dialog.alert.mView = view;
            dialog.alert.mViewLayoutResId = 0;
            dialog.alert.mViewSpacingSpecified = false;
            TypedArray a = obtainStyledAttributes(null, R.styleable.AlertDialog, R.attr.alertDialogStyle, 0);
            this.itemLayout  = a.getResourceId(R.styleable.AlertDialog_singleChoiceItemLayout, android.R.layout.select_dialog_singlechoice);
            // The typed array is recycled once the layout id has been read.
            a.recycle();
            showDialog(dialog, dialogManager, this);
        }
        /**
         * Runs at most once per dialog, guarded by isDismissing. Whichever of onClick or onDismiss
         * reaches it first wins. Nothing is applied while the player is not ready, not even the
         * decoder checkbox.
         */
        public final void applySelection(int index) {
            if (!player.isPrepared() || isDismissing)
                return;
            isDismissing = true;
            boolean useSwDecoder = useSwDecoderBox.isChecked();
            boolean updateDecoder = useSwDecoder != player.softwareAudio;
            // The decoder preference is applied before the index checks. Dismissing the dialog
            // with only the checkbox changed still takes effect.
            if (updateDecoder)
                player.setSoftwareAudio(useSwDecoder);
            // A negative index means no track was picked, so only the decoder change above
            // applies.
            if (index < 0)
                return;
            // Reselecting the current track restarts playback only if the requested decoder
            // differs from the one in use. This is software decoding when the audio player is an
            // FFPlayer without the OMX decoder, and false otherwise.
            if (index == this.selectedIndex) {
                if (!updateDecoder)
                    return;
                PlaybackEngine engine = player;
                PlayerBase audioPlayer;
                boolean swDecoderUsed;
                if (engine.hasPlayer() && (audioPlayer = engine.jointPlayer.getAudioPlayer()) instanceof FFPlayer)
                    swDecoderUsed = !((FFPlayer) audioPlayer).isOMXAudioDecoderUsed();
                else
                    swDecoderUsed = false;
                if (swDecoderUsed == useSwDecoder)
                    return;
            }
            player.stop();
            TrackInfo ai = this.tracks[index];
            // A non-negative trackIndex marks a stream inside the media. A negative index with a
            // file marks an external track. Neither marks the "disable" entry.
            if (ai.trackIndex >= 0) {   // internal audio track
                if (player.selectAudioTrack(ai.trackIndex, 0) == -4) {
                    player.stop();
                    player.release();
                    loadMedia(null, 3, (byte) 0, 0);
                }
            } else if (ai.file != null)    // external audio track
                player.setExternalAudio(ai.file);
            else {      // disabled -- disable all tracks
                PlaybackEngine engine = player;
                engine.audioStreamIndex = -100;
                // The current stream index is read before the stream is set to -1, so the old
                // value can still be passed to applyAudioStream.
                int streamIndex = engine.jointPlayer.getAudioStreamIndex();
                engine.jointPlayer.setAudioStream(-1, 4096);
                engine.jointPlayer.applyAudioStream(streamIndex);
                engine.jointPlayer.setAudioPlayer((FFPlayer) null);
            }
        }
        @Override
        public int getCount() {
            return tracks.length;
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused and only their text is replaced.
            if (convertView == null)
                convertView = inflater.inflate(itemLayout, parent, false);
            TextView text  = (TextView) convertView.findViewById(android.R.id.text1);
            text.setText(tracks[position].label);
            return convertView;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The chosen index is applied here. The later onDismiss call with selectedIndex then
            // returns early, because isDismissing is already set.
            applySelection(which);
        }
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Covers closing without a pick. Passing the current selection applies only a decoder
            // change, if any.
            applySelection(selectedIndex);
            DialogManager manager = dialogManager;
            manager.dialogs.remove(dialog);
            manager.dispatchDismiss(dialog);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    public static class TrackInfo {
        public final CharSequence label;
        public final int trackIndex;
        public final File file;

        /**
         * The "disable" entry: trackIndex -1 and no file, which applySelection treats as turning
         * audio off.
         */
        public TrackInfo() {
            label      = AppContext.get().getString(StringResources.disable);
            trackIndex = -1;
            file       = null;
        }
        /**
         * Returns the position in iteration order, or -1 if absent. file must not be null, since
         * equals is called on it. Entries without a file never match.
         */
        public static int indexOf(Collection<TrackInfo> tracks, File file) {
            int orgIndex = 0;
            for (TrackInfo track : tracks) {
                if (file.equals(track.file))
                    return orgIndex;
                orgIndex++;
            }
            return -1;
        }
        /**
         * The stream info is closed in the finally block, even if reading title or language
         * throws.
         */
        public TrackInfo(MediaInfo pi, int trackIndex, int orgIndex) {
            this.trackIndex = trackIndex;
            this.file       = null;
            StreamInfo mi  = pi.getStream(trackIndex);
            try {
                String title = mi.title();
                String lang  = mi.language();
                if (title == null || title.length() == 0)
                    title = StringFormatter.format(StringResources.audiotrack_format, orgIndex + 1);
                if (lang != null && lang.length() > 0)
                    label = title + " - " + lang;
                else
                    label = title;
            } finally {
                mi.close();
            }
        }
        /**
         * The label is the file name, then the folder in parentheses. "/sdcard/Movies/a.mka" gives
         * "a.mka (/sdcard/Movies)", "/a.mka" gives "a.mka (/)" and a bare "a.mka" gives "a.mka
         * (null)".
         */
        public TrackInfo(File file) {
            String path = file.getPath();
            SpannableStringBuilder textBuffer = new SpannableStringBuilder();
            int end = path.length();
            // With no separator, lastIndexOf returns -1, so begin is 0 and the whole path is used
            // as the name.
            int begin = path.lastIndexOf(File.separatorChar, end - 1) + 1;
            textBuffer.append(path, begin, end);
            end = textBuffer.length();
            // A zero-length span at the end of the name, with point-point flags.
            textBuffer.setSpan(L.createSpan(), end, end, Spanned.SPAN_POINT_POINT);
            textBuffer.append(" (");
            end = path.length();
            final int folderEnd = path.lastIndexOf(File.separatorChar, end - 1);
            if (folderEnd > 0)
                textBuffer.append(path, 0, folderEnd);
            else if (folderEnd == 0 && end > 1)
                textBuffer.append(File.separatorChar);
            else
                textBuffer.append("null");
            textBuffer.append(')');
            this.label = textBuffer;
            this.trackIndex = -1;
            this.file = file;
        }
    }

    public class SubtitleChoiceDialog
            implements DialogInterface.OnMultiChoiceClickListener
    {
        public final Subtitle[] subtitles;

        public SubtitleChoiceDialog() {
            int count = subView.getSubtitleCount();
            this.subtitles = subView.getAllSubtitles();
            CharSequence[] items = new CharSequence[count];
            boolean[] checked    = new boolean[count];

            for (int i = 0; i < count; i++) {
                items[i]   = PathUtils.getDisplayName(subView.getSubtitle(i), subtitles);
                checked[i] = subView.isSubtitleEnabled(i);
            }
            AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(ActivityScreen.this);
            builder.setTitle(StringResources.subtitle);
            builder.params.mItems          = items;
            builder.params.mOnCheckboxClickListener = this;
            builder.params.mCheckedItems     = checked;
            builder.params.mIsMultiChoice         = true;
            AppAlertDialog dialog = builder.create();
            DialogManager manager = dialogManager;
            showDialog(dialog, manager, manager);
        }
        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            // Indexes past the current subtitle count are ignored, in case the list shrank after
            // the dialog was built.
            if (which >= subView.getSubtitleCount())
                return;
            // Unsupported subtitles can't be switched on, but unchecking is always allowed.
            if (isChecked) {
                Subtitle m = subView.entries.get(which).subtitle;
                if (!m.isSupported()) {
                    AppUtils.showToast(ActivityScreen.this,
                                StringFormatter.format(StringResources.not_supported_subtitle_with_name,
                                        PathUtils.getDisplayName(m, subtitles).toString()), false);
                    return;
                }
            }
            SubView view = subView;
            if (which < 0 || which >= view.entries.size())
                throw new IllegalArgumentException();
            view.setSubtitleEnabled(view.entries.get(which), isChecked);
            boolean enabled = subView.getEnabledSubtitleCount() > 0;
            // The preference is written only when it changes. It is true exactly when at least one
            // subtitle is enabled.
            if (AppConfig.subtitleAutoDisplay != enabled) {
                AppConfig.subtitleAutoDisplay = enabled;
                SharedPreferences.Editor e = AppContext.preferences.edit();
                e.putBoolean("subtitle_auto_display", enabled);
                e.apply();
            }
            SubtitlePanel panel = subtitlePanel;
            if (panel != null)
                panel.populate();
        }
    }
    public final Handler mHandler = new Handler(this);
    public boolean flag;
    public final int[] rootLocation = new int[2];

    // Hides or expands the chevron item of the playlist depending on the scroll direction.
    public final class ScrollAdjuster implements Runnable {

        public final int direction;

        /**
         * The second argument is ignored; only the sign of the first matters, negative meaning one
         * scroll direction and positive the other.
         */
        public ScrollAdjuster(int i, int ignored) {
            direction = i;
        }

        @Override
        public void run() {
            LinearLayoutManager layoutmanager = (LinearLayoutManager)recyclerView.getLayoutManager();
            if (layoutmanager == null) {
                return;
            }

            // "first" is the playlist position that later checks compare against the list size.
            int first = layoutmanager.findFirstVisibleItemPosition();
            // At the top of the list, an expanded chevron item is reset and reselected; expanded
            // is set to AppConfig.expandPlaylist, which is true inside this branch.
            if (AppConfig.expandPlaylist && first == 0 && chevronItem != null && chevronItem.expanded) {
                clearShortcutExpand();
                // chevronItem is checked again because clearShortcutExpand runs between the two
                // checks.
                if (chevronItem != null) {
                    chevronItem.expanded = AppConfig.expandPlaylist;
                    updatePlaylistItem(chevronItem, false, true);
                }
            }

            // If chevronItem is not in playlistItems, indexOf gives -1, and the null holder check
            // below ends the run.
            int index = playlistItems.indexOf(chevronItem);
            PlaylistAdapter.ItemHolder holder = (PlaylistAdapter.ItemHolder)recyclerView.findViewHolderForAdapterPosition(index);
            if (holder == null) {
                return;
            }

            // With 10 items the threshold is 6: a negative direction hides the chevron while first
            // < 6, a positive direction collapses it while first > 6, and first == 6 changes
            // nothing.
            int visibleCount = 4;
            if (direction < 0 && first < playlistItems.size() - visibleCount) {
                if (holder.itemView.getVisibility() == View.VISIBLE) {
                    Animation fadeOut = holder.hideAnimation;
                    holder.itemView.setVisibility(View.INVISIBLE);
                }
            } else if (direction > 0 && first > playlistItems.size() - visibleCount) {
                holder.setExpanded(false);
            }

        }
    }

    /**
     * Single-choice list for picking the decoder. It has three entries when OMX is supported and
     * two otherwise.
     */
    public class DecoderSelectAdapter extends BaseAdapter
            implements View.OnClickListener, DialogInterface.OnClickListener {
        public final int[] decoderNames;
        public int itemLayout;
        public LayoutInflater inflater;
        public final int hwIndex;
        public final int omxIndex;
        public final int swIndex;
        public int defaultChoice;
        public boolean omxDisabled;

        public DecoderSelectAdapter() {
            if (AppConfig.isOmxSupported()) {
                decoderNames = new int[]{
                    StringResources.decoder_hw,
                    StringResources.decoder_omx,
                    StringResources.decoder_sw
                };
                hwIndex = 0;
                omxIndex = 1;
                swIndex = 2;

                if (player.hasMedia()) {
                    JointPlayer jointPlayer = player.jointPlayer;
                    if (jointPlayer != null) {
                        FFPlayer ffPlayer = jointPlayer.getFFPlayer();
                        if (ffPlayer != null && !ffPlayer.canSwitchToOMXDecoder()) {
                            omxDisabled = true;
                        }
                    }
                }

            } else {
                decoderNames = new int[]{
                    StringResources.decoder_hw,
                    StringResources.decoder_sw
                };
                hwIndex = 0;
                // Without OMX, omxIndex aliases hwIndex. This is harmless because hwIndex is
                // tested first in onClick and omxDisabled stays false here.
                omxIndex = 0;
                swIndex = 1;
            }
        }

        public void showDecoderDialog() {
            // Does nothing while the activity is finishing, the player is not ready, or another
            // managed dialog is already showing.
            if (!isFinishing() && player.isPrepared() && (dialogManager.getShownDialogCount() <= 0)) {
                // Decoder codes: 1 = hardware, 4 = OMX, 2 = software.
                switch (player.decoder) {
                    // An unknown decoder code leaves defaultChoice unchanged, which is 0 on first
                    // use.
                    case 1:
                        defaultChoice = hwIndex;
                        break;
                    case 4:
                        defaultChoice = omxIndex;
                        break;
                    case 2:
                        defaultChoice = swIndex;
                        break;
                }

                AppAlertDialog.AlertDialogBuilder b = new AppAlertDialog.AlertDialogBuilder(ActivityScreen.this);
                b.setTitle(StringResources.decoder_selector_title);
                AlertController.AlertParams params = b.params;
                params.mAdapter = this;
                params.mOnClickListener = this;
                params.mCheckedItem = defaultChoice;
                params.mIsSingleChoice = true;
                Dialog dialog = b.create();

                TypedArray a = obtainStyledAttributes(
                    null, R.styleable.AlertDialog,
                    R.attr.alertDialogStyle, 0);
                itemLayout = a.getResourceId(
                    R.styleable.AlertDialog_singleChoiceItemLayout,
                    android.R.layout.select_dialog_singlechoice);
                a.recycle();

                inflater = dialog.getLayoutInflater();
                showDialog(dialog, dialogManager, dialogManager);
            }
        }

        // BaseAdapter implementation

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false when OMX is disabled makes the list consult isEnabled for each row.
            return !omxDisabled;
        }

        @Override
        public int getCount() {
            return decoderNames.length;
        }

        @Override
        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only the OMX row can be disabled, and only when the current FFPlayer cannot switch
            // to OMX.
            return !omxDisabled || !(position == omxIndex);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(itemLayout, parent, false);
            }

            TextView text = (TextView) convertView.findViewById(android.R.id.text1);
            text.setEnabled(isEnabled(position));
            text.setText(decoderNames[position]);

            return convertView;
        }

        // View.OnClickListener implementation

        @Override
        public void onClick(View v) {
            showDecoderDialog();
        }

        // DialogInterface.OnClickListener implementation

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The dialog leaves the manager at once (its dismissal would come after the reopen,
            // which closes the dialogs), so playback paused for it goes on with the new decoder.
            dialogManager.onDismiss(dialog);

            if (isFinishing() || !player.isPrepared()) {
                return;
            }
            // Picking the current decoder, or a disabled row, closes the dialog without reopening
            // anything.
            if (which == defaultChoice) {
                return;
            }
            if (!isEnabled(which)) {
                return;
            }
            // State is saved before setPlaybackFlags so the new decoder mode can continue from the
            // same point.
            player.saveState();
            byte mode;
            if (which == hwIndex) {
                mode = 1;
            } else if (which == omxIndex) {
                mode = 4;
            } else {
                mode = 2;
            }
            setPlaybackFlags(mode);
        }
    }

    /**
     * Asks whether to resume from the saved position or start over. It can also store that answer
     * as the default in "resume_last".
     */
    @SuppressLint("NewApi")
    public final class ResumeDialogHandler implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener, CompoundButton.OnCheckedChangeListener {

        public CheckBox useByDefaultBox;
        public View resetView;
        public int clickedButton;

        @SuppressLint("InflateParams")
        public ResumeDialogHandler() {
            if (isFinishing()) return;

            AppAlertDialog.AlertDialogBuilder b = new AppAlertDialog.AlertDialogBuilder(ActivityScreen.this);

            String buf = getScreenTitle(ActivityScreen.this);
            b.params.mTitle = buf;

            b.setPositiveButton(StringResources.resume, this);
            b.setNegativeButton(StringResources.start_over, this);
            b.params.mCancelable = true;

            AppAlertDialog alert = b.create();

            final View view = alert.getLayoutInflater().inflate(R.layout.ask_resume, null);
            resetView = view.findViewById(ViewIds.how_to_reset);

            useByDefaultBox = (CheckBox) view.findViewById(ViewIds.use_by_default);
            useByDefaultBox.setOnCheckedChangeListener(this);

            TextView textView = (TextView) resetView;
            // L.sb is cleared before appending so no earlier text ends up in the hint.
            L.sb.setLength(0);
            L.appendTo(AppContext.get().getString(StringResources.how_to_reset_resume_last), L.sb);
            textView.setText(L.sb.toString());

            alert.alert.mView = view;
            alert.alert.mViewLayoutResId = 0;
            alert.alert.mViewSpacingSpecified = false;

            alert.setOnShowListener(this);
            try {
                // While casting the dialog is never shown, and subtitleIndex is not incremented.
                if (CastUtils.isCasting()) return;
                showDialog(alert, dialogManager, this);
            } catch (WindowManager.BadTokenException e) {
                Log.e("MX.Screen", "", e);
                dialogManager.dialogs.remove(alert);
                dialogManager.onDialogDismissed(alert);
                return;
            }

            // Counted only after a successful show; onDismiss decrements it again.
            ++subtitleIndex;
        }

        // DialogInterface.OnClickListener implementation

        @Override
        public void onClick(DialogInterface dialog, int which) {
            clickedButton = which;
        }

        // DialogInterface.OnDismissListener implementation

        @Override
        public void onDismiss(DialogInterface dialog) {
            --subtitleIndex;
            dialogManager.dialogs.remove(dialog);
            dialogManager.onDialogDismissed(dialog);

            // clickedButton stays 0 when the dialog is dismissed without pressing a button. That
            // case reaches the default branch, which finishes with RESULT_CANCELED and skips
            // saving the preference.
            switch (clickedButton) {
                case DialogInterface.BUTTON_POSITIVE:
                    reloadPlayer(ActivityScreen.this);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // Restarting the existing session avoids closing and reopening the uri.
                    // Without a session this falls through to the reopen path below.
                    if (AppConfig.sessionRestart) {
                        SessionHandle h = player.session;
                        if (h != null) {
                            h.restart();
                            reloadPlayer(ActivityScreen.this);
                            break;
                        }
                    }

                    PlaybackEngine playerEngine = player;
                    Uri uri = playerEngine.uri;
                    if (uri != null) {
                        playerEngine.close(519);
                        // Forget the stored session of this uri (its position) so that playback starts over.
                        SessionHandle.delete(ActivityScreen.this, uri);
                        loadMedia(uri, flags, decodeMode, pendingIndex);
                        player.start();
                    }
                    break;
                default:
                    finish();
                    returnResult(RESULT_CANCELED, null);
                    return;
            }

            // Only a resume or start-over press reaches this point. Positive stores Last, negative
            // stores Startover.
            if (useByDefaultBox.isChecked()) {
                SharedPreferences.Editor editor = AppContext.prefs.edit();
                editor.putString("resume_last", clickedButton == DialogInterface.BUTTON_POSITIVE ? ResumeOption.Last.value : ResumeOption.Startover.value);
                editor.apply();
            }
        }

        // DialogInterface.OnShowListener implementation

        @Override
        public void onShow(DialogInterface dialog) {
            // Focusing the positive button makes resume the default for key navigation.
            Button button = ((AppAlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.requestFocus();
            }
        }

        // CompoundButton.OnCheckedChangeListener implementation

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The reset hint is shown only while "use by default" is checked.
            resetView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Lets inner classes reach BasePlayerActivity's back handling directly, skipping any override in
     * this class.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
