/*
 * When a dialog closes, removes it from the activity's DialogManager list and notifies the
 * manager. Then it reapplies the activity's current state.
 */
package unnamed;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnDismissListener {
    public final DialogHost owner;

    public DismissListener(DialogHost owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogManager manager = owner.activity.dialogManager;
        manager.dialogs.remove(dialog);
        manager.onDialogDismissed(dialog);
        owner.activity.applyState(DialogActivity.currentState(owner.activity));
    }
}
