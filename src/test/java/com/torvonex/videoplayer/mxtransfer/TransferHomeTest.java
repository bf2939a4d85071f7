package com.torvonex.videoplayer.mxtransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import com.torvonex.videoplayer.AppLauncher;
import com.torvonex.videoplayer.DeviceHotspot;
import com.torvonex.videoplayer.mxtransfer.core.next.FileReceiver;
import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;
import java.net.ServerSocket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import unnamed.ReceiverWaitingFragment;

/** The transfer home opens and leads to its send (file chooser) and receive pages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceHotspot.class)
public class TransferHomeTest {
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

    // With location and storage allowed, the phone's hotspot comes on and the receiver waits on it.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    try (ServerSocket s = new ServerSocket(0)) {
      System.setProperty("transfer.port", "" + s.getLocalPort());
    }
    launcher.step("click:Turn on");
    assertTrue(ActionActivity.getTopFragment(launcher.top()) instanceof ReceiverWaitingFragment);
    assertTrue(launcher.texts().toString(), launcher.texts().stream().anyMatch(t -> t.startsWith("AndroidShare_")));
    FileReceiver.getInstance().stop();
  }
}
