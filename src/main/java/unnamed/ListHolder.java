/*
 * A HistoryEntry that holds only a mutable raw list, empty at creation.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ListHolder implements HistoryEntry {
    public List items = new ArrayList();
}
