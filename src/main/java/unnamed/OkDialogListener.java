package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * A dialog's OK button: tells the callback, then closes the dialog.
 */
public class OkDialogListener implements View.OnClickListener {

    public final DialogCallback callback;
    public final Dialog dialog;

    public OkDialogListener(DialogCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        callback.onConfirm();
        dialog.dismiss();
    }
}
