package unnamed;

/**
 * Something a view hands its clicks to that stands for the page (fragment) showing it.
 */
public interface FragmentCallback {
}
