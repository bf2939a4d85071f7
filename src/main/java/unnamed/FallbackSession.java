package unnamed;

import android.content.Context;

/**
 * The licence request made to the fallback server (setting "licence_fallback_server") after the
 * primary server gave no answer. It is no PrimarySession, so it never falls back again.
 */
public class FallbackSession implements Session, Session.Listener {

    public final Session.Listener listener;
    public final PrimarySession request;

    public FallbackSession(Context context, Session.Listener listener) {
        this.listener = listener;
        this.request = new PrimarySession(context, this,
                AppContext.prefs.getString("licence_fallback_server", ""));
    }

    /** The answer the fallback server gave, or null. */
    public byte[] getResponse() {
        return request.response;
    }

    @Override
    public void onError(Session session, int code, int length) {
        listener.onError(this, code, length);
    }

    @Override
    public void onComplete(Session session) {
        listener.onComplete(this);
    }

    @Override
    public long length() {
        return request.length();
    }

    @Override
    public void close() {
        request.close();
    }
}
