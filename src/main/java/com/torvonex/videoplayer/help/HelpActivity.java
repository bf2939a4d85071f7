package com.torvonex.videoplayer.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvonex.videoplayer.ActivityAbout;
import com.torvonex.videoplayer.WebViewActivity;
import com.torvonex.videoplayer.prr.R;

import unnamed.LocaleActivity;

/**
 * The help screen: the frequently asked questions (a web page) and the about screen.
 */
public class HelpActivity extends LocaleActivity implements View.OnClickListener {

    public TextView faqView;
    public TextView aboutView;

    public static void start(Context context) {
        Intent intent = new Intent(context, HelpActivity.class);
        if (!(context instanceof android.app.Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.help);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        faqView = addEntry(layout, R.string.profile_help_faqs);
        aboutView = addEntry(layout, R.string.profile_help_about);
        setContentView(layout);
    }

    private TextView addEntry(LinearLayout layout, int textId) {
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView view = new TextView(this);
        view.setText(textId);
        view.setTextSize(16);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(this);
        layout.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view == faqView) {
            WebViewActivity.start(this, getString(R.string.faq_url), true);
        } else if (view == aboutView) {
            startActivity(new Intent(this, ActivityAbout.class));
        }
    }
}
