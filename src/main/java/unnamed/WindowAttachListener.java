package unnamed;

/**
 * Declares two no-argument callbacks, one for attaching to a window and one for detaching.
 */
public interface WindowAttachListener {
    void onAttachedToWindow();
    void onDetachedFromWindow();
}
