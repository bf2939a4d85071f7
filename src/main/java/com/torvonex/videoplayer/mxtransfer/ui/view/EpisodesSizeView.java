package com.torvonex.videoplayer.mxtransfer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A TV show's line in the download list: its episode count, a divider and their total size (TvShowDownloadAdapter,
 * which nothing shows, sets them).
 */
public class EpisodesSizeView extends LinearLayout {
    public final Context context;
    public TextView episodesText;
    public View divider;
    public TextView sizeText;

    public EpisodesSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
}
