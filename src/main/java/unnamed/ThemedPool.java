/*
 * Holds three sizes and creates one VolumeProviderAdapter from them on first request on Lollipop
 * and later, passing itself; earlier versions always get null.
 */
package unnamed;

import android.os.Build;

public abstract class ThemedPool {

    public final int size;
    public final int capacity;
    /**
     * Read only when the adapter is first created; later changes do not reach an existing
     * instance.
     */
    public int maxSize;
    public Object instance;
    public ThemedPool.Listener listener;

    public ThemedPool(int size, int capacity, int maxSize) {
        this.size = size;
        this.capacity = capacity;
        this.maxSize = maxSize;
    }

    public Object getInstance() {
        if (instance == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            instance = new VolumeProviderAdapter(size, capacity, maxSize, this);
        }
        return instance;
    }

    public abstract static class Listener {}
}
