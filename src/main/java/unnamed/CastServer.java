package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The app's local HTTP file server for casting: an accept loop on all addresses of the device
 * that hands each connection to an HttpWorker. One instance runs at a time.
 */
public final class CastServer {
    public static final String TAG = "MX.CastServer";
    /** Setting for the address the receiver is told when the device has no Wi-Fi address. */
    public static final String KEY_HOST = "cast_server_host";
    /** Setting for a fixed port; 0 lets the system pick one. */
    public static final String KEY_PORT = "cast_server_port";

    public static volatile CastServer instance;

    public final HttpServer httpServer;

    public CastServer(int port) throws IOException {
        httpServer = new HttpServer(port);
    }

    public boolean isRunning() {
        return httpServer.running;
    }

    /** Starts the server unless one runs already; returns the running one. */
    public static synchronized CastServer start(Context context) throws IOException {
        CastServer server = instance;
        if (server != null && server.isRunning()) {
            return server;
        }
        int port = 0;
        if (context != null) {
            port = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                    .getInt(KEY_PORT, 0);
        }
        server = new CastServer(port);
        server.httpServer.start();
        instance = server;
        return server;
    }

    public static synchronized void stop() {
        CastServer server = instance;
        instance = null;
        if (server != null) {
            server.httpServer.close();
        }
    }

    /** The address written into cast URLs when Wi-Fi gives none (setting, default the loopback). */
    public static String fallbackHost(Context context) {
        String host = null;
        if (context != null) {
            host = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                    .getString(KEY_HOST, null);
        }
        return host != null && host.length() > 0 ? host : InetAddress.getLoopbackAddress().getHostAddress();
    }

    /** Listening socket and its accept thread. */
    public static final class HttpServer implements Runnable {
        public final ServerSocket serverSocket;
        public final int port;
        public volatile boolean running;
        public Thread thread;

        public HttpServer(int port) throws IOException {
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(port));
            this.port = serverSocket.getLocalPort();
        }

        public void start() {
            running = true;
            thread = new Thread(this, "CastServer:" + port);
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public void run() {
            try {
                while (running) {
                    Socket socket = serverSocket.accept();
                    socket.setSoTimeout(30000);
                    new HttpWorker(socket);
                }
            } catch (IOException e) {
                if (running) {
                    Log.w(TAG, "accept failed", e);
                }
            } finally {
                close();
            }
        }

        public void close() {
            running = false;
            try {
                serverSocket.close();
            } catch (IOException e) {
                Log.w(TAG, "", e);
            }
        }
    }
}
