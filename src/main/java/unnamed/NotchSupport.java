package unnamed;

import android.app.Activity;

/**
 * What a device-specific notch (display cutout) helper answers for an activity.
 */
public interface NotchSupport {
    boolean hasNotch(Activity activity);

    int getNotchHeight(Activity activity);

    void setDisplayCutoutShown(Activity activity, boolean shown);
}
