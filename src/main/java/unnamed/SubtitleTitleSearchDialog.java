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

import androidx.appcompat.app.AlertController;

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
  public final SearchResultListener resultListener;

  // Views
  public k0 dialog;
  public final TextView warningView;
  public final SubtitleSearchTextView titleEditText;
  public View positiveButton;

  public ProgressTask<Void, Void, Object> searchTask;

  /**
   * Builds and shows the dialog itself. The OK listener is attached in onShow, where the button
   * exists, and that replaced listener keeps the dialog open until a search finds movies.
   */
  @SuppressLint("InflateParams")
  public SubtitleTitleSearchDialog(SubtitleService service,
                                   DialogPresenter dialogOwner,
                                   OpenRequest info,
                                   SearchResultListener listener) {
    this.subtitleService = service;
    activity = dialogOwner;
    searchInfo = info;
    resultListener = listener;

    // root view
    Context dialogContext = dialogOwner.getContext();
    k0.a builder = new k0.a(dialogContext);
    builder.b(StringResources.search_title);
    builder.c(android.R.string.ok, null);
    builder.a(android.R.string.cancel, null);
    dialog = builder.a();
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
    titleEditText.addTextChangedListener(this);
    AppUtils.attachView(
            (ViewGroup) titleEditText.getParent(),
            titleEditText,
            (ImageView) rootView.findViewById(ViewIds.clear_btn));

    // dialog
    AlertController c = dialog.e;
    c.h = rootView;
    c.i = 0;
    c.n = false;
    dialog.setOnShowListener(this);

    // ready
    dialogOwner.showDialog(dialog);
  }

  public void showWarning(CharSequence msg) {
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
    // Clicks are ignored once the owner is finishing.
    if (activity.isFinishing()) {
      return;
    }

    final String title = titleEditText.getText().toString().trim();
    // A blank title starts no search; the OK button is disabled for it anyway.
    if (title.length() > 0) {
      AsyncTask<Void,Void,Object> task = new ProgressTask<Void,Void,Object>(activity, StringResources.searching_movies) {
        @Override
        public Object doInBackground(Void ... args) {
          // The exception is returned as the result, so onPostExecute tells it apart from a List
          // by type.
          try {
            return subtitleService.searchMovies(title);
          } catch (Exception e) {
            Log.w("MX.TitleSearcher", "", e);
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
          // Only a non-empty List closes the dialog. A movie is listed only when
          // chooser.movies.add returns true.
          if (o instanceof List) {
            titleEditText.commitQuery();
            List<MovieInfo> links = (List<MovieInfo>) o;
            if (!links.isEmpty()) {
              // resultListener must be a MovieChooser; any other listener throws
              // ClassCastException here.
              MovieChooser chooser = (MovieChooser) resultListener;
              for (MovieInfo movie : links) {
                if (chooser.movies.add(movie)) {
                  chooser.items.add(chooser.toItem(movie));
                  chooser.setWarning(null);
                }
              }
              dialog.dismiss();
            } else {
              showWarning(activity.getContext().getString(StringResources.error_no_matching_movies));
            }
          } else if (o instanceof SubtitleService.SubtitleServiceException) {
            // Other exception types, and a null message, leave the warning unchanged.
            SubtitleService.SubtitleServiceException e = (SubtitleService.SubtitleServiceException) o;
            CharSequence msg = SubtitleErrors.toMessage(e, "opensubtitles.org", null, null);
            if (msg != null) {
              showWarning(msg);
            }
          }
        }

        @Override
        public void onPreExecute() {
          super.onPreExecute();
          // searchTask is set here and cleared again on completion or cancellation.
          searchTask = this;
        }
      };
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

      // A warning from an earlier search is hidden as the new one starts.
      showWarning(null);
    }
  }

  /////////////////////////////////////////////////////////////////////////
  // title editor
  /////////////////////////////////////////////////////////////////////////

  public void onShow(DialogInterface dialog) {
    k0 dialog2 = (k0) dialog;
    positiveButton = dialog2.c(DialogInterface.BUTTON_POSITIVE);
    positiveButton.setOnClickListener(this);
    // The initial state follows the prefilled title; onTextChanged keeps it updated.
    positiveButton.setEnabled(titleEditText.getText().toString().trim().length() > 0);
  }
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  public void afterTextChanged (Editable s) {}

  public void onTextChanged(CharSequence s, int start, int before, int count) {
    positiveButton.setEnabled(s.toString().trim().length() > 0);
  }

  /////////////////////////////////////////////////////////////////////////
}
