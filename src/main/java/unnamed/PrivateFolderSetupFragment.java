package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.torvonex.privatefolder.helper.PrivateUser;

/**
 * First use of the private folder: a four-digit PIN entered twice, then the recovery e-mail. The
 * user is stored encrypted under the pref "pfe" and the presenter is told the folder is open.
 */
public class PrivateFolderSetupFragment extends NumberInputFragment {
    public ViewSwitcher viewSwitcher;
    public TextView pinTitleView;
    public Button continuePinButton;
    public EditText emailEditText;
    public Button continueEmailButton;
    /** The PIN of the first entry; null while it is being entered. */
    public String firstPin;

    @Override
    public int getMode() {
        return StringResources.private_folder_title_set_up;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_private_folder_set_up;
    }

    @Override
    public void onViewInflated(View rootView) {
        viewSwitcher = rootView.findViewById(ViewIds.vs_create_pin);
        pinTitleView = rootView.findViewById(ViewIds.tv_sub_title);
        continuePinButton = rootView.findViewById(ViewIds.btn_continue_pin);
        emailEditText = rootView.findViewById(ViewIds.et_email);
        continueEmailButton = rootView.findViewById(ViewIds.btn_continue_email);
        bindDigitFields(rootView.findViewById(ViewIds.et_number_1), rootView.findViewById(ViewIds.et_number_2),
                rootView.findViewById(ViewIds.et_number_3), rootView.findViewById(ViewIds.et_number_4));
    }

    @Override
    public void onViewReady() {
        watchField(digit1, digit2);
        watchField(digit2, digit3);
        watchField(digit3, digit4);
        watchField(digit4, null);
        watchField(emailEditText, null);
        continuePinButton.setEnabled(false);
        continuePinButton.setOnClickListener(this);
        continueEmailButton.setEnabled(false);
        continueEmailButton.setOnClickListener(this);
        pinTitleView.setText(StringResources.create_pin);
    }

    @Override
    public void onDigitTextChanged(Editable s, EditText current, EditText next) {
        super.onDigitTextChanged(s, current, next);
        if (current == emailEditText) {
            continueEmailButton.setEnabled(isInputValid(emailEditText));
            return;
        }
        if (next != null && allFilled(current)) {
            next.requestFocus();
            moveCursorToEnd(next);
        }
        continuePinButton.setEnabled(allFilled(digit1, digit2, digit3, digit4));
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isDebounced()) {
            return;
        }
        if (v.getId() == ViewIds.btn_continue_pin) {
            String pin = getDigits(digit1, digit2, digit3, digit4);
            if (pin.length() != 4) {
                return;
            }
            if (firstPin == null) {
                // First entry: ask for the same PIN again.
                firstPin = pin;
                pinTitleView.setText(StringResources.re_enter_pin);
                clearDigits();
            } else if (firstPin.equals(pin)) {
                if (presenter != null) {
                    presenter.updateTitle(StringResources.private_folder_email_title);
                }
                animateSwitch(viewSwitcher, false);
                viewSwitcher.showNext();
                emailEditText.requestFocus();
            } else {
                // The two entries differ: start over from the first.
                AppUtils.showToastById(StringResources.private_folder_pin_not_match);
                firstPin = null;
                pinTitleView.setText(StringResources.create_pin);
                clearDigits();
            }
        } else if (v.getId() == ViewIds.btn_continue_email) {
            String email = emailEditText.getText().toString().replace(" ", "");
            if (!isValidEmail(email)) {
                AppUtils.showToastById(StringResources.private_folder_invalid_email_tip);
                return;
            }
            PrivateUser user = new PrivateUser(email, firstPin);
            AppUtils.getPrefs().edit().putString("pfe", AppUtils.encrypt(user.toJson())).apply();
            AppUtils.hideKeyboard(getActivity());
            if (presenter != null) {
                presenter.onPinVerified();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // From the e-mail page back goes to a fresh PIN entry.
        if (viewSwitcher.getDisplayedChild() > 0) {
            animateSwitch(viewSwitcher, true);
            viewSwitcher.showPrevious();
            firstPin = null;
            pinTitleView.setText(StringResources.create_pin);
            clearDigits();
            initPresenter();
            return true;
        }
        return false;
    }

    public final void clearDigits() {
        for (EditText field : new EditText[] {digit4, digit3, digit2, digit1}) {
            field.setText("");
        }
        digit1.requestFocus();
        continuePinButton.setEnabled(false);
    }
}
