package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewFactory {
    LayoutInflater getLayoutInflater();

    @Deprecated
    boolean canHandle(RecyclerView recyclerView);

    @Deprecated
    boolean canHandle(MultiTypeAdapter multiTypeAdapter);

    /**
     * Builds the view for the given type from its data object.
     */
    View createView(int type, Object data);

    /** Takes the adapter back for reuse; true when it was taken. */
    boolean recycleAdapter(MultiTypeAdapter multiTypeAdapter);
}
