package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes the app's settings to a text file, one "key=value" line each, sorted by key.
 */
public final class SettingsExporter {

    /** what: 1 exports the app's default preferences. */
    public static final int APP_SETTINGS = 1;

    /** True when the file was written. */
    public static boolean export(File file, int what) {
        if ((what & APP_SETTINGS) == 0 || AppContext.application == null) {
            return false;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.application);
        Map<String, ?> values = new TreeMap<>(prefs.getAll());
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                out.write(entry.getKey());
                out.write('=');
                out.write(String.valueOf(entry.getValue()));
                out.write('\n');
            }
            return true;
        } catch (IOException e) {
            Log.e("MX.LogCollector", "", e);
            return false;
        }
    }
}
