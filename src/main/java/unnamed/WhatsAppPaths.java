package unnamed;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Where the status saver reads and writes: the messaging app's status folder on external storage,
 * the app's own save folder, and the optional "more videos" page (setting
 * "whats_app_more_videos_url", empty by default).
 */
public class WhatsAppPaths {

    public static File getStatusFolder() {
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    }

    public static File getSaveFolder() {
        return new File(AppContext.app.getExternalFilesDir(null), "Statuses");
    }

    public static String getMoreVideosUrl() {
        return AppContext.prefs.getString("whats_app_more_videos_url", null);
    }

    /** The saved copy of a status, saved or not. */
    public static File getSavedCopy(File status) {
        return new File(getSaveFolder(), status.getName());
    }

    /** The video and image files of folder, newest first; none when the folder is missing. */
    public static List<File> listMedia(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return new ArrayList<File>();
        }
        List<File> media = new ArrayList<File>();
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && !name.startsWith(".") && (name.endsWith(".mp4") || name.endsWith(".3gp")
                    || name.endsWith(".mkv") || name.endsWith(".webm") || name.endsWith(".jpg")
                    || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif"))) {
                media.add(file);
            }
        }
        Collections.sort(media, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int c = Long.compare(b.lastModified(), a.lastModified());
                return c != 0 ? c : a.getName().compareTo(b.getName());
            }
        });
        return media;
    }
}
