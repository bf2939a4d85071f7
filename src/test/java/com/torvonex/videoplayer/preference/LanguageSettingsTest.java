package com.torvonex.videoplayer.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import android.content.Intent;

import com.torvonex.preference.AppCompatCheckBoxPreference;
import com.torvonex.videoplayer.AppLauncher;
import com.torvonex.videoplayer.pro.ActivityMediaList;
import com.torvonex.preference.ListIntegerPreference;
import com.torvonex.preference.PercentDialogPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppAlertDialog;
import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.LocaleDialog;
import unnamed.ViewIds;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The languages: the subtitle languages preference stores its choices for the player, and the app's
 * language picked in the drawer restarts the home in that language. (Apart from SettingsTest, so each
 * runs in a fresh JVM: the app keeps its settings in static fields.)
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingsTest {
    @Test
    @SuppressWarnings("deprecation")
    public void subtitleLanguagesAreStoredAndRead() {
        ActivityPreferences activity = Robolectric.buildActivity(ActivityPreferences.class).setup().get();
        LocaleSelectorPreference languages = (LocaleSelectorPreference) activity.findPreference("subtitle_languages");
        languages.onClick();
        AppAlertDialog dialog = (AppAlertDialog) ShadowDialog.getLatestDialog();
        List<Locale> listed = Arrays.asList(languages.dialogBuilder.locales);
        for (String language : new String[] {"fr", "de"}) {
            int position = listed.indexOf(new Locale(language));
            dialog.alert.mListView.performItemClick(null, position, position);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Stored in list order, country codes ignored; the player reads them.
        String stored = AppContext.prefs.getString("subtitle_languages", "");
        assertTrue(stored, stored.equals("de,fr") || stored.equals("fr,de"));
        AppConfig.prepare(activity);
        assertEquals(2, AppConfig.preferredSubtitleLocales.length);
        assertTrue(Arrays.asList(AppConfig.preferredSubtitleLocales).contains(Locale.GERMAN));
    }

    @Test
    public void languageChoiceRestartsTheHomeInIt() throws Exception {
        AppLauncher launcher = new AppLauncher();
        launcher.start(launcher.intent(ActivityMediaList.class.getName(), null, null));
        ActivityMediaList home = launcher.find(ActivityMediaList.class);
        home.findViewById(ViewIds.tv_app_language).performClick();
        ShadowLooper.idleMainLooper();
        LocaleDialog picker = home.content.languageDialog.dialogBuilder;
        AppAlertDialog dialog = (AppAlertDialog) ShadowDialog.getLatestDialog();
        int german = picker.findIndexOfValue("de");
        dialog.alert.mListView.performItemClick(null, german, german);
        ShadowLooper.idleMainLooper();

        assertEquals("de", AppContext.prefs.getString("user_locale", null));
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityMediaList.class.getName(), restart.getComponent().getClassName());
        ActivityMediaList again = Robolectric.buildActivity(ActivityMediaList.class, restart).setup().get();
        assertEquals("de", again.getResources().getConfiguration().locale.getLanguage());
        ShadowLooper.idleMainLooper();
        // the home's texts are now German: the empty list's message among them
        java.util.List<String> texts = new java.util.ArrayList<>();
        AppLauncher.collect(again.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Keine Videos gefunden"));
    }
}
