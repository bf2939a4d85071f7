package unnamed;

import android.net.Uri;

/** Defaults shared by subtitle tracks. */
public abstract class BaseSubtitle implements Subtitle {

    @Override
    public String path() {
        Uri uri = uri();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        return uri.toString();
    }

    @Override
    public boolean isSupported() {
        return isValid();
    }

    @Override
    public String toString() {
        return typeName() + ":" + name();
    }
}
