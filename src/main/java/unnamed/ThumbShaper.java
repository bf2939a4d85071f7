package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.torvonex.media.directory.MediaFile;

/**
 * Shapes list thumbnails on its own thread (started by the first user) and makes the shared
 * placeholder bitmap.
 */
public class ThumbShaper {

    /** Told, like a state load, when a shaped thumbnail is ready. */
    public interface ThumbShaperCallback extends StateHolder.StateListener {
    }

    /** A frame drawn around or cut into a thumbnail. */
    public static abstract class Frame {
    }

    /** A theme drawable laid over the thumbnail. */
    public static class SoldFrame extends Frame {
        public Drawable drawable;
    }

    /** Rounded corners: the mask is cut out through paint, then the shadow is drawn. */
    public static class RoundFrame extends Frame {
        public Bitmap shadow;
        public Bitmap mask;
        public Paint paint;
    }

    /** Sizes of the thumbnail and of the play-time label drawn on it, and the frame. */
    public static class Builder {
        public int thumbWidth, thumbHeight;
        public int playTimePaddingLeft, playTimePaddingTop, playTimePaddingRight, playTimePaddingBottom;
        public int playTimeMarginRight, playTimeMarginBottom;
        public int playTimeRoundCorner;
        public Frame frame;
    }

    public HandlerThread thread;
    public Handler handler;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Builder builder = new Builder();

    public ThumbShaper() {
    }

    /** A shaper with the given sizes and frame, working on handler's thread. */
    public ThumbShaper(Builder builder, Handler handler) {
        this.builder = builder;
        this.handler = handler;
    }

    /** A plain dark thumbnail-sized bitmap, or bitmap itself when given. */
    public Bitmap createPlaceholder(Bitmap bitmap, String duration) {
        if (bitmap != null) {
            return bitmap;
        }
        Bitmap placeholder = Bitmap.createBitmap(StateHolder.THUMB_WIDTH, StateHolder.THUMB_WIDTH * 9 / 16, Bitmap.Config.ARGB_8888);
        new Canvas(placeholder).drawColor(Color.DKGRAY);
        return placeholder;
    }

    /** Puts the shaped thumbnail of uri into the cache and tells the callback. */
    public class ShapeTask implements Runnable {
        public final Bitmap bitmap;
        public final String duration;
        public final ThumbShaperCallback callback;
        public final Uri uri;
        public final MediaFile cover;

        public ShapeTask(Bitmap bitmap, String duration, ThumbShaperCallback callback, Uri uri, MediaFile cover) {
            this.bitmap = bitmap;
            this.duration = duration;
            this.callback = callback;
            this.uri = uri;
            this.cover = cover;
        }

        @Override
        public void run() {
            if (bitmap != null) {
                com.torvonex.videoplayer.L.thumbnailCache.put(uri, cover, createPlaceholder(bitmap, duration));
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStateChanged(null, new StateHolder.StateUpdate());
                }
            });
        }
    }
}
