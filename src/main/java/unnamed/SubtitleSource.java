package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Where a loaded subtitle came from, and how to read it again (for an upload or a rating).
 */
public interface SubtitleSource {
    Uri getUri();

    InputStream openStream() throws IOException;
}
