package com.torvonex.videoplayer;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.Toast;
import android.widget.ZoomButton;

import androidx.appcompat.app.ActionBar;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.torvonex.app.Apps;
import com.torvonex.media.FFPlayer;
import com.torvonex.subtitle.SubStationAlphaMedia;
import com.torvonex.videoplayer.service.PlayService;
import com.torvonex.videoplayer.subtitle.SubView;
import com.torvonex.videoplayer.subtitle.SubtitleOverlay;
import com.torvonex.videoplayer.subtitle.SubtitlePanel;
import com.torvonex.videoplayer.widget.PlaybackController;
import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.DialogManager;
import unnamed.Dimens;
import unnamed.R_drawable;
import unnamed.AnalyticsPrefs;
import unnamed.SessionHandle;
import unnamed.R_layout;
import unnamed.AppConfig;
import unnamed.PlaybackListener;
import unnamed.TextFormat;
import unnamed.StringFormatter;
import unnamed.ResumeOption;
import unnamed.AppContext2;
import unnamed.R_string;
import unnamed.HostActivity;
import unnamed.AlertDialog2;
import unnamed.OpenRequest;
import unnamed.LockSystemUiListener;
import unnamed.Strings;
import unnamed.ControlListener;
import unnamed.MediaListener;
import unnamed.AppUtils;
import unnamed.PlaylistItem;
import unnamed.PlaylistAdapter;
import unnamed.ActionListener;
import unnamed.PlaybackEngine;
import unnamed.PlaybackController2;
import unnamed.ScreenCallback;
import unnamed.ZoomDialogAdapter;
import unnamed.Subtitle;
import unnamed.Player;
import unnamed.ActivityListener;
import unnamed.JointPlayer;
import unnamed.BaseActivity3;
import unnamed.ScreenComponent;

@TargetApi(14)
public class ActivityScreen extends BaseActivity3 implements SubView.Client, PlaybackListener, SurfaceHolder.Callback, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener, PlaybackController.Listener, SubtitlePanel.PanelListener, ControlListener.LockClient, PlayService.Client,
        HostActivity.OptionSelectionListener, PlaybackEngine.Client, ActionBar.a, Handler.Callback, DialogManager.Host, AnalyticsPrefs.Listener,
        MediaListener.Client, ScreenCallback.Client, ActionListener.Client, MediaButtonReceiver.Client,
        View.OnSystemUiVisibilityChangeListener, PlaybackController2, PlaylistAdapter.ItemListener, ActivityListener {
    public SeekBar seekBar;
    public SubView subView;
    public ControlListener menuController;
    public int lockWidth;
    public int lockHeight;
    public TopLayout topLayout;
    public boolean lockShowInterface;
    public View controlsView;
    public PlaybackEngine player;
    public int controlsMode;
    public boolean pendingRestore;
    public View overlayView;
    public ZoomButton zoomInButton;
    public ZoomButton zoomOutButton;
    public boolean buttonBacklightOff;
    public ImageButton leftButton;
    public ZoomButton rightButton;
    public boolean forceSeekDone;
    public int seekMode;
    public MenuItem audioMenuItem;
    public int flags;
    public RelativeLayout controlsLayout;
    public byte decodeMode;
    public PlaybackController playbackController;
    public int pendingIndex;
    public RecyclerView recyclerView;
    public int subtitleIndex;
    public List<PlaylistItem> displayItems;
    public ZoomDialogAdapter chooserDialogAdapter;
    public PlaylistAdapter adapter;
    public int lastSeekTarget;
    public boolean seeking;
    public DateFormat timeFormat;
    public PlaylistItem currentItem;
    public PlaylistItem chevronItem;
    public int displayWidth;
    public OpenRequest subtitleInfo;
    public boolean closing;
    public boolean isInitialized;
    public ArrayMap<Uri, ScreenCallback.Entry> subtitleSources;
    public PlaylistItem nextItem;
    public int displayHeight;
    public SurfaceView surfaceView;
    public boolean surfaceCreated;
    public byte decoderMode;
    public SurfaceHolder surfaceHolder;
    public SoftReference<SubtitleOverlay> overlayRef;
    public int topInset;
    public ScreenComponent primaryComponent;
    public SubtitleOverlay subtitleOverlay;
    public SubtitlePanel subtitlePanel;
    public int leftInset;
    public TableLayout buttonTable;
    public int rightInset;
    public ScreenComponent secondaryComponent;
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

    public class DecoderFailureDialog extends AlertDialog2.AlertDialogBuilder implements DialogInterface.OnDismissListener {
        public DecoderFailureDialog(byte decoder) {
            super(ActivityScreen.this);
            String message = StringFormatter.format(R_string.decoder_mode_failure, new Object[]{Decoders.getName(ActivityScreen.this, decoder)});
            params.message = message;
            super.setPositiveButton(android.R.string.ok, null);
            ActivityScreen.this.showManagedDialog(create(), ActivityScreen.this.dialogManager, this);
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
        if (item != null && item.selected != selected || force) {
            List<PlaylistItem> items = displayItems;
            int indexOf;
            if (items != null && adapter != null) {
                indexOf = items.indexOf(item);
                item.selected = selected;
                adapter.notifyItemChanged(indexOf);
            } else {
                indexOf = 0;
            }
            RecyclerView view = recyclerView;
            if (view != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                if (layoutManager != null && layoutManager.t() > indexOf) {
                    layoutManager.d(indexOf, 0);
                }
            }
        }
    }

    public static int accessTranslateFlags(ActivityScreen screen, int flags) {
        return screen.translateFlags(flags);
    }

    public static void accessUpdateControlsState(ActivityScreen screen, boolean value) {
        screen.updateControlsState(value);
    }

    public static final void launch(Context context, Uri uri, Uri[] uris, boolean flag, byte decodeMode) {
        launchWithOptions(context, uri, uris, null, null, null, null, flag, decodeMode);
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
            this.subtitlePanel.refresh();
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
            boolean showInterface = screen.lockShowInterface = AppContext2.instance.preferences.getBoolean("lock_show_interface", false);
            // The interface is hidden only in controls mode 2, and only when the
            // lock_show_interface preference is off.
            if (screen.controlsLayout != null && screen.controlsMode == 2 && !showInterface) {
                screen.hideInterface(true);
            }
            screen.menuController = new ControlListener();
            // The layout size is recorded before prepareForLock runs.
            screen.lockWidth = screen.topLayout.getWidth();
            screen.lockHeight = screen.topLayout.getHeight();
            screen.menuController.listener = screen;
            screen.prepareForLock();
            ActionBar supportActionBar;
            int actionBarHeight;
            // The action bar height shifts the lock icon down only when the interface stays
            // visible while locked.
            if (screen.lockShowInterface && (supportActionBar = screen.getSupportActionBar()) != null) {
                actionBarHeight = supportActionBar.d();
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
                    lock.lockMode = AppContext2.instance.preferences.getInt("lock_mode", 0);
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
                    } else if (AppConfig.statusBarOptionSupported && AppContext2.instance.preferences.getBoolean("status_bar_show_always", false)) {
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
                    AppUtils.show(lock.toast = Toast.makeText(AppContext2.getContext(), R_string.kids_lock_summary, 0));
                    params.flags |= 0x400000;
                } else {
                    lock.lockView = lock.new LockLayout(screen);
                    screen.getLayoutInflater().inflate(R_layout.lock, (ViewGroup) lock.lockView);
                    ((ViewGroup.MarginLayoutParams) (lock.lockIcon = (ImageView) ((ViewGroup) lock.lockView).getChildAt(0))
                            .getLayoutParams()).topMargin += actionBarHeight;
                    lock.lockIcon.setImageResource(usePlusIcon ? R_drawable.ic_button_lock_plus : R_drawable.ic_lock_white_24dp);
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
                Apps.set(lock.windowManager, lock.lockView, params, ~layoutType);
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
            screen.playbackController.updateVisibility(0, 2, false);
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
                    renderVid = this.player.videoWidth();
                    renderAid = this.player.videoHeight();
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

    @Override
    public void onSubtitleAdded(Subtitle subtitle) {
        JointPlayer jointPlayer = this.player.jointPlayer;
        Player primary;
        // Only an FFPlayer primary receives the new subtitle. With any other player, nothing
        // happens.
        FFPlayer ffp = jointPlayer != null && (primary = jointPlayer.primary) instanceof FFPlayer ? (FFPlayer) primary : null;
        if (ffp != null) {
            ffp.addSubtitle(subtitle);
        }
    }

    public static void reloadPlayer(ActivityScreen screen) {
        if (screen.player.state == 1) {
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
            this.applyVideoListExtras(this.getIntent(), location);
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
                            this.setTitleWithBatteryIcon((StringBuilder) null);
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
        if (this.isSurfaceReady()) {
            this.player.attach(this.surfaceHolder, this.getScreenDisplay(), this.pendingIndex);
        } else {
            // Without a ready surface the engine is still attached, with a null holder and
            // display.
            this.player.attach(null, null, this.pendingIndex);
        }

        if (this.surfaceView == null) {
            this.createSurfaceView();
        }
    }

    /**
     * The seek bar moves only while it is visible or when forced. The position text also updates
     * while hidden if updateHiddenProgress is set.
     */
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
    public final void onOptionChanged(HostActivity host, int value) {
        AppConfig.controlsOption = value;
        applyOptions();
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
                if (player.state == 1) {
                    loadMedia(null, this.flags, decodeMode, pendingIndex);
                }
            }
        } else {
            // A non-fallback change reloads with flags 3 and pendingIndex 0x80.
            loadMedia(null, 3, to, 128);
        }
    }
}
