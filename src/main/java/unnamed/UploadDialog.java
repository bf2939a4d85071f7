package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.torvonex.subtitle.service.SubtitleService;

/**
 * Asks for a new title (name, year, season, episode) and creates it on the service; the new title
 * joins the pickup dialog's list, checked.
 */
public class UploadDialog implements DialogInterface.OnShowListener, View.OnClickListener {
    public final SubtitleService service;
    public final DialogPresenter host;
    public final SubtitlePickupDialog pickup;
    public final AlertDialog dialog;
    public final EditText titleView;
    public final EditText yearView;
    public final EditText seasonView;
    public final EditText episodeView;
    public AsyncTask<Void, Void, Object> task;

    @SuppressLint("InflateParams")
    public UploadDialog(SubtitleService service, DialogPresenter host, OpenRequest movieInfo, SubtitlePickupDialog pickup) {
        this.service = service;
        this.host = host;
        this.pickup = pickup;

        AlertDialog.Builder builder = new AlertDialog.Builder(host.getContext());
        builder.setTitle(StringFormatter.format(StringResources.movie_for, movieInfo.title));
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        dialog = builder.create();
        View layout = dialog.getLayoutInflater().inflate(R.layout.subtitle_upload_new_title, null);
        titleView = layout.findViewById(ViewIds.title);
        yearView = layout.findViewById(ViewIds.year);
        seasonView = layout.findViewById(ViewIds.season);
        episodeView = layout.findViewById(ViewIds.episode);
        titleView.setText(movieInfo.title);
        dialog.setView(layout);
        dialog.setOnShowListener(this);
        host.showDialog(dialog);
    }

    @Override
    public void onShow(DialogInterface d) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
    }

    private static int number(EditText view, int unknown) {
        String text = view.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return unknown;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return unknown;
        }
    }

    @Override
    public void onClick(View v) {
        final String title = titleView.getText().toString().trim();
        if (title.length() == 0 || task != null || host.isFinishing()) {
            return;
        }
        final SubtitleCandidate wanted = new SubtitleCandidate(0, title, number(yearView, 0), number(seasonView, 0), number(episodeView, -1));
        task = new AsyncTask<Void, Void, Object>() {
            @Override
            public Object doInBackground(Void... params) {
                try {
                    return service.newTitle(wanted);
                } catch (Exception e) {
                    Log.w("MX.SubtitleUploader", "", e);
                    return e;
                }
            }

            @Override
            public void onPostExecute(Object result) {
                task = null;
                if (result instanceof SubtitleCandidate) {
                    SubtitleCandidate created = (SubtitleCandidate) result;
                    if (pickup.candidates.add(created)) {
                        pickup.adapter.add(pickup.formatItemTitle(created));
                    }
                    int position = pickup.candidates.indexOf(created);
                    pickup.listView.setItemChecked(position, true);
                    if (pickup.okButton != null) {
                        pickup.okButton.setEnabled(true);
                    }
                    pickup.showWarning(null);
                    dialog.dismiss();
                } else if (result instanceof SubtitleService.SubtitleServiceException) {
                    pickup.showWarning(SubtitleUpload.errorMessage((SubtitleService.SubtitleServiceException) result, service.getSite(), title, null));
                    dialog.dismiss();
                } else if (result instanceof Exception) {
                    pickup.showWarning(SubtitleUpload.errorMessage(null, service.getSite(), title, null));
                    dialog.dismiss();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
