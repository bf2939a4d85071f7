package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A licence request to the licence server named by the setting "licence_server" (by default string
 * licence_server, the local replacement in stubs/licence-server): it posts the
 * package name and version, reads the answer on a worker thread and tells its listener on the
 * main thread.
 */
public class PrimarySession implements Session, Runnable {

    public final Context context;
    public final Session.Listener listener;
    public final String server;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public volatile HttpURLConnection connection;
    /** The server's answer, null until one is read. */
    public volatile byte[] response;

    public PrimarySession(Context context, Session.Listener listener) {
        this(context, listener, AppContext.prefs.getString("licence_server",
                context.getString(com.torvonex.videoplayer.prr.R.string.licence_server)));
    }

    PrimarySession(Context context, Session.Listener listener, String server) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.server = server;
        Thread thread = new Thread(this, "licence");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        int code = -100;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(server).openConnection();
            connection = conn;
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String body = "package=" + URLEncoder.encode(context.getPackageName(), "UTF-8")
                    + "&version=" + URLEncoder.encode(version == null ? "" : version, "UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0)
                        bytes.write(buffer, 0, n);
                } finally {
                    in.close();
                }
            }
            response = bytes.toByteArray();
        } catch (IOException | android.content.pm.PackageManager.NameNotFoundException e) {
            android.util.Log.w("PrimarySession", "licence server " + server + ": " + e);
        } finally {
            close();
        }
        final int status = code;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (status == HttpURLConnection.HTTP_OK)
                    listener.onComplete(PrimarySession.this);
                else
                    listener.onError(PrimarySession.this, status, (int) length());
            }
        });
    }

    @Override
    public long length() {
        byte[] r = response;
        return r == null ? 0 : r.length;
    }

    @Override
    public void close() {
        HttpURLConnection conn = connection;
        if (conn != null) {
            connection = null;
            conn.disconnect();
        }
    }
}
