package com.torvonex.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Dialog preference that edits its value as text in an EditText and stores it as a string.
 * Subclasses change how the text is stored by overriding persistString/getPersistedString.
 */
public class AppCompatEditTextPreference extends AppCompatDialogPreference {

    public EditText editText;
    public String text;

    public AppCompatEditTextPreference(Context context) {
        this(context, null);
    }

    public AppCompatEditTextPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextPreferenceStyle);
    }

    public AppCompatEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createEditText(context, attrs);
    }

    public AppCompatEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr,
                                                                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        createEditText(context, attrs);
    }

    private void createEditText(Context context, AttributeSet attrs) {
        // The attributes (inputType, digits...) of the preference apply to its EditText.
        editText = new EditText(context, attrs);
        editText.setId(android.R.id.edit);
        editText.setEnabled(true);
    }

    @Override
    public View createDialogView() {
        View view = super.createDialogView();
        ViewParent oldParent = editText.getParent();
        if (oldParent instanceof ViewGroup)
            ((ViewGroup) oldParent).removeView(editText);
        editText.setText(getText());
        if (view != null) {
            // The edit text goes below the layout's message view, in the same container.
            View message = view.findViewById(android.R.id.message);
            if (message != null && message.getParent() instanceof ViewGroup) {
                ((ViewGroup) message.getParent()).addView(editText,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                return view;
            }
        }
        FrameLayout frame = new FrameLayout(dialogBuilder.params.mContext);
        int padding = (int) (20 * getContext().getResources().getDisplayMetrics().density);
        frame.setPadding(padding, padding / 2, padding, 0);
        frame.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return frame;
    }

    @Override
    public boolean needsInputMethod() {
        return true;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            String value = editText.getText().toString();
            if (callChangeListener(value))
                setText(value);
        }
    }

    public void setText(String text) {
        boolean wasBlocking = shouldDisableDependents();
        this.text = text;
        persistString(text);
        boolean isBlocking = shouldDisableDependents();
        if (isBlocking != wasBlocking)
            notifyDependencyChange(isBlocking);
        notifyChanged();
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean shouldDisableDependents() {
        return TextUtils.isEmpty(text) || super.shouldDisableDependents();
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        setText(restoreValue ? getPersistedString(text) : (String) defaultValue);
    }
}
