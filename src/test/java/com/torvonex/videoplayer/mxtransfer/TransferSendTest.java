package com.torvonex.videoplayer.mxtransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;
import com.torvonex.videoplayer.AppLauncher;
import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;
import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;
import java.io.File;
import java.net.ServerSocket;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.FileUtils;

/** Sending two videos from the chooser to a receiver found on the radar, then the history and save path. */
@RunWith(RobolectricTestRunner.class)
public class TransferSendTest {
  FileReceiver receiver;

  @After
  public void tearDown() {
    if (receiver != null) receiver.stop();
    System.clearProperty("transfer.host");
  }

  /** Idles the main looper while background tasks run, until the screen shows the text (or not, when gone). */
  static boolean waitFor(AppLauncher l, String text, boolean shown) throws Exception {
    long end = System.currentTimeMillis() + 5000;
    while (System.currentTimeMillis() < end) {
      l.step("wait:100");
      if (l.texts().contains(text) == shown) return true;
      Thread.sleep(50);
    }
    return false;
  }

  @Test
  public void aFolderTappedShowsItsFilesAndASinglePickIsCounted() throws Exception {
    AppLauncher launcher = new AppLauncher();
    AppLauncher.putFile("Movies/one.mp4");
    AppLauncher.putFile("Movies/two.mp4");
    launcher.start(launcher.intent(ActionActivity.class.getName(), null, null));
    launcher.step("click:switch_up");
    assertTrue(launcher.texts().toString(), waitFor(launcher, "Movies(2)", true));
    launcher.step("click:Movies(2)");
    launcher.step("click:two.mp4");
    assertEquals("1", ((TextView) launcher.find("files_count_tv")).getText().toString());
    assertEquals("two.mp4", ActionActivity.pendingFiles.getFiles().get(0).name);
    launcher.step("back");
    assertTrue(launcher.texts().toString(), launcher.texts().contains("Movies(2)"));
  }

  @Test
  public void twoVideosGoToTheRadarsReceiverThenHistoryAndSavePath() throws Exception {
    System.setProperty("transfer.host", "127.0.0.1");
    AppLauncher launcher = new AppLauncher();
    AppLauncher.putFile("Movies/one.mp4");
    AppLauncher.putFile("Movies/two.mp4");
    // The other phone: the app's own receiver, announcing itself on the radar's port.
    int port;
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    receiver = FileReceiver.getInstance();
    receiver.sessionName = "Peer";
    receiver.start(port);

    launcher.start(launcher.intent(ActionActivity.class.getName(), null, null));
    launcher.step("click:switch_up");
    assertTrue(launcher.texts().toString(), waitFor(launcher, "Movies(2)", true));
    launcher.step("click:cb");
    assertEquals("2", ((TextView) launcher.find("files_count_tv")).getText().toString());
    launcher.step("click:btn_next");
    assertTrue("receiver on the radar", waitFor(launcher, "Peer", true));
    launcher.step("click:Peer");
    assertTrue(launcher.texts().toString(), waitFor(launcher, "2/2", true));
    File saved = new File(FileUtils.getShareDirectory(2));
    assertEquals(1024 + "Movies/one.mp4".length(), new File(saved, "one.mp4").length());
    assertEquals(1024 + "Movies/two.mp4".length(), new File(saved, "two.mp4").length());

    launcher.step("back");
    launcher.step("click:Quit");
    launcher.step("click:history");
    assertTrue(launcher.texts().toString(), waitFor(launcher, "two.mp4", true));
    launcher.step("click:close_btn");
    launcher.step("click:delete_history_layout");
    assertTrue(launcher.texts().toString(), waitFor(launcher, "No transfers yet", true));

    launcher.step("back");
    launcher.step("click:setting_btn_layout");
    launcher.step("click:choose_save_path_btn");
    launcher.step("click:choose_tv");
    assertTrue(launcher.texts().toString(), waitFor(launcher, "Internal storage", true));
    launcher.step("click:Internal storage");
    assertTrue(launcher.texts().toString(), waitFor(launcher, "Movies", true));
    launcher.step("click:Movies");
    assertTrue(launcher.texts().toString(), waitFor(launcher, "/Internal storage/Movies", true));
    launcher.step("click:ok_btn");
    assertEquals(new File(Environment.getExternalStorageDirectory(), "Movies").getPath(), FileUtils.getShareDirectory(2));
  }
}
