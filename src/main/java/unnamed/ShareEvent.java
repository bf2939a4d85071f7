package unnamed;

import java.util.Map;

/**
 * The analytics parameters of one file shared between devices: its name and path.
 */
public final class ShareEvent implements StatsWriter {
    public final String fileName;
    public final String path;

    public ShareEvent(String fileName, String path) {
        this.fileName = fileName;
        this.path = path;
    }

    @Override
    public void writeTo(EventProvider event, Map<String, Object> params) {
        params.put("fileName", fileName);
        params.put("path", path);
    }
}
