package unnamed;

/**
 * A row of the selected-files list: a name, a size in bytes and the transfer file type (1 app,
 * 2 video, 3 audio, 4 image).
 */
public class ListItem {
    public String name;
    public long size;
    public int fileType;

    public ListItem(String name, long size, int fileType) {
        this.name = name;
        this.size = size;
        this.fileType = fileType;
    }
}
