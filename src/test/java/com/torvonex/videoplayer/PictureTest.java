package com.torvonex.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.AppContext;
import unnamed.CastUtils;
import unnamed.ControlListener;

/** Player picture and controls: the zoom button and its rules, the screen lock and the kids lock. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {
  AppLauncher launcher;
  ActivityScreen screen;

  @Before
  public void openVideo() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // A device with an account, no cast receiver around.
    shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
    CastUtils.standIn = null;
    AppContext.prefs.edit().putBoolean("loading_circle_animation", false).commit();
    File video = Mp4.write(new File(app.getExternalFilesDir(null), "clip.mp4"), 160, 90, 60, 2);
    launcher = new AppLauncher();
    Intent intent = launcher.intent("com.torvonex.videoplayer.pro.ActivityScreen", Uri.fromFile(video).toString(), null);
    intent.putExtra("decode_mode", (byte) 2);
    screen = (ActivityScreen) launcher.start(intent);
  }

  @Test
  public void zoomButtonCyclesModesShowsThemAndStoresThem() throws Exception {
    assertEquals(1, screen.zoomDialogAdapter.zoomMode);
    screen.zoomButton.performClick();
    assertTrue(launcher.texts().contains("STRETCH"));
    ViewGroup.LayoutParams surface = screen.surfaceView.getLayoutParams();
    assertEquals(screen.getWindowWidth(), surface.width);
    assertEquals(screen.getWindowHeight(), surface.height);
    assertEquals(0, AppContext.prefs.getInt("video_zoom", -1));

    screen.zoomButton.performClick();
    assertTrue(launcher.texts().contains("CROP"));
    screen.zoomButton.performClick();
    assertTrue(launcher.texts().contains("100%"));
    assertEquals(160, screen.surfaceView.getLayoutParams().width);
    assertEquals(90, screen.surfaceView.getLayoutParams().height);
    launcher.step("wait:600");
    assertFalse(launcher.texts().contains("100%"));
  }

  @Test
  public void fromHundredPercentTheButtonEnlargesInStepsWhileTheyFitThenFits() throws Exception {
    screen.zoomDialogAdapter.setZoomMode(2);
    int width = screen.getWindowWidth();
    // 160 wide: 150 %, 200 %, 250 % ... as long as the picture stays inside the window.
    int steps = 0;
    for (double scale = 1.5; 160 * scale < width && 90 * scale < screen.getWindowHeight(); scale += 0.5) {
      screen.zoomButton.performClick();
      assertEquals((int) (160 * scale), screen.surfaceView.getLayoutParams().width);
      assertTrue(launcher.texts().contains((int) (scale * 100) + "%"));
      steps++;
    }
    assertTrue(steps > 0);
    // The stepped sizes are not stored as a mode.
    assertEquals(2, screen.zoomDialogAdapter.zoomMode);
    screen.zoomButton.performClick();
    assertEquals(1, screen.zoomDialogAdapter.zoomMode);
    assertEquals(0.0, screen.zoomDialogAdapter.fixedWidth, 0);
  }

  @Test
  public void aCustomSizeWinsOverTheModeUntilTheModeChanges() throws Exception {
    screen.zoomDialogAdapter.setZoomMode(0);
    launcher.step("wait:100");
    // The zoom bar's shrink: half the source width less, the shape kept.
    screen.zoomDialogAdapter.zoomBy(-0.5);
    launcher.step("wait:100");
    int w = screen.surfaceView.getLayoutParams().width;
    assertEquals(screen.getWindowWidth() - 80, w);
    assertEquals(0, screen.zoomDialogAdapter.zoomMode);
    screen.zoomDialogAdapter.reapplyZoom();
    launcher.step("wait:100");
    assertEquals(screen.getWindowWidth(), screen.surfaceView.getLayoutParams().width);
  }

  @Test
  public void lockShowsAnIconThatUnlocksAndRefusesASecondLock() {
    AppContext.prefs.edit().putInt("lock_mode", 0).commit();
    assertTrue(ActivityScreen.lockScreen(screen, false));
    ControlListener lock = screen.menuController;
    assertNotNull(lock.lockIcon);
    assertTrue(lock.isLocked());
    assertFalse(ActivityScreen.lockScreen(screen, false));
    lock.lockIcon.performClick();
    assertFalse(lock.isLocked());
  }

  @Test
  public void kidsLockHasNoIconAndOnlyBackLeavesIt() {
    AppContext.prefs.edit().putInt("lock_mode", 1).commit();
    assertTrue(ActivityScreen.lockScreen(screen, false));
    ControlListener lock = screen.menuController;
    assertTrue(lock.isKidsLock());
    assertNull(lock.lockIcon);
    lock.dispatchKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(lock.isLocked());
    lock.dispatchKey(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertFalse(lock.isLocked());
  }
}
