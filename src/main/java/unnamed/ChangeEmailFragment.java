/*
 * Replaces the stored user's email address in two steps inside a ViewSwitcher. The continue button
 * stays disabled until the watched field passes isInputValid. On click, the input with spaces
 * removed is checked with isValidEmail and written into the encrypted user record under the "pfe"
 * preference, and then the switcher slides to the done view. The done button and the back press
 * hand control to the presenter, and onViewInflated must run before onViewReady and onStart, which
 * use the views it binds.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.torvonex.privatefolder.helper.PrivateUser;

public class ChangeEmailFragment extends BaseEmailFragment implements View.OnClickListener {

    public EditText emailInput;
    public Button continueButton;
    public View doneButton;
    public ViewSwitcher viewSwitcher;
    public TextView titleView;

    @Override
    public void onViewInflated(View view) {
        emailInput = (EditText) view.findViewById(ViewIds.et_email);
        continueButton = (Button) view.findViewById(ViewIds.btn_continue_email);
        doneButton = view.findViewById(ViewIds.btn_done);
        viewSwitcher = (ViewSwitcher) view.findViewById(ViewIds.view_switcher);
        titleView = (TextView) view.findViewById(ViewIds.tv_change_email_title);
    }

    /**
     * Returns true after hiding the keyboard when a presenter takes the back press; false leaves
     * the back press to the caller.
     */
    @Override
    public boolean onBackPressed() {
        if (presenter != null) {
            AppUtils.hideKeyboard(getActivity());
            presenter.onBackRequested();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Drops clicks that arrive too soon after a previous one.
        if (ClickGuard.isDebounced()) {
            return;
        }
        if (v.getId() == ViewIds.btn_continue_email) {
            String email = emailInput.getText().toString().replace(" ", "");
            if (isValidEmail(email)) {
                PrivateUser user = AppUtils.decodeUser(AppUtils.getPrefs().getString("pfe", ""));
                // With no stored user the click does nothing: no save, no view switch and no
                // toast.
                if (user != null) {
                    user.setMail(email);
                    // apply() writes the preference asynchronously.
                    AppUtils.getPrefs().edit().putString("pfe", AppUtils.encrypt(user.toJson())).apply();
                    viewSwitcher.setInAnimation(getActivity(), R.anim.slide_in_right);
                    viewSwitcher.setOutAnimation(getActivity(), R.anim.slide_out_left);
                    viewSwitcher.showNext();
                    AppUtils.hideKeyboard(getActivity());
                }
            } else {
                AppUtils.showToastById(StringResources.private_folder_invalid_email_tip);
            }
        } else if (v.getId() == ViewIds.btn_done) {
            if (presenter != null) {
                presenter.onDone();
            }
        }
    }

    /**
     * The keyboard is forced open only while an activity is attached; the focus request always
     * happens.
     */
    @Override
    public void onStart() {
        super.onStart();
        emailInput.requestFocus();
        Context context = getActivity();
        if (context != null) {
            InputMethodManager imm =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    @Override
    public int getMode() {
        return StringResources.change_email_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_private_folder_change_email;
    }

    /**
     * The title shows the current address, or an empty one when no user is stored.
     */
    @Override
    public void onViewReady() {
        doneButton.setOnClickListener(this);
        continueButton.setEnabled(false);
        continueButton.setOnClickListener(this);
        watchField(emailInput, null);
        emailInput.requestFocus();
        PrivateUser user = AppUtils.decodeUser(AppUtils.getPrefs().getString("pfe", ""));
        titleView.setText(getResources().getString(StringResources.change_email_content, user != null ? user.getMail() : ""));
    }

    /**
     * Recomputes whether continue is enabled after the base class has handled the change.
     */
    @Override
    public void onDigitTextChanged(Editable s, EditText newField, EditText oldField) {
        super.onDigitTextChanged(s, newField, oldField);
        continueButton.setEnabled(isInputValid(newField));
    }
}
