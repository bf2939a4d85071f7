package unnamed;

import android.net.Uri;

/**
 * The entries of the place a media was opened from (a folder, a share): the engine looks among
 * them for the subtitles of a media that is not a local file.
 */
public class MediaListing {
    /** The listed entries, null when not read yet. */
    public Uri[] uris;
    /** True once the whole place was read, not just part of it. */
    public boolean complete;

    public MediaListing(Uri[] uris, boolean complete) {
        this.uris = uris;
        this.complete = complete;
    }
}
