/*
 * Carries a public index; the constructor ignores its ViewGroup.
 */
package unnamed;

import android.view.ViewGroup;

public class GroupHolder {
    public int index;
    public GroupHolder(ViewGroup parent) {
    }
}
