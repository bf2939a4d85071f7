package unnamed;

/**
 * Size the picture is zoomed to, in pixels; 0 while no zoom size is set.
 */
public class ZoomState {
    public float width;
    public float height;
}
