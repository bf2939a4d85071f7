/*
 * Enables the dialog's positive button only while the watched text holds non-whitespace content,
 * re-checking on every text change.
 */
package unnamed;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

public final class ButtonEnablingTextWatcher implements TextWatcher {
    public final AppAlertDialog dialog;

    public ButtonEnablingTextWatcher(AppAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        AppAlertDialog alertDialog2 = dialog;
        // Trimming makes input such as three spaces count as empty, which keeps the button
        // disabled.
        String text = s.toString().trim();
        Button button = alertDialog2.getButton(Dialog.BUTTON_POSITIVE);
        button.setEnabled(!TextUtils.isEmpty(text));
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
