/*
 * Base activity that tracks started and resumed state in shared ActivityTracker counters, reports
 * orientation changes to subclasses and owns a DialogManager whose dialogs are dismissed in
 * onDestroy. When inflation finds no view, it builds AppCompat or MX versions of common framework
 * widgets. Options items go to an ActionBarHelper when one exists, otherwise to handleOptionsItem.
 * On the first window focus gained after AppContext.instance is set, it reports app start timing
 * and initializes cast, feature configuration and event tracking. Those one-time steps are guarded
 * by static flags, so only the first activity to get focus runs them.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentController;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.torvonex.videoplayer.prr.R;
import com.torvonex.widget.MXAutoCompleteTextView;
import com.torvonex.widget.MXMultiAutoCompleteTextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Subclasses must implement onOrientationChanged; every other callback here calls through to the
 * superclass.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public abstract class BaseActivity extends LocaleActivity implements EngagementProvider, ActionBarHelper.ItemHandler, DialogPresenter {

    /**
     * Last seen Configuration.orientation, seeded in onCreate so that only a real change reaches
     * onOrientationChanged.
     */
    public int  orientation;
    /**
     * Mirror the lifecycle: set before the superclass start and resume run, cleared before the
     * superclass pause and stop run.
     */
    public boolean resumed, started;
    /**
     * Non-null only on SDK 17 while a support action bar exists; while set, onOptionsItemSelected
     * hands every item to it.
     */
    public ActionBarHelper actionBarHelper;

    /**
     * Default owner of dialogs shown through the one- and two-argument showDialog; onDestroy
     * dismisses all of them.
     */
    public final DialogManager dialogManager = new DialogManager();

    /**
     * Always returns false, so onKeyDown and onKeyUp still pass every key to the superclass.
     */
    public static boolean handleMenuKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            int menuKey = KeyEvent.KEYCODE_MENU;
        }
        return false;
    }

    public final Display getDefaultDisplay() {
        return getWindowManager().getDefaultDisplay();
    }

    /**
     * Runs again whenever content or the toolbar changes. On SDK 17 it drops the helper when the
     * support action bar is gone and creates one at most once while a bar exists; on any other SDK
     * level the field is left as it is.
     */
    public final void updateActionBarHelper() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getSupportActionBar() == null) {
                actionBarHelper = null;
            }
            else if (actionBarHelper == null) {
                actionBarHelper = new ActionBarHelper(this, dialogManager);
            }
        }
    }

    @Override
    public boolean handleOptionsItem(MenuItem item) {
        // The superclass gets the item first; only an unhandled home item is turned into a back
        // press.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // Fall back to finish() if onBackPressed() fails.
            try { onBackPressed(); } catch (IllegalStateException e) { finish(); }
            return true;
        }
        return false;
    }

    /**
     * Tints drawables under root with the theme's colorControlNormal in SRC_IN mode, so each
     * drawable takes that color but keeps its own alpha shape.
     */
    public final void colorizeDrawables(View root) {
        final Context context = root.getContext();
        try {
            final TypedArray ta = context.obtainStyledAttributes(new int[] { R.attr.colorControlNormal });
            try {
                // The default of 0 means the attribute did not resolve; in that case no filter is
                // applied.
                final int c = ta.getColor(0, 0);
                if (c != 0) {
                    AppUtils.applyColorFilter(root, new PorterDuffColorFilter(c, PorterDuff.Mode.SRC_IN));
                }
            }
            finally {
                // Recycled in finally so the TypedArray is released even if applying the filter
                // throws.
                ta.recycle();
            }
        }
        catch (Resources.NotFoundException e) {
            // A missing resource is only logged; the views keep their current drawables.
            Log.e("MX.AppCompat", "", e);
        }
    }

    public int  getOrientation() {
        return  orientation;
    }

    /**
     * Called only when the orientation differs from the stored value; by then getOrientation
     * already returns the new value.
     */
    public abstract void onOrientationChanged(int orientation);

    @Override
    public boolean isTrackingSuppressed() {
        return false;
    }

    @Override
    public final DialogManager getDialogManager() {
        return dialogManager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super  .onConfigurationChanged(newConfig);

        // Runs on every configuration change, including those that leave the orientation
        // unchanged.
        Dimens.update(newConfig);

        // Example: stored portrait and a new landscape config lead to storing landscape and then
        // one onOrientationChanged(landscape) call; a later config with the same landscape value
        // calls nothing.
        if (orientation != newConfig.orientation) {
            orientation  = newConfig.orientation;
            onOrientationChanged(newConfig.orientation);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        updateActionBarHelper();
    }

    /**
     * AppContext.init runs before the superclass onCreate, so the application is set up before any
     * fragment or content restore.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((AppContext)getApplication()).init();
        super  .onCreate(savedInstanceState);
        ActivityTracker.register(this);
        orientation  = getResources().getConfiguration().orientation;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // AppCompat's factory takes precedence; the name switch runs only when it returns null,
        // and unlisted names still return null so the default inflater creates them.
        View v = super.onCreateView(name, context, attrs);
        if (v != null) {
            return v;
        }

        // Map framework widget names to AppCompat and MX widgets.
        switch (name) {
            case "TextView":
                v = new AppCompatTextView(this, attrs);
                break;
            case "AutoCompleteTextView":
                v = new MXAutoCompleteTextView(this, attrs);
                break;
            case "MultiAutoCompleteTextView":
                v = new MXMultiAutoCompleteTextView(this, attrs);
                break;
            case "EditText":
                v = new AppCompatEditText(this, attrs);
                break;
            case "Spinner":
                v = new AppCompatSpinner(this, attrs);
                break;
            case "CheckBox":
                v = new AppCompatCheckBox(this, attrs);
                break;
            case "RadioButton":
                v = new AppCompatRadioButton(this, attrs);
                break;
            case "CheckedTextView":
                v = new AppCompatCheckedTextView(this, attrs);
                break;
            case "RatingBar":
                v = new AppCompatRatingBar(this, attrs);
                break;
        }

        return v;
    }

    @Override
    public void onDestroy() {
        super  .onDestroy();
        // Dialogs are dismissed after unregistering, so none outlives the destroyed activity's
        // window.
        ActivityTracker.unregister(this);
        dialogManager.dismissAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        handleMenuKey(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        handleMenuKey(keyCode);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // While a helper exists the item is always reported as handled, whatever the helper's
        // handler returns.
        if (actionBarHelper != null) {
            actionBarHelper.itemHandler.handleOptionsItem(item);
            return  true;
        }
        return  handleOptionsItem(item);
    }

    @Override
    public void onPause() {
        // Each lifecycle step changes its shared counter before dispatching, and each step uses
        // its own dispatch code, so listeners see counts that already include this activity.
        resumed = false;
        --ActivityTracker.resumedCount;
        ActivityTracker.dispatch(this, 17);
        super.onPause();
    }

    @Override
    public void onResume() {
        resumed = true;
        ++ActivityTracker.resumedCount;
        ActivityTracker.dispatch(this, 3);
        // The flag and counter are updated before this call, so they stay set even if the
        // superclass resume throws.
        try {
            super.onResume();
        }
        catch (IllegalArgumentException e) {
            // Below SDK 24 the exception propagates; from SDK 24 on, the rest of the resume is
            // done by reflection.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                throw e;
            }
            // Finish the resume steps that the failed super call skipped.
            try {
                // Runs the activity's transition-state resume that the failed superclass call
                // skipped.
                Field field = Activity.class.getDeclaredField("mActivityTransitionState");
                field.setAccessible(true);
                Object transitionState = field.get(this);

                Method method = Class.forName("android.app.ActivityTransitionState").getDeclaredMethod(
                        "onResume",
                        Activity.class,
                        boolean.class);
                method.setAccessible(true);
                method.invoke(transitionState, this, false);

                // Marks the superclass as called, so the framework's check that onResume reached
                // Activity passes.
                field = Activity.class.getDeclaredField("mCalled");
                field.setAccessible(true);
                field.set(this, true);

                // Posts message 2 to FragmentActivity's handler, then marks it resumed and resumes
                // its fragments, as the skipped superclass code would.
                field = FragmentActivity.class.getDeclaredField("mHandler");
                field.setAccessible(true);
                ((Handler)field.get(this)).sendEmptyMessage(2);

                field = FragmentActivity.class.getDeclaredField("mResumed");
                field.setAccessible(true);
                field.set(this, true);

                field = FragmentActivity.class.getDeclaredField("mFragments");
                field.setAccessible(true);
                ((FragmentController)field.get(this)).dispatchResume();
            }
            catch (Throwable t) {
                // Any reflection failure becomes an unchecked exception, so the resume fails
                // rather than continuing half done.
                throw new RuntimeException(t);
            }
        }
    }

    @Override
    public void onStart() {
        started = true;
        ++ActivityTracker.startedCount;
        ActivityTracker.dispatch(this, 1);
        super.onStart();
    }

    @Override
    public void onStop() {
        started = false;
        --ActivityTracker.startedCount;
        ActivityTracker.dispatch(this, 16);
        // Pending tracker data is flushed only when the activity stops without finishing.
        if (!isFinishing()) {
            ActivityTracker.flush();
        }
        if (actionBarHelper != null) {
            // Closes any popup the helper has open, so it does not stay attached across the stop.
            actionBarHelper.popupHelper.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Nothing runs until AppContext.instance is set; the static flags are set before the work,
        // so later focus changes in any activity skip it.
        final AppContext app = AppContext.instance;
        if (app != null) {
            final Application application = (AppContext) app;
            // Report the app start once, on the first window focus.
            if (!AppUtils.appStartReported && hasFocus) {
                AppUtils.appStartReported = true;
                // Example: elapsedRealtime 15000 and lastCheckTime 12500 give launchTime 2500;
                // resumeTime is lastCleanupTime as stored.
                long launchTime = SystemClock.elapsedRealtime() - AppUtils.lastCheckTime;
                long resumeTime = AppUtils.lastCleanupTime;
                DebugLog.d("AppStart %d, %d", Long.valueOf(launchTime), Long.valueOf(resumeTime));
                EventProvider event = new EventMessage("appEntered", AnalyticsConstants.DEFAULT);
                Map<String, Object> params = event.getParams();
                params.put("launchTime", launchTime);
                params.put("resumeTime", resumeTime);
                Analytics.track(event);
            }
            // Initialize services once, on the first window focus.
            if (hasFocus && !AppContext.servicesInitialized) {
                AppContext.servicesInitialized = true;
                AppContext playerApp = AppContext.instance;
                try {
                    // The security provider update runs only below SDK 21; a repairable failure is
                    // ignored and an unavailable service is only logged, so the startup continues
                    // either way.
                    if (Build.VERSION.SDK_INT < 21) {
                        ProviderInstaller.installIfNeeded(playerApp);
                    }
                }
                catch (GooglePlayServicesRepairableException e) {
                    // Ignored.
                }
                catch (GooglePlayServicesNotAvailableException e) {
                    Log.e("SecurityException", "Google Play Services not available.");
                }
                CastUtils.init(playerApp);
                FeatureConfigManager configManager = new FeatureConfigManager(application);
                // The new manager is published through the static instance before event tracking
                // is set up.
                FeatureConfigManager.instance = configManager;
                com.torvonex.bean.Configuration current = configManager.config;
                // Falls back to defaultConfig when the manager holds no loaded configuration.
                com.torvonex.bean.Configuration configuration = current != null ? current : configManager.defaultConfig;
                application.getResources().getString(R.string.mxplay_key_flurry);
                // Event tracking starts with the configuration chosen above.
                EventTracker.init(application, configuration, "https://evt.example/v1/client/android/records", false,
                        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3pFr7XaCkeeWOvxSE2LD/ezsmrXipKib3sMnF4IZVmN6yPGZ6ZgDMaZ9p8dAE0czwFCfiukMvwW7UlglcrTdQRWA8H1uF0A6IjoWAd7QteISx5J+tjQDnlFW95eK/Mov0lYhZfODK0+sPF/bBVLUvoE/MoRDSw6uejeC4RtQZqppFRSkwkrCgX+afF9D+HWJaI6dGscJYA13QGtaBgC5JcWJg5GXpK3bG8Y1rw0wLCXicNxpdjFbqxp+C5UiHh59E5zkeeJwBYkFeQlPpr67VCX805NMDYyBg5iYAcR4gDFRszb+CURmryG668fc6X3bzVfg53hpOXsWx/NKtJ7rewIDAQAB",
                        null, null, false);
            }
        }
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        // The helper is re-evaluated after the toolbar is set, because setting it can create or
        // replace the support action bar.
        updateActionBarHelper();
        AppUtils.applyOverscanMargins(this);
    }

    /**
     * Each icon is tinted with the result of the previous call passed back in; a null result stops
     * the loop, and items without an icon are skipped.
     */
    public final void tintMenuIcons(Menu menu) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        Context context = actionBar.getThemedContext();
        ColorFilter lastKey = null;
        for (int i = 0, n = menu.size(); i < n; ++i) {
            Drawable d = menu.getItem(i).getIcon();
            if (d == null) {
                continue;
            }
            lastKey = AppUtils.applyTint(context, d, lastKey);
            if (lastKey == null) {
                break;
            }
        }
    }

    @Override
    public final <T extends Dialog> T showDialog(T dialog) {
        showDialog(dialog, dialogManager, dialogManager);
        return dialog;
    }

    @Override
    public final <T extends Dialog> T showDialog(T dialog, DialogInterface.OnDismissListener onDismiss) {
        showDialog(dialog, dialogManager, onDismiss);
        return dialog;
    }

    @Override
    public <T extends Dialog> T showDialog(T dialog, DialogManager manager, DialogInterface.OnDismissListener onDismiss) {
        // While finishing, the dialog is returned without being registered or shown.
        if (isFinishing()) {
            return dialog;
        }

        // The dialog is registered before it is shown; a null listener leaves any listener already
        // set on the dialog in place.
        manager.dialogs.add(dialog);
        manager.onDialogAdded(dialog);
        if (onDismiss != null) {
            dialog.setOnDismissListener(onDismiss);
        }
        // On a destroyed activity the dialog stays registered but is neither shown nor tracked.
        if (!isFinishing() && !isDestroyed()) {
            dialog.show();
            DialogTracker.track(dialog);
        }
        return dialog;
    }

    @Override
    public void showAlert(
        CharSequence message,
        DialogManager dm, DialogInterface.OnDismissListener onDismiss) {
        // A message-only alert with a single OK button that only closes it, shown under the given
        // manager and listener.
        final AppAlertDialog.AlertDialogBuilder b = new AppAlertDialog.AlertDialogBuilder(this);
        b.params.mMessage = message;
        b.setPositiveButton(android.R.string.ok, null);
        showDialog(b.create(), dm, onDismiss);
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the presenter's Context.
        return this;
    }
}
