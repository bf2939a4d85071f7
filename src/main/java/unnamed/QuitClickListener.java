package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * The "quit" button of the leave-transfer-page dialog: closes the dialog and tells the listener
 * to leave the page.
 */
public class QuitClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final TransferDialogListener listener;

    public QuitClickListener(Dialog dialog, TransferDialogListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        listener.onQuitPage();
    }
}
