package unnamed;

import androidx.lifecycle.Observer;

/**
 * Watches one list or set of the add-files view model.
 */
public interface DataObserver<T> extends Observer<T> {
}
