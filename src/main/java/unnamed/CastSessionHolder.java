/*
 * Wraps a mutable reference to a Cast framework session.
 */
package unnamed;

import com.google.android.gms.cast.framework.CastSession;

public final class CastSessionHolder {
    public CastSession session;

    public CastSessionHolder(CastSession castSession) {
        session = castSession;
    }
}
