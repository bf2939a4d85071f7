package com.torvonex.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.net.Uri;
import com.torvonex.videoplayer.pro.ActivityScreen;
import com.torvonex.videoplayer.service.PlayService;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.PlaybackEngine;

/**
 * Background play: turned on from the player's menu, leaving the screen hands the playing engine to PlayService,
 * which plays on; its notification brings the screen back with the player at the later position, still in
 * background play.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPlayTest {

  @Test
  public void withBackgroundPlayOnLeavingPlaysOnInTheServiceAndTheScreenTakesThePlayerBack() throws Exception {
    AppLauncher launcher = new AppLauncher();
    File dir = new File(launcher.app.getExternalFilesDir(null), "Movies");
    dir.mkdirs();
    String data = Uri.fromFile(Mp4.write(new File(dir, "clip.mp4"), 160, 90, 60, 1)).toString();
    shadowOf(launcher.app).grantPermissions(
        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    shadowOf(AccountManager.get(launcher.app)).addAccount(new Account("user@example.com", "com.google"));
    AppLauncher.mediaDurations(launcher.app, data, 60000);
    launcher.start(launcher.intent(ActivityScreen.class.getName(), data, null));
    ActivityScreen screen = launcher.find(ActivityScreen.class);
    launcher.step("wait:2000");
    PlaybackEngine engine = screen.player;
    assertEquals(5, engine.state);

    launcher.pickMenuItem(screen, "sticky");
    launcher.step("back");
    assertNull(launcher.top());
    PlayService service = PlayService.instance;
    assertSame(engine, service.player);
    assertSame(service, engine.client);
    int at = engine.getCurrentPosition();
    launcher.step("wait:3000");
    assertTrue(engine.isPlaying());
    assertTrue(engine.getCurrentPosition() >= at + 3000);
    assertEquals(1, launcher.notifications().size());

    launcher.step("notification:clip");
    ActivityScreen back = launcher.find(ActivityScreen.class);
    assertNotSame(screen, back);
    assertSame(engine, back.player);
    assertSame(back, engine.client);
    assertNull(service.player);
    launcher.step("wait:1000");
    assertTrue(engine.isPlaying());
    assertTrue(engine.getCurrentPosition() >= at + 4000);
    assertTrue(launcher.texts().contains(android.text.format.DateUtils.formatElapsedTime(engine.getCurrentPosition() / 1000)));
    // the screen shows the media's title, duration and position, and its toolbar (the menu)
    assertTrue(launcher.texts().toString(), launcher.texts().containsAll(java.util.Arrays.asList("clip", "01:00")));
    assertEquals(60000, back.seekBar.getMax());
    assertTrue(back.seekBar.getProgress() >= at + 4000);
    assertTrue(back.getSupportActionBar().isShowing());

    // background play is still on: leaving again plays on in the service
    launcher.step("back");
    assertNull(launcher.top());
    assertSame(engine, PlayService.instance.player);
    at = engine.getCurrentPosition();
    launcher.step("wait:1000");
    assertTrue(engine.isPlaying());
    assertTrue(engine.getCurrentPosition() >= at + 1000);
  }
}
