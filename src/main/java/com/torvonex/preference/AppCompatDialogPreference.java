/*
 * Opens an alert dialog when the preference is clicked, and reports through onDialogClosed whether
 * it closed with the positive button. Construction needs a PreferenceHostActivity context, whose
 * dialog manager is kept in dialogHost. showDialog assembles the builder from the XML attributes
 * and either a custom content view or the plain message. It then lets subclasses adjust the
 * builder, creates and shows the dialog, and registers it with the host. Button clicks record the
 * button id in dialogResult; onDismiss unregisters the dialog and reports the result. While the
 * dialog is open, the instance state carries its bundle so a recreated preference reopens it.
 */
package com.torvonex.preference;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import unnamed.AlertController;

import com.torvonex.app.Apps;

import unnamed.AppAlertDialog.AlertDialogBuilder;
import unnamed.DialogManager;
import unnamed.DialogTracker;
import unnamed.PreferenceHostActivity;
import com.torvonex.videoplayer.prr.R;

/** 
 * Base for preferences that open an AppCompat dialog when clicked.
 */
public abstract class AppCompatDialogPreference extends AppCompatPreference
        implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * This is the host's dialog manager; every shown dialog is added to its list and removed again
     * on dismiss.
     */
    public DialogManager dialogHost;
    public CharSequence dialogTitle;
    public Drawable dialogIcon;
    public CharSequence positiveButtonText;
    public CharSequence negativeButtonText;
    public CharSequence dialogMessage;
    /**
     * A value of 0 means there is no custom layout, and the dialog then shows dialogMessage
     * directly.
     */
    public int dialogLayout;

    /**
     * This field is non-null from showDialog until the dismiss callback clears it; onClick and
     * onSaveInstanceState both test it.
     */
    public Dialog dialog;
    /**
     * This holds the builder from the latest showDialog call; createDialogView reads its context,
     * so it is only usable from inside showDialog onward.
     */
    public AlertDialogBuilder dialogBuilder;
    /**
     * This holds the id of the last dialog button pressed, or the reset value set in showDialog.
     */
    public int dialogResult;

    public AppCompatDialogPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    public AppCompatDialogPreference(Context context) {
        this(context, null);
    }

    public AppCompatDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readDialogAttributes(context, attrs, defStyle, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AppCompatDialogPreference(Context context, AttributeSet attrs, int defStyleAttr,
                                                                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readDialogAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void readDialogAttributes(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Inflating this preference in any other kind of context fails at construction.
        if (! (context instanceof PreferenceHostActivity)) {
            throw new IllegalStateException("Can't be used outside MXPreferenceActivity.");
        }
        dialogHost = ((PreferenceHostActivity)context).dialogManager;

        TypedArray a = context.obtainStyledAttributes(
            attrs, R.styleable.AppCompatDialogPreference, defStyleAttr, defStyleRes);
        dialogTitle = a.getString(R.styleable.AppCompatDialogPreference_android_dialogTitle);
        // When the XML gives no dialog title, the preference's own title is reused.
        if (dialogTitle == null)
            dialogTitle = getTitle();
        dialogMessage = a.getString(R.styleable.AppCompatDialogPreference_android_dialogMessage);
        dialogIcon = a.getDrawable(R.styleable.AppCompatDialogPreference_android_dialogIcon);
        positiveButtonText = a.getString(R.styleable.AppCompatDialogPreference_android_positiveButtonText);
        negativeButtonText = a.getString(R.styleable.AppCompatDialogPreference_android_negativeButtonText);
        // The current field value is the default, which is 0 at construction unless set otherwise.
        dialogLayout = a.getResourceId(R.styleable.AppCompatDialogPreference_android_dialogLayout,
                                                                                  dialogLayout);
        a.recycle();
    }

    /**
     * Creates the content view for the dialog (if a custom content view is required).
     * By default, it inflates the dialog layout resource if it is set.
     * @return the content View for the dialog
     */
    public View createDialogView() {
        if (dialogLayout == 0)
            return null;
        // This relies on dialogBuilder, which showDialog assigns before calling this method.
        LayoutInflater inflater = LayoutInflater.from(dialogBuilder.params.mContext);
        return inflater.inflate(dialogLayout, null);
    }

    @Override
    public void onClick() {
        // Clicks are ignored while the dialog is already on screen, so only one dialog exists per
        // preference.
        if (dialog != null && dialog.isShowing())
            return;
        showDialog(null);
    }

    public void showDialog(Bundle state) {
        Context context = getContext();
        Activity activity = Apps.findActivity(context);
        // Nothing is shown for an activity that is finishing; if no activity is found, the dialog
        // is still shown.
        if (activity != null && activity.isFinishing())
            return;
        // BUTTON_POSITIVE is -1, so this stores -2, which is not the positive id. A back press or
        // outside tap then reports false to onDialogClosed.
        dialogResult = DialogInterface.BUTTON_POSITIVE - 1;
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.params.mTitle = dialogTitle;
        builder.params.mIcon = dialogIcon;
        // This preference is the listener for both buttons, so onClick(DialogInterface, int)
        // records whichever one is pressed.
        builder.setPositiveButton(positiveButtonText, this);
        builder.setNegativeButton(negativeButtonText, this);
        dialogBuilder = builder;
        // This must come after dialogBuilder is assigned, because createDialogView inflates with
        // the builder's context.
        View contentView = createDialogView();
        if (contentView != null) {
            bindMessage(contentView);
            AlertController.AlertParams params = dialogBuilder.params;
            params.mView = contentView;
            // Clearing the layout id and the spacing flag makes the alert use the inflated view
            // just set.
            params.mViewLayoutResId = 0;
            params.mViewSpacingSpecified = false;
        } else {
            // Without a custom view, the message goes into the alert's own message area instead of
            // being bound by bindMessage.
            dialogBuilder.params.mMessage = dialogMessage;
        }

        // Subclass changes run after the defaults above, so they can replace buttons or add list
        // items before the dialog is created.
        onPrepareDialogBuilder(dialogBuilder);
        dialog = dialogBuilder.create();

        // A non-null bundle comes from onRestoreInstanceState when the dialog is reopened after
        // recreation.
        if (state != null)
            dialog.onRestoreInstanceState(state);
        // Subclasses return true from needsInputMethod to force the soft keyboard open.
        if (needsInputMethod())
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The dismiss listener is set before show so every way of closing reaches onDismiss.
        dialog.setOnDismissListener(this);
        onBindDialog(dialog);
        dialog.show();
        DialogTracker.track(dialog);

        // Register the dialog with the host.
        dialogHost.dialogs.add(dialog);
        // Each dialog added here is removed again in onDismiss.
        dialogHost.onDialogAdded(dialog);
    }

    /*
     * Called with the created dialog right before it is shown.
     */
    public void onBindDialog(Dialog dialog) {
    }

    /**
     * This hook does nothing by default; it receives the builder just before create().
     */
    public void onPrepareDialogBuilder(AlertDialogBuilder builder) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The value of which is the dialog button id, for example BUTTON_POSITIVE (-1).
        dialogResult = which;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dialog is unregistered first, and this.dialog is cleared before the result is
        // reported, so a click from onDialogClosed can open a new dialog.
        dialogHost.dialogs.remove(dialog);
        dialogHost.onDialogDismissed(dialog);
        this.dialog = null;
        onDialogClosed(dialogResult == DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Called when the dialog is dismissed.
     *
     * @param positiveResult Whether the positive button was clicked (true), or
     *        the negative button was clicked or the dialog was canceled (false).
     */
    public void onDialogClosed(boolean positiveResult) {
    }

    /**
     * Returns false by default, which leaves the keyboard mode unchanged.
     */
    public boolean needsInputMethod() {
        return false;
    }

    /**
     * Puts dialogMessage into a custom layout's message view, showing that view only when the
     * message is non-empty. A view that is not a TextView is only made visible, with no text set.
     */
    public void bindMessage(View dialogContentView) {
        final View messageView = dialogContentView.findViewById(android.R.id.message);
        if (messageView == null)
            return;

        int nextVisibility = View.GONE;

        CharSequence msg = dialogMessage;
        if (! TextUtils.isEmpty(msg)) {
            if (messageView instanceof TextView)
                ((TextView)messageView).setText(msg);
            nextVisibility = View.VISIBLE;
        }

        if (nextVisibility != messageView.getVisibility())
            messageView.setVisibility(nextVisibility);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A closed dialog adds nothing, so the plain superclass state is returned.
        if (dialog == null || ! dialog.isShowing())
            return superState;

        final SavedState myState = new SavedState(superState);
        myState.isDialogShowing = true;
        myState.dialogState = dialog.onSaveInstanceState();
        return myState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The exact class test means only this class's SavedState is unwrapped here; any other
        // state goes straight to the superclass.
        if (state == null || ! state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        if (myState.isDialogShowing) {
            // The dialog is reopened with its saved bundle, which showDialog passes on to the new
            // dialog.
            showDialog(myState.dialogState);
        }
    }

    /**
     * The parcel layout is the superclass state, then the showing flag as an int 1 or 0, then the
     * dialog bundle.
     */
    public static class SavedState extends BaseSavedState {
        public boolean isDialogShowing;
        public Bundle dialogState;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(isDialogShowing ? 1 : 0);
            dest.writeBundle(dialogState);
        }

        public SavedState(Parcel source) {
            super(source);
            // Reads must follow the same order as writeToParcel.
            isDialogShowing = source.readInt() == 1;
            dialogState = source.readBundle();
        }

        /**
         * Parcel unmarshalling uses this creator to rebuild the state.
         */
        @SuppressWarnings("unused")
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

}
