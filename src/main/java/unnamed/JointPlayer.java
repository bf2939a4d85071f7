/*
 * Combines a primary player, which renders the picture, with an optional secondary software player
 * opened on the same media and an optional external audio player. The `flags` bitmask decides
 * whose sound is heard: the external player when bit 4 is set, otherwise the secondary when bit 2
 * is set, otherwise the primary. Control calls go to the player they concern, and `pendingAction`
 * holds a start or pause while the players are being realigned. The primary reports to this
 * object, while `SecondaryListener` and `ExternalListener` receive the other players' events and
 * forward them to `callback`. Preparation runs secondary first, then primary, then
 * `onJointPrepared`, and realignment either pauses the player that is ahead and posts `run` or
 * seeks the mixed players.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;

import com.torvonex.media.FFPlayer;
import com.torvonex.videoplayer.Config;
import com.torvonex.videoplayer.L;
import com.torvonex.videoplayer.audio.IBassBoost;
import com.torvonex.videoplayer.audio.IEqualizer;
import com.torvonex.videoplayer.audio.IPresetReverb;
import com.torvonex.videoplayer.audio.IVirtualizer;

import java.util.Locale;

/**
 * Also a `Runnable`: `checkSync` posts this object on `handler` so that `run` restarts the players
 * after a pause for synchronisation.
 */
public final class JointPlayer implements Player, Player.PlayerListener, Runnable {

    private static final String TAG = "MX.Player.Joint";

    /**
     * Position gap in ms within which the primary and the mixed player count as aligned, both in
     * `checkSync` and in `syncPlayers`.
     */
    private final static int AV_SYNC_THRESHOLD = 40;
    /**
     * Gaps of 3000 ms or more are closed by seeking the mixed players; smaller gaps are closed by
     * pausing the player that is ahead.
     */
    private final static int UNSYNC_THRESHOLD = 3000;
    /**
     * How long `checkSync` tolerates a gap under 150 ms (but over `AV_SYNC_THRESHOLD`) before
     * correcting it.
     */
    private final static int TIME_BETWEEN_SYNC = 5000;

    /**
     * Created on the constructing thread's looper. Delayed restarts are posted here, and `close`
     * and `setPlayerOptions` drop all of them.
     */
    public final Handler handler = new Handler();
    public Player primaryPlayer;
    /** The player that decodes the picture: the primary one, null once closed. */
    public Player videoPlayer;
    /**
     * Software player on the same media. It supplies stream lists and timing whenever present, and
     * the sound when bit 2 of `flags` is set.
     */
    public FFPlayer secondaryPlayer;
    /**
     * Player for a separate audio file. Its track numbers and positions are shown to the outside
     * with 10000 added.
     */
    public FFPlayer externalPlayer;

    public final SecondaryListener secondaryListener;
    public int audioOffset;
    public int avSyncMode;
    /**
     * Bits 2 and 4 are never both set by `setMixing`; `getActivePlayer` tests bit 4 first.
     */
    public int flags;  // bit 1: subtitle mixing, bit 2: secondary audio, bit 4: external audio
    /**
     * -1 means nothing is pending, 1 means a start is due and 0 means a pause is due. It is
     * consumed by `run`, `applyPendingAction`, `setPlayerOptions` and the sub-listeners'
     * `onReady`.
     */
    public int pendingAction = -1;
    public JointCallback callback;

    /**
     * Set by `onPrepared` and cleared by the next `startPrimary`, which may then wait for a system
     * primary to begin advancing.
     */
    public boolean prepared;

    public float volumeLeft = 1.0f, volumeRight = 1.0f;

    /**
     * Uptime when a small (<150 ms) gap was first seen, or 0 when none is being tolerated.
     */
    public long syncTimestamp;
    /**
     * This and the next three fields hold a track, its flags, a seek target and a seek mode
     * requested while the external player was unprepared. `ExternalListener.onPrepared` applies
     * them, and -1 marks an empty track or position.
     */
    public int pendingExtTrack  = -1;
    public int pendingExtFlags;
    public int pendingExtPosition = -1;
    public int pendingExtSeekMode;

    /**
     * Kept so that a source attached later through `setExternalAudioSource` gets the same stream
     * type as the other players.
     */
    public int audioStreamType = 3;
    public float volumeModifier = 1.0f;
    /**
     * Set when a mixed player finishes a seek, so that the next `checkSync` skips comparing
     * positions. `seekTo` and `setMixing` clear it.
     */
    public boolean seekPending;

    public int stereoMode = 0;
    /**
     * True only when the primary is a `SystemPlayer` whose media flags have bit 1 set. It enables
     * the index mapping between system and secondary track numbering.
     */
    public final boolean hasSystemAudioTracks;

    /**
     * Set by `setPlayerOptions`. While it is set, `start` leaves the mixed players paused, and the
     * next ready event clears it and reports `onReady` once to `callback`.
     */
    public boolean hasPendingStart;

    /**
     * Set by `onJointPrepared` when the two players count different numbers of audio tracks. Index
     * mapping is then off, and -3 is returned in its place.
     */
    public boolean audioTrackMismatch;
    /** Set by setAudioStream(-1, ...): the media plays without sound. */
    public boolean audioDisabled;

    /**
     * The primary's events come to this object. The secondary gets one `SecondaryListener` as both
     * its listener and its `joinListener`. The A/V sync mode is applied last, once
     * `secondaryPlayer` is assigned.
     */
    public JointPlayer(Player _primary, FFPlayer _secondary, int _avSyncMode) {
        Log.i(TAG, "Creating a joint player. [1]=" + _primary + " [2]=" + _secondary);
        primaryPlayer = _primary;
        videoPlayer = _primary;
        secondaryPlayer = _secondary;
        avSyncMode = _avSyncMode;
        _primary.setListener(this);
        // Read before preparation, so the value depends on what the primary reports at
        // construction.
        hasSystemAudioTracks = _primary instanceof SystemPlayer && (_primary.getMediaFlags() & 1) != 0;
        if (_secondary != null) {
            secondaryListener = new SecondaryListener(_secondary);
            _secondary.listener = secondaryListener;
            _secondary.joinListener = secondaryListener;
            _secondary.applyPending();
        } else {
            secondaryListener = null;
        }
        applyAvSyncToAll();
    }

    /**
     * Ignored: events from the joint player reach the outside only through the `callback` field.
     */
    @Override
    public void setListener(PlayerListener listener) {
    }

    /**
     * While a start or pause is pending the players may be paused on purpose for alignment. Only
     * the intent is therefore changed to pause, and whichever step resolves `pendingAction`
     * carries it out.
     */
    @Override
    public void pause() {
        Log.v(TAG, "Pause");
        if (pendingAction != -1) {
            pendingAction = 0;
            return;
        }
        pausePrimary();
        if (flags != 0)
            pauseSecondaryPlayers();
    }

    /**
     * While an action is pending, this reports the intended state rather than the players'
     * momentary state, which may be a pause for synchronisation.
     */
    @Override
    public boolean isStarted() {
        switch (pendingAction) {
            case -1:  return primaryPlayer.isStarted();
            case  1:  return true;
            default:  return false;
        }
    }

    /**
     * Playback has ended when the primary ends or, while a mixed audio player is active, when that
     * player ends.
     */
    @Override
    public boolean isEnded() {
        return primaryPlayer.isEnded() || getActivePlayer() != primaryPlayer && getActivePlayer().isEnded();
    }

    @Override
    public boolean isPrepared() {
        return primaryPlayer.isPrepared() && (secondaryPlayer == null || secondaryPlayer.isPrepared());
    }

    /**
     * Each call advances one stage. The first call starts preparing the secondary, whose
     * `onPrepared` then prepares the primary. A call with both already prepared posts
     * `onJointPrepared`, so `callback` still hears of it later, from the message loop.
     */
    @Override
    public void prepare() {
        if (secondaryPlayer != null && !secondaryPlayer.preparing) {
            Log.i(TAG, "Preparing [2]");
            secondaryPlayer.prepare();
        } else if (primaryPlayer.needsPrepare()) {
            prepareChecked();
        } else if (primaryPlayer.isPrepared() && (secondaryPlayer == null || secondaryPlayer.isPrepared())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onJointPrepared();
                }
            });
        }
    }

    @Override
    @Deprecated
    public void setDisplay(SurfaceHolder sh, Display display) {
        primaryPlayer.setDisplay(sh, display);
    }

    /**
     * Stored so that `setMixing` and `applyAudioStream` can give the same volume to whichever
     * player becomes active.
     */
    @Override
    public void setVolume(float left, float right) {
        volumeLeft = left;
        volumeRight = right;
        getActivePlayer().setVolume(left, right);
    }

    /**
     * Only the active player receives the change; `setMixing` reapplies the stored value after
     * switching players.
     */
    @Override
    public void setVolumeModifier(float value) {
        if (volumeModifier != value) {
            volumeModifier = value;
            getActivePlayer().setVolumeModifier(value);
        }
    }

    /**
     * Like the volume modifier, this reaches only the active player and is reapplied by
     * `setMixing`. `seekTo` also shifts the mixed players' targets by it.
     */
    @Override
    public void setAudioOffset(int offset) {
        if (audioOffset != offset) {
            audioOffset = offset;
            getActivePlayer().setAudioOffset(offset);
        }
    }

    /**
     * Applied to all three players so that switching the audible player keeps the same stream
     * type.
     */
    @Override
    public void setAudioStreamType(int type) {
        audioStreamType = type;
        primaryPlayer.setAudioStreamType(type);
        if (secondaryPlayer != null)
            secondaryPlayer.setAudioStreamType(type);
        if (externalPlayer != null)
            externalPlayer.setAudioStreamType(type);
    }

    @Override
    public void setStereoMode(int mode) {
        stereoMode = mode;
        if (primaryPlayer != null)
            primaryPlayer.setStereoMode(mode);
        if (secondaryPlayer != null)
            secondaryPlayer.setStereoMode(mode);
        if (externalPlayer != null)
            externalPlayer.setStereoMode(mode);
    }

    @Override
    public void setProcessing(int newFlags) {
        primaryPlayer.setProcessing(newFlags);
    }

    /**
     * With a mismatch, the 0x37 bits are removed from the primary's flags, and mixing adds 0x37
     * (secondary) or 0x34 (external) back. For example, primary 0x3F with a mismatch gives 0x08,
     * and with external mixing it gives 0x3C.
     */
    @Override
    public int getMediaFlags() {
        int flags = primaryPlayer.getMediaFlags();
        if (audioTrackMismatch)
            flags &= ~0x37;
        if ((this.flags & 2) != 0)
            flags |= 0x37;
        else if ((this.flags & 4) != 0)
            flags |= 0x34;
        return flags;
    }

    /**
     * The secondary is used whenever it exists, since track indices elsewhere follow its stream
     * list.
     */
    @Override
    public StreamInfo getTrackInfo(int track) {
        return getTimingPlayer().getTrackInfo(track);
    }

    @Override
    public boolean isTrackSelected(int track) {
        if ((flags & 4) != 0)
            return externalPlayer.applyPending();
        return (flags & 2) != 0 ? secondaryPlayer.applyPending() : primaryPlayer.isTrackSelected(track);
    }

    /**
     * For external audio, the caller's type is shifted down by 10000, and 0 is returned until the
     * external player is prepared.
     */
    @Override
    public int getTrackOffset(int type) {
        return (flags & 4) != 0
                ? externalPlayer.isPrepared()
                    ? externalPlayer.getTrackOffset(type - 10000)
                    : 0
                : getTimingPlayer().getTrackOffset(type);
    }

    @Override
    public int[] getStreamTypes() {
        return getTimingPlayer().getStreamTypes();
    }

    @Override
    public int getSelectedTrack() {
        return getTimingPlayer().getSelectedTrack();
    }

    /**
     * -3 means the primary's track could not be mapped, so the track selected in the timing player
     * is used instead.
     */
    public int getAudioStreamOrDefault() {
        int track = getAudioStream();
        return track == -3
                ? getSelectedTrack()
                : track;
    }

    /**
     * External tracks are reported with 10000 added, e.g. external track 1 becomes 10001. A
     * primary result of -1 passes through unchanged before any mapping.
     */
    @Override
    public int getAudioStream() {
        if ((flags & 4) != 0) {
            int track = externalPlayer.getAudioStream();
            return track >= 0 ? track + 10000 : track;
        } else if ((flags & 2) != 0)
            return secondaryPlayer.getAudioStream();
        int track = primaryPlayer.getAudioStream();
        if (track == -1)
            return track;
        if (audioTrackMismatch)
            return -3;
        // The mapping pairs the nth track of a type in the system list with the nth stream of that
        // type in the secondary's list. Example: the system list is X, A, A and track 2 has one
        // earlier A, so `count` = 1. With secondary types X, Y, A, A, the first A at index 2 is
        // skipped and index 3 is returned. If no match is found, the system index is kept.
        if (hasSystemAudioTracks && track >= 0) {
            // Map the system player's track index to the matching stream index of the secondary player.
            int mappedTrack = -3;
            if (primaryPlayer != null && secondaryPlayer != null) {
                SystemPlayer systemPlayer = (SystemPlayer)primaryPlayer;
                MediaPlayer.TrackInfo[] systemInfos = systemPlayer.getTrackInfos();
                int[] streamTypes = secondaryPlayer.getStreamTypes();
                if (track < systemInfos.length) {
                    MediaPlayer.TrackInfo systemInfo = systemInfos[track];
                    if (systemInfo != null) {
                        int streamType = SystemPlayer.streamTypeOf(systemInfo.getTrackType());
                        int count = 0;
                        for (int i = 0; i < track; ++i) {
                            MediaPlayer.TrackInfo info = systemInfos[i];
                            if (info != null && streamType == SystemPlayer.streamTypeOf(info.getTrackType()))
                                ++count;
                        }
                        int index = 0;
                        for (int item: streamTypes) {
                            if (item == streamType) {
                                if (count == 0) {
                                    mappedTrack = index;
                                    break;
                                } else {
                                    --count;
                                }
                            }
                            ++index;
                        }
                    }
                }
            }
            if (mappedTrack >= 0)
                track = mappedTrack;
        }
        return track;
    }

    /**
     * Returns false when there is no secondary or the state would not change. When some mixing
     * remains, the players are realigned; otherwise the unused players are paused and any pending
     * action is carried out.
     */
    public boolean setSubtitleMix(boolean enabled) {
        if (secondaryPlayer == null)
            return false;
        if (((flags & 1) != 0) == enabled)
            return false;
        Log.v(TAG, "Mix Subtitle=" + enabled);
        if (enabled)
            flags |= 1;
        else
            flags &= ~1;
        if (flags != 0)
            syncPlayers();
        else {
            pauseUnmixedPlayers();
            applyPendingAction();
        }
        return true;
    }

    /**
     * Streaming media always reports the primary's position; otherwise the audible player's
     * position is used.
     */
    @Override
    public int getPosition() {
        return isStreaming() || getActivePlayer() == null ? primaryPlayer.getPosition() : getActivePlayer().getPosition();
    }

    /**
     * Position of the player whose sound is heard. An unprepared external player gives its pending
     * seek target, or 0 if there is none.
     */
    public int getSyncPosition() {
        if ((flags & 4) != 0)
            return pendingExtPosition >= 0 ? pendingExtPosition : externalPlayer.isPrepared() ? externalPlayer.getPosition() : 0;
        return (flags & 2) != 0 ? secondaryPlayer.getPosition() : primaryPlayer.getPosition();
    }

    @Override
    public int frameTime() {
        return getTimingPlayer().frameTime();
    }

    @Override
    public int duration() {
        // A primary duration of 0 falls back to the secondary's duration.
        int duration = primaryPlayer.duration();
        if (duration == 0 && secondaryPlayer != null)
            duration = secondaryPlayer.duration();
        return duration;
    }

    @Override
    public int getVideoWidth() {
        return primaryPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return primaryPlayer.getVideoHeight();
    }

    @Override
    public Bitmap[] getCovers() {
        Bitmap[] covers = primaryPlayer.getCovers();
        return covers == null && secondaryPlayer != null ? secondaryPlayer.getCovers() : covers;
    }

    @Override
    public void reconfigAudioDevice() {
        if (primaryPlayer != null)
            primaryPlayer.reconfigAudioDevice();
        if (secondaryPlayer != null)
            secondaryPlayer.reconfigAudioDevice();
        if (externalPlayer != null)
            externalPlayer.reconfigAudioDevice();
    }

    @Override
    public boolean needsPrepare() {
        // True while the primary still needs preparing or the secondary has not begun preparing,
        // matching the stages of `prepare`.
        return primaryPlayer != null && primaryPlayer.needsPrepare() || secondaryPlayer != null && !secondaryPlayer.preparing;
    }

    @Override
    public IPresetReverb getPresetReverb() {
        return getActivePlayer().getPresetReverb();
    }

    @Override
    public IBassBoost getBassBoost() {
        return getActivePlayer().getBassBoost();
    }

    @Override
    public IVirtualizer getVirtualizer() {
        return getActivePlayer().getVirtualizer();
    }

    @Override
    public IEqualizer getEqualizer() {
        return getActivePlayer().getEqualizer();
    }

    @Override
    public boolean isStreaming() {
        return primaryPlayer.isStreaming();
    }

    @Override
    public int getStreamCount() {
        return getTimingPlayer().getStreamCount();
    }

    @Override
    public int getProcessing() {
        return primaryPlayer.getProcessing();
    }

    @Override
    public double getPlaybackRate() {
        return primaryPlayer.getPlaybackRate();
    }

    @Override
    public void setPlaybackRate(double rate) {
        primaryPlayer.setPlaybackRate(rate);
        // The rate is read back from the primary so the other players copy the rate it actually
        // took, even if that differs from the request.
        rate = primaryPlayer.getPlaybackRate();
        if (secondaryPlayer != null)
            secondaryPlayer.setPlaybackRate(rate);
        if (externalPlayer != null)
            externalPlayer.setPlaybackRate(rate);
    }

    /**
     * Before the primary takes the new position, the mixed players are paused and all posted
     * restarts are dropped, because their alignment no longer holds. `hasPendingStart` keeps
     * `start` from starting them until a ready event realigns them, and a pending start or pause
     * is applied to the primary at once.
     */
    @Override
    public void setPlayerOptions(int pos, int seekMode, int flags) {
        if (this.flags != 0) {
            pauseSecondaryPlayers();
            handler.removeCallbacksAndMessages(null);
        }
        primaryPlayer.setPlayerOptions(pos, seekMode, flags);
        hasPendingStart = true;
        if (pendingAction == 1) {
            startPrimary();
            pendingAction = -1;
        } else if (pendingAction == 0) {
            pausePrimary();
            pendingAction = -1;
        }
    }

    @Override
    public MediaInfo getMediaInfo() {
        // The secondary's media info is preferred whenever it exists.
        if (secondaryPlayer != null)
            return new FFPlayer.FFPlayerMediaInfo(secondaryPlayer);
        return primaryPlayer.getMediaInfo();
    }

    @Override
    public boolean isAudioPassthrough() {
        return getActivePlayer().isAudioPassthrough();
    }

    @Override
    public boolean hasEmbeddedSubtitle() {
        return getTimingPlayer().hasEmbeddedSubtitle();
    }

    @Override
    public boolean hasVideoTrack() {
        return primaryPlayer.hasVideoTrack() || getFFPlayer() != null && getFFPlayer().hasVideoTrack();
    }

    /**
     * `pos` chooses the mode: negative means primary only, below 10000 means the secondary, and
     * 10000 or more means the external player. The subtitle bit is kept, so `pos` 10002 with
     * subtitles on gives `flags` 5. The change is refused when nothing changes or the needed
     * player is missing. Bit 0x1000 of the `flags` argument skips handing the stored volume over.
     */
    public boolean setMixing(int pos, int flags) {
        boolean subtitle = (this.flags & 1) != 0;
        int newFlags = pos >= 0
                ? pos < 10000 ? 2 : 4
                : 0;
        if (subtitle)
            newFlags |= 1;
        boolean changed;
        if (this.flags == newFlags
                || (newFlags & (2 | 1)) != 0 && secondaryPlayer == null
                || (newFlags & 4) != 0 && externalPlayer == null) {
            changed = false;
        } else {
            changed = true;
            this.flags = newFlags;
            Log.i(TAG, "Mix Audio=" + pos + " Subtitle=" + subtitle);
            applyAvSyncToAll();
            if ((this.flags & (2 | 4)) != 0) {
                primaryPlayer.isTrackSelected(getAudioStreamOrDefault());
                // Cleared so the first `checkSync` after the switch compares positions.
                seekPending = false;
                Player mixing;
                if ((this.flags & 2) != 0) {
                    mixing = secondaryPlayer;
                    if (externalPlayer != null)
                        externalPlayer.applyPending();
                } else {
                    mixing = externalPlayer;
                    if (secondaryPlayer != null)
                        secondaryPlayer.applyPending();
                }
                // `this.flags` is already updated, so `selectTrack` routes the track to the newly
                // chosen player.
                selectTrack(pos, flags);
                if ((flags & 0x1000) == 0)
                    mixing.setVolume(volumeLeft, volumeRight);
            } else {
                if (secondaryPlayer != null)
                    secondaryPlayer.applyPending();
                if (externalPlayer != null)
                    externalPlayer.applyPending();
                if ((flags & 0x1000) == 0)
                    primaryPlayer.setVolume(volumeLeft, volumeRight);
            }
            // With mixing on, the new player is aligned to the primary's position; with mixing
            // fully off, the idle players are paused and the held action runs.
            if (this.flags != 0)
                syncPlayers();
            else {
                pauseUnmixedPlayers();
                applyPendingAction();
            }
        }
        // The setters reach only the active player, so after a switch the modifier and offset are
        // pushed to the new one.
        if (changed) {
            Player activePlayer = getActivePlayer();
            activePlayer.setVolumeModifier(volumeModifier);
            activePlayer.setAudioOffset(audioOffset);
        }
        return changed;
    }

    public final void applyAvSyncToAll() {
        FFPlayer player = getFFPlayer();
        if (player != null)
            applyAvSync(player);
        if (externalPlayer != null)
            applyAvSync(externalPlayer);
    }

    /**
     * Mode 0 means automatic: 1 while a mixed audio player (bit 2 or 4) is in use, otherwise 0.
     * Any other mode is passed through unchanged.
     */
    public final void applyAvSync(FFPlayer player) {
        if (avSyncMode == 0) {
            player.setAVSyncMode((flags & 6) != 0 ? 1 : 0);
        } else
            player.setAVSyncMode(avSyncMode);
    }

    public FFPlayer getFFPlayer() {
        // The primary when it is an `FFPlayer`, otherwise the secondary, which may be null.
        return primaryPlayer instanceof FFPlayer ? (FFPlayer)primaryPlayer : secondaryPlayer;
    }

    public Player getTimingPlayer() {
        // Track lists and frame timing follow the secondary whenever it exists.
        return secondaryPlayer != null ? secondaryPlayer : primaryPlayer;
    }

    public Player getActivePlayer() {
        // The player whose sound is heard. After `close`, `flags` is 0 and the primary is null, so
        // this returns null.
        return (flags & 4) != 0 ? externalPlayer : (flags & 2) != 0 ? secondaryPlayer : primaryPlayer;
    }

    public int videoWidth() {
        return getVideoWidth();
    }

    public int videoHeight() {
        return getVideoHeight();
    }

    /** The player whose sound is heard (external, secondary or primary). */
    public PlayerBase getAudioPlayer() {
        return (PlayerBase) getActivePlayer();
    }

    public Player getPlayer() {
        return getActivePlayer();
    }

    /** The audio stream in use, as getAudioStream() numbers it. */
    public int getAudioStreamIndex() {
        return getAudioStream();
    }

    /**
     * Channel count of audio stream (as getAudioStream() numbers it), 0 when unknown: read from
     * the external or software player, or from the system player's track format.
     */
    public int getChannelCount(int stream) {
        // An external stream may be given in either numbering; 10000 is removed when present.
        if ((flags & 4) != 0)
            return externalPlayer.getChannelCount(stream >= 10000 ? stream - 10000 : stream);
        FFPlayer ff = getFFPlayer();
        if (ff != null && ff.isPrepared())
            return ff.getChannelCount(stream);
        if (primaryPlayer instanceof SystemPlayer) {
            MediaPlayer.TrackInfo[] infos = ((SystemPlayer) primaryPlayer).getTrackInfos();
            // Bounds and null are checked because system track lists can hold null entries.
            if (stream >= 0 && stream < infos.length && infos[stream] != null) {
                android.media.MediaFormat format = infos[stream].getFormat();
                if (format != null && format.containsKey(android.media.MediaFormat.KEY_CHANNEL_COUNT))
                    return format.getInteger(android.media.MediaFormat.KEY_CHANNEL_COUNT);
            }
        }
        return 0;
    }

    /**
     * Chooses the audio stream: a negative stream silences the media's audio, any other selects
     * it (flags as selectTrack). applyAudioStream makes the choice heard.
     */
    public void setAudioStream(int stream, int flags) {
        // `audioDisabled` is recorded even when no track changes; only a non-negative stream
        // reaches `selectTrack`.
        audioDisabled = stream < 0;
        if (!audioDisabled)
            selectTrack(stream, flags);
    }

    /** Applies the audio choice made by setAudioStream; previous is the stream in use before. */
    public void applyAudioStream(int previous) {
        // Silence is made by setting the active player's volume to zero rather than deselecting a
        // track. Re-enabling restores the stored volume, and the audio device is reconfigured only
        // when the stream number changed.
        if (audioDisabled) {
            Player audio = getActivePlayer();
            if (audio != null)
                audio.setVolume(0, 0);
        } else {
            setVolume(volumeLeft, volumeRight);
            if (previous != getAudioStream())
                reconfigAudioDevice();
        }
    }

    /** Plays the sound of source (an external audio file) with the video; null detaches it. */
    public void setAudioPlayer(FFPlayer source) {
        setExternalAudioSource(source);
    }

    @Override
    public void close() {
        // Nested `finally` blocks close the secondary and the primary even if an earlier close
        // throws. The order is external, secondary, primary.
        try {
            if (externalPlayer != null)
                closeExternalAudio();
        } finally {
            try {
                if (secondaryPlayer != null) {
                    secondaryPlayer.close();
                    secondaryPlayer = null;
                }
            } finally {
                if (primaryPlayer != null) {
                    primaryPlayer.close();
                    primaryPlayer = null;
                }
                videoPlayer = null;
            }
        }
        // After the players are released, posted restarts, the callback, the pending action and
        // the mixing bits are reset.
        handler.removeCallbacksAndMessages(null);
        callback = null;
        pendingAction = -1;
        flags = 0;
    }

    public final void pausePrimary() {
        Log.v(TAG, Strings.newBuilder("Pause [1]. 1=").append(primaryPlayer.getPosition()).append(" 2=").append(secondaryPlayer != null ? Integer.toString(secondaryPlayer.getPosition()) : "null").append(" ex=").append(externalPlayer != null ? Integer.toString(externalPlayer.getPosition()) : "null").toString());
        primaryPlayer.pause();
    }

    public final void pauseSecondary() {
        Log.v(TAG, Strings.newBuilder("Pause [2]. 1=").append(primaryPlayer.getPosition()).append(" 2=").append(secondaryPlayer != null ? Integer.toString(secondaryPlayer.getPosition()) : "null").append(" ex=").append(externalPlayer != null ? Integer.toString(externalPlayer.getPosition()) : "null").toString());
        secondaryPlayer.pause();
    }

    /**
     * The secondary is paused when it is used for subtitles or audio (bits 1 or 2), and the
     * external player when bit 4 is set.
     */
    public final void pauseSecondaryPlayers() {
        if ((flags & 3) != 0)
            pauseSecondary();
        if ((flags & 4) != 0)
            pauseExternal();
    }

    public final void pauseExternal() {
        Log.v(TAG, Strings.newBuilder("Pause [ex]. 1=").append(primaryPlayer.getPosition()).append(" 2=").append(secondaryPlayer != null ? Integer.toString(secondaryPlayer.getPosition()) : "null").append(" ex=").append(externalPlayer != null ? Integer.toString(externalPlayer.getPosition()) : "null").toString());
        externalPlayer.pause();
    }

    /**
     * The complement of `pauseSecondaryPlayers`: players that exist but are no longer mixed.
     */
    public final void pauseUnmixedPlayers() {
        if ((flags & 3) == 0 && secondaryPlayer != null)
            pauseSecondary();
        if ((flags & 4) == 0 && externalPlayer != null)
            pauseExternal();
    }

    /**
     * Resets the player's volume modifier to 1 and its offset to 0, skipping each call when the
     * stored joint value is already neutral.
     */
    public final void applyMixSettings(Player player) {
        if (volumeModifier != 1.0f)
            player.setVolumeModifier(1.0f);
        if (audioOffset != 0)
            player.setAudioOffset(0);
    }

    @Override
    public void start() {
        Log.v(TAG, "Start");
        // The start is held as `pendingAction` 1 while another action is pending or the external
        // player is still preparing; `applyPendingAction` or the listeners carry it out later.
        if (pendingAction == -1 && !isExternalNotReady()) {
            startPrimary();
            // With `hasPendingStart` set, the mixed players wait for the ready event that realigns
            // them.
            if (flags != 0 && !hasPendingStart)
                startSecondaries();
        } else
            pendingAction = 1;
    }

    public final boolean isExternalNotReady() {
        return (flags & 4) != 0 && !externalPlayer.isPrepared();
    }

    public final void startPrimary() {
        Log.v(TAG, Strings.newBuilder("Start [1]. 1=").append(primaryPlayer.getPosition()).append(" 2=").append(secondaryPlayer != null ? Integer.toString(secondaryPlayer.getPosition()) : "null").append(" ex=").append(externalPlayer != null ? Integer.toString(externalPlayer.getPosition()) : "null").toString());
        primaryPlayer.start();
        // `onStart` names the primary only when no mixed audio player exists; otherwise
        // `startSecondaries` reports the audible one.
        if (callback != null && (flags & 6) == 0)
            ((PlaybackEngine) callback).onStart(primaryPlayer);
        // Only the first start after preparation is checked. With a system primary and external
        // audio, the loop polls every 1 ms for up to 250 ms until the primary's position moves.
        if (prepared) {
            prepared = false;
            if (!primaryPlayer.isEnded() && primaryPlayer instanceof SystemPlayer && (flags & 4) != 0) {
                // Wait briefly until the system player actually starts advancing.
                int pos = primaryPlayer.getPosition();
                long t = SystemClock.uptimeMillis();
                do {
                    SystemClock.sleep(1);
                } while (pos == primaryPlayer.getPosition() && SystemClock.uptimeMillis() - t < 250);
            }
        }
    }

    public final void startSecondaries() {
        // The secondary starts for subtitle or audio mixing, but is reported to `onStart` only
        // when it carries the audio.
        if ((flags & 3) != 0) {
            Log.v(TAG, Strings.newBuilder("Start [2]. 1=").append(primaryPlayer.getPosition()).append(" 2=").append(secondaryPlayer != null ? Integer.toString(secondaryPlayer.getPosition()) : "null").append(" ex=").append(externalPlayer != null ? Integer.toString(externalPlayer.getPosition()) : "null").toString());
            secondaryPlayer.start();
            if (callback != null && (flags & 2) != 0)
                ((PlaybackEngine) callback).onStart(secondaryPlayer);
        }
        if ((flags & 4) != 0) {
            Log.v(TAG, Strings.newBuilder("Start [ex]. 1=").append(primaryPlayer.getPosition()).append(" 2=").append(secondaryPlayer != null ? Integer.toString(secondaryPlayer.getPosition()) : "null").append(" ex=").append(externalPlayer != null ? Integer.toString(externalPlayer.getPosition()) : "null").toString());
            externalPlayer.start();
            if (callback != null && (flags & 4) != 0)
                ((PlaybackEngine) callback).onStart(externalPlayer);
        }
    }

    /**
     * Moves only the mixed players; the primary keeps its own position. A nonzero offset shifts
     * the target by offset × rate, e.g. 200 ms at rate 1.5 turns 10000 into 9700, with 0 as the
     * floor.
     */
    public final void seekTo(int pos, int flags) {
        seekPending = false;
        if (audioOffset != 0) {
            pos -= (int)(audioOffset * getPlaybackRate());
            if (pos < 0)
                pos = 0;
        }
        if ((this.flags & 3) != 0)
            secondaryPlayer.setPlayerOptions(pos, 2, flags);
        // An unprepared external player cannot seek, so the target is kept for
        // `ExternalListener.onPrepared`.
        if ((this.flags & 4) != 0) {
            if (externalPlayer.isPrepared()) {
                externalPlayer.setPlayerOptions(pos, 2, flags);
                pendingExtPosition = -1;
            } else {
                pendingExtPosition = pos;
                pendingExtSeekMode = flags;
            }
        }
    }

    /**
     * Returns true when playback may go on, or false after pausing a player and posting `run` to
     * retry. A false result also sets `pendingAction` to 1. Non-streaming media and an `FFPlayer`
     * primary (whose clock is driven by the mixed player's position) always return true.
     */
    public final boolean checkSync() {
        if (!isStreaming())
            return true;
        if ((flags & (2 | 4)) != 0) {
            if (seekPending)
                return true;
            int pos2 = getSecondaryPosition();
            if (primaryPlayer instanceof FFPlayer) {
                ((FFPlayer) primaryPlayer).updateClock(pos2);
                return true;
            }
            int pos = primaryPlayer.getPosition();
            // The primary has not yet passed the audio offset, so no comparison is meaningful; the
            // check runs again once it has.
            if (pos < getPlaybackRate() * audioOffset) {
                // Example: offset 300 ms, rate 1.0 and primary at 120 ms give a retry in 180 ms.
                handler.postDelayed(this, (long) (getPlaybackRate() * audioOffset) - pos);
                pendingAction = 1;
                return false;
            }
            // A positive gap means the primary is ahead.
            int diff = pos - pos2;
            if (-AV_SYNC_THRESHOLD <= diff && diff <= AV_SYNC_THRESHOLD) {
                syncTimestamp = 0;
                return true;
            }
            // Example: `pos` 10000 and `pos2` 10100 give `diff` -100. The first check only records
            // the time; after 5 s the mixed player is paused and `run` retries in 100 ms while the
            // primary plays on. A `diff` of 500 pauses the primary instead and waits 500 ms.
            if (-UNSYNC_THRESHOLD < diff && diff < UNSYNC_THRESHOLD) {
                // Small differences are tolerated for a while before resynchronizing.
                if (-150 < diff && diff < 150) {
                    long t = SystemClock.uptimeMillis();
                    if (syncTimestamp == 0) {
                        syncTimestamp = t;
                        return true;
                    }
                    if (syncTimestamp + TIME_BETWEEN_SYNC > t)
                        return true;
                }
                syncTimestamp = 0;
                if (diff < 0) {
                    Log.i(TAG, Strings.newBuilder("Pause ").append(getMixLabel()).append(" for ").append(-diff).append("ms due to missing sync. 1=").append(pos).append(" 2=").append(pos2).toString());
                    startPrimary();
                    pauseSecondaryPlayers();
                    handler.postDelayed(this, -diff);
                } else {
                    Log.i(TAG, "Pause [1] for " + diff + "ms due to missing sync. 1=" + pos + " 2=" + pos2);
                    startSecondaries();
                    pausePrimary();
                    handler.postDelayed(this, diff);
                }
            } else {
                // Gaps of 3000 ms or more pause everything and seek the mixed players to the
                // primary's position. Their seek completion then resumes through
                // `SubPlayerListener.onReady`.
                Log.i(TAG, Strings.newBuilder("Reposition ").append(getMixLabel()).append(" to sync [1]. delta=").append(diff).append("ms 1=").append(pos).append(" 2=").append(pos2).toString());
                pausePrimary();
                pauseSecondaryPlayers();
                if (callback != null) {
                    PlaybackEngine playbackEngine = (PlaybackEngine)callback;
                    if (playbackEngine.externalAudio != null && (Config.flags & 2) != 0)
                        playbackEngine.reapplyAudio();
                }
                seekTo(pos, 10000);
            }
            // Makes the retry in `run` start both players once the wait is over.
            pendingAction = 1;
            return false;
        }
        // Reached only with subtitle-only mixing: the secondary's clock is slaved to the primary's
        // position.
        secondaryPlayer.updateClock(primaryPlayer.getPosition());
        return true;
    }

    @Override
    public void onReady(Player player) {
        // With mixing, the primary becoming ready (e.g. after a seek) means the mixed players are
        // out of step. The intended state is recorded, everything is paused, and the mixed players
        // are seeked to the primary.
        if (flags != 0) {
            if (pendingAction == -1)
                pendingAction = primaryPlayer.isStarted() ? 1 : 0;
            pausePrimary();
            pauseSecondaryPlayers();
            handler.removeCallbacksAndMessages(null);
            seekTo(primaryPlayer.getPosition(), 10000);
            return;
        }
        // Without mixing, `onReady` is reported only once after `setPlayerOptions`; further ready
        // events only reset the drift timer.
        if (hasPendingStart) {
            hasPendingStart = false;
            if (callback != null)
                callback.onReady(this);
        }
        syncTimestamp = 0;
    }

    @Override
    public void onStarted(Player player) {
        if (callback != null)
            callback.onStarted(this);
    }

    @Override
    public void onPositionChanged(Player player, int pos) {
        if (callback != null)
            callback.onPositionChanged(this, pos);
    }

    @Override
    public void onSeekComplete(Player player) {
        if (callback != null)
            callback.onSeekComplete(this);
    }

    @Override
    public void onCompletion(Player player) {
        if (callback != null) {
            PlaybackEngine playbackEngine = (PlaybackEngine)callback;
            // Without an active subtitle, the engine's pending subtitle and listener list are
            // cleared before completion is forwarded.
            if (playbackEngine.activeSubtitle == null) {
                playbackEngine.pendingSubtitle = null;
                playbackEngine.listeners.clear();
            }
            callback.onCompletion(this);
        }
    }

    @Override
    public boolean onInfo(Player player, int type, int value) {
        if (callback != null) {
            callback.onInfo(this, type, value);
            return true;
        }
        return false;
    }

    @Override
    public boolean onError(Player player, int what, int extra) {
        Log.e(TAG, "[1] error: what=" + what + " extra=" + extra);
        // The primary's `what` code is passed on, and `extra` is replaced by 0.
        if (callback != null) {
            ((PlaybackEngine)callback).reportError(what, 0);
            return true;
        }
        return false;
    }

    @Override
    public void onPrepared(Player player) {
        Log.v(TAG, Strings.newBuilder("[1] prepared. duration=").append(player.duration()).append("ms").toString());
        // Marks that the next `startPrimary` is the first after preparation.
        prepared = true;
        onJointPrepared();
    }

    @Override
    public void onAudioSessionId(Player player, int audioSessionId) {
        if (callback != null)
            ((PlaybackEngine)callback).listeners.onAudioSessionId(audioSessionId);
    }

    /**
     * 0 for landscape, 1 for portrait, and 2 when width equals height, including a 0×0 size.
     */
    public static int compareTrackPriority(Player player) {
        int width = player.getVideoWidth(), height = player.getVideoHeight();
        return (width > height)
                ? 0
                : (width < height)
                ? 1
                : 2;
    }

    @Override
    public void onVideoSizeChanged(Player player, int w, int h) {
        Log.v(TAG, "Video size: " + w + " x " + h);
        if (callback != null)
            ((PlaybackEngine)callback).onVideoSizeChanged(this, w, h);
    }

    @Override
    public void onSubtitleAdded(Player mp, Subtitle subtitle) {
        if (callback != null) {
            PlaybackEngine playbackEngine = (PlaybackEngine)callback;
            // The subtitle joins the engine's list before the listeners hear of it.
            playbackEngine.subtitles.add(subtitle);
            playbackEngine.listeners.onSubtitleAdded(subtitle);
        }
    }

    public final void prepareChecked() {
        // A rejection is reported by posting to `handler`, so `callback.onError` arrives after
        // `prepare` returns, and the primary is never prepared.
        if (primaryPlayer instanceof SystemPlayer && isHwDecoderRejected()) {
            Log.w(TAG, "HW decoder is rejected automatically due to danger.");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.onError(JointPlayer.this, 1, 0);
                }
            });
            return;
        }
        Log.i(TAG, "Preparing [1]");
        primaryPlayer.prepare();
    }

    /**
     * Checks the `FFPlayer`'s video codec against three codec flags. Each is rejected when no
     * `CodecSupport` entry exists or the `FFPlayer` does not support it. H264 Hi10P is also let
     * through when bit 0x2000 of `L.decoderFlags` is set, and other codecs or no `FFPlayer` give
     * false.
     */
    public boolean isHwDecoderRejected() {
        FFPlayer ffp = getFFPlayer();
        if (ffp != null) {
            long flags = ffp.getVideoCodec();
            if (flags == CodecFlags.H264_HI10P.flag) {
                CodecSupport codec = CodecSupport.forCodec(CodecFlags.H264_HI10P);
                return (codec == null || !ffp.supportsCodec(codec.codec.flag))
                        && (L.decoderFlags & 0x2000) == 0;
            }
            if (flags == CodecFlags.H265_MAIN10P.flag) {
                CodecSupport codec = CodecSupport.forCodec(CodecFlags.H265_MAIN10P);
                return (codec == null || !ffp.supportsCodec(codec.codec.flag));
            }
            if (flags == CodecFlags.H265_MAIN12P.flag) {
                CodecSupport codec = CodecSupport.forCodec(CodecFlags.H265_MAIN12P);
                return codec == null || !ffp.supportsCodec(codec.codec.flag);
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    public final void onJointPrepared() {
        // The index mapping pairs the nth track of each type across both players, which only holds
        // when their audio track counts agree; a difference sets `audioTrackMismatch`.
        if (primaryPlayer != null
                && secondaryPlayer != null
                && (primaryPlayer.getMediaFlags() & 1) != 0) {
            SystemPlayer systemPlayer = (SystemPlayer)primaryPlayer;
            MediaPlayer.TrackInfo[] systemInfos = systemPlayer.getTrackInfos();
            int[] streamTypes = secondaryPlayer.getStreamTypes();
            int n1 = 0;
            for (MediaPlayer.TrackInfo info: systemInfos) {
                if (info != null && info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
                    ++n1;
            }
            int n2 = 0;
            for (int streamType: streamTypes) {
                // Stream type 1 is counted against the system player's audio tracks.
                if (streamType == 1)
                    ++n2;
            }
            if (n1 != n2) {
                audioTrackMismatch = true;
            }
        }
        if (callback != null)
            callback.onPrepared(this);
    }

    @Override
    public void run() {
        // A start with mixing first asks `checkSync` again; false means it paused a player and
        // posted itself once more, so `pendingAction` stays 1.
        if (pendingAction == 1) {
            if (flags != 0) {
                if (!checkSync())
                    return;
                startSecondaries();
            }
            startPrimary();
            Log.d(TAG, "Restart 1st/2nd/ex after pausing for synchronization. 1=" + primaryPlayer.getPosition() + " 2=" + (flags != 0 ? getSecondaryPosition() : -1));
        } else if (pendingAction == 0) {
            // A held pause stops the mixed players before the primary.
            if (flags != 0)
                pauseSecondaryPlayers();
            pausePrimary();
        }
        pendingAction = -1;
    }

    public final void applyPendingAction() {
        if (pendingAction != -1) {
            if (pendingAction == 1) {
                // A start stays pending while the external player is unprepared;
                // `ExternalListener.onPrepared` calls this again once it is ready.
                if (!isExternalNotReady()) {
                    startPrimary();
                    startSecondaries();
                    pendingAction = -1;
                }
            } else if (pendingAction == 0) {
                pauseSecondaryPlayers();
                pausePrimary();
                pendingAction = -1;
            }
        }
    }

    public final String getMixLabel() {
        return (flags & 4) != 0 ? "[ex]" : "[2]";
    }

    /**
     * Position of the mixed audio player, or of the secondary when only subtitles are mixed.
     */
    public final int getSecondaryPosition() {
        return (flags & 4) != 0 ? externalPlayer.getPosition() : secondaryPlayer.getPosition();
    }

    /**
     * The new source gets the primary's rate, stream type and stereo mode before it prepares. The
     * old external player is closed only after that, and `audioUri` of the software player records
     * the source's URI.
     */
    public void setExternalAudioSource(FFPlayer source) {
        try {
            if (source != null) {
                if (primaryPlayer.isPrepared()) {
                    source.setPlaybackRate(primaryPlayer.getPlaybackRate());
                }
                source.setAudioStreamType(audioStreamType);
                source.setStereoMode(stereoMode);
                source.listener = new ExternalListener(source);
                if (!source.isPrepared()) {
                    Log.i(TAG, "Preparing [ex]");
                    source.prepare();
                }
            }
            if (externalPlayer != null) {
                closeExternalAudio();
            }
            externalPlayer = source;
            FFPlayer own = getFFPlayer();
            if (own != null)
                own.audioUri = source != null ? source.uri : null;
            // Passes bit 0x1000 when a source is given, so the switch does not hand the stored
            // volume to the source; clearing restores the primary's volume.
            setMixing(-1, source != null ? 0x1000 : 0);
        } catch (Exception ex) {
            Log.e(TAG, "Can't prepare external audio source", ex);
            // On failure, the new source is closed unless it was already installed as
            // `externalPlayer`.
            if (source != null && source != externalPlayer)
                source.close();
        }
    }

    public final void closeExternalAudio() {
        Log.i(TAG, Strings.newBuilder("Closing [ex] (").append(externalPlayer).append(")").toString());
        // Pending requests are cleared so they never apply to a later source.
        pendingExtPosition = -1;
        pendingExtTrack = -1;
        externalPlayer.close();
        externalPlayer = null;
    }

    public class ExternalListener extends SubPlayerListener {
        public ExternalListener(FFPlayer player) {
            super(player, "[ex]");
        }

        @Override
        public void onPrepared(Player mp) {
            // Only acts when a track was requested while preparing and this source is still the
            // current external player.
            if (pendingExtTrack >= 0) {
                FFPlayer ffp = player;
                if (ffp == externalPlayer) {
                    int track = pendingExtTrack;
                    // For 11000, the source's own selected track is used. If none exists, the
                    // first audio stream without a decoder is reported as an unsupported codec;
                    // otherwise the error is that no audio track exists.
                    if (track == 11000) {
                        track = ffp.getSelectedTrack();
                        if (track < 0) {
                            pendingExtTrack = -1;
                            int[] streamTypes = ffp.getStreamTypes();
                            int idx = 0;
                            for (int stream: streamTypes) {
                                if (stream == 1 && !ffp.isDecoderSupported(idx)) {
                                    Log.e(TAG, "Audio track exist but codec is not supported on external audio track #" + idx);
                                    onError(mp, FFPlayer.ERROR_CODEC_UNSUPPORTED, idx);
                                    return;
                                }
                                ++idx;
                            }
                            Log.e(TAG, "Can't find any audio track from external audio source.");
                            onError(mp, FFPlayer.ERROR_NO_AUDIO_TRACK, 0);
                            return;
                        }
                    } else
                        track -= 10000;
                    if (!ffp.isDecoderSupported(track)) {
                        Log.e(TAG, "Audio codec is not supported on external audio track.");
                        onError(mp, FFPlayer.ERROR_CODEC_UNSUPPORTED, track);
                        pendingExtTrack = -1;
                        return;
                    }
                    // Only the 0x780 bits of the stored flags are passed on.
                    ffp.selectTrack(track, pendingExtFlags & 0x780);
                    pendingExtTrack = -1;
                    // A held seek is applied after the track, then held actions run and the
                    // players are aligned.
                    if (pendingExtPosition > 0) {
                        ffp.setPlayerOptions(pendingExtPosition, 2, pendingExtSeekMode);
                        pendingExtPosition = -1;
                    }
                    if (primaryPlayer instanceof FFPlayer)
                        ((FFPlayer) primaryPlayer).applyPending();
                    applyPendingAction();
                    syncPlayers();
                }
            }
        }

        @Override
        public boolean onError(Player player, int what, int extra) {
            Log.e(TAG, "[ex] error: what=" + what + " extra=" + extra);
            // With a callback, a message chosen by the error code is shown. The engine's external
            // audio source is detached and its selected track reselected.
            if (callback != null) {
                FFPlayer ffp = (FFPlayer)player;
                PlaybackEngine playbackEngine = (PlaybackEngine)callback;
                String message;
                if (what == FFPlayer.ERROR_CODEC_UNSUPPORTED) {
                    String codec = ffp.getStreamCodec(extra, 1);
                    if (codec != null)
                        codec = codec.toUpperCase(Locale.US);
                    else
                        codec = "Unknown";
                    message = AppContext.getContext().getString(StringResources.external_audio_no_codec, TextFormat.describeStereo(ffp.stereoMode), codec);
                }
                else if (what == FFPlayer.ERROR_NO_AUDIO_TRACK)
                    message = AppContext.getContext().getString(StringResources.external_audio_no_track, TextFormat.describeStereo(ffp.stereoMode));
                else
                    message = AppContext.getContext().getString(StringResources.external_audio_failed, TextFormat.describeStereo(ffp.stereoMode));
                AppUtils.showToast(AppContext.getContext(), message, true);
                playbackEngine.externalAudio.setExternalAudioSource(null);
                extra = playbackEngine.externalAudio.getSelectedTrack();
                if (extra >= 0)
                    playbackEngine.externalAudio.selectTrack(extra, 0);
            }
            // The failing external player is closed and bit 4 cleared, so a held start can proceed
            // without it.
            if (externalPlayer != null) {
                closeExternalAudio();
                flags &= ~4;
                applyPendingAction();
            }
            return true;
        }

        @Override
        public void onVideoSizeChanged(Player player, int w, int h) {}

        @Override
        public void onAudioSessionId(Player player, int audioSessionId) {}

        @Override
        public void onStarted(Player mp) {}

        @Override
        public void onPositionChanged(Player mp, int pos) {
            // Non-negative positions are forwarded with 10000 added; negative ones pass unchanged.
            if (callback != null)
                callback.onPositionChanged(JointPlayer.this, pos >= 0 ? pos + 10000 : pos);
        }

        @Override
        public boolean onInfo(Player player, int type, int value) {
            return true;  // ignored
        }

        /**
         * While external audio is mixed, the next `checkSync` skips comparing positions. `onReady`
         * then resumes a held action, and seek completion is forwarded only for non-streaming
         * media.
         */
        @Override
        public void onSeekComplete(Player mp) {
            if ((flags & 4) != 0)
                seekPending = true;
            onReady(mp);
            if (!isStreaming() && callback != null)
                callback.onSeekComplete(mp);
        }

        @Override
        public void onCompletion(Player mp) {
        }

        @Override
        public void onSubtitleAdded(Player mp, Subtitle subtitle) {}
    }

    public final void syncPlayers() {
        // Returns early while the external player prepares; its `onPrepared` calls this again.
        if ((flags & 4) != 0 && !externalPlayer.isPrepared()) {
            return;
        }
        int pos1 = primaryPlayer.getPosition();
        int pos2 = getSecondaryPosition();
        int diff = pos1 - pos2;
        // When aligned, the mixed players follow the primary's running state, but only with no
        // action pending.
        if (-AV_SYNC_THRESHOLD <= diff && diff <= AV_SYNC_THRESHOLD) {
            if (pendingAction == -1) {
                if (primaryPlayer.isStarted())
                    startSecondaries();
                else
                    pauseSecondaryPlayers();
            }
        } else {
            Log.d(TAG, Strings.newBuilder("Initial sync ").append(getMixLabel()).append(" to [1]. delta=").append(diff).append("ms 1=").append(pos1).append(" 2=").append(pos2).toString());
            // Otherwise the intended state is recorded, everything is paused and the mixed players
            // are seeked to the primary's position. Their `onSeekComplete` leads to `onReady`,
            // which restarts them.
            if (pendingAction == -1)
                pendingAction = primaryPlayer.isStarted() ? 1 : 0;
            pausePrimary();
            pauseSecondaryPlayers();
            if (callback != null) {
                PlaybackEngine playbackEngine = (PlaybackEngine)callback;
                if (playbackEngine.externalAudio != null && (Config.flags & 2) != 0)
                    playbackEngine.reapplyAudio();
            }
            seekTo(pos1, 10000);
        }
    }

    @Override
    public int selectTrack(int track, int flags) {
        // External tracks: an unprepared player stores the request and returns 0. 11000 takes the
        // external player's current track (negative results are returned as-is), and other numbers
        // lose 10000.
        if ((this.flags & 4) != 0) {
            if (externalPlayer.isPrepared()) {
                pendingExtTrack = -1;
                if (track == 11000) {
                    track = externalPlayer.getSelectedTrack();
                    if (track < 0)
                        return track;
                } else {
                    track -= 10000;
                }
                return externalPlayer.selectTrack(track, flags & 0x780);
            } else {
                pendingExtTrack = track;
                pendingExtFlags = flags;
                return 0;
            }
        } else if ((this.flags & 2) != 0)
            return secondaryPlayer.selectTrack(track, flags);
        // A `SystemPlayer` whose `trackOffset` equals the track gets it without mapping.
        if (primaryPlayer instanceof SystemPlayer && ((SystemPlayer)primaryPlayer).trackOffset == track)
            return primaryPlayer.selectTrack(track, flags);
        if (audioTrackMismatch)
            return -3;
        // The reverse of the mapping in `getAudioStream`. Example: secondary types A, B, B, C and
        // track 2 give one earlier B (`count` 1); in a system list A, B, C, B the second B is at
        // index 3. An unmatched track returns -3 without selecting anything.
        if (hasSystemAudioTracks) {
            // Map the secondary player's stream index to the matching system player track index.
            int mappedTrack = -3;
            if (primaryPlayer != null && secondaryPlayer != null) {
                SystemPlayer systemPlayer = (SystemPlayer)primaryPlayer;
                MediaPlayer.TrackInfo[] systemInfos = systemPlayer.getTrackInfos();
                int[] streamTypes = secondaryPlayer.getStreamTypes();
                if (track < streamTypes.length) {
                    int streamType = streamTypes[track];
                    int count = 0;
                    for (int i = 0; i < track; ++i)
                        if (streamType == streamTypes[i])
                            ++count;
                    int index = 0;
                    for (MediaPlayer.TrackInfo info: systemInfos) {
                        if (info != null && SystemPlayer.streamTypeOf(info.getTrackType()) == streamType) {
                            if (count == 0) {
                                mappedTrack = index;
                                break;
                            }
                            --count;
                        }
                        ++index;
                    }
                }
            }
            if (mappedTrack < 0)
                return mappedTrack;
            track = mappedTrack;
        }
        return primaryPlayer.selectTrack(track, flags);
    }

    /**
     * Shared base for the secondary and external listeners. Ready events resume a held action only
     * when the listener's own player or the primary is audible.
     */
    public abstract class SubPlayerListener implements PlayerListener, Runnable {
        public final FFPlayer player;
        public final String tag;
        /**
         * The primary's position when the held start was issued; `run` waits until it moves.
         */
        public int lastPosition;

        public SubPlayerListener(FFPlayer _player, String _tag) {
            player = _player;
            tag = _tag;
        }

        @Override
        public void onReady(Player mp) {
            if (primaryPlayer.isEnded())
                return;
            Player activePlayer = getActivePlayer();
            if (activePlayer == player || activePlayer == primaryPlayer) {
                if (pendingAction != -1) {
                    boolean started = false;
                    if (pendingAction == 1) {
                        // The primary starts first and `run` is posted 1 ms later to start the
                        // mixed players once the primary advances. If posting fails, the pending
                        // action is cleared at once.
                        lastPosition = primaryPlayer.getPosition();
                        started = handler.postDelayed(this, 1);
                        startPrimary();
                    } else if (pendingAction == 0) {
                        pauseSecondaryPlayers();
                        pausePrimary();
                    }
                    if (!started) {
                        pendingAction = -1;
                    }
                }
                if (hasPendingStart) {
                    hasPendingStart = false;
                    if (callback != null)
                        callback.onReady(JointPlayer.this);
                }
                syncTimestamp = 0;
            }
        }

        @Override
        public void run() {
            if (primaryPlayer.isEnded() || pendingAction == -1)
                return;
            Player activePlayer = getActivePlayer();
            if (activePlayer == player || activePlayer == primaryPlayer) {
                if (pendingAction == 1) {
                    // On streaming media, `run` repolls every 1 ms while the primary's position
                    // equals `lastPosition`.
                    if (primaryPlayer.getPosition() == lastPosition && isStreaming()) {
                        Log.d(TAG, tag + " is not started since [1] position is not advanced. 1=" + primaryPlayer.getPosition() + " 2=" + player.getPosition());
                        handler.postDelayed(this, 1);
                        return;
                    }
                    // `checkSync` may pause a player and repost the outer `run`, leaving the start
                    // pending.
                    if (!checkSync())
                        return;
                    startPrimary();
                    startSecondaries();
                } else {
                    pausePrimary();
                    pauseSecondaryPlayers();
                }
                pendingAction = -1;
            }
        }
    }

    /**
     * Also registered as the secondary's `joinListener`. It forwards subtitles, positions and
     * completion under the joint player's name.
     */
    public class SecondaryListener extends SubPlayerListener implements FFPlayer.FFPlayerListener {
        public SecondaryListener(FFPlayer player) {
            super(player, "[2]");
        }

        @Override
        public void onSubtitleAdded(Player mp, Subtitle subtitle) {
            if (callback != null)
                callback.onSubtitleAdded(JointPlayer.this, subtitle);
        }

        @Override
        public void onPositionChanged(Player mp, int pos) {
            if (callback != null)
                callback.onPositionChanged(JointPlayer.this, pos);
        }

        @Override
        public void onSeekComplete(Player mp) {
            // While the secondary carries the audio, the next `checkSync` skips comparing
            // positions.
            if ((flags & 2) != 0)
                seekPending = true;
            onReady(mp);
            if (!isStreaming() && callback != null)
                callback.onSeekComplete(mp);
        }

        @Override
        public void onCompletion(Player mp) {
            if (callback != null)
                callback.onCompletion(JointPlayer.this);
        }

        /**
         * The second stage of `prepare`: the primary is prepared once the secondary is ready. An
         * exception becomes `reportError(1, 0)`, and with both players prepared the joint
         * preparation completes.
         */
        @Override
        public void onPrepared(Player mp) {
            if (primaryPlayer != null && primaryPlayer.needsPrepare()) {
                try {
                    prepareChecked();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    if (callback != null)
                        ((PlaybackEngine) callback).reportError(1, 0);
                }
            } else if (primaryPlayer != null && primaryPlayer.isPrepared())  {
                onJointPrepared();
            }
        }

        /**
         * The secondary is dropped for good: it is closed, bits 1 and 2 are cleared, and bits 2
         * and 4 of the engine's `playerFlags` are cleared. Playback continues on the primary
         * alone, which is prepared if needed or gets the held start or pause.
         */
        @Override
        public boolean onError(Player mp, int what, int extra) {
            Log.e(TAG, "[2] error: what=" + what + " extra=" + extra);
            if (callback != null) {
                ((PlaybackEngine) callback).playerFlags &= ~6;
            }
            if (secondaryPlayer != null) {
                secondaryPlayer.close();
                secondaryPlayer = null;
                flags &= ~3;
            }
            if (primaryPlayer != null) {
                if (primaryPlayer.needsPrepare()) {
                    try {
                        prepareChecked();
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                        if (callback != null)
                            ((PlaybackEngine) callback).reportError(1, 0);
                    }
                } else if (primaryPlayer.isPrepared()) {
                    if (pendingAction == 1)
                        startPrimary();
                    else if (pendingAction == 0)
                        pausePrimary();
                }
            }
            pendingAction = -1;
            return true;
        }

        @Override
        public void onAudioSessionId(Player mp, int audioSessionId) {}

        @Override
        public void onVideoSizeChanged(Player mp, int w, int h) {}

        @Override
        public void onStarted(Player mp) {
        }

        @Override
        public boolean onInfo(Player mp, int type, int value) {
            return true;  // ignored
        }
    }

    /**
     * Methods in this class cast `callback` to `PlaybackEngine` for calls beyond this interface.
     */
    public interface JointCallback extends PlayerListener {
    }
}
