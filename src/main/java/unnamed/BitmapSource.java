package unnamed;

import android.graphics.Bitmap;

/**
 * A stream that carries a decoded bitmap instead of bytes.
 */
public interface BitmapSource {
    Bitmap getBitmap();
}
