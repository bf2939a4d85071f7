/*
 * Contract for a player: preparing, reporting play state, position, duration and frame time,
 * loading subtitles from a file descriptor, showing or hiding them, and registering listeners for
 * start, seek, progress, end and stop.
 */
package unnamed;

import android.net.Uri;

import com.torvonex.media.FFPlayer;
import com.torvonex.subtitle.SubStationAlphaMedia;

public interface PlayerControl {
    void prepare();

    void addListener(PlayerListener listener);

    void removeListener(PlayerListener listener);

    boolean isPlaying();

    int getPosition();

    int getDuration();

    int frameTime();

    Uri getUri();

    SubStationAlphaMedia loadSubtitle(int fd, FFPlayer ffPlayer);

    void setSubtitleVisible(boolean visible);


    interface PlayerListener {
        void onStart();
        void onSeekStart();
        void onProgress(int position, int duration);
        void onEnd();
        void onStop();
    }
}
