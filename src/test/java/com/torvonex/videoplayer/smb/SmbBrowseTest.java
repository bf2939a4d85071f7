package com.torvonex.videoplayer.smb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import com.torvonex.videoplayer.AppLauncher;
import com.torvonex.videoplayer.pro.ActivityScreen;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.RemoteEntry;
import unnamed.SmbEntry;
import unnamed.SmbListTask;

/**
 * Network browsing against a Samba server on 127.0.0.1: SMB_TEST_HOST/USER/PASSWORD from the environment (CI starts
 * it), else the test starts stubs/smb/samba-test-server.sh on a free port and stops it at the end. Its share "media"
 * holds Movies/sample.mp4 (an MP4 header of one minute) with sample.srt, Shows/episode1.mkv and notes.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class SmbBrowseTest {
  static String host, user, password;
  static Map<String, String> started;

  @BeforeClass
  public static void server() throws Exception {
    host = System.getenv("SMB_TEST_HOST");
    user = System.getenv("SMB_TEST_USER");
    password = System.getenv("SMB_TEST_PASSWORD");
    if (host != null && user != null && password != null) return;
    int port;
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    started = run("start", port);
    host = started.get("SMB_TEST_HOST");
    user = started.get("SMB_TEST_USER");
    password = started.get("SMB_TEST_PASSWORD");
  }

  @AfterClass
  public static void stop() throws Exception {
    if (started != null) run("stop", Integer.parseInt(host.substring(host.indexOf(':') + 1)));
  }

  static Map<String, String> run(String command, int port) throws Exception {
    ProcessBuilder pb = new ProcessBuilder("bash", "stubs/smb/samba-test-server.sh", command);
    pb.environment().put("SMB_TEST_PORT", String.valueOf(port));
    pb.environment().put("SMB_TEST_HOME", "/tmp/samba-test-" + port);
    pb.redirectError(ProcessBuilder.Redirect.INHERIT);
    Process p = pb.start();
    Map<String, String> out = new HashMap<>();
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      for (String line; (line = r.readLine()) != null; ) {
        if (line.contains("=")) out.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
      }
    }
    assertEquals("samba-test-server.sh " + command, 0, p.waitFor());
    return out;
  }

  /** Replays the main looper until the screen shows text (the listing runs on the app's pool). */
  static void waitFor(AppLauncher launcher, String text) throws Exception {
    for (int i = 0; i < 150 && !launcher.texts().contains(text); i++) {
      Thread.sleep(100);
      launcher.step("wait:100");
    }
    assertTrue(text + " in " + launcher.texts(), launcher.texts().contains(text));
  }

  AppLauncher addServer(String pass) throws Exception {
    AppLauncher launcher = new AppLauncher();
    // the player asks for the storage permission and (its licence gate) an account first without them
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
        .addAccount(new Account("user@example.com", "com.google"));
    launcher.start(launcher.intent(ActivityRemoteList.class.getName(), null, null));
    assertTrue(launcher.texts().contains("No servers yet. Add one to browse its shared folders."));
    launcher.step("click:add_server");
    launcher.step("type:smb_server_name_edit=Test");
    launcher.step("type:smb_server_host_edit=" + host);
    launcher.step("type:smb_server_username_edit=" + user);
    launcher.step("type:smb_server_password_edit=" + pass);
    launcher.step("click:smb_server_connect");
    return launcher;
  }

  @Test
  public void addServerBrowseShareAndFolderAndPlayAFile() throws Exception {
    AppLauncher launcher = addServer(password);
    waitFor(launcher, "media");
    launcher.step("click:media");
    waitFor(launcher, "Movies");
    assertTrue(launcher.texts().contains("Shows"));
    assertFalse(launcher.texts().contains("notes.txt"));
    launcher.step("click:Movies");
    waitFor(launcher, "sample.mp4");

    // The player gets the smb URI, its subtitle and the credentials as headers, reads the file over SMB and plays
    // it: its header gives the duration (1 minute), the position moves.
    launcher.step("click:sample.mp4");
    ActivityScreen screen = launcher.find(ActivityScreen.class);
    Intent play = screen.getIntent();
    Uri uri = Uri.parse("smb://" + host + "/media/Movies/sample.mp4");
    assertEquals(uri, play.getData());
    Map<?, ?> headers = (Map<?, ?>) ((Map<?, ?>) play.getSerializableExtra("options.map")).get(uri);
    assertEquals(user, headers.get("username"));
    assertEquals(password, headers.get("password"));
    assertEquals(Arrays.asList(Uri.parse("smb://" + host + "/media/Movies/sample.srt")),
        ((Map<?, ?>) play.getSerializableExtra("subs.map")).get(uri));
    launcher.step("wait:500");
    launcher.step("wait:1000");
    assertEquals(launcher.texts().toString(), 5, screen.player.state);
    assertTrue(screen.player.getCurrentPosition() > 0);
    // the subtitle beside it is read over SMB too: its line shows from 1 s to 2 s
    assertTrue(launcher.texts().toString(), launcher.texts().containsAll(Arrays.asList("sample", "01:00", "Hello")));

    // The server is saved: the list shows it after a restart of the screen.
    launcher.find(ActivityRemoteList.class).finish();
    AppLauncher again = new AppLauncher();
    again.start(again.intent(ActivityRemoteList.class.getName(), null, null));
    waitFor(again, "Test");
  }

  @Test
  public void aSavedServerIsRenamedThenRemoved() throws Exception {
    AppLauncher launcher = addServer(password);
    waitFor(launcher, "media");
    launcher.step("back");
    launcher.step("click:smb_more");
    launcher.step("click:Edit");
    launcher.step("type:smb_server_name_edit=Home");
    launcher.step("click:smb_server_connect");
    waitFor(launcher, "media");
    launcher.step("back");
    waitFor(launcher, "Home");
    assertFalse(launcher.texts().contains("Test"));

    launcher.step("click:smb_more");
    launcher.step("click:Remove");
    assertTrue(launcher.texts().contains("Remove the server \"Home\" from the list?"));
    launcher.step("click:Remove");
    waitFor(launcher, "No servers yet. Add one to browse its shared folders.");
    AppLauncher again = new AppLauncher();
    again.start(again.intent(ActivityRemoteList.class.getName(), null, null));
    waitFor(again, "No servers yet. Add one to browse its shared folders.");
    assertFalse(again.texts().contains("Home"));
  }

  @Test
  public void wrongPasswordShowsTheConnectError() throws Exception {
    AppLauncher launcher = addServer("wrong-" + password);
    waitFor(launcher, "Cannot connect");
    assertTrue(launcher.texts().toString(), launcher.texts().contains(
        RuntimeEnvironment.getApplication().getString(unnamed.StringResources.smb_error_access_denied)));
  }

  @Test
  public void listingKeepsDiskSharesThenFoldersAndMediaWithTheirSubtitles() throws Exception {
    RemoteEntry server = new RemoteEntry();
    server.name = "Test";
    server.host = host;
    server.authType = 1; // anonymous: a guest login
    SmbEntry root = new SmbEntry(server);
    SmbListTask shares = new SmbListTask(root, RuntimeEnvironment.getApplication());
    assertEquals(Arrays.asList("Folders", "media"), names(SmbListTask.queryEntries(shares)));

    SmbEntry media = new SmbEntry(root, "media", null, 1);
    assertEquals(Arrays.asList("Folders", "Movies", "Shows"),
        names(SmbListTask.queryEntries(new SmbListTask(media, RuntimeEnvironment.getApplication()))));

    List<?> movies = (List<?>) SmbListTask.queryEntries(
        new SmbListTask(new SmbEntry(media, "Movies", null, 1), RuntimeEnvironment.getApplication()));
    assertEquals(Arrays.asList("Files", "sample.mp4"), names(movies));
    SmbEntry sample = (SmbEntry) movies.get(1);
    assertEquals(0, sample.type);
    assertEquals(Arrays.asList("smb://" + host + "/media/Movies/sample.srt"), Arrays.asList(sample.extraUrls));

    // A path-less entry gives no listing at all.
    SmbEntry none = new SmbEntry(root, "x", null, 1);
    none.path = "";
    assertNull(SmbListTask.queryEntries(new SmbListTask(none, RuntimeEnvironment.getApplication())));
  }

  static List<String> names(Object entries) {
    List<String> out = new ArrayList<>();
    for (Object e : (List<?>) entries) out.add(((SmbEntry) e).name);
    return out;
  }
}
