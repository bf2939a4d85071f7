package unnamed;

import android.content.Context;

/**
 * Keeps the smallest cache size the feature configuration allows, in the feature preferences.
 */
public final class CacheSizer {

    public static void setGlobalMinSize(Context context, long size) {
        context.getSharedPreferences("feature.man", Context.MODE_PRIVATE).edit()
                .putLong("globalMinSize", size)
                .apply();
    }
}
