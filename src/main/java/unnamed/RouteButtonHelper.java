package unnamed;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

/**
 * Draws attention to a route button the first time one is shown (a short pulse; CastUtils
 * remembers it ran) and marks the button activated while a receiver is connected.
 */
public final class RouteButtonHelper {
    public MediaRouteButton routeButton;
    public ObjectAnimator animation;

    public RouteButtonHelper(MediaRouteButton routeButton, Context context) {
        this.routeButton = routeButton;
        if (routeButton != null && !CastUtils.buttonAnimated) {
            animation = ObjectAnimator.ofFloat(routeButton, "alpha", 1f, 0.3f, 1f);
            animation.setDuration(600L);
            animation.setRepeatCount(2);
            animation.setRepeatMode(ValueAnimator.RESTART);
        }
    }

    public void update() {
        if (routeButton != null) {
            routeButton.setActivated(CastUtils.isConnected());
        }
    }
}
