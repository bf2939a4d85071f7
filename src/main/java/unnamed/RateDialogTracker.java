/*
 * Counts activity resumes through the application lifecycle callbacks and offers a rate dialog
 * only once. Each resume of an ActivityMediaList raises an in-memory counter and calls
 * maybeShowRateDialog. That method also checks a stored flag and portrait orientation before
 * showRateDialog builds the dialog and hands it to a BaseActivity host. onActivityDestroyed
 * releases a dialog whose activity is being destroyed.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import com.torvonex.videoplayer.pro.ActivityMediaList;

public class RateDialogTracker implements Application.ActivityLifecycleCallbacks {
    private static final String SHARED_PREFERENCES_NAME = "mx_play_pro";

    public interface RateListener {
    }

    @SuppressLint("StaticFieldLeak")
    public static RateDialogTracker instance = new RateDialogTracker();

    public int launchCount = 0;
    /**
     * Held only in memory on the shared instance, so the count toward three starts again in each
     * new process.
     */
    public int resumeCount = 0;

    public Dialog rateDialog;

    public RateDialogTracker() {

    }

    public final void maybeShowRateDialog(Activity activity) {
        // Only show the rate dialog once the resume count has reached 3.
        if (resumeCount >= 3) {
            // Only show it once.
            SharedPreferences prefs = activity.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            if (!prefs.getBoolean("isRateDialogShowed", false)) {
                try {
                    // Only show it in portrait.
                    int activityOrientation = activity.getResources().getConfiguration().orientation;
                    if (activityOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        showRateDialog(activity);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    public final void showRateDialog(Activity activity) {
        // RateDialog should be showed only once.
        SharedPreferences.Editor editor = activity.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        // The flag is written before the dialog is built or shown, so a failed or skipped display
        // still counts as the one offer; apply writes it to disk in the background.
        editor.putBoolean("isRateDialogShowed", true);
        editor.apply();

        // Dismisses any earlier dialog before this field is overwritten with the new one.
        if (rateDialog != null) {
            rateDialog.dismiss();
        }

        RateListener listener = new RateListener() {
        };

        rateDialog = new RateDialog(activity, listener);

        if (rateDialog.isShowing()) {
            return;
        }

        // Only BaseActivity hosts display the dialog. For other activities the dialog is created
        // but never shown.
        if (activity instanceof BaseActivity) {
            try {
                ((BaseActivity) activity).showDialog(rateDialog, ((BaseActivity) activity).dialogManager, ((BaseActivity) activity).dialogManager);
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity != null) {
            // Resumes of other activities are not counted and cannot trigger the dialog.
            if (activity instanceof ActivityMediaList) {
                resumeCount++;
                maybeShowRateDialog(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only a dialog created for the destroyed activity is dismissed and cleared, so the shared
        // instance does not keep a destroyed activity reachable through the dialog.
        if (rateDialog != null && ((RateDialog) rateDialog).activity == activity) {
            rateDialog.dismiss();
            rateDialog = null;
        }
    }
}
