package unnamed;

/**
 * A local subtitle read for an upload: its file name and its text.
 */
public class SubtitleFile {
    public final String name;
    public final String content;

    public SubtitleFile(String name, String content) {
        this.name = name;
        this.content = content;
    }
}
