package unnamed;

import android.content.Context;

/**
 * The app store the app came from: links to an app's page there and the store's name.
 */
public abstract class MarketHelper {

    /** A link that the store's own app opens on the page of packageName. */
    public abstract String getMarketUri(String packageName);

    /** A web link to the page of packageName. */
    public abstract String getPackageUrl(String packageName);

    public abstract String getMarketName(Context context);
}
