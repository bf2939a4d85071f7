package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved SMB servers, kept in the preferences file "smb_servers" as a JSON array. The host
 * activity holds it so the list survives its fragments; listener hears of loads and changes.
 */
public class FileSelection {
    public static final String PREFS = "smb_servers";
    public static final String KEY = "servers";

    public Context context;
    public List<RemoteEntry> entries = new ArrayList<>();
    /** True while the entries differ from what was last stored. */
    public boolean modified;
    public SmbListener listener;
    public ServerLoadTask loadTask;
    public AsyncTask refreshTask;

    public FileSelection(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A copy of the entries, for adapters. */
    public List buildList() {
        return new ArrayList<>(entries);
    }

    /** Adds a new server with the next free id, tells the listener and stores the list. */
    public void addEntry(RemoteEntry entry) {
        entry.prepare();
        long max = 0;
        for (RemoteEntry e : entries) {
            max = Math.max(max, e.id);
        }
        entry.id = max + 1;
        entries.add(entry);
        modified = true;
        if (listener != null) {
            listener.onServersUpdated(buildList(), modified);
        }
        persist();
    }

    /** Writes the entries to the preferences. */
    public void persist() {
        JSONArray array = new JSONArray();
        try {
            for (RemoteEntry e : entries) {
                JSONObject o = new JSONObject();
                o.put("id", e.id);
                o.put("name", e.name);
                o.put("host", e.host);
                o.put("share", e.sharePath);
                o.put("domain", e.domain);
                o.put("user", e.username);
                o.put("password", e.password);
                o.put("auth", e.authType);
                array.put(o);
            }
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        getPrefs().edit().putString(KEY, array.toString()).apply();
        modified = false;
    }

    /** Reads the stored entries; runs off the main thread in ServerLoadTask. */
    public List<RemoteEntry> read() throws JSONException {
        List<RemoteEntry> list = new ArrayList<>();
        JSONArray array = new JSONArray(getPrefs().getString(KEY, "[]"));
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            RemoteEntry e = new RemoteEntry();
            e.id = o.optLong("id");
            e.name = o.optString("name");
            e.host = o.optString("host");
            e.sharePath = o.optString("share");
            e.domain = o.optString("domain");
            e.username = o.optString("user");
            e.password = o.optString("password");
            e.authType = o.optInt("auth");
            list.add(e);
        }
        return list;
    }

    public SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
