package com.torvonex.videoplayer.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.torvonex.preference.AppCompatCheckBoxPreference;
import com.torvonex.preference.AppCompatMultiSelectListPreference;
import com.torvonex.preference.ListIntegerPreference;
import com.torvonex.preference.PercentDialogPreference;
import com.torvonex.videoplayer.ActivityScreen;
import com.torvonex.videoplayer.AppLauncher;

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

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/** The settings screen changes a check box, a list, a percent value and the list's details, and the app reads them back. */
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
        ListView list = ((AppAlertDialog) ShadowDialog.getLatestDialog()).alert.mListView;
        list.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(1, AppContext.prefs.getInt("screen_orientation", 99999));
        assertEquals(1, AppConfig.screenOrientation);
        assertEquals("Portrait", orientation.getSummary().toString());

        PercentDialogPreference volume = (PercentDialogPreference) activity.findPreference("soft_volume_level");
        volume.onClick();
        AppAlertDialog percent = (AppAlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) percent.findViewById(android.R.id.edit)).setText("250");
        percent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(200, AppContext.prefs.getInt("soft_volume_level", 100));
        assertEquals(200, AppConfig.softVolume);

        // the list's details: size turned off, date kept
        ((AppCompatMultiSelectListPreference) activity.findPreference("list.fields_shown")).onClick();
        AppAlertDialog fields = (AppAlertDialog) ShadowDialog.getLatestDialog();
        fields.alert.mListView.performItemClick(null, 0, 0);
        fields.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, AppConfig.flags & 2);
        assertEquals(4, AppConfig.flags & 4);
    }

    /** The player's tuner page turns a quick button off; the open player drops it. */
    @Test
    public void theTunersQuickButtonsReachThePlayer() throws Exception {
        // the header the software decoder reads: a clip of 20 s
        ByteBuffer mp4 = ByteBuffer.allocate(136).putInt(20).put("ftypisom\0\0\0\0isom".getBytes("ISO-8859-1"))
                .putInt(116).put("moov".getBytes("ISO-8859-1")).putInt(108).put("mvhd".getBytes("ISO-8859-1"));
        mp4.putInt(48, 1000).putInt(52, 20000);
        File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip.mp4");
        Files.write(clip.toPath(), mp4.array());
        AppLauncher launcher = new AppLauncher();
        ActivityScreen screen = launcher.openPlayer(clip);
        launcher.step("wait:1000");
        assertNotNull(screen.currentShortcut);

        launcher.step("menu:tune_display");
        launcher.step("click:Mute");
        launcher.step("back");
        assertEquals(0, AppContext.prefs.getInt("shortcuts_flag.2", 255) & 0x10);
        assertNull(screen.currentShortcut);
    }
}
