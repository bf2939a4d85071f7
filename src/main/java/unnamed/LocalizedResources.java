package unnamed;

import android.content.Context;
import android.content.res.Resources;

/**
 * The resources an activity hands out: those of its own locale, over the metrics of the base.
 */
public class LocalizedResources extends Resources {

    public final Context context;
    public final Resources base;

    @SuppressWarnings("deprecation")
    public LocalizedResources(Context context, Resources localized, Resources base) {
        super(localized.getAssets(), base.getDisplayMetrics(), localized.getConfiguration());
        this.context = context;
        this.base = base;
    }
}
