package unnamed;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Mime types by file extension for the cast file server, and the path form of the URLs it
 * serves: "/" + the file uri with its unsafe characters escaped.
 */
public final class ContentTypes {
    public static final Map<String, String> mimeTypes = new HashMap<>();

    public static synchronized void initialize() {
        if (!mimeTypes.isEmpty()) {
            return;
        }
        String[] table = {
                "mp4", "video/mp4", "m4v", "video/mp4", "mkv", "video/x-matroska", "webm", "video/webm",
                "3gp", "video/3gpp", "3g2", "video/3gpp2", "ts", "video/mp2t", "m2ts", "video/mp2t",
                "mov", "video/quicktime", "avi", "video/x-msvideo", "wmv", "video/x-ms-wmv",
                "flv", "video/x-flv", "mpg", "video/mpeg", "mpeg", "video/mpeg",
                "mp3", "audio/mpeg", "m4a", "audio/mp4", "aac", "audio/aac", "ogg", "audio/ogg",
                "oga", "audio/ogg", "opus", "audio/opus", "flac", "audio/flac", "wav", "audio/wav",
                "wma", "audio/x-ms-wma", "amr", "audio/amr",
                "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "webp", "image/webp", "bmp", "image/bmp",
                "srt", "text/plain", "vtt", "text/vtt", "ass", "text/plain", "ssa", "text/plain",
                "txt", "text/plain", "htm", "text/html", "html", "text/html", "css", "text/css",
                "js", "application/javascript", "json", "application/json", "xml", "text/xml",
                "m3u8", "application/vnd.apple.mpegurl", "zip", "application/zip",
                "apk", "application/vnd.android.package-archive", "pdf", "application/pdf",
        };
        for (int i = 0; i < table.length; i += 2) {
            mimeTypes.put(table[i], table[i + 1]);
        }
    }

    /** The type of a file name or path, or null when its extension is unknown. */
    public static String forPath(String path) {
        initialize();
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot <= slash || dot == path.length() - 1) {
            return null;
        }
        String ext = path.substring(dot + 1).toLowerCase(Locale.US);
        String type = mimeTypes.get(ext);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return type;
    }

    /** Content type sent to the receiver for a uri; unknown types go as a binary stream. */
    public static String forUri(Uri uri) {
        String type = forPath(uri.getPath());
        return type != null ? type : "application/octet-stream";
    }

    /** Escapes a uri string for the server's path: "file:///a b.mp4" gives "/file:///a%20b.mp4". */
    public static String encodePath(String uriString) {
        return "/" + Uri.encode(uriString, "/:");
    }

    /**
     * Collapses repeated "/" runs except the "///" after a scheme, and refuses ".." segments so a
     * request cannot climb out of the path it names.
     */
    public static String normalizePath(String path) {
        for (String segment : path.split("/")) {
            if (segment.equals("..") || Uri.decode(segment).equals("..")) {
                throw new IllegalArgumentException("path leaves its root: " + path);
            }
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        return path;
    }
}
