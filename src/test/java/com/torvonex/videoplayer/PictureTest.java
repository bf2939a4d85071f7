package com.torvonex.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import androidx.appcompat.widget.Toolbar;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.AppContext;
import unnamed.ControlListener;
import unnamed.ViewIds;

/**
 * Player picture and controls: the zoom button and its rules, the screen lock and the kids lock, the rotation lock,
 * the brightness and volume drags.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {
  AppLauncher launcher;
  ActivityScreen screen;

  @Before
  public void openVideo() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    AppContext.prefs.edit().putBoolean("loading_circle_animation", false).commit();
    launcher = new AppLauncher();
    screen = launcher.openPlayer(Mp4.write(new File(app.getExternalFilesDir(null), "clip.mp4"), 160, 90, 60, 2));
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
    launcher.step("wait:100");
    assertTrue(launcher.texts().contains("100%"));
    assertEquals(160, screen.surfaceView.getLayoutParams().width);
    assertEquals(90, screen.surfaceView.getLayoutParams().height);
    launcher.step("wait:500");
    assertFalse(launcher.texts().contains("100%"));
  }

  @Test
  public void theMenusAspectRatioReshapesThePictureFittedToTheWindow() throws Exception {
    launcher.step("wait:100");
    int width = screen.getWindowWidth();
    // Fit to screen (the first mode): the 16:9 picture as wide as the window.
    assertEquals(width, screen.surfaceView.getLayoutParams().width);
    assertEquals(width * 9 / 16, screen.surfaceView.getLayoutParams().height);
    launcher.step("menu:aspect_ratio");
    launcher.step("click:4:3");
    launcher.step("wait:100");
    assertEquals(width, screen.surfaceView.getLayoutParams().width);
    assertEquals(width * 3 / 4, screen.surfaceView.getLayoutParams().height);
  }

  @Test
  public void fromHundredPercentTheButtonEnlargesInStepsWhileTheyFitThenFits() throws Exception {
    screen.zoomDialogAdapter.setZoomMode(2);
    launcher.step("wait:100");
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
  public void lockFromTheMenuHidesTheControlsShowsAnIconThatUnlocksAndRefusesASecondLock() throws Exception {
    AppContext.prefs.edit().putInt("lock_mode", 0).commit();
    launcher.step("menu:lock");
    launcher.step("click:OK");
    ControlListener lock = screen.menuController;
    assertNotNull(lock.lockIcon);
    assertTrue(lock.isLocked());
    assertFalse(screen.isControllerVisible());
    assertFalse(ActivityScreen.lockScreen(screen, false));
    launcher.step("click:Unlock");
    assertFalse(lock.isLocked());
    assertNull(screen.menuController);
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

  /** Picks the options-menu item with the id from the screen's toolbar, as the user does. */
  void pickMenuItem(int id) throws Exception {
    ((Toolbar) screen.findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(id, 0);
    launcher.step("wait:0");
  }

  boolean rotationItemChecked() {
    return ((Toolbar) screen.findViewById(ViewIds.toolbar)).getMenu().findItem(ViewIds.rotation).isChecked();
  }

  @Test
  public void rotationMenuItemLocksTheOrientationTheScreenIsInAndUnlocksBack() throws Exception {
    // The landscape clip asks for the sensor's landscape sides (the setting "by video"); the device turns.
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
    RuntimeEnvironment.setQualifiers("+land");
    launcher.stack.peek().configurationChange();
    assertTrue(rotationItemChecked());

    pickMenuItem(ViewIds.rotation);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
    assertFalse(rotationItemChecked());
    Bundle state = new Bundle();
    screen.onSaveInstanceState(state);
    assertTrue(state.getBoolean("rotation_locked"));
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, state.getInt("locked_orientation"));
    // While locked, an orientation picked in the display options is not applied.
    screen.onOrientationChanged(null, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());

    pickMenuItem(ViewIds.rotation);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
    assertTrue(rotationItemChecked());
  }

  @Test
  public void rotationQuickButtonTurnsTheLandscapeScreenToPortrait() throws Exception {
    RuntimeEnvironment.setQualifiers("+land");
    launcher.stack.peek().configurationChange();
    launcher.step("click:rotation");
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, screen.getRequestedOrientation());
  }

  /** A finger put down at (x, y) of the window, moved 30 px up (the drag starts) and then dy pixels more, lifted. */
  void dragUp(float x, float y, float dy) {
    long t = SystemClock.uptimeMillis();
    screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    for (int i = 0; i <= 10; i++) {
      screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y - 30 - dy * i / 10, 0));
    }
    screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x, y - 30 - dy, 0));
  }

  @Test
  public void upwardDragOnTheRightRaisesTheVolumeAndOnTheLeftTheBrightness() throws Exception {
    AudioManager audio = com.torvonex.videoplayer.Config.audioManager;
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
    float x = screen.uiLayout.getWidth(), y = screen.uiLayout.getHeight() / 2f;
    assertEquals(1.0, screen.getResources().getDisplayMetrics().density, 0);

    // 100 px (dp) up moves 0.4 % of the bar per dp: 6 of the 15 volume steps.
    dragUp(x * 3 / 4, y, 100);
    assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    assertTrue(launcher.texts().contains(" 9"));
    assertTrue(screen.getWindow().getAttributes().screenBrightness < 0);

    // The same drag on the left half: 40 of the brightness bar's 100.
    dragUp(x / 4, y, 100);
    assertEquals(0.4f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
    assertTrue(launcher.texts().contains("40"));
    assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

    // The bars go a second after the finger lifts.
    launcher.step("wait:1100");
    assertFalse(launcher.texts().contains("40"));
    assertFalse(launcher.texts().contains(" 9"));
  }

  /** A touch event of two fingers at (x1, y1) and (x2, y2). */
  static MotionEvent twoFingers(long down, long t, int action, float x1, float y1, float x2, float y2) {
    MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
    MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
    for (int i = 0; i < 2; i++) {
      props[i].id = i;
      props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
      coords[i].x = i == 0 ? x1 : x2;
      coords[i].y = i == 0 ? y1 : y2;
      coords[i].pressure = 1;
      coords[i].size = 1;
    }
    return MotionEvent.obtain(down, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  @Test
  public void twoFingersDraggedSidewaysPanThePictureAndANewZoomModeCentresItAgain() throws Exception {
    launcher.step("wait:100");
    ViewGroup.MarginLayoutParams surface = (ViewGroup.MarginLayoutParams) screen.surfaceView.getLayoutParams();
    int centred = surface.leftMargin;
    long t = SystemClock.uptimeMillis();
    screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
    screen.dispatchTouchEvent(twoFingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
        100, 300, 200, 300));
    // Both fingers 15 px right: the gesture starts; then 40 px further moves the picture 40 px.
    for (int dx = 15; dx <= 55; dx += 10) {
      screen.dispatchTouchEvent(twoFingers(t, t + 20 + dx, MotionEvent.ACTION_MOVE, 100 + dx, 300, 200 + dx, 300));
    }
    screen.dispatchTouchEvent(twoFingers(t, t + 100, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
        155, 300, 255, 300));
    screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 155, 300, 0));
    launcher.step("wait:100");
    surface = (ViewGroup.MarginLayoutParams) screen.surfaceView.getLayoutParams();
    assertEquals(centred + 40, surface.leftMargin);
    assertEquals(40, screen.offsetX);

    screen.zoomButton.performClick();
    launcher.step("wait:100");
    surface = (ViewGroup.MarginLayoutParams) screen.surfaceView.getLayoutParams();
    assertEquals((screen.topLayout.getWidth() - surface.width) / 2, surface.leftMargin);
  }
}
