package unnamed;

import android.view.View;

public final class DialogButtonClickListener implements View.OnClickListener {

    public final DialogClickCallback listener;
    public final AlertDialog2 dialog;

    public DialogButtonClickListener(DialogClickCallback listener, AlertDialog2 dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onButtonClick();
        }
        dialog.dismiss();
    }
}
