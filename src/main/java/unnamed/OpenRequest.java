package unnamed;

import android.net.Uri;

import java.io.File;

/**
 * The playing media as the online subtitle service sees it: where it is and the title to look
 * subtitles up by. Two requests for the same media are equal.
 */
public class OpenRequest {
    public final Uri uri;
    public final String title;

    public OpenRequest(Uri uri, String title) {
        this.uri = uri;
        this.title = title;
    }

    /**
     * The local file of the media, or null when it is not a local file.
     */
    public File getFile() {
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) {
            String path = uri.getPath();
            return path != null ? new File(path) : null;
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OpenRequest && uri.equals(((OpenRequest) o).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }
}
