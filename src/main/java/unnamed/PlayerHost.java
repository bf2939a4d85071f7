package unnamed;

import android.content.Context;

/**
 * What the zoom adapter needs from the player screen: the engine and its video size, the window
 * and display sizes, the display size and pan setters, and the on-screen text.
 */
public interface PlayerHost {
    Context getContext();

    /** Presents the zoom dialog, or null when the host cannot show dialogs. */
    DialogPresenter getDialogPresenter();

    /** The engine playing the media (its videoWidth/videoHeight are the picture size). */
    PlaybackEngine getMediaInfo();

    int getWindowWidth();

    int getWindowHeight();

    /** Current size the picture is shown at. */
    int getDisplayWidth();

    int getDisplayHeight();

    void setDisplaySize(int width, int height);

    /** True when the custom (fixed) zoom size must not be applied. */
    boolean ignoresCustomZoom();

    boolean isFinishing();

    /** Called before the zoom mode changes, to drop state tied to the old size. */
    void prepareZoomChange();

    void setPanOffset(int x, int y);

    void setOverlayText(CharSequence text);

    void hideOverlayDelayed(int delay);

    /** Shows the floating bar with the given id. */
    void showBar(int id);
}
