/*
 * Contract for reporting a failure, with a flag marking not-found cases.
 */
package unnamed;

public interface ErrorCallback {
    void onError(Throwable error, boolean isNotFound);
}
