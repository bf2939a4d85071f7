package com.torvonex.videoplayer.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.torvonex.preference.AppCompatCheckBoxPreference;
import com.torvonex.preference.ListIntegerPreference;
import com.torvonex.preference.PercentDialogPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AlertDialog2;
import unnamed.AppConfig;
import unnamed.AppContext;

/** The settings screen changes a check box, a list and a percent value, and the app reads them back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    @SuppressWarnings("deprecation")
    public void changesAreReadBack() {
        ActivityPreferences activity = Robolectric.buildActivity(ActivityPreferences.class).setup().get();
        AppConfig.prepare(activity);

        AppCompatCheckBoxPreference keepScreenOn = (AppCompatCheckBoxPreference) activity.findPreference("keep_screen_on");
        assertTrue(keepScreenOn.checked);
        keepScreenOn.onClick();
        assertFalse(AppContext.prefs.getBoolean("keep_screen_on", true));
        assertFalse(AppConfig.keepScreenOn);

        ListIntegerPreference orientation = (ListIntegerPreference) activity.findPreference("screen_orientation");
        orientation.onClick();
        ListView list = ((AlertDialog2) ShadowDialog.getLatestDialog()).alert.mListView;
        list.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(1, AppContext.prefs.getInt("screen_orientation", 99999));
        assertEquals(1, AppConfig.screenOrientation);
        assertEquals("Portrait", orientation.getSummary().toString());

        PercentDialogPreference volume = (PercentDialogPreference) activity.findPreference("soft_volume_level");
        volume.onClick();
        AlertDialog2 percent = (AlertDialog2) ShadowDialog.getLatestDialog();
        ((EditText) percent.findViewById(android.R.id.edit)).setText("250");
        percent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(200, AppContext.prefs.getInt("soft_volume_level", 100));
        assertEquals(200, AppConfig.softVolume);
    }
}
