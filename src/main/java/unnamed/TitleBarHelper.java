package unnamed;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the transfer screen's title bar for the page shown: the file-transfer title, the send
 * title, a page's own title (optionally as a loading title), or hidden for full-screen pages.
 */
public class TitleBarHelper {

    public static ActionBar getActionBar(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            return ((AppCompatActivity) activity).getSupportActionBar();
        }
        return null;
    }

    public static void applyTitle(Activity activity, String title) {
        ActionBar actionBar = getActionBar(activity);
        if (actionBar != null) {
            actionBar.show();
            actionBar.setTitle(title);
        }
        else if (activity != null) {
            activity.setTitle(title);
        }
    }

    public static void applyDefaultStyle(Activity activity) {
        applyTitle(activity, activity.getString(StringResources.mx_share));
    }

    public static void applySendStyle(Activity activity) {
        applyTitle(activity, activity.getString(StringResources.action_sender));
    }

    /**
     * A page that is still working (connecting): its title ends in an ellipsis.
     */
    public static void applyLoadingTitle(Activity activity, String title) {
        applyTitle(activity, title + "…");
    }

    /**
     * Full-screen pages (photo viewer, password entry) draw over the title bar.
     */
    public static void applyOverlayStyle(Activity activity) {
        ActionBar actionBar = getActionBar(activity);
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
