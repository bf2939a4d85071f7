package com.torvonex.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.net.Uri;
import android.view.KeyEvent;
import com.torvonex.videoplayer.pro.ActivityScreen;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A video file opened with a VIEW intent plays on the player screen; pause, seek, next and previous. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {

  static File video(File dir, String name) throws Exception {
    File f = new File(dir, name);
    try (FileOutputStream out = new FileOutputStream(f)) {
      out.write(new byte[4096]);
    }
    return f;
  }

  static void key(ActivityScreen screen, int code) {
    screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
  }

  @Test
  public void viewIntentPlaysThenPauseSeekNextPrevious() throws Exception {
    ShadowLog.stream = System.out;
    AppLauncher launcher = new AppLauncher();
    File dir = new File(launcher.app.getExternalFilesDir(null), "Movies");
    dir.mkdirs();
    video(dir, "a_clip.mp4");
    File b = video(dir, "b_clip.mp4");
    video(dir, "c_clip.mp4");
    String data = Uri.fromFile(b).toString();
    shadowOf(launcher.app).grantPermissions(
        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    shadowOf(AccountManager.get(launcher.app)).addAccount(new Account("user@example.com", "com.google"));
    AppLauncher.mediaDurations(launcher.app, data, 60000);

    launcher.start(launcher.intent(ActivityScreen.class.getName(), data, null));
    ActivityScreen screen = launcher.find(ActivityScreen.class);
    launcher.step("wait:2000");
    System.out.println("TEXTS1 " + launcher.texts() + " state " + screen.player.state);
    assertTrue(launcher.texts().contains("b clip"));
    assertTrue(launcher.texts().contains("01:00"));
    assertEquals(5, screen.player.state);

    launcher.step("click:playpause");
    System.out.println("TEXTS2 " + launcher.texts() + " state " + screen.player.state);
    assertEquals(4, screen.player.state);

    screen.onProgressChanged(screen.seekBar, 30000, true);
    launcher.step("wait:100");
    System.out.println("TEXTS3 " + launcher.texts() + " pos " + screen.player.getCurrentPosition());
    assertTrue(launcher.texts().contains("00:30"));

    key(screen, KeyEvent.KEYCODE_MEDIA_NEXT);
    launcher.step("wait:1000");
    System.out.println("TEXTS4 " + launcher.texts() + " state " + screen.player.state);
    assertTrue(launcher.texts().contains("c clip"));

    key(screen, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    launcher.step("wait:1000");
    System.out.println("TEXTS5 " + launcher.texts() + " state " + screen.player.state + " pos " + screen.player.getCurrentPosition());
    assertTrue(launcher.texts().contains("b clip"));
  }
}
