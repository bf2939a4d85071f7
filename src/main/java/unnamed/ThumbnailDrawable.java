package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A list thumbnail: the bitmap, whether it was loaded, and whether loading failed.
 */
public class ThumbnailDrawable extends BitmapDrawable {
    public final Bitmap bitmap;
    public final String duration;
    public final boolean loaded;
    public final boolean failed;

    public ThumbnailDrawable(Resources res, Bitmap bitmap, String duration, boolean loaded, boolean failed) {
        super(res, bitmap);
        this.bitmap = bitmap;
        this.duration = duration;
        this.loaded = loaded;
        this.failed = failed;
    }
}
