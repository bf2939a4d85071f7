package unnamed;

import android.net.Uri;

/**
 * Owner of a media properties dialog: tells which uri it is playing, if any.
 */
public interface PlaybackListener {
    /** The uri being played, or null when nothing plays. */
    default Uri getUri() {
        return null;
    }
}
