package unnamed;

import android.content.DialogInterface;

/**
 * "Delete" in the delete-files dialog of the history page: removes the transfer at the position
 * together with its received files.
 */
public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final HistoryFragment fragment;
    public final int position;

    public DeleteConfirmListener(HistoryFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        HistoryFragment.deleteHistoryItems(fragment, position, 1);
    }
}
