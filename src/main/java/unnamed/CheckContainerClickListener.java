package unnamed;

import android.view.View;

/**
 * A tap on a file row of the add-files screen (or its check box area) flips the row's check box.
 */
public class CheckContainerClickListener implements View.OnClickListener {
    public final MediaAdapter.MediaViewHolder holder;

    public CheckContainerClickListener(MediaAdapter.MediaViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.checkBox.setChecked(!holder.checkBox.isChecked());
    }
}
