package unnamed;

import com.torvonex.media.MediaExtensions;
import com.torvonex.media.directory.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the media files of one directory as add-files rows; private files are left out.
 */
public class MediaFileLoader {

    public List<MediaItem> loadFiles(String path, boolean checked) {
        List<MediaItem> items = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files == null) {
            return items;
        }
        MediaExtensions extensions = MediaExtensions.acquire();
        try {
            for (File file : files) {
                if (!file.isFile() || AppUtils.isPrivateFile(file.getPath())) {
                    continue;
                }
                int type = extensions.getFormatType(file.getPath());
                if (type != 304 && type != 320) {
                    continue;
                }
                MediaItem.Builder builder = new MediaItem.Builder();
                builder.file = new MediaFile(file.getPath(), type);
                builder.name = android.text.format.Formatter.formatFileSize(AppContext.context, file.length());
                builder.checked = checked;
                items.add(new MediaItem(builder));
            }
        } finally {
            extensions.close();
        }
        return items;
    }
}
