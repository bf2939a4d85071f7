package unnamed;

/**
 * The header of one file type's group in the selected-files list: its title with the count and
 * the group's total size. Removing it removes every file of that type.
 */
public class HeaderItem extends ListItem {

    public HeaderItem(String title, long size, int fileType) {
        super(title, size, fileType);
    }
}
