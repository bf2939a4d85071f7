package com.torvonex.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import com.torvonex.media.FFPlayer;
import com.torvonex.videoplayer.service.PlayService;
import java.io.File;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import unnamed.AppContext;
import unnamed.CastUtils;
import unnamed.SystemPlayer;

/**
 * Player modes: the decoder switch and the software fallback when the hardware player fails,
 * picture-in-picture with its buttons, and the floating window.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerModesTest {
  Application app;
  AppLauncher launcher;
  File dir;

  @Before
  public void device() throws Exception {
    app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
    shadowOf(app.getPackageManager()).setSystemFeature("android.software.picture_in_picture", true);
    CastUtils.standIn = null;
    dir = new File(app.getExternalFilesDir(null), "Movies");
    dir.mkdirs();
    launcher = new AppLauncher();
  }

  /** Opens b_clip (a small MP4 beside a_clip and c_clip), with the decoder the intent asks for, if any. */
  ActivityScreen open(Byte decodeMode) throws Exception {
    Mp4.write(new File(dir, "a_clip.mp4"), 160, 90, 60, 1);
    Mp4.write(new File(dir, "c_clip.mp4"), 160, 90, 60, 1);
    String data = Uri.fromFile(Mp4.write(new File(dir, "b_clip.mp4"), 160, 90, 60, 1)).toString();
    Intent intent = launcher.intent("com.torvonex.videoplayer.pro.ActivityScreen", data, null);
    if (decodeMode != null) intent.putExtra("decode_mode", (byte) decodeMode);
    ActivityScreen screen = (ActivityScreen) launcher.start(intent);
    launcher.step("wait:2000");
    return screen;
  }

  @Test
  public void aFailingHardwarePlayerFallsBackToSoftwareAndTheDecoderButtonSwitchesBackPlayingOn() throws Exception {
    // The host's decoder doesn't know the file: the software one plays it.
    ActivityScreen screen = open(null);
    assertTrue(launcher.texts().contains("SW"));
    assertTrue(screen.player.getPrimaryPlayer() instanceof FFPlayer);
    assertEquals(5, screen.player.state);

    // Now it does: the decoder button switches to it.
    AppLauncher.mediaDurations(app, Uri.fromFile(new File(dir, "b_clip.mp4")).toString(), 60000);
    launcher.step("click:SW");
    launcher.step("click:HW decoder");
    assertTrue(launcher.texts().contains("HW"));
    assertTrue(screen.player.getPrimaryPlayer() instanceof SystemPlayer);
    int at = screen.player.getCurrentPosition();
    assertTrue(at >= 2000);
    launcher.step("wait:1000");
    assertEquals(5, screen.player.state);
    assertTrue(screen.player.getCurrentPosition() >= at + 1000);
  }

  @Test
  public void aDecoderTheIntentAskedForTellsItFailedBeforeTheFallback() throws Exception {
    // The intent asks for the hardware decoder, which can't open the file: the screen says so, then the software
    // one plays.
    ActivityScreen screen = open((byte) 1);
    String failed = app.getString(unnamed.StringResources.decoder_mode_failure, "HW");
    assertTrue(launcher.texts().contains(failed));
    launcher.step("click:OK");
    launcher.step("wait:1000");
    assertTrue(screen.player.getPrimaryPlayer() instanceof FFPlayer);
    assertEquals(5, screen.player.state);
    assertTrue(launcher.texts().contains("SW"));
  }

  @Test
  public void aChosenDecoderThatFailsSaysSoAndTheSoftwareOnePlaysOnFromThePosition() throws Exception {
    ActivityScreen screen = open((byte) 2);
    launcher.step("click:SW");
    launcher.step("click:HW decoder");
    assertTrue(launcher.texts().contains(app.getString(unnamed.StringResources.decoder_mode_failure, "HW")));
    launcher.step("click:OK");
    launcher.step("wait:1000");
    assertEquals(5, screen.player.state);
    assertTrue(screen.player.getCurrentPosition() >= 3000);
    assertTrue(launcher.texts().contains("SW"));
  }

  @Test
  public void fromHardwarePlusTheSoftwareDecoderReopensAtThePosition() throws Exception {
    ActivityScreen screen = open((byte) 4);
    assertTrue(launcher.texts().contains("HW+"));
    launcher.step("click:HW+");
    launcher.step("click:SW decoder");
    launcher.step("wait:1000");
    assertTrue(launcher.texts().contains("SW"));
    assertEquals(5, screen.player.state);
    assertTrue(screen.player.getCurrentPosition() >= 3000);
  }

  static List<RemoteAction> pipActions(ActivityScreen screen) {
    return ((PictureInPictureParams.Builder) screen.pipParamsBuilder).build().getActions();
  }

  static void press(RemoteAction action) throws Exception {
    action.getActionIntent().send();
  }

  @Test
  public void leavingEntersPictureInPictureWhoseButtonsGoBackPlayPauseAndForward() throws Exception {
    AppContext.prefs.edit().putBoolean("use_custom_popwindow", false).putInt("background_play", 2).commit();
    ActivityScreen screen = open((byte) 2);
    launcher.stack.peek().userLeaving();
    assertTrue(screen.isInPictureInPictureMode());
    // as the system tells the screen
    screen.onPictureInPictureModeChanged(true, screen.getResources().getConfiguration());
    List<RemoteAction> actions = pipActions(screen);
    assertEquals("prev", actions.get(0).getTitle().toString());
    assertEquals("playPause", actions.get(1).getTitle().toString());
    assertEquals("next", actions.get(2).getTitle().toString());

    press(actions.get(2));
    launcher.step("wait:1000");
    assertEquals("c_clip.mp4", screen.player.uri.getLastPathSegment());
    press(pipActions(screen).get(0));
    launcher.step("wait:1000");
    assertEquals("b_clip.mp4", screen.player.uri.getLastPathSegment());
    assertEquals(5, screen.player.state);

    press(pipActions(screen).get(1));
    launcher.step("wait:100");
    assertEquals(4, screen.player.state);
    press(pipActions(screen).get(1));
    launcher.step("wait:100");
    assertEquals(5, screen.player.state);
  }

  @Test
  public void thePopupButtonOfTheQuickButtonListOpensTheFloatingWindowThatPlaysOn() throws Exception {
    ShadowSettings.setCanDrawOverlays(true);
    ActivityScreen screen = open((byte) 2);
    // the screen's quick buttons show over the controller; the user taps the picture-in-picture one
    assertEquals(View.VISIBLE, launcher.find("screen_shortcut_list").getVisibility());
    launcher.step("click:pip");
    assertTrue(screen.isFinishing());
    assertEquals(null, launcher.top());

    PlayService service = PlayService.instance;
    ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
    View window = windows.getViews().get(windows.getViews().size() - 1);
    assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        ((WindowManager.LayoutParams) window.getLayoutParams()).type);
    assertTrue(service.player.isPlaying());
    int at = service.player.getCurrentPosition();
    launcher.step("wait:1000");
    assertTrue(service.player.getCurrentPosition() >= at + 1000);
    assertFalse(screen.isInPictureInPictureMode());
  }
}
