/*
 * Supplies the cast action icon for a list screen: it initializes the cast utilities, picks the
 * connected or disconnected icon from the current connection state, and tints it with the action
 * bar's themed context when the screen hosts an action bar.
 */
package com.torvonex.cast.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;

import unnamed.ActionBarHost;
import com.torvonex.videoplayer.prr.R;
import unnamed.AppUtils;
import unnamed.CastUtils;
import unnamed.BaseUIActionProvider;

public class LocalListUIActionProvider extends BaseUIActionProvider {

    /**
     * Constructor
     */
    public LocalListUIActionProvider(Context context) {
        super(context);
    }

    @Override
    public Drawable getDrawable() {
        CastUtils.initialize();
        Context context = this.context;
        Drawable drawable = null;
        if (context == null) {
            return null;
        }
        if (!CastUtils.isConnected()) {
            drawable = context.getResources().getDrawable(R.drawable.mxskin__ic_cast_disconnected__light);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.mxskin__ic_cast_connected__light);
        }
        // Looks for the action bar host in the context itself, then one level down in a
        // ContextWrapper's base context; deeper wrappers are not searched.
        ActionBarHost aa = null;
        if (context instanceof ActionBarHost) {
            aa = (ActionBarHost) context;
        } else if (context instanceof ContextWrapper) {
            Context cc = ((ContextWrapper) context).getBaseContext();
            if (cc instanceof ActionBarHost) {
                aa = (ActionBarHost) cc;
            }
        }
        // Without a host or an action bar the icon is returned untinted.
        if (aa != null && drawable != null && aa.getSupportActionBar() != null) {
            AppUtils.applyTint(aa.getSupportActionBar().getThemedContext(), drawable, null);
        }
        return drawable;
    }
}
