package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvonex.videoplayer.ActivityScreen;
import com.torvonex.videoplayer.prr.R;

/**
 * The player screen's zoom bar: buttons that shrink or enlarge the picture (keeping its shape),
 * widen or narrow it, make it taller or shorter, and reset it to the zoom mode's size.
 */
public class ZoomBar extends FloatingBar implements View.OnClickListener {
    /** One button step, as a fraction of the source size. */
    public static final double STEP = 0.05;

    public final ActivityScreen screen;
    public final ZoomController controller;

    public ZoomBar(ViewGroup parent, LayoutInflater inflater, ActivityScreen screen, ZoomController controller) {
        super(parent, inflater, R.layout.zoom_bar);
        this.screen = screen;
        this.controller = controller;
        int[] ids = {ViewIds.dec, ViewIds.inc, ViewIds.left, ViewIds.right, ViewIds.downward, ViewIds.upward, ViewIds.reset};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (controller == null) {
            return;
        }
        int id = v.getId();
        if (id == ViewIds.dec) {
            controller.zoomBy(-STEP);
        } else if (id == ViewIds.inc) {
            controller.zoomBy(STEP);
        } else if (id == ViewIds.left) {
            controller.adjustWidth(-STEP);
        } else if (id == ViewIds.right) {
            controller.adjustWidth(STEP);
        } else if (id == ViewIds.downward) {
            controller.adjustHeight(-STEP);
        } else if (id == ViewIds.upward) {
            controller.adjustHeight(STEP);
        } else if (id == ViewIds.reset) {
            controller.reapplyZoom();
        }
    }
}
