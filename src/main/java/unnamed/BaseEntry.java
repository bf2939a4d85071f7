package unnamed;

/**
 * A selected file shown with a thumbnail: where its thumbnail comes from and the file's path.
 */
public class BaseEntry extends ListItem {
    public String imageUrlPath;
    public String filePath;

    public BaseEntry(String imageUrlPath, String filePath, String name, long size, int fileType) {
        super(name, size, fileType);
        this.imageUrlPath = imageUrlPath;
        this.filePath = filePath;
    }
}
