package com.torvonex.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ZoomButton;

import androidx.appcompat.app.ActionBar;
import androidx.collection.ArrayMap;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.torvonex.videoplayer.service.PlayService;
import com.torvonex.videoplayer.subtitle.SubView;
import com.torvonex.videoplayer.subtitle.SubtitleOverlay;
import com.torvonex.videoplayer.subtitle.SubtitlePanel;
import com.torvonex.videoplayer.widget.PlaybackController;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.ActionListener;
import unnamed.ActivityListener;
import unnamed.Analytics;
import unnamed.AnalyticsConstants;
import unnamed.AnalyticsPrefs;
import unnamed.AndroidVersions;
import unnamed.AppConfig;
import unnamed.AppContext2;
import unnamed.AppUtils;
import unnamed.BaseActivity3;
import unnamed.DialogManager;
import unnamed.DimenIds;
import unnamed.Dimens;
import unnamed.EventMessage;
import unnamed.FloatingBar;
import unnamed.HttpHeaders;
import unnamed.MediaListener;
import unnamed.MenuControl;
import unnamed.NotchHelper;
import unnamed.NotchState;
import unnamed.OptionsDialog;
import unnamed.PlaybackController2;
import unnamed.PlaybackEngine;
import unnamed.PlaybackListener;
import unnamed.PlayerDialog;
import unnamed.PlaylistAdapter;
import unnamed.PlaylistItem;
import unnamed.ReopenOptions;
import unnamed.ScreenCallback;
import unnamed.Strings;
import unnamed.Subtitle;
import unnamed.ViewIds;
import unnamed.ZoomState;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityScreen extends BaseActivity3 implements SubView.Listener, PlaybackListener, SurfaceHolder.Callback,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener, PlaybackController.Listener,
        SubtitlePanel.PanelListener, MenuControl.Callback, PlayService.Client,
        OptionsDialog.OptionSelectionListener, PlaybackEngine.Listener, ActionBar.a,
        Handler.Callback, DialogManager.Listener, AnalyticsPrefs.PreferenceListener, MediaListener.Listener,
        ScreenCallback.Listener, ActionListener.Listener, MediaButtonReceiver.Listener, View.OnSystemUiVisibilityChangeListener,
        PlaybackController2, PlaylistAdapter.Listener, ActivityListener {

    public static final IntentFilter screenReceiverFilter;
    public SubView subView;
    public ContentLoadingProgressBar loadingBar;
    public ImageView frameImage;
    public MenuControl menuController;
    public LayoutInflater inflater;
    public int videoWidth;
    public PlayerDialog activeDialog;
    public int stickyMode;
    public int videoHeight;
    public TopLayout topLayout;
    public boolean layoutPending;
    public boolean hasSubtitleWindow;
    public UILayout uiLayout;
    public boolean autoHideInterface;
    public View anchorView;
    public boolean touchStarted;
    public boolean stickyAudio;
    public PlaybackEngine player;
    public boolean resumeImmediately;
    public FadingTextView animatedMessage;
    public int systemUiMode;
    public TextView notifierText;
    public boolean rotationLocked;
    public boolean clockInTitleBar;
    public View controlsView;
    public boolean localPlayback;
    public View bottomBar;
    public boolean clockInController;
    public ZoomButton zoomInButton;
    public int brightnessLevel;
    public ZoomButton zoomOutButton;
    public float gestureStartX;
    public TextView durationText;
    public TextView positionText;
    public boolean gestureEffectEnabled;
    public ImageButton lockButton;
    public boolean autoRotateOff;
    public ZoomButton zoomModeButton;
    public ImageButton playPauseButton;
    public MenuItem decoderMenuItem;
    public int pendingAction;
    public MenuItem audioMenuItem;
    public PlaybackController playbackController;
    public MenuItem subtitleMenuItem;
    public RecyclerView recyclerView;
    public int cursorIndex;
    public List<PlaylistItem> playlistItems;
    public ZoomState zoomState;
    public PlaylistAdapter adapter;
    public int seekStartPosition;
    public int seekTargetPosition;
    public boolean screenReceiverRegistered;
    public boolean seeking;
    public PlaylistItem firstItem;
    public int playbackFlags;
    public int keyRepeatCount;
    public PlaylistItem lastItem;
    public ArrayMap<Uri, ScreenCallback.Entry> subtitleSources;
    public PlaylistItem chevronItem;
    public ImageView coverImage;
    public TextView titleView;
    public SurfaceView surfaceView;
    public boolean playbackStopped;
    public SurfaceHolder surfaceHolder;
    public SubtitleOverlay subtitleOverlay;
    public SubtitlePanel subtitlePanel;
    public long lastTouchTime;
    public View gestureOverlay;
    public final Handler handler = new Handler(this);
    public final HttpHeaders headers = new HttpHeaders();
    public int autoHideState = 0;
    public String defaultTitle = ActivityScreen.DEFAULT_TITLE;
    public final ArrayList<FloatingBar> floatingBars = new ArrayList<>();
    public int currentSubtitle = -1;
    public Bitmap frameBitmap = null;
    public long accumulatedTime = 0L;
    public long lastFrameTime = 0L;
    public NotchState notchState = new NotchState(new NotchState.Callback() {});

    /**
     * Flushes play time before recording the reopen URI. A null URI still overwrites reopenUri,
     * but leaves reopenOptions as it was.
     */
    public class ReopenClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ActivityScreen.this.reportPlaybackTime();
            Uri uri = ActivityScreen.this.player.getCurrentUri();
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
        return isControlsFullyVisible() || subtitlePanel != null || floatingBars.size() > 0;
    }

    @Override
    public boolean canExit() {
        // Exit needs no current subtitle and an idle player. Beyond that, either isPlayerBusy()
        // holds, or playback is not stopped, the keyguard is not restricting input, and either no
        // dialog is open or the active dialog is showing.
        return currentSubtitle < 0 && !player.isBusy()
                && (isPlayerBusy() || (!playbackStopped
                && !L.keyguardManager.inKeyguardRestrictedInputMode()
                && (dialogManager.getDepth() <= 0 || (activeDialog != null && activeDialog.isShowing()))));
    }

    public boolean isInStateTwo() {
        return autoHideState == 2;
    }

    /**
     * Never stacks on an open dialog. The controller is hidden before the dialog shows.
     */
    public final void showOptionsDialog(int option) {
        if (dialogManager.getDepth() > 0) {
            return;
        }
        hideController();
        OptionsDialog dialog = new OptionsDialog(this, this, dialogManager, -1, option);
        DialogManager manager = dialogManager;
        showDialog(dialog, manager, manager);
    }

    public final boolean shouldShowRotationButton() {
        boolean largeScreen = Dimens.isLargeScreen;
        if (!largeScreen && AppContext2.settings.prefs.getBoolean("screen_rotation_button", true) && player.hasVideo()) {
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
        FloatingBar hv = findFloatingBar(shortcutId);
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
        return !Dimens.isLargeScreen && AppConfig.showPlaylistPanel;
    }

    public final void logShortcutClicked(int shortcutId) {
        String shortcutName = PlaylistItem.getShortcutName(shortcutId);
        Analytics.logEvent(new EventMessage("shortcutsClickedOnPlayer", AnalyticsConstants.shortcutEvent), "buttonName", shortcutName);
    }

    /**
     * Sticky audio or stickyMode 1 count as busy. Without video the answer is whether a subtitle
     * window exists, and with video it is false.
     */
    public boolean isPlayerBusy() {
        if (stickyAudio || stickyMode == 1) return true;
        if (!player.hasVideo()) return hasSubtitleWindow;
        return false;
    }

    @Override
    public void refreshPlaylist() {
        // Skipped while the controls are fully visible or in picture-in-picture or state 2.
        if (!isControlsFullyVisible() && !isPipOrStickyMode()) {
            PlaybackController controller = playbackController;
            controller.setMode(-1, 2, false);
            controller.notifyActivity();
            if (playPauseButton != null) playPauseButton.requestFocus();
            if (isListAllowed()) {
                if (playlistItems != null && adapter != null) {
                    // Items are sorted by name before notifyDataSetChanged, so the adapter redraws
                    // in the new order.
                    Collections.sort(playlistItems, new PlaylistItem.NameComparator());
                    adapter.notifyDataSetChanged();
                }
                if (recyclerView != null && adapter != null && AppConfig.showPlaylistPanel) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // The scroll target counts back from the end of the list: 10 items with
                        // getPosition(true) = 3 scroll to index 7.
                        int scrollY = adapter.getItemCount() - adapter.getPosition(true);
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

    @Override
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

    @Override
    public boolean isPipOrStickyMode() {
        // isInPictureInPictureMode exists only from API 26, hence the version check.
        return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && isInPictureInPictureMode())
                || isInStateTwo();
    }

    public final boolean usesFullscreenLayout() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && (systemUiMode == 2 || AppConfig.displayStyle == 2);
    }

    @Override
    public void onIdleCheck() {
        if (!player.hasVideo() && !player.hasArtwork()) updateFrameBitmap();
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
            if (AppContext2.settings.prefs.getBoolean("sticky_smooth_switch", false)) {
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
        this.player.close();
        this.playbackStopped = true;
    }

    @Override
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

    @Override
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
        int dp16 = (int) getResources().getDimension(DimenIds.dp16);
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
        int dp16 = (int) getResources().getDimension(DimenIds.dp16);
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

    @Override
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

    @Override
    public final int getSurfaceWidth() {
        return (this.surfaceView != null) ? this.surfaceView.getWidth() : 0;
    }

    /**
     * The right margin is notch height plus 16dp in mode 3, plain 16dp in mode 1 and 0 in mode 0.
     */
    public final void updatePlaybackSpeedMargins() {
        if (!NotchHelper.getInstance().hasNotch(this)) return;
        int dp16 = (int) getResources().getDimension(DimenIds.dp16);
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
        this.player.setDisplay(null, null, 2);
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
        this.showChrome(0, false);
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
        int audioStream = engine.audioStream;
        // An audio stream is reselected only when it is above 0. This happens after the stage
        // commands and before restart.
        if (audioStream > 0) {
            engine.core.selectAudioStream(audioStream);
        }
        engine.restart(true);
        this.pendingAction = 0;
    }

    @Override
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
            final PlaylistAdapter.ItemHolder itemHolder = (PlaylistAdapter.ItemHolder) this.recyclerView.b(n);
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
        if (player.media == null) {
            Intent intent = getIntent();
            openMedia(intent, intent.getData(), null);
        }
    }

    public final void finishIfNotBusy() {
        // Finishes with result 1 only when there is no next item and no active menu controller.
        if (!this.player.moveToNext() && (this.menuController == null || !this.menuController.isActive())) {
            setPlaybackResult(1, null);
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
            AnalyticsConstants.trackPlayTime(player.mediaUri.toString(), accumulatedTime, "" + player.audioStream, "" + player.getPosition());
            // The total is cleared only after trackPlayTime returns. If anything in the try
            // throws, the time is kept and goes out with the next report.
            accumulatedTime = 0L;
        } catch (Exception e) {
        }
    }

    @Override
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
                subtitle.setVisible(false);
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
        this.playbackController.notifyActivity();
        if (this.handleKeyEvent(event.getAction(), event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.autoHideInterface) {
            this.playbackController.notifyActivity();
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
        if (dialogManager.getDepth() > 0) {
            return super.dispatchTrackballEvent(event);
        }
        playbackController.notifyActivity();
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

    @Override
    public int getSubViewOffset(final int clockWidth) {
        return this.subView.computeOffset(clockWidth);
    }

    public final void registerScreenReceiver() {
        // The flag prevents a second registration. Registration happens only while resumed and
        // when a clock is shown.
        if (!this.screenReceiverRegistered && this.isResumed && (this.clockInTitleBar || this.clockInController)) {
            this.registerReceiver(this.screenReceiver, ActivityScreen.screenReceiverFilter);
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
}
