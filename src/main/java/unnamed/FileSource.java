package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A subtitle read from a local file.
 */
public class FileSource implements SubtitleSource {
    public final Uri uri;
    public final File file;

    public FileSource(Uri uri) {
        this.uri = uri;
        this.file = new File(uri.getPath());
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public InputStream openStream() throws IOException {
        return new FileInputStream(file);
    }
}
