/*
 * Extends the platform preference with XML-driven exclusion, a deferred dependency and string-set
 * persistence. At construction, the attributes can mark the preference disposed: through an
 * explicit flag, an SDK version outside minSdkVersion and maxSdkVersion, a missing required CPU
 * feature, or a present excluded one. The dependency key is applied on attach only when that key
 * exists in the hierarchy. The string-set methods read and write shared preferences under the
 * preference key, skipping writes of an equal set. The static helpers parcel string arrays, with
 * -1 marking null.
 */
package com.torvonex.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcel;
import android.preference.Preference;
import android.util.AttributeSet;

import java.util.Set;

import unnamed.Dimens;
import unnamed.EditorHelper;
import com.torvonex.videoplayer.prr.R;

/**
 * This class adds functionality to {@link Preference}.
 */
public class AppCompatPreference extends Preference {

    /**
     * Key of the preference that this preference depends on.
     */
    public String dependencyKey;

    /**
     * Set when the XML attributes say this preference should not be used on this device.
     */
    public boolean disposed;

    public AppCompatPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.preferenceStyle);
    }

    public AppCompatPreference(Context context) {
        this(context, null);
    }

    public AppCompatPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AppCompatPreference(Context context, AttributeSet attrs, int defStyleAttr,
                                                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr,
                                                                      int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(
            attrs, R.styleable.AppCompatPreference, defStyleAttr, defStyleRes);
        // sdk properties
        if (a.getBoolean(R.styleable.AppCompatPreference_dispose, false)) {
            // Every rejecting branch recycles the TypedArray before returning early.
            disposed = true;
            a.recycle();
            return;
        }
        // The key is read before the SDK and feature checks, so it is kept even if a later check
        // disposes the preference.
        dependencyKey = a.getString(R.styleable.AppCompatPreference_dependency);
        // The default of 0 accepts every SDK level, and the default of Integer.MAX_VALUE below
        // sets no upper bound.
        int minSdkVersion = a.getInt(R.styleable.AppCompatPreference_android_minSdkVersion, 0);
        if (Build.VERSION.SDK_INT < minSdkVersion) {
            disposed = true;
            a.recycle();
            return;
        }
        int maxSdkVersion = a.getInt(R.styleable.AppCompatPreference_android_maxSdkVersion, Integer.MAX_VALUE);
        if (Build.VERSION.SDK_INT > maxSdkVersion) {
            disposed = true;
            a.recycle();
            return;
        }
        int requiredFeatures = a.getInt(R.styleable.AppCompatPreference_requiredFeatures, 0);
        if (requiredFeatures != 0) {
            // Every requested bit must be matched by its flag: 1 x86, 2 mips, 4 neon, 8 hasAes().
            // For example, 5 needs both x86 and neon.
            boolean valid =
                ((requiredFeatures & 1) == 0 ||  Dimens.x86) &&
                ((requiredFeatures & 2) == 0 ||  Dimens.mips) &&
                ((requiredFeatures & 4) == 0 ||  Dimens.neon) &&
                ((requiredFeatures & 8) == 0 || Dimens.hasAes());
            if (! valid) {
                disposed = true;
                a.recycle();
                return;
            }
        }
        int exclusiveFeatures = a.getInt(R.styleable.AppCompatPreference_exclusiveFeatures, 0);
        if (exclusiveFeatures != 0) {
            // Any set bit whose flag is true disposes the preference; for example, 8 disposes it
            // whenever hasAes() returns true.
            boolean invalid =
                ((exclusiveFeatures & 1) != 0 &&  Dimens.x86) ||
                ((exclusiveFeatures & 2) != 0 &&  Dimens.mips) ||
                ((exclusiveFeatures & 4) != 0 &&  Dimens.neon) ||
                ((exclusiveFeatures & 8) != 0 && Dimens.hasAes());
            if (invalid) {
                disposed = true;
                a.recycle();
                return;
            }
        }
        a.recycle();
    }

    @Override
    public void onAttachedToActivity() {
        super.onAttachedToActivity();

        // Only depend on the key when such a preference exists in the hierarchy.
        String dependencyKey = this.dependencyKey;
        // A key missing from the hierarchy leaves the preference without a dependency instead of
        // registering one.
        if (dependencyKey != null && findPreferenceInHierarchy(dependencyKey) != null)
            setDependency(dependencyKey);
    }

    /**
     * Same as {@link #getPersistedString(String)} except
     * for {@link Set} type.
     *
     * @see #persistStringSet(Set)
     */
    @Override
    public Set<String> getPersistedStringSet(Set<String> defaultReturnValue) {
        // When the preference does not persist, the caller's default is returned unchanged.
        if (! shouldPersist())
            return defaultReturnValue;

        return getPreferenceManager().getSharedPreferences()
            .getStringSet(getKey(), defaultReturnValue);
    }

    /**
     * Same as {@link #persistString(String)} except
     * for {@link Set} type.
     *
     * @see #getPersistedStringSet(Set)
     */
    @Override
    public boolean persistStringSet(Set<String> values) {
        if (! shouldPersist())
            return false;

        // Nothing to write if the stored set is already equal
        if (values.equals(getPersistedStringSet(null)))
            return true;

        SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
        editor.putStringSet(getKey(), values);
        if (EditorHelper.instance == null)
            EditorHelper.instance = new EditorHelper();
        if (EditorHelper.instance.impl == null)
            throw null;
        // Fall back to commit() where apply() is not implemented.
        try {
            editor.apply();
        } catch (AbstractMethodError e) {
            editor.commit();
        }
        // The return is true after either apply or commit, regardless of commit's own result.
        return true;
    }

    /**
     * Helpers for reading and writing string arrays in parcels.
     */

    public static final String[] readStringArray(Parcel source) {
        String[] array;
        // A negative count is read as a null array, matching the -1 that writeStringArray writes
        // for null.
        int count = source.readInt();
        if (count >= 0) {
            array = new String[count];
            for (int i = 0; i < count; i++)
                array[i] = source.readString();
        } else {
            array = null;
        }
        return array;
    }

    public static final void writeStringArray(Parcel dest, String[] array) {
        if (array != null) {
            int count = array.length;
            dest.writeInt(count);
            for (int i = 0; i < count; i++)
                dest.writeString(array[i]);
        } else {
            dest.writeInt(-1);
        }
    }

}
