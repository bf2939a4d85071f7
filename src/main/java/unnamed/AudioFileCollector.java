package unnamed;

import java.io.File;
import java.util.List;

/**
 * Walks a folder's files (Files.forEachChildFile) and adds to a list the audio files that belong
 * to the given video by name (the rule of {@link AudioFileFilter}).
 */
public class AudioFileCollector implements FileNameConsumer {
    public final AudioFileFilter filter;
    public final List<File> files;

    public AudioFileCollector(String videoName, List<File> files) {
        this.filter = new AudioFileFilter(videoName);
        this.files = files;
    }

    @Override
    public void accept(String dir, String filename) {
        if (filter.matches(filename)) {
            files.add(new File(dir, filename));
        }
    }
}
