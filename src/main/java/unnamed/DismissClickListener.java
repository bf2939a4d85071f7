/*
 * Click handler that closes the given dialog first and then calls the callback's onConfirm, so the
 * confirm action runs after the dialog is gone.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

  public final Dialog dialog;
  public final MenuCallback callback;

  public DismissClickListener(
      Dialog dialog,
      MenuCallback callback
  ) {
    this.dialog = dialog;
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    callback.onConfirm();
  }
}
