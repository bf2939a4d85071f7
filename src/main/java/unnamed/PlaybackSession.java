package unnamed;

import android.content.Context;

/**
 * One playback on the player screen. prepare() starts loading the saved sessions (resume
 * positions) before the screen opens, so the screen does not wait on the disk for them.
 */
public class PlaybackSession {
    public static void prepare(Context context) {
        SessionHandle.preload(context);
    }
}
