package unnamed;

import android.util.SparseArray;
import android.view.View;

import androidx.collection.ArrayMap;

/**
 * Holds views keyed four ways; each collection is created once with the registry.
 */
public class ViewRegistry {

    public final ArrayMap<View, ViewState> viewStates = new ArrayMap<>();

    public final SparseArray<View> viewsById = new SparseArray<>();

    public final CompactArray<View> viewPool = new CompactArray<>();

    public final ArrayMap<String, View> viewsByName = new ArrayMap<>();
}
