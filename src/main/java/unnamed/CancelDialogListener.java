package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * A dialog's cancel button: closes the dialog and tells the callback.
 */
public class CancelDialogListener implements View.OnClickListener {

    public final DialogCallback callback;
    public final Dialog dialog;

    public CancelDialogListener(DialogCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        callback.onCancel();
    }
}
