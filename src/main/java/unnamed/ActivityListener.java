package unnamed;

import com.google.android.gms.cast.framework.CastSession;

/**
 * A screen that reacts when a cast session starts, connects or ends.
 */
public interface ActivityListener {

    void onSessionStarting(CastSession session);

    void onSessionConnected(CastSession session);

    void onSessionDisconnected(CastSession session, int cause);
}
