package unnamed;

/**
 * The file chooser page as a FragmentCallback: its bottom bar's send button reaches the page's
 * activity through it.
 */
public class ChooseFolderCallback implements FragmentCallback {

    public final ChooseFolderFragment fragment;

    public ChooseFolderCallback(ChooseFolderFragment fragment) {
        this.fragment = fragment;
    }
}
