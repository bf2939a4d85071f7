package unnamed;

import java.util.Comparator;

/**
 * Orders the chooser's groups by title, ignoring case.
 */
public class ImageGroupComparator implements Comparator<FolderNode> {

    public final GroupFilesTask task;

    public ImageGroupComparator(GroupFilesTask task) {
        this.task = task;
    }

    @Override
    public int compare(FolderNode a, FolderNode b) {
        String x = a.title == null ? "" : a.title;
        String y = b.title == null ? "" : b.title;
        return x.compareToIgnoreCase(y);
    }
}
