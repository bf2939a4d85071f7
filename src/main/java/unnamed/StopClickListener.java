package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * The "stop" button of the stop-transfer dialog: closes the dialog, then confirms to the menu
 * callback or stops the transfer through the dialog listener.
 */
public class StopClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final MenuCallback callback;
    public final TransferDialogListener listener;

    public StopClickListener(Dialog dialog, MenuCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
        this.listener = null;
    }

    public StopClickListener(Dialog dialog, TransferDialogListener listener) {
        this.dialog = dialog;
        this.callback = null;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (callback != null) {
            callback.onConfirm();
        }
        if (listener != null) {
            listener.onStopTransfer();
        }
    }
}
