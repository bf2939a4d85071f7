/*
 * Declares four no-argument notifications, for load, save, becoming visible and waking, that
 * implementers receive.
 */
package unnamed;

public interface StateCallbacks {
    void onLoaded();

    void onSaved();

    void onVisible();

    void onWake();
}
