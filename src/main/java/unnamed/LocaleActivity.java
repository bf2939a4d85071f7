/*
 * Activity base that serves resources localized to AppContext.locale and posts itself once to a
 * Handler on its first window focus. On API 26 and above, it can also route new activities into
 * the launcher task. The localized Resources are built on the first getResources call and reused
 * for the activity's life, and any pending post is removed in onDestroy.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;

import java.util.List;
import java.util.Set;

public class LocaleActivity extends ActionBarHost implements Runnable {

    public Resources baseResources;
    public LocalizedResources localizedResources;
    public Handler handler;
    
    @Override
    @SuppressLint("NewApi")
    public Resources getResources() {
        // Built once per activity and cached, so a later change to AppContext.locale does not reach this
        // instance.
        if (localizedResources != null)
            return localizedResources;
        // With no locale override, the wrapper gets the activity's own resources unchanged.
        if (AppContext.locale == null) {
            baseResources = super.getResources();
            localizedResources = new LocalizedResources(this, baseResources, baseResources);
        }
        else {
            // Copies the current configuration so only the copy's locale changes;
            // createConfigurationContext then yields resources for that locale.
            Configuration conf = new Configuration(super.getResources().getConfiguration());
            conf.setLocale(AppContext.locale);
            baseResources = createConfigurationContext(conf).getResources();
            localizedResources = new LocalizedResources(this, baseResources, baseResources);
        }
        return localizedResources;
    }

    public boolean hasPosted;

    @Override
    public void onDestroy() {
        // The handler may not exist yet if focus was never gained; creating one here lets
        // removeCallbacks cancel a post that has not run before destruction.
        if (null == handler)
            handler = new Handler();
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // hasPosted makes only the first focus gain post; later focus changes do nothing.
        if (hasFocus && !hasPosted) {
            hasPosted = true;
            if (null == handler)
                handler = new Handler();
            handler.post(this);
        }
    }

    /**
     * Empty here, so the post made on first focus has no effect unless a subclass overrides it.
     */
    @Override
    public void run() {
    }

    /**
     * On API 26 and above, when enabled, starts the activity inside the task
     * whose base intent has the launcher category, unless the target activity
     * uses the single-task or single-instance launch mode.
     */
    @Override
    public void startActivity(Intent intent) {
        if (Build.VERSION.SDK_INT < 26) {
            super.startActivity(intent);
        } else if (!AndroidVersions.useLauncherTask()) {
            super.startActivity(intent);
        } else {
            ResolveInfo ri = getPackageManager().resolveActivity(intent, 0);
            // An intent that resolves to nothing leaves ai null and falls through to the
            // launcher-task routing.
            ActivityInfo ai = ri == null ? null : ri.activityInfo;
            if (ai != null && (ai.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                    || ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK)) {
                super.startActivity(intent);
            } else {
                ActivityManager manager = (ActivityManager)
                        getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.AppTask> tasks =
                        manager.getAppTasks();
                // When no task has a launcher-category base intent, the activity is started
                // normally after the loop.
                for (ActivityManager.AppTask task : tasks) {
                    Set<String> cats = task.getTaskInfo()
                            .baseIntent.getCategories();
                    if (cats != null && cats.contains(
                            Intent.CATEGORY_LAUNCHER)) {
                        // Starts the activity inside that task and skips the normal start.
                        task.startActivity(this, intent, null);
                        return;
                    }
                }
                super.startActivity(intent);
            }
        }
    }

}
