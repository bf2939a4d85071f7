package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.torvonex.io.Files;
import com.torvonex.media.MediaExtensions;

import java.io.File;
import java.util.Locale;

/**
 * Display forms of media names and the file operations the media list runs on them.
 */
public final class UriUtils {

    /** nameFlags bit: replace underscores and dots between words with spaces. */
    public static final int NAME_SPACES = 1;
    /** nameFlags bit: drop the file extension. */
    public static final int NAME_NO_EXTENSION = 2;

    /** Names shown as they are, never reformatted as titles (DVD folders). */
    public static final String[] fixedNames = { "VIDEO_TS", "AUDIO_TS" };

    private UriUtils() {
    }

    /** Whether fileName (of the file at path) has a media extension the app plays. */
    public static boolean isMediaFile(String path, String fileName) {
        MediaExtensions exts = MediaExtensions.acquire();
        try {
            return exts.isSupportedMedia(fileName != null ? fileName : path);
        } finally {
            exts.close();
        }
    }

    /** The last path segment of uri, or null when it has none. */
    public static String getName(Uri uri) {
        String name = uri.getLastPathSegment();
        return name == null || name.length() == 0 ? null : name;
    }

    /**
     * One form for the same media: a scheme-less uri becomes a file uri, a file uri's path loses
     * "." and ".." segments and doubled slashes, and the scheme is lower case.
     */
    public static Uri normalize(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            if (path == null) {
                return uri;
            }
            return Uri.fromFile(new File(new File(path).toURI().normalize().getPath()));
        }
        String lower = scheme.toLowerCase(Locale.US);
        return lower.equals(scheme) ? uri : uri.buildUpon().scheme(lower).build();
    }

    /** The file name uri names (its last path segment), or null. */
    public static String getFileName(Uri uri) {
        return uri != null ? getName(uri) : null;
    }

    /** Whether uri is a MediaStore item (content://media/...). */
    public static boolean isMediaUri(Uri uri) {
        return "content".equals(uri.getScheme()) && MediaStore.AUTHORITY.equals(uri.getAuthority());
    }

    /**
     * Deletes the media file from storage and, once it is gone, its rows in the media database
     * (its VideoFile row and its remembered play state). flags is unused (0). Returns whether the
     * file was deleted.
     */
    public static boolean deleteMedia(DatabaseSession session, int flags, File file, MediaExtensions exts) {
        if (!Files.deleteWithMediaStore(AppContext.resolver, file)) {
            return false;
        }
        String parent = file.getParent();
        if (parent != null) {
            session.database.delete("VideoFile", "Directory IN (SELECT Id FROM VideoDirectory WHERE Path=?) AND FileName=?",
                    new String[] { parent, file.getName() });
        }
        session.database.delete("States", "Uri=?", new String[] { Uri.fromFile(file).toString() });
        MediaScannerConnection.scanFile(AppContext.app, new String[] { file.getPath() }, null, null);
        return true;
    }

    /** name as a title (see StringFormatter.formatTitle), built in builder. */
    public static String formatName(String name, StringBuilder builder) {
        builder.setLength(0);
        builder.append(StringFormatter.formatTitle(name));
        return builder.toString();
    }

    /** name as the list shows it under the given name flags. */
    public static String toDisplayName(String name, int nameFlags) {
        if (name == null) {
            return null;
        }
        if ((nameFlags & NAME_NO_EXTENSION) != 0) {
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                name = name.substring(0, dot);
            }
        }
        if ((nameFlags & NAME_SPACES) != 0) {
            name = name.replace('_', ' ');
        }
        return name;
    }

    /** Same as toDisplayName. */
    public static String formatDisplay(String name, int nameFlags) {
        return toDisplayName(name, nameFlags);
    }

    /** A frame rate with at most the given number of decimals, without trailing zeros ("29.97" -> "30.0" -> "30"). */
    public static String formatFrameRate(float frameRate, int decimals) {
        String text = String.format(Locale.US, "%." + decimals + "f", frameRate);
        if (text.indexOf('.') >= 0) {
            while (text.endsWith("0")) {
                text = text.substring(0, text.length() - 1);
            }
            if (text.endsWith(".")) {
                text = text.substring(0, text.length() - 1);
            }
        }
        return text;
    }

    /**
     * Renames a media file to newFile, and its subtitle and cover files to the new base name
     * (keeping their own extensions). Returns whether the media file was renamed.
     */
    public static boolean renameFiles(Context context, File oldFile, File newFile, File[] relatedFiles, File coverFile) {
        if (newFile.exists() || !oldFile.renameTo(newFile)) {
            return false;
        }
        String oldBase = baseName(oldFile.getName());
        String newBase = baseName(newFile.getName());
        if (relatedFiles != null) {
            for (File related : relatedFiles) {
                renameRelated(related, oldBase, newBase);
            }
        }
        if (coverFile != null) {
            renameRelated(coverFile, oldBase, newBase);
        }
        MediaScannerConnection.scanFile(context, new String[] { oldFile.getPath(), newFile.getPath() }, null, null);
        return true;
    }

    private static void renameRelated(File file, String oldBase, String newBase) {
        if (file == null) {
            return;
        }
        String name = file.getName();
        if (name.startsWith(oldBase)) {
            file.renameTo(new File(file.getParentFile(), newBase + name.substring(oldBase.length())));
        }
    }

    private static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
