package unnamed;

import androidx.lifecycle.ViewModel;

/**
 * Base of the app's view models; onCleared is open to callers.
 */
public class BaseViewModel extends ViewModel {
    @Override
    public void onCleared() {
        super.onCleared();
    }
}
