package com.torvonex.videoplayer;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvonex.videoplayer.prr.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.LocaleActivity;

/**
 * The about screen: the app's name and version, what it is, the notice and the open-source
 * licences (raw resources about, notice and open_source_license).
 */
public class ActivityAbout extends LocaleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.about);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        addText(layout, getString(R.string.app_name), 22);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        addText(layout, getString(R.string.version, version != null ? version : "?"), 14);
        addText(layout, readRaw(R.raw.about), 14);
        addText(layout, readRaw(R.raw.notice), 14);
        addText(layout, getString(R.string.cfg_open_source_license), 18);
        addText(layout, readRaw(R.raw.open_source_license), 12);

        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);
    }

    private void addText(LinearLayout layout, CharSequence text, int sizeSp) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setPadding(0, 0, 0, (int) (8 * getResources().getDisplayMetrics().density));
        view.setTextIsSelectable(true);
        layout.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** The text of a raw resource, or an empty string when it can't be read. */
    public String readRaw(int id) {
        try (InputStream in = getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
            return out.toString("UTF-8").trim();
        } catch (IOException e) {
            return "";
        }
    }
}
