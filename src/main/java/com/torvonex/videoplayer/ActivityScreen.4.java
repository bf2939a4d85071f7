package com.torvonex.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ZoomButton;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.torvonex.app.Apps;
import com.torvonex.videoplayer.preference.TunerSubtitleText;
import com.torvonex.videoplayer.service.PlayService;
import com.torvonex.videoplayer.subtitle.SubView;
import com.torvonex.videoplayer.subtitle.SubtitlePanel;
import com.torvonex.videoplayer.widget.BatteryClockActionView;
import com.torvonex.videoplayer.widget.PlaybackController;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.ActionListener;
import unnamed.ActivityChecks;
import unnamed.ActivityListener;
import unnamed.AndroidVersions;
import unnamed.Analytics;
import unnamed.AnalyticsPrefs;
import unnamed.AppConfig;
import unnamed.AppContext2;
import unnamed.AppUtils;
import unnamed.BaseActivity3;
import unnamed.ControlListener;
import unnamed.DialogManager;
import unnamed.DestroyTask;
import unnamed.DisplayUtils;
import unnamed.ExpandableMenuItem;
import unnamed.HostActivity;
import unnamed.KeyAction;
import unnamed.MediaListener;
import unnamed.MediaStartReporter;
import unnamed.MenuItemHelper;
import unnamed.OrientationController;
import unnamed.PipState;
import unnamed.PlaybackEngine;
import unnamed.PlaybackController2;
import unnamed.PlaybackListener;
import unnamed.PlaylistAdapter;
import unnamed.ScreenCallback;
import unnamed.StringResources;
import unnamed.UriUtils;
import unnamed.ViewIds;
import unnamed.ViewIds2;
import unnamed.ViewState;
import unnamed.WaitDialog;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityScreen extends BaseActivity3 implements SubView.Listener, PlaybackListener, SurfaceHolder.Callback, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, PlaybackController.Listener, SubtitlePanel.PanelListener, ControlListener.Listener, PlayService.Listener, HostActivity.OptionSelectionListener, PlaybackEngine.Listener, ActionBar.a, Handler.Callback, DialogManager.Listener, AnalyticsPrefs.PreferenceListener, MediaListener.Listener, ScreenCallback.Listener, ActionListener.Listener, MediaButtonReceiver.Listener, View.OnSystemUiVisibilityChangeListener, PlaybackController2, PlaylistAdapter.Listener, ActivityListener {
    public Handler handler2;
    public SubtitlePanel subtitlePanel;
    public boolean intentHandled;
    public PipState pipState;
    public int screenWidth;
    public LayoutInflater inflater;
    public KeyAction fastForwardAction;
    public String defaultTitle;
    public int controlsTimeout;
    public boolean autoHideFlag;
    public boolean autoHideInterface;
    public MediaStartReporter pendingState;
    public ScreenCallback backgroundTask;
    public boolean controlsVisible;
    public UILayout uiLayout;
    public RecyclerView recyclerView;
    public int cursorIndex;
    public int retryCount;
    public int currentSubtitle;
    public int cachedDuration;
    public int savedUiFlags;
    public MenuItem castMenuItem;
    public MenuItem decoderMenuItem;
    public MenuItem audioMenuItem;
    public MenuItem captionMenuItem;

    public MenuItem batteryMenuItem;
    public BatteryClockActionView batteryClockView;
    public boolean batteryClockInTitleBar;

    public long lastTouchTime;
    public int pendingMode;
    public BroadcastReceiver mediaControlReceiver;
    public OrientationController handlerQueue;

    public final ViewState eventBus;
    public PlaybackController playbackController;
    public ImageView imageView;
    public SubView subView;
    public boolean controlsLocked;
    public PlaybackEngine player;

    public ZoomButton zoomButton;


    public ActivityScreen() {
        eventBus = new ViewState();
        defaultTitle = emptyTimeText;
        handler2 = null;
        pipState = new PipState();
        // -1 means no subtitle is selected yet.
        currentSubtitle = -1;
        // Integer.MIN_VALUE marks the value as not set; savedUiFlags is tested for this in
        // onMultiWindowModeChanged.
        cachedDuration = Integer.MIN_VALUE;
        savedUiFlags = Integer.MIN_VALUE;
        handlerQueue = new OrientationController(new OrientationController.Callback() {
        });
    }

    public class ControlClickListener implements View.OnClickListener, View.OnLongClickListener {
        @Override
        public void onClick(View v) {
            player.setPlaying(false);
        }

        @Override
        public boolean onLongClick(View v) {
            // When the player is locked the long press is not consumed (false), so the view's
            // default handling still runs.
            if (!player.locked) {
                isAudioMuted = true;
                setOverlayVisible(false);
                player.muteAudio();
                return true;
            }
            return false;
        }
    }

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
        getMenuInflater().inflate(ViewIds2.screen, menu);
        castMenuItem = menu.findItem(ViewIds.screen_route_menu);
        // The cast route button is only set up when a route is found; on IllegalArgumentException
        // the error is logged and the plain menu item is kept.
        if ((castMenuItem != null) && (MenuItemHelper.findRoute(castMenuItem) != null)) {
            try {
                castMenuItem = CastButtonFactory.setUpMediaRouteButton(this, menu, ViewIds.screen_route_menu);
            } catch (IllegalArgumentException err) {
                Analytics.logError(err);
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

    @Override
    public void onDestroy() {
        Log.v("MX.Screen", "onDestroy (" + this + ") - isFinishing() = " + isFinishing());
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
        stopPlaybackAndCleanup();
        // The player is released only by its owner; a player owned elsewhere stays alive.
        if ((player != null) && (player.owner == this)) {
            player.release();
        }
        AppContext2.hub.unregister(this);
        ArrayList<MediaListener.Listener> listeners = MediaListener.getInstance().listeners;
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
                                adjustBrightness(i);
                            break;
                        case 3:
                            playbackController.cancelSeek();
                            // The seek distance is wheelStep times the step count; for example, a
                            // wheelStep of 5 with 2 steps gives a delta of 10.
                            seekByDelta(AppConfig.wheelStep * i, 3);
                            break;
                        default:
                            if (AppConfig.isSwipeSeek()) {
                                // The screen is split at half its width: the left half changes
                                // brightness and the right half changes volume.
                                if ((event.getRawX()) < (getResources().getDisplayMetrics().widthPixels / 2))
                                    adjustBrightness(i);
                                else
                                    adjustVolume(i);
                            } else {
                                if (AppConfig.isSwipeSeek())
                                    adjustBrightness(i);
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
        HostActivity f = ServiceLocator.find(HostActivity.class);
        if (f != null)
            ((TunerSubtitleText.Listener) f.items[4]).trimMemory();
        super.onLowMemory();
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Opening this panel hides the audio item unless it is expanded; onPanelClosed restores
        // it.
        if (featureId == 108) {
            if ((audioMenuItem != null) && audioMenuItem.isEnabled()) {
                if (!((ExpandableMenuItem) audioMenuItem).isExpanded())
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
            updateControls(getIntentOrientation());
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
        if (!handleIntentExtras(intent, (Bundle) null)) {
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
                    !isSameSource(intent, oldIntent, "decode_mode"))) {
                stopAndDismiss();
                pendingState = new MediaStartReporter();
                pendingState.startBySelf = intent.getBooleanExtra("self", false);
                returnResult(RESULT_OK, "user");
                // The player is reset and rewound to 0 so the new media starts from the beginning.
                player.reset();
                player.setPosition(0);
                // Must run before setIntent, while getIntent() still returns the old intent.
                AppUtils.deletePlaylistIfChanged(oldIntent, intent);
                setIntent(intent);
                startPlayback(intent, newUri, null);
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
        if (((Build.VERSION.SDK_INT < 24) || !isInMultiWindowMode()) && !isDialogShowing()) {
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
            if (hasVisibleParts()) {
                playbackController.resetLayout(0, 0, false);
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
                                // Control types 1 and 2 both lead to setPlaying(false).
                                case 1:
                                case 2: {
                                    player.setPlaying(false);
                                }
                                break;
                                case 3: {
                                    player.next();
                                }
                                break;
                                case 4: {
                                    player.previous();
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

}
