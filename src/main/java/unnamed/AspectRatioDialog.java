package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.torvonex.videoplayer.ActivityScreen;
import com.torvonex.videoplayer.prr.R;

/**
 * Lets the user force the picture's display aspect ratio (or go back to the media's own). The
 * choice is applied to the player at once, stored as "aspect_ratio.h" / "aspect_ratio.v" (removed
 * for the media's own ratio) and the zoom is worked out again for the new shape.
 */
public class AspectRatioDialog implements DialogInterface.OnClickListener {
    /** Horizontal and vertical parts of each choice after the first (the media's own). */
    public static final float[][] RATIOS = {{1, 1}, {4, 3}, {16, 9}, {1.85f, 1}, {2.35f, 1}};

    public final ActivityScreen screen;
    public final ZoomDialogAdapter zoom;

    public AspectRatioDialog(ActivityScreen screen, ZoomDialogAdapter zoom) {
        this.screen = screen;
        this.zoom = zoom;
        CharSequence[] labels = new CharSequence[RATIOS.length + 1];
        labels[0] = screen.getString(R.string.aspect_ratio_default);
        int checked = 0;
        PlaybackEngine player = screen.player;
        for (int i = 0; i < RATIOS.length; i++) {
            float[] r = RATIOS[i];
            labels[i + 1] = (r[0] == (int) r[0] ? Integer.toString((int) r[0]) : Float.toString(r[0]))
                    + ':' + (int) r[1];
            if (player != null && player.displayAspectX == r[0] && player.displayAspectY == r[1]) {
                checked = i + 1;
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(screen)
                .setTitle(StringResources.aspect_ratio)
                .setSingleChoiceItems(labels, checked, this)
                .create();
        screen.showDialog(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        float h = which > 0 ? RATIOS[which - 1][0] : 0;
        float v = which > 0 ? RATIOS[which - 1][1] : 0;
        SharedPreferences.Editor editor = AppContext.preferences.edit();
        if (which > 0) {
            editor.putFloat("aspect_ratio.h", h).putFloat("aspect_ratio.v", v);
        } else {
            editor.remove("aspect_ratio.h").remove("aspect_ratio.v");
        }
        editor.apply();
        if (screen.player != null) {
            screen.player.setDisplayAspectRatio(h, v, true);
        }
        if (zoom != null) {
            zoom.reapplyZoom();
            screen.updateZoom();
        }
        dialog.dismiss();
    }
}
