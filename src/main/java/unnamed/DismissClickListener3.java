/*
 * A click listener that dismisses the dialog it was given whenever any view it is set on is
 * clicked.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener3 implements View.OnClickListener
{
    public final Dialog dialog;

    public DismissClickListener3(Dialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
