package unnamed;

import android.net.Uri;

import com.torvonex.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * File-name helpers for media and their subtitle files: playlist and subtitle extensions, the
 * subtitle files that go with a video, and the names subtitles are listed under.
 */
public final class PathUtils {

    /** Lower-case extensions of playlist files, without the dot. */
    public static final String[] playlistExts = {"m3u", "m3u8", "pls", "xspf"};

    /**
     * Subtitle extensions in the order of MediaFileEntry.SUBTITLE_EXTENSIONS (the tags shown for
     * them); a slot may hold several extensions.
     */
    private static final String[][] SUBTITLE_TAG_EXTS = {
            {"srt"}, {"ssa", "ass"}, {"sub"}, {"smi", "sami"}, {"txt"}, {"idx"}, {"mpl"},
            {"vtt"}, {"psb"}, {"pjs"}, {"sup"}};

    private PathUtils() {
    }

    /** Index of ext among the subtitle extensions from start on, or -1. */
    public static int indexOf(String ext, int start) {
        String[] exts = SubtitleFormats.extensions;
        for (int i = Math.max(start, 0); i < exts.length; i++) {
            if (exts[i].equalsIgnoreCase(ext)) {
                return i;
            }
        }
        return -1;
    }

    /** Index of the subtitle extension of fileName, or -1 when it is not a subtitle file. */
    public static int indexOfExtension(String fileName) {
        String ext = Files.getExtension(fileName);
        return ext != null ? indexOf(ext, 0) : -1;
    }

    /** Index of the subtitle tag (MediaFileEntry.SUBTITLE_EXTENSIONS) for path, or -1. */
    public static int getSubtitleIndex(String path) {
        String ext = Files.getExtension(path);
        if (ext != null) {
            for (int i = 0; i < SUBTITLE_TAG_EXTS.length; i++) {
                for (String e : SUBTITLE_TAG_EXTS[i]) {
                    if (e.equalsIgnoreCase(ext)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Whether candidate is a subtitle file of media; with withLanguage a ".lang" part between
     * the name and the extension is allowed (see SubtitleFactory.matches).
     */
    public static boolean isAssociatedFile(String media, String candidate, boolean withLanguage) {
        return SubtitleFactory.matches(media, candidate, !withLanguage);
    }

    /** The subtitle files beside the video named mediaName, in dirs. */
    public static File[] findRelatedFiles(String mediaName, String[] dirs) {
        List<File> files = SubtitleFactory.findFiles(mediaName, dirs);
        return files.toArray(new File[0]);
    }

    /** The last path segment of uri, or null. */
    public static String getName(Uri uri) {
        return uri != null ? uri.getLastPathSegment() : null;
    }

    /** Reads the subtitles of file; name is what to list them under (null: the file name). */
    public static Subtitle[] parseSubtitles(File file, String name, Object player, String filename) throws IOException {
        return SubtitleFactory.load(file, name, player instanceof PlayerControl ? (PlayerControl) player : null, filename);
    }

    /**
     * A file named name in dir in another letter case when no file has that exact name, or null.
     */
    public static File resolveSubtitleFile(File dir, String name) {
        if (new File(dir, name).exists()) {
            return null;
        }
        String[] names = dir.list();
        if (names != null) {
            for (String n : names) {
                if (n.equalsIgnoreCase(name)) {
                    return new File(dir, n);
                }
            }
        }
        return null;
    }

    /**
     * The name sub is listed under: its name (or file name), with its format added when another
     * subtitle of all has the same name.
     */
    public static CharSequence getDisplayName(Subtitle sub, Subtitle[] all) {
        String name = nameOf(sub);
        if (all != null) {
            for (Subtitle other : all) {
                if (other != sub && other != null && name.equalsIgnoreCase(nameOf(other))) {
                    return name + " (" + sub.typeName() + ")";
                }
            }
        }
        return name;
    }

    private static String nameOf(Subtitle sub) {
        String name = sub.name();
        if (name == null || name.length() == 0) {
            Uri uri = sub.uri();
            name = uri != null && uri.getLastPathSegment() != null ? uri.getLastPathSegment() : String.valueOf(sub.path());
        }
        return name;
    }
}
