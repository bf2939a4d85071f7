package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Something that shows dialogs on behalf of others and keeps them in its {@link DialogManager};
 * the app's base activity is one.
 */
public interface DialogPresenter {

    Context getContext();

    boolean isFinishing();

    DialogManager getDialogManager();

    <T extends Dialog> T showDialog(T dialog);

    <T extends Dialog> T showDialog(T dialog, DialogInterface.OnDismissListener onDismiss);

    <T extends Dialog> T showDialog(T dialog, DialogManager manager, DialogInterface.OnDismissListener onDismiss);

    void showAlert(CharSequence message, DialogManager manager, DialogInterface.OnDismissListener onDismiss);
}
