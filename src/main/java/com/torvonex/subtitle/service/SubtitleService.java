package com.torvonex.subtitle.service;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.torvonex.videoplayer.prr.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import unnamed.DialogPresenter;
import unnamed.FileSource;
import unnamed.OpenRequest;
import unnamed.StringFormatter;
import unnamed.StringResources;
import unnamed.SubtitleCandidate;
import unnamed.SubtitleFile;
import unnamed.SubtitleSource;
import unnamed.SubtitleUpload;

/**
 * An online subtitle site, and the player's online subtitle actions on it: search subtitles for
 * the playing media and download the one picked, rate downloaded subtitles and upload local ones.
 * Subclasses talk to the site.
 */
public abstract class SubtitleService {
    public static final String TAG = "MX.SubtitleService";

    /**
     * The player, told about downloads.
     */
    public interface Listener {
        void onSubtitleDownloading(SubtitleService service);

        void onSubtitleDownloaded(SubtitleService service, OpenRequest request, String site, File file);
    }

    /**
     * A subtitle of the playing media and where it came from.
     */
    public static class Entry {
        public final OpenRequest request;
        public final SubtitleSource source;

        public Entry(OpenRequest request, SubtitleSource source) {
            this.request = request;
            this.source = source;
        }
    }

    /**
     * A subtitle the site holds for a media.
     */
    public static class Result {
        public final long id;
        public final long titleId;
        public final String title;
        public final String language;
        public final String fileName;
        public final double rating;
        public final int votes;
        public final String url;
        public OpenRequest request;

        public Result(long id, long titleId, String title, String language, String fileName, double rating, int votes, String url) {
            this.id = id;
            this.titleId = titleId;
            this.title = title;
            this.language = language;
            this.fileName = fileName;
            this.rating = rating;
            this.votes = votes;
            this.url = url;
        }
    }

    public static class SubtitleServiceException extends Exception {
        public SubtitleServiceException() {
        }

        public SubtitleServiceException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * The subtitle is on the site already.
     */
    public static class SubtitleAlreadyExistException extends SubtitleServiceException {
    }

    /**
     * A failure on this side: the site cannot be reached, or a file cannot be read or written.
     */
    public static class LocalException extends SubtitleServiceException {
        public LocalException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * The site refused the request (code is the HTTP status) or answered what cannot be read
     * (code 0).
     */
    public static class ServerException extends SubtitleServiceException {
        public final int code;

        public ServerException(int code, String message, Throwable cause) {
            super(message, cause);
            this.code = code;
        }
    }

    public final DialogPresenter host;
    public final Listener listener;
    /**
     * The dialog of the running action, if one shows.
     */
    public Dialog dialog;
    /**
     * The search was started by the player, not the user: it stays quiet when nothing is found.
     */
    public boolean automatic;
    public OpenRequest[] searchMedias;
    public AsyncTask<?, ?, ?> task;

    public SubtitleService(DialogPresenter host, Listener listener) {
        this.host = host;
        this.listener = listener;
    }

    /** The site's name, as shown to the user. */
    public abstract String getSite();

    /** The titles a media may be uploaded to: those known for its file, then those like its title. */
    public abstract List<SubtitleCandidate> search(OpenRequest media) throws SubtitleServiceException;

    /** The titles whose names hold words of the given title. */
    public abstract List<SubtitleCandidate> searchMovies(String title) throws SubtitleServiceException;

    /** The subtitles the site holds for a media. */
    public abstract List<Result> searchSubtitles(OpenRequest media) throws SubtitleServiceException;

    /** Writes a subtitle into folder and answers the file. */
    public abstract File download(Result subtitle, File folder) throws SubtitleServiceException;

    /** Gives a subtitle a score of 1 to 10. */
    public abstract void rate(long subtitleId, int score) throws SubtitleServiceException;

    /** Creates a title; answers it with its id. */
    public abstract SubtitleCandidate newTitle(SubtitleCandidate title) throws SubtitleServiceException;

    /** Uploads an item to a title. */
    public abstract void upload(long titleId, SubtitleUpload.Item item, boolean synced) throws SubtitleServiceException;

    /**
     * The folder downloads go to; each lands in a sub-folder named by its id on the site.
     */
    public static File getDownloadFolder(Context context) {
        return new File(context.getFilesDir(), "subtitles");
    }

    /**
     * Drops the running action and its dialog.
     */
    public void reset() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public final Context getContext() {
        return host.getContext();
    }

    public final void showMessage(CharSequence message) {
        if (!host.isFinishing()) {
            host.showAlert(message, host.getDialogManager(), null);
        }
    }

    public final ProgressDialog showProgress(int messageId) {
        ProgressDialog progress = new ProgressDialog(getContext());
        progress.setMessage(getContext().getString(messageId));
        progress.setCanceledOnTouchOutside(false);
        progress.setOnCancelListener(d -> reset());
        dialog = host.showDialog(progress);
        return progress;
    }

    /**
     * Searches the site for subtitles of searchMedias and lists what it finds; the one picked is
     * downloaded and handed to the listener.
     */
    public class SearchTask extends AsyncTask<Void, Void, Object> {

        public SearchTask() {
            task = this;
            if (!automatic) {
                showProgress(StringResources.subtitle_searching);
            }
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public Object doInBackground(Void... params) {
            List<Result> found = new ArrayList<>();
            try {
                for (OpenRequest media : searchMedias) {
                    for (Result result : searchSubtitles(media)) {
                        result.request = media;
                        found.add(result);
                    }
                }
                return found;
            } catch (SubtitleServiceException e) {
                Log.w(TAG, "", e);
                return e;
            }
        }

        @Override
        public void onPostExecute(Object result) {
            if (task != this) {
                return;
            }
            task = null;
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            if (host.isFinishing()) {
                return;
            }
            if (result instanceof SubtitleServiceException) {
                if (!automatic) {
                    showMessage(SubtitleUpload.errorMessage((SubtitleServiceException) result, getSite(), null, null));
                }
                return;
            }
            @SuppressWarnings("unchecked")
            final List<Result> found = (List<Result>) result;
            if (found.isEmpty()) {
                if (!automatic) {
                    showMessage(getContext().getString(StringResources.subtitle_search_no_subtitle));
                }
                return;
            }
            CharSequence[] labels = new CharSequence[found.size()];
            for (int i = 0; i < labels.length; i++) {
                Result r = found.get(i);
                labels[i] = getContext().getString(R.string.subtitle_search_result, r.fileName, r.language, r.rating, r.votes);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(StringFormatter.format(StringResources.subtitles_for, found.get(0).request.title));
            builder.setItems(labels, (d, which) -> {
                dialog = null;
                new DownloadTask(found.get(which));
            });
            builder.setNegativeButton(android.R.string.cancel, null);
            dialog = host.showDialog(builder.create());
        }
    }

    /**
     * Downloads one found subtitle and hands the file to the listener.
     */
    public class DownloadTask extends AsyncTask<Void, Void, Object> {
        public final Result subtitle;
        public final File folder;

        public DownloadTask(Result subtitle) {
            this.subtitle = subtitle;
            this.folder = new File(getDownloadFolder(getContext()), Long.toString(subtitle.id));
            task = this;
            listener.onSubtitleDownloading(SubtitleService.this);
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public Object doInBackground(Void... params) {
            try {
                return download(subtitle, folder);
            } catch (SubtitleServiceException e) {
                Log.w(TAG, "", e);
                return e;
            }
        }

        @Override
        public void onPostExecute(Object result) {
            if (task == this) {
                task = null;
            }
            if (host.isFinishing()) {
                return;
            }
            if (result instanceof File) {
                listener.onSubtitleDownloaded(SubtitleService.this, subtitle.request, getSite(), (File) result);
            } else if (result instanceof LocalException) {
                showMessage(getContext().getString(StringResources.error_downloaded_subtitle_file_write));
            } else {
                showMessage(SubtitleUpload.errorMessage((SubtitleServiceException) result, getSite(), null, subtitle.fileName));
            }
        }
    }

    /**
     * The site's id of a subtitle downloaded from it, or -1 for any other subtitle.
     */
    public long downloadedId(Entry entry) {
        if (!(entry.source instanceof FileSource)) {
            return -1;
        }
        File folder = ((FileSource) entry.source).file.getParentFile();
        if (folder == null || !getDownloadFolder(getContext()).equals(folder.getParentFile())) {
            return -1;
        }
        try {
            return Long.parseLong(folder.getName());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Asks a score for the given subtitles that came from the site and sends it.
     */
    public void rate(Entry[] entries) {
        final List<Long> ids = new ArrayList<>();
        for (Entry entry : entries) {
            long id = downloadedId(entry);
            if (id >= 0 && !ids.contains(id)) {
                ids.add(id);
            }
        }
        if (ids.isEmpty()) {
            showMessage(getContext().getString(R.string.subtitle_rate_not_online, getSite()));
            return;
        }
        final RatingBar bar = new RatingBar(getContext());
        bar.setNumStars(5);
        bar.setStepSize(0.5f);
        bar.setRating(2.5f);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(StringResources.rate);
        builder.setMessage(getContext().getString(StringResources.subtitle_rating_confirm, getSite()));
        builder.setView(bar);
        builder.setPositiveButton(android.R.string.ok, (DialogInterface d, int which) -> {
            dialog = null;
            int score = Math.max(1, Math.round(bar.getRating() * 2));
            new RateTask(ids, score);
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        dialog = host.showDialog(builder.create());
    }

    /**
     * Sends one score for each subtitle id.
     */
    public class RateTask extends AsyncTask<Void, Void, Object> {
        public final List<Long> ids;
        public final int score;

        public RateTask(List<Long> ids, int score) {
            this.ids = ids;
            this.score = score;
            task = this;
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public Object doInBackground(Void... params) {
            try {
                for (long id : ids) {
                    rate(id, score);
                }
                return null;
            } catch (SubtitleServiceException e) {
                Log.w(TAG, "", e);
                return e;
            }
        }

        @Override
        public void onPostExecute(Object result) {
            if (task == this) {
                task = null;
            }
            if (host.isFinishing()) {
                return;
            }
            if (result instanceof SubtitleServiceException) {
                showMessage(SubtitleUpload.errorMessage((SubtitleServiceException) result, getSite(), null, null));
            } else {
                Toast.makeText(getContext(), getContext().getString(StringResources.completed_rating_on, getSite()), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the given subtitles for an upload; those that cannot be read are left out.
     */
    public List<SubtitleUpload.Item> prepareUpload(Entry[] entries) {
        List<SubtitleUpload.Item> items = new ArrayList<>();
        for (Entry entry : entries) {
            Uri uri = entry.source.getUri();
            String name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : uri.toString();
            try (InputStream in = entry.source.openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                SubtitleFile file = new SubtitleFile(name, new String(out.toByteArray(), StandardCharsets.UTF_8));
                items.add(new SubtitleUpload.Item(new SubtitleUpload.Info(entry.request, file), name));
            } catch (IOException e) {
                Log.w(TAG, "Can't read " + uri, e);
            }
        }
        return items;
    }

    /**
     * Uploads the prepared items, asking for each media the title it belongs to.
     */
    public class UploadTask extends SubtitleUpload {
        public UploadTask(List<SubtitleUpload.Item> items, boolean synced) {
            super(SubtitleService.this.host, SubtitleService.this, items, synced);
        }
    }
}
