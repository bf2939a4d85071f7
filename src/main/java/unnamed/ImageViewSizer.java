/*
 * Reports the size and scale type of an ImageView to the image loader through the loader's weak
 * view reference. When the base class gives a width or height of zero or less, it falls back to
 * the ImageView's own maximum width or height, which it reads by reflection from a private
 * ImageView field. readIntField turns any failure, and any value that is not a finite positive
 * size, into 0.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Field;

public class ImageViewSizer extends ImageViewAware {

    public ImageViewSizer(ImageView imageView) {
        // The one-argument form passes true for the base class's size check.
        super(imageView, true);
    }

    @Override
    public int getHeight() {
        int h = super.getHeight();
        if (h <= 0) {
            // The reference may already be cleared; a null view leaves h at the non-positive value
            // the base class returned.
            ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null) {
                h = readIntField(imageView, "mMaxHeight");
            }
        }
        return h;
    }

    @Override
    public ImageView getWrappedView() {
        return (ImageView) super.getWrappedView();
    }

    @Override
    public int getWidth() {
        int w = super.getWidth();
        if (w <= 0) {
            ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null) {
                w = readIntField(imageView, "mMaxWidth");
            }
        }
        return w;
    }

    public ImageViewSizer(ImageView imageView, boolean checkSize) {
        super(imageView, checkSize);
    }

    /**
     * Returns 0 when the field can't be read or its value is not a positive size.
     */
    public static int readIntField(Object target, String name) {
        int result = 0;
        try {
            // The field is looked up on ImageView itself rather than on target's runtime class, so
            // a subclass instance still resolves it. Any exception is logged and leaves the result
            // at 0.
            Field field = ImageView.class.getDeclaredField(name);
            field.setAccessible(true);
            int fieldValue = (Integer) field.get(target);
            // Integer.MAX_VALUE is rejected along with zero and negative values, so only a finite
            // positive bound is returned.
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                result = fieldValue;
            }
        } catch (Exception e) {
            L.e(e);
        }
        return result;
    }

    @Override
    public ViewScaleType getScaleType() {
        ImageView imageView = (ImageView) viewRef.get();
        // Once the view is gone, CROP is reported.
        return imageView != null ? ViewScaleType.fromImageView(imageView) : ViewScaleType.CROP;
    }
}
