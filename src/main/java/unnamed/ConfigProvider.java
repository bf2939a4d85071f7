/*
 * Supplies the ViewFactory that callers obtain through getSettings.
 */
package unnamed;

public interface ConfigProvider {
    ViewFactory getSettings();
}
