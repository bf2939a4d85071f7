package unnamed;

import android.content.DialogInterface;

/**
 * "Cancel" in the delete-files dialog of the history page: just closes it.
 */
public class DeleteCancelListener implements DialogInterface.OnClickListener {
    public final HistoryFragment fragment;

    public DeleteCancelListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
