package unnamed;

import java.io.File;

/**
 * Work done the first time the transfer home opens: the default receive folder is created so the
 * save-path page can show it.
 */
public class FirstRunManager {

    public static FirstRunManager instance;

    public static synchronized FirstRunManager getInstance() {
        if (instance == null) {
            instance = new FirstRunManager();
        }
        return instance;
    }

    public void onFirstRun() {
        String dir = FileUtils.getExternalShareDir();
        if (dir != null) {
            File folder = new File(dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
    }
}
