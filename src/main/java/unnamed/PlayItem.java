package unnamed;

import android.net.Uri;

import java.io.File;

/**
 * One entry of a play queue handed to the player: where it is, its names, and what the list knows
 * of it.
 */
public class PlayItem {
    public final Uri uri;
    public final Uri subtitleUri;
    public final String title;
    public final File file;
    public final String displayTitle;
    public final String mimeType;
    public final long duration;
    public final float frameRate;

    public PlayItem(Uri uri, Uri subtitleUri, String title, File file, String displayTitle, String mimeType,
            long duration, float frameRate) {
        this.uri = uri;
        this.subtitleUri = subtitleUri;
        this.title = title;
        this.file = file;
        this.displayTitle = displayTitle;
        this.mimeType = mimeType;
        this.duration = duration;
        this.frameRate = frameRate;
    }
}
