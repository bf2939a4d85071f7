/*
 * Shows a privacy update text that embeds terms-of-service and privacy-policy links. When the
 * continue button is pressed, it stores two values in the "privacy" preferences: isProUpdate as 1,
 * and suppressTracking as false. It then opens the media list and closes itself. ActivityWelcomeMX
 * reads isProUpdate on later launches, so once it is stored this screen is skipped.
 */
package com.torvonex.videoplayer.pro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvonex.videoplayer.prr.R;

import unnamed.AnalyticsKeys;
import unnamed.LocaleActivity;
import unnamed.StringFormatter;

public class ActivityPrivacyMX extends LocaleActivity implements View.OnClickListener {

    public TextView updateContent;
    public Button continueButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        updateContent = (TextView) findViewById(R.id.privacy_update_content);
        continueButton = (Button) findViewById(R.id.privacy_continue);
        continueButton.setOnClickListener(this);

        // The four strings are passed as URL, label, URL, label, with the labels taken from
        // resources so they follow the locale.
        updateContent.setText(StringFormatter.format(this, false, false,
                R.string.privacy_update_content_pro, new String[]{ "https://player.example/about/term-of-service",
                        getResources().getString(R.string.privacy_terms),"https://player.example/about/privacy-policy",
                        getResources().getString(R.string.privacy_privacy)}));
        // Without LinkMovementMethod the link spans in the text would still be drawn but would not
        // react to taps.
        updateContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id){
            case R.id.privacy_continue:
                // store privacy preference
                SharedPreferences.Editor pe = getSharedPreferences("privacy", MODE_PRIVATE).edit();
                pe.putInt("isProUpdate", 1);
                pe.apply();

                // store allow tracking status
                AnalyticsKeys.suppressTracking = false;
                boolean bRet = AnalyticsKeys.suppressTracking;
                // A second editor on the same file is fine here; apply() queues each write without
                // blocking the click handler.
                SharedPreferences.Editor pf = getSharedPreferences("privacy", MODE_PRIVATE).edit();
                pf.putBoolean("suppressTracking", bRet);
                pf.apply();

                // jump to next page.
                startActivity(new Intent(this, ActivityMediaList.class));
                // Finishing removes this screen from the back stack, so Back from the media list
                // does not return to it.
                finish();
                break;
            default:
                break;
        }
      }

    @Override
    public void onBackPressed() {
        // Leaving with Back stores nothing, so isProUpdate stays 0 and the welcome screen routes
        // here again on the next launch.
        super.onBackPressed();
    }

    }
