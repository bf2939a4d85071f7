package unnamed;

import com.torvonex.io.Files;
import com.torvonex.media.MediaExtensions;

/**
 * Matches the audio files that belong to a video beside it: a file with an audio extension whose
 * name is the video's name without its extension, optionally followed by more dotted parts
 * ("movie.mkv" takes "movie.mp3" and "movie.eng.aac"). The video itself never matches.
 */
public class AudioFileFilter implements FilenamePredicate {
    /** The video's file name. */
    public final String videoName;
    /** The video's name without its extension. */
    public final String baseName;

    public AudioFileFilter(String videoName) {
        this.videoName = videoName;
        this.baseName = Files.removeExtension(videoName);
    }

    @Override
    public boolean test(String dir, String filename) {
        return matches(filename);
    }

    public boolean matches(String filename) {
        int len = baseName.length();
        if (filename.length() <= len + 1 || filename.equalsIgnoreCase(videoName)) {
            return false;
        }
        if (!filename.regionMatches(true, 0, baseName, 0, len) || filename.charAt(len) != '.') {
            return false;
        }
        String ext = Files.getExtension(filename);
        return ext != null && MediaExtensions.audioExts.contains(ext);
    }
}
