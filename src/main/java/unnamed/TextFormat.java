package unnamed;

import android.net.Uri;

/** Name helpers for subtitle and media uris. */
public final class TextFormat {

    /** The name of a stereo mode (0 stereo, 1 mono, 2 reverse stereo, 99 auto reverse). */
    public static String describeStereo(int mode) {
        switch (mode) {
            case 1:
                return "mono";
            case 2:
                return "reverse stereo";
            case 99:
                return "auto reverse stereo";
            default:
                return "stereo";
        }
    }

    /** The last path segment of the uri without its extension, or null. */
    public static String nameOf(Uri uri) {
        if (uri == null) {
            return null;
        }
        String name = uri.getLastPathSegment();
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Same location: file uris compare by path, others by their full text. */
    public static boolean sameUri(Uri a, Uri b) {
        if (a == null || b == null) {
            return a == b;
        }
        String sa = a.getScheme(), sb = b.getScheme();
        boolean fa = sa == null || "file".equals(sa), fb = sb == null || "file".equals(sb);
        if (fa && fb) {
            return a.getPath() != null && a.getPath().equals(b.getPath());
        }
        return a.equals(b);
    }
}
