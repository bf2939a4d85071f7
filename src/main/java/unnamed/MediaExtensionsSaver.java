package unnamed;

import android.content.SharedPreferences;

import com.torvonex.media.MediaExtensions;

import java.util.Collection;
import java.util.Map;

public class MediaExtensionsSaver implements Runnable {
    public final Collection entries;
    public final MediaExtensions extensions;
    public final boolean commit;

    public MediaExtensionsSaver(MediaExtensions extensions, Collection entries, boolean commit) {
        this.extensions = extensions;
        this.entries = entries;
        this.commit = commit;
    }

    @Override
    public void run() {
        this.extensions.extensionFlags.clear();

        for (Object o : entries) {
            Map.Entry e = (Map.Entry) o;
            String ext = (String) e.getKey();
            this.extensions.extensionFlags.put(ext, (int) (((Byte) e.getValue() & 0xFF) | (MediaExtensions.audioExts.contains(ext) ? 512 : 256)));
        }

        SharedPreferences.Editor editor = AppContext.context.getSharedPreferences("video_exts", 0).edit();
        editor.clear();
        for (Map.Entry<String, Integer> entry : this.extensions.extensionFlags.entrySet()) {
            int flags = entry.getValue().intValue();
            // Only entries carrying a marker bit (0x100 or 0x200) are stored, without those bits
            if ((flags & 0x300) != 0) {
                editor.putInt(entry.getKey(), flags & 0xff);
            }
        }
        if (this.commit) {
            editor.commit();
        } else {
            editor.apply();
        }
        this.extensions.addBuiltinExts();
        this.extensions.firstRun = false;
        ++this.extensions.version;
    }
}
