package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * The "resume" button of the stop-transfer dialog: closes the dialog and tells the callback, when
 * there is one, that the user backed out.
 */
public class ResumeClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final MenuCallback callback;

    public ResumeClickListener(Dialog dialog) {
        this(dialog, null);
    }

    public ResumeClickListener(Dialog dialog, MenuCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (callback != null) {
            callback.onCancel();
        }
    }
}
