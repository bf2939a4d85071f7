package unnamed;

import android.content.Context;

/**
 * The Google Play store.
 */
public class PlayMarketHelper extends MarketHelper {

    @Override
    public String getMarketUri(String packageName) {
        return "market://details?id=" + packageName;
    }

    @Override
    public String getPackageUrl(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    @Override
    public String getMarketName(Context context) {
        return "Google Play";
    }
}
