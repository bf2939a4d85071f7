/*
 * Callback for lifecycle events that carries an invokeSuper flag and a MethodCallsLogger.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public interface LifecycleCallAdapter {
    void onStateChanged(LifecycleOwner owner, Lifecycle.Event event, boolean invokeSuper, MethodCallsLogger methodCallsLogger);
}
