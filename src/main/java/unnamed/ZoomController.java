package unnamed;

/**
 * What the zoom bar drives: resizing the picture by steps of the source size, and dropping a
 * custom size to go back to the zoom mode's size.
 */
public interface ZoomController {
    /** Resizes keeping the aspect ratio; the factor is a fraction of the source width. */
    void zoomBy(double factor);

    /** Changes the width only, by ratio times the source width. */
    void adjustWidth(double ratio);

    /** Changes the height only, by ratio times the source height. */
    void adjustHeight(double ratio);

    /** Keeps the zoom mode and drops any custom size. */
    void reapplyZoom();
}
