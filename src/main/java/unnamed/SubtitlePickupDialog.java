/*
 * Builds and immediately shows an alert dialog that lists subtitle title candidates for a movie.
 * OK starts disabled and only becomes enabled once a row is checked. Pressing OK starts a
 * TitleSubmitTask for the chosen id when the uploader has pending items, then dismisses the
 * dialog. The search and new-title buttons open further dialogs unless this one is covered. Cancel
 * and the negative button finish the uploader, reached by casting the listener to
 * SubtitleUploader.UploadTask.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torvonex.subtitle.service.SubtitleService;
import com.torvonex.videoplayer.L;

import java.util.List;

@SuppressLint("NewApi")
public class SubtitlePickupDialog implements DialogInterface.OnShowListener, DialogInterface.OnCancelListener, DialogInterface.OnClickListener, View.OnClickListener, AdapterView.OnItemClickListener, SubtitlePickupCallback {

    /**
     * Rows are added in titleList order, the same order as candidates, so a checked row position
     * indexes directly into candidates.
     */
    public final ArrayAdapter<CharSequence> adapter;
    public UploadDialog uploadDialog;
    public SubtitleTitleSearchDialog searchDialog;
    public final SubtitleService service;
    public View searchButton;
    public View newTitleButton;
    public final DialogPresenter host;
    public final OpenRequest movieInfo;
    /**
     * Must be a SubtitleUploader.UploadTask, because cancel, the negative button and OK all cast
     * it to reach the uploader.
     */
    public final HostCallback listener;
    public final AlertDialog alertDialog;
    public ListView listView;
    public final IndexedList<SubtitleCandidate> candidates = new IndexedList<>();
    public View okButton;
    public final TextView warningView;

    public interface HostCallback {
        // Empty
    }

    @SuppressLint("InflateParams")
    public SubtitlePickupDialog(SubtitleService service, DialogPresenter _host, OpenRequest _movieInfo, List<SubtitleCandidate> titleList, HostCallback callback) {
        super();

        candidates.addAll(titleList);

        this.service = service;
        host = _host;
        movieInfo = _movieInfo;
        listener = callback;

        Context context = host.getContext();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        CharSequence title = StringFormatter.format(StringResources.movie_for, movieInfo.title);
        builder.setTitle(title);
        // No listener is set here because onShow replaces the button's click handler. OK then goes
        // to onClick(View), which dismisses only after a valid pick instead of closing the dialog
        // automatically.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, this);
        alertDialog = builder.create();

        View layout = alertDialog.getLayoutInflater().inflate(R.layout.subtitle_upload_pickup_title, null);
        listView = layout.findViewById(android.R.id.list);
        newTitleButton = layout.findViewById(ViewIds.new_title);

        searchButton = layout.findViewById(ViewIds.search_title);

        warningView = layout.findViewById(ViewIds.warning);

        adapter = new ArrayAdapter<CharSequence>(context, R.layout.subtitle_upload_pickup_title_item);
        for (SubtitleCandidate ownTitle : titleList) {
            adapter.add(formatItemTitle(ownTitle));
        }

        // Single choice lets getCheckedItemPosition report the tapped row.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        searchButton.setOnClickListener(this);
        newTitleButton.setOnClickListener(this);

        alertDialog.setOnCancelListener(this);
        alertDialog.setOnShowListener(this);
        alertDialog.setView(layout);
        host.showDialog(alertDialog);
    }

    /**
     * Adds year, season and episode details under a display span. For example, year 0, season 2
     * and episode 0 append a newline, the season text, a space and the episode text, while year 0,
     * season 0 and episode -1 return the plain title.
     */
    public final CharSequence formatItemTitle(SubtitleCandidate ownTitle) {
        CharSequence title = ownTitle.title;
        int year = ownTitle.year;
        int season = ownTitle.season;
        int episode = ownTitle.episode;

        // An episode of 0 counts as present, while year and season must be positive.
        if (year > 0 || season > 0 || episode >= 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(title);
            final int start = builder.length();
            if (year > 0) {
                builder.append(" (").append(Integer.toString(year)).append(')');
            }
            if (season > 0 || episode >= 0) {
                builder.append('\n');

                if (season > 0) {
                    builder.append(StringFormatter.formatArgs(StringResources.season_with_number, season));
                }
                if (episode >= 0) {
                    if (season > 0) {
                        builder.append(' ');
                    }
                    builder.append(StringFormatter.formatArgs(StringResources.episode_with_number, episode));
                }
            }
            final int end = builder.length();
            // Only the appended details get the span; the title itself stays unstyled.
            builder.setSpan(L.getDisplaySpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title = builder;
        }

        return title;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ((SubtitleUploader.UploadTask)listener).uploader.finish();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // only cancel
        ((SubtitleUploader.UploadTask)listener).uploader.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> list, View view, int position, long id) {
        // Keeps OK disabled until some row is checked.
        okButton.setEnabled(listView.getCheckedItemPosition() >= 0);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The positive button is only looked up here, once the dialog is shown. Its click handler
        // is replaced and it starts disabled.
        okButton = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setOnClickListener(this);
        okButton.setEnabled(false);

        // An empty candidate list shows a prompt to request the title, unless the host is
        // finishing.
        if (candidates.size() == 0 && !host.isFinishing()) {
            showWarning(StringFormatter.format(StringResources.request_title, movieInfo.title));
        }
    }

    @Override
    public void onClick(View v) {
        if (host.isFinishing()) {
            return;
        }

        if (v == okButton) {
            final int pos = listView.getCheckedItemPosition();
            // With no row checked, OK does nothing and the dialog stays open.
            if (pos >= 0) {
                SubtitleCandidate target = candidates.get(pos);
                HostCallback callback = this.listener;
                long titleId = target.id;
                SubtitleUploader uploader = ((SubtitleUploader.UploadTask) callback).uploader;
                // The title id is submitted on the thread-pool executor only when the uploader has
                // pending items, but the dialog closes either way.
                if (uploader.currentItems.size() > 0) {
                    AsyncTask<Void, Object, Void> task = new TitleSubmitTask(uploader, titleId);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
                alertDialog.dismiss();
            }
        } else if (v == searchButton) {
            DialogManager dialogStack = host.getDialogManager();
            // Nothing opens while the dialog stack reports alertDialog as covered.
            if (!dialogStack.isCovered(alertDialog)) {
                searchDialog = new SubtitleTitleSearchDialog(service, host, movieInfo, this);
            }
        } else if (v == newTitleButton) {
            DialogManager dialogStack = host.getDialogManager();
            if (!dialogStack.isCovered(alertDialog)) {
                SubtitleService service = this.service;
                // Creating a new title needs a login on the service's site; otherwise a warning
                // names the site instead.
                if (SubtitleLogin.isLoggedIn(service.getSite())) {
                    uploadDialog = new UploadDialog(service, host, movieInfo, this);
                } else {
                    showWarning(StringFormatter.format(StringResources.need_login_to_create_new_title, service.getSite()));
                }
            }
        }
    }

    /**
     * A null or empty message hides the warning view.
     */
    public void showWarning(CharSequence message) {
        if (message != null && message.length() > 0) {
            warningView.setText(message);
            warningView.setVisibility(View.VISIBLE);
        } else {
            warningView.setVisibility(View.GONE);
        }
    }
}
