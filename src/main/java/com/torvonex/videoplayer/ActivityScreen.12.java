package com.torvonex.videoplayer;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.widget.SeekBar;

import androidx.appcompat.app.ActionBar;
import com.torvonex.media.FFPlayer;
import com.torvonex.videoplayer.service.PlayService;
import com.torvonex.videoplayer.subtitle.SubView;
import com.torvonex.videoplayer.subtitle.SubtitlePanel;
import com.torvonex.videoplayer.widget.PlaybackController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import unnamed.ActionListener;
import unnamed.ActivityListener;
import unnamed.Analytics;
import unnamed.AnalyticsKeys;
import unnamed.AnalyticsPrefs;
import unnamed.AppUtils;
import unnamed.CastUtils;
import unnamed.ControlListener;
import unnamed.DialogManager;
import unnamed.Dimens;
import unnamed.EventMessage;
import unnamed.FileSubtitle;
import unnamed.HandlerQueue;
import unnamed.HostActivity;
import unnamed.JointPlayer;
import unnamed.MediaListener;
import unnamed.OpenRequest;
import unnamed.PassiveDialog;
import unnamed.PlaybackEngine;
import unnamed.PlaybackListener;
import unnamed.PlaybackObserver;
import unnamed.Player;
import unnamed.PlayerActivityBase;
import unnamed.PlayerPrefs;
import unnamed.Playlist;
import unnamed.PlaylistAdapter;
import unnamed.ScreenCallback;
import unnamed.ScreenItem;
import unnamed.SessionHandle;
import unnamed.SleepTimer;
import unnamed.StringFormatter;
import unnamed.StringResources;
import unnamed.Subtitle;
import unnamed.ZoomDialogAdapter;

@TargetApi(14)
public class ActivityScreen extends PlayerActivityBase
    implements SubView.Listener, PlaybackListener, SurfaceHolder.Callback, View.OnTouchListener,
    SeekBar.OnSeekBarChangeListener, PlaybackController.Listener, SubtitlePanel.Listener, ControlListener.Callback, PlayService.Client, HostActivity.Listener, PlaybackEngine.Client, ActionBar.a, Handler.Callback, DialogManager.Listener, AnalyticsPrefs.PreferenceListener, MediaListener.Callback, ScreenCallback.Listener, ActionListener.Callback, MediaButtonReceiver.Client, View.OnSystemUiVisibilityChangeListener, PlaybackObserver, PlaylistAdapter.Listener, ActivityListener
{
    public SubView subView;
    public Uri[] playUris;
    public Uri currentUri;
    public boolean extraFlag;
    public boolean stickyRequested;
    public PlaybackEngine player;
    public PlaybackController playbackController;
    public MenuItem menuItem;
    public List<ScreenItem> screenItems;
    public ZoomDialogAdapter barState;
    public int offsetX;
    public int offsetY;
    public boolean autoHideFlag;
    public CodecErrorDialog codecDialog;
    public Animation fadeAnimation;
    public boolean codecPromptShown;
    public int savedValue;
    public OpenRequest subtitleInfo;
    public boolean isInitialized;
    public int lastValue;
    public float brightness;
    public boolean uiShown;
    public SleepTimer sleepTimer;
    public int pendingValue;
    public String defaultTitle = ActivityScreen.DEFAULT_TITLE;
    public int lastKeyCode = -1;
    public int stateCounter = 0;
    public boolean stickyAutoReset = true;
    public HandlerQueue handlerQueue = new HandlerQueue(new HandlerQueue.Callback() {});

    public final void applyLaunchIntent(Intent intent, Uri uri, Bundle savedState)
    {
        if (!canStart())
            return;

        // Flags start at 32. They become 37 (32|4|1) when a saved URI exists and 48 (32|16) when a
        // decode mode is requested. Because 37 already holds bit 4, the later "position" check
        // changes nothing in that case.
        int flags = 32;
        boolean playing = true;
        Uri[] uris = null;
        Uri savedUri;
        byte decodeMode;
        int playbackFlags;

        // When restoring, the intent's decode_mode is ignored and both decode mode and playback
        // flags are zero.
        if (savedState != null) {
            savedUri = savedState.getParcelable("uri");
            if (savedUri != null) {
                flags = 37;
            }
            playing = savedState.getBoolean("playing", true);
            decodeMode = 0;
            playbackFlags = 0;
        } else {
            decodeMode = intent.getByteExtra("decode_mode", (byte)0);
            if (decodeMode != 0) {
                flags = 48;
                playbackFlags = 0;
            } else {
                playbackFlags = 128;
            }
            savedUri = null;
        }
        Parcelable[] uriList = intent.getParcelableArrayExtra("video_list");
        if (uriList != null && uriList.length > 0) {
            uris = new Uri[uriList.length];
            System.arraycopy(uriList, 0, uris, 0, uriList.length);
        } else {
            String listPath = intent.getStringExtra("video_list.playlist.autogen");
            if (listPath != null) {
                File file = new File(listPath);
                List<Uri> list = null;
                // Reads an auto-generated M3U playlist; anything else yields no list.
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(file));
                    try {
                        String header = reader.readLine();
                        // The header must be exactly "#EXTM3U" and the next line must carry the
                        // option prefix. Otherwise the list stays null and uris keeps whatever it
                        // was.
                        if (header != null && "#EXTM3U".equals(header)) {
                            String options = reader.readLine();
                            if (options != null && options.startsWith("#EXTMXOPT:autogen=true,expand=true,count=")) {
                                try {
                                    // The offset 41 is the length of the
                                    // "#EXTMXOPT:autogen=true,expand=true,count=" prefix, so only
                                    // the number after it is parsed.
                                    int count = Integer.parseInt(options.substring(41));
                                    // Each entry takes at least one byte, so a count larger than
                                    // the file size can't be right. It is not used to presize the
                                    // list, and neither is a negative or unparsable count; those
                                    // fall back to a LinkedList.
                                    if (count >= 0 && count <= file.length()) {
                                        list = new ArrayList<>(count);
                                    } else {
                                        list = new LinkedList<>();
                                    }
                                } catch (NumberFormatException ex) {
                                    list = new LinkedList<>();
                                }
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    list.add(Uri.parse(line));
                                }
                            }
                        }
                    } finally {
                        reader.close();
                    }
                } catch (IOException ex) {
                    Log.e("MX.Playlist/Autogen", "Can't read from " + file, ex);
                    list = null;
                }
                // A valid header with no entries gives an empty array, not null.
                if (list != null)
                    uris = list.toArray(new Uri[0]);
            }
        }
        // A saved URI overrides the one passed in, so a restore reopens the item that was current.
        if (savedUri != null)
            uri = savedUri;

        PlaybackEngine engine = player;
        boolean explicit = intent.getBooleanExtra("video_list_is_explicit", false);
        (engine.playlist = Playlist.build(engine.playlist, uri, uris, engine.playlistConfig)).owner = engine;
        engine.explicitList = explicit;
        if (intent.hasExtra("position")) {
            flags |= 4;
        }
        playUris = uris;
        currentUri = uri;
        if (CastUtils.isAvailable()) {
            startCast(playUris, currentUri);
        }

        openUri(uri, flags, decodeMode, playbackFlags);

        if (playing)
            player.start();
        // Sticky and rotation state are restored only after opening and starting.
        if (savedState != null)
            restoreState(savedState);
    }

    public final void restoreState(Bundle savedState)
    {
        stickyRequested = savedState.getBoolean("sticky_requested", false);
        stickyAutoReset = savedState.getBoolean("sticky_auto_reset", true);
        if (savedState.getBoolean("rotation_locked")) {
            lockRotation(true, savedState.getInt("locked_orientation"));
        }
    }

    /**
     * Two missing extras count as equal. A present extra holding 0 differs from a missing one
     * because hasExtra is compared first. Only byte extras are compared.
     */
    public final boolean sameExtra(Intent first, Intent second, String key)
    {
        return (first.hasExtra(key) == second.hasExtra(key)) &&
               (first.getByteExtra(key, (byte)0) == second.getByteExtra(key, (byte)0));
    }

    public final void attachPlayer(PlaybackEngine engine)
    {
        player = engine;
        engine.client = this;
        playbackController.setPlayer(engine);
        SubView view = subView;
        view.player = player;
        view.listener = this;
        // Padding is scaled by density.
        view.setSubtitlePadding(PlayerPrefs.subtitlePadding * Dimens.density);
    }

    /**
     * Returns true only when a session taken from the running service keeps playing here. It
     * returns false when there is no service, no session, or the intent asks for a different URI
     * or decode mode.
     */
    public final boolean reattachService(Intent intent, Bundle savedState)
    {
        PlayService server = PlayService.instance;
        boolean reuse = false;
        if (server != null) {
            PlayService.Session session = server.takeSession(this);
            if (session != null) {
                subtitleInfo = null;
                isInitialized = false;
                PlaybackEngine sessionPlayer = session.player;
                PlaybackEngine current = player;
                // A different session player replaces the current one, which is released first.
                // When it is the same object, only the client is rebound.
                if (sessionPlayer != current) {
                    if (current != null)
                        current.release();
                    attachPlayer(session.player);
                } else {
                    current.client = this;
                }
                if (intent != null) {
                    if ("com.torvonex.videoplayer.service.PlayService".equals(intent.getStringExtra("launcher"))) {
                        // The marker is removed so that handling this intent again is not treated
                        // as a launch from the service.
                        intent.removeExtra("launcher");
                        reuse = true;
                    } else if (savedState == null && (intent.getData() == null || !intent.getData().equals(player.uri)
                            || !sameExtra(intent, session.intent, "decode_mode"))) {
                        reuse = false;
                    } else {
                        reuse = true;
                    }
                } else {
                    reuse = true;
                }
                if (reuse) {
                    Bundle state = session.savedState;
                    if (state != null)
                        restoreState(state);
                    applyRotationLock();
                    if (player.state == 1)
                        openUri(null, 1, (byte)0, 0);
                } else {
                    stickyRequested = false;
                    setSticky(false);
                    player.reset(0);
                    AppUtils.deletePlaylist(session.intent);
                }
            }
        }
        return reuse;
    }

    @Override
    public final void onServiceConnected(PlayService server, PlaybackEngine engine, Bundle extra)
    {
        // Only the engine this screen already holds is adopted. Any other engine is released, not
        // attached.
        if (engine != player) {
            Log.e("MX.Screen", "Unknown player is received from the play service. given=" + engine + " existing=" + player);
            engine.release();
        } else if (isFinishing()) {
            player.release();
            AppUtils.deletePlaylist(getIntent());
        } else {
            // A screen that is not resumed must not render, so playback is suspended and the
            // display cleared.
            if (!resumed) {
                player.suspend();
                player.clearDisplay();
            }
            player.client = this;
            applyRotationLock();
            PlaybackEngine current = player;
            byte allowedDecoders;
            // allowedDecoders is a bit mask, 7 or 3. A session decode mode is kept only if it
            // shares a bit with it. For example, mode 4 with mask 3 gives 4&3=0, so a decoder is
            // chosen again.
            if (PlayerPrefs.allowAllDecoders()) {
                allowedDecoders = (byte)7;
            } else {
                allowedDecoders = 3;
            }
            SessionHandle session = current.session;
            byte decodeMode;
            if (session != null) {
                decodeMode = session.decodeMode;
                if ((allowedDecoders & decodeMode) == 0) {
                    decodeMode = PlaybackEngine.chooseDecoder(current.uri, current.mediaFile != null, allowedDecoders);
                }
            } else {
                decodeMode = PlaybackEngine.chooseDecoder(current.uri, current.mediaFile != null, allowedDecoders);
            }
            // setDecodeMode runs only on an actual change.
            if (player.decodeMode != decodeMode)
                setDecodeMode(decodeMode);
        }
    }

    @Override
    public final void onDialogRegistered(DialogManager manager, DialogInterface dialog)
    {
        // Passive dialogs never pause playback, and neither does a busy player.
        if (!isPlayerBusy() && !(dialog instanceof PassiveDialog)) {
            Log.v("MX.Screen", "Pause playback temporarily as dialog(s) registered.");
            player.pause(7);
        }
    }

    @Override
    public void populateSession(Uri uri, SessionHandle sh, List<Subtitle> subtitles)
    {
        sh.subtitleSync = subView.getSync();
        sh.subtitleSpeed = subView.getSpeed();
        // With autoHideFlag set, zoom and offsets are saved as 0. Otherwise they are narrowed to
        // short.
        if (autoHideFlag) {
            sh.zoomY = 0;
            sh.zoomX = 0;
            sh.offsetY = 0;
            sh.offsetX = 0;
        } else {
            ZoomDialogAdapter zoom = barState;
            sh.zoomX = (short)zoom.zoomX;
            sh.zoomY = (short)zoom.zoomY;
            sh.offsetX = (short)offsetX;
            sh.offsetY = (short)offsetY;
        }

        // For an external player the caller's list is left untouched. Otherwise it is refilled in
        // the same order as sh.subtitles. With no subtitles, sh.subtitles keeps its prior value.
        if (!player.isExternal()) {
            subtitles.clear();
            int count = subView.getSubtitleCount();
            if (count > 0) {
                sh.subtitles = new SessionHandle.SubtitleEntry[count];
                for (int i = 0; i < count; ++i) {
                    Subtitle sub = subView.getSubtitle(i);
                    String subPath = sub instanceof FileSubtitle ? ((FileSubtitle)sub).path : null;
                    sh.subtitles[i] = new SessionHandle.SubtitleEntry(sub.getUri(), subPath, sub.getName(), subView.isSubtitleEnabled(i));
                    subtitles.add(sub);
                }
            }
        }
    }

    public static void showUnsupportedCodec(Context context, String group, String codec)
    {
        // Codecs that may be handled by a custom codec package.
        boolean needsCustomCodec;
        // The last character narrows the match before the string compare. The accepted names are
        // ac3, eac3, dca, ac3_fixed, mlp and dts. Names shorter than 3 characters never match.
        if (codec != null) {
            int length = codec.length();
            if (length >= 3) {
                char last = codec.charAt(length - 1);
                if (last != '3') {
                    if (last == 'a') {
                        needsCustomCodec = "dca".equals(codec);
                    } else if (last == 'd') {
                        needsCustomCodec = "ac3_fixed".equals(codec);
                    } else if (last == 'p') {
                        needsCustomCodec = "mlp".equals(codec);
                    } else if (last == 's') {
                        needsCustomCodec = "dts".equals(codec);
                    } else {
                        needsCustomCodec = false;
                    }
                } else if ("ac3".equals(codec) || "eac3".equals(codec)) {
                    needsCustomCodec = true;
                } else {
                    needsCustomCodec = false;
                }
            } else {
                needsCustomCodec = false;
            }
        } else {
            needsCustomCodec = false;
        }
        String codecCap = codec != null ? codec.toUpperCase(Locale.US) : "Unknown";
        if (needsCustomCodec) {
            // At level 2 or above, an ActivityScreen shows the dialog only once. While a dialog
            // exists nothing else is shown. After the first prompt it falls back to the toast.
            int level = L.app.prefs.getInt("custom_codec_i.2", 0);
            if (context instanceof ActivityScreen && level >= 2) {
                ActivityScreen activityScreen = (ActivityScreen)context;
                if (activityScreen.codecDialog != null)
                    return;
                if (!activityScreen.codecPromptShown) {
                    activityScreen.codecPromptShown = true;
                    activityScreen.new CodecErrorDialog(group, codecCap);
                    return;
                }
            }
            // The shared builder is cleared because it keeps earlier contents.
            L.sb.setLength(0);
            L.sb.append(StringFormatter.format(StringResources.unsupported_codec, group, codecCap));
            // Level 1 or above adds the custom codec hint to the toast.
            if (level >= 1)
                L.sb.append('\n').append(context.getString(StringResources.try_custom_codec));
            AppUtils.showToast(context, L.sb.toString(), false);
        } else {
            AppUtils.showToast(context, StringFormatter.format(StringResources.unsupported_codec, group, codecCap), false);
        }
    }

    public static void checkDecoderSupport(Context context, JointPlayer player)
    {
        FFPlayer ffp = player.getPrimaryPlayer();
        if (ffp != null && ffp.hasVideoStream()) {
            // Video is checked only when FFPlayer decodes it without the OMX decoder. Reporting
            // video stops any audio check.
            if (player.videoPlayer instanceof FFPlayer && !ffp.isOMXVideoDecoderUsed()) {
                int videoIndex = ffp.getVideoStreamIndex();
                if (videoIndex >= 0 && !ffp.isDecoderSupported(videoIndex)) {
                    showUnsupportedCodec(context, context.getString(StringResources.detail_group_video).toLowerCase(Locale.getDefault()),
                            ffp.getCodecName(videoIndex));
                    return;
                }
            }
            Player audioPlayer = player.getAudioPlayer();
            // A separate prepared FFPlayer for audio is checked by its own stream index.
            if (audioPlayer instanceof FFPlayer) {
                if (audioPlayer.isPrepared()) {
                    FFPlayer ffa = (FFPlayer)audioPlayer;
                    if (!ffa.isOMXAudioDecoderUsed()) {
                        int audioIndex = ffa.audioStreamIndex;
                        if (audioIndex >= 0 && !ffa.isDecoderSupported(audioIndex))
                            showUnsupportedCodec(context, context.getString(StringResources.audio).toLowerCase(Locale.getDefault()), ffa.getCodecName(audioIndex));
                    }
                }
            } else if (PlayerPrefs.warnUnsupportedAudio && audioPlayer.getAudioStream() < 0 && ffp.getSelectedAudioStream() < 0) {
                int[] streamTypes = ffp.getStreamTypes();
                int index = 0;
                for (int type : streamTypes) {
                    if (type == 1 && !ffp.isDecoderSupported(index)) {
                        showUnsupportedCodec(context, context.getString(StringResources.audio).toLowerCase(Locale.getDefault()), ffp.getCodecName(index));
                        return;
                    }
                    index++;
                }
            }
        }
    }

    @Override
    public final void onCodecReported(JointPlayer player, int streamIndex)
    {
        // Only indexes from 0 to 9999 are logged. The decoder checks below run for any index.
        if (streamIndex >= 0 && streamIndex < 10000) {
            FFPlayer ffp = this.player.getFFPlayer();
            if (ffp != null) {
                String des = describeStream(ffp, streamIndex);
                if (des != null) {
                    logEvent(L.isCustomCodec() ? "ACodec_custom" : "ACodec", "codec", des);
                }
            }
        }
        AppUtils.checkAudioCodec(player);
        checkDecoderSupport(this, player);
    }

    public final void logEvent(String type, String label, String value)
    {
        EventMessage msg = new EventMessage(type, AnalyticsKeys.source);
        // The parameter is added only when both label and value are non-empty.
        if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(value))
            msg.params.put(label, value);
        Analytics.track(msg);
    }

    public static int resolveDisplayMode(Context context, boolean inMultiWindowMode, Display display)
    {
        // Multi-window always gives 0. Only a display flag of exactly 8 gives 2.
        if (inMultiWindowMode)
            return 0;

        if (Dimens.getDisplayFlags(context, display) == 8)
            return 2;
        return 0;
    }
}
