package unnamed;

/**
 * The app's strings and plurals, formatted with the application's resources.
 */
public final class ResourceStrings {

    private ResourceStrings() {
    }

    public static String getString(int resId, Object... args) {
        return AppContext.instance.getString(resId, args);
    }

    public static String getQuantityString(int resId, int quantity, Object... args) {
        return AppContext.instance.getResources().getQuantityString(resId, quantity, args);
    }
}
