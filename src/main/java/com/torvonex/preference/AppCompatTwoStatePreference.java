package com.torvonex.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Base of preferences with an on and an off state, stored as a boolean. A click toggles the state.
 */
public abstract class AppCompatTwoStatePreference extends AppCompatPreference {

    public boolean checked;
    public CharSequence summaryOn;
    public CharSequence summaryOff;
    /** The state in which the dependents are disabled. */
    public boolean disableDependentsState;

    public AppCompatTwoStatePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AppCompatTwoStatePreference(Context context, AttributeSet attrs, int defStyleAttr,
                                                                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onClick() {
        super.onClick();
        boolean newValue = ! checked;
        if (callChangeListener(newValue))
            setChecked(newValue);
    }

    public void setChecked(boolean checked) {
        boolean changed = this.checked != checked;
        this.checked = checked;
        persistBoolean(checked);
        if (changed) {
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean shouldDisableDependents() {
        boolean shouldDisable = disableDependentsState ? checked : ! checked;
        return shouldDisable || super.shouldDisableDependents();
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        return a.getBoolean(index, false);
    }

    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        setChecked(restoreValue ? getPersistedBoolean(checked) : (Boolean) defaultValue);
    }
}
