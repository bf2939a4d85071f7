package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.torvonex.media.directory.MediaFile;
import com.torvonex.videoplayer.L;
import com.torvonex.videoplayer.list.MediaListFragment;

/**
 * Loads the media info (bit 1) and the thumbnail (bit 4; bit 8 the cover file) of list entries on
 * a worker thread, and reports each load to its listener on the main thread.
 */
public final class StateHolder {

    /** Told when a load for it finished. */
    public interface StateListener {
        void onStateChanged(StateHolder info, StateUpdate update);
    }

    /** What one load found. */
    public static final class StateUpdate {
        /** The requested bits this load settles. */
        public int clearFlags;
        /** Bit 1: the info fields below are set. */
        public int infoFlags;
        public byte videoTracks, audioTracks, subtitles;
        public int subtitleMask;
        /** Duration in milliseconds. */
        public long duration;
        public float frameRate;
        public int width, height;
        public Boolean interlaced;
        public boolean loadFailed;
    }

    /** Width in pixels of the thumbnails made here. */
    public static final int THUMB_WIDTH = 320;

    public HandlerThread thread;
    public Handler handler;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Loads the requested parts of file for listener; fragment is told when the load is over. */
    public void load(final int flags, final MediaFile file, final MediaFile cover, final MediaListFragment fragment,
            final StateListener listener, int priority) {
        loadThumbnail(flags, file, cover, null, null, fragment, listener, false);
    }

    /** Like load; a bitmap already at hand is kept as the thumbnail. */
    public void loadThumbnail(final int flags, final MediaFile file, final MediaFile cover, String duration,
            final Bitmap scaled, final MediaListFragment fragment, final StateListener listener, boolean shaped) {
        if (thread == null) {
            thread = new HandlerThread("App.StateHolder");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                final StateUpdate update = read(flags, file, cover, scaled);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStateChanged(StateHolder.this, update);
                        if (fragment != null)
                            fragment.onLoadFinished(listener);
                    }
                });
            }
        });
    }

    private StateUpdate read(int flags, MediaFile file, MediaFile cover, Bitmap scaled) {
        StateUpdate update = new StateUpdate();
        update.clearFlags = flags;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.path);
            if ((flags & 1) != 0) {
                update.infoFlags |= 1;
                update.duration = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                update.width = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                update.height = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                update.videoTracks = (byte) ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)) ? 1 : 0);
                update.audioTracks = (byte) ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)) ? 1 : 0);
            }
            if ((flags & 0xc) != 0) {
                Bitmap bitmap = scaled;
                if (bitmap == null && (flags & 8) != 0 && cover != null) {
                    bitmap = android.graphics.BitmapFactory.decodeFile(cover.path);
                }
                if (bitmap == null && (flags & 4) != 0) {
                    bitmap = retriever.getFrameAtTime();
                }
                if (bitmap != null) {
                    int h = bitmap.getHeight() * THUMB_WIDTH / Math.max(1, bitmap.getWidth());
                    Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_WIDTH, Math.max(1, h), true);
                    L.thumbnailCache.put(file.getUri(), cover, thumb);
                } else {
                    update.loadFailed = true;
                    L.thumbnailCache.putFailed(file.getUri(), cover);
                }
            }
        } catch (RuntimeException e) {
            update.loadFailed = true;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
        return update;
    }

    private static long parseLong(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
