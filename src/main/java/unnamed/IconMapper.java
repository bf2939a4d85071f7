package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A skin: maps skinnable resource ids (drawables, colours) to the skin's own ones and names to
 * theme ids. Theme index 0 is the light skin, any other index a dark one.
 */
public interface IconMapper {
    Drawable getDrawable(Context context, int resId);

    int getResourceId(Context context, int id);

    int getColor(Context context, int resId);

    void clear();

    int getIconResId(Context context, int id);

    int getIdFor(String name);

    int mapId(int id);

    boolean isCustom();

    int getThemeIndex();
}
