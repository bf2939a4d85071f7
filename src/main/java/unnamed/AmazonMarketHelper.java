package unnamed;

import android.content.Context;

/**
 * The Amazon Appstore.
 */
public class AmazonMarketHelper extends MarketHelper {

    @Override
    public String getMarketUri(String packageName) {
        return "amzn://apps/android?p=" + packageName;
    }

    @Override
    public String getPackageUrl(String packageName) {
        return "https://www.amazon.com/gp/mas/dl/android?p=" + packageName;
    }

    @Override
    public String getMarketName(Context context) {
        return "Amazon Appstore";
    }
}
