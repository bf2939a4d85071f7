package unnamed;

import android.app.Activity;

/**
 * Picks the activities an app-wide action (such as recreating after a theme change) applies to.
 */
public abstract class ActivityFilter {

    public abstract boolean matches(Activity activity);

    /** Every activity. */
    public static ActivityFilter all() {
        return new ActivityFilter() {
            @Override
            public boolean matches(Activity activity) {
                return true;
            }
        };
    }

    /** Activities that are instances of cls (or its subclasses). */
    public static ActivityFilter ofClass(final Class<?> cls) {
        return new ActivityFilter() {
            @Override
            public boolean matches(Activity activity) {
                return cls.isInstance(activity);
            }
        };
    }
}
