package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.Closeable;

/**
 * One use of the {@link ThumbnailCache}'s frame reader on a media file; close() gives the reader back.
 */
public class ThumbnailHandle implements Closeable {
    public final ThumbnailCache owner;
    public final MediaMetadataRetriever retriever;

    public ThumbnailHandle(ThumbnailCache owner, MediaMetadataRetriever retriever) {
        this.owner = owner;
        this.retriever = retriever;
    }

    /**
     * A frame of the file, scaled to fit reqWidth x reqHeight (exactly that size when exact is set).
     * The frame is taken at the given percent of the duration; null when the file has none.
     */
    public Bitmap decode(int reqWidth, int reqHeight, int percent, boolean exact) {
        long durationMs = 0;
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        if (duration != null) {
            try {
                durationMs = Long.parseLong(duration);
            } catch (NumberFormatException ignored) {
            }
        }
        Bitmap frame = retriever.getFrameAtTime(durationMs * 1000 * percent / 100, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (frame == null || reqWidth <= 0 || reqHeight <= 0) {
            return frame;
        }
        if (exact) {
            return Bitmap.createScaledBitmap(frame, reqWidth, reqHeight, true);
        }
        float scale = Math.min(1f, Math.min((float) reqWidth / frame.getWidth(), (float) reqHeight / frame.getHeight()));
        if (scale >= 1f) {
            return frame;
        }
        return Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                Math.max(1, Math.round(frame.getHeight() * scale)), true);
    }

    @Override
    public void close() {
        owner.releaseHandle(this);
    }
}
