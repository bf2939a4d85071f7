/*
 * Shows a dialog where the user edits a movie title and searches the subtitle service for it. The
 * constructor builds the AlertDialog, fills in the title from the open request and hands the
 * dialog to the presenter. onShow then takes over the positive button, so a tap runs onClick
 * instead of closing the dialog. onClick starts a ProgressTask that calls searchMovies off the
 * main thread. Found titles are added to the pickup dialog behind resultListener; an empty list or
 * a service error appears in the warning line and keeps the dialog open.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torvonex.subtitle.service.SubtitleSearchTextView;
import com.torvonex.subtitle.service.SubtitleService;

import java.util.List;

/**
 * Subtitle dialog to search movie by title.
 */
@SuppressLint("NewApi")
public final class SubtitleTitleSearchDialog implements DialogInterface.OnShowListener,
        View.OnClickListener, TextWatcher {
  // Dependencies
  public final DialogPresenter activity;
  public final SubtitleService subtitleService;
  public final OpenRequest searchInfo;
  public final SubtitlePickupCallback resultListener;

  // Views
  public AlertDialog dialog;
  public final TextView warningView;
  public final SubtitleSearchTextView titleEditText;
  /**
   * Set in onShow; null until the dialog has been shown.
   */
  public View positiveButton;

  /**
   * Set in onPreExecute, and cleared when the task finishes or is cancelled.
   */
  public ProgressTask<Void, Void, Object> searchTask;

  @SuppressLint("InflateParams")
  public SubtitleTitleSearchDialog(SubtitleService service,
                                   DialogPresenter dialogOwner,
                                   OpenRequest info,
                                   SubtitlePickupCallback listener) {
    this.subtitleService = service;
    activity = dialogOwner;
    searchInfo = info;
    resultListener = listener;

    // root view
    Context dialogContext = dialogOwner.getContext();
    AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
    builder.setTitle(StringResources.search_title);
    // The null listener is replaced in onShow, so a failed search doesn't close the dialog.
    builder.setPositiveButton(android.R.string.ok, null);
    builder.setNegativeButton(android.R.string.cancel, null);
    dialog = builder.create();
    LayoutInflater inflater = dialog.getLayoutInflater();
    final View rootView = inflater.inflate(R.layout.subtitle_upload_search_title, null);

    warningView = (TextView) rootView.findViewById(ViewIds.warning);

    // search key editor
    titleEditText = (SubtitleSearchTextView) rootView.findViewById(ViewIds.title);
    String text = searchInfo.title;
    if (text != null) {
      titleEditText.setText(text);
      titleEditText.setQuery(searchInfo.title, false);
    }
    // Added after the initial text is set, so filling in the title doesn't reach onTextChanged
    // before positiveButton exists.
    titleEditText.addTextChangedListener(this);
    AppUtils.attachView(
            (ViewGroup) titleEditText.getParent(),
            titleEditText,
            (ImageView) rootView.findViewById(ViewIds.clear_btn));

    // dialog
    dialog.setView(rootView);
    dialog.setOnShowListener(this);

    // ready
    dialogOwner.showDialog(dialog);
  }

  public void showWarning(CharSequence msg) {
    // A null or empty message hides the warning line.
    if (msg != null && msg.length() > 0) {
      warningView.setText(msg);
      warningView.setVisibility(View.VISIBLE);
    } else {
      warningView.setVisibility(View.GONE);
    }
  }

  /////////////////////////////////////////////////////////////////////////
  // click listener
  /////////////////////////////////////////////////////////////////////////

  public void onClick(View v) {
    // Starts nothing once the owning activity is finishing.
    if (activity.isFinishing()) {
      return;
    }

    final String title = titleEditText.getText().toString().trim();
    // A blank or whitespace-only title starts no search.
    if (title.length() > 0) {
      AsyncTask<Void,Void,Object> task = new ProgressTask<Void,Void,Object>(activity, StringResources.searching_movies) {
        @Override
        public Object doInBackground(Void ... args) {
          try {
            return subtitleService.searchMovies(title);
          } catch (Exception e) {
            Log.w("MX.TitleSearcher", "", e);
            // The exception is returned as the result, so onPostExecute tells success from failure
            // by type.
            return e;
          }
        }

        @Override
        public void onCancelled() {
          Dialog progress = this.progressDialog;
          if (progress != null) {
            progress.dismiss();
            this.progressDialog = null;
          }
          searchTask = null;
        }

        @Override
        public void onPostExecute(Object o) {
          Dialog progress = this.progressDialog;
          if (progress != null) {
            progress.dismiss();
            this.progressDialog = null;
          }
          searchTask = null;
          // A List means success. A SubtitleServiceException becomes a warning, and any other
          // result changes nothing on screen.
          if (o instanceof List) {
            titleEditText.commitQuery();
            List<SubtitleCandidate> links = (List<SubtitleCandidate>) o;
            if (!links.isEmpty()) {
              // The titles found join the pickup dialog's list.
              SubtitlePickupDialog chooser = (SubtitlePickupDialog) resultListener;
              for (SubtitleCandidate movie : links) {
                // add returning false skips candidates already held, so repeated searches don't
                // duplicate rows.
                if (chooser.candidates.add(movie)) {
                  chooser.adapter.add(chooser.formatItemTitle(movie));
                  chooser.showWarning(null);
                }
              }
              // The title dialog closes only when at least one movie was found.
              dialog.dismiss();
            } else {
              showWarning(activity.getContext().getString(StringResources.error_no_matching_movies));
            }
          } else if (o instanceof SubtitleService.SubtitleServiceException) {
            SubtitleService.SubtitleServiceException e = (SubtitleService.SubtitleServiceException) o;
            CharSequence msg = SubtitleUpload.errorMessage(e, subtitleService.getSite(), null, null);
            // A null message leaves the current warning unchanged.
            if (msg != null) {
              showWarning(msg);
            }
          }
        }

        @Override
        public void onPreExecute() {
          super.onPreExecute();
          searchTask = this;
        }
      };
      // Runs on the thread pool, so the search doesn't queue behind serial AsyncTasks.
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

      // Clears any earlier warning as the new search starts.
      showWarning(null);
    }
  }

  /////////////////////////////////////////////////////////////////////////
  // title editor
  /////////////////////////////////////////////////////////////////////////

  public void onShow(DialogInterface dialog) {
    AlertDialog dialog2 = (AlertDialog) dialog;
    positiveButton = dialog2.getButton(DialogInterface.BUTTON_POSITIVE);
    positiveButton.setOnClickListener(this);
    // The button starts enabled only when the prefilled title is non-blank.
    positiveButton.setEnabled(titleEditText.getText().toString().trim().length() > 0);
  }
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  public void afterTextChanged (Editable s) {}

  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Tracks the trimmed text, so whitespace-only titles disable the button.
    positiveButton.setEnabled(s.toString().trim().length() > 0);
  }

  /////////////////////////////////////////////////////////////////////////
}
