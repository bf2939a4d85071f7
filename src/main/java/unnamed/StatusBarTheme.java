package unnamed;

/**
 * The status bar colour the transfer home reads once from its theme (MXStatusBar) and reapplies
 * on every start.
 */
public class StatusBarTheme {
    public boolean loaded;
    public int statusBarColor;
}
