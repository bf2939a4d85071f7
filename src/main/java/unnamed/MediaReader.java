package unnamed;

import android.content.Context;
import android.media.MediaExtractor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

/**
 * Reads the tracks of a local file to cast on a background thread, then tells its callback on the
 * main thread. Reading starts once the constructor's caller has set the callback (it is posted).
 * A file whose tracks cannot be read gives one track of its container type.
 */
public final class MediaReader {
    public static final String TAG = "MX.MediaReader";

    public interface Callback {
        void onMediaRead(MediaReader reader);
    }

    public final String path;
    public final Context context;
    public Callback callback;
    public final ArrayList<TrackFormat> videoFormats = new ArrayList<>();
    public final ArrayList<TrackFormat> audioFormats = new ArrayList<>();

    public MediaReader(String path, Context context) {
        this.path = path;
        this.context = context;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                new Thread("MediaReader") {
                    @Override
                    public void run() {
                        read();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onMediaRead(MediaReader.this);
                                }
                            }
                        });
                    }
                }.start();
            }
        });
    }

    void read() {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                android.media.MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(android.media.MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                if (mime.startsWith("video/")) {
                    videoFormats.add(new TrackFormat(mime,
                            format.containsKey(android.media.MediaFormat.KEY_WIDTH) ? format.getInteger(android.media.MediaFormat.KEY_WIDTH) : 0,
                            format.containsKey(android.media.MediaFormat.KEY_HEIGHT) ? format.getInteger(android.media.MediaFormat.KEY_HEIGHT) : 0));
                } else if (mime.startsWith("audio/")) {
                    audioFormats.add(new TrackFormat(mime, 0, 0));
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "cannot read tracks of " + path + ": " + e);
        } finally {
            extractor.release();
        }
        if (videoFormats.isEmpty() && audioFormats.isEmpty()) {
            String mime = CastFormats.getMimeType(path);
            if (mime != null && mime.startsWith("video/")) {
                videoFormats.add(new TrackFormat(mime, 0, 0));
            } else if (mime != null && mime.startsWith("audio/")) {
                audioFormats.add(new TrackFormat(mime, 0, 0));
            }
        }
    }

    @Override
    public String toString() {
        return "MediaReader{" + path + ", video=" + videoFormats + ", audio=" + audioFormats + "}";
    }
}
