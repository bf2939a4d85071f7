package unnamed;

import java.util.Comparator;

/**
 * Orders the save-path chooser's folders by name, ignoring case.
 */
public class FolderComparator implements Comparator<FolderItem2> {

    public final FolderChooserFragment2 fragment;

    public FolderComparator(FolderChooserFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(FolderItem2 a, FolderItem2 b) {
        String x = a.title == null ? "" : a.title;
        String y = b.title == null ? "" : b.title;
        return x.compareToIgnoreCase(y);
    }
}
