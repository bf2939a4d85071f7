package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

import com.torvonex.subtitle.service.SubtitleService;
import com.torvonex.videoplayer.prr.R;

import java.util.List;

/**
 * One upload run of local subtitles to the online service: shows the progress dialog and drives a
 * {@link SubtitleUploader} over the items until it finishes or the user cancels.
 */
public class SubtitleUpload {

    /**
     * What an item uploads: the media it belongs to and the subtitle read from its source.
     */
    public static class Info {
        public final OpenRequest request;
        public final SubtitleFile file;

        public Info(OpenRequest request, SubtitleFile file) {
            this.request = request;
            this.file = file;
        }
    }

    public static class Item {
        public final Info info;
        public final String name;

        public Item(Info info, String name) {
            this.info = info;
            this.name = name;
        }
    }

    /**
     * The uploader's link back to the run; uploader is cleared when the uploader finishes.
     */
    public static class UploaderCallback implements SubtitleUploader.Callback {
        public final SubtitleUpload owner;
        public SubtitleUploader uploader;

        public UploaderCallback(SubtitleUpload owner) {
            this.owner = owner;
        }
    }

    public final DialogPresenter host;
    /**
     * True when the subtitles were shifted from their file timing while playing.
     */
    public final boolean synced;
    public final UploaderCallback callback;
    public ProgressDialog progressDialog;

    public SubtitleUpload(DialogPresenter host, SubtitleService service, List<Item> items, boolean synced) {
        this.host = host;
        this.synced = synced;
        this.callback = new UploaderCallback(this);
        if (host.isFinishing()) {
            return;
        }
        if (items.isEmpty()) {
            host.showAlert(host.getContext().getString(StringResources.error_read_subtitle_file), host.getDialogManager(), null);
            return;
        }

        Context context = host.getContext();
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(StringResources.retrieving_movie_info));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(d -> cancel());
        progressDialog = host.showDialog(dialog);

        SubtitleUploader uploader = new SubtitleUploader(host, new SubtitleService[]{service}, items, callback);
        if (!uploader.finished) {
            callback.uploader = uploader;
        }
    }

    /**
     * Stops the run: the running step and its dialogs are dropped.
     */
    public void cancel() {
        SubtitleUploader uploader = callback.uploader;
        if (uploader != null) {
            if (uploader.uploadTask != null) {
                uploader.uploadTask.cancelAll();
            }
            uploader.finish();
        }
    }

    /**
     * The message for a failed step. site is the service, title the media and name the subtitle
     * concerned, each null when not known.
     */
    public static CharSequence errorMessage(SubtitleService.SubtitleServiceException e, String site, String title, String name) {
        Context context = AppContext.getContext();
        String message;
        if (e instanceof SubtitleService.SubtitleAlreadyExistException) {
            message = context.getString(R.string.subtitle_already_uploaded, site);
        } else if (e instanceof SubtitleService.ServerException) {
            SubtitleService.ServerException se = (SubtitleService.ServerException) e;
            if (se.code == 401) {
                message = context.getString(StringResources.subtitle_unauthorized, site);
            } else if (se.code == 0) {
                message = context.getString(StringResources.error_server_data_format_from, site);
            } else {
                message = context.getString(StringResources.error_server_from, site);
            }
        } else if (e instanceof SubtitleService.LocalException) {
            message = context.getString(StringResources.error_read_subtitle_file);
        } else {
            message = context.getString(StringResources.error_server);
        }
        String subject = name != null ? name : title;
        return subject != null ? subject + ": " + message : message;
    }
}
