/*
 * Sizes decoded bitmaps for display by picking an integer subsampling factor and a float scale
 * that fit an image into a target size, capped by the largest GL texture side. maxSize is filled
 * once at class load and read by calculateInSampleSize and calculateMaxSampleSize.
 * resolveTargetSize builds a target from a view, filling unset sides from a fallback.
 */
package unnamed;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public final class BitmapSizing {
    public static ImageSize maxSize;

    static {
        int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        // The array starts at 0, so a query that writes nothing or reports less still yields 2048
        // per side.
        int max = Math.max(maxTextureSize[0], 2048);
        maxSize = new ImageSize(max, max);
    }

    /**
     * Example, 4000x3000 into 400x400: with doubling, CROP stops at 4 because the half sides 500
     * and 375 no longer both exceed 400, while FIT_INSIDE goes on to 8 as long as either does;
     * without doubling CROP takes min(10,7)=7 and FIT_INSIDE max(10,7)=10. Any other scale type
     * keeps 1.
     */
    public static int calculateInSampleSize(
            ImageSize imageSize, ImageSize resizeTo, ViewScaleType scaleType, boolean powerOf2Scaling)
    {
        int width = imageSize.getWidth();
        int height = imageSize.getHeight();

        int desiredWidth = resizeTo.getWidth();
        int desiredHeight = resizeTo.getHeight();

        int inSampleSize = 1;
        switch (scaleType) {
            case CROP:
                if (powerOf2Scaling) {
                    int halfWidth = (width / 2);
                    int halfHeight = (height / 2);
                    while (((halfWidth / inSampleSize) > desiredWidth) && ((halfHeight / inSampleSize) > desiredHeight)) {
                        inSampleSize *= 2;
                    }
                } else {
                    inSampleSize = Math.min(width / desiredWidth, height / desiredHeight);
                }
                break;

            case FIT_INSIDE:
                if (powerOf2Scaling) {
                    int halfWidth = (width / 2);
                    int halfHeight = (height / 2);
                    while (((halfWidth / inSampleSize) > desiredWidth) || ((halfHeight / inSampleSize) > desiredHeight)) {
                        inSampleSize *= 2;
                    }
                } else {
                    inSampleSize = Math.max(width / desiredWidth, height / desiredHeight);
                }
                break;
        }

        // keeping it positive
        inSampleSize = inSampleSize < 1 ? 1 : inSampleSize;

        // enforce safe maximum texture size
        int maxWidth = maxSize.getWidth();
        int maxHeight = maxSize.getHeight();
        // E.g. width 5000 with limit 2048 goes 1, 2, 3 when stepping by one (1666 wide) or 1, 2, 4
        // when doubling (1250 wide).
        while (((width / inSampleSize) > maxWidth) || ((height / inSampleSize) > maxHeight)) {
            if (powerOf2Scaling) {
                inSampleSize *= 2;
            } else {
                inSampleSize += 1;
            }
        }

        return inSampleSize;
    }

    public static float calculateScale(
            ImageSize imageSize, ImageSize resizeTo, ViewScaleType scaleType, boolean exactFit)
    {
        int width = imageSize.getWidth();
        int height = imageSize.getHeight();

        int fitWidth = resizeTo.getWidth();
        int fitHeight = resizeTo.getHeight();

        // Calculate how the image should fit within the given size
        float widthScale = (width / (float) fitWidth);
        float heightScale = (height / (float) fitHeight);
        int scaledWidth;
        int scaledHeight;
        // FIT_INSIDE pins the side with the larger ratio and CROP the side with the smaller;
        // 4000x3000 into 400x400 gives 400x300 for FIT_INSIDE and 533x400 for CROP.
        if (scaleType == ViewScaleType.FIT_INSIDE && (widthScale >= heightScale)) {
            scaledWidth = fitWidth;
            scaledHeight = (int)(height / widthScale);
        } else if (scaleType == ViewScaleType.CROP && (widthScale < heightScale)) {
            scaledWidth = fitWidth;
            scaledHeight = (int)(height / widthScale);
        } else {
            scaledWidth = (int)(width / heightScale);
            scaledHeight = fitHeight;
        }

        // should we scale this?
        float scale = 1.0f;
        // Without exactFit the scale changes only when both sides shrink, e.g. 0.1 for that
        // FIT_INSIDE case; exactFit also enlarges, but keeps 1 if either side already matches.
        if (!exactFit && scaledWidth < width && scaledHeight < height) {
            // scale down so that it fits
            scale = scaledWidth / (float)width;
        } else if (exactFit && ((scaledWidth != width) && (scaledHeight != height))) {
            // scale so that it's exact
            scale = scaledWidth / (float)width;
        }

        return scale;
    }

    public static int calculateMaxSampleSize(ImageSize size) {
        int width = size.getWidth();
        int height = size.getHeight();
        int maxWidth = maxSize.getWidth();
        int maxHeight = maxSize.getHeight();
        // E.g. 5000x3000 with limit 2048: ceil(2.44)=3 and ceil(1.46)=2, so the result is 3.
        int widthSampleSize = (int)Math.ceil(width / (float)maxWidth);
        int heightSampleSize = (int)Math.ceil(height / (float)maxHeight);
        return Math.max(widthSampleSize, heightSampleSize);
    }

    public static ImageSize resolveTargetSize(ImageAware resizeTo, ImageSize fallback) {
        int width = resizeTo.getWidth();
        int height = resizeTo.getHeight();
        // Sides fall back independently of each other.
        width = (width <= 0 ? fallback.getWidth() : width);
        height = (height <= 0 ? fallback.getHeight() : height);
        return new ImageSize(width, height);
    }
}
