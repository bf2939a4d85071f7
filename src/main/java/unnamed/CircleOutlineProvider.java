/*
 * Gives the drawable an oval outline that fills its current bounds.
 */
package unnamed;

import android.graphics.Outline;

public class CircleOutlineProvider extends BaseShapeDrawable  {
    @Override
    public void getOutline(Outline outline) {
        copyBounds(super.bounds);
        outline.setOval(super.bounds);
    }
}
