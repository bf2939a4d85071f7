package unnamed;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * The app's default SharedPreferences as one shared object ({@link AppContext#prefs}): reads and
 * edits go to the underlying preferences, and registered listeners hear of each changed key.
 */
public class AnalyticsPrefs implements SharedPreferences, SharedPreferences.OnSharedPreferenceChangeListener {

    /** Told of each changed setting. */
    public interface PreferenceListener {
        void onSettingChanged(AnalyticsPrefs prefs, String key);
    }

    /** The underlying preferences, under the names callers read them by. */
    public final SharedPreferences prefs;
    public final SharedPreferences preferences;
    public final SharedPreferences sharedPreferences;

    private final ArrayList<PreferenceListener> listeners = new ArrayList<>();

    public AnalyticsPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
        this.preferences = prefs;
        this.sharedPreferences = prefs;
        // The preferences keep only a weak reference to this listener; this object lives as long
        // as the app, in AppContext.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    public void registerListener(PreferenceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(PreferenceListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        for (PreferenceListener listener : new ArrayList<>(listeners)) {
            listener.onSettingChanged(this, key);
        }
    }

    @Override
    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    @Override
    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        return prefs.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public Editor edit() {
        return prefs.edit();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
