package com.torvonex.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import unnamed.AlertController;
import unnamed.AppAlertDialog.AlertDialogBuilder;
import com.torvonex.videoplayer.prr.R;

/**
 * Dialog preference that lets the user pick one value from a list; the value is stored as a
 * string and the chosen entry is shown as the summary when the summary holds "%s".
 */
public class AppCompatListPreference extends AppCompatDialogPreference {

    public CharSequence[] entries;
    public CharSequence[] entryValues;
    public String value;
    public int clickedIndex = -1;

    public AppCompatListPreference(Context context) {
        this(context, null);
    }

    public AppCompatListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppCompatListPreference, 0, 0);
        entries = a.getTextArray(R.styleable.AppCompatListPreference_android_entries);
        entryValues = a.getTextArray(R.styleable.AppCompatListPreference_android_entryValues);
        a.recycle();
    }

    public int findIndexOfValue(String value) {
        if (value != null && entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i].toString().equals(value))
                    return i;
            }
        }
        return -1;
    }

    public CharSequence getEntry() {
        int index = findIndexOfValue(value);
        return index >= 0 && entries != null ? entries[index] : null;
    }

    public void setValue(String value) {
        boolean changed = ! android.text.TextUtils.equals(this.value, value);
        this.value = value;
        persistString(value);
        if (changed)
            notifyChanged();
    }

    public String getValue() {
        return value;
    }

    @Override
    public CharSequence getSummary() {
        CharSequence summary = super.getSummary();
        CharSequence entry = getEntry();
        if (summary != null && entry != null)
            return String.format(summary.toString(), entry);
        return summary;
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialogBuilder builder) {
        if (entries == null || entryValues == null)
            throw new IllegalStateException("ListPreference requires an entries array and an entryValues array.");

        clickedIndex = findIndexOfValue(value);
        AlertController.AlertParams p = builder.params;
        p.mItems = entries;
        p.mCheckedItem = clickedIndex;
        p.mIsSingleChoice = true;
        p.mOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A pick closes the dialog as if the positive button was clicked.
                clickedIndex = which;
                AppCompatListPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();
            }
        };
        // The list commits on click, so there is no positive button.
        p.mPositiveButtonText = null;
        p.mPositiveButtonListener = null;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult && clickedIndex >= 0 && entryValues != null) {
            String newValue = entryValues[clickedIndex].toString();
            if (callChangeListener(newValue))
                setValue(newValue);
        }
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        setValue(restoreValue ? getPersistedString(value) : (String) defaultValue);
    }
}
