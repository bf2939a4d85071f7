package com.torvonex.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import com.torvonex.videoplayer.pro.ActivityScreen;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import unnamed.AppContext;
import unnamed.StringResources;
import unnamed.ViewIds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A video file opened with a VIEW intent plays on the player screen; pause, seek, next and previous; reopening
 * offers to resume, and Start over plays from the start; the sleep timer pauses; a missing file shows the error.
 */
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

  @Test
  public void aSidewaysSwipeSeeksAndPlaybackGoesOn() throws Exception {
    AppLauncher launcher = new AppLauncher();
    File dir = new File(launcher.app.getExternalFilesDir(null), "Movies");
    dir.mkdirs();
    ActivityScreen screen = (ActivityScreen) launcher.openPlayer(Mp4.write(new File(dir, "a_clip.mp4"), 160, 90, 600, 1));
    launcher.step("wait:2000");
    launcher.step("drag:0.3,0.5,0.7,0.5");
    int position = screen.player.getCurrentPosition();
    assertTrue(position > 10000);
    launcher.step("wait:2000");
    assertEquals(5, screen.player.state);
    assertTrue(screen.player.getCurrentPosition() >= position + 1500);
  }

  @Test
  public void aClipThatEndsStartsTheNextOfItsFolder() throws Exception {
    AppLauncher launcher = new AppLauncher();
    File dir = new File(launcher.app.getExternalFilesDir(null), "Movies");
    dir.mkdirs();
    Mp4.write(new File(dir, "b_clip.mp4"), 160, 90, 60, 1);
    launcher.openPlayer(Mp4.write(new File(dir, "a_clip.mp4"), 160, 90, 3, 1));
    launcher.step("wait:5000");
    assertTrue(launcher.texts().contains("b clip"));
    assertEquals(5, launcher.find(ActivityScreen.class).player.state);
  }

  @Test
  public void withLoopOneAClipAloneInItsFolderPlaysAgain() throws Exception {
    AppLauncher launcher = new AppLauncher();
    File dir = new File(launcher.app.getExternalFilesDir(null), "Solo");
    dir.mkdirs();
    AppContext.prefs.edit().putInt("loop.2", 1).commit();
    ActivityScreen screen = (ActivityScreen) launcher.openPlayer(Mp4.write(new File(dir, "a_clip.mp4"), 160, 90, 3, 1));
    launcher.step("wait:5000");
    assertEquals(screen, launcher.top());
    assertEquals(5, screen.player.state);
  }

  /** A clip of durationMs in the app's Movies folder, with storage and an account granted; its URI. */
  static String clip(AppLauncher launcher, String name, int durationMs) throws Exception {
    File dir = new File(launcher.app.getExternalFilesDir(null), "Movies");
    dir.mkdirs();
    File f = new File(dir, name);
    if (durationMs > 0) video(dir, name);
    String data = Uri.fromFile(f).toString();
    shadowOf(launcher.app).grantPermissions(
        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    shadowOf(AccountManager.get(launcher.app)).addAccount(new Account("user@example.com", "com.google"));
    if (durationMs > 0) AppLauncher.mediaDurations(launcher.app, data, durationMs);
    return data;
  }

  @Test
  public void reopeningAFileAsksToResumeAtTheSavedPosition() throws Exception {
    AppLauncher launcher = new AppLauncher();
    String data = clip(launcher, "a_clip.mp4", 60000);
    launcher.start(launcher.intent(ActivityScreen.class.getName(), data, null));
    ActivityScreen screen = launcher.find(ActivityScreen.class);
    launcher.step("wait:1000");
    screen.onProgressChanged(screen.seekBar, 30000, true);
    launcher.step("wait:100");
    launcher.step("back");
    assertEquals(null, launcher.top());

    launcher.start(launcher.intent(ActivityScreen.class.getName(), data, null));
    screen = launcher.find(ActivityScreen.class);
    assertTrue(launcher.texts().contains("Resume"));
    assertTrue(launcher.texts().contains("Start over"));
    launcher.step("click:Resume");
    launcher.step("wait:500");
    assertEquals(5, screen.player.state);
    assertTrue(screen.player.getCurrentPosition() >= 30000);
  }

  @Test
  public void startOverPlaysFromTheStartWithoutAskingAgain() throws Exception {
    AppLauncher launcher = new AppLauncher();
    String data = clip(launcher, "a_clip.mp4", 60000);
    launcher.start(launcher.intent(ActivityScreen.class.getName(), data, null));
    launcher.step("wait:5000");
    launcher.step("back");

    launcher.start(launcher.intent(ActivityScreen.class.getName(), data, null));
    ActivityScreen screen = launcher.find(ActivityScreen.class);
    launcher.step("click:Start over");
    launcher.step("wait:500");
    assertFalse(launcher.texts().contains("Resume"));
    assertEquals(5, screen.player.state);
    assertTrue(screen.player.getCurrentPosition() < 2000);
  }

  @Test
  public void sleepTimerOfOneMinutePausesPlaybackWhenTheClockPassesIt() throws Exception {
    AppLauncher launcher = new AppLauncher();
    String data = clip(launcher, "a_clip.mp4", 600000);
    launcher.start(launcher.intent(ActivityScreen.class.getName(), data, null));
    ActivityScreen screen = launcher.find(ActivityScreen.class);
    launcher.step("wait:1000");
    screen.onOptionsItemSelected(new RoboMenuItem(ViewIds.sleep_timer));
    // The dialog's pickers: hours, then minutes; one minute, then Start.
    androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    List<NumberPicker> pickers = new ArrayList<>();
    pickers(dialog.getWindow().getDecorView(), pickers);
    pickers.get(0).setValue(0);
    pickers.get(1).setValue(1);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
    assertEquals(5, screen.player.state);
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertEquals(4, screen.player.state);
  }

  @Test
  public void sleepTimerThatFinishesTheLastVideoStopsAtItsEndInsteadOfOpeningTheNext() throws Exception {
    AppLauncher launcher = new AppLauncher();
    File dir = new File(launcher.app.getExternalFilesDir(null), "Movies");
    dir.mkdirs();
    Mp4.write(new File(dir, "b_clip.mp4"), 160, 90, 60, 1);
    ActivityScreen screen = (ActivityScreen) launcher.openPlayer(Mp4.write(new File(dir, "a_clip.mp4"), 160, 90, 70, 1));
    launcher.step("menu:sleep_timer");
    List<NumberPicker> pickers = new ArrayList<>();
    pickers(launcher.shownDialog().getWindow().getDecorView(), pickers);
    pickers.get(0).setValue(0);
    pickers.get(1).setValue(1);
    launcher.step("click:Finish the last video");
    launcher.step("click:Start");
    // the menu, opened again, shows the timer running
    screen.invalidateOptionsMenu();
    ShadowLooper.idleMainLooper();
    assertTrue(((androidx.appcompat.widget.Toolbar) screen.findViewById(ViewIds.toolbar)).getMenu().findItem(ViewIds.sleep_timer).isChecked());
    // past the minute the clip plays on to its end, where playback stops
    ShadowLooper.idleMainLooper(65, TimeUnit.SECONDS);
    assertEquals(5, screen.player.state);
    launcher.step("wait:10000");
    assertEquals("a_clip.mp4", screen.player.uri.getLastPathSegment());
    assertTrue(!screen.player.isPlaying());
  }

  static void pickers(View v, List<NumberPicker> out) {
    if (v instanceof NumberPicker) out.add((NumberPicker) v);
    else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pickers(((ViewGroup) v).getChildAt(i), out);
  }

  @Test
  public void aMissingFileShowsTheError() throws Exception {
    AppLauncher launcher = new AppLauncher();
    String data = clip(launcher, "missing.mp4", 0);
    launcher.start(launcher.intent(ActivityScreen.class.getName(), data, null));
    assertTrue(launcher.texts().contains(launcher.app.getString(StringResources.error_text_video_play_unknown_file)));
    assertTrue(launcher.find(ActivityScreen.class) != null);
  }
}
