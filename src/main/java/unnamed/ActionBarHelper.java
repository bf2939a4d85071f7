package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;

/**
 * Title changes on the support action bar, and the helper BaseActivity keeps on API 17, where
 * option items go to an {@link ItemHandler} and the overflow popup is closed on stop.
 */
public class ActionBarHelper {

    /** Handles a selected option item; true when it was consumed. */
    public interface ItemHandler {
        boolean handleOptionsItem(MenuItem item);
    }

    public final ItemHandler itemHandler;
    public final DialogManager dialogManager;
    public final ListPopupWindow popupHelper;

    public <T extends Context & ItemHandler> ActionBarHelper(T activity, DialogManager dialogManager) {
        this.itemHandler = activity;
        this.dialogManager = dialogManager;
        this.popupHelper = new ListPopupWindow(activity);
    }

    public static void setTitle(Activity activity, CharSequence title) {
        ActionBar actionBar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
        else {
            activity.setTitle(title);
        }
    }

    /** Puts back the activity's own title. */
    public static void resetTitle(Activity activity) {
        ActionBar actionBar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        if (actionBar != null) {
            actionBar.setTitle(activity.getTitle());
        }
    }
}
