package unnamed;

import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Tints action bar icons with the theme's title colour (android:textColorPrimary), white when the
 * theme gives none.
 */
public final class TintManager {
    private static TintManager instance;

    public static synchronized TintManager getInstance() {
        if (instance == null) {
            instance = new TintManager();
        }
        return instance;
    }

    public ColorFilter getColorFilter() {
        int color = 0xffffffff;
        if (AppContext.instance != null) {
            TypedArray a = AppContext.instance.getTheme().obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
            color = a.getColor(0, color);
            a.recycle();
        }
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
