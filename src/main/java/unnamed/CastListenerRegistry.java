package unnamed;

import com.google.android.gms.cast.framework.CastSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens and controls that follow the cast session. CastUtils reports session changes here, from
 * the Cast framework or from the stand-in receiver, and each listener hears them in order.
 */
public final class CastListenerRegistry {
    private static final CastListenerRegistry INSTANCE = new CastListenerRegistry();

    public final List<ActivityListener> listeners = new ArrayList<>();

    public static CastListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void addListener(ActivityListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // Copies are walked so a listener may unregister itself (CastActivity finishes on disconnect).
    public void dispatchStarting(CastSession session) {
        for (ActivityListener listener : new ArrayList<>(listeners)) {
            listener.onSessionStarting(session);
        }
    }

    public void dispatchConnected(CastSession session) {
        for (ActivityListener listener : new ArrayList<>(listeners)) {
            listener.onSessionConnected(session);
        }
    }

    public void dispatchDisconnected(CastSession session, int cause) {
        for (ActivityListener listener : new ArrayList<>(listeners)) {
            listener.onSessionDisconnected(session, cause);
        }
    }
}
