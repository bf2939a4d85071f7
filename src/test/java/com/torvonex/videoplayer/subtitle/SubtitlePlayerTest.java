package com.torvonex.videoplayer.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.net.Uri;
import android.widget.CheckBox;
import com.torvonex.videoplayer.AppLauncher;
import com.torvonex.videoplayer.pro.ActivityScreen;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Subtitles on the player screen: the .srt beside the video shows its lines as the video plays; a file the user
 * opens joins the subtitle panel, where tracks are switched; the sync bar shifts the lines; a file without cues
 * is reported invalid and adds no track, and one that cannot be read is reported once.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitlePlayerTest {
  static final String CLIP_SRT = "1\n00:00:01,000 --> 00:00:05,000\nFirst line\n\n"
      + "2\n00:00:10,000 --> 00:00:20,000\nSecond <i>line</i>\n";

  final Application app = RuntimeEnvironment.getApplication();
  final AppLauncher launcher = new AppLauncher();
  File dir;
  ActivityScreen screen;

  static void write(File file, String text) throws Exception {
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  /** Opens the player on Movies/clip.mp4 (a minute long) with clip.srt beside it, playing for a second. */
  void open() throws Exception {
    dir = new File(app.getExternalFilesDir(null), "Movies");
    dir.mkdirs();
    File video = new File(dir, "clip.mp4");
    try (FileOutputStream out = new FileOutputStream(video)) {
      out.write(new byte[4096]);
    }
    write(new File(dir, "clip.srt"), CLIP_SRT);
    String data = Uri.fromFile(video).toString();
    shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
    AppLauncher.mediaDurations(app, data, 60000);
    launcher.start(launcher.intent(ActivityScreen.class.getName(), data, null));
    screen = launcher.find(ActivityScreen.class);
    launcher.step("wait:1000");
  }

  /** The user drags the seek bar to ms; the line follows on the next tick. */
  void seek(int ms) throws Exception {
    screen.onProgressChanged(screen.seekBar, ms, true);
    launcher.step("wait:100");
  }

  /** The subtitle line on the screen, null when none shows. */
  String line() {
    return screen.subView.isShowing() ? screen.subView.shownText.toString() : null;
  }

  /** Subtitle menu -> open, and the file picked in the chooser. */
  void openFromMenu(String name) throws Exception {
    launcher.step("menu:open_subtitle");
    assertTrue(launcher.texts().contains(name));
    launcher.step("click:" + name);
  }

  CheckBox box(String name) {
    return (CheckBox) launcher.find(name);
  }

  @Test
  public void srtBesideTheVideoShowsTheRightLineAtTwoPositions() throws Exception {
    open();
    launcher.step("wait:1000");
    assertTrue(launcher.texts().contains("First line"));
    seek(12000);
    List<String> texts = launcher.texts();
    assertTrue(texts.contains("Second line"));
    assertFalse(texts.contains("First line"));
    // Paused, a seek shows the line of the new position.
    launcher.step("click:playpause");
    seek(2500);
    assertEquals("First line", line());
  }

  @Test
  public void fileOpenedByTheUserJoinsThePanelAndTracksSwitch() throws Exception {
    open();
    write(new File(dir, "other.en.srt"), "1\n00:00:00,500 --> 00:00:30,000\nOther text\n");
    launcher.step("menu:subtitle_panel");
    launcher.step("click:loadSubtitle");
    launcher.step("click:other.en.srt");
    // Both tracks are listed and shown, one line under the other.
    assertTrue(box("clip.srt").isChecked());
    assertTrue(box("other.en.srt").isChecked());
    assertEquals("First line\nOther text", line());

    launcher.step("click:clip.srt");
    assertFalse(box("clip.srt").isChecked());
    assertEquals("Other text", line());

    launcher.step("click:other.en.srt");
    launcher.step("click:clip.srt");
    assertEquals("First line", line());
    seek(12000);
    assertEquals("Second line", line());
  }

  @Test
  public void syncBarShiftOfTwoSecondsShowsTheLinesLater() throws Exception {
    open();
    launcher.step("menu:subtitle_sync");
    for (int i = 0; i < 20; i++) {
      launcher.step("click:inc");
    }
    assertTrue(launcher.texts().contains("+2.0s"));
    // The line of 1-5 s now shows from 3 to 7 s, the one of 10-20 s from 12 s.
    seek(6000);
    assertEquals("First line", line());
    seek(11000);
    assertEquals(null, line());
    seek(12500);
    assertEquals("Second line", line());
  }

  @Test
  public void fileWithoutCuesIsInvalidAndAddsNoTrack() throws Exception {
    open();
    write(new File(dir, "empty.srt"), "no cues here\n00:00:01,000 -> broken\n\n");
    openFromMenu("empty.srt");
    assertTrue(launcher.texts().contains("Invalid subtitle file."));
    launcher.step("click:OK");
    assertEquals(1, screen.subView.getSubtitleCount());
    assertEquals("First line", line());
  }

  @Test
  public void fileThatCannotBeReadIsReportedOnce() throws Exception {
    open();
    File gone = new File(dir, "gone.srt");
    write(gone, CLIP_SRT);
    launcher.step("menu:open_subtitle");
    // The file goes away after the chooser listed it.
    gone.delete();
    launcher.step("click:gone.srt");
    assertTrue(launcher.texts().contains("Can't read the subtitle file."));
    assertEquals(1, org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).count());
    assertEquals(1, screen.subView.getSubtitleCount());
  }
  @Test
  public void textPageRestylesTheLineAndStoresTheStyle() throws Exception {
    open();
    launcher.step("menu:subtitle_settings");
    launcher.step("type:subtitleTextSizeText=40");
    launcher.step("click:subtitleTextColor");
    launcher.step("click:Yellow");
    launcher.step("click:subtitleBackground");
    launcher.step("wait:100");
    // The line on the screen follows at once...
    assertEquals(40f, screen.subView.textSize, 0f);
    assertEquals(0xFFFFFF00, screen.subView.textColor);
    assertTrue(screen.subView.textBackgroundEnabled);
    // ...and the style is in the settings the screen reads when it starts.
    android.content.SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(app);
    assertEquals(40f, settings.getFloat("subtitle_text_size.2", 0), 0f);
    assertEquals(0xFFFFFF00, settings.getInt("subtitle_text_color", 0));
    assertTrue(settings.getBoolean("subtitle_bkcolor_enabled", false));
  }
}
