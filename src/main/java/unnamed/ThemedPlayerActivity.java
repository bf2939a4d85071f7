/*
 * Base activity that sets the app theme and colours the status bar. A subclass calls initTheme
 * from its own onCreate; it prepares the application and config, sets the theme, reads colours
 * from it, then runs the parent onCreate and sets the layout. onStart applies or removes the
 * status-bar colour from a preference.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.view.ActionMode;

public abstract class ThemedPlayerActivity extends BasePlayerActivity {
    public int primaryColor;
    public int statusBarColor;
    public boolean colorizeStatusBar;

    public void initTheme(Bundle savedInstanceState, int layoutResId) {
        Application application = this.getApplication();
        if (application instanceof AppContext) {
            ((AppContext) application).ensureInitialized();
        } else {
            // The application must be an AppContext; any other type stops creation here.
            throw new ClassCastException("can't cast from : " + application.getClass());
        }
        AppConfig.prepare(this);
        // Set before super.onCreate and setContentView so inflated views use this theme.
        setTheme(getThemeResId());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedArray a = this.obtainStyledAttributes(R.styleable.ActivityThemed);
            // Missing attributes fall back to black; a black primary colour makes onStart recolour
            // the status bar on every start.
            primaryColor = a.getColor(R.styleable.ActivityThemed_colorPrimaryDark, Color.BLACK);
            statusBarColor = a.getColor(R.styleable.ActivityThemed_colorStatusBarPrimaryDark, Color.BLACK);
            a.getColor(R.styleable.ActivityThemed_actionModeStatusBarColor, 0);
            a.recycle();
            this.colorizeStatusBar = true;
        } else {
            // Before Lollipop colorizeStatusBar stays false and the window colour is never set.
            this.primaryColor = Color.BLACK;
        }
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        // A zero id skips setContentView, leaving the layout to the subclass.
        if (layoutResId != 0) {
            setContentView(layoutResId);
        }
    }

    public int getThemeResId() {
        return AppConfig.defaultThemeResId();
    }

    @Override
    public void onStart() {
        // The preference defaults to true when unset.
        boolean colorize = AppContext.instance.prefs.getBoolean("list.colorize_notification_bar", true);
        if (this.primaryColor == Color.BLACK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.getWindow().setStatusBarColor(colorize ? this.statusBarColor : Color.BLACK);
            }
        } else if (this.colorizeStatusBar != colorize) {
            this.colorizeStatusBar = colorize;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.getWindow().setStatusBarColor(colorize ? this.primaryColor : Color.BLACK);
            }
        }
        super.onStart();
    }

    @Override
    @SuppressLint("NewApi")
    public void onSupportActionModeFinished(ActionMode mode) {
        super.onSupportActionModeFinished(mode);
    }

    @Override
    @SuppressLint("NewApi")
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
    }
}
