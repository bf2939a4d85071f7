package com.torvonex.videoplayer;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.torvonex.videoplayer.service.PlayService;
import com.torvonex.videoplayer.subtitle.SubView;
import com.torvonex.videoplayer.subtitle.SubtitlePanel;
import com.torvonex.videoplayer.widget.PlaybackController;
import com.torvonex.widget.StrokeView;
import java.util.ArrayList;

import unnamed.ActionListener;
import unnamed.ActivityListener;
import unnamed.AlertDialog2;
import unnamed.AnalyticsPrefs;
import unnamed.AppConfig;
import unnamed.BaseActivity3;
import unnamed.ChangeAnimator;
import unnamed.ControlListener;
import unnamed.DialogManager;
import unnamed.FloatWindowManager;
import unnamed.FloatingWindowSettingsClickListener;
import unnamed.HostActivity;
import unnamed.KeySeekAction;
import unnamed.MediaListener;
import unnamed.MediaStartReporter;
import unnamed.PipSettingsClickListener;
import unnamed.PlaybackController2;
import unnamed.PlaybackEngine;
import unnamed.PlaybackListener;
import unnamed.PlaylistAdapter;
import unnamed.PlaylistItem;
import unnamed.RomUtils;
import unnamed.ScreenCallback;
import unnamed.ScreenExtension;
import unnamed.ScreenOverlay;
import unnamed.ScreenTask;
import unnamed.StringResources;
import unnamed.ToastHelper;
import unnamed.ViewIds;

/**
 * Playback screen. The methods here cover the picture-in-picture and floating-window handoff, the
 * subtitle panel, key-driven seeks and the shortcut list. The picture-in-picture calls are also
 * guarded at runtime by an SDK check.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityScreen extends BaseActivity3 implements SubView.Listener, PlaybackListener, SurfaceHolder.Callback, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, PlaybackController.Listener, SubtitlePanel.PanelListener, ControlListener.Callback, PlayService.Client, HostActivity.OptionSelectionListener, PlaybackEngine.Listener, ActionBar.a, Handler.Callback, DialogManager.Listener, AnalyticsPrefs.PreferenceListener, MediaListener.Callback, ScreenCallback.Listener, ActionListener.Callback, MediaButtonReceiver.Listener, View.OnSystemUiVisibilityChangeListener, PlaybackController2, PlaylistAdapter.Listener, ActivityListener {

    public SubView subView;
    public ContentLoadingProgressBar loadingBar;
    public int brightnessCount;
    public boolean screenActive;
    public boolean isSeeking;
    public boolean hasSubtitleWindow;
    public PlaybackEngine player;
    public Object pipParamsBuilder;
    public MenuItem menuItem;
    public PlaybackController playbackController;
    public RecyclerView recyclerView;
    public ScreenExtension screenExtension;
    public PlaylistAdapter adapter;
    public int pendingValue;
    public boolean controlsLocked2;
    public ScreenOverlay primaryOverlay;
    public int savedFlags;
    public Animation fadeAnimation;
    public ScreenOverlay secondaryOverlay;
    public int savedIndex;
    public ScreenTask screenTask;
    public ScreenOverlay tertiaryOverlay;
    public Uri lastUri;
    public int lastValue;
    public float scale;
    public View             controlsPanel;
    public boolean pendingUpdate;
    public ImageView        imageView;
    public TextView         titleView2;
    public KeySeekAction seekForwardAction;
    public KeySeekAction seekBackwardAction;
    public KeySeekAction thumbRightSeekAction;
    public KeySeekAction thumbLeftSeekAction;
    public KeySeekAction bigSeekForwardAction;
    public KeySeekAction bigSeekBackwardAction;
    public SubtitlePanel subtitlePanel;
    public KeySeekAction fastForwardAction;
    public TableLayout infoTable;
    public int savedWidth;
    public KeySeekAction rewindAction;
    public ViewGroup container;
    public long lastTime;
    public View topView;
    public int savedY;
    public int savedZ;
    /**
     * The only value set here is 2, once playback has been handed to the floating window.
     * tryEnterPip reads 2 as "already floating" and then returns 2 without starting it again.
     */
    public int autoHideState = 0;
    public String timeText = ActivityScreen.emptyTimeText;
    public final ArrayList<PlaylistItem> floatingBars = new ArrayList<>();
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

    public class ControlClickListener implements View.OnClickListener, View.OnLongClickListener {
        @Override
        public void onClick(View v) {
            player.cancelHold(false);
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press only starts a hold when none is active. Returning false leaves the
            // event unconsumed.
            if (!player.holding) {
                // The mute flag is set before updateHoldState runs, so that call already sees it.
                isAudioMuted = true;
                updateHoldState(false);
                player.startHold();
                return true;
            }
            return false;
        }
    }

    /**
     * Text view that removes itself from the layout when its animation ends, unless new text was set.
     */
    public class FadingTextView extends androidx.appcompat.widget.AppCompatTextView implements Animation.AnimationListener {
        public Animation     animation;
        public boolean       removeOnAnimationEnd;

        public FadingTextView(Context context) {
            super(context);
        }

        public void setTextAndReset(CharSequence text) {
            // Clears the removal flag so that a fade already running does not remove the view
            // after new text arrives.
            removeOnAnimationEnd = false;
            super.setText(text);
        }

        @Override
        public void onAnimationEnd(Animation animation2) {
            if (removeOnAnimationEnd) {
                // Removes the outer animatedMessage, not necessarily this instance, and clears the
                // reference so it is not reused.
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

    /**
     * Bit 1 of {@code mode} checks the permission, bit 2 asks the user for it.
     * Returns 3 when playback does not qualify, 2 when the floating window is in use.
     */
    public final int tryEnterPip(int mode) {
        // brightnessCount chooses the path: 1 is picture-in-picture, 2 is the floating window, and
        // any other value returns 0. Results: 1 means PiP was entered or its permission dialog was
        // shown. 2 means the floating window was started or is already active. 3 means playback
        // does not qualify. 0 covers every other outcome, including the floating-window permission
        // dialog.
        int popupType = brightnessCount;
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
                            AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(this);
                            builder.setTitle(StringResources.enable_pip_dialog_title);
                            builder.setMessage(StringResources.enable_pip_dialog_message);
                            builder.setPositiveButton(StringResources.enable_pip_dialog_allow, new PipSettingsClickListener(this));
                            builder.setNegativeButton(android.R.string.cancel, null);
                            AlertDialog2 dialog = builder.create();
                            DialogManager dialogs = dialogManager;
                            showDialog(dialog, dialogs, dialogs);
                            return 1;
                        }
                        // With only bit 1 set, a toast is shown when the background play mode is
                        // 2, and the call reports 0.
                        if (!allowed && AppConfig.getBackgroundPlayMode() == 2) {
                            ToastHelper.show(this, getResources().getString(StringResources.enable_pip_dialog_message), true);
                        }
                        return 0;
                    }
                }
                boolean eligible;
                if (player.isPrepared() && player.hasVideo()) {
                    // A set isSeeking makes the video eligible once and is cleared. The next call
                    // goes through the service, auto-PiP and background-mode checks again.
                    if (isSeeking) {
                        isSeeking = false;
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
                    ToastHelper.show(this, getResources().getString(StringResources.pip_unsupported_message), false);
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
                                    AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(this);
                                    builder.setTitle(StringResources.enable_pip_dialog_title);
                                    builder.setMessage(StringResources.enable_floatingwindow_dialog_message);
                                    builder.setPositiveButton(StringResources.enable_pip_dialog_allow, new FloatingWindowSettingsClickListener(this));
                                    builder.setNegativeButton(android.R.string.cancel, null);
                                    AlertDialog2 dialog = builder.create();
                                    DialogManager dialogs = dialogManager;
                                    showDialog(dialog, dialogs, dialogs);
                                    return 0;
                                }
                                if (!canDraw && AppConfig.getBackgroundPlayMode() == 2) {
                                    ToastHelper.show(this, getResources().getString(StringResources.enable_floatingwindow_dialog_message), true);
                                }
                                return 0;
                            }
                        }
                        boolean eligible;
                        if (player.isPrepared() && player.hasVideo()) {
                            if (isSeeking) {
                                isSeeking = false;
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
                        saveInstanceState(outState);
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
            ViewGroup panelContainer = panel.container;
            // The container must still have a parent at this point, because it is removed through
            // that parent.
            if (panelContainer != null) {
                ((ViewGroup) panelContainer.getParent()).removeView(panel.container);
                panel.dismiss();
                // The panel's listener and view references are cleared so the panel no longer
                // refers back to this screen.
                panel.content.listener = null;
                panel.closeButton.setOnClickListener(null);
                panel.container = null;
                panel.content = null;
                panel.closeButton = null;
                panel.selected = null;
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
        if (player.subtitleRenderer != null || bold) {
            player.setSubtitleTypeface(AppConfig.getSubtitleFont(), true);
        }
    }

    @Override
    public void onRequestHide() {
        updateSubtitleView();
    }

    public final void hideOverlay() {
        controlsPanel.setVisibility(View.GONE);
        imageView.setImageDrawable(null);
        titleView2.setText(null);
        // loadingBar is only touched when hasSubtitleWindow is set.
        if (hasSubtitleWindow) {
            loadingBar.b();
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
            ((ChangeAnimator) (recyclerView = (RecyclerView) findViewById(ViewIds.screen_shortcut_list)).getItemAnimator()).supportsChangeAnimations = false;
            LinearLayoutManager manager = new LinearLayoutManager(0, false);
            recyclerView.setLayoutManager(manager);
            PlaylistAdapter shortcutAdapter = adapter = new PlaylistAdapter();
            recyclerView.setAdapter(shortcutAdapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Each scroll is handled later through post, after the current scroll callback
                    // has returned.
                    recyclerView.post(new ScrollTask(dx, dy));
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
                        int index = recyclerView.mChildHelper.getChildCount();
                        while (true) {
                            index--;
                            RecyclerView.ViewHolder holder = null;
                            View child;
                            if (index >= 0) {
                                child = recyclerView.mChildHelper.getChildAt(index);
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
                                if (holder != null && holder.f == 9) {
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
            // The listener is added straight to the list's listener collection.
            list.mOnItemTouchListeners.add(touchListener);
            controlsLocked2 = true;
        }
    }

    /**
     * Linear scan by view id. The first match wins, and the result is null when no item has that
     * id.
     */
    public final PlaylistItem findShortcutById(int id) {
        for (PlaylistItem item : floatingBars) {
            if (item.getView().getId() == id) {
                return item;
            }
        }
        return null;
    }
}
