/*
 * Dialog click listener whose onClick does nothing; the constructor ignores its fragment argument.
 */
package unnamed;

import android.content.DialogInterface;

public class EmptyClickListener implements DialogInterface.OnClickListener {

    public EmptyClickListener(HistoryFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
