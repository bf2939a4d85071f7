package com.torvonex.videoplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ZoomButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import com.torvonex.media.FFPlayer;
import com.torvonex.videoplayer.service.PlayService;
import com.torvonex.videoplayer.subtitle.SubView;
import com.torvonex.videoplayer.subtitle.SubtitlePanel;
import com.torvonex.videoplayer.widget.PlaybackController;
import com.torvonex.videoplayer.widget.SoundBar;

import unnamed.ActionListener;
import unnamed.ActivityListener;
import unnamed.AnalyticsPrefs;
import unnamed.App;
import unnamed.AppConfig;
import unnamed.BaseActivity3;
import unnamed.BusyDialog;
import unnamed.ControlListener;
import unnamed.DialogManager;
import unnamed.Dimens;
import unnamed.JointPlayer;
import unnamed.KeyAction;
import unnamed.MediaListener;
import unnamed.PlaybackController2;
import unnamed.PlaybackEngine;
import unnamed.PlaybackListener;
import unnamed.Player;
import unnamed.PlaylistAdapter;
import unnamed.PlaylistItem;
import unnamed.RAnim;
import unnamed.RDimen;
import unnamed.RDrawable;
import unnamed.RId;
import unnamed.RString;
import unnamed.RotationHelper;
import unnamed.ScreenAddon;
import unnamed.ScreenCallback;
import unnamed.ScreenDialog;
import unnamed.SubtitleOptions;
import unnamed.ViewState;

@TargetApi(14)
public class ActivityScreen extends BaseActivity3
        implements SubView.Listener, PlaybackListener, SurfaceHolder.Callback, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener, PlaybackController.Listener, SubtitlePanel.PanelListener,
        ControlListener.Listener, PlayService.Listener, SubtitleOptions.OptionSelectionListener,
        PlaybackEngine.Listener, ActionBar.a, Handler.Callback, DialogManager.Listener,
        AnalyticsPrefs.PreferenceListener, MediaListener.Listener, ScreenCallback.Listener,
        ActionListener.Listener, MediaButtonReceiver.Listener, View.OnSystemUiVisibilityChangeListener,
        PlaybackController2, PlaylistAdapter.Listener, ActivityListener {

    public ScreenCallback backgroundTask;
    public SeekBar seekBar;
    public SubView subView;
    public int screenLockCount;
    public ImageView frameImage;
    public ControlListener menuController;
    public LayoutInflater inflater;
    public ScreenDialog activeDialog;
    public TopLayout topLayout;
    public boolean menuActive;
    public UILayout uiLayout;
    public boolean pipRequested;
    public View controlsPanel;
    public boolean stickyRequested;
    public PlaybackEngine player;
    public boolean overlayEnabled;
    public FadingTextView animatedMessage;
    public boolean rotationLocked;
    public boolean attached;
    public boolean started;
    public TextView durationView;
    public ZoomButton zoomButton;
    public ImageButton playPauseButton;
    public int screenWidth;
    public PlaybackController playbackController;
    public MenuItem captionMenuItem;
    public RecyclerView recyclerView;
    public int displayMode;
    public int durationSeconds;
    public PlaylistItem headShortcut;
    public Animation fadeAnimation;
    public PlaylistItem muteShortcut;
    public int itemIndex;
    public ScreenAddon addon;
    public PlaylistItem pipShortcut;
    public PlaylistItem extraShortcut;
    public PlaylistItem moreShortcut;
    public int stateFlags;
    public float brightness;
    public View contentView;
    public boolean osdVisible;
    public boolean controlsVisible;
    public boolean osdBackground;
    public SurfaceView surfaceView;
    public boolean showLeftTime;
    public int screenRotation;
    public boolean isSeeking;
    public byte decoderMode;
    public boolean showSeekBar;
    public int headsetClickCount;
    public int accentColor;
    public TableLayout infoTable;
    public int backgroundColor;
    /**
     * The activity is its own Handler.Callback, so delayed messages such as 9 and 13 arrive in its
     * handleMessage.
     */
    public final Handler handler = new Handler(this);
    public final ViewState eventBus = new ViewState();
    /**
     * -1 and Integer.MIN_VALUE serve as "none yet" values that real indexes, positions and
     * settings never take.
     */
    public String durationText = ActivityScreen.emptyTimeText;
    public int currentItemIndex = -1;
    public Handler headsetHandler = null;
    public int seekTarget = -1;
    public int lastKeyCode = 0;
    public Bitmap frameBitmap = null;
    public boolean stickyAutoReset = true;
    public int savedOrientation = Integer.MIN_VALUE;
    public RotationHelper rotationHelper = new RotationHelper(new RotationHelper.Listener() {});

    public class ControlClickListener implements View.OnClickListener, View.OnLongClickListener {
        public ControlClickListener() {}

        @Override
        public void onClick(View v) {
            player.togglePlayPause(false);
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press works only while paused. It makes the state sticky and starts playback,
            // and returning true keeps the ordinary click from also firing.
            if (!player.playing) {
                // only when paused
                stickyRequested = true;
                applySticky(false);
                player.start();
                return true;
            }
            return false;
        }
    }

    public class FontCacheDialog extends BusyDialog {
        public FontCacheDialog() {
            super(ActivityScreen.this);
            // The dialog cannot be cancelled; it is dismissed only when building ends.
            setCancelable(false);
            progressStyle = 0;
            setWaitMessage(ActivityScreen.this.getString(RString.wait_for_building_fontcache));
        }
    }

    public class FadingTextView extends AppCompatTextView implements Animation.AnimationListener {
        public Animation fadeOut;
        /** Set while the fade-out runs; the view is removed once it ends. */
        public boolean removing;

        public FadingTextView(Context context) {
            super(context);
        }

        public void setTextAndReset(CharSequence text) {
            removing = false;
            super.setText(text);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (removing) {
                // Removes the current message view and clears the field, so the next non-empty
                // text creates a fresh view.
                uiLayout.removeView(animatedMessage);
                animatedMessage = null;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationStart(Animation animation) {}
    }

    @Override
    public final int getSurfaceHeight() {
        SurfaceView view = this.surfaceView;
        // Returns 0 until the surface view exists.
        return view != null ? view.getHeight() : 0;
    }

    public final void updateForOrientation(int newOrientation) {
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
        if (session.sleepTimer != null) {
            updateTitle(session.formatBuilder);
        }
    }

    @Override
    public final void onTextSizeChanged(SubtitleOptions options, int size) {
        // In popup mode the text size is not applied to the subtitle view.
        if (!isInPopupMode()) {
            subView.setTextSize(size);
        }
    }

    @Override
    public final void onControlsChanged() {
        toggleControlsVisibility(playbackController.getVisibleParts(), 0);
        updateSystemUi(false);
    }

    @Override
    public final void onLayoutOptionChanged(SubtitleOptions options, boolean enabled) {
        refreshLayout();
    }

    @Override
    public void seekSteps(int steps) {
        playbackController.extendTimeout();
        seekBy(AppConfig.seekStep * steps, 3);
    }

    @Override
    public final void onDurationChanged(int duration) {
        StringBuilder builder = session.formatBuilder;
        // duration is in milliseconds. For example, 125400 gives 125 seconds, which formats as
        // "02:05".
        int seconds = duration / 1000;
        durationText = DateUtils.formatElapsedTime(builder, seconds);
        durationSeconds = seconds;
        seekBar.setMax(duration);
        if (showLeftTime) {
            updateRemainingTime();
        } else {
            durationView.setText(durationText);
        }
    }

    @Override
    public void onCloseRequested() {
        closeAll();
    }

    @Override
    public final void onBatteryClockChanged(SubtitleOptions options, boolean enabled) {
        SharedPreferences.Editor editor = App.prefs.edit();
        editor.putBoolean("battery_clock_in_title_bar", enabled);
        editor.apply();
    }

    @Override
    public final void onPaddingChanged(SubtitleOptions options, int padding) {
        // Padding is scaled by screen density, e.g. 8 × 2.0 = 16 pixels.
        subView.setSubtitlePadding(padding * Dimens.density);
    }

    @Override
    public void onShortcutClicked(PlaylistItem item) {
        switch (item.id) {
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
                trackShortcut(0);
                break;
            case 1: {
                SharedPreferences.Editor editor = App.prefs.edit();
                editor.putBoolean("shuffle", !AppConfig.shuffle);
                editor.apply();
                updateShuffleButton();
                trackShortcut(1);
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
                updateLoopButton();
                trackShortcut(2);
                break;
            }
            case 3:
                showBar(RId.playback_speed_bar);
                updateSpeedBar(player.getSpeed());
                trackShortcut(3);
                refreshBars();
                break;
            case 4: {
                if (this.muteShortcut != null) {
                    SoundBar bar = getSoundBar();
                    if (bar != null) {
                        bar.activate();
                        // -1 in savedVolume means no volume is saved, so unmuting without a saved
                        // value leaves the volume unchanged.
                        if (this.muteShortcut.checked) {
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
                PlaylistItem mute = this.muteShortcut;
                updateShortcut(mute, !mute.checked, false);
                trackShortcut(4);
                break;
            }
            case 5:
                onShortcutAction("shortcut");
                trackShortcut(5);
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
                PlaylistItem pip = this.pipShortcut;
                if (pip != null) {
                    pip.showNew = AppConfig.pipShortcutNew;
                    updateShortcut(pip, false, true);
                }
                pipRequested = true;
                if (requestPip(3) == 2) {
                    finish();
                }
                trackShortcut(6);
                break;
            }
            case 7: {
                int requested = getOrientationSetting();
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
                    setScreenOrientation(target);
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
                    applyRotation();
                }
                refreshLayout();
                trackShortcut(7);
                break;
            }
            case 8: {
                RecyclerView view = recyclerView;
                if (view != null) {
                    view.f(0);
                }
                // The badge is cleared only while both the setting and this item still show it.
                if (AppConfig.moreShortcutNew && item.showNew) {
                    markMoreSeen();
                    PlaylistItem more = moreShortcut;
                    if (more != null) {
                        more.showNew = AppConfig.moreShortcutNew;
                        updateShortcut(more, false, true);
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

    @Override
    public final void onSystemBarsChanged(int flags) {
        if ((flags & 0xec) != 0) {
            handler.sendEmptyMessageDelayed(13, 1000L);
        }
    }

    @Override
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
            updatePopupControls();
        }
    }

    @Override
    public final void onBackgroundColorChanged(SubtitleOptions options, int color) {
        AppConfig.subtitleBackgroundColor = color;
        updateSubtitleBackground();
    }

    @Override
    public final void onBackgroundChanged(SubtitleOptions options, boolean enabled) {
        AppConfig.subtitleBackground = enabled;
        updateSubtitleBackground();
    }

    @Override
    public final void onRendererReset() {
        stateFlags |= 4;
        PlaybackEngine engine = player;
        if (engine.display != null) {
            engine.detachDisplay();
        }
        updateRenderer();
    }

    public final void setHorizontalInsets(int left, int right) {
        if (this.actionBarContainer == null) {
            return;
        }
        int margin = (int) getResources().getDimension(RDimen.dp16);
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
    public final void onBoldChanged(SubtitleOptions options, boolean bold) {
        subView.setBold(bold);
    }

    @Override
    public final void onTextColorChanged(SubtitleOptions options, int color) {
        subView.setTextColor(color);
    }

    public final boolean isNormalSpeed(double speed) {
        // Speeds within 0.01 of 1.0 count as normal, e.g. 0.995.
        return Math.abs(speed - 1.0) < 0.01;
    }

    @Override
    public final Uri getPlayingUri() {
        return player.playingUri;
    }

    public final void updateTitle(StringBuilder builder) {
        CharSequence title = buildTitle(builder);
        if (session.sleepTimer != null) {
            // appends a crescent icon while the sleep timer runs
            Configuration configuration = getResources().getConfiguration();
            // Uses the smaller icon in landscape (orientation 2) when the screen size bits (mask
            // 0xf) are below 3, i.e. below large.
            int icon = configuration.orientation == 2 && (configuration.screenLayout & 0xf) < 3
                    ? RDrawable.ic_crescent_12dp
                    : RDrawable.ic_crescent_16dp;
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

    @Override
    public final void onRestartRequested(int position) {
        reopen(null, 1, (byte) 0, position);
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
        if (screen.canLeave(true)) {
            // The result is set before back handling ends the activity.
            screen.returnResult(-1, "user");
            // If the default back handling throws IllegalStateException, the activity is finished
            // directly so back still leaves the screen.
            try {
                screen.callSuperOnBackPressed();
            } catch (IllegalStateException e) {
                screen.finish();
            }
        }
    }

    @Override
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
            if (!dialogs.isShowing(FontCacheDialog.class)) {
                player.pause(7);
                handler.sendEmptyMessageDelayed(9, 2000L);
            }
        } else {
            handler.removeMessages(9);
            DialogInterface dialog = dialogs.find(FontCacheDialog.class);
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
    }

    @Override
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
                bundle.putBoolean("playing", player.playing);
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
    public final void onAlignmentChanged(SubtitleOptions options, int gravity) {
        // 0x50 is Gravity.BOTTOM, so subtitles always stay at the bottom and the caller sets only
        // the horizontal part.
        subView.setGravity(gravity | 0x50);
    }

    @Override
    public final void onOrientationChanged(SubtitleOptions options, int orientationSetting) {
        if (!rotationLocked) {
            applyOrientationSetting(orientationSetting);
        }
    }

    @Override
    public final void onDisplayOptionChanged(SubtitleOptions options, boolean enabled) {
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
                int stream = softPlayer.audioStream;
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
            KeyAction keyAction = getKeyAction(keyCode);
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
                    showSubtitleMenu();
                    return;
                case KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK:
                    showAudioTrackMenu();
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
                    player.togglePlayPause(true);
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
                    KeyAction keyAction = getKeyAction(keyCode);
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
                                        engine.togglePlayPause(true);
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
                player.togglePlayPause(true);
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
        return dialogs.count() == 0;
    }

    public final void showNotifierText(CharSequence text) {
        // Null or empty text hides the message instead of showing it.
        boolean visible = text != null && text.length() > 0;
        if (visible) {
            if (animatedMessage == null) {
                animatedMessage = new FadingTextView(this);
                animatedMessage.setId(RId.aux_notifier);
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
            if (message != null && !message.removing) {
                // The fade-out animation is loaded once per view and reused on later hides.
                if (message.fadeOut == null) {
                    message.fadeOut = AnimationUtils.loadAnimation(message.getContext(), RAnim.fast_fade_out);
                    message.fadeOut.setAnimationListener(message);
                }
                message.removing = true;
                message.startAnimation(message.fadeOut);
            }
        }
    }
}
