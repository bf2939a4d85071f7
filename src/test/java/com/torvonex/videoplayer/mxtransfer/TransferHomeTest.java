package com.torvonex.videoplayer.mxtransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvonex.videoplayer.AppLauncher;
import com.torvonex.videoplayer.DeviceHotspot;
import com.torvonex.videoplayer.mxtransfer.core.entity.FileInfo;
import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;
import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import unnamed.FileSender;
import unnamed.FileUtils;
import unnamed.ReceiverWaitingFragment;

/** The transfer home opens its send (file chooser) and receive pages; a file sent to the receiver lands in its history. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceHotspot.class)
public class TransferHomeTest {
  @After
  public void tearDown() {
    FileReceiver.getInstance().stop();
    System.clearProperty("transfer.host");
    System.clearProperty("transfer.port");
  }

  @Test
  public void homeOpensTheChooserAndTheReceivePage() throws Exception {
    AppLauncher launcher = new AppLauncher();
    launcher.start(launcher.intent(ActionActivity.class.getName(), null, null));
    assertEquals(ActionActivity.class, launcher.top().getClass());
    assertTrue(launcher.texts().contains("History"));

    launcher.step("click:switch_up");
    launcher.step("wait:2000");
    assertTrue(launcher.texts().toString(), launcher.texts().containsAll(java.util.Arrays.asList("Videos", "Music", "Pictures", "Apps")));

    launcher.step("back");
    launcher.step("click:switch_down");
    launcher.step("wait:2000");
    assertTrue(launcher.texts().toString(), launcher.texts().contains("Turn on the hotspot"));

    // The phone asks for location and storage; allowed, its hotspot comes on and the receiver waits on it.
    int port;
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    System.setProperty("transfer.host", "127.0.0.1");
    System.setProperty("transfer.port", "" + port);
    launcher.step("click:Turn on");
    launcher.step("click:Allow");
    assertTrue(ActionActivity.getTopFragment(launcher.top()) instanceof ReceiverWaitingFragment);
    assertTrue(launcher.texts().toString(), launcher.texts().stream().anyMatch(t -> t.startsWith("AndroidShare_")));

    // The other phone's sender sends it a video: it arrives whole, and after the transfer the history lists it.
    byte[] bytes = new byte[50000];
    new Random(1).nextBytes(bytes);
    File clip = new File(Files.createTempDirectory("peer").toFile(), "clip.mp4");
    Files.write(clip.toPath(), bytes);
    FileSender sender = FileSender.getInstance();
    sender.taskKey = "127.0.0.1";
    sender.port = port;
    FileInfo info = FileUtils.buildFileInfo(clip.getPath());
    sender.addFile(info);
    sender.start();
    launcher.step("until:1/1");
    assertArrayEquals(bytes, Files.readAllBytes(new File(FileUtils.getShareDirectory(2), "clip.mp4").toPath()));
    assertEquals("48.8KB", ((android.widget.TextView) launcher.top().findViewById(unnamed.ViewIds.sendSize_tv)).getText().toString());
    launcher.step("wait:1000");
    launcher.step("back");
    launcher.step("click:Quit");
    launcher.step("click:history");
    launcher.step("wait:500");
    assertTrue(launcher.texts().toString(), launcher.texts().contains("clip.mp4"));
  }

  @Test
  public void inviteSharesTheAppThroughTheFileProvider() throws Exception {
    AppLauncher launcher = new AppLauncher();
    launcher.start(launcher.intent(ActionActivity.class.getName(), null, null));
    launcher.step("click:invite");
    launcher.step("click:invite_text");
    // The package goes out as a content URI of the app's FileProvider; a file URI would fail on the phone.
    assertTrue(launcher.texts().toString(), launcher.texts().stream().anyMatch(t -> t.startsWith("stream: content://")));
  }
}
