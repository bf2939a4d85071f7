/*
 * A media route button that, whichever constructor is used, ends in the style-aware one and
 * installs a CastDialogFactory as the source of its route dialogs.
 */
package com.torvonex.cast.core;

import android.content.Context;
import android.util.AttributeSet;

import androidx.mediarouter.app.MediaRouteButton;

import unnamed.CastDialogFactory;

public class CastMediaRouteButton extends MediaRouteButton {

    public CastMediaRouteButton(Context context) {
        this(context, null);
    }

    public CastMediaRouteButton(Context context, AttributeSet attrs) {
        // Uses the library's default media route button style attribute.
        this(context, attrs, androidx.mediarouter.R.attr.mediaRouteButtonStyle);
    }

    public CastMediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDialogFactory(new CastDialogFactory());
    }
}
