/*
 * Base icon mapper that resolves drawables, colours and icon ids through mapId, which returns ids
 * unchanged here and can be overridden by subclasses. Colours are cached by requested id until
 * clear() is called. Name lookups use a map built once, on first use, from the subclass's
 * buildNameMap. getResourceId alone skips mapId and goes through IconIdResolver.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import java.util.HashMap;
import java.util.Map;

public abstract class ResourceIconMapper implements IconMapper {
    public SparseIntArray colorCache = new SparseIntArray();
    public Map<String, Integer> nameToResId;

    @Override
    public Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(mapId(resId));
    }

    @Override
    public int getResourceId(Context context, int id) {
        return IconIdResolver.resolve(id);
    }

    @Override
    public int getColor(Context context, int resId) {
        // Integer.MIN_VALUE marks a cache miss, so a colour equal to that value is never served
        // from the cache and is loaded again each time.
        int key = colorCache.get(resId, Integer.MIN_VALUE);
        if (key != Integer.MIN_VALUE) {
            return key;
        }
        int mappedId = mapId(resId);
        int color = context.getResources().getColor(mappedId);
        // The cache is keyed by the requested id rather than mappedId, so a subclass whose mapping
        // changes must call clear().
        colorCache.put(resId, color);
        return color;
    }

    @Override
    public void clear() {
        colorCache.clear();
    }

    @Override
    public int getIconResId(Context context, int id) {
        return mapId(id);
    }

    @Override
    public int getIdFor(String name) {
        // The name map is built lazily on the first lookup; later calls reuse it, and a name not
        // in the map gives 0.
        if (nameToResId == null) {
            nameToResId = new HashMap<>();
            nameToResId.putAll(buildNameMap());
        }
        Integer id = nameToResId.get(name);
        return(id == null ? 0 : id);
    }

    @Override
    public int mapId(int id) {
        return id;
    }

    @Override
    public boolean isCustom() {
        return false;
    }

    public abstract Map<String, Integer> buildNameMap();
}
