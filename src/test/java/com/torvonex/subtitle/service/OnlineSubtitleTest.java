package com.torvonex.subtitle.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import androidx.appcompat.app.AlertDialog;
import com.torvonex.videoplayer.AppLauncher;
import com.torvonex.videoplayer.pro.ActivityScreen;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import unnamed.OpenSubtitlesService;
import unnamed.StringResources;

/**
 * From the player screen's menu, against the stand-in service (stubs/subtitle-server/server.py on 127.0.0.1, a free
 * port, holding two subtitles of "Big Movie"): a search for the open video lists them, the one picked is downloaded
 * and shows on the screen, and it can be rated; a local subtitle uploaded to a picked title is found by the video's
 * file in a new search; a video no title is known for asks for one, and a blank title starts no title search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class OnlineSubtitleTest {
  final Application app = RuntimeEnvironment.getApplication();
  Process server;
  File dir;

  @Before
  public void startServer() throws Exception {
    dir = Files.createTempDirectory("subs").toFile();
    File a = write(new File(dir, "big_en.srt"), "1\n00:00:01,000 --> 00:00:09,000\nBig hello\n");
    File b = write(new File(dir, "big_fr.srt"), "1\n00:00:01,000 --> 00:00:09,000\nGrand bonjour\n");
    int port;
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    server = new ProcessBuilder("python3", "stubs/subtitle-server/server.py", "--port", "" + port,
        "--dir", new File(dir, "data").getPath(), "--seed", a + ":Big Movie:en", b + ":Big Movie:fr")
        .inheritIO().start();
    String url = "http://127.0.0.1:" + port;
    for (int i = 0; ; i++) {
      try {
        HttpURLConnection c = (HttpURLConnection) new URL(url + "/login").openConnection();
        if (c.getResponseCode() == 200) break;
      } catch (java.io.IOException notYet) {
        if (i == 100) throw new AssertionError("subtitle server did not start");
        Thread.sleep(100);
      }
    }
    app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
        .putString(OpenSubtitlesService.KEY_URL, url).commit();
  }

  @After
  public void stopServer() {
    if (server != null) server.destroy();
  }

  static File write(File file, String text) throws Exception {
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  /** The player open on a new video of that name (its own bytes, so its own file key) two seconds in. */
  AppLauncher play(String name, String localSubtitle) throws Exception {
    File folder = new File(app.getExternalFilesDir(null), "Movies");
    folder.mkdirs();
    byte[] bytes = new byte[8192];
    new Random(name.hashCode()).nextBytes(bytes);
    File video = new File(folder, name + ".mp4");
    Files.write(video.toPath(), bytes);
    if (localSubtitle != null) write(new File(folder, name + ".srt"), localSubtitle);
    String data = Uri.fromFile(video).toString();
    shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
    AppLauncher.mediaDurations(app, data, 60000);
    AppLauncher launcher = new AppLauncher();
    launcher.start(launcher.intent(ActivityScreen.class.getName(), data, null));
    launcher.step("wait:2000");
    return launcher;
  }

  /** Waits (up to 10 s of real time, the service answering) until the screen shows the text. */
  static void awaitText(AppLauncher launcher, String text) throws Exception {
    for (int i = 0; i < 100 && !launcher.texts().contains(text); i++) launcher.step("wait:100");
    assertTrue(launcher.texts().toString(), launcher.texts().contains(text));
  }

  @Test
  public void searchFromThePlayerDownloadsThePickedSubtitleShowsAndRatesIt() throws Exception {
    AppLauncher launcher = play("big_movie", null);
    launcher.step("menu:subtitle_search");
    awaitText(launcher, "Subtitles for big movie");
    assertTrue(launcher.texts().contains("big_fr.srt (fr) ★0.0, 0 votes"));
    launcher.step("click:big_en.srt (en) ★0.0, 0 votes");
    awaitText(launcher, "Big hello");

    launcher.step("menu:subtitle_rate");
    String site = launcher.find(ActivityScreen.class).getSubtitleService().getSite();
    assertTrue(launcher.texts().contains(app.getString(StringResources.subtitle_rating_confirm, site)));
    launcher.step("click:OK");
    launcher.step("wait:100");
    launcher.step("menu:subtitle_search");
    awaitText(launcher, "big_en.srt (en) ★5.0, 1 votes");
  }

  @Test
  public void anUploadedLocalSubtitleIsFoundByTheVideosFile() throws Exception {
    AppLauncher launcher = play("home_take", "1\n00:00:01,000 --> 00:00:09,000\nMy own line\n");
    launcher.step("menu:subtitle_upload");
    // No title is known for the file: the user searches the title and picks it.
    awaitText(launcher, "Title for home take");
    launcher.step("click:search_title");
    launcher.step("type:title=big movie");
    launcher.step("click:OK");
    awaitText(launcher, "Big Movie");
    assertTrue(launcher.texts().contains("Title for home take"));
    launcher.step("click:Big Movie");
    launcher.step("click:OK");
    ActivityScreen screen = launcher.find(ActivityScreen.class);
    for (int i = 0; i < 100 && launcher.root() != screen.getWindow().getDecorView(); i++) launcher.step("wait:100");
    assertEquals(screen.getWindow().getDecorView(), launcher.root());

    // The title "home take" matches nothing held: the new search finds the upload by the video's file.
    launcher.step("menu:subtitle_search");
    awaitText(launcher, "home_take.srt (en) ★0.0, 0 votes");
    assertFalse(launcher.texts().contains("big_en.srt (en) ★0.0, 0 votes"));
  }

  @Test
  public void withNoTitleKnownThePickupAsksForOneAndABlankTitleStartsNoSearch() throws Exception {
    AppLauncher launcher = play("zzq", "1\n00:00:01,000 --> 00:00:09,000\nZed\n");
    launcher.step("menu:subtitle_upload");
    awaitText(launcher, app.getString(StringResources.request_title, "zzq"));

    launcher.step("click:search_title");
    AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(search.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    launcher.step("type:title=   ");
    assertFalse(search.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    launcher.step("type:title=nothing held");
    launcher.step("click:OK");
    awaitText(launcher, app.getString(StringResources.error_no_matching_movies));
  }
}
