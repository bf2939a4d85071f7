/*
 * Hands out ContextInstanceMap objects per Context, creating each lazily on first request.
 */
package unnamed;

import android.content.Context;

import java.util.WeakHashMap;

// Keeps one instance per Context; entries are dropped together with their Context.
public final class ContextInstanceMap {

    public static final WeakHashMap<Context, ContextInstanceMap> instances = new WeakHashMap<>();

    public static ContextInstanceMap getInstance(Context context) {
        // Locking the shared map makes the get-then-put step atomic, so concurrent callers for one
        // Context receive the same object.
        synchronized (instances) {
            ContextInstanceMap ret = instances.get(context);
            if (ret == null) {
                ret = new ContextInstanceMap(context);
                instances.put(context, ret);
            }
            return ret;
        }
    }

    public ContextInstanceMap(Context context) {}
}
