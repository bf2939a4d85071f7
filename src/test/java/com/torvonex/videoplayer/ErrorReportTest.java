package com.torvonex.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

import java.util.ArrayList;

import com.torvonex.videoplayer.pro.ActivityMediaList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import unnamed.RateDialog;

/** The rate dialog's "leave feedback" opens the error report, whose OK sends the report with its files. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

    @Test
    public void feedbackFromTheRateDialogSendsTheReport() throws Exception {
        // A mail app is installed, so the report is sent rather than saved.
        android.content.pm.ResolveInfo mail = new android.content.pm.ResolveInfo();
        mail.activityInfo = new android.content.pm.ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mail);
        AppLauncher launcher = new AppLauncher();
        launcher.start(launcher.intent(ActivityMediaList.class.getName(), null, null));
        if (!(launcher.top() instanceof ActivityMediaList)) launcher.step("back");
        Activity home = launcher.top();
        // The home offers the rate dialog from its third resume on.
        for (int i = 0; i < 3 && !(ShadowDialog.getLatestDialog() instanceof RateDialog); i++) {
            launcher.stack.peek().pause().resume();
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        launcher.step("click:Leave feedback");
        assertTrue(launcher.texts().contains("Error report"));
        assertTrue(!((CheckBox) launcher.find("save_to_a_file")).isChecked());

        // Without the system log (no logcat here): system and app settings go along.
        ((CheckBox) launcher.find("sys_log")).setChecked(false);
        launcher.find("OK").performClick();
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("application/octet-stream", send.getType());
        assertEquals("bugs@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("[ERROR]"));
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertNotNull(files);
        assertTrue(files.toString(), files.size() >= 1);
    }
}
