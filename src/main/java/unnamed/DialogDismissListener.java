package unnamed;

import android.content.DialogInterface;

/**
 * Takes a dismissed dialog off its manager's list, when the dialog was shown with one.
 */
public class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final DialogManager manager;

    public DialogDismissListener(DialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (manager != null) {
            manager.onDismiss(dialog);
        }
    }
}
