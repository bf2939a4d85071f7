/*
 * Dialog click handler that stores the chosen option's value on the row's owner and then refreshes
 * the row's value text.
 */
package unnamed;

import android.content.DialogInterface;

public class ChoiceClickListener implements DialogInterface.OnClickListener {

    public final ISubtitleSyncHolder.OptionRow holder;
    public final OptionItem source;

    public ChoiceClickListener(ISubtitleSyncHolder.OptionRow holder, OptionItem source) {
        this.holder = holder;
        this.source = source;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which index is ignored; the value comes from source, and it is stored before the
        // text is re-read.
        ISubtitleSyncHolder.setValue(holder.owner, source.getValue());
        holder.valueView.setText(holder.getValueText());
    }
}
