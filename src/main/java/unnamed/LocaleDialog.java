package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Single-choice language picker: shows {@link #entries}, checks the one whose value is
 * {@link #value}, and on a pick stores the new value and tells {@link #listener}.
 */
public class LocaleDialog extends LocaleDialogBase {

    /** Told when the user picks a value other than the current one. */
    public interface Listener {
        void onSelectionChanged(String newValue);
    }

    public String value;
    public String summary;
    public CharSequence[] entries;
    public CharSequence[] entryValues;
    public Listener listener;
    public int clickedIndex = -1;

    public LocaleDialog(Context context) {
        super(context);
    }

    public int findIndexOfValue(String value) {
        if (value != null && entryValues != null) {
            for (int i = 0; i < entryValues.length; i++) {
                if (value.equals(entryValues[i].toString()))
                    return i;
            }
        }
        return -1;
    }

    @Override
    public void onPrepareDialogBuilder(AppAlertDialog.AlertDialogBuilder builder) {
        // No stored value means the "system default" entry, which has the empty value.
        clickedIndex = findIndexOfValue(value != null ? value : "");
        AlertController.AlertParams p = builder.params;
        p.mItems = entries;
        p.mCheckedItem = clickedIndex;
        p.mIsSingleChoice = true;
        p.mOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A pick counts as the positive button and closes the dialog.
                clickedIndex = which;
                LocaleDialog.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();
            }
        };
        p.mPositiveButtonText = null;
        p.mPositiveButtonListener = null;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (!positiveResult || clickedIndex < 0 || entryValues == null)
            return;
        String newValue = entryValues[clickedIndex].toString();
        if (ObjectUtils.areEqual(newValue, value != null ? value : ""))
            return;
        value = newValue;
        summary = entries[clickedIndex].toString();
        if (listener != null)
            listener.onSelectionChanged(newValue);
    }
}
