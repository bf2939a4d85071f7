package com.torvonex.videoplayer.mxtransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvonex.videoplayer.AppLauncher;
import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The transfer home opens and leads to its send (file chooser) and receive pages. */
@RunWith(RobolectricTestRunner.class)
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
  }
}
