/*
 * Downloads images for the universal image loader, answering media files with thumbnails and
 * everything else through the base downloader. getStream treats a URI as media when the global
 * flag is on and it ends in ".private" or has a supported media extension. decodeBitmap then
 * builds a thumbnail through ThumbnailCache, which is returned wrapped in a byte-less
 * BitmapInputStream. getStreamFromNetwork follows redirects and turns a 404 into
 * ImageNotFoundException.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.torvonex.media.MediaExtensions;
import com.torvonex.videoplayer.L;
import com.torvonex.videoplayer.utils.ImageNotFoundException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ThumbnailImageLoader extends BaseImageDownloader {
    public ThumbnailCache thumbnailProvider;

    public ThumbnailImageLoader(Context context) {
        super(context);
        thumbnailProvider = new ThumbnailCache(context);
    }

    @Override
    public InputStream getStream(String uriString, Object reqSize) throws IOException {
        boolean isMediaFile = false;
        if (AppContext.useMediaThumbnails) {
            try {
                if (uriString.endsWith(".private")) {
                    isMediaFile = true;
                } else {
                    MediaExtensions extensions = MediaExtensions.acquire();
                    boolean supported;
                    try {
                        supported = extensions.isSupportedMedia(uriString);
                    } finally {
                        extensions.close();
                    }
                    isMediaFile = supported;
                }
            } catch (Throwable e) {
                Analytics.logException(e);
            }
        }

        if (isMediaFile) {
            try {
                Bitmap bitmap = decodeBitmap(uriString, reqSize);
                if (bitmap != null) {
                    return new BitmapInputStream(bitmap);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return super.getStream(uriString, reqSize);
    }

    @Override
    public InputStream getStreamFromNetwork(String url, Object reqSize) throws IOException {
        HttpURLConnection request = createConnection(url, reqSize);

        int responseCode = request.getResponseCode();

        // Follows any 3xx through its Location header at most five times. For example, a sixth
        // redirect leaves a 3xx code, which then fails the 200 check below.
        for (int i = 0; responseCode / 100 == 3 && i < 5; ++i) {
            request = createConnection(request.getHeaderField("Location"), reqSize);
            responseCode = request.getResponseCode();
        }

        InputStream ins;

        try {
            ins = request.getInputStream();
        } catch (IOException e) {
            // The error body is read and closed before the exception leaves. A 404 becomes
            // ImageNotFoundException, and any other code rethrows the original IOException.
            IoUtils.readAndCloseStream(request.getErrorStream());
            if (responseCode == 404) {
                throw new ImageNotFoundException();
            }
            throw e;
        }

        // Only 200 is accepted, so a 204 or 206 closes the stream and fails.
        boolean succeed = request.getResponseCode() == 200;
        if (!succeed) {
            if (ins != null) {
                try {
                    ins.close();
                } catch (Exception ignored) {
                }
            }
            throw new IOException(Strings.newBuilder("Image request failed with response code ").append(request.getResponseCode()).toString());
        }

        // Wrapped in a 32 KB buffer and tagged with the header's content length, which is -1 when
        // the length is unknown.
        return new ContentLengthInputStream(new BufferedInputStream(ins, 32 * 1024), request.getContentLength());
    }

    /**
     * Synchronized, so one decode runs at a time per loader. The size comes from a Pair of
     * Integers when given, otherwise from L's defaults. Any exception yields null.
     */
    public final synchronized Bitmap decodeBitmap(String uriString, Object reqSize) {
        try {
            Bitmap bitmap;
            final ThumbnailHandle thumbnailHolder = this.thumbnailProvider.acquire(uriString, true);
            int reqWidth = L.thumbWidth;
            int reqHeight = L.thumbHeight;
            if (reqSize instanceof Pair) {
                reqWidth = (Integer) ((Pair) reqSize).first;
                reqHeight = (Integer) ((Pair) reqSize).second;
            }
            try {
                bitmap = thumbnailHolder.decode(reqWidth, reqHeight, 5, true);
            } finally {
                thumbnailHolder.close();
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after every attempt, success or failure, scheduling the cache itself as a
            // Runnable 5000 ms later on its handler.
            this.thumbnailProvider.handler.postDelayed(this.thumbnailProvider, 5000);
        }
    }

    /**
     * Every read reports end of stream, so consumers must take the image from getBitmap rather
     * than reading bytes.
     */
    public static class BitmapInputStream extends InputStream implements BitmapSource {

        public final Bitmap bitmap;

        public BitmapInputStream(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public int read() {
            return -1;
        }

        @Override
        public int read(byte[] bArr, int off, int len) {
            return -1;
        }

        @Override
        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
