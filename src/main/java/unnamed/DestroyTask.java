package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.List;
import java.util.Set;

/**
 * Posted by the player screen's onDestroy once the launcher task is back in front: when the screen
 * went for good (not for a configuration change) and ran in a task of its own, as it does after
 * picture-in-picture, that now empty task is taken out of the recent apps.
 */
public class DestroyTask implements Runnable {
    public final PipState state;
    public final Activity activity;

    public DestroyTask(PipState state, Activity activity) {
        this.state = state;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT < 23 || activity.isChangingConfigurations()) {
            return;
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am != null ? am.getAppTasks() : null;
        if (tasks == null) {
            return;
        }
        int taskId = activity.getTaskId();
        for (ActivityManager.AppTask task : tasks) {
            try {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                if (info.persistentId != taskId) {
                    continue;
                }
                Set<String> categories = info.baseIntent != null ? info.baseIntent.getCategories() : null;
                // The launcher's own task stays, with whatever else it holds.
                if (categories == null || !categories.contains(Intent.CATEGORY_LAUNCHER)) {
                    task.finishAndRemoveTask();
                }
            } catch (IllegalArgumentException e) {
                // The task went away meanwhile.
            }
            break;
        }
    }
}
