/*
 * Base fragment for code-entry screens that read a four-digit code through four single-character
 * fields, with helpers for checking input and e-mail addresses. onCreateView inflates the subclass
 * layout, applies an optional height, then runs onViewInflated and onViewReady in that order.
 * onAttach takes the presenter from a parent fragment that is a PinPresenter, and
 * onActivityCreated later passes getMode() to it. bindDigitFields must run before key events
 * arrive, because onKey reads the four digit fields directly to clear a digit or step back to the
 * previous field.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

/**
 * Acts as the click, key and back-press listener for its own screens; handleBackPressed from
 * InputStateListener forwards to the overridable onBackPressed.
 */
public abstract class BaseEmailFragment extends Fragment implements View.OnClickListener, InputStateListener, View.OnKeyListener {
    /**
     * Stays null when the fragment is not nested in a PinPresenter; initPresenter checks for that
     * case.
     */
    public PinPresenter presenter;
    /**
     * Assigned only by bindDigitFields; onKey dereferences whichever of these matches the key's
     * view, so it must be bound first.
     */
    public EditText digit1, digit2, digit3, digit4;

    /** The title's string id; -1 for a screen without one. */
    public int getMode() {
        return -1;
    }

    /**
     * Resource id that onCreateView inflates without attaching it to the container.
     */
    public abstract int getLayoutId();

    /** A height for the root view's layout params; 0 keeps the inflated one. */
    public int getLayoutHeight() {
        return 0;
    }

    /**
     * Hooks called from onCreateView, inflated-view first, before the view is returned to the
     * host.
     */
    public void onViewInflated(View view) {}
    public void onViewReady() {}

    @Override
    public void onClick(View v) {}

    /**
     * Keeps numeric fields to one character through onDigitTextChanged, and pins the cursor after
     * the text on every touch so a tap cannot place it before the digit.
     */
    public void watchField(EditText current, EditText next) {
        current.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                onDigitTextChanged(editable, current, next);
            }
        });
        current.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The field still handles the touch itself (focus, keyboard) before the cursor is
                // moved; returning true marks the event consumed.
                current.onTouchEvent(event);
                moveCursorToEnd(current);
                return true;
            }
        });
    }

    /**
     * False for a null or empty array, for any null field and for any empty text; unlike
     * isInputValid, a field holding only spaces counts as filled.
     */
    public boolean allFilled(EditText... fields) {
        if (fields == null || fields.length <= 0) return false;

        for (EditText field : fields) {
            if (field == null) return false;
            if (TextUtils.isEmpty(field.getText().toString())) return false;
        }

        return true;
    }

    /** Back on this screen: false leaves it to the host. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean handleBackPressed() {
        return onBackPressed();
    }

    /** A field holds some input (spaces ignored). */
    public boolean isInputValid(EditText field) {
        // A field of only spaces, e.g. "  ", becomes "" after the replace and is rejected.
        return field != null && !TextUtils.isEmpty(field.getText().toString().replace(" ", ""));
    }

    /**
     * Needs the whole string to match Android's Patterns.EMAIL_ADDRESS; null or empty gives false
     * without running the matcher.
     */
    public boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) return false;
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The private folder's host presents its screens (change e-mail).
        if (getParentFragment() instanceof PinPresenter) {
            presenter = (PinPresenter) getParentFragment();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onAttach, so the presenter, if any, is already set when the mode is sent.
        initPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Height is changed only for a nonzero override and when inflation produced layout params;
        // with a null container there are none and the inflated height stays.
        if (getLayoutHeight() != 0 && view.getLayoutParams() != null) {
            view.getLayoutParams().height = getLayoutHeight();
        }

        onViewInflated(view);
        onViewReady();

        return view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled; the matching key-up returns false so the field's own handling
        // is untouched.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        // Backspace clears the current digit or steps back to the previous one
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            boolean consume = false;
            int id = v.getId();
            // The first field has no previous field, so backspace just clears it and consumes the
            // key.
            if (id == ViewIds.et_number_1) {
                digit1.setText("");
                consume = true;
            } else if (id == ViewIds.et_number_2) {
                consume = handleBackspace(digit2, digit1);
            } else if (id == ViewIds.et_number_3) {
                consume = handleBackspace(digit3, digit2);
            } else if (id == ViewIds.et_number_4) {
                consume = handleBackspace(digit4, digit3);
            }
            // True for the four digit fields, so the default deletion does not also run; other
            // views fall through with false.
            return consume;
        }
        return false;
    }

    public void initPresenter() {
        if (presenter != null) {
            presenter.setMode(getMode());
        }
    }

    public void onDigitTextChanged(Editable editable, EditText current, EditText next) {
        // The check is exact equality, so it applies only to fields whose input type is plain
        // TYPE_CLASS_NUMBER with no variation flags.
        if (current.getInputType() == InputType.TYPE_CLASS_NUMBER) {
            // Typing "2" into a field holding "1" gives "12"; deleting the first character leaves
            // "2", so the newest digit replaces the old one. The delete re-enters this watcher
            // with length 1 and stops there.
            if (editable.length() > 1)
                editable.delete(0, 1);

            moveCursorToEnd(current);
        }
    }

    /**
     * A field with text is cleared in place; an empty field moves focus to prev and also clears
     * prev, e.g. field 3 empty and field 2 holding "7" leaves focus on field 2 with "". Always
     * returns true except for a null current field.
     */
    public final boolean handleBackspace(EditText current, EditText prev) {
        if (current == null) return false;

        String text = current.getText().toString();
        if (TextUtils.isEmpty(text)) {
            if (prev == null) {
                moveCursorToEnd(current);
            } else {
                prev.requestFocus();
                moveCursorToEnd(prev);
            }

            if (prev != null && !TextUtils.isEmpty(prev.getText().toString())) {
                prev.setText("");
            }
        } else {
            current.setText("");
        }

        return true;
    }

    /**
     * Joins the fields in argument order, skipping null fields and removing spaces: "1", "2", " ",
     * "4" gives "124"; a null array gives "".
     */
    public String getDigits(EditText... numberViews) {
        if (numberViews == null) return "";

        StringBuilder digits = new StringBuilder();

        for (EditText numberView : numberViews) {
            if (numberView != null) {
                String number = numberView.getText().toString();
                number = number.replace(" ", "");
                digits.append(number);
            }
        }

        return digits.toString();
    }

    /**
     * Picks the in/out slide pair by direction; the animations apply to the switcher's next view
     * change.
     */
    public void animateSwitch(ViewSwitcher switcher, boolean isForward) {
        if (isForward) {
            switcher.setInAnimation(getActivity(), R.anim.slide_in_left);
            switcher.setOutAnimation(getActivity(), R.anim.slide_out_right);
        } else {
            switcher.setInAnimation(getActivity(), R.anim.slide_in_right);
            switcher.setOutAnimation(getActivity(), R.anim.slide_out_left);
        }
    }

    public void bindDigitFields(EditText d1, EditText d2, EditText d3, EditText d4) {
        digit1 = d1;
        digit2 = d2;
        digit3 = d3;
        digit4 = d4;

        // Null fields are skipped, so fewer than four fields may be bound.
        for (EditText editText : new EditText[] { digit1, digit2, digit3, digit4 }) {
            if (editText != null)
                editText.setOnKeyListener(this);
        }
    }

    /**
     * Empty text is left alone, since setSelection with length 0 would change nothing.
     */
    public void moveCursorToEnd(EditText editText) {
        String text = editText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            editText.setSelection(text.length());
        }
    }
}
