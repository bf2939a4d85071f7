package com.torvonex.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.HostActivity;

/**
 * The player's options dialog: Display > Display settings opens the tuner page; what the user picks there reaches
 * the screen and the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerOptionsTest {

  AppLauncher launcher;

  ActivityScreen open() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    launcher = new AppLauncher();
    ActivityScreen screen = launcher.openPlayer(Mp4.write(new File(app.getExternalFilesDir(null), "clip.mp4"), 160, 90, 60, 2));
    launcher.step("wait:1000");
    return screen;
  }

  @Test
  public void storedRemainingTimeAndOrientationApplyFromTheStart() throws Exception {
    AppContext.prefs.edit().putBoolean("show_left_time", true).putInt("screen_orientation", 1).commit();
    ActivityScreen screen = open();
    assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
    // one second into the minute's clip: 59 seconds left
    assertTrue(launcher.texts().toString(), launcher.texts().containsAll(java.util.Arrays.asList("00:01", "-00:59")));
  }

  @Test
  public void theMenusSpeedItemOpensTheSpeedBar() throws Exception {
    ActivityScreen screen = open();
    launcher.step("menu:playback_speed");
    launcher.step("click:inc");
    assertEquals(1.05, screen.player.getSpeed(), 0.001);
    // the quick speed button shows the new speed too
    assertFalse(launcher.texts().contains("1X"));
  }

  @Test
  public void aChangedSettingReachesTheOpenScreen() throws Exception {
    // the Display menu's shortcuts item only stores its setting; the screen hears it and hides its quick buttons
    ActivityScreen screen = open();
    assertEquals(View.VISIBLE, screen.recyclerView.getVisibility());
    launcher.step("menu:shortcuts");
    assertFalse(AppContext.prefs.getBoolean("shortcuts_enabled", true));
    assertEquals(View.INVISIBLE, screen.recyclerView.getVisibility());
  }

  @Test
  public void theQuickButtonsHideAndComeBackWithTheControls() throws Exception {
    ActivityScreen screen = open();
    launcher.step("wait:8000");
    assertFalse(screen.isControllerVisible());
    assertEquals(View.INVISIBLE, screen.recyclerView.getVisibility());
    // a tap on the picture brings the controls back with the row
    launcher.step("drag:0.5,0.5,0.5,0.5");
    assertTrue(screen.isControllerVisible());
    assertEquals(View.VISIBLE, screen.recyclerView.getVisibility());
  }

  @Test
  public void theTunerFromTheMenuChangesTheTouchActionAndTurnsOffSeeking() throws Exception {
    ActivityScreen screen = open();
    assertTrue((screen.gestures & 8) != 0);

    launcher.step("menu:tune_display");
    assertTrue(launcher.shownDialog() instanceof HostActivity);
    assertTrue(launcher.texts().contains("Seek"));
    launcher.step("click:video_seeking");
    launcher.step("click:touch_action");
    launcher.step("click:Show or hide the controls");
    // the touch action reaches the screen at once
    assertEquals(2, AppConfig.touchAction);
    // closing the dialog stores the page; the screen follows the stored gestures
    launcher.step("back");
    assertFalse(launcher.shownDialog() instanceof HostActivity);
    assertEquals(0, AppContext.prefs.getInt("gestures", 0xfff) & 8);
    assertEquals(2, AppContext.prefs.getInt("playback_touch_action", 0));
    assertEquals(0, screen.gestures & 8);

    // a tap now hides the shown controls instead of pausing
    assertTrue(screen.isControllerVisible());
    launcher.step("drag:0.5,0.5,0.5,0.5");
    assertFalse(screen.isControllerVisible());
    assertTrue(screen.player.isPlaying());
    // a tap a while later shows them again, at the position playback has reached
    launcher.step("wait:5000");
    launcher.step("drag:0.5,0.5,0.5,0.5");
    assertTrue(launcher.texts().contains(android.text.format.DateUtils.formatElapsedTime(screen.player.getCurrentPosition() / 1000)));
  }
}
