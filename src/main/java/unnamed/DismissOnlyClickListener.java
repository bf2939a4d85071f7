/*
 * Keeps the dialog passed in at construction and dismisses it on every click, whichever view
 * received the click.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * {@code android.view.View.OnClickListener} invoking a
 * {@link android.app.Dialog#dismiss() dismiss()}.
 */
public final class DismissOnlyClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissOnlyClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
