/*
 * Hands a ListView to AutoScrollHelper and keeps it as a typed field.
 */
package unnamed;

import android.widget.ListView;

public class ListViewWrapper extends AutoScrollHelper {
  public final ListView listView;

  public ListViewWrapper(ListView target) {
    super(target);
    listView = target;
  }
}
