package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.torvonex.videoplayer.drawerlayout.view.NavigationDrawerTipsView;

/**
 * Closes the drawer tip on a tap: the tip is removed and not shown again
 * ("key_navigation_drawer_tips_show").
 */
public class TipsViewClickListener implements View.OnClickListener {

    public final NavigationDrawerTipsView tipsView;

    public TipsViewClickListener(NavigationDrawerTipsView tipsView) {
        this.tipsView = tipsView;
    }

    @Override
    public void onClick(View view) {
        ViewUtils.getSharedPreferences(AppContext.app).edit()
                .putBoolean("key_navigation_drawer_tips_show", true).apply();
        tipsView.setVisibility(View.GONE);
        if (tipsView.getParent() instanceof ViewGroup)
            ((ViewGroup) tipsView.getParent()).removeView(tipsView);
    }
}
