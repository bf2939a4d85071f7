package unnamed;

import android.content.Context;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastSession;

import java.lang.ref.WeakReference;

/**
 * Keeps a screen's route button in step with the cast session: shown while the Cast framework
 * or a receiver is there, and redrawn when a session starts or ends.
 */
public final class CastButtonController implements ActivityListener {
    public MediaRouteButton routeButton;
    public WeakReference<Context> contextRef;

    /** Call once routeButton and contextRef are set. */
    public void init() {
        if (CastSetup.Config.current != null) {
            CastListenerRegistry.getInstance().addListener(this);
        }
        update();
    }

    public void update() {
        MediaRouteButton button = routeButton;
        Context context = contextRef != null ? contextRef.get() : null;
        if (button == null || context == null) {
            return;
        }
        button.setVisibility(CastSetup.Config.current != null || CastUtils.isConnected() ? View.VISIBLE : View.GONE);
        button.refreshDrawableState();
    }

    @Override
    public void onSessionStarting(CastSession session) {
        update();
    }

    @Override
    public void onSessionConnected(CastSession session) {
        update();
    }

    @Override
    public void onSessionDisconnected(CastSession session, int cause) {
        update();
    }
}
