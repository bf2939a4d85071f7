package unnamed;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * An image target for the image loader that decodes to a fixed size (TransferUtils.loadImage)
 * instead of measuring the view.
 */
public class SizedImageViewAware extends ImageViewAware {
    public final int width;
    public final int height;

    public SizedImageViewAware(ImageView view, int width, int height) {
        super(view);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
