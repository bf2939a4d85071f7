package com.torvonex.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.core.widget.ContentLoadingProgressBar;
import com.torvonex.videoplayer.service.PlayService;
import com.torvonex.videoplayer.subtitle.SubView;
import com.torvonex.videoplayer.subtitle.SubtitleOverlay;
import com.torvonex.videoplayer.subtitle.SubtitlePanel;
import com.torvonex.videoplayer.widget.BatteryClockActionView;
import com.torvonex.videoplayer.widget.PlaybackController;
import com.torvonex.videoplayer.widget.ScreenToolbar;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import unnamed.DialogManager;
import unnamed.Dimens;
import unnamed.CastDrawables;
import unnamed.AnalyticsPrefs;
import unnamed.ViewIds;
import unnamed.AppConfig;
import unnamed.PlaybackListener;
import unnamed.FileSource;
import unnamed.MediaInfo2;
import unnamed.FloatingBar;
import unnamed.AppContext2;
import unnamed.StringResources;
import unnamed.HostActivity;
import unnamed.OpenRequest;
import unnamed.ControlListener;
import unnamed.MediaListener;
import unnamed.AppUtils;
import unnamed.PlaylistItem;
import unnamed.PlaylistAdapter;
import unnamed.ActionListener;
import unnamed.SubtitleSource;
import unnamed.PlaybackEngine;
import unnamed.PlaybackController2;
import unnamed.MessageDialog;
import unnamed.MediaStartReporter;
import unnamed.ScreenCallback;
import unnamed.ZoomDialogAdapter;
import unnamed.Subtitle;
import unnamed.ActivityListener;
import unnamed.BaseActivity3;

@TargetApi(14)
public class ActivityScreen extends BaseActivity3
                implements    SubView.Listener,
                            PlaybackListener,
                            SurfaceHolder.Callback,
                            View.OnTouchListener,
                            SeekBar.OnSeekBarChangeListener,
                            PlaybackController.Listener,
                            SubtitlePanel.PanelListener,
                            ControlListener.Callback,
                            PlayService.Callback,
                            HostActivity.Callback,
                            PlaybackEngine.Listener,
                            ActionBar.a,
                            Handler.Callback,
                            DialogManager.Listener,
                            AnalyticsPrefs.PreferenceListener,
                            MediaListener.Callback,
                            ScreenCallback.Client,
                            ActionListener.Callback,
                            MediaButtonReceiver.Listener,
                            View.OnSystemUiVisibilityChangeListener,
                            PlaybackController2,
                            PlaylistAdapter.Listener,
                            ActivityListener {

    public SubView subView;
    public MediaStartReporter pendingState;
    public ContentLoadingProgressBar loadingBar;
    public int screenLockCount;
    public ImageView coverView;
    public ControlListener menuController;
    public int stickyMode;
    public TopLayout topLayout;
    public Drawable savedNavigationIcon;
    public PlaybackEngine player;
    public Object pipParamsBuilder;
    public FadingTextView animatedMessage;
    public TextView titleView;
    public View controlsView;
    public View bottomView;
    public int aspectMode;
    public TextView clockTextView;
    public ImageView batteryIcon;
    public BatteryClockActionView batteryClockView;
    public int screenWidth;
    public MenuItem audioMenuItem;
    public int flags;
    public MenuItem extraMenuItem;
    public byte decodeMode;
    public PlaybackController playbackController;
    public MenuItem captionMenuItem;
    public int pendingIndex;
    public ZoomDialogAdapter barState;
    public int cursorIndex;
    public boolean autoHideFlag;
    public DateFormat timeFormat;
    public PlaylistItem currentItem2;
    public int brightnessLevel;
    public PlaylistItem selectedItem;
    public Animation fadeAnimation;
    public PlaylistItem chevronItem;
    public PlaylistItem audioState;
    public int batteryStatus;
    public OpenRequest subtitleInfo;
    public PlaylistItem audioEffectsItem;
    public int stereoMode;
    public PlaylistItem bottomBar2;
    public Uri currentUri;
    public ArrayMap<Uri, ScreenCallback.SubtitleEntry> subtitleSources;
    public PlaylistItem currentShortcut;
    public int currentItemIndex;
    public View controlsPanel;
    public boolean pendingRestart;
    public ImageView iconView;
    public boolean controlsLocked3;
    public Toast backToast;
    public boolean osdBackground;
    public long lastBackPressTime;
    public SurfaceView surfaceView;
    public boolean showLeftTime;
    public int surfaceType;
    public byte decoderMode;
    public boolean pipMode;
    public SurfaceHolder surfaceHolder;
    public boolean controlsVisible2;
    public SubtitleOverlay subtitleOverlay;
    public SubtitlePanel subtitlePanel;
    public int accentColor;
    public int backgroundColor;
    public int pendingTarget;
    public int pendingMode;
    public final Handler handler = new Handler(this);
    public int lastWidth = 0;
    public String currentLabel = ActivityScreen.DEFAULT_LABEL;
    public int batteryLevel = -1;
    public Handler handler2 = null;
    public final ArrayList<FloatingBar> floatingBars = new ArrayList<>();
    public Bitmap frameBitmap = null;

    private static final int MSG_ANIMATED_MESSAGE = 4;
    private static final int MSG_START_LOCAL_PLAYBACK = 5;
    private static final int MSG_SEEK_COMPLETE = 6;
    private static final int MSG_SURFACE_CREATED = 7;
    private static final int MSG_CLOSE_ON_COMPLETION = 8;
    private static final int MSG_CHECK_FONTCACHE = 9;
    private static final int MSG_PERSIST_STATE = 10;
    private static final int MSG_REFRESH_CONTROLS = 12;
    private static final int MSG_SEARCHING_SUBTITLE = 13;

    public class FontCacheDialog extends MessageDialog {
        public FontCacheDialog() {
            super(ActivityScreen.this);
            // Cannot be cancelled, so it stays up until the font cache is built.
            setCancelable(false);
            mode = 0;
            setMessageText(ActivityScreen.this.getString(StringResources.wait_for_building_fontcache));
        }
    }

    public class FadingTextView extends AppCompatTextView implements Animation.AnimationListener {
        public Animation animation;
        public boolean removeOnAnimationEnd;

        public FadingTextView(Context context) {
            super(context);
        }

        public void setTextAndReset(CharSequence s) {
            removeOnAnimationEnd = false;
            super.setText(s);
        }

        @Override
        public void onAnimationStart(Animation arg0) {}
        @Override
        public void onAnimationRepeat(Animation arg0) {}
        @Override
        public void onAnimationEnd(Animation arg0) {
            // The view is removed only after a fade that requested it. setTextAndReset clears the
            // request, so new text survives an animation already running.
            if (removeOnAnimationEnd) {
                ActivityScreen screen = ActivityScreen.this;
                screen.uiLayout.removeView(screen.animatedMessage);
                ActivityScreen.this.animatedMessage = null;
            }
        }
    }

    public class DismissListener implements DialogInterface.OnDismissListener {
        public DismissListener() {}

        @Override
        public void onDismiss(DialogInterface dialog) {
            DialogManager manager = ActivityScreen.this.dialogManager;
            // The dialog is unregistered from the manager before the screen is notified.
            manager.dialogs.remove(dialog);
            manager.release(dialog);
            ActivityScreen.onDialogDismissed(ActivityScreen.this);
        }
    }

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
            SharedPreferences.Editor editor = AppContext2.prefs.edit();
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
            if (consumeBack()) return false;
            if (!Dimens.keepControlsOnBack && isControllerVisible()) {
                playbackController.updateVisibility(0, 0, false);
                return false;
            }
            // With double-tap enabled, a second press must come within 2000 ms. For example,
            // presses at 10000 and 11500 close, because 10000 + 2000 is not less than 11500. A
            // press at 12500 shows the toast again and restarts the window.
            if (AppContext2.prefs.preferences.getBoolean("double_tap_back_key", false)) {
                long currentTime = SystemClock.uptimeMillis();
                if (lastBackPressTime + 2000 < currentTime) {
                    if (backToast == null) {
                        Context ctx = AppContext2.getContext();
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
                destroySurface();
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
            // aspectMode has neither bit 2 nor bit 4 set and autoHideFlag is false.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, (aspectMode & 6) == 0 && !autoHideFlag ? -1 : 0);
            this.surfaceView.requestLayout();

            if (subtitleOverlay != null) {
                updateSubtitleOverlay();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_LOCAL_PLAYBACK:
                startPlayback(pendingTarget, pendingMode);
                return true;
            case MSG_PERSIST_STATE:
                savePreferences();
                return true;
            case MSG_SEARCHING_SUBTITLE:
                showNotifierText(getString(StringResources.subtitle_searching));
                return true;
            case MSG_REFRESH_CONTROLS:
                refreshControls();
                return true;
            // Playback closes only when there is no further playlist item and the menu controller
            // does not take over the completion. Otherwise the next start is marked as started by
            // itself from the playlist.
            case MSG_CLOSE_ON_COMPLETION:
                onCompletion();
                if (!isFinishing() && (!player.hasPlaylist() || !player.hasNext())) {
                    ControlListener controller = menuController;
                    if (controller == null || !controller.handleCompletion()) {
                        reportResult(-1, "playback_completion");
                        player.stop(0);
                        finish();
                        return true;
                    }
                }
                pendingState = new MediaStartReporter();
                pendingState.startBySelf = true;
                pendingState.fromPlayList = true;
                return true;
            case MSG_ANIMATED_MESSAGE:
                showMessage((CharSequence) null);
                if (shouldShowController()) {
                    playbackController.updateVisibility(0, 2, false);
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
                    if (player.isReady()) {
                        if (canAttachSurface()) {
                            try {
                                player.setDisplay(surfaceHolder, surfaceMode(), 0);
                            } catch (IllegalArgumentException e) {
                                Log.e("MX.Screen", "", e);
                            }
                        }
                        decoderMode = player.decoder;
                        onDecoderAttached();
                    } else if (player.canReopen()) {
                        build(null, flags, decodeMode, pendingIndex);
                    }
                }
                return true;
            default:
                // Returning false lets the Handler process messages not listed here.
                return false;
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
                        actionBar.j();
                    }
                }
            }
        } else if (toolbar != null && toolbar.getVisibility() == View.VISIBLE) {
            toolbar.clearAnimation();
            if (animate && toolbarHideAnimation != null) {
                toolbar.startAnimation(toolbarHideAnimation);
                setToolbarAnimState(2);
            } else {
                toolbar.e();
                ActionBar actionBar2 = getSupportActionBar();
                if (actionBar2 != null) {
                    actionBar2.f();
                }
            }
        }
        updateSystemUi();

        boolean showSubBar = subView.isSubtitleShown();
        boolean showPlaybackBar = isControllerVisible();
        int extra = 0;
        int paddingExtra = 0;
        if (subtitlePanel != null) {
            RelativeLayout panelLayout = subtitlePanel.contentLayout;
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
                currentItem2.iconRes = CastDrawables.repeat;
            } else if (AppConfig.loopMode == 9) {
                currentItem2.iconRes = CastDrawables.repeat;
            } else if (AppConfig.loopMode == 1) {
                currentItem2.iconRes = CastDrawables.repeat_one;
            }
            // The second argument is true for every loop mode except 0.
            updateItem(currentItem2, (AppConfig.loopMode != 0), true);
        }
    }

    public final void setInfoMenuVisible(boolean v) {
        if (captionMenuItem != null) {
            captionMenuItem.setVisible(v);
            captionMenuItem.setEnabled(v);
        }
    }

    public final Collection<ScreenCallback.SubtitleEntry> getSubtitleSources() {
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
                    subtitleSources.put(uri, new ScreenCallback.SubtitleEntry(info, source));
                }
            }
        }
        return subtitleSources.values();
    }

    public final void updateMediaButtonReceiver() {
        boolean toRegister = AppConfig.mediaButtons && foreground;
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

    @Override
    public void onSubtitleSelected(int subtitleIndex) {
        selectSubtitle(subtitleIndex, false);
    }

    @SuppressLint("NewApi")
    public final void showCoverArt() {
        try {
            if (player.getCoverArt() != null) {
                frameBitmap = null;
                if (coverView == null) {
                    coverView = new ImageView(this);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    topLayout.addView(coverView, viewIndex(1), lp);
                    coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                Bitmap bitmap = player.loadCoverBitmap(displaySize);
                if (frameBitmap != bitmap) {
                    coverView.setImageBitmap(bitmap);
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
                toolbar.setNavigationIcon(CastDrawables.bound);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The screen closes only when the action returns 2 or 3.
                        int action = ActivityScreen.performAction(ActivityScreen.this, 3);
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
                        ActivityScreen.navigateUp(ActivityScreen.this);
                    }
                });
                savedNavigationIcon = null;
            }
        }
    }

    @Override
    public MediaInfo2 getMedia() {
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
            if ((aspectMode & 6) == 0 && !autoHideFlag) {
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            topLayout.addView(surfaceView, viewIndex(0), lp);
            if (subtitleOverlay != null) {
                updateSubtitleOverlay();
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
            Icon prevIcon = Icon.createWithResource(this, CastDrawables.ic_button_prev);
            actions.add(new RemoteAction(prevIcon, "prev", "prev", prevPendingIntent));

            PendingIntent playOrPausePendingIntent = PendingIntent.getBroadcast(this, player.playing ? 2 : 1,
                    new Intent("media_control").putExtra("control_type", player.playing ? 2 : 1), 0);
            Icon playOrPauseIcon = Icon.createWithResource(this, player.playing ? CastDrawables.ic_button_pause: CastDrawables.ic_button_play);
            actions.add(new RemoteAction(playOrPauseIcon, "playPause", "playPause", playOrPausePendingIntent));

            PendingIntent nextPendingIntent = PendingIntent.getBroadcast(this, 4,
                    new Intent("media_control").putExtra("control_type", 4), 0);
            Icon nextIcon = Icon.createWithResource(this, CastDrawables.ic_button_next);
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
        SharedPreferences.Editor editor = AppContext2.prefs.edit();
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
}
