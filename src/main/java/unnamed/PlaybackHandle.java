/*
 * Holds a FragmentHost and forwards isReady and release to the host's loaders object, keeping no
 * state itself.
 */
package unnamed;

public class PlaybackHandle {
    public final FragmentHost<?> controller;

    public PlaybackHandle(FragmentHost<?> controller) {
        this.controller = controller;
    }

    public boolean isReady() {
        return controller.loaders.isReady();
    }

    public void release() {
        controller.loaders.release();
    }
}
