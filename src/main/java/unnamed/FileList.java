/*
 * Holds a raw list of items as a history entry.
 */
package unnamed;

import java.util.ArrayList;

public class FileList implements HistoryEntry {

    public ArrayList items = new ArrayList();
}
