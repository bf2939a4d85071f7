/*
 * Keeps the list theme colour in step across resources, shared preferences and a ThemeDialog.
 * loadThemes, run by every constructor, parses the resource colour list and the default, then
 * reads the saved value under PREF_KEY_THEME. It writes that value back through saveTheme, which
 * also sets currentTheme. The dialog callbacks each compare the dialog's colours with currentTheme
 * and save only on a change. onThemeChanged also logs the old and new colours and then calls the
 * onThemeApplied hook.
 */
package com.torvonex.videoplayer.drawerlayout.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.Map;

import unnamed.Analytics;
import unnamed.AnalyticsConstants;
import unnamed.AppContext;
import unnamed.EventMessage;
import unnamed.EventProvider;
import unnamed.ArrayResourceIds;
import unnamed.StringResources;
import unnamed.ThemeDialog;
import unnamed.ViewUtils;

public class AppThemeBaseDialog
        implements DialogInterface.OnClickListener,
                DialogInterface.OnDismissListener,
                ThemeDialog.OnThemeChangeListener {

    /**
     * Static and non-final, so this key and newThemeIndex are shared by every instance.
     */
    public static String PREF_KEY_THEME = "list.theme";
    public static int newThemeIndex = -1;
    public Context context;
    public ThemeDialog themeDialog;
    public String themeListTitle;
    /**
     * One parsed pair per entry of list_theme_values, in resource order.
     */
    public int[][] themeColors;
    public static final int[] DEFAULT_COLORS = new int[] { 0, 0 };
    public int[] defaultTheme;
    public boolean dirty = false;
    public int[] currentTheme;

    public AppThemeBaseDialog(Context context) {
        loadThemes(context);
    }

    public AppThemeBaseDialog(Context context, AttributeSet attrs) {
        loadThemes(context);
    }

    public AppThemeBaseDialog(Context context, AttributeSet attrs, int defStyle) {
        loadThemes(context);
    }

    public final void loadThemes(Context context) {
        this.context = context;
        Resources res = context.getResources();
        String[] raw;

        raw = res.getStringArray(ArrayResourceIds.list_theme_values);
        if (raw != null) {
            themeColors = new int[raw.length][];
            for (int i = 0; i < raw.length; ++ i) {
                themeColors[i] = parseColorTheme(String.valueOf(raw[i]));
            }
        }

        String defaultColorTheme = res.getString(StringResources.default_theme);
        if (defaultColorTheme != null) {
            defaultTheme = parseColorTheme(defaultColorTheme);
        }
        themeListTitle = res.getString(StringResources.list_theme);

        // A stored value takes precedence over the default resource, and DEFAULT_COLORS is used
        // only when both are absent. A stored string that Color.parseColor rejects makes it throw
        // IllegalArgumentException here.
        String s = AppContext.prefs.getString(PREF_KEY_THEME, null);
        int[] theme;
        if (s != null) {
            theme = parseColorTheme(s);
        } else {
            theme = defaultTheme;
            if (theme == null) {
                theme = DEFAULT_COLORS;
            }
        }
        // Saving on load rewrites the preference in formatColor's form and sets currentTheme.
        saveTheme(theme);
    }

    public String formatColor(int[] colors) {
        // Only the first element is written, as eight uppercase hex digits. For example,
        // {0xFF112233, 0} gives "#FF112233" and DEFAULT_COLORS gives "#00000000".
        return String.format("#%08X", colors[0]);
    }

    public int[] parseColorTheme(String s) {
        // Pairs built here always have 0 as the second element, so parsing the output of
        // formatColor gives back an equal pair.
        return new int[] {Color.parseColor(s), 0};
    }

    public final void saveTheme(int[] colors) {
        currentTheme = colors;
        String s = formatColor(colors);
        SharedPreferences.Editor editor = AppContext.prefs.edit();
        editor.putString(PREF_KEY_THEME, s);
        try {
            editor.apply();
        } catch (AbstractMethodError e) {
            // Fall back to commit() where apply() is unavailable
            editor.commit();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The cast is unchecked: a dismiss from any other DialogInterface throws
        // ClassCastException. onClick below casts the same way.
        final ThemeDialog theme = (ThemeDialog)dialog;
        int[] newColors = theme.getColors();
        if (!Arrays.equals(currentTheme, newColors)) {
            saveTheme(newColors);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final ThemeDialog theme = (ThemeDialog)dialog;
        int[] newColors = theme.getColors();
        if (!Arrays.equals(currentTheme, newColors))
            saveTheme(newColors);
    }

    @Override
    public void onThemeChanged(ThemeDialog theme, int[] newTheme, int material) {
        // newThemeIndex defaults to -1, so the flag is cleared only for that index unless the
        // field is reassigned.
        if (material == newThemeIndex) {
            AppContext.prefs.edit().putBoolean("is_new_theme", false).apply();
        }

        int[] colors = theme.getColors();
        if (!Arrays.equals(currentTheme, colors)) {
            // Both strings are built before saveTheme replaces currentTheme, so formerTheme holds
            // the old colour.
            String formerTheme = formatColor(currentTheme);
            String changeTheme = formatColor(colors);
            final EventProvider event = new EventMessage("themeChanged", AnalyticsConstants.DEFAULT);
            Map<String,Object> params = event.getParams();
            ViewUtils.putParam(params, "formerTheme", formerTheme);
            ViewUtils.putParam(params, "changeTheme", changeTheme);
            Analytics.track(event);
            saveTheme(colors);
            onThemeApplied();
        }
    }

    /**
     * Empty hook, run only after a changed theme has been saved.
     */
    public void onThemeApplied() {
    }

    public void onDialogCreated(ThemeDialog dialog) {
    }
}
