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
    assertTrue(launcher.texts().contains("b clip"));
    assertTrue(launcher.texts().contains("01:00"));
    assertEquals(5, screen.player.state);

    launcher.step("click:playpause");
    assertEquals(4, screen.player.state);

    screen.onProgressChanged(screen.seekBar, 30000, true);
    launcher.step("wait:100");
    assertTrue(launcher.texts().contains("00:30"));

    key(screen, KeyEvent.KEYCODE_MEDIA_NEXT);
    launcher.step("wait:1000");
    assertTrue(launcher.texts().contains("c clip"));

    key(screen, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    launcher.step("wait:1000");
    assertTrue(launcher.texts().contains("b clip"));
    // Back on b, playback resumed where it was left (the middle).
    assertTrue(screen.player.getCurrentPosition() >= 30000);
  }
}
