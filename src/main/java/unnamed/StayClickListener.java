package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * The "stay" button of the leave-transfer-page dialog: just closes the dialog.
 */
public class StayClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public StayClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
