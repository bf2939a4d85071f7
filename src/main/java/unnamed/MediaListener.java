package unnamed;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import java.util.ArrayList;

/**
 * The player controls' look: seek bar style (0 flat, 1 material), whether the controls sit in a
 * frame, and the accent colour that tints icons and the seek bar. Those who draw with it register
 * a Callback and hear when the style changes.
 */
public class MediaListener {

    /**
     * Told when the controls' style changes; flags say which parts changed.
     */
    public interface Callback {
        void onStyleChanged(MediaListener mediaListener, int flags);
    }

    private static MediaListener instance;

    public ArrayList<Callback> listeners;
    /**
     * 0 flat seek bar, 1 material seek bar.
     */
    public int style;
    public boolean framed;
    public int accentColor = 0xFF2196F3;
    public int frameColor = 0x80000000;
    private ColorFilter colorFilter;
    private int colorFilterColor;

    public static MediaListener getInstance() {
        if (instance == null) {
            instance = new MediaListener();
        }
        return instance;
    }

    /**
     * Toolbar style for the player screen's toolbar: the style of the current theme.
     */
    public static int getToolbarStyle() {
        return getInstance().style;
    }

    public final ColorFilter getColorFilter() {
        if (colorFilter == null || colorFilterColor != accentColor) {
            colorFilterColor = accentColor;
            colorFilter = new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }
        return colorFilter;
    }

    /**
     * Gives view the frame background; alpha 1 is the full frame colour.
     */
    public final void applyFrame(View view, float alpha) {
        int a = Math.round(Color.alpha(frameColor) * alpha);
        view.setBackgroundDrawable(new ColorDrawable((frameColor & 0x00FFFFFF) | (a << 24)));
    }
}
