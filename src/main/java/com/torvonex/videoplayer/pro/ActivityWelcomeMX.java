package com.torvonex.videoplayer.pro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import unnamed.LocaleActivity;
import unnamed.CarrierInfo;

public class ActivityWelcomeMX extends LocaleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));

        // ActivityPrivacyMX writes a nonzero isProUpdate on continue; with it set, users go
        // straight to the media list.
        int isproUpdate = getSharedPreferences("privacy", MODE_PRIVATE).getInt("isProUpdate", 0);
        if (isproUpdate != 0) {
            startActivity(new Intent(this, ActivityMediaList.class));
            finish();
        } else {
            try {
                // An mcc of 404, 405 or 406 skips the privacy page without storing anything. Any
                // exception falls through to that page.
                String countryCode = String.valueOf(CarrierInfo.mcc);
                if ("404".equals(countryCode) || "405".equals(countryCode) || "406".equals(countryCode)) {
                    startActivity(new Intent(this, ActivityMediaList.class));
                    finish();
                    return;
                }
            } catch (Exception ex) {
                //ignore
            }
            startActivity(new Intent(this, ActivityPrivacyMX.class));
            finish();
        }
    }

}
