package com.torvonex.videoplayer.whatsapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import unnamed.DownloadedFile;
import unnamed.StringResources;

/**
 * The save state of a status under its thumbnail: "Save" while it is not saved, the percent
 * copied while it is being saved, "Saved" once the copy is in the save folder.
 */
public class DownloadProgressView extends TextView {

    public int status = DownloadedFile.STATUS_NOT_SAVED;
    public int progress;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0x99000000);
        update();
    }

    public void setStatus(int status) {
        this.status = status;
        if (status != DownloadedFile.STATUS_SAVING) {
            progress = 0;
        }
        update();
    }

    public void setProgress(int percent) {
        progress = percent;
        update();
    }

    private void update() {
        switch (status) {
            case DownloadedFile.STATUS_SAVING:
                setText(progress + "%");
                break;
            case DownloadedFile.STATUS_SAVED:
                setText(StringResources.whats_app_downloaded);
                break;
            default:
                setText(StringResources.whats_app_download);
                break;
        }
    }
}
