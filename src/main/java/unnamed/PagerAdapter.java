/*
 * Base for a paging adapter: subclasses supply getCount and isViewFromObject and must override
 * instantiateItem and destroyItem, while the update, state and primary-item hooks default to doing
 * nothing.
 */
package unnamed;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // Throws until a subclass overrides it, so a request for a page fails at once instead of
        // yielding null.
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void finishUpdate(ViewGroup viewGroup) {
    }

    public abstract boolean isViewFromObject(View view, Object obj);

    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    public Parcelable saveState() {
        // Null means there is no state to save, and restoreState ignores whatever it is given.
        return null;
    }

    public void startUpdate(ViewGroup viewGroup) {
    }

    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        // Only takes the lock; nothing is stored.
        synchronized (this) {
        }
    }

    public void setPrimaryItem(ViewGroup viewGroup, int i, Object obj) {
    }
}
