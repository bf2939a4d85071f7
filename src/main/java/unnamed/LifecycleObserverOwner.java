/*
 * Declares one callback per lifecycle stage, from created to destroyed, each given the owner whose
 * stage changed.
 */
package unnamed;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public interface LifecycleObserverOwner extends LifecycleObserver {

    void onCreated(LifecycleOwner owner);

    void onStarted(LifecycleOwner owner);

    void onResumed(LifecycleOwner owner);

    void onPaused(LifecycleOwner owner);

    void onStopped(LifecycleOwner owner);

    void onDestroyed(LifecycleOwner owner);
}
