package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What is remembered of one media between plays: the resume position, decoder, selected stream,
 * subtitle timing, zoom and pan, and the subtitles in use. Kept per URI in the "sessions"
 * preferences; save() writes it, load() reads it back.
 */
public final class SessionHandle {
    private static final String PREFS = "sessions";

    public final Uri uri;
    /** Position to resume at, 0 to start from the beginning. */
    public int resumePosition;
    /** Position saved last, kept when the user chooses to start over. */
    public int lastPosition;
    public byte decodeMode;
    public int streamSelection = -1;
    public int streamSelectionFlags = -1;
    public int subtitleDelay;
    public double subtitleFps = 1.0;
    public int subtitleSync;
    public double subtitleSpeed = 1.0;
    public short zoomX, zoomY;
    public short offsetX, offsetY;
    public SubtitleEntry[] subtitles;

    public SessionHandle(Uri uri) {
        this.uri = uri;
    }

    /** The saved session of uri, or a fresh one. */
    public static SessionHandle load(Context context, Uri uri) {
        SessionHandle sh = new SessionHandle(uri);
        String json = prefs(context).getString(uri.toString(), null);
        if (json == null)
            return sh;
        try {
            JSONObject o = new JSONObject(json);
            sh.lastPosition = sh.resumePosition = o.optInt("position");
            sh.decodeMode = (byte) o.optInt("decoder");
            sh.streamSelection = o.optInt("stream", -1);
            sh.streamSelectionFlags = o.optInt("streamFlags", -1);
            sh.subtitleDelay = o.optInt("subtitleDelay");
            sh.subtitleFps = o.optDouble("subtitleFps", 1.0);
            sh.subtitleSync = o.optInt("subtitleSync");
            sh.subtitleSpeed = o.optDouble("subtitleSpeed", 1.0);
            sh.zoomX = (short) o.optInt("zoomX");
            sh.zoomY = (short) o.optInt("zoomY");
            sh.offsetX = (short) o.optInt("offsetX");
            sh.offsetY = (short) o.optInt("offsetY");
            JSONArray subs = o.optJSONArray("subtitles");
            if (subs != null) {
                sh.subtitles = new SubtitleEntry[subs.length()];
                for (int i = 0; i < subs.length(); ++i) {
                    JSONObject s = subs.getJSONObject(i);
                    sh.subtitles[i] = new SubtitleEntry(Uri.parse(s.getString("uri")),
                            s.optString("filename", null), s.optString("name", null), s.optBoolean("enabled"));
                }
            }
        } catch (JSONException e) {
            android.util.Log.w("MX.Session", "Bad session of " + uri, e);
        }
        return sh;
    }

    /** Starts loading the saved sessions from disk in the background. */
    public static void preload(Context context) {
        prefs(context);
    }

    /** Forgets the saved session of uri. */
    public static void delete(Context context, Uri uri) {
        prefs(context).edit().remove(uri.toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Playback starts from the beginning instead of the saved position. */
    public void startOver() {
        resumePosition = 0;
    }

    /** Starts the same media again from the beginning, keeping the other settings. */
    public void restart() {
        resumePosition = 0;
        lastPosition = 0;
    }

    /** Writes the session, position as given (0 when the media played to the end). */
    public void save(Context context, int position) {
        lastPosition = resumePosition = position;
        try {
            JSONObject o = new JSONObject();
            o.put("position", position);
            o.put("decoder", decodeMode);
            o.put("stream", streamSelection);
            o.put("streamFlags", streamSelectionFlags);
            o.put("subtitleDelay", subtitleDelay);
            o.put("subtitleFps", subtitleFps);
            o.put("subtitleSync", subtitleSync);
            o.put("subtitleSpeed", subtitleSpeed);
            o.put("zoomX", zoomX);
            o.put("zoomY", zoomY);
            o.put("offsetX", offsetX);
            o.put("offsetY", offsetY);
            if (subtitles != null) {
                JSONArray subs = new JSONArray();
                for (SubtitleEntry e : subtitles) {
                    JSONObject s = new JSONObject();
                    s.put("uri", e.uri.toString());
                    s.put("filename", e.filename);
                    s.put("name", e.name);
                    s.put("enabled", e.enabled);
                    subs.put(s);
                }
                o.put("subtitles", subs);
            }
            prefs(context).edit().putString(uri.toString(), o.toString()).apply();
        } catch (JSONException e) {
            android.util.Log.w("MX.Session", "Can't save session of " + uri, e);
        }
    }

    /** A subtitle remembered with the media. */
    public static class Entry {
        public final Uri uri;
        /** Local path of the subtitle file, null when it has none. */
        public final String filename;
        public final String name;
        public final boolean enabled;

        public Entry(Uri uri, String filename, String name, boolean enabled) {
            this.uri = uri;
            this.filename = filename;
            this.name = name;
            this.enabled = enabled;
        }
    }

    public static class SubtitleEntry extends Entry {
        public SubtitleEntry(Uri uri, String filename, String name, boolean enabled) {
            super(uri, filename, name, enabled);
        }
    }
}
