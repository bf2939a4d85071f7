package unnamed;

import java.util.Map;

/**
 * What a player knows of its media: container, sizes, duration, tags and streams. close() frees
 * it; callers close it when done.
 */
public interface MediaInfo {
    String format();

    String mimeType();

    String encoder();

    int duration();

    int width();

    int height();

    int displayWidth();

    int displayHeight();

    /** Tags of the media (title, artist ...), never null. */
    Map<String, String> getMetadata();

    int getStreamCount();

    StreamInfo getStream(int index);

    void close();
}
