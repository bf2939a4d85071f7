/*
 * Dialog preference that keeps a committed set of string values chosen from parallel entries and
 * entryValues arrays. When the dialog is prepared, check marks come from the committed set and a
 * pending copy starts equal to it. Each tap edits the pending copy and sets the changed flag when
 * it alters it. A positive close with changes asks the change listener and, if allowed, copies the
 * pending set into values and persists it. Values are written to instance state only for
 * non-persistent preferences.
 */
package com.torvonex.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import java.util.HashSet;
import java.util.Set;

import unnamed.AppAlertDialog.AlertDialogBuilder;
import com.torvonex.videoplayer.prr.R;

/** Dialog preference that lets the user pick several values from a list. */
public class AppCompatMultiSelectListPreference extends AppCompatDialogPreference {

    /**
     * entries holds the labels shown and entryValues the stored strings, matched by index.
     */
    public CharSequence[] entries;
    public CharSequence[] entryValues;
    /**
     * The committed set is cleared and refilled in place; it is never reassigned.
     */
    public Set<String> values = new HashSet<>();
    /**
     * The pending set is reset from values each time the dialog is prepared, and checkbox taps
     * edit it.
     */
    public Set<String> pendingValues = new HashSet<>();
    /**
     * changed records whether any tap actually altered the pending set; onDialogClosed resets it.
     */
    public boolean changed;

    public AppCompatMultiSelectListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    public AppCompatMultiSelectListPreference(Context context) {
        this(context, null);
    }

    public AppCompatMultiSelectListPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readListAttributes(context, attrs, defStyle, 0);
    }

    public AppCompatMultiSelectListPreference(Context context, AttributeSet attrs, int defStyleAttr,
                                                                                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readListAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void readListAttributes(Context context, AttributeSet attrs, int defStyleAttr,
                                                                       int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(
            attrs, R.styleable.AppCompatMultiSelectListPreference, defStyleAttr, defStyleRes);
        entries = a.getTextArray(R.styleable.AppCompatMultiSelectListPreference_android_entries);
        entryValues = a.getTextArray(R.styleable.AppCompatMultiSelectListPreference_android_entryValues);
        a.recycle();
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        // Each default array item becomes a string in a new set; for example {"a","b"} gives a set
        // of "a" and "b".
        CharSequence[] defaultValues = a.getTextArray(index);
        final int valueCount = defaultValues.length;
        Set<String> result = new HashSet<>();
        for (int i = 0; i < valueCount; i++) {
            result.add(defaultValues[i].toString());
        }
        return result;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        if (isPersistent())
            return superState;     // No need to save instance state since it's persistent

        final SavedState savedState = new SavedState(superState);
        savedState.values = values;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        values.clear();
        // The restored set is copied in, keeping the same values object.
        values.addAll(savedState.values);
    }

    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        Set<String> newValues;
        // The current set is the fallback when nothing is stored under the key.
        if (restoreValue)
            newValues = getPersistedStringSet(values);
        else // defaultValue only exists if restoreValue = false
            newValues = (Set<String>)defaultValue;
        values.clear();
        values.addAll(newValues);
        // The write is skipped by persistStringSet when the stored set already equals newValues.
        persistStringSet(newValues);
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialogBuilder builder) {
        // The arrays are checked when the dialog is prepared, not at construction, so a missing
        // array fails on the first click.
        if (entries == null || entryValues == null)
            throw new IllegalStateException("MultiSelectListPreference requires an entries array and an entryValues array.");

        final int entryCount = entryValues.length;
        final Set<String> values = this.values;
        // For entryValues {"a","b","c"} and values {"c"}, the initial checks are {false, false,
        // true}.
        final boolean[] checkedItems = new boolean[entryCount];
        for (int i = 0; i < entryCount; i++) {
            checkedItems[i] = values.contains(entryValues[i].toString());
        }

        builder.setMultiChoiceItems(entries, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Set.add and Set.remove return true only on a real change. Checking and then
                // unchecking the same item still leaves changed true.
                if (isChecked)
                    changed |= pendingValues.add(entryValues[which].toString());
                else
                    changed |= pendingValues.remove(entryValues[which].toString());
            }

        });

        // The copy is made here, before showDialog creates the dialog, so no tap can happen before
        // it.
        pendingValues.clear();
        pendingValues.addAll(values);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Only a positive close with changes commits, and callChangeListener can veto the new set.
        if (positiveResult && changed) {
            Set<String> newValues = pendingValues;
            if (callChangeListener(newValues)) {
                values.clear();
                values.addAll(newValues);

                persistStringSet(newValues);
            }
        }
        // The flag is cleared on every close, including cancelled and vetoed ones.
        changed = false;
    }

    /**
     * Values are parceled as a counted string array through the AppCompatPreference helpers.
     */
    public static class SavedState extends BaseSavedState {

        public Set<String> values;

        public SavedState(Parcel source) {
            super(source);
            values = new HashSet<>();

            String[] terms = AppCompatPreference.readStringArray(source);
            for (String term : terms)
                values.add(term);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            AppCompatPreference.writeStringArray(dest, values.toArray(new String[0]));
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }
                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

    }

}
