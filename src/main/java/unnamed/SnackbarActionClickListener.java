/*
 * Wraps a snackbar action so the given listener runs and the snackbar is then dismissed.
 */
package unnamed;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarActionClickListener  implements View.OnClickListener {

    public final Snackbar snackbar;
    public final View.OnClickListener listener;


    public SnackbarActionClickListener(Snackbar snackbar, View.OnClickListener listener) {
        this.snackbar = snackbar;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The listener runs before dismissal; if it throws, the snackbar stays shown.
        listener.onClick(view);
        snackbar.dismiss();
    }

}
