package com.torvonex.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ZoomButton;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.cast.framework.CastSession;
import com.torvonex.app.Apps;
import com.torvonex.io.Files;
import com.torvonex.media.FFPlayer;
import com.torvonex.privatefolder.setup.PrivateVerifyActivity;
import com.torvonex.videoplayer.preference.DecoderPreferences;
import com.torvonex.videoplayer.service.PlayService;
import com.torvonex.videoplayer.subtitle.SubView;
import com.torvonex.videoplayer.subtitle.SubtitleOverlay;
import com.torvonex.videoplayer.subtitle.SubtitlePanel;
import com.torvonex.videoplayer.widget.PlaybackController;
import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Set;

import unnamed.DialogManager;
import unnamed.SessionRegistry;
import unnamed.Dimens;
import unnamed.AnalyticsPrefs;
import unnamed.AppContext;
import unnamed.R_id;
import unnamed.PlaybackLocations;
import unnamed.CastState;
import unnamed.AudioSettings;
import unnamed.CastUtils;
import unnamed.PlaybackListener;
import unnamed.App2;
import unnamed.R_string;
import unnamed.HostActivity;
import unnamed.OpenRequest;
import unnamed.ActivityState;
import unnamed.StringBuilderFactory;
import unnamed.ControlListener;
import unnamed.MediaListener;
import unnamed.PrivateFolderUtils;
import unnamed.NotchHelper;
import unnamed.PlaylistItem;
import unnamed.ActivityUtils;
import unnamed.PlaylistAdapter;
import unnamed.ActionListener;
import unnamed.AudioFileFilter;
import unnamed.Analytics;
import unnamed.PlaybackEngine;
import unnamed.PlaybackController2;
import unnamed.ScreenCallback;
import unnamed.EventMessage;
import unnamed.AnalyticsKeys;
import unnamed.Player;
import unnamed.ActivityListener;
import unnamed.JointPlayer;
import unnamed.BaseActivity3;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityScreen
        extends BaseActivity3
        implements SubView.Listener,
                   PlaybackListener,
                   SurfaceHolder.Callback,
                   View.OnTouchListener,
                   SeekBar.OnSeekBarChangeListener,
                   PlaybackController.Listener,
                   SubtitlePanel.Listener,
                   ControlListener.Callback,
                   PlayService.Client,
                   HostActivity.Listener,
                   PlaybackEngine.Client,
                   ActionBar.a,
                   Handler.Callback,
                   DialogManager.Listener,
                   AnalyticsPrefs.Listener,
                   MediaListener.Client,
                   ScreenCallback.Listener,
                   ActionListener.Callback,
                   MediaButtonReceiver.Listener,
                   View.OnSystemUiVisibilityChangeListener,
                   PlaybackController2,
                   PlaylistAdapter.Listener,
                   ActivityListener {

    /**
     * Shared by every instance; onStart registers screenStateReceiver with it.
     */
    public static final IntentFilter headsetIntentFilter = new IntentFilter();
    public SubView   subView;
    public int       stickyMode;
    public int       orientationMode;
    public Uri[]     playUris;
    public Uri       currentUri;
    public boolean   autoHideInterface;
    public View      uiLayout;
    public boolean   overlayShown;
    public boolean   isAudioMuted;
    public View      controlsView;
    public PlaybackEngine player;
    public Tracker   analyticsTracker;
    public boolean   rotationLocked;
    public boolean   resumeRequested;
    public ZoomButton zoomButton;
    public int       aspectMode;
    public boolean   displaySeekPosition;
    public boolean   isHdmiPlugged;
    public boolean   pauseIfObscured;
    public int       stereoMode;
    public MenuItem  audioMenuItem2;
    public PlaybackController playbackController;
    public int       hideDelay;
    public long      lastShownTime;
    public int       bottomMargin;
    public boolean   isDragging;
    public boolean   controlsVisible;
    public DateFormat timeFormat;
    public boolean   intentHandled;
    public PlaylistItem firstItem;
    public Animation fadeAnimation;
    public int       lastOrientation;
    public OpenRequest openRequest;
    public PlaylistItem prevItem;
    public int       lastWidth;
    public PlaylistItem nextItem;
    public PlaylistItem lastItem;
    public int       currentItemIndex;
    public float     brightness;
    public View      bottomBar;
    public boolean   isEmpty;
    public ImageView thumbnailView;
    public TextView  titleView;
    public SurfaceView surfaceView;
    public boolean   surfaceCreated;
    public boolean   controlsLocked4;
    public boolean   fullscreen;
    public SubtitleOverlay subtitleOverlay;
    public View      topBar;
    public View      loadingView;
    public final Handler handler = new Handler(this);
    public int       autoHideState = 0;
    public String    defaultTitle = ActivityScreen.emptyTimeText;
    public int       batteryLevel = -1;
    public ActivityState pipState = new ActivityState();
    public long      lastPosture = 0L;
    public String    notchOrientationKey = "last_notch_orientation";
    public int       currentSubtitle = -1;
    public int       seekCount = 0;
    public int       cachedDuration = Integer.MIN_VALUE;
    public boolean   isAutoRotate = true;
    public int       panY = 0;
    public NotchHelper handlerQueue = new NotchHelper(new NotchHelper.Callback() {});

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        ((AppContext) getApplication()).prepareOptionsMenu(menu);

        // mediaReady implies engineReady, so items gated on it stay off until the engine is ready
        // and has video.
        boolean engineReady, mediaReady;
        engineReady = player.isReady();
        mediaReady  = engineReady && player.hasVideo();

        MenuItem item;

        item = menu.findItem(R_id.sticky);
        if (item != null) {
            // Checked only when muted with auto-rotate off; hidden when stickyMode is 2.
            item.setChecked(isAudioMuted && !isAutoRotate);
            item.setVisible(stickyMode != 2);
        }
        item = menu.findItem(R_id.rotation);
        if (item != null)
            item.setChecked(!rotationLocked);
        item = menu.findItem(R_id.shortcuts);
        if (item != null)
            item.setChecked(AudioSettings.shortcutsEnabled);

        item = menu.findItem(R_id.deinterlace);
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
                int filter = player.mediaPlayer.getProcessing();
                MenuItem filterItem = menu.findItem(R_id.deinterlace_yadif);
                if (filterItem != null)
                    filterItem.setChecked((filter & 1) != 0);
                filterItem = menu.findItem(R_id.deinterlace_w3fdif);
                if (filterItem != null)
                    filterItem.setChecked((filter & 2) != 0);
            }
        }

        item = menu.findItem(R_id.video);
        if (item != null)
            item.setChecked(isVideoIntent());

        item = menu.findItem(R_id.use_speedup_tricks);
        if (item != null) {
            if (!mediaReady || player.decoder != 2) {
                item.setVisible(false);
                item.setEnabled(false);
            } else {
                item.setVisible(true);
                item.setEnabled(true);
                item = menu.findItem(R_id.use_speedup_tricks);
                if (item != null)
                    item.setChecked(AudioSettings.useSpeedupTricks);
            }
        }

        item = menu.findItem(R_id.aspect_ratio);
        if (item != null)
            item.setEnabled(mediaReady);
        item = menu.findItem(R_id.zoom);
        if (item != null)
            item.setEnabled(mediaReady);

        item = menu.findItem(R_id.quit);
        if (item != null) {
            boolean canQuit = App2.instance.preferences.getBoolean("quit_button", false);
            item.setVisible(canQuit);
            item.setEnabled(canQuit);
        }
        item = menu.findItem(R_id.shuffle);
        if (item != null)
            item.setChecked(AudioSettings.shuffle);
        item = menu.findItem(R_id.loop_one);
        if (item != null)
            item.setChecked(AudioSettings.loopMode == 1);
        item = menu.findItem(R_id.loop_all);
        if (item != null)
            item.setChecked(AudioSettings.loopMode == 9);

        item = menu.findItem(R_id.delete);
        if (item != null) {
            item.setVisible(AudioSettings.fileOperationsEnabled);
            // Delete and rename stay visible while file operations are on, but are enabled only
            // when the player has a file.
            item.setEnabled(AudioSettings.fileOperationsEnabled && player.file != null);
        }
        item = menu.findItem(R_id.rename);
        if (item != null) {
            item.setVisible(AudioSettings.fileOperationsEnabled);
            item.setEnabled(AudioSettings.fileOperationsEnabled && player.file != null);
        }

        // subView.subtitles must be non-null here; an empty list disables sync and speed.
        boolean haveSub = (subView.subtitles.size() > 0);
        item = menu.findItem(R_id.subtitle_sync);
        if (item != null)
            item.setEnabled(haveSub);
        item = menu.findItem(R_id.subtitle_speed);
        if (item != null)
            item.setEnabled(haveSub);
        item = menu.findItem(R_id.subtitle_search);
        MenuItem item2 = menu.findItem(R_id.subtitle_rate);
        MenuItem item3 = menu.findItem(R_id.subtitle_upload);
        // The result is a bit mask: 1 enables search, 2 rate and 4 upload.
        int enables = ScreenCallback.getEnabledActions(
                getSubtitleInfo(),
                getSubtitleSources().size()
        );
        if (item != null)
            item.setEnabled((enables & 1) != 0);
        if (item2 != null)
            item2.setEnabled((enables & 2) != 0);
        if (item3 != null)
            item3.setEnabled((enables & 4) != 0);

        item = menu.findItem(R_id.sleep_timer);
        if (item != null)
            item.setChecked(Config.sleepTimer != null);

        JointPlayer activePlayer = player.mediaPlayer;
        item = menu.findItem(R_id.playback_speed);
        if (item != null) {
            // Capability bits gate items: 8 for playback speed, 0x20 for stereo modes, 0x10 for
            // audio sync. With no active player these are disabled.
            if (activePlayer == null || (activePlayer.getCapabilities() & 8) == 0)
                    item.setEnabled(false);
            else    item.setEnabled(true);
        }

        item = menu.findItem(R_id.stereo_mode);
        if (item != null) {
            boolean audioReady = false;
            int audioStream;
            // Stereo choices need capability 0x20, a selected audio stream (index 0 or more) and
            // at least two channels; otherwise the item is disabled and no choice is checked.
            if (activePlayer != null && (activePlayer.getCapabilities() & 0x20) != 0 &&
                    (audioStream = activePlayer.getAudioStream()) >= 0 &&
                    activePlayer.getChannelCount(audioStream) >= 2) {
                audioReady = true;
                // The mono, reverse, auto-reverse and stereo items are looked up without a null
                // check, so they must exist whenever stereo_mode does. Any stereoMode other than
                // 1, 2 or 99 checks plain stereo.
                switch (stereoMode) {
                    case 1:
                        menu.findItem(R_id.mono).setChecked(true);
                        break;
                    case 2:
                        menu.findItem(R_id.reverse_stereo).setChecked(true);
                        break;
                    case 99:
                        menu.findItem(R_id.auto_reverse_stereo).setChecked(true);
                        break;
                    default:
                        menu.findItem(R_id.stereo).setChecked(true);
                        break;
                }
            }
            item.setEnabled(audioReady);
        }

        item = menu.findItem(R_id.av_sync);
        if (item != null) {
            if (!engineReady || !player.hasAudio())
                    item.setEnabled(false);
            else {
                item.setEnabled(true);
                item.setChecked(AudioSettings.avSyncEnabled);
            }
        }

        item = menu.findItem(R_id.audio_sync);
        if (item != null) {
            if (activePlayer == null || (activePlayer.getCapabilities() & 0x10) == 0)
                    item.setEnabled(false);
            else    item.setEnabled(true);
        }

        // Audio input is possible with an audio stream, external audio, or a same-named audio file beside the video.
        boolean canAudioIn = false;
        if (player.isReady()) {
            int audioStreams = 0;
            // Only streams of type 1 are counted here.
            for (int type : player.mediaPlayer.getStreamTypes()) {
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
                        if (parent != null && Files.findFile(parent, new AudioFileFilter(name)) != null)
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

        item = menu.findItem(R_id.equalizer);
        if (item != null) {
            boolean hasAudioStream = false;
            if (player.isReady()) {
                JointPlayer joint = player.mediaPlayer;
                if (joint != null) {
                    Player primary = joint.getPrimaryPlayer();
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

        item = menu.findItem(R_id.audio_in_submenu);
        if (item != null)
            item.setEnabled(canAudioIn);
        item = menu.findItem(R_id.open_external_audio);
        if (item != null)
            item.setEnabled(mediaReady);

        item = menu.findItem(R_id.fix_broken_audio);
        if (item != null) {
            boolean visible = false;
            // The item is shown only for a prepared FFPlayer primary that reports the fix is
            // needed; in every other case it is hidden and disabled.
            if (engineReady && player.hasAudio() && player.mediaPlayer != null) {
                Player source = player.mediaPlayer.getPrimaryPlayer();
                if (source instanceof FFPlayer) {
                    FFPlayer ffplayer = (FFPlayer) source;
                    if (ffplayer.isPrepared() && ffplayer.isFixBrokenAudioNeeded()) {
                        visible = true;
                        item.setEnabled(true);
                        item.setChecked(AudioSettings.fixBrokenAudio);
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
        if (fromUser && player.isReady()) {
            showTime(progress, true);
            // For example, progress 65000 with currentSubtitle 60000 shows a difference of 5000.
            if (currentSubtitle >= 0 && displaySeekPosition) {
                showTimeDifference(progress, progress - currentSubtitle, null);
            }

            // A negative currentSubtitle seeks on every change; otherwise the drag only previews,
            // and only when preview is enabled.
            if (currentSubtitle < 0) {
                player.seek(progress, player.getSeekMode());
            } else if (isSeekPreviewEnabled()) {
                previewSeek(progress);
            }
        }
    }

    @Override
    public void onRestart() {
        Log.v("MX.Screen", "onRestart (" + this + ")");
        super.onRestart();
        firstRun(null, null);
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
        applySettings(AudioSettings.current());
        pipState.stopped = false;
        SessionRegistry.getInstance().register(this);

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
        saveInstanceState(outState);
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
        ((CastState.Holder) null).setLocation(((PlaybackLocations.Location) null).LOCAL);
        PrivateFolderUtils.buildLogMessage(this, "onSessionStarting",
                new String[]{StringBuilderFactory.newBuilder("castPLayUri").append(currentUri).toString()});
        if (CastUtils.isSupported(currentUri)) {
            startCast(playUris, currentUri);
        }
        else {
            // The toast needs the app in the foreground, but the activity finishes either way.
            if (PrivateFolderUtils.isAppForeground(this))
                PrivateFolderUtils.showToastById(R_string.cast_unsupport_network_streaming);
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
        registerReceiver(screenStateReceiver, headsetIntentFilter);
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

        PrivateFolderUtils.trackScreen(analyticsTracker, "Playback");
        Analytics.track(new EventMessage("mxPlayback", AnalyticsKeys.PLAYBACK));

        // Start time for the screen duration reported in onStop.
        lastPosture = Calendar.getInstance().getTimeInMillis();

        // Files in the private folder need verification before playing.
        Uri uri = player.uri;
        // Verification runs only until the app is marked verified, and only for URIs whose path is
        // a private file.
        if (uri != null && !AppContext.privateVerified) {
            if (PrivateFolderUtils.isPrivateFile(uri.getPath())) {
                PrivateVerifyActivity.start(this);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        if (isPlayerReady()) {
            playbackController.onSeekStart();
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
            AudioSettings.pendingResume = false;
            AudioSettings.pendingResumePosition = -1;
        }
        if (isPlayServiceActive()) {
            player.setInForeground(false);
            // State goes into a fresh bundle that the service keeps, since this activity's own
            // saved state does not outlive the handover.
            Bundle savedInstanceState = new Bundle();
            saveInstanceState(savedInstanceState);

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
            // state is 4, and at once otherwise.
            serviceHandler.sendMessageDelayed(
                    serviceHandler.obtainMessage(3, service.player.uri),
                    service.player.state == 4 ? 500 : 0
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
            EventMessage msg = new EventMessage("screenActivityStopped", AnalyticsKeys.SCREEN_STOP);
            Analytics.trackWithParam(msg, "duration", String.valueOf(duration));
        }
        super.onStop();
        ActivityUtils.unregisterReceiverSafely(this, screenStateReceiver);
        ActivityUtils.unregisterReceiverSafely(this, batteryReceiver);

        isDragging = false;
        updateMediaButtonReceiver();

        if (PrivateFolderUtils.isAppForeground(this)) {
            SessionRegistry.getInstance().listeners.remove(this);
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        playbackController.onSeekEnd();
        showOverlayMessage(null, null, false, null);
        // finishSeek gets true exactly when seek preview is disabled.
        finishSeek(!isSeekPreviewEnabled());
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
            if (AudioSettings.fullscreenMode != 0 && AudioSettings.sdkVersion < 19) {
                switch (AudioSettings.systemUiVisibleAction) {
                    case 1: {
                        StringBuilder msg = StringBuilderFactory.newBuilder("Toggle playback silently in response to system ui visibility change to ");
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
                        player.toggle(true);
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
                        AudioSettings.getAutoHideDelay(this)
                );
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent e) {
        handleTouch(v, e, aspectMode);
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
                Log.v("MX.Screen", StringBuilderFactory.newBuilder("Pause playback temporarily as main window losing focus. pause-if-obscured=").append(pauseIfObscured).toString());
                player.pause(7);
            }
        }
    }

    @Override
    public final void resetPlayback() {
        if (!AudioSettings.keepInterfaceHidden) {
            // Unless the interface is kept hidden, bit 0x10 is set in currentItemIndex before the
            // hide check is posted.
            currentItemIndex |= 0x10;
            postDelayedHideCheck();
        }
        PlaybackEngine engine = player;
        // With no media player loaded nothing is reloaded; only the flag above changes.
        if (engine.mediaPlayer != null) {
            engine.reload();
        }
    }

    public final Uri[] getEnabledSubtitles() {
        // Subtitle URIs come from the launching intent's "subs.enable" extra.
        return Apps.getUriArrayExtra(getIntent(), "subs.enable");
    }
}
