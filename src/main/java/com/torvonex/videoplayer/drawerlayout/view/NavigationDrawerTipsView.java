/*
 * Shows a one-time drawer hint. Unless "key_navigation_drawer_tips_show" is true, the constructor
 * inflates the bubble layout and sets its background image's top margin. It also picks a skin
 * background and a theme-dependent icon, and installs a TipsViewClickListener on itself. With the
 * flag set, the view stays empty and has no click listener.
 */
package com.torvonex.videoplayer.drawerlayout.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import unnamed.AppContext;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.IconIdResolver;
import com.torvonex.videoplayer.prr.R;
import unnamed.ViewIds;
import unnamed.ThemeUtils;
import unnamed.TipsViewClickListener;
import unnamed.ViewUtils;
import unnamed.WindowUtils;

public class NavigationDrawerTipsView extends FrameLayout  {
    public TipsClickListener tipsClickListener;
    public NavigationDrawerTipsView(Context context) {
        this(context, null);
    }

    private int getLayout() {
        return R.layout.view_bubble_navigation_drawer;
    }

    public void setTipsClickListener(TipsClickListener listener) {
        this.tipsClickListener = listener;
    }

    public interface TipsClickListener {
    }

    public NavigationDrawerTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationDrawerTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        boolean hasShow = ViewUtils.getSharedPreferences(AppContext.app).getBoolean("key_navigation_drawer_tips_show", false);
        if (!hasShow) {
            LayoutInflater.from(context).inflate(getLayout(), this);
            View ivBg = findViewById(ViewIds.iv_drawer_bg);

            // Uses the navigation bar height when it is positive, else the dp56_un_sw dimension.
            int offest = WindowUtils.getNavigationBarHeight(ivBg.getContext()) > 0 ? WindowUtils.getNavigationBarHeight(ivBg.getContext()) : AppUtils.getDimensionSafe(AppContext.app, R.dimen.dp56_un_sw);
            // Subtracts dp_38 and halves the rest. With 112 px and 76 px, (112 - 76) / 2 = 18, and
            // a 48 px status bar added above API 19 gives 66.
            int topMargin = (offest - AppUtils.getDimensionSafe(AppContext.app, R.dimen.dp_38)) / 2;
            if (Build.VERSION.SDK_INT > 19) {
                topMargin = topMargin + ThemeUtils.getStatusBarHeight(AppContext.app);
            }
            // The cast needs iv_drawer_bg's parent in the inflated layout to be a
            // ConstraintLayout.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) ivBg.getLayoutParams();
            lp.topMargin = topMargin;
            ivBg.setLayoutParams(lp);

            ivBg.setBackground(IconIdResolver.getInstance().getSkin().getDrawable(ivBg.getContext(), R.drawable.mxskin__navigation_drawer_global_tips_drawer_bg__light));
            ImageView iv = findViewById(ViewIds.iv_drawer);
            String theme = AppConfig.getThemeName();
            // Theme names that start with "black_" or are exactly "white" get the dark icon; any
            // other name gets the light skin icon.
            if (theme.startsWith("black_") || theme.equals("white")) {
                iv.setImageResource(R.drawable.ic_drawer_navigation_global__dark);
            } else {
                iv.setImageResource(R.drawable.mxskin__ic_drawer_navigation__light);
            }
            setOnClickListener(new TipsViewClickListener(this));
        }
    }
}
