/*
 * A preference that lets the user pick locales in a dialog, stores them as one comma-separated
 * string and shows them as its summary. The constructors read the styled attributes: the
 * ignore-country flag, and a dialog title that falls back to the preference title. A click builds
 * and shows a dialog seeded with the current selection. Its OK button calls back into this class,
 * which reads the builder's locales, joins them, logs them, persists them and refreshes the
 * summary. While the dialog is open, SavedState carries its bundle across recreation, and a
 * lifecycle watcher dismisses it when the hosting activity is destroyed.
 */
package com.torvonex.videoplayer.preference;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;

import com.torvonex.app.Apps;
import com.torvonex.preference.AppCompatPreference;
import com.torvonex.videoplayer.L;

import java.util.Locale;

import unnamed.AppAlertDialog;
import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.LocaleDialogBuilder;
import unnamed.StringUtils;
import com.torvonex.videoplayer.prr.R;

/**
 * This Preference lets the user choose a list of locales in a dialog and persists them
 * as a comma-separated string.
 */
public final class LocaleSelectorPreference extends AppCompatPreference implements DialogInterface.OnClickListener {

    /** Bit 1 is set when the country code is to be ignored. */
    public int flags;
    /**
     * Summary captured at construction, shown again whenever the selection is empty.
     */
    public CharSequence defaultSummary;
    /**
     * Taken from the dialogTitle attribute, or from title when that is absent; null leaves the
     * builder's own title.
     */
    public String dialogTitle; 
    /**
     * Last dialog built by showDialog; null until first shown.
     */
    public AppAlertDialog dialog;
    /**
     * Kept so the OK handler can read the locales picked in the dialog; replaced on each
     * showDialog.
     */
    public LocaleDialogBuilder dialogBuilder;
    /**
     * Set by onSetInitialValue and by OK; updateSummary reads its length, so it has to be set
     * before that call.
     */
    public Locale[] selectedLocales;
    /**
     * Non-null only while a lifecycle callback is registered, which stops a second registration.
     */
    private Application.ActivityLifecycleCallbacks destroyWatcher;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LocaleSelectorPreference(Context context) {
        super(context);
        readAttributes(context, null, 0, 0);
    }

    public LocaleSelectorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
    }

    public LocaleSelectorPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LocaleSelectorPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Shared by all constructors; the summary is read here, before updateSummary can overwrite it.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        defaultSummary = getSummary();

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LocaleSelectorPreference, defStyleAttr, defStyleRes);
        // The flag is later copied to the dialog builder in showDialog.
        if (array.getBoolean(R.styleable.LocaleSelectorPreference_ignoreCountryCode, false))
            flags |= 1;
        
        dialogTitle = array.getString(R.styleable.LocaleSelectorPreference_android_dialogTitle);
        if (dialogTitle == null)
            dialogTitle = array.getString(R.styleable.LocaleSelectorPreference_android_title);
        
        array.recycle();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Read from the builder behind the dialog whose OK was pressed.
        selectedLocales = dialogBuilder.getLocales();
        // save to properties & vars
        L.localeStringBuilder.setLength(0);

        // For [en_US, fr] the builder ends up holding "en_US,fr": the comma is added before every
        // locale except the first.
        boolean first = true;
        for (Locale locale : selectedLocales) {
            if (first) {
                first = false;
            } else {
                L.localeStringBuilder.append(',');
            }
            L.localeStringBuilder.append(locale.toString());
            Analytics.logEvent("prefLang:" + locale.getDisplayLanguage(Locale.ENGLISH), false);
        }
        if (!first)  // at least one locale selected
            Analytics.logEvent(null, true);
        // With no locales, an empty string is persisted and the summary falls back to
        // defaultSummary.
        persistString(L.localeStringBuilder.toString());
        updateSummary();
    }

    @Override
    public void onClick() {
        // Prevents a second dialog from stacking on one already showing.
        if (dialog == null || !dialog.isShowing()) {
            showDialog(null);
        }
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        // The default is parsed into a Locale[] the same way as the persisted string, so
        // onSetInitialValue can cast either source.
        return StringUtils.parseLocales(a.getString(index));
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States without a dialog bundle come from onSaveInstanceState when no dialog was showing.
        if (state == null || !(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState)state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Reopens the dialog with its saved bundle so in-progress choices survive recreation.
        showDialog(myState.dialogState);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // The wrapper is made only while the dialog is showing, so a restore reopens it only if it
        // was open.
        if (dialog == null || !dialog.isShowing())
            return superState;

        final SavedState myState = new SavedState(superState);
        myState.dialogState = dialog.onSaveInstanceState();
        return myState;
    }

    @Override
    public void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // The cast holds because onGetDefaultValue returns a Locale[].
        selectedLocales = (Locale[])(restorePersistedValue ?
            StringUtils.parseLocales(getPersistedString(null)) :
            defaultValue);
        updateSummary();
    }

    public final void showDialog(Bundle state) {
        Context context = getContext();

        // on destroyed activity
        Activity activity = Apps.findActivity(context);
        // No dialog is built for an activity that is finishing.
        if (activity != null && activity.isFinishing()) {
            return;
        }

        // Each call gets a fresh builder seeded with the flags and the current selection.
        dialogBuilder = new LocaleDialogBuilder(context);
        dialogBuilder.flags = flags;
        dialogBuilder.selectedLocales = selectedLocales;

        dialog = dialogBuilder.build();
        if (dialogTitle != null)
            dialog.setTitle(dialogTitle);
        // Saved dialog state is applied before show().
        if (state != null)
            dialog.onRestoreInstanceState(state);
        dialog.setCanceledOnTouchOutside(true);
        // Only OK routes back to this class; Cancel and a touch outside close the dialog and leave
        // the selection unchanged.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        dialog.show();
        // The watcher is registered only when an activity is found for the context.
        if (activity != null)
            watchDestroy(activity);
    }

    private void watchDestroy(final Activity activity) {
        // The existing watcher dismisses whichever dialog the field holds at destroy time, so it
        // also covers later dialogs.
        if (destroyWatcher != null)
            return;
        destroyWatcher = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity a) {}

            @Override
            public void onActivityResumed(Activity a) {}

            @Override
            public void onActivityPaused(Activity a) {}

            @Override
            public void onActivityStopped(Activity a) {}

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity a) {
                // Callbacks fire for every activity in the application; others are ignored.
                if (a != activity)
                    return;
                // Unregistering and clearing the field lets a later showDialog register again and
                // releases the captured activity.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                destroyWatcher = null;
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(destroyWatcher);
    }

    public final void updateSummary() {
        // Locales are joined with ", " for display, unlike the bare commas used for storage.
        if (selectedLocales.length > 0) {
            setSummary(AppConfig.join(selectedLocales, ", ", false));
        } else {
            setSummary(defaultSummary);
        }
    }

    /**
     * Carries the dialog's bundle alongside the superclass state.
     */
    public static class SavedState extends Preference.BaseSavedState {
        public Bundle dialogState;

        public SavedState(Parcel source) {
            super(source);
            // Must read in the same order writeToParcel writes: superclass fields first, then the
            // bundle.
            dialogState = source.readBundle();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeBundle(dialogState);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Parcelable needs this creator to rebuild SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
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
