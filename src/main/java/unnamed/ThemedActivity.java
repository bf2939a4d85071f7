/*
 * Base activity that applies the configured theme before creation and, on API 21 and above, colors
 * the status bar with the theme's colorPrimaryDark. onStart records an AppConfig.ThemeState
 * snapshot and updates the bar color from the "list.colorize_notification_bar" preference. onStop
 * compares the current AppConfig values with that snapshot to pick which activities to recreate
 * and whether to invalidate L.themeCache.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import com.torvonex.videoplayer.ActivityScreen;
import com.torvonex.videoplayer.L;
import com.torvonex.videoplayer.pro.ActivityMediaList;

public abstract class ThemedActivity extends BaseActivity {

    // theme state captured in onStart, compared in onStop
    public AppConfig.ThemeState themeState;
    // status bar coloring state
    public int primaryDarkColor;
    public boolean colorizeStatusBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // set theme
        AppConfig.prepare(this);

        // The theme is set before super.onCreate so the views created afterwards use it.
        setTheme(AppConfig.getThemeResId());

        // set status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Reads colorPrimaryDark from the applied theme, falling back to black.
            TypedArray a = obtainStyledAttributes(R.styleable.ActivityThemed);
            primaryDarkColor = a.getColor(R.styleable.ActivityThemed_colorPrimaryDark, Color.BLACK);
            a.recycle();
            // Starting at true means onStart changes the bar only when the preference is false,
            // which sets it to black.
            colorizeStatusBar = true;
        } else {
            primaryDarkColor = Color.BLACK;
        }

        super.onCreate(savedInstanceState);

        if (!((AppContext) getApplication()).handleActivityCreate(this)) {
            return;
        }
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    @SuppressLint("NewApi")
    @Override
    public void onStart() {
        // This is skipped when primaryDarkColor is black, because both choices would then give the
        // same color.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (primaryDarkColor != Color.BLACK)) {
            boolean newColorizeStatusBar = AppContext.settings
                    .prefs
                    .getBoolean("list.colorize_notification_bar", true);
            if (colorizeStatusBar != newColorizeStatusBar) {
                colorizeStatusBar = newColorizeStatusBar;
                getWindow().setStatusBarColor(newColorizeStatusBar ? primaryDarkColor : Color.BLACK);
            }
        }
        themeState = new AppConfig.ThemeState();
        super.onStart();
    }

    @Override
    public void onStop() {
        if (themeState != null) {
            // A change to the global option covers every activity; otherwise screen and theme
            // changes are handled separately.
            boolean globalOptionChanged = AppConfig.globalOption != themeState.globalOption;
            boolean screenChanged = AppConfig.getScreenTheme() != themeState.screenTheme
                    || AppConfig.getScreenStyle() != themeState.screenStyle;
            boolean themeChanged = AppConfig.getThemeResId() != themeState.themeResId;
            if (globalOptionChanged) {
                ((AppConfig.ThemeState) null).recreate(ActivityFilter.all());
            } else {
                if (screenChanged) {
                    ((AppConfig.ThemeState) null).recreate(ActivityFilter.ofClass(ActivityScreen.class));
                }
                if (themeChanged) {
                    ((AppConfig.ThemeState) null).recreate(ActivityFilter.ofClass(ActivityMediaList.class));
                }
            }
            // themeChanged invalidates the cache whichever branch ran above.
            if (themeChanged) {
                L.themeCache.invalidate();
            }
        }
        super.onStop();
    }
}
