package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.torvonex.videoplayer.prr.R;

/**
 * The custom view and list of an {@link AppAlertDialog}. androidx keeps its own controller package
 * private, so the app's dialogs hold this one and hand the view to the androidx dialog on create.
 */
public class AlertController {

    public View mView;
    public int mViewLayoutResId;
    public boolean mViewSpacingSpecified;
    public int mViewSpacingLeft;
    public int mViewSpacingTop;
    public int mViewSpacingRight;
    public int mViewSpacingBottom;

    /** The list built from the builder's items, or null when the dialog has none. */
    public ListView mListView;

    /**
     * What a builder collects before the dialog is created; the names follow androidx's
     * AlertController.AlertParams.
     */
    public static class AlertParams {
        public final Context mContext;
        public final LayoutInflater mInflater;
        public int mIconId;
        public Drawable mIcon;
        public CharSequence mTitle;
        public View mCustomTitleView;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public CharSequence mNeutralButtonText;
        public DialogInterface.OnClickListener mNeutralButtonListener;
        public boolean mCancelable = true;
        public DialogInterface.OnCancelListener mOnCancelListener;
        public DialogInterface.OnDismissListener mOnDismissListener;
        public DialogInterface.OnKeyListener mOnKeyListener;
        public CharSequence[] mItems;
        public ListAdapter mAdapter;
        public DialogInterface.OnClickListener mOnClickListener;
        public int mViewLayoutResId;
        public View mView;
        public int mViewSpacingLeft;
        public int mViewSpacingTop;
        public int mViewSpacingRight;
        public int mViewSpacingBottom;
        public boolean mViewSpacingSpecified;
        public boolean[] mCheckedItems;
        public boolean mIsMultiChoice;
        public boolean mIsSingleChoice;
        public int mCheckedItem = -1;
        public DialogInterface.OnMultiChoiceClickListener mOnCheckboxClickListener;
        public Cursor mCursor;
        public String mLabelColumn;
        public String mIsCheckedColumn;

        public AlertParams(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        /** Copies the collected values into a freshly created dialog. */
        public void apply(AppAlertDialog dialog) {
            if (mCustomTitleView != null) {
                dialog.setCustomTitle(mCustomTitleView);
            }
            else {
                if (mTitle != null) {
                    dialog.setTitle(mTitle);
                }
                if (mIcon != null) {
                    dialog.setIcon(mIcon);
                }
                if (mIconId != 0) {
                    dialog.setIcon(mIconId);
                }
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            if (mPositiveButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener);
            }
            if (mNegativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener);
            }
            if (mNeutralButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText, mNeutralButtonListener);
            }
            AlertController alert = dialog.alert;
            if (mItems != null || mCursor != null || mAdapter != null) {
                alert.mListView = createListView(dialog);
            }
            if (mView != null) {
                alert.mView = mView;
                alert.mViewLayoutResId = 0;
            }
            else {
                alert.mViewLayoutResId = mViewLayoutResId;
            }
            alert.mViewSpacingSpecified = mViewSpacingSpecified;
            alert.mViewSpacingLeft = mViewSpacingLeft;
            alert.mViewSpacingTop = mViewSpacingTop;
            alert.mViewSpacingRight = mViewSpacingRight;
            alert.mViewSpacingBottom = mViewSpacingBottom;
        }

        public ListView createListView(final AppAlertDialog dialog) {
            final ListView listView = new ListView(mContext);
            TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.AlertDialog, R.attr.alertDialogStyle, 0);
            int layout;
            if (mIsMultiChoice) {
                layout = a.getResourceId(R.styleable.AlertDialog_multiChoiceItemLayout, R.layout.select_dialog_multichoice_material);
            }
            else if (mIsSingleChoice) {
                layout = a.getResourceId(R.styleable.AlertDialog_singleChoiceItemLayout, R.layout.select_dialog_singlechoice_material);
            }
            else {
                layout = a.getResourceId(R.styleable.AlertDialog_listItemLayout, R.layout.select_dialog_item_material);
            }
            a.recycle();

            ListAdapter adapter = mAdapter;
            if (adapter == null) {
                if (mCursor != null) {
                    adapter = new SimpleCursorAdapter(mContext, layout, mCursor,
                            new String[] { mLabelColumn }, new int[] { android.R.id.text1 }, 0);
                }
                else if (mIsMultiChoice) {
                    adapter = new ArrayAdapter<CharSequence>(mContext, layout, android.R.id.text1, mItems) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            if (mCheckedItems != null && mCheckedItems[position]) {
                                listView.setItemChecked(position, true);
                            }
                            return view;
                        }
                    };
                }
                else {
                    adapter = new ArrayAdapter<CharSequence>(mContext, layout, android.R.id.text1, mItems);
                }
            }
            listView.setAdapter(adapter);

            if (mIsMultiChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                if (mCheckedItems != null) {
                    for (int i = 0; i < mCheckedItems.length; i++) {
                        listView.setItemChecked(i, mCheckedItems[i]);
                    }
                }
            }
            else if (mIsSingleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (mCheckedItem > -1) {
                    listView.setItemChecked(mCheckedItem, true);
                    listView.setSelection(mCheckedItem);
                }
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mIsMultiChoice) {
                        boolean checked = listView.isItemChecked(position);
                        if (mCheckedItems != null) {
                            mCheckedItems[position] = checked;
                        }
                        if (view instanceof CheckedTextView) {
                            ((CheckedTextView) view).setChecked(checked);
                        }
                        if (mOnCheckboxClickListener != null) {
                            mOnCheckboxClickListener.onClick(dialog, position, checked);
                        }
                        return;
                    }
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(dialog, position);
                    }
                    // A plain list closes on a pick; a single choice list waits for a button when
                    // it has one.
                    if (!mIsSingleChoice || (mPositiveButtonText == null && mNegativeButtonText == null)) {
                        dialog.dismiss();
                    }
                }
            });
            return listView;
        }
    }
}
