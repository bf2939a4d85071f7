package com.torvonex.videoplayer.mxtransfer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A TV show's line in the download list: its episode count, a divider and their total size.
 */
public class EpisodesSizeView extends LinearLayout {
    public final Context context;
    public final TextView episodesText;
    public final View divider;
    public final TextView sizeText;

    public EpisodesSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        episodesText = new TextView(context);
        divider = new View(context);
        sizeText = new TextView(context);
        addView(episodesText);
        divider.setBackgroundColor(0xff9e9e9e);
        addView(divider, new LayoutParams(1, LayoutParams.MATCH_PARENT));
        addView(sizeText);
    }
}
