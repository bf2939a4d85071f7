/*
 * Click listener that dismisses the dialog it was given whenever the view is tapped.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener4 implements View.OnClickListener {

    public final Dialog dialog;
    public DismissClickListener4(Dialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
