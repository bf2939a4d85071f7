/*
 * Provides an edit-text preference whose text is stored as an int, clamped to a configured range,
 * with an optional neutral dialog button that resets the field to a default value. Attributes are
 * read once in every constructor. The builder hook labels the button, the bind hook registers a
 * show listener, and once the dialog is shown the button gets this object as its click listener,
 * so a click fills the EditText rather than acting as a plain dialog button. Writes go through
 * persistInt, and reads convert the stored int back to a string.
 */
package com.torvonex.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import unnamed.AlertController;

import unnamed.AppAlertDialog;
import com.torvonex.videoplayer.prr.R;

public class PercentDialogPreference extends AppCompatEditTextPreference implements
        DialogInterface.OnShowListener, View.OnClickListener
{
    public PercentDialogPreference(Context context) {
        super(context);
        loadAttributes(context, null, 0, 0);
    }

    public PercentDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0, 0);
    }

    public PercentDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr, 0);
    }

    public PercentDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // A null AttributeSet, as from the one-argument constructor, still resolves style
        // defaults, so every attribute falls back to its given default.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PercentDialogPreference, defStyleAttr, defStyleRes);
        showResetButton = ta.getBoolean(R.styleable.PercentDialogPreference_showResetButton, false);
        if (showResetButton) {
            final String defaultValue = ta.getString(R.styleable.PercentDialogPreference_android_defaultValue);
            // When no default value is set, getString returns null, neither branch matches, and
            // the reset button is switched off because there is nothing to reset to.
            if ((Object)defaultValue instanceof Integer) {
                this.defaultValue = (Integer)(Object)defaultValue;
            }
            else if (defaultValue instanceof String) {
                this.defaultValue = Integer.valueOf(defaultValue);
            }
            else
                showResetButton = false;
        }
        // Unset limits cover the whole int range, so persistString then never clamps.
        minValue = ta.getInt(R.styleable.PercentDialogPreference_minValue, Integer.MIN_VALUE);
        maxValue = ta.getInt(R.styleable.PercentDialogPreference_maxValue, Integer.MAX_VALUE);
        ta.recycle();
    }

    public boolean showResetButton;
    public int defaultValue;
    public int minValue, maxValue;

    @Override
    public void onPrepareDialogBuilder(AppAlertDialog.AlertDialogBuilder builder) {
        if (showResetButton) {
            // The button is labelled with the value it restores, so a default of 50 shows "50%".
            String summary = Integer.toString(defaultValue) + "%";
            AlertController.AlertParams p = builder.params;
            p.mNeutralButtonText = summary;
            // With a null listener the builder attaches no action; the real handler is set in
            // onShow once the button exists.
            p.mNeutralButtonListener = null;
        }
    }

    @Override
    public void onBindDialog(Dialog dialog) {
        // Without a reset button there is nothing to wire up, so no show listener is registered.
        if (showResetButton)
            dialog.setOnShowListener(this);
    }

    /*
        DialogInterface.OnShowListener
     */

    @Override
    public void onShow(DialogInterface d) {
        // The neutral button exists only after the dialog is shown, and getButton may still return
        // null, hence the check.
        Button nb = ((AppAlertDialog)d).getButton(DialogInterface.BUTTON_NEUTRAL);
        if (nb != null)
            nb.setOnClickListener(this);
    }

    /*
        View.OnClickListener
     */

    @Override
    public void onClick(View v) {
        // The field may be null when no dialog view is bound, in which case the click does
        // nothing.
        EditText editText = this.editText;
        if (editText != null)
            editText.setText(Integer.toString(defaultValue));
    }

    @Override
    public boolean persistString(String value) {
        // Parsing and clamping happen here, so every caller of persistString stores an in-range
        // int: with min 10 and max 200, "250" stores 200 and "5" stores 10.
        try {
            int v;
            if (value != null && value.length() > 0) {
                v = Integer.valueOf(value);
                if (v < minValue)
                    v = minValue;
                else if (v > maxValue)
                    v = maxValue;
            }
            else
                v = defaultValue;
            // Null or empty text stores defaultValue instead of failing.
            return persistInt(v);
        }
        catch (NumberFormatException e) {
            // Non-numeric text such as "abc" stores nothing and reports failure.
            return false;
        }
    }

    @Override
    public String getPersistedString(String defaultReturnValue) {
        // The fallback string is parsed to an int; with none given, defaultValue is used, so an
        // unset preference reads back as, for example, "50".
        return String.valueOf(getPersistedInt(defaultReturnValue != null ? Integer.valueOf(defaultReturnValue) : defaultValue));
    }
}
