package unnamed;

import android.net.Uri;

import java.io.File;
import java.util.Map;

/**
 * What the player screen knows of the media it shows, taken once it is prepared: where it is, its
 * names, tags, kind and frame time, and the size and hash the intent gave (for subtitle lookups).
 * observers hears when what the screen shows of it changes.
 */
public class MediaDescriptor {
    public final Uri uri;
    public final ViewState observers;
    public final String fileName;
    /** The local file, null when the media is not a file. */
    public final File file;
    public final String title;
    /** Tags of the media (title, artist ...). */
    public final Map<String, String> metadata;
    /** Kind of the media: 0 unknown, 1 video, 2 audio only (PlaybackEngine.mediaType). */
    public final int mediaType;
    /** Time of one video frame, 0 when unknown. */
    public final int frameTime;
    /** Size in bytes the intent gave, 0 when unknown. */
    public final long size;
    /** The OpenSubtitles hash the intent gave, null when none. */
    public final String hash;

    public MediaDescriptor(Uri uri, ViewState observers, String fileName, File file, String title,
            Map<String, String> metadata, int mediaType, int frameTime, long size, String hash) {
        this.uri = uri;
        this.observers = observers;
        this.fileName = fileName;
        this.file = file;
        this.title = title;
        this.metadata = metadata;
        this.mediaType = mediaType;
        this.frameTime = frameTime;
        this.size = size;
        this.hash = hash;
    }
}
