package unnamed;

import com.torvonex.io.Files;

import java.io.File;

/**
 * Files that go with a media file: its cover picture, an image beside it with the same base name.
 */
public final class MediaFiles {
    /** Extensions a cover picture may have, lower case, in the order they are looked for. */
    public static final String[] coverExts = {"jpg", "jpeg", "png", "webp", "gif", "bmp"};

    private MediaFiles() {
    }

    /**
     * The cover picture of media: a file in the same folder named like it with an image
     * extension (any letter case); null when there is none.
     */
    public static File linkedFile(File media) {
        File dir = media.getParentFile();
        if (dir == null)
            return null;
        String base = Files.removeExtension(media.getName());
        String[] names = dir.list();
        if (names == null)
            return null;
        for (String ext : coverExts) {
            for (String name : names) {
                int dot = name.lastIndexOf('.');
                if (dot == base.length() && name.regionMatches(0, base, 0, dot)
                        && name.substring(dot + 1).equalsIgnoreCase(ext)) {
                    File file = new File(dir, name);
                    if (file.isFile())
                        return file;
                }
            }
        }
        return null;
    }
}
