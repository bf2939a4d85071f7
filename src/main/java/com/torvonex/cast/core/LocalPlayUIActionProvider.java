/*
 * Supplies the cast action icon for the playback screen, choosing the connected or disconnected
 * icon and tinting it for the action bar; the icon is kept so updateStyle can retint it later.
 */
package com.torvonex.cast.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.torvonex.videoplayer.prr.R;
import unnamed.AppUtils;
import unnamed.BaseUIActionProvider;
import unnamed.CastUtils;
import unnamed.MediaListener;

public class LocalPlayUIActionProvider extends BaseUIActionProvider {
    public Drawable drawable;

    /**
     * Constructor
     */
    public LocalPlayUIActionProvider(Context context) {
        super(context);
    }

    @Override
    public Drawable getDrawable() {
        Context cc = this.context;
        // Cleared first so that a null context leaves no stale icon for updateStyle to retint.
        this.drawable = null;
        if (cc == null) {
            return null;
        }
        if (!CastUtils.isConnected()) {
            this.drawable = cc.getResources().getDrawable(R.drawable.mxskin__ic_cast_disconnected__light);
        } else {
            this.drawable = cc.getResources().getDrawable(R.drawable.mxskin__ic_cast_connected__light);
        }
        AppUtils.tintActionBarDrawable(cc, this.drawable);
        return this.drawable;
    }

    /**
     * Does nothing until getDrawable has produced an icon; invalidateSelf then redraws it with the
     * new tint.
     */
    public void updateStyle(Context context, MediaListener listener) {
        if (this.drawable == null) {
            return;
        }
        AppUtils.tintActionBarDrawable(context, this.drawable);
        this.drawable.invalidateSelf();
    }
}
