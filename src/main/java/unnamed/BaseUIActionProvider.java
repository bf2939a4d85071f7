package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;

import com.torvonex.cast.core.CastMediaRouteButton;

/**
 * Action-bar cast item: a route button whose icon the subclass picks (connected or not) and
 * whose dialogs are the app's (CastMediaRouteButton).
 */
public abstract class BaseUIActionProvider extends MediaRouteActionProvider {
    public Context context;

    public BaseUIActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    /** The icon for the current connection state; null without a context. */
    public abstract Drawable getDrawable();

    @Override
    public MediaRouteButton onCreateMediaRouteButton() {
        CastMediaRouteButton button = new CastMediaRouteButton(context);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            button.setRemoteIndicatorDrawable(drawable);
        }
        return button;
    }
}
