/*
 * Lets callers pin one or both dimensions that an ImageView sizer reports, while any dimension
 * left unpinned comes from the inherited measurement.
 */
package unnamed;

import android.widget.ImageView;

/**
 * Image view sizer with a fixed width and height; -1 keeps the default size.
 */
public class OverrideSizeTarget extends ImageViewSizer {

    public final int overrideWidth;
    public final int overrideHeight;

    /**
     * For example, (view, -1, 200) reports the inherited width and a height of 200.
     */
    public OverrideSizeTarget(ImageView view, int overrideWidth, int overrideHeight) {
        super(view, true);

        this.overrideWidth = overrideWidth;
        this.overrideHeight = overrideHeight;
    }

    @Override
    public int getHeight() {
        return overrideHeight == -1 ? super.getHeight() : overrideHeight;
    }

    @Override
    public int getWidth() {
        return overrideWidth == -1 ? super.getWidth() : overrideWidth;
    }
}
