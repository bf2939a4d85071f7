package unnamed;

import android.content.DialogInterface;

/**
 * OK of the private folder's properties summary: closes the dialog and the selection mode.
 */
public class PropertiesDialogListener implements DialogInterface.OnClickListener {
    public final PrivateFolderFragment fragment;

    public PropertiesDialogListener(PrivateFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.finishActionMode();
    }
}
