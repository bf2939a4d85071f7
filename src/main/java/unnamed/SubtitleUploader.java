/*
 * Drives subtitle uploads through each language and, within it, through each subtitle service in
 * turn. advance moves the service and language indexes forward and starts one UploadTask for the
 * current pair; the task searches the service in the background and either opens a
 * SubtitlePickupDialog with the results or, on failure, advances, drops the language or service,
 * or stops. All steps read and write the shared index and current-language fields, and only the
 * task held in uploadTask may act on its result. finish runs once, detaching from the host
 * callback and dismissing its progress dialog.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.torvonex.subtitle.service.SubtitleService;
import com.torvonex.videoplayer.L;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public final class SubtitleUploader {
    public final DialogPresenter activity;
    public final ArrayList<SubtitleService> services;
    /**
     * One entry per item, from each item's request; local failures remove entries.
     */
    public final IndexedList<OpenRequest> languages;
    public final List<SubtitleUpload.Item> items;
    public final SubtitleUploader.Callback callback;
    /**
     * Starts at -1 so the first advance lands on language 0.
     */
    public int languageIndex;
    /**
     * Starts at the last index so the first increment in advance runs past the list and triggers
     * the step to the first language.
     */
    public int serviceIndex;
    public OpenRequest currentLanguage;
    public List<SubtitleUpload.Item> currentItems;
    public SubtitleService currentService;
    /**
     * Guards finish so the host is released and the dialog dismissed only once.
     */
    public boolean finished;
    public AsyncTask<Void, Object, Void> asyncTask;
    /**
     * The live task; callbacks from any other task are ignored.
     */
    public UploadTask uploadTask;

    public SubtitleUploader(
        DialogPresenter activity,
        SubtitleService[] services,
        List<SubtitleUpload.Item> items,
        SubtitleUploader.Callback callback
    ) {
        this.activity = activity;
        this.services = new ArrayList<>(Arrays.asList(services));
        this.items = items;
        this.callback = callback;
        this.languageIndex = -1;
        this.serviceIndex = services.length - 1;
        this.languages = new IndexedList<>(items.size());

        for (SubtitleUpload.Item item : items) {
            this.languages.add(item.info.request);
        }

        // With two services and one language: serviceIndex 1 becomes 2, the language step sets
        // language 0 and service 0, and a task starts.
        this.advance();
    }

    public interface Callback {}

    /**
     * Linear scan by equals, keeping the items' original order.
     */
    public final List<SubtitleUpload.Item> itemsForLanguage(OpenRequest language) {
        LinkedList<SubtitleUpload.Item> language_items = new LinkedList<>();

        for (SubtitleUpload.Item item : this.items) {
            if (item.info.request.equals(language)) {
                language_items.add(item);
            }
        }

        return language_items;
    }

    public final boolean advance() {
        label38: {
            int count = this.services.size();

            // With no services serviceIndex goes from -1 to 0, both tests fail, and the uploader
            // finishes. Otherwise the loop body runs at most once: an index still inside the list
            // keeps the current language, and one past the end moves to the next language with
            // service 0.
            while (++this.serviceIndex < count || count != 0) {
                if (this.serviceIndex < count) {
                    break label38;
                }

                // The last language was done, e.g. index 1 with one language, so nothing is left.
                if (++this.languageIndex >= this.languages.size()) {
                    this.finish();
                    return false;
                }

                this.currentLanguage = this.languages.get(this.languageIndex);
                this.currentItems = this.itemsForLanguage(this.currentLanguage);
                this.serviceIndex = 0;
                break label38;
            }

            this.finish();
            return false;
        }

        this.currentService = this.services.get(this.serviceIndex);
        // The task registers itself in uploadTask and starts in its constructor, so the reference
        // is not kept here.
        new SubtitleUploader.UploadTask();
        return true;
    }

    // 0: already uploaded, 1: local failure, 2: server failure, 3: anything else
    public static int errorCode(SubtitleService.SubtitleServiceException exception) {
        // The tests run in this order, so an exception matching several types gets the first code.
        if (exception instanceof SubtitleService.SubtitleAlreadyExistException) {
            return 0;
        } else if (exception instanceof SubtitleService.LocalException) {
            return 1;
        } else {
            return exception instanceof SubtitleService.ServerException ? 2 : 3;
        }
    }

    public final void finish() {
        if (!this.finished) {
            this.finished = true;
            // The callback must be a SubtitleUpload.UploaderCallback or the cast throws.
            SubtitleUpload.UploaderCallback host = (SubtitleUpload.UploaderCallback) this.callback;
            host.uploader = null;
            Dialog dialog = host.owner.progressDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public class UploadTask extends AsyncTask<Void, CharSequence, Object> implements SubtitlePickupDialog.HostCallback {
        public final SubtitleUploader uploader = SubtitleUploader.this;
        public SubtitlePickupDialog resultDialog;

        public UploadTask() {
            // Registering before execution lets onPostExecute and onCancelled tell the current
            // task from one that was replaced.
            SubtitleUploader.this.uploadTask = this;
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

        @Override
        public Object doInBackground(Void... params) {
            String progress_message = SubtitleUploader.this.activity.getContext().getString(StringResources.retrieving_movie_info);
            super.publishProgress(progress_message);
            SubtitleUpload.Item item = null;

            try {
                // The already-uploaded check runs only when exactly one item belongs to the
                // language.
                if (SubtitleUploader.this.currentItems.size() == 1) {
                    item = SubtitleUploader.this.currentItems.get(0);
                    SubtitleFile file = item.info.file;
                    OpenSubtitlesService service = (OpenSubtitlesService) SubtitleUploader.this.currentService;
                    if (service.isUploaded(service.mediaKey(SubtitleUploader.this.currentLanguage), service.subtitleKey(file))) {
                        throw new SubtitleService.SubtitleAlreadyExistException();
                    }
                }

                return SubtitleUploader.this.currentService.search(SubtitleUploader.this.currentLanguage);
            } catch (SubtitleService.SubtitleServiceException ss_exception) {
                Log.w("MX.SubtitleUploader", "", ss_exception);
                super.publishProgress(
                    TextUtils.concat(new CharSequence[]{progress_message, " ", L.toText(
                        SubtitleUpload.errorMessage(ss_exception, SubtitleUploader.this.currentService.getSite(), SubtitleUploader.this.currentLanguage.title, item != null ? item.name : null)
                    )})
                );
                // Runs on the background thread and keeps the error text visible in the progress
                // dialog for 3 s before the result is handled.
                SystemClock.sleep(3000L);
                return ss_exception;
            } catch (Exception unexpected_exception) {
                Log.w("MX.SubtitleUploader", "", unexpected_exception);
                // Any other exception is returned without a message and ends the upload in
                // onPostExecute.
                return unexpected_exception;
            }
        }

        @Override
        public void onProgressUpdate(CharSequence... values) {
            CharSequence message = values[0];
            ProgressDialog dialog = ((SubtitleUpload.UploaderCallback) SubtitleUploader.this.callback).owner.progressDialog;
            if (dialog != null) {
                dialog.setMessage(message);
            }
        }

        @Override
        public void onCancelled() {
            // A cancelled task that is still current ends the whole upload.
            if (SubtitleUploader.this.uploadTask == this) {
                SubtitleUploader.this.uploadTask = null;
                SubtitleUploader.this.finish();
            }
        }

        @Override
        public void onPostExecute(Object result) {
            if (SubtitleUploader.this.uploadTask == this) {
                SubtitleUploader.this.uploadTask = null;
                if (result instanceof List) {
                    // No dialog is shown once the activity is finishing.
                    if (!SubtitleUploader.this.activity.isFinishing()) {
                        this.resultDialog = new SubtitlePickupDialog(SubtitleUploader.this.currentService, SubtitleUploader.this.activity, SubtitleUploader.this.currentLanguage, (List)result, this);
                    }
                } else if (result instanceof SubtitleService.SubtitleServiceException) {
                    switch(SubtitleUploader.errorCode((SubtitleService.SubtitleServiceException)result)) {
                        case 0:
                            // Already uploaded: the same language moves on to the next service, or
                            // to the next language after the last one.
                            SubtitleUploader.this.advance();
                            break;
                        case 1:
                            // Removing the entry shifts the next language into the same index, so
                            // the index is not increased.
                            SubtitleUploader.this.languages.remove(SubtitleUploader.this.languageIndex);
                            if (SubtitleUploader.this.languageIndex >= SubtitleUploader.this.languages.size()) {
                                SubtitleUploader.this.finish();
                            } else {
                                SubtitleUploader.this.currentLanguage = SubtitleUploader.this.languages.get(SubtitleUploader.this.languageIndex);
                                SubtitleUploader.this.currentItems = SubtitleUploader.this.itemsForLanguage(SubtitleUploader.this.currentLanguage);
                                // The next language starts over with the first service.
                                SubtitleUploader.this.serviceIndex = 0;
                                SubtitleUploader.this.currentService = SubtitleUploader.this.services.get(0);
                                new SubtitleUploader.UploadTask();
                            }
                            break;
                        case 2:
                            // The failing service is removed for all later languages; the next
                            // service shifts into the same index.
                            SubtitleUploader.this.services.remove(SubtitleUploader.this.serviceIndex);
                            if (SubtitleUploader.this.serviceIndex >= SubtitleUploader.this.services.size()) {
                                // Past the last service: step back one so advance() wraps to the
                                // next language, or finishes when none is left.
                                SubtitleUploader.this.serviceIndex--;
                                SubtitleUploader.this.advance();
                            } else {
                                SubtitleUploader.this.currentService = SubtitleUploader.this.services.get(SubtitleUploader.this.serviceIndex);
                                new SubtitleUploader.UploadTask();
                            }
                            break;
                        case 3:
                            SubtitleUploader.this.finish();
                    }
                } else {
                    // Any non-list result other than a service exception, including null, ends the
                    // upload.
                    SubtitleUploader.this.finish();
                }

            }
        }

        /**
         * If the task has not completed, cancel(true) leads to onCancelled instead of
         * onPostExecute, which finishes the uploader. Any result dialog is then torn down: its
         * upload and title-search stages have their dialogs dismissed and their tasks cancelled,
         * and its alert dialog is dismissed last.
         */
        public void cancelAll() {
            super.cancel(true);
            SubtitlePickupDialog resultDialog = this.resultDialog;
            if (resultDialog != null) {
                UploadDialog uploadStage = resultDialog.uploadDialog;
                if (uploadStage != null) {
                    Dialog stageDialog = uploadStage.dialog;
                    if (stageDialog != null) {
                        stageDialog.dismiss();
                    }
                    AsyncTask stageTask = uploadStage.task;
                    if (stageTask != null) {
                        stageTask.cancel(true);
                    }
                }
                SubtitleTitleSearchDialog detailsStage = resultDialog.searchDialog;
                if (detailsStage != null) {
                    Dialog stageDialog = detailsStage.dialog;
                    if (stageDialog != null) {
                        stageDialog.dismiss();
                    }
                    AsyncTask stageTask = detailsStage.searchTask;
                    if (stageTask != null) {
                        stageTask.cancel(true);
                    }
                }
                resultDialog.alertDialog.dismiss();
            }
        }
    }
}
