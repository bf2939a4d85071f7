/*
 * Stores the edit-text preference's string value as a float, turning strings into floats on write
 * and back into strings on read.
 */
package com.torvonex.preference;

import android.content.Context;
import android.util.AttributeSet;

public class EditFloatPreference extends AppCompatEditTextPreference {

    public EditFloatPreference(Context context) {
        super(context);
    }

    public EditFloatPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditFloatPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public String getPersistedString(String defaultReturnValue) {
        float f = 0;
        // A null default reads as 0; for example, default "1.5" with nothing stored returns "1.5".
        if (defaultReturnValue != null)
            f = Float.valueOf(defaultReturnValue);
        return String.valueOf(getPersistedFloat(f));
    }

    @Override
    public boolean persistString(String value) {
        // Null, empty or unparseable input stores 0; for example, "abc" persists 0.0.
        try {
            if (value != null && value.length() > 0)
                return persistFloat(Float.valueOf(value));
        } catch (NumberFormatException ignored) {}
        return persistFloat(0);
    }

}
