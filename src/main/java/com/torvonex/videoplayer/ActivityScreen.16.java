package com.torvonex.videoplayer;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Rational;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import com.torvonex.cast.CastActivity;
import com.torvonex.cast.core.LocalPlayUIActionProvider;
import com.torvonex.media.FFPlayer;
import com.torvonex.videoplayer.service.PlayService;
import com.torvonex.videoplayer.subtitle.SubView;
import com.torvonex.videoplayer.subtitle.SubtitlePanel;
import com.torvonex.videoplayer.widget.PlaybackController;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Arrays;
import java.util.List;

import unnamed.ActionListener;
import unnamed.ActivityListener;
import unnamed.Analytics;
import unnamed.AnalyticsPrefs;
import unnamed.AlertDialog2;
import unnamed.AppConfig;
import unnamed.AppContext2;
import unnamed.AppUtils;
import unnamed.BaseActivity3;
import unnamed.ControlListener;
import unnamed.DialogManager;
import unnamed.EqualizerDialog;
import unnamed.HostActivity;
import unnamed.JointPlayer;
import unnamed.MediaInfo;
import unnamed.MediaListener;
import unnamed.MediaStartReporter;
import unnamed.MenuActionProvider;
import unnamed.MenuItemHelper;
import unnamed.PanelAnimation;
import unnamed.PathUtils;
import unnamed.PlaybackController2;
import unnamed.PlaybackEngine;
import unnamed.PlaybackListener;
import unnamed.PlaylistAdapter;
import unnamed.Presenter;
import unnamed.ScreenCallback;
import unnamed.ScreenHelper;
import unnamed.SessionHandle;
import unnamed.SlideOutAnimation;
import unnamed.StringResources;
import unnamed.Subtitle;
import unnamed.ViewState;
import unnamed.ZoomDialogAdapter;

/**
 * Implements many listener interfaces; most of them funnel into onPlayerEvent or the small
 * on...Changed handlers below.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityScreen extends BaseActivity3
        implements
            SubView.Listener,
            PlaybackListener,
            SurfaceHolder.Callback,
            View.OnTouchListener,
            SeekBar.OnSeekBarChangeListener,
            PlaybackController.Listener,
            SubtitlePanel.Listener,
            ControlListener.Callback,
            PlayService.Client,
            HostActivity.OptionSelectionListener,
            PlaybackEngine.Listener,
            ActionBar.a,
            Handler.Callback,
            DialogManager.Host,
            AnalyticsPrefs.PreferenceListener,
            MediaListener.StyleListener,
            ScreenCallback.Listener,
            ActionListener.Callback,
            MediaButtonReceiver.Listener,
            View.OnSystemUiVisibilityChangeListener,
            PlaybackController2,
            PlaylistAdapter.Listener,
            ActivityListener {
    /**
     * Text for a zero elapsed time, such as 00:00, built once and reused whenever the time and
     * duration views are reset.
     */
    public static final String emptyTimeText = DateUtils.formatElapsedTime(L.sharedBuilder, 0L);
    public SeekBar seekBar;
    public SubView subView;
    public MediaStartReporter pendingState;
    public ContentLoadingProgressBar loadingBar;
    public ControlListener menuController;
    public LayoutInflater inflater;
    public EqualizerDialog activeDialog;
    public TopLayout topLayout;
    public boolean autoHideInterface;
    public boolean hasRepeatMarker;
    public boolean hasSubtitleWindow;
    public PlaybackEngine player;
    public Object pipParamsBuilder;
    public int systemUiMode;
    public TextView titleView;
    public boolean isLocked;
    public boolean controlsVisible;
    public MenuItem castMenuItem;
    public TextView durationView;
    public ImageButton playPauseButton;
    public boolean forceSeekDone;
    public int flags;
    public MenuItem audioMenuItem;
    public PlaybackController playbackController;
    public RecyclerView recyclerView;
    public ZoomDialogAdapter barState;
    public int lastPosition2;
    public boolean controlsLocked;
    public int cursorIndex;
    public boolean controlsHidden;
    public int screenWidth;
    public Animation fadeAnimation;
    public ScreenHelper screenHelper;
    public PanelAnimation bottomPanelAnimation;
    public Uri currentUri2;
    public PanelAnimation rightPanelAnimation;
    public int lastPosition;
    public View controlsPanel;
    public boolean controlsLocked3;
    public TextView titleView2;
    public boolean osdBackground;
    public SurfaceView surfaceView;
    public boolean autoHideFlag;
    public File cacheFile;
    public int screenHeight;
    public boolean isPaused;
    public boolean showTimeOnUpdate;
    public SurfaceHolder surfaceHolder;
    public boolean updatePrevNextButtons;
    public SlideOutAnimation bottomSlideOut;
    public int controlsTimeout;
    public SubtitlePanel subtitlePanel;
    public int accentColor;
    public TableLayout infoTable;
    public int backgroundColor;
    public ViewGroup controlsContainer;
    public long lastTouchTime;
    public int zoomDirection;
    public View overlayView;
    public int currentItemIndex;
    /**
     * The handler uses this activity as its callback, so delayed messages such as the one sent in
     * event 6 reach this class's handleMessage.
     */
    public final Handler handler = new Handler(this);
    public final ViewState eventBus = new ViewState();
    public String defaultTitle = ActivityScreen.emptyTimeText;
    public int lastAudioIndex = -1;
    /**
     * Event 6 returns early while this is zero or more, which skips everything after the event
     * switch.
     */
    public int currentSubtitle = -1;
    public int cachedDuration = Integer.MIN_VALUE;
    public long accumulatedTime = 0L;
    /**
     * Zero means no timing interval is open; accumulatedTime only grows when an interval is
     * closed.
     */
    public long lastFrameTime = 0L;

    /**
     * Takes the dismissed dialog out of the dialog manager before the activity is told about the
     * dismissal.
     */
    public class DialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            DialogManager dialogManager = ActivityScreen.this.dialogManager;
            // Removed from both the list and the registration so later dialogs are not blocked by
            // the count check.
            dialogManager.dialogs.remove(dialog);
            dialogManager.unregister(dialog);
            onDismissed(ActivityScreen.this);
        }
    }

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
                    showSubtitleList(list, null, null, 5);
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
            if (cacheFile != null) {
                file = PathUtils.resolveSubtitleFile(cacheFile, file.getName());
                if (file == null) {
                    AppUtils.showMessageDialog(this,
                        getString(msg),
                        null);
                    return;
                }
            }
        }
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
        applySubtitleScale(f);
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
            applyTextColor(i);
        if (backgroundColor != i2)
            applyBackgroundColor(i2);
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
        MenuActionProvider mediaActionProvider = MenuItemHelper.getActionProvider(castMenuItem);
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
                                int type = joint.getStream(i).type();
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
                    && !AppContext2.instance.prefs.getBoolean("suppress_error_message", false)) {
                ControlListener menuController = this.menuController;
                // No dialog appears over an active menu or another dialog. In that case the
                // activity may finish at once.
                if ((menuController == null || !menuController.isActive()) && !isDialogShowing()) {
                    AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(this);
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
                                builder.params.message = codecs;
                            else
                                builder.setMessage(StringResources.error_text_video_play_missing_codecs);
                        }
                    } else if (-1004 == player.errorCode) {
                        // MEDIA_ERROR_IO
                        builder.setMessage(
                            player.localFile != null
                            ? StringResources.error_text_video_play_unknown_file
                            : StringResources.error_text_video_play_network_error);
                    } else {
                        builder.setMessage(
                            player.localFile != null
                            ? StringResources.error_text_video_play_unknown_file
                            : StringResources.error_text_video_play_unknown_link);
                    }

                    builder.setPositiveButton(android.R.string.ok, null);
                    Log.w("MX.Screen", builder.toString());
                    showDialogWithManager(builder.create(), dialogManager, lis);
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

            lastPosition2 = 0;
            cursorIndex = 0;

            barState.reapplyZoom();

            hasRepeatMarker = false;
            screenWidth = 0;
            defaultTitle = emptyTimeText;
            durationView.setText(emptyTimeText);
            removeImageOverlay();
            showTime(0, true);
            break;
        }

        case 1:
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
                lastPosition2 = session.lastPosition;
                cursorIndex = session.cursorIndex;
                barState.applyZoom(session.zoomWidth, session.zoomHeight);
            }
            if (isDefaultHeightUnset()) {
                showControls();
            } else if (
                    !AppConfig.playlistPinned &&
                    !isControlsFullyVisible() &&
                    isListAllowed()) {
                ViewGroup group = recyclerView;
                if (group != null)
                    group.setVisibility(View.INVISIBLE);
            }
            updateMenuTitle();

            // The loading circle shows only when flag bit 1 is clear and the preference is on (it
            // defaults to on).
            if ((flags & 1) == 0
                    && AppContext2.instance.prefs.getBoolean("loading_circle_animation", true)) {
                hasSubtitleWindow = true;
                loadingBar.show();
            }
            updatePositionText(L.sharedBuilder);
            break;
        }

        case 3: {
            final MediaInfo info = player.mediaInfo;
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
                showControls();
            }

            updateSubtitleView();

            if (info == null
                    || info.subtitleInfo == null)
                refreshSubtitles();

            subView.reset();
            final SessionHandle session = player.session;
            if (session != null) {
                final SubView subView = this.subView;
                int delay = session.subtitleDelay;
                double fps = session.subtitleFps;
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
                subView.setSync((int) (AppContext2.instance.prefs.getFloat("subtitle_default_sync", 0) * 1000));
                player.setStreamSelection(-1, -1);
            }

            updateOrientation();

            List<Subtitle> selection = player.pendingSubtitles;
            int subtitleCount = selection.size();
            if (subtitleCount > 0) {
                showSubtitleList(selection, session, getSubtitleUris(),
                        AppConfig.enableFirstSubtitle ? 3 : 0);
            }

            // A stored aspect ratio overrides the one taken from the intent in event 2.
            if (AppContext2.instance.prefs.contains("aspect_ratio.h")) {
                player.setDisplayAspectRatio(
                        AppContext2.instance.prefs.getFloat("aspect_ratio.h", 0),
                        AppContext2.instance.prefs.getFloat("aspect_ratio.v", 0),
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
                for (SubView.Track track : subView.tracks) {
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
            if (surfaceHolder != null && !player.playing)
                surfaceHolder.setKeepScreenOn(false);

            supportInvalidateOptionsMenu();

            if (!isAudioOnly) {
                if (!player.hasFrame()) {
                    updateFrameBitmap();
                }
                int orientation = getIntentOrientation();
                if (orientation == 99999 && !forceSeekDone) {
                    updateControls(orientation);
                }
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
            if (player.decoderMode == 1) {
                attachPlayer(this, player.jointPlayer);
                AppUtils.checkAudioCodec(this.player.jointPlayer);
            }

            FFPlayer ff = this.player.getFFPlayer();
            if (ff != null) {
                String formatName = ff.getFormat(0);
                // Event names get a _custom suffix when a custom codec is in use, so the two sets
                // of statistics stay apart.
                if (formatName != null)
                    reportEvent(L.isCustomCodecUsed() ? "Format_custom" : "Format", "formatName", formatName);
                int videoStreamIndex = ff.getVideoStreamIndex();
                if (videoStreamIndex >= 0) {
                    String desc = describeStream(ff, videoStreamIndex);
                    if (desc != null)
                        reportEvent(L.isCustomCodecUsed() ? "VCodec_custom" : "VCodec", "codec", desc);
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
                showControls();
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
        playbackController.onStateChanged(event);
        onPanelReady();
    }

    @Override
    public void applyPlaybackSpeed(double speed) {
        showPlaybackSpeed(speed);
    }

    public final void startEqualizer(String intentType) {
        // The equalizer opens only when the dialog manager reports no dialogs and the player is
        // prepared.
        if (dialogManager.count() <= 0 && player.isPrepared() && player != null) {
            EqualizerDialog equalizer;
            try {
                // activeDialog keeps the equalizer so that event 6 can dismiss it.
                equalizer = activeDialog = new EqualizerDialog(this, player, intentType);
            } catch (Exception e) {
                Analytics.logException(e);
                AppUtils.showToastGlobal("Equalizer error.", false);
                return;
            }
            DialogManager dialogManager = this.dialogManager;
            showDialogWithManager(equalizer, dialogManager, dialogManager);
        }
    }

    public final void startCast(Uri[] plist, Uri current) {
        // Pending cast media is cleared before the new playlist and current item are set, so
        // nothing stale is left.
        finish();
        CastActivity.clearPendingMedia();
        CastActivity.pendingPlaylist = plist;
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

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    public class FadeOutEndListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            // The overlay is hidden only if the title view's tag is still null when the fade ends.
            if (ActivityScreen.this.titleView2.getTag() == null) {
                ActivityScreen.this.hideOverlay();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
}
