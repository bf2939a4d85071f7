package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * A task that shows a progress dialog with the given message while it runs. Subclasses dismiss
 * {@link #progressDialog} when they end.
 */
public abstract class ProgressTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public final DialogPresenter presenter;
    public final int messageId;
    public Dialog progressDialog;

    public ProgressTask(DialogPresenter presenter, int messageId) {
        this.presenter = presenter;
        this.messageId = messageId;
    }

    @Override
    public void onPreExecute() {
        if (presenter.isFinishing()) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(presenter.getContext());
        dialog.setMessage(presenter.getContext().getString(messageId));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(d -> cancel(true));
        progressDialog = presenter.showDialog(dialog);
    }
}
