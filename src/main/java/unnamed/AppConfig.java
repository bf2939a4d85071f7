package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.WindowManager;

import com.torvonex.videoplayer.prr.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

/**
 * The app's settings as static fields, read from the default preferences ({@link AppContext#prefs})
 * by {@link #prepare} and read again whenever a setting changes. Fields that the player changes
 * while it runs (volume, mute, saved levels) live only here unless the caller stores them.
 */
public final class AppConfig {

    /** A snapshot of the theme settings, taken when an activity starts and compared when it stops. */
    public static final class ThemeState {
        public final int globalOption = AppConfig.globalOption;
        public final int screenTheme = getScreenTheme();
        public final int screenStyle = getScreenStyle();
        public final int themeResId = getThemeResId();

        /** Recreates each live activity that filter picks. */
        public static void recreate(ActivityFilter filter) {
            for (Activity activity : AppContext.getActivities()) {
                if (!activity.isFinishing() && filter.matches(activity)) {
                    activity.recreate();
                }
            }
        }
    }

    public static final int sdkInt = Build.VERSION.SDK_INT;
    public static final int sdkVersion = Build.VERSION.SDK_INT;

    // ---- media list ----
    /** List fields shown (1 thumbnail, 2 size, 4 date, 8 extra info, 0x10 file extension, 0x20 played time, 0x40 resolution, 0x80 frame rate). */
    public static int flags;
    public static int displayFlags;
    public static int options;
    public static boolean listAllMedia, showAudio, extendedScan, scanRecursively, useNativeIo;
    public static boolean showAsGrid, isGridMode;
    /** 1 plain, 2 with the resume point on the thumbnail, 3 framed. */
    public static int thumbStyle;
    public static int[] sortOrders = {1};
    public static int[] statusRules = {1, 4};
    public static long recentThresholdMillis, resumeThreshold;
    public static int unreadTypefaceStyle, highlightStyle, playedLabelMode;
    public static boolean touchEnabled, deleteRelatedFiles, fileOperationsEnabled;
    public static boolean pluginWhatsAppDownloader;
    public static File watchRoot, subtitleFolder;
    public static int globalOption;

    // ---- playback ----
    public static int loopMode, repeatMode, afterPlaybackAction;
    public static boolean shuffle, shuffleMode;
    public static ResumeOption resumeOption = ResumeOption.Ask;
    public static boolean alwaysStartOver, resumeOnStartOver, pendingResume;
    public static int pendingResumePosition = -1;
    public static boolean avSync, avSyncEnabled, fixBrokenAudio, useSpeedupTricks, audioCodecCheck, checkAudioDecoders, warnUnsupportedAudio;
    public static boolean audioPlayer, startWithVideo, sessionRestart, networkCheck;
    public static int networkPolicy, decoderOptions;
    public static String userAgent;
    public static int seekStep, wheelStep;

    // ---- screen ----
    public static int screenOrientation, orientationMode, zoomMode, displayStyle, fullscreenMode, navigationHideMode;
    public static int systemUiVisibleAction, controlsOption;
    public static boolean forceFullscreen, keepScreenOn, zoomEnlargeDisabled, clipToLayout, statusBarOptionSupported, canShowStatusBar;
    public static boolean interfaceAutoHide, autoHideInterface, keepInterfaceHidden, autoHidePlaylist, centerHorizontally;
    public static boolean expandPlaylist, playlistPinned, showElapsedTime, updateHiddenProgress, mouseActive;
    public static boolean shortcutsEnabled, shortcutExpandNew, pipShortcutNew, moreShortcutNew, pipHighlight, chevronHighlight;
    public static int screenButtons;
    public static float cornerMargin;
    public static boolean brightnessAuto;
    public static float brightness;
    public static int brightnessKeyMode, lastBarLevel = -1;

    // ---- input ----
    public static int touchAction, tapAction, keyUpdownAction, wheelAction;
    public static boolean wheelSupported;
    public static boolean mediaButtons, handleMediaButtons, handleVolumeKeys, mapTrackKeysToSeek, playKeyToggles, headsetMultiClick;

    // ---- audio ----
    public static boolean systemVolumeEnabled, volumeKeyShowsBar, volumeBoost, mute, muted;
    public static int softVolume, extraVolume, overVolume, localVolume, savedVolume = -1, volumeBeforeMute = -1, volumeBarState;
    public static long lastVolumeChangeTime;
    public static boolean equalizerEnabled, audioEffectsEnabled;
    public static int presetIndex = -1;
    /** The equalizer and virtualizer settings as their effects print them. */
    public static String savedLevelA, savedLevelB, virtualizerSettings;

    // ---- subtitles ----
    public static boolean subtitleAutoDisplay, autoLoadSubtitles, enableFirstSubtitle, preferEmbedded, hwSubtitleRendering;
    public static float subtitleScale, subtitleFrameScale, subtitlePadding;
    public static int subtitleBottomPadding, maxSubtitlePadding, subtitleAlignment, subtitleStyle;
    public static int subtitleTextColor, subtitleBorderColor, subtitleBackgroundColor, subtitleTextBackgroundColor;
    public static boolean subtitleBackground, subtitleBackgroundEnabled, subtitleTextBackgroundEnabled;
    public static boolean subtitleOverride;
    public static int subtitleOverrideValue;
    public static String fontFamily;
    public static int fontStyle;
    public static Locale[] preferredSubtitleLocales = new Locale[0];

    /** The components turned on and off together by the "handle video links" setting. */
    public static ComponentName primaryComponent, secondaryComponent;
    public static boolean hasSecondaryComponent;

    /** The settings object read and listened to (the application's; a new application has a new one). */
    private static AnalyticsPrefs prepared;
    private static final AnalyticsPrefs.PreferenceListener reloader = (prefs, key) -> load(prefs);

    private AppConfig() {
    }

    /** Reads the settings on first use and keeps them up to date after that. */
    public static void prepare(Context context) {
        if (prepared == AppContext.prefs || AppContext.prefs == null) {
            return;
        }
        prepared = AppContext.prefs;
        primaryComponent = new ComponentName(context.getPackageName(), "com.torvonex.videoplayer.pro.ActivityScreen");
        load(AppContext.prefs);
        AppContext.prefs.registerListener(reloader);
    }

    /** The current settings object, reading the settings if that was not done yet. */
    public static AnalyticsPrefs current() {
        prepare(AppContext.instance);
        return AppContext.prefs;
    }

    static void load(SharedPreferences p) {
        flags = displayFlags = p.getInt("list.fields", 0x27);
        // the settings screen's "Details shown in the list" picks the size, date and resolution bits
        Set<String> shown = p.getStringSet("list.fields_shown", null);
        if (shown != null) {
            flags = displayFlags = (flags & ~0x46) | (shown.contains("size") ? 2 : 0) | (shown.contains("date") ? 4 : 0)
                    | (shown.contains("resolution") ? 0x40 : 0);
        }
        options = p.getInt("list.options", 0);
        listAllMedia = showAudio = p.getBoolean("list.show_audio", false);
        extendedScan = p.getBoolean("list.extended_scan", false);
        scanRecursively = p.getBoolean("scan_recursively", true);
        useNativeIo = AppContext.nativeLoaded;
        showAsGrid = isGridMode = p.getBoolean("list.grid", false);
        thumbStyle = p.getInt("list.thumb_style", 2);
        sortOrders = parseInts(p.getString("list.sorts", "1"));
        recentThresholdMillis = p.getInt("list.recent_days", 7) * 86400000L;
        resumeThreshold = 5000;
        unreadTypefaceStyle = p.getBoolean("list.bold_unread", true) ? Typeface.BOLD : Typeface.NORMAL;
        highlightStyle = p.getBoolean("list.highlight_last_played", true) ? Typeface.BOLD : Typeface.NORMAL;
        playedLabelMode = p.getInt("list.played_label", 0);
        touchEnabled = p.getBoolean("list.touch_selection", true);
        deleteRelatedFiles = p.getBoolean("delete_related_files", true);
        fileOperationsEnabled = p.getBoolean("file_operations", true);
        pluginWhatsAppDownloader = p.getBoolean("plugin_whats_app_downloader", true);
        watchRoot = Environment.getExternalStorageDirectory();
        subtitleFolder = new File(p.getString("subtitle_folder", new File(watchRoot, "Subtitles").getPath()));
        globalOption = p.getInt("global_option", 0);

        loopMode = repeatMode = p.getInt("loop.2", 0);
        afterPlaybackAction = p.getInt("after_playback", 0);
        shuffle = shuffleMode = p.getBoolean("shuffle", false);
        resumeOption = ResumeOption.fromValue(p.getString("resume_last", ResumeOption.Ask.value));
        alwaysStartOver = p.getBoolean("always_start_over", false);
        resumeOnStartOver = p.getBoolean("resume_on_start_over", false);
        avSync = avSyncEnabled = p.getBoolean("av_sync", true);
        fixBrokenAudio = p.getBoolean("fix_broken_audio", false);
        useSpeedupTricks = p.getBoolean("use_speedup_tricks", true);
        audioCodecCheck = checkAudioDecoders = warnUnsupportedAudio = p.getBoolean("check_audio_codec", true);
        audioPlayer = p.getBoolean("audio_player", false);
        startWithVideo = p.getBoolean("video", true);
        sessionRestart = p.getBoolean("session_restart", false);
        networkCheck = p.getBoolean("network_check", false);
        networkPolicy = p.getInt("network_policy", 0);
        decoderOptions = p.getInt("decoder_options", 0);
        userAgent = p.getString("user_agent", "VideoPlayer/" + Build.VERSION.RELEASE);
        seekStep = p.getInt("seek_step", 10000);
        wheelStep = p.getInt("wheel_step", 5000);

        screenOrientation = orientationMode = p.getInt("screen_orientation", 99999);
        zoomMode = p.getInt("video_zoom", 1);
        displayStyle = fullscreenMode = p.getInt("fullscreen", 0);
        navigationHideMode = p.getInt("navigation_hide_mode", 0);
        systemUiVisibleAction = p.getInt("system_ui_visible_action", 0);
        forceFullscreen = p.getBoolean("force_fullscreen", false);
        keepScreenOn = p.getBoolean("keep_screen_on", true);
        zoomEnlargeDisabled = p.getBoolean("zoom_no_enlarge", false);
        clipToLayout = p.getBoolean("subtitle_fit_overlay_to_video", true);
        statusBarOptionSupported = canShowStatusBar = sdkInt < 28 || !p.getBoolean("hide_status_bar", false);
        interfaceAutoHide = autoHideInterface = p.getBoolean("interface_auto_hide", true);
        keepInterfaceHidden = p.getBoolean("keep_interface_hidden", false);
        autoHidePlaylist = p.getBoolean("auto_hide_playlist", true);
        centerHorizontally = p.getBoolean("center_horizontally", false);
        expandPlaylist = p.getBoolean("show_playlist", false);
        playlistPinned = p.getBoolean("playlist_pinned", false);
        showElapsedTime = !p.getBoolean("show_left_time", false);
        updateHiddenProgress = p.getBoolean("update_hidden_progress", false);
        // The quick-button list shows as the player's menu turns it on or off.
        shortcutsEnabled = p.getBoolean("shortcuts_enabled", true);
        shortcutExpandNew = p.getBoolean("shortcut_expand_new", true);
        pipShortcutNew = pipHighlight = p.getBoolean("shortcut_pip_new", true);
        moreShortcutNew = chevronHighlight = p.getBoolean("shortcut_more_new", true);
        // the tuner stores the quick buttons as "shortcuts_flag.2", the older "shortcuts_flag" its default
        screenButtons = p.getInt("shortcuts_flag.2", p.getInt("shortcuts_flag", 255) | 0x80);
        cornerMargin = p.getInt("corner_margin", 0);
        brightnessAuto = p.getBoolean("screen_brightness_auto", true);
        brightness = p.getFloat("screen_brightness", 0.5f);
        brightnessKeyMode = p.getInt("brightness_key_mode", 0);

        touchAction = p.getInt("playback_touch_action", 0);
        tapAction = p.getInt("tap_action", 0);
        keyUpdownAction = p.getInt("playback_key_updown_action", 1);
        wheelAction = p.getInt("playback_wheel_action", 0);
        wheelSupported = true;
        mediaButtons = handleMediaButtons = p.getBoolean("media_buttons", true);
        handleVolumeKeys = p.getBoolean("volume_keys", true);
        mapTrackKeysToSeek = p.getBoolean("track_keys_seek", false);
        playKeyToggles = p.getBoolean("play_key_toggles", true);
        headsetMultiClick = p.getBoolean("headset_multi_click", true);

        systemVolumeEnabled = !p.getBoolean("soft_volume", false);
        volumeKeyShowsBar = p.getBoolean("volume_key_shows_bar", true);
        volumeBoost = p.getBoolean("volume_boost", false);
        softVolume = p.getInt("soft_volume_level", 100);
        overVolume = p.getInt("over_volume", 0);
        localVolume = p.getInt("local_volume", -1);
        equalizerEnabled = audioEffectsEnabled = p.getBoolean("audio_effects", false);
        savedLevelA = savedLevelB = p.getString("equalizer_settings", null);
        virtualizerSettings = p.getString("virtualizer_settings", null);

        subtitleAutoDisplay = p.getBoolean("subtitle_auto_display", true);
        autoLoadSubtitles = enableFirstSubtitle = p.getBoolean("subtitle_auto_load", true);
        preferEmbedded = p.getBoolean("subtitle_prefer_embedded", false);
        hwSubtitleRendering = p.getBoolean("subtitle_hw_rendering", false);
        subtitleScale = p.getFloat("subtitle_scale", 1f);
        subtitleFrameScale = p.getFloat("subtitle_frame_scale", 1f);
        subtitleBottomPadding = p.getInt("subtitle_bottom_padding.2", 0);
        subtitlePadding = subtitleBottomPadding;
        maxSubtitlePadding = 200;
        subtitleAlignment = p.getInt("subtitle_alignment", 1);
        subtitleStyle = p.getInt("subtitle_style", Typeface.NORMAL);
        subtitleTextColor = p.getInt("subtitle_text_color", 0xffffffff);
        subtitleBorderColor = p.getInt("subtitle_border_color", 0xff000000);
        subtitleBackground = subtitleBackgroundEnabled = p.getBoolean("subtitle_bkcolor_enabled", false);
        subtitleBackgroundColor = p.getInt("subtitle_bkcolor", 0x80000000);
        subtitleTextBackgroundEnabled = p.getBoolean("subtitle_text_background", false);
        subtitleTextBackgroundColor = p.getInt("subtitle_text_background_color", 0x80000000);
        subtitleOverride = p.getBoolean("subtitle_override", false);
        subtitleOverrideValue = p.getInt("subtitle_override_value", 0);
        fontFamily = p.getString("subtitle_typeface_name", null);
        fontStyle = p.getInt("subtitle_typeface_style", Typeface.NORMAL);
        preferredSubtitleLocales = StringUtils.parseLocales(p.getString("subtitle_languages", ""));
    }

    private static int[] parseInts(String text) {
        String[] parts = TextUtils.split(text, ",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }

    private static SharedPreferences prefs() {
        return AppContext.prefs;
    }

    /** Scan roots (path to flags: 1 scanned, 2 watched), the most specific path first. */
    public static TreeMap<String, Integer> getFolderMap() {
        TreeMap<String, Integer> map = new TreeMap<>(Collections.<String>reverseOrder());
        String stored = prefs() == null ? null : prefs().getString("scan_roots", null);
        if (TextUtils.isEmpty(stored)) {
            map.put(Environment.getExternalStorageDirectory().getPath(), 3);
        } else {
            for (String line : stored.split("\n")) {
                int tab = line.lastIndexOf('\t');
                if (tab > 0) {
                    map.put(line.substring(0, tab), Integer.parseInt(line.substring(tab + 1)));
                }
            }
        }
        return map;
    }

    public static TreeMap<String, Integer> getScanRoots() {
        return getFolderMap();
    }

    /** Gesture bits (see TunerControl); with forSettings the stored value, else the one the player uses. */
    public static int getGestureFlags(boolean forSettings) {
        int gestures = prefs().getInt("gestures", 0xfff);
        return forSettings ? gestures : gestures & ~(Dimens.hasTouchGestures ? 0 : 0xfff);
    }

    public static int getGestures(boolean forSettings) {
        return getGestureFlags(forSettings);
    }

    public static boolean isSwipeSeek() {
        return (getGestureFlags(false) & 8) != 0;
    }

    public static boolean isLeftGestureEnabled() {
        return (getGestureFlags(false) & 0x20) != 0;
    }

    public static boolean isBrightnessEnabled() {
        return (getGestureFlags(false) & 0x20) != 0;
    }

    public static void onVolumeAdjusted() {
        lastVolumeChangeTime = android.os.SystemClock.uptimeMillis();
        muted = false;
        savedVolume = -1;
    }

    /** The style of the theme the drawer's theme dialog stored under list.theme (one of list_theme_values). */
    public static int getThemeResId() {
        String theme = prefs() == null ? null : prefs().getString("list.theme", null);
        int index = theme == null ? -1 : Arrays.asList(AppContext.context.getResources()
                .getStringArray(ArrayResourceIds.list_theme_values)).indexOf(theme);
        int[] styles = { R.style.AppTheme_Blue, R.style.AppTheme_Green, R.style.AppTheme_Pink,
                R.style.AppTheme_Purple, R.style.AppTheme_Dark };
        return index >= 0 ? styles[index] : defaultThemeResId();
    }

    public static int defaultThemeResId() {
        return R.style.AppTheme;
    }

    public static String getThemeName() {
        return prefs().getString("theme_name", "white");
    }

    public static int getScreenTheme() {
        return prefs() == null ? 0 : prefs().getInt("screen_theme", 0);
    }

    public static int getScreenStyle() {
        return prefs() == null ? 0 : prefs().getInt("screen_style", 0);
    }

    /** 0 off, 1 audio only, 2 picture-in-picture. */
    public static int getBackgroundPlayMode() {
        return prefs().getInt("background_play", 0);
    }

    public static int statusBarMode() {
        return prefs().getBoolean("status_bar_show_always", false) ? 1 : 0;
    }

    public static float screenBrightness() {
        return brightnessAuto ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : brightness;
    }

    public static int surfaceFormat() {
        return prefs().getBoolean("rgb565", false) ? PixelFormat.RGB_565 : PixelFormat.RGBX_8888;
    }

    public static int lockWindowType() {
        return sdkInt >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    }

    public static int getTimeoutFor(Object host) {
        return getAutoHideDelay(host);
    }

    public static int getAutoHideDelay(Object host) {
        return prefs().getInt("interface_auto_hide_delay", 2000);
    }

    public static int getFullscreenMode() {
        return fullscreenMode;
    }

    public static int getVideoZoomDelay() {
        return prefs().getInt("video_zoom_delay", 0);
    }

    public static int getStickyVideo() {
        return prefs().getInt("sticky_video", 0);
    }

    public static boolean isOverlaySupported() {
        return sdkInt >= 23;
    }

    public static boolean isOmxSupported() {
        return prefs().getBoolean("omx_decoder", true);
    }

    public static boolean allowAllDecoders() {
        return prefs().getBoolean("try_all_decoders", false);
    }

    public static boolean isClockEnabled() {
        return isBatteryClockInTitleBar();
    }

    public static boolean isBatteryClockInTitleBar() {
        return prefs().getBoolean("battery_clock_in_title_bar", false);
    }

    public static boolean isButtonBacklightOff() {
        return prefs().getBoolean("button_backlight_off", false);
    }

    public static boolean isSubtitleBorderEnabled() {
        return prefs().getBoolean("subtitle_border", true);
    }

    public static boolean isSubtitleShadowEnabled() {
        return prefs().getBoolean("subtitle_shadow", true);
    }

    public static boolean getItalicTag() {
        return prefs().getBoolean("subtitle_italic_tag", true);
    }

    public static String[] getIgnoredSsaFonts() {
        return TextUtils.split(prefs().getString("ssa_ignored_fonts", ""), ",");
    }

    public static Uri getDefaultSubtitle() {
        String uri = prefs().getString("default_subtitle", null);
        return uri == null ? null : Uri.parse(uri);
    }

    public static float getSubtitleTextSize() {
        return prefs().getFloat("subtitle_text_size.2", 20f);
    }

    public static float clampSubtitleScale(float scale) {
        return Math.max(0.25f, Math.min(4f, scale));
    }

    public static String getSubtitleFont() {
        return fontFamily;
    }

    public static Typeface getSubtitleTypeface() {
        return fontFamily == null ? Typeface.DEFAULT : Typeface.create(fontFamily, fontStyle);
    }

    /** The name of locale, in its own language when native is set. */
    public static String getDisplayName(Locale locale) {
        return locale.getDisplayName(locale);
    }

    /** The display names of locales joined with separator. */
    public static String join(Locale[] locales, String separator, boolean inOwnLanguage) {
        StringBuilder sb = new StringBuilder();
        for (Locale locale : locales) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(inOwnLanguage ? locale.getDisplayName(locale) : locale.getDisplayName());
        }
        return sb.toString();
    }
}
