package unnamed;

import android.database.DataSetObservable;

/**
 * Tells observers when what the player screen shows of its media (title, picture) changed.
 */
public class ViewState extends DataSetObservable {
}
