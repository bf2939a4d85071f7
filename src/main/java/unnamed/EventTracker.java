package unnamed;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.torvonex.bean.Configuration;
import com.torvonex.tracking.tracker.mx.bean.TrackingBody;
import com.torvonex.tracking.tracker.mx.bean.TrackingBodyRSA;
import com.torvonex.tracking.tracker.mx.bean.TrackingMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's own tracker. It keeps the events it accepts in the tracking store (TrackingDatabase)
 * and uploads them in batches as an encrypted {@link TrackingBody}. The records endpoint keeps its path, but its host is the
 * setting {@link #host} (system property {@value #HOST_PROPERTY}, 127.0.0.1 unless set), and an
 * upload that finds no server there gives up quickly and keeps the events for the next try.
 */
public class EventTracker extends EventHandlerBase {

    public static final String TAG = "MX.Tracker";
    public static final String HOST_PROPERTY = "tracking.host";
    public static String host = System.getProperty(HOST_PROPERTY, "127.0.0.1:8089");

    /** Events kept at most while uploads fail; the oldest go first. */
    public static final int MAX_QUEUED = 500;
    /** Events that make an upload start by themselves. */
    public static final int BATCH_SIZE = 20;
    public static final int TIMEOUT_MS = 3000;

    public static EventTracker instance;

    public final Context context;
    public final String url;
    public final boolean individualKey;
    public final String publicKey;
    /** The tracking store: events wait here, encrypted, until an upload takes them. */
    public final MessageStore store;

    public EventTracker(Context context, String url, boolean individualKey, String publicKey,
                        MapConverter properties, EventMapper mapper, EventFilter filter) {
        super(mapper, properties, filter);
        this.context = context;
        this.url = url;
        this.individualKey = individualKey;
        this.publicKey = publicKey;
        this.store = new TrackingDatabase(context, MAX_QUEUED);
    }

    /**
     * Sets up the tracker for the records url and makes it the one tracker of a new
     * {@link Analytics}, which then gets the events that waited. Events named in the
     * configuration's tracking filters are dropped.
     */
    public static void init(Context app, Configuration config, String url, boolean individualKey, String publicKey,
                            MapConverter properties, EventMapper mapper, boolean debug) {
        Analytics.debug = debug;
        EventFilter filter = null;
        if (config != null && config.getFeatures() != null && config.getFeatures().trackingFilters != null) {
            final List<String> dropped = new ArrayList<>(config.getFeatures().trackingFilters);
            filter = event -> !dropped.contains(event.getScreenName());
        }
        instance = new EventTracker(app, url, individualKey, publicKey,
                properties != null ? properties : MapConverter.EMPTY,
                mapper != null ? mapper : (event, params) -> params, filter);
        Analytics analytics = new Analytics();
        analytics.trackers.add(instance);
        Analytics.setInstance(analytics);
    }

    /** The records url with its host replaced by the setting. */
    public static String endpoint(String url) {
        Uri uri = Uri.parse(url);
        return "http://" + host + uri.getEncodedPath();
    }

    @Override
    public void handle(EventProvider event) {
        if (!isAccepted(event)) {
            return;
        }
        Map<String, Object> record = new HashMap<>(buildParams(event));
        record.put("eventName", event.getScreenName());
        record.put("time", System.currentTimeMillis());
        int size;
        synchronized (store) {
            store.saveMessage(new TrackingMessage(record));
            size = store.loadMessages().size();
        }
        if (size >= BATCH_SIZE) {
            upload();
        }
    }

    /** Uploads what the tracker holds; runs on the caller's thread. */
    public static void flush() {
        EventTracker tracker = instance;
        if (tracker != null) {
            tracker.upload();
        }
    }

    public void upload() {
        List<TrackingMessage> messages;
        synchronized (store) {
            messages = store.loadMessages();
        }
        if (messages.isEmpty()) {
            return;
        }
        List<Map<String, Object>> batch = new ArrayList<>();
        for (TrackingMessage message : messages) {
            batch.add(message.data);
        }
        Gson gson = new Gson();
        TrackingBody body = publicKey != null ? new TrackingBodyRSA() : new TrackingBody();
        body.init();
        body.setGzip(false);
        body.setRawDate(gson.toJson(batch).getBytes(StandardCharsets.UTF_8), individualKey, publicKey);
        byte[] payload = gson.toJson(body).getBytes(StandardCharsets.UTF_8);

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(endpoint(url)).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(payload);
            }
            int code = conn.getResponseCode();
            if (code / 100 == 2) {
                synchronized (store) {
                    for (TrackingMessage message : messages) {
                        store.deleteMessage(message);
                    }
                }
            }
            else {
                Log.w(TAG, "Upload refused: " + code);
            }
        }
        catch (IOException | RuntimeException e) {
            Log.w(TAG, "Upload failed: " + e);
        }
        finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
