package unnamed;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * The screen part of the saved-status grid, as its presenter sees it.
 */
public interface WhatsAppView<T> {

    Activity getHostActivity();

    int getItemCount();

    int getSelectedCount();

    /** Sets the select-all box to checked; true when the box had to change. */
    boolean updateSelectAll(boolean checked);

    void setSelectionMode(boolean selectionMode);

    void setFiles(List<T> files);

    void onFilesDeleted(List<T> deletedSnapshot);

    View getRootView();
}
