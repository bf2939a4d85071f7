package unnamed;

import android.content.Context;
import android.widget.CompoundButton;

/**
 * The "ask every time" box of the save-path dialog: stores its state under "ask_or_not", which
 * TransferUtils.isAskEnabled reads.
 */
public class AskCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Context context;

    public AskCheckedListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        context.getSharedPreferences("transpot_share_pref", Context.MODE_PRIVATE).edit()
                .putBoolean("ask_or_not", isChecked).apply();
    }
}
