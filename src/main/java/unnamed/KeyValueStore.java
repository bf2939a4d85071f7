package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A small key/value file: the private folder's record of each stored file name and the path it
 * came from ("original.kv" in the private directory).
 */
public class KeyValueStore {
    public final String path;
    public Map<String, String> entries = new HashMap<>();

    public KeyValueStore(String path) {
        this.path = path;
    }

    /** Reads the file again; a missing file gives no entries. */
    public synchronized void load() throws IOException {
        Properties properties = new Properties();
        File file = new File(path);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
        }
        Map<String, String> loaded = new HashMap<>();
        for (String name : properties.stringPropertyNames()) {
            loaded.put(name, properties.getProperty(name));
        }
        entries = loaded;
    }

    public synchronized void put(String key, String value) throws IOException {
        entries.put(key, value);
        save();
    }

    public synchronized void remove(String key) throws IOException {
        entries.remove(key);
        save();
    }

    public synchronized void save() throws IOException {
        Properties properties = new Properties();
        properties.putAll(entries);
        try (OutputStream out = new FileOutputStream(path)) {
            properties.store(out, null);
        }
    }
}
