package unnamed;

import android.os.Bundle;
import android.view.View;

/**
 * A page with a loading indicator (the view with id pb in its layout, if any) that
 * ShowProgressRunnable and HideProgressRunnable show and hide.
 */
public abstract class ProgressHolder extends BaseFragment {

    public View progressBar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(ViewIds.pb);
    }
}
