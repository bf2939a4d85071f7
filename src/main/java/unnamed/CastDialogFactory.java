package unnamed;

import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

/**
 * Dialogs of the app's route buttons: the device chooser, and the controller dialog of the
 * connected device. Loads the Cast framework first so its routes are discovered.
 */
public class CastDialogFactory extends MediaRouteDialogFactory {
    @Override
    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        CastUtils.initialize();
        return super.onCreateChooserDialogFragment();
    }
}
