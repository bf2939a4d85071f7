package unnamed;

import java.util.Comparator;

/**
 * Orders the save-path chooser's folders by name, ignoring case.
 */
public class FolderComparator implements Comparator<FolderNode> {

    public final ReceiverFolderPathFragment fragment;

    public FolderComparator(ReceiverFolderPathFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(FolderNode a, FolderNode b) {
        String x = a.title == null ? "" : a.title;
        String y = b.title == null ? "" : b.title;
        return x.compareToIgnoreCase(y);
    }
}
