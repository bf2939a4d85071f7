package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.torvonex.videoplayer.prr.R;

/**
 * The app's alert dialog: an androidx AlertDialog whose custom view and list are kept in its own
 * {@link AlertController}, so that callers can set them up between create() and show().
 */
public class AppAlertDialog extends AlertDialog {

    public final AlertController alert = new AlertController();

    public AppAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        View view = alert.mView;
        if (view == null && alert.mViewLayoutResId != 0) {
            view = getLayoutInflater().inflate(alert.mViewLayoutResId, null);
        }
        if (view == null) {
            view = alert.mListView;
        } else if (alert.mListView != null) {
            // A list with a custom view: the list, then the view below it.
            LinearLayout both = new LinearLayout(getContext());
            both.setOrientation(LinearLayout.VERTICAL);
            both.addView(alert.mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            both.addView(view);
            view = both;
        }
        if (view != null) {
            if (alert.mViewSpacingSpecified) {
                setView(view, alert.mViewSpacingLeft, alert.mViewSpacingTop, alert.mViewSpacingRight, alert.mViewSpacingBottom);
            }
            else {
                setView(view);
            }
        }
        super.onCreate(savedInstanceState);
    }

    /** Collects the dialog's title, message, buttons, items and view in {@link #params}. */
    public static class AlertDialogBuilder {

        public final AlertController.AlertParams params;
        public final int themeResId;

        public AlertDialogBuilder(Context context) {
            this(context, resolveTheme(context));
        }

        public AlertDialogBuilder(Context context, int themeResId) {
            this.params = new AlertController.AlertParams(new ContextThemeWrapper(context, themeResId));
            this.themeResId = themeResId;
        }

        public static int resolveTheme(Context context) {
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.alertDialogTheme, value, true);
            return value.resourceId;
        }

        public AlertDialogBuilder setTitle(int titleId) {
            params.mTitle = params.mContext.getText(titleId);
            return this;
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            params.mTitle = title;
            return this;
        }

        public AlertDialogBuilder setMessage(int messageId) {
            params.mMessage = params.mContext.getText(messageId);
            return this;
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            params.mMessage = message;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(params.mContext.getText(textId), listener);
        }

        public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.mPositiveButtonText = text;
            params.mPositiveButtonListener = listener;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(params.mContext.getText(textId), listener);
        }

        public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.mNegativeButtonText = text;
            params.mNegativeButtonListener = listener;
            return this;
        }

        public AlertDialogBuilder setMultiChoiceItems(int itemsId, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            return setMultiChoiceItems(params.mContext.getResources().getTextArray(itemsId), checkedItems, listener);
        }

        public AlertDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            params.mItems = items;
            params.mCheckedItems = checkedItems;
            params.mOnCheckboxClickListener = listener;
            params.mIsMultiChoice = true;
            return this;
        }

        public AppAlertDialog create() {
            AppAlertDialog dialog = new AppAlertDialog(params.mContext, themeResId);
            params.apply(dialog);
            dialog.setCancelable(params.mCancelable);
            if (params.mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(params.mOnCancelListener);
            dialog.setOnDismissListener(params.mOnDismissListener);
            if (params.mOnKeyListener != null) {
                dialog.setOnKeyListener(params.mOnKeyListener);
            }
            return dialog;
        }
    }
}
