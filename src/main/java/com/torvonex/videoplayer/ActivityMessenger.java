package com.torvonex.videoplayer;

import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvonex.videoplayer.prr.R;

import unnamed.LocaleActivity;

/**
 * The licence message screen: shows the message (its "{read_more}" mark becomes a link to the
 * read-more URL), a button for each store or buy link, and a button to pick the account the
 * licence belongs to. Extras: title, message, type, readmore_url, package_uris, fail_message.
 */
public class ActivityMessenger extends LocaleActivity implements View.OnClickListener {

    /** Request code of the account pick. */
    public static final int REQUEST_ACCOUNT = 2;

    /** True while an account pick asked again after a refused answer has not answered. */
    public boolean awaitingAccount;
    public String[] packageUris;
    public String failMessage;
    public int type;
    public Button accountButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        CharSequence title = intent.getCharSequenceExtra("title");
        if (title != null)
            setTitle(title);
        type = intent.getIntExtra("type", 0);
        packageUris = intent.getStringArrayExtra("package_uris");
        failMessage = intent.getStringExtra("fail_message");

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView messageView = new TextView(this);
        messageView.setId(android.R.id.message);
        messageView.setText(buildMessage(intent.getCharSequenceExtra("message"), intent.getStringExtra("readmore_url")));
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        layout.addView(messageView);

        if (packageUris != null) {
            for (int i = 0; i < packageUris.length; i++) {
                if (packageUris[i] == null)
                    continue;
                Button button = new Button(this);
                button.setTag(packageUris[i]);
                button.setText(packageUris[i].startsWith("market:") ? R.string.android_market : R.string.lic_buy);
                button.setOnClickListener(this);
                layout.addView(button);
            }
        }

        accountButton = new Button(this);
        accountButton.setText(R.string.switch_account);
        accountButton.setOnClickListener(this);
        layout.addView(accountButton);

        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);
    }

    /** The message with its "{read_more}" mark turned into a "Read more" link, or dropped without a URL. */
    public CharSequence buildMessage(CharSequence message, String readMoreUrl) {
        SpannableStringBuilder b = new SpannableStringBuilder(message == null ? "" : message);
        String mark = "{read_more}";
        int start = b.toString().indexOf(mark);
        if (start >= 0) {
            if (readMoreUrl != null) {
                String text = getString(R.string.read_more);
                b.replace(start, start + mark.length(), text);
                b.setSpan(new URLSpan(readMoreUrl), start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                b.delete(start, start + mark.length());
            }
        }
        return b;
    }

    @Override
    public void onClick(View view) {
        if (view == accountButton) {
            requestAccount();
            return;
        }
        Object uri = view.getTag();
        if (uri instanceof String) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) uri)));
            } catch (ActivityNotFoundException e) {
                if (failMessage != null)
                    Toast.makeText(this, failMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    /** Starts the account pick; false when no account picker could be opened. */
    @SuppressWarnings("deprecation")
    public boolean requestAccount() {
        Intent pick = AccountManager.newChooseAccountIntent(null, null, new String[] { "com.google" },
                false, null, null, null, null);
        try {
            startActivityForResult(pick, REQUEST_ACCOUNT);
            return true;
        } catch (ActivityNotFoundException e) {
            if (failMessage != null)
                Toast.makeText(this, failMessage, Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
