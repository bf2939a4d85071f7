package unnamed;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the stand-in cast receiver (stubs/cast-receiver) when the Cast framework cannot load:
 * the receiver's address is the setting cast_receiver_address (default 127.0.0.1:8010). It loads
 * a URL, plays, pauses, seeks, sets the volume and reports its state as JSON.
 */
public final class CastReceiverClient {
    public static final String TAG = "MX.CastReceiver";
    public static final String KEY_ADDRESS = "cast_receiver_address";
    public static final String DEFAULT_ADDRESS = "127.0.0.1:8010";
    private static final int TIMEOUT = 1500;

    public final String address;

    public CastReceiverClient(String address) {
        this.address = address;
    }

    public static CastReceiverClient fromSettings(Context context) {
        String address = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getString(KEY_ADDRESS, DEFAULT_ADDRESS);
        return new CastReceiverClient(address);
    }

    /** The receiver's state: name, state, url, position, duration (ms), volume. */
    public JSONObject status() throws IOException {
        return request("GET", "/status", null);
    }

    public JSONObject load(String url, String title, String contentType, long position) throws IOException {
        JSONObject body = new JSONObject();
        try {
            body.put("url", url).put("title", title).put("contentType", contentType).put("position", position);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return request("POST", "/load", body.toString());
    }

    public JSONObject play() throws IOException {
        return request("POST", "/play", null);
    }

    public JSONObject pause() throws IOException {
        return request("POST", "/pause", null);
    }

    public JSONObject seek(long position) throws IOException {
        return request("POST", "/seek?position=" + position, null);
    }

    public JSONObject setVolume(double level) throws IOException {
        return request("POST", "/volume?level=" + level, null);
    }

    public JSONObject stop() throws IOException {
        return request("POST", "/stop", null);
    }

    private JSONObject request(String method, String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + address + path).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT * 2);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            if (code >= 400) {
                throw new IOException("receiver answered " + code + " to " + path);
            }
            String text = bytes.toString("UTF-8");
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public String toString() {
        return "CastReceiverClient{" + Uri.encode(address, ":") + "}";
    }

    static void log(String message, Throwable e) {
        Log.w(TAG, message, e);
    }
}
