package unnamed;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

/**
 * Cast entry points for the app: loads the Cast framework at start, follows its sessions and tells
 * CastListenerRegistry. Where the framework cannot load (no Play services) the stand-in receiver at
 * the setting cast_receiver_address, when it answers, is the connected device.
 */
public final class CastUtils {
    public static final String TAG = "MX.CastUtils";

    /** Friendly name of the device of the last cast media. */
    public static String deviceName;
    public static boolean buttonAnimated;

    public static Context appContext;
    /** The stand-in receiver, set while it is the connected device. */
    public static volatile CastReceiverClient standIn;
    private static boolean frameworkTried;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String receiverId = appContext.getSharedPreferences(appContext.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getString(CastSetup.KEY_RECEIVER_ID, CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID);
        CastSetup.CastConfig.appConfig = new CastSetup.CastConfig(receiverId);
        initialize();
        if (CastSetup.Config.current == null && standIn == null) {
            probeStandIn(CastReceiverClient.fromSettings(appContext));
        }
    }

    /** Loads the Cast framework once; failures leave Config.current null. */
    public static void initialize() {
        if (frameworkTried || appContext == null) {
            return;
        }
        frameworkTried = true;
        try {
            CastContext castContext = CastContext.getSharedInstance(appContext);
            if (castContext != null) {
                castContext.getSessionManager().addSessionManagerListener(new SessionListener(), CastSession.class);
                CastSetup.Config.current = castContext;
            }
        } catch (Throwable e) {
            Log.i(TAG, "Cast framework unavailable: " + e);
        }
    }

    /** Asks the stand-in receiver for its state; if it answers it becomes the connected device. */
    public static void probeStandIn(final CastReceiverClient client) {
        Thread thread = new Thread("CastProbe") {
            @Override
            public void run() {
                try {
                    deviceName = client.status().optString("name", "Cast stand-in");
                    standIn = client;
                } catch (Exception e) {
                    Log.i(TAG, "no cast receiver at " + client.address);
                }
            }
        };
        thread.start();
        try {
            thread.join(3000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static CastSession getCastSession() {
        CastContext castContext = CastSetup.Config.current;
        if (castContext == null) {
            return null;
        }
        SessionManager sessionManager = castContext.getSessionManager();
        return sessionManager == null ? null : sessionManager.getCurrentCastSession();
    }

    public static boolean isConnected() {
        CastSession session = getCastSession();
        return (session != null && session.isConnected()) || standIn != null;
    }

    public static boolean isCastConnected() {
        return isConnected();
    }

    /** A receiver is connected, so media can be cast now. */
    public static boolean isAvailable() {
        return isConnected();
    }

    /** Media is playing on the receiver. */
    public static boolean isCasting() {
        return isConnected() && RemotePlayer.Holder.INSTANCE.isActive();
    }

    /** Only local files can be cast: the receiver fetches them from the app's own server. */
    public static boolean isSupported(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return scheme == null || "file".equals(scheme);
    }

    public static boolean isTrackingEnabled() {
        return CastTracker.callback != null;
    }

    public static void markButtonAnimated() {
        buttonAnimated = true;
    }

    /** Ends the stand-in session as the framework ends a real one. */
    public static void disconnectStandIn(int cause) {
        if (standIn != null) {
            standIn = null;
            CastListenerRegistry.getInstance().dispatchDisconnected(null, cause);
        }
    }

    /** Forwards the framework's session events to the registry. */
    static final class SessionListener implements SessionManagerListener<CastSession> {
        @Override
        public void onSessionStarting(CastSession session) {
            CastListenerRegistry.getInstance().dispatchStarting(session);
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            CastListenerRegistry.getInstance().dispatchConnected(session);
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            CastListenerRegistry.getInstance().dispatchDisconnected(session, error);
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            CastListenerRegistry.getInstance().dispatchConnected(session);
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
        }
    }
}
