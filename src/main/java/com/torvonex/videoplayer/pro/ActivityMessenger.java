/*
 * Adds a static launcher and request-code-2 result handling to the base messenger screen. The
 * launcher packs a message, an optional title, an optional read-more URL, package URIs, a failure
 * text and a type into intent extras. When an account pick returns, the account name is checked as
 * an email address. A valid address opens the media list, an invalid one asks again, and a cancel
 * ends the screen.
 */
package com.torvonex.videoplayer.pro;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.torvonex.videoplayer.prr.R;

import unnamed.Dimens;

public class ActivityMessenger extends com.torvonex.videoplayer.ActivityMessenger {
	public static void launch(
		Activity    context,
		CharSequence            title,
		CharSequence            message,
		String                  read_more_url,
		String []               packageUris,
		String                  fail_message,
		int                     type
	) {
		Intent intent = new Intent(context, ActivityMessenger.class);
		if (title != null)
			intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("type",    type);
		if (read_more_url != null)
			intent.putExtra("readmore_url", read_more_url);
		intent.putExtra("package_uris", packageUris);
		intent.putExtra("fail_message", fail_message);

		// A failing startActivity is only logged, so callers get no sign that the screen did not
		// open.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e("Player.AppCompatActivity", "", e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 2:
				if (resultCode == RESULT_OK) {
					// A null result intent counts as invalid, the same as a name that fails the
					// email check.
					final boolean valid = data != null && Dimens.isValidEmail(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
					if (valid) {
						awaitingAccount = false;
						startActivity(new Intent(this, ActivityMediaList.class));
					} else {
						Toast.makeText(this, R.string.lic_invalid_email, Toast.LENGTH_LONG).show();
						// The screen stays open only while requestAccount() reports that a new
						// request is pending; otherwise the check below finishes it.
						awaitingAccount = requestAccount();
					}
				} else {
					awaitingAccount = false;
				}
				if (!awaitingAccount)
					finish();
				break;
			default:
				// Other request codes keep the base class handling.
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}

	}

}
