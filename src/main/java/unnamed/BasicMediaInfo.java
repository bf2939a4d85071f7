package unnamed;

import android.media.MediaMetadataRetriever;

import java.io.Closeable;

/**
 * The metadata of one media file (duration, picture size, title), read when built; close() frees
 * the reader.
 */
public class BasicMediaInfo implements Closeable {
    public long duration;
    public int width, height;
    public String title;
    public String mimeType;
    public boolean hasVideo, hasAudio;

    public BasicMediaInfo() {
    }

    /** The facts a player already read (info stays open; its owner closes it). */
    public BasicMediaInfo(MediaInfo info) {
        duration = info.duration();
        width = info.width();
        height = info.height();
        title = info.getMetadata().get("title");
        mimeType = info.mimeType();
        hasVideo = width > 0 && height > 0;
    }

    public BasicMediaInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            hasVideo = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
            hasAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
        } catch (RuntimeException e) {
            // Unreadable file: the fields stay unknown.
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    /** A number the metadata reader gave, 0 when none or not a number. */
    static long parse(String value) {
        try {
            return value != null ? Long.parseLong(value.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void close() {
    }
}
