/*
 * Checks a four-digit PIN against the user record stored under the "pfe" preference, and offers
 * email recovery. The view switcher holds two pages: page 0 is PIN entry, and page 1 is the email
 * form or its sent confirmation. On page 0, a full code that matches posts this fragment as a
 * Runnable, which tells the presenter the PIN is verified. On page 1, a matching email starts
 * SendPinTask, which posts the stored record off the main thread and reports back through
 * onSendResult. The handler, task and dialog are released in onDestroyView.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.torvonex.privatefolder.helper.PrivateUser;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PrivateFolderVerifyFragment extends NumberInputFragment
        implements View.OnClickListener, Callback, Runnable {

  public ViewSwitcher viewSwitcher;
  public EditText emailEditText;
  public Button continueButton;
  public View forgotPinView;
  public AppCompatTextView subTitleView;
  public View reEnterPinView;
  public View resendView;
  public ViewGroup emailContainer, sendContainer;
  public View pinContainer;

  /**
   * Decoded lazily from the "pfe" preference on the first full PIN, then reused for later entries.
   */
  public PrivateUser privateUser;
  /**
   * Non-null while a send is in flight. sendVerificationEmail returns early while it is set, so
   * resend taps don't start a second request.
   */
  public SendPinTask sendTask;
  public LoadingDialog progressDialog;
  /**
   * Main-thread handler for the delayed verification; it is created in onViewReady.
   */
  public Handler handler;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_private_folder_verify;
  }

  @Override
  public int getMode() {
    return StringResources.private_folder;
  }

  @Override
  public void onViewInflated(View rootView) {
    viewSwitcher = rootView.findViewById(ViewIds.view_switcher);
    digit1 = rootView.findViewById(ViewIds.et_number_1);
    digit2 = rootView.findViewById(ViewIds.et_number_2);
    digit3 = rootView.findViewById(ViewIds.et_number_3);
    digit4 = rootView.findViewById(ViewIds.et_number_4);
    emailEditText = rootView.findViewById(ViewIds.et_email);
    continueButton = rootView.findViewById(ViewIds.btn_continue_email);
    forgotPinView = rootView.findViewById(ViewIds.tv_forgot_pin);
    subTitleView = rootView.findViewById(ViewIds.tv_sub_title);
    reEnterPinView = rootView.findViewById(ViewIds.btn_re_enter_pin);
    resendView = rootView.findViewById(ViewIds.tv_resend);
    emailContainer = rootView.findViewById(ViewIds.include_email);
    sendContainer = rootView.findViewById(ViewIds.include_send);
    pinContainer = rootView.findViewById(ViewIds.et_container);
  }

  @Override
  public void onViewReady() {
    continueButton.setEnabled(false);
    continueButton.setOnClickListener(this);

    // Pairs each digit field with the one after it; the last digit and the email field get null as
    // their next field.
    watchField(digit1, digit2);
    watchField(digit2, digit3);
    watchField(digit3, digit4);
    watchField(digit4, null);

    watchField(emailEditText, null);

    forgotPinView.setOnClickListener(this);
    reEnterPinView.setOnClickListener(this);
    resendView.setOnClickListener(this);

    bindDigitFields(digit1, digit2, digit3, digit4);

    handler = new Handler(Looper.getMainLooper());
  }

  @Override
  public void onDigitTextChanged(Editable s, EditText currentDigit, EditText nextDigit) {
    super.onDigitTextChanged(s, currentDigit, nextDigit);
    // On page 1 the changed field is the email field, and the continue button follows allFilled
    // for that field alone.
    if (viewSwitcher.getDisplayedChild() == 1) {
      continueButton.setEnabled(allFilled(currentDigit));
    } else {
      if (nextDigit != null && allFilled(currentDigit)) {
        nextDigit.requestFocus();
        moveCursorToEnd(nextDigit);
      }

      // Cancels any pending verification, so editing a digit within the 150 ms delay stops the
      // presenter from being told.
      if (handler != null) {
        handler.removeCallbacks(this);
      }

      if (allFilled(digit1, digit2, digit3, digit4)) {
        if (privateUser == null) {
          // If decodeUser returns null, the else branch below treats the code as wrong, and
          // decoding is retried on the next full entry.
          privateUser = AppUtils.decodeUser(AppUtils.getPrefs().getString("pfe", ""));
        }
        if (privateUser != null &&
                TextUtils.equals(privateUser.getCode(), getDigits(digit1, digit2, digit3, digit4))) {
          handler.postDelayed(this, 150);
        } else {
          // A wrong code shows the subtitle hint and shakes the digit row; the digits stay as
          // typed.
          subTitleView.setVisibility(View.VISIBLE);
          pinContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.translate_shake));
        }
      }
    }
  }

  @Override
  public void run() {
    if (presenter != null) {
      presenter.onPinVerified();
    }
  }

  @Override
  public void onClick(View v) {
    // Drops taps that ClickGuard reports as debounced, so a double tap doesn't act twice.
    if (ClickGuard.isDebounced()) {
      return;
    }
    if (v.getId() == ViewIds.btn_continue_email) {
      if (isValidEmail(emailEditText.getText().toString())) {
        PrivateUser user = AppUtils.decodeUser(AppUtils.getPrefs().getString("pfe", ""));
        // TextUtils.equals compares exactly, so any difference from the stored mail, including
        // case, counts as a mismatch.
        if (user != null && TextUtils.equals(user.getMail(), getDigits(emailEditText))) {
          sendVerificationEmail();
        } else {
          AppUtils.showToastById(StringResources.email_not_match);
        }
      } else {
        AppUtils.showToastById(StringResources.private_folder_invalid_email_tip);
      }
    } else if (v.getId() == ViewIds.tv_forgot_pin) {
      if (presenter != null) {
        presenter.updateTitle(StringResources.forgot_pin_title);
      }
      // Shows the email form and hides the sent confirmation before moving to page 1.
      animateSwitch(viewSwitcher, false);
      emailContainer.setVisibility(View.VISIBLE);
      sendContainer.setVisibility(View.GONE);

      viewSwitcher.showNext();
    } else if (v.getId() == ViewIds.btn_re_enter_pin) {
      animateSwitch(viewSwitcher, true);
      subTitleView.setVisibility(View.GONE);
      viewSwitcher.showPrevious();
      // Going back to page 0 re-inits the presenter and clears the digits, the same reset that
      // onBackPressed does.
      initPresenter();
      clearTexts(digit1, digit2, digit3, digit4);
      digit1.requestFocus();
      AppUtils.showKeyboard(getActivity(), digit1);
    } else if (v.getId() == ViewIds.tv_resend) {
      sendVerificationEmail();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so onSendResult is not
    // reached once the view is gone.
    if (sendTask != null) {
      sendTask.cancel(true);
      sendTask = null;
    }
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    if (handler != null) {
      handler.removeCallbacks(this);
    }
    AppUtils.hideKeyboard(getActivity());
  }

  @Override
  public void onSendResult(Object o) {
    // Never null: doInBackground turns every failure into false, so the unboxing below is sound.
    Boolean result = (Boolean) o;
    sendTask = null;
    // Set before the task started, in sendVerificationEmail.
    progressDialog.dismiss();

    if (result) {
      AppUtils.showToastById(StringResources.private_folder_send_email_success);
      animateSwitch(viewSwitcher, false);
      emailContainer.setVisibility(View.GONE);
      sendContainer.setVisibility(View.VISIBLE);
      AppUtils.hideKeyboard(getActivity());
    }else{
      AppUtils.showToastGlobal(getString(StringResources.private_send_email_failed),false);
    }
  }

  public final void sendVerificationEmail(){
    // Only one send runs at a time. sendTask is cleared in onSendResult and onDestroyView.
    if(sendTask != null){
      return;
    }

    FragmentActivity activity = getActivity();
    String message = getResources().getString(StringResources.sending);
    LoadingDialog dialog = new LoadingDialog(activity);
    dialog.setTitle("");
    dialog.setProgressMessage(message);
    if (dialog.progressBar != null) {
      dialog.progressBar.setIndeterminate(true);
    } else {
      dialog.indeterminate = true;
    }

    // Not cancelable, so the dialog stays up until onSendResult or onDestroyView dismisses it.
    dialog.setCancelable(false);
    dialog.setOnCancelListener(null);
    dialog.show();

    progressDialog = dialog;
    sendTask = new SendPinTask(PrivateFolderVerifyFragment.this);
    // Runs on the shared ExecutorPool executor instead of AsyncTask's default serial one.
    sendTask.executeOnExecutor(ExecutorPool.getExecutor());
  }

  public final void clearTexts(EditText... fields){
    if(fields != null && fields.length > 0){
      for (EditText field : fields) {
        if(field != null) {
          field.setText("");
        }
      }
    }
  }

  @Override
  public boolean onBackPressed() {
    ViewSwitcher viewSwitcher = this.viewSwitcher;
    boolean b;
    // On page 0 the back press is not consumed. On page 1 it returns to the PIN page, resets it
    // and returns true.
    if (viewSwitcher.getDisplayedChild() <= 0) {
      b = false;
    } else {
      animateSwitch(viewSwitcher, true);
      viewSwitcher.showPrevious();

      b = true;
    }
    if(b){
      clearTexts(digit1, digit2, digit3, digit4);
      digit1.requestFocus();
      initPresenter();
      AppUtils.showKeyboard(getActivity(), digit1);
    }
    return b;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Just in case the soft keyboard does not show.
    if (sendContainer.getVisibility() != View.VISIBLE) {
      // While the sent confirmation is hidden, focus goes to the email field on page 1 or the
      // first digit on page 0.
      final View target = viewSwitcher.getDisplayedChild() == 1 ? emailEditText : digit1;
      target.requestFocus();
      // If showKeyboard reports failure, one retry runs 100 ms later on the handler.
      if (!AppUtils.showKeyboard(getActivity(), target)) {
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            target.requestFocus();
            AppUtils.showKeyboard(getActivity(), target);
          }
        }, 100);
      }
    } else {
      AppUtils.hideKeyboard(getActivity());
    }
  }

  /**
   * Sends the forgot-PIN request on a worker thread and delivers the Boolean back on the main
   * thread.
   */
  public static class SendPinTask extends AsyncTask<Void, Void, Boolean> {
    public Callback<Boolean> callback;


    public SendPinTask(Callback<Boolean> callback) {
      this.callback = callback;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
      // Any exception or error, network timeouts included, becomes false, so the callback always
      // gets a non-null result.
      try {
        return sendPinEmailRequest();
      } catch (Throwable t) {
        return false;
      }
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
      if (callback != null) {
        callback.onSendResult(aBoolean);
      }
    }
  }

  public static OkHttpClient httpClient;

  /** Posts the stored user record to the forgot-PIN server; true on HTTP 200. */
  public static boolean sendPinEmailRequest() throws Exception {
    Request.Builder builder = new Request.Builder();
    builder.url(AppContext.context.getResources().getString(StringResources.private_file_forgot_pin_server));

    JSONObject jsonObject = new JSONObject();
    jsonObject.put("key", String.valueOf(1));
    // Sends the raw "pfe" preference value, the same stored record that the PIN and email checks
    // decode.
    jsonObject.put("content", AppUtils.getPrefs().getString("pfe", ""));

    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
    builder.method("POST", body);

    Headers.Builder headers = new Headers.Builder();
    Context context = AppContext.context;
    int versionCode;
    try {
      versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
              .versionCode;
    } catch (Throwable tr) {
      tr.printStackTrace();
      // If the version code can't be read, -1 goes in the header and the request still proceeds.
      versionCode = -1;
    }
    headers.add("X-App-Version", String.valueOf(versionCode));
    headers.add("x-packagename", AppContext.context.getPackageName());
    // Carries the device's API level.
    headers.add("X-AV-Code", String.valueOf(Build.VERSION.SDK_INT));
    headers.add("X-Country", CountryHelper.getCountryCode());
    headers.add("X-Platform", "android");
    DisplayMetrics dm = AppContext.context.getResources().getDisplayMetrics();
    headers.add("X-Resolution", dm.widthPixels + "x" + dm.heightPixels);
    builder.headers(headers.build());

    Request request = builder.build();
    // Built on first use and reused by later requests.
    if (httpClient == null) {
      ExecutorService executor = ExecutorPool.getExecutor();
      Dispatcher dispatcher = new Dispatcher(executor);
      OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
      // Allows 15 s to connect and 30 s to read, with retry on connection failure.
      clientBuilder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
      clientBuilder.readTimeout(30000L, TimeUnit.MILLISECONDS);
      clientBuilder.dispatcher(dispatcher);
      clientBuilder.retryOnConnectionFailure(true);
      httpClient = clientBuilder.build();
    }
    // try-with-resources closes the response. Any status other than 200, including other 2xx
    // codes, yields false.
    try (Response response = httpClient.newCall(request).execute()) {
      return response.code() == 200;
    }
  }
}
