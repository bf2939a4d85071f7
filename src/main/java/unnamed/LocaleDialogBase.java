package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog owner with a preference's dialog fields, for pickers shown outside the settings
 * screen. The caller builds the dialog from {@link #title}, {@link #negativeButtonText} and
 * {@link #onPrepareDialogBuilder}; the button clicked is kept until the dialog closes, then
 * {@link #onDialogClosed} gets the result.
 */
public abstract class LocaleDialogBase implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    public final Context context;
    public Dialog dialog;
    public AppAlertDialog.AlertDialogBuilder builder;
    public CharSequence title;
    public CharSequence negativeButtonText;
    /** The last button clicked; the caller resets it to the negative button before each show. */
    public int whichButtonClicked = DialogInterface.BUTTON_NEGATIVE;

    public LocaleDialogBase(Context context) {
        this.context = context;
    }

    public void onPrepareDialogBuilder(AppAlertDialog.AlertDialogBuilder builder) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        whichButtonClicked = which;
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.dialog = null;
        onDialogClosed(whichButtonClicked == DialogInterface.BUTTON_POSITIVE);
    }

    public void onDialogClosed(boolean positiveResult) {
    }
}
