package unnamed;

import android.app.ProgressDialog;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.torvonex.subtitle.service.SubtitleService;

import java.util.List;

/**
 * Uploads the uploader's current subtitles to the title the user picked, reporting in the progress
 * dialog, then moves the uploader on to its next media.
 */
public class TitleSubmitTask extends android.os.AsyncTask<Void, Object, Void> {
    public final SubtitleUploader uploader;
    public final long titleId;
    public final SubtitleService service;
    public final List<SubtitleUpload.Item> items;
    public final boolean synced;

    public TitleSubmitTask(SubtitleUploader uploader, long titleId) {
        this.uploader = uploader;
        this.titleId = titleId;
        this.service = uploader.currentService;
        this.items = uploader.currentItems;
        this.synced = ((SubtitleUpload.UploaderCallback) uploader.callback).owner.synced;
    }

    @Override
    public Void doInBackground(Void... params) {
        String site = service.getSite();
        for (SubtitleUpload.Item item : items) {
            publishProgress(StringFormatter.format(StringResources.uploading_progress, item.name));
            try {
                service.upload(titleId, item, synced);
                publishProgress(StringFormatter.format(StringResources.completed_uploading_on, site));
                SystemClock.sleep(1000L);
            } catch (SubtitleService.SubtitleServiceException e) {
                Log.w("MX.SubtitleUploader", "", e);
                publishProgress(TextUtils.concat(StringFormatter.format(StringResources.uploading_progress, item.name), " ",
                        SubtitleUpload.errorMessage(e, site, item.info.request.title, item.name)));
                SystemClock.sleep(3000L);
            }
        }
        return null;
    }

    @Override
    public void onProgressUpdate(Object... values) {
        ProgressDialog dialog = ((SubtitleUpload.UploaderCallback) uploader.callback).owner.progressDialog;
        if (dialog != null) {
            dialog.setMessage((CharSequence) values[0]);
        }
    }

    @Override
    public void onPostExecute(Void result) {
        if (!uploader.finished) {
            uploader.advance();
        }
    }
}
