package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public interface LifecycleCallAdapter {
    /**
     * Receives the owner and event, plus whether to invoke super and a call logger.
     */
    void onStateChanged(LifecycleOwner owner, Lifecycle.a event, boolean invokeSuper, CallLogger methodCallsLogger);
}
