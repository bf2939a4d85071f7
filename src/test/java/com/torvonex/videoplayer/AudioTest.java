package com.torvonex.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.widget.ListView;
import android.widget.SeekBar;
import unnamed.AppConfig;
import unnamed.EqualizerDialog;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import unnamed.AppAlertDialog;
import unnamed.AppContext;
import unnamed.ViewIds;

/** Player audio: the file's audio tracks and an audio file beside it in the track dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceAudioEffects.class, DeviceAudioEffects.OfEqualizer.class})
public class AudioTest {
  AppLauncher launcher;

  ActivityScreen open(String name) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    AppContext.prefs.edit().putBoolean("loading_circle_animation", false).commit();
    launcher = new AppLauncher();
    ActivityScreen screen = launcher.openPlayer(Mp4.write(new File(app.getExternalFilesDir(null), name), 160, 90, 60, 2));
    launcher.step("wait:1000");
    return screen;
  }

  /** Opens the audio track dialog from the menu; its list. */
  ListView audioTracks(ActivityScreen screen) throws Exception {
    screen.onOptionsItemSelected(new RoboMenuItem(ViewIds.audio));
    AppAlertDialog dialog = (AppAlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    launcher.step("wait:100");
    return dialog.alert.mListView;
  }

  void pick(ListView list, int which) throws Exception {
    list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
    launcher.step("wait:500");
  }

  @Test
  public void trackDialogListsTheFileTracksAndSwitchesThenAttachesAnAudioFile() throws Exception {
    ActivityScreen screen = open("clip.mp4");
    try (FileOutputStream out = new FileOutputStream(new File(screen.player.file.getParentFile(), "clip.mp3"))) {
      out.write(new byte[2048]);
    }
    assertEquals(1, screen.player.getAudioStream());

    ListView list = audioTracks(screen);
    assertEquals(4, list.getAdapter().getCount());
    assertTrue(launcher.texts().containsAll(java.util.Arrays.asList("Track 1", "Track 2", "Disable")));
    assertTrue(launcher.texts().toString().contains("clip.mp3 ("));
    pick(list, 1);
    assertEquals(2, screen.player.getAudioStream());

    pick(audioTracks(screen), 2);
    assertEquals(Uri.fromFile(new File(screen.player.file.getParentFile(), "clip.mp3")), screen.player.jointPlayer.getFFPlayer().audioUri);
  }

  @Test
  public void equalizerFromTheMenuSetsTheLastBandAndKeepsIt() throws Exception {
    ActivityScreen screen = open("clip.mp4");
    screen.onOptionsItemSelected(new RoboMenuItem(ViewIds.equalizer));
    EqualizerDialog dialog = (EqualizerDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals(5, dialog.bandBars.size());
    SeekBar last = dialog.bandBars.get(4);
    SeekBar.OnSeekBarChangeListener drag = shadowOf(last).getOnSeekBarChangeListener();
    drag.onStartTrackingTouch(last);
    drag.onProgressChanged(last, 2100, true);
    drag.onStopTrackingTouch(last);
    assertEquals(600, dialog.getEqualizer().getBandLevel((short) 4));
    dialog.dismiss();
    launcher.step("wait:100");
    assertEquals(AppConfig.savedLevelA, AppContext.prefs.getString("equalizer_settings", null));

  }

  @Test
  public void muteButtonOfTheQuickListMutesAndUnmutes() throws Exception {
    ActivityScreen screen = open("clip.mp4");
    launcher.step("click:mute");
    assertTrue(AppConfig.muted);
    assertEquals(0, screen.getOrCreateSoundBar().getCurrent());
    launcher.step("click:mute");
    assertFalse(AppConfig.muted);
  }
}
