/*
 * Mutable holder of one file's title, path, status, size, type and thumbnail.
 */
package unnamed;

public class FileEntry {
    public String title;
    public String path;
    public int status;
    public long lastModified;
    public long size;
    public int type;
    public String thumbnail;
}
