package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Names received files. A hash seen before keeps the name it was saved under, so a repeated
 * file resumes or is found complete; a new file whose name is taken in its folder gets
 * "name (n).ext" with the first free n.
 */
public class SaveNameResolver {

    public static SaveNameResolver instance;
    public final Map<String, String> namesByHash = new HashMap<>();

    public static synchronized SaveNameResolver getInstance() {
        if (instance == null) {
            instance = new SaveNameResolver();
        }
        return instance;
    }

    public synchronized void register(String hash, String name) {
        if (!TextUtils.isEmpty(hash)) {
            namesByHash.put(hash, name);
        }
    }

    /**
     * The name a file is saved under in dir. The first call for a hash picks a free name and
     * keeps it, so the file list and the data connection agree on it.
     */
    public synchronized String getSaveName(String dir, String hash, String name) {
        if (!TextUtils.isEmpty(hash) && namesByHash.containsKey(hash)) {
            return namesByHash.get(hash);
        }
        String saveName = freeName(dir, name);
        register(hash, saveName);
        return saveName;
    }

    /** The first of name, "name (1).ext", "name (2).ext" … not present in dir. */
    public static String freeName(String dir, String name) {
        if (!new File(dir, name).exists() && !new File(dir, name + ".tmp").exists()) {
            return name;
        }
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            String candidate = base + " (" + i + ")" + ext;
            if (!new File(dir, candidate).exists() && !new File(dir, candidate + ".tmp").exists()) {
                return candidate;
            }
        }
    }
}
