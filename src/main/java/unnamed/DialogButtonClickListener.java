package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * The click on a text button of a dialog with its own layout: tells the listener which button it
 * was, then closes the dialog.
 */
public final class DialogButtonClickListener implements View.OnClickListener {

    public final DialogInterface.OnClickListener listener;
    public final AppAlertDialog dialog;
    public final TextView button;

    public DialogButtonClickListener(DialogInterface.OnClickListener listener, AppAlertDialog dialog, TextView button) {
        this.listener = listener;
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            int which = button.getId() == ViewIds.tv_negative ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE;
            listener.onClick(dialog, which);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
