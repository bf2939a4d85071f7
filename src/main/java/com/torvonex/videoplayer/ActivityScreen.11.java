package com.torvonex.videoplayer;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ZoomButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.torvonex.subtitle.SubStationAlphaMedia;
import com.torvonex.videoplayer.service.PlayService;
import com.torvonex.videoplayer.subtitle.SubView;
import com.torvonex.videoplayer.subtitle.SubtitleOverlay;
import com.torvonex.videoplayer.subtitle.SubtitlePanel;
import com.torvonex.videoplayer.widget.PlaybackController;
import com.torvonex.videoplayer.widget.ScreenToolbar;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import unnamed.DialogManager;
import unnamed.Dimens;
import unnamed.AnalyticsPrefs;
import unnamed.ViewState;
import unnamed.AppConfig;
import unnamed.UriUtils;
import unnamed.PlaybackListener;
import unnamed.AppContext2;
import unnamed.SeekBarStyles;
import unnamed.HostActivity;
import unnamed.StyleableRes;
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
import unnamed.ActivityListener;
import unnamed.JointPlayer;
import unnamed.BaseActivity3;

/**
 * Video Player activity.
 */
@TargetApi(14)
public class ActivityScreen extends BaseActivity3 implements SubView.Callback, PlaybackListener, SurfaceHolder.Callback, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, PlaybackController.Listener, SubtitlePanel.Listener, ControlListener.Callback, PlayService.Client, HostActivity.OptionSelectionListener, PlaybackEngine.Client, ActionBar.a, Handler.Callback, DialogManager.Listener, AnalyticsPrefs.PreferenceListener, MediaListener.Observer, ScreenCallback.Listener, ActionListener.Callback, 
        MediaButtonReceiver.Listener, View.OnSystemUiVisibilityChangeListener, PlaybackController2, PlaylistAdapter.Listener, ActivityListener
{
    /** The event bus to notify any events to the views on the video player. */
    public final ViewState eventBus = new ViewState();

    /** Controller for playback. */
    public PlaybackController playbackController;
    /** View for subtitles. */
    public SubView subView;
    /** Player. */
    public PlaybackEngine player;
    /** Holder to the valid drawing surface. */
    public SurfaceHolder surfaceHolder;

    /** Pending operation bits. */
    public int flags;
    /** Controls for "bottom" pane. */
    public View controlsPanel;
    /** Whether playback pauses when the window is obscured. */
    public boolean pauseIfObscured;
    /** Whether audio keeps playing in the background. */
    public boolean stickyAudio;

    /** {@link Animation#setAnimationListener Animation listener}, that receives {@link Animation}s to remove the animated message. */
    public class FadingTextView extends AppCompatTextView implements Animation.AnimationListener
    {
        public FadingTextView(Context context)
        {
            super(context);
        }

        /**
         * Specifies whether the message should be removed when its animation ends.
         * <p>
         * See {@link #setTextAndReset} and {@link #onAnimationEnd}.
         */
        public boolean removeOnAnimationEnd;

        /** The {@link Animation} associated to this instance. */
        public Animation    animation;

        /** Sets text and resets the {@link #removeOnAnimationEnd} flag. */
        public void setTextAndReset(CharSequence text)
        {
            // Clears the flag so that the end of an earlier animation does not remove the new
            // text.
            removeOnAnimationEnd = false;
            super.setText(text);
        }

        // Implementation for AnimationListener
        @Override public void onAnimationEnd(Animation animation)
        {
            if (removeOnAnimationEnd)
            {
                // This removes the outer animatedMessage view, not necessarily this instance, and
                // clears the reference so it is not removed twice.
                uiLayout.removeView(animatedMessage);
                animatedMessage = null;
            }
        }
        @Override public void onAnimationRepeat(Animation animation) {}
        @Override public void onAnimationStart (Animation animation) {}
    }

    /** Drag seek speed, scaled from the preference value. */
    public float dragSeekScale;

    /** View for fullscreen subtitles. */
    public SubtitleOverlay subtitleOverlay;
    /** View to resize a video size to the base size of fullscreen subtitles. */
    public View anchorView2;
    /** Flag that indicates the overlay frame should know the video size. */
    public boolean fitOverlayToVideo;

    /** View for shortcut list. */
    public RecyclerView recyclerView;
    /** Shortcut item that represents the current playing media. */
    public PlaylistItem currentShortcut;
    /** Shortcut item for audio effects. */
    public PlaylistItem audioEffectsItem;

    /** The default title text. */
    public String defaultTitle = emptyTimeText;
    /** The previous battery level. */
    public int batteryLevel = -1;
    /** Whether battery &amp; clock are shown in the title bar. */
    public boolean batteryClockInTitleBar;
    /** Whether the seeking position is displayed. */
    public boolean displaySeekPosition;
    /** For battery &amp; clock in title bar. */
    public MenuItem batteryMenuItem;

    /** To schedule events to the UI thread. */
    public Handler handler2 = null;

    public LayoutInflater inflater;
    public int stickyVideo;
    /** 2 when the custom popup window is used, 1 otherwise. */
    public int popupWindowMode;
    public boolean autoHideInterface;
    public boolean statusShowAlways;
    public boolean statusBarShowAlways;
    public int gestures;
    public ZoomButton zoomButton;
    public boolean buttonBacklightOff;
    public int stereoMode;
    public int zoomDelay;
    public List<PlaylistItem> shortcuts;
    public ZoomDialogAdapter zoomAdapter;
    public PlaylistAdapter adapter;
    public boolean started;
    public int screenRotation;
    public Animation fadeAnimation;
    public int surfaceWidth;
    public int surfaceHeight;
    public Uri lastUri;
    public int lastPosition;
    public boolean osdBottom;
    public TextView osdText;
    public boolean osdBackground;
    public boolean showLeftTime;
    public boolean surfaceCreated;
    public int topInset;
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

    @Override
    public final void onSubtitleBackgroundChanged(HostActivity activity, boolean enabled, int color)
    {
        AppConfig.subtitleBackgroundEnabled = enabled;
        AppConfig.subtitleBackgroundColor = color;
        if (AppConfig.subtitleBackgroundEnabled)
            subView.setBackgroundColor(AppConfig.subtitleBackgroundColor);
        else
            subView.setBackgroundDrawable(null);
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
            TypedArray a = context.obtainStyledAttributes(theme.style == 0 ? SeekBarStyles.FlatSeekBar : SeekBarStyles.MaterialSeekBar, StyleableRes.VideoSeekBar);
            try
            {
                if ((flags & 4) != 0)
                {
                    int minHeight = a.getDimensionPixelSize(StyleableRes.VideoSeekBar_android_minHeight, 0);
                    Drawable background = a.getDrawable(StyleableRes.VideoSeekBar_android_background);
                    Drawable thumb      = a.getDrawable(StyleableRes.VideoSeekBar_android_thumb);
                    // mutate() is called before recolouring so the color filter stays on this
                    // drawable and does not reach others that share its state.
                    if (null != thumb)
                        thumb.mutate().setColorFilter(theme.getColorFilter());
                    Drawable progressDrawable = a.getDrawable(StyleableRes.VideoSeekBar_android_progressDrawable);
                    if (null != progressDrawable)
                        progressDrawable.mutate().setColorFilter(theme.getColorFilter());
                    else
                        progressDrawable = controller.createProgressDrawable(theme,
                                a.getDrawable(StyleableRes.VideoSeekBar_progressBackgroundDrawable),
                                a.getDrawable(StyleableRes.VideoSeekBar_progressProgressDrawable),
                                a.getDrawable(StyleableRes.VideoSeekBar_progressSecondaryProgressDrawable));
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
                    if (!a.hasValue(StyleableRes.VideoSeekBar_android_progressDrawable))
                    {
                        Drawable progressDrawable = a.getDrawable(StyleableRes.VideoSeekBar_progressBackgroundDrawable);
                        progressDrawable = controller.createProgressDrawable(theme, progressDrawable,
                                a.getDrawable(StyleableRes.VideoSeekBar_progressProgressDrawable),
                                a.getDrawable(StyleableRes.VideoSeekBar_progressSecondaryProgressDrawable));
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
                RecyclerView.ViewHolder holder = recyclerView.b(j);
                if (holder instanceof PlaylistAdapter.ItemViewHolder)
                {
                    PlaylistAdapter.ItemViewHolder shortcut = (PlaylistAdapter.ItemViewHolder)holder;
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

        return AppUtils.buildTitle(player.mediaUri, tmpSB);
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
        if (((mask & 6) != 0) != ((engine.decoder & 6) != 0))
            engine.reopen();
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
            refreshHud();
            updateMenuTitle();
        }
        else
            restartPlayback(null, 19, mask, 0);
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
    public void onPreferenceChanged(AnalyticsPrefs preferences, String key)
    {
        // Switching on a String throws NullPointerException when key is null, so key must be
        // non-null.
        switch (key)
        {
            case "media_buttons":
                updateMediaButtons();
                break;
            case "omxdecoder.alt":
            case "tv_mode":
                // These settings are not applied live. The playback state is saved before
                // finishing so the position is kept.
                savePlaybackState(-1, "user");
                finish();
                break;
            case "http_user_agent.2":
                updateUserAgent();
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
                updateStatusLayout();
                break;
            case "status_bar_show_always":
                // The preference is honoured only when AppConfig allows showing the status bar.
                statusBarShowAlways = AppConfig.canShowStatusBar && preferences.prefs.getBoolean(key, false);
                updateStatusBar(false);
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
                stereoMode = AppContext2.instance.prefs.getInt("stereo_mode", 0);
                updateStereoMode();
                break;
            case "subtitle_fit_overlay_to_video":
                fitOverlayToVideo = preferences.prefs.getBoolean("subtitle_fit_overlay_to_video", true);
                if (subtitleOverlay != null)
                    updateSubtitleOverlayLayout();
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
                updateSubtitleTypeface();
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
                    updateTitleBar();
                }
                break;
            case "osd_text_color":
                setOsdTextColor(preferences.prefs.getInt("osd_text_color", -3355444));
                break;
            case "osd_back_color":
                setOsdBackColor(preferences.prefs.getInt("osd_back_color", -2013265920));
                break;
            case "subtitle_border_enabled":
                subView.setBorderEnabled(AppConfig.isSubtitleBorderEnabled());
                break;
            case "drag_seek_speed":
                // The preference is scaled by 100000. The default of 10 gives 1,000,000.
                dragSeekScale = preferences.prefs.getFloat(key, 10.0F) * 100000.0F;
                break;
            case "osd_background":
                osdBackground = preferences.prefs.getBoolean(key, false);
                updateOsdStyle();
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
                setScreenOrientation(AppConfig.screenOrientation);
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
                this.zoomAdapter.setZoom(preferences.prefs.getInt("video_zoom", 1));
                break;
            case "osd_bottom":
                this.osdBottom = preferences.prefs.getBoolean(key, false);
                updateOsdStyle();
                break;
            case "quick_zoom":
            {
                ZoomDialogAdapter zoom = this.zoomAdapter;
                ZoomButton button = zoom.zoomButton;
                if (button != null)
                    button.getDrawable().setLevel(zoom.levelOf(zoom.mode));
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
                double speed = AppContext2.instance.prefs.getInt("default_playback_speed", 100);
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
            case "audio_effects_enabled":
            {
                boolean enabled = AppConfig.audioEffectsEnabled;
                PlaylistItem item = this.audioEffectsItem;
                if (item != null)
                    setShortcutChecked(item, enabled, false);
                break;
            }
            case "use_custom_popwindow":
                // Maps the boolean to popupWindowMode: 2 for the custom popup window, 1 otherwise.
                popupWindowMode = AppContext2.instance.prefs.getBoolean("use_custom_popwindow", true) ? 2 : 1;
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
}
