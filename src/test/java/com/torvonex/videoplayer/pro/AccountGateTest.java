package com.torvonex.videoplayer.pro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.net.Uri;
import com.torvonex.videoplayer.AppLauncher;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The player's account gate: without an account it explains and closes; with one the video plays. */
@RunWith(RobolectricTestRunner.class)
public class AccountGateTest {

  static String video() throws Exception {
    File dir = new File(org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Movies");
    dir.mkdirs();
    File f = new File(dir, "gate_clip.mp4");
    try (FileOutputStream out = new FileOutputStream(f)) {
      out.write(new byte[4096]);
    }
    shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    String data = Uri.fromFile(f).toString();
    AppLauncher.mediaDurations(org.robolectric.RuntimeEnvironment.getApplication(), data, 60000);
    return data;
  }

  @Test
  public void withoutAnAccountThePlayerExplainsAndClosesWithOneItPlays() throws Exception {
    AppLauncher launcher = new AppLauncher();
    String data = video();
    launcher.start(launcher.intent(ActivityScreen.class.getName(), data, null));
    ActivityScreen screen = launcher.find(ActivityScreen.class);
    Dialog gate = ShadowDialog.getLatestDialog();
    assertTrue(gate.isShowing());
    assertFalse(launcher.texts().contains("gate clip"));
    gate.dismiss();
    ShadowLooper.idleMainLooper();
    assertTrue(screen.isFinishing());

    shadowOf(AccountManager.get(screen)).addAccount(new Account("user@example.com", "com.google"));
    AppLauncher second = new AppLauncher();
    second.start(second.intent(ActivityScreen.class.getName(), data, null));
    second.step("wait:2000");
    ActivityScreen playing = second.find(ActivityScreen.class);
    assertFalse(playing.isFinishing());
    assertTrue(second.texts().contains("gate clip"));
  }
}
