/*
 * Stores the list preference's selected string value as an int, converting on write and back to a
 * string on read.
 */
package com.torvonex.preference;

import android.content.Context;
import android.util.AttributeSet;

public class ListIntegerPreference extends AppCompatListPreference {

    public ListIntegerPreference(Context context) {
        super(context);
    }

    public ListIntegerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getPersistedString(String defaultReturnValue) {
        int i = 0;
        // A null default reads as 0; for example, default "3" with nothing stored returns "3".
        if (defaultReturnValue != null)
            i = Integer.valueOf(defaultReturnValue);
        return String.valueOf(getPersistedInt(i));
    }

    @Override
    public boolean persistString(String value) {
        // Null, empty or non-integer input such as "2.5" stores 0.
        try {
            if (value != null && value.length() > 0)
                return persistInt(Integer.valueOf(value));
        } catch (NumberFormatException ignored) {}
        return persistInt(0);
    }

}
