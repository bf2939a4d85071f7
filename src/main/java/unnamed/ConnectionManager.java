/*
 * Wraps a session listener and keeps the callback awaiting a result in the static current; each
 * path that reports to the wrapped listener clears current first. onError retries an error with
 * code -100, or on an empty session, through FallbackSession when the session is a PrimarySession
 * and Apps.canFallback allows. Otherwise it reports success when Apps.get() is true, or passes the
 * error on. An error after data has arrived counts as completion.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvonex.app.Apps;

public final class ConnectionManager {
	public static ConnectionCallback current;
	public static long lastSuccessTime;

	public static class ConnectionCallback implements Session.Listener, Handler.Callback, Session {
		public final Context context;
		public final Session.Listener callback;
		public Handler handler;

		public ConnectionCallback(Context context, Session.Listener callback) {
			this.context  = context;
			this.callback = callback;
			current       = this;
		}

		@Override public boolean handleMessage(Message msg) {
			// A message with what 0 reports an error, with arg1 as the code and arg2 as the
			// length.
			if (msg.what == 0) {
				current = null;
				callback.onError(this, msg.arg1, msg.arg2);
				return true;
			}
			return false;
		}

		@Override public void onError(Session session, int code, int length) {
			if (code == -100 || session.length() <= 0) {
				if ((session instanceof PrimarySession) && Apps.canFallback(context)) {
					session.close();
					new FallbackSession(context, this);
				} else if (Apps.get()) {
					lastSuccessTime = System.currentTimeMillis();
					current = null;
					callback.onComplete(session);
				} else {
					current = null;
					callback.onError(session, code, length);
				}
			} else {
				current = null;
				callback.onComplete(session);
			}
		}

		@Override public void onComplete(Session session) {
			current = null;
			callback.onComplete(session);
		}

		@Override public long length() {
			return 0;
		}

		@Override public void close() { }
	}
}
