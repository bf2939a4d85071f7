package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The fast scroller's default look: one rounded handle view, on which the delegate's show and
 * hide animations act.
 */
public class FastScrollTarget extends FastScrollDelegate {

    public View view;

    /** Creates the handle inside container (the FastScroller). */
    public View provideHandleView(ViewGroup container) {
        float density = container.getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xff808080);
        shape.setCornerRadius(4 * density);
        view = new View(container.getContext());
        view.setBackground(shape);
        int width = (int) (8 * density);
        view.setLayoutParams(new FrameLayout.LayoutParams(width, width * 6));
        return view;
    }
}
