/*
 * Runs a separate FFPlayer decoder on a media URI and exposes the first subtitle stream it reports
 * as one subtitle track. It listens both to that decoder (prepared, error, completion, subtitle
 * found) and to the main PlayerControl (start, stop, seek, progress), and keeps the decoder's
 * clock and running state in step with the main player. Until a subtitle is detected, the getters
 * return fixed fallbacks set in the constructor; after that they delegate to the detected track.
 * The state field tracks the decoder's lifecycle and gates content, update and syncPlayback.
 */
package unnamed;

import android.net.Uri;
import android.util.Log;

import com.torvonex.media.FFPlayer;
import com.torvonex.text.NativeString;

import java.util.Locale;
import java.util.Map;

public class FFSubtitleTrack extends BaseSubtitle implements Player.PlayerListener, PlayerControl.PlayerListener {
    public final FFPlayer player;
    public final PlayerControl control;
    public final String typeName;
    public final Uri uri;
    /**
     * The visibility the caller asked for; it is kept even while no subtitle has been detected and
     * is applied to the track once one arrives.
     */
    public boolean enabled;
    // -1 on error, 2 while preparing, 3 once prepared, 4 while running, 5 while paused, 6 when completed
    public int state;
    /**
     * Stays null until the decoder reports its first subtitle stream; while null, the getters fall
     * back to the constants set below.
     */
    public Subtitle subtitleTrack;
    public final Locale locale;
    public final String name;
    public final int flags;
    public final int priority;
    public final boolean complex;
    
    public FFSubtitleTrack(final Uri uri, final String typeName, final NativeString nativeString, final PlayerControl control) {
        super();
        this.state = 0;
        this.player = new FFPlayer(this, 0, false);
        try {
            this.player.subtitleOnly = true;
            this.player.setDataSource(uri, (Map) null);
            this.player.prepareAsync();
            this.state = 2;
            this.typeName = typeName;
            this.uri = uri;
            this.enabled = false;
            this.control = control;
            // Name and locale come from parsing this URI against the name taken from the main
            // player's URI.
            final BaseTextCursor.NameInfo nameInfo = BaseTextCursor.parseName(uri, TextFormat.nameOf(control.getUri()));
            this.name = nameInfo.name;
            this.locale = nameInfo.locale;
            this.flags = 4325376;
            this.priority = 4;
            this.complex = false;
            control.addListener(this);
        }
        catch (Exception ex) {
            // A failure anywhere in setup closes the decoder already created before rethrowing, so
            // a track that fails to construct does not leave it open.
            this.player.close();
            throw ex;
        }
    }
    
    @Override
    public void setTranslation(final int mode, final double rate) {
    }
    
    @Override
    public String typeName() {
        return this.typeName;
    }
    
    @Override
    public Uri uri() {
        return this.uri;
    }
    
    @Override
    public String name() {
        return this.name;
    }
    
    @Override
    public Locale locale() {
        return this.locale;
    }
    
    @Override
    public int flags() {
        // With a detected track, its flags are returned with 0x20000 also set; without one, the
        // constructor's constant is returned.
        int flags;
        if (this.subtitleTrack != null) {
            flags = (this.subtitleTrack.flags() | 0x20000);
        }
        else {
            flags = this.flags;
        }
        return flags;
    }
    
    @Override
    public int priority() {
        int priority;
        if (this.subtitleTrack != null) {
            priority = this.subtitleTrack.priority();
        }
        else {
            priority = this.priority;
        }
        return priority;
    }
    
    @Override
    public boolean isComplex() {
        boolean complex;
        if (this.subtitleTrack != null) {
            complex = this.subtitleTrack.isComplex();
        }
        else {
            complex = this.complex;
        }
        return complex;
    }
    
    @Override
    public boolean isValid() {
        // A decoder error makes the track invalid; otherwise validity follows the detected track,
        // or is true while none exists.
        return this.state != -1 && (this.subtitleTrack == null || this.subtitleTrack.isValid());
    }
    
    @Override
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        if (this.subtitleTrack != null) {
            // Gives the decoder the main player's position before the detected subtitle is
            // switched on or off.
            this.player.updateClock(this.control.getPosition());
            this.subtitleTrack.setEnabled(enabled);
        }
        this.syncPlayback();
    }
    
    @Override
    public int previous() {
        int previous;
        if (this.subtitleTrack != null) {
            previous = this.subtitleTrack.previous();
        }
        else {
            // Without a detected track, -1 here and Integer.MAX_VALUE in next lie below and above
            // any playback time.
            previous = -1;
        }
        return previous;
    }
    
    @Override
    public int next() {
        int next;
        if (this.subtitleTrack != null) {
            next = this.subtitleTrack.next();
        }
        else {
            next = Integer.MAX_VALUE;
        }
        return next;
    }
    
    @Override
    public Object content(final int time) {
        Object content;
        // Content is withheld after a decoder error even when a track has been detected.
        if (this.subtitleTrack != null && this.state != -1) {
            content = this.subtitleTrack.content(time);
        }
        else {
            content = null;
        }
        return content;
    }
    
    @Override
    public boolean update(final int time) {
        // Only once prepared (state 3 or above) is the decoder's clock moved to the given time
        // before the detected track updates, so the two agree.
        if (this.subtitleTrack != null && this.state >= 3) {
            this.player.updateClock(time);
            return this.subtitleTrack.update(time);
        }
        return false;
    }
    
    @Override
    public void close() {
        // Removing the listener first stops main-player callbacks from reaching this track while
        // it is released.
        this.control.removeListener(this);
        if (this.subtitleTrack != null) {
            this.subtitleTrack.close();
        }
        this.player.close();
    }
    
    @Override
    public boolean onError(final Player player, final int what, final int extra) {
        this.state = -1;
        return true;
    }
    
    @Override
    public void onPrepared(final Player player) {
        this.state = 3;
        this.syncPlayback();
    }
    
    @Override
    public void onSeekComplete(final Player player) {
    }
    
    public void onBufferingStart(final Player player) {
    }
    
    @Override
    public boolean onInfo(final Player player, final int what, final int extra) {
        return true;
    }
    
    public void onBufferingUpdate(final Player player, final int percent) {
    }
    
    public void onStreamChanged(final Player player, final int index) {
    }
    
    @Override
    public void onVideoSizeChanged(final Player player, final int width, final int height) {
    }
    
    public void onBufferingEnd(final Player player) {
    }
    
    @Override
    public void onReady(final Player player) {
    }

    @Override
    public void onStarted(final Player player) {
    }

    @Override
    public void onPositionChanged(final Player player, final int pos) {
    }

    @Override
    public void onAudioSessionId(final Player player, final int audioSessionId) {
    }

    @Override
    public void onCompletion(final Player player) {
        this.state = 6;
    }
    
    @Override
    public void onSubtitleAdded(final Player player, final Subtitle subtitleTrack) {
        // Only the first subtitle stream the decoder reports is kept; each later one is closed at
        // once.
        if (this.subtitleTrack != null) {
            Log.w("MX.Subtitle.FF", "Does not support multiple subtitles as of yet.");
            subtitleTrack.close();
        }
        else {
            this.subtitleTrack = subtitleTrack;
            // Re-applying the stored flag hands it to the new track, syncs the decoder's clock and
            // starts or pauses the decoder through syncPlayback.
            this.setEnabled(this.enabled);
        }
    }
    
    /**
     * Each main-player state change re-runs syncPlayback so the decoder starts or pauses with it.
     */
    @Override
    public void onStart() {
        this.syncPlayback();
    }
    
    @Override
    public void onEnd() {
        this.syncPlayback();
    }
    
    @Override
    public void onStop() {
        this.syncPlayback();
    }
    
    @Override
    public void onSeekStart() {
        this.syncPlayback();
    }
    
    @Override
    public void onProgress(final int position, final int duration) {
        // Seeks the decoder (exactly) to follow the main player's reported position.
        this.player.setPlayerOptions(position, 2, 0);
    }
    
    // Runs the subtitle decoder only while the track is enabled and the main player is playing.
    public final void syncPlayback() {
        // Nothing happens while preparing or after an error; onPrepared calls this again at state
        // 3. Example: enabled, main player playing, state 3 gives start and state 4; a later call
        // with the main player stopped gives pause and state 5; repeated calls under the same
        // conditions do nothing.
        if (this.state >= 3 && this.subtitleTrack != null) {
            if (this.enabled && this.control.isPlaying()) {
                if (this.state != 4) {
                    this.player.start();
                    this.state = 4;
                }
            }
            else if (this.state != 5) {
                this.player.pause();
                this.state = 5;
            }
        }
    }
}
