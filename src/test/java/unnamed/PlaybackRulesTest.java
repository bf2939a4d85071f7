package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import com.torvonex.videoplayer.AppLauncher;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The engine's rules: its states, the playlist's next/previous/loop/shuffle, resume positions. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRulesTest {
  final Application app = RuntimeEnvironment.getApplication();

  static Uri[] uris(int n) {
    Uri[] u = new Uri[n];
    for (int i = 0; i < n; i++) u[i] = Uri.parse("file:///m/" + i + ".mp4");
    return u;
  }

  File video(String name) throws Exception {
    File dir = new File(app.getExternalFilesDir(null), "v");
    dir.mkdirs();
    File f = new File(dir, name);
    try (FileOutputStream out = new FileOutputStream(f)) {
      out.write(new byte[1024]);
    }
    return f;
  }

  /** Records the states the engine reports. */
  static class Events implements PlaybackEngine.Listener {
    final List<Integer> states = new ArrayList<>();
    public void onPlayerEvent(int event, int arg1, int arg2) { states.add(event); }
    public void onVideoSizeChanged(int width, int height) {}
    public void onDurationChanged(int duration) {}
    public void onBufferingUpdate(int percent) {}
    public void onDecoderChanged(byte from, byte to, boolean fallback) {}
  }

  @Test
  public void engineGoesOpenedPreparingPreparedPlayingPausedAndErrorForAnUnknownFile() throws Exception {
    Uri uri = Uri.fromFile(video("one.mp4"));
    AppLauncher.mediaDurations(app, uri.toString(), 10000);
    PlaybackEngine engine = new PlaybackEngine(app);
    Events events = new Events();
    engine.client = events;
    engine.open(uri, PlaybackEngine.DECODER_HW, 0, 256, null);
    engine.attach(null, null, 0);
    ShadowLooper.idleMainLooper();
    assertEquals(List.of(1, 2, 3, 5), events.states);
    assertEquals(10000, engine.duration);

    engine.pause(0);
    assertEquals(PlaybackEngine.STATE_PAUSED, engine.state);
    engine.togglePlayback(true);
    assertEquals(PlaybackEngine.STATE_PLAYING, engine.state);
    engine.pause(0);
    engine.seekTo(5000, 0);
    ShadowLooper.idleMainLooper();
    assertEquals(5000, engine.getCurrentPosition());

    // A file the decoder can't open is an error (-1004), not a crash.
    engine.open(Uri.parse("file:///nowhere/missing.mp4"), PlaybackEngine.DECODER_HW, 0, 256, null);
    engine.attach(null, null, 0);
    assertEquals(PlaybackEngine.STATE_ERROR, engine.state);
    assertEquals(-1004, engine.errorCode);
  }

  @Test
  public void playlistStopsAtTheEndsLoopsAllRepeatsOneAndShufflesEachOnce() {
    Playlist list = new Playlist(uris(3), 0, new Playlist.Config());
    assertNull(list.movePrevious());
    assertEquals(uris(3)[1], list.moveNext(true));
    assertEquals(uris(3)[2], list.moveNext(true));
    assertNull(list.moveNext(true));
    assertEquals(uris(3)[1], list.movePrevious());

    list.config.loopMode = 9;
    list.current = 2;
    assertEquals(uris(3)[0], list.peekNext(true));
    list.current = 0;
    assertEquals(uris(3)[2], list.movePrevious());

    // Loop one repeats the media when it ends, but the user's next still moves on.
    list.config.loopMode = 1;
    list.current = 1;
    assertEquals(uris(3)[1], list.peekNext(false));
    assertEquals(uris(3)[2], list.peekNext(true));

    Playlist.Config shuffle = new Playlist.Config();
    shuffle.shuffle = true;
    Playlist shuffled = new Playlist(uris(5), 0, shuffle);
    Set<Uri> seen = new HashSet<>();
    seen.add(shuffled.getCurrent());
    Uri u;
    while ((u = shuffled.moveNext(true)) != null) assertTrue("played twice: " + u, seen.add(u));
    assertEquals(5, seen.size());
  }

  @Test
  public void folderPlaylistHoldsTheMediaBesideTheFileInNameOrder() throws Exception {
    video("b.mp4");
    video("a.mkv");
    video("notes.txt");
    Uri b = Uri.fromFile(video("c.mp4"));
    Playlist list = Playlist.build(null, b, null, new Playlist.Config());
    assertEquals(3, list.size());
    assertEquals(2, list.current);
    assertTrue(list.uris[0].getPath().endsWith("a.mkv"));
  }

  @Test
  public void savedPositionIsResumedAndCompletionStartsOver() {
    Uri uri = Uri.parse("file:///m/resume.mp4");
    new SessionHandle(uri).save(app, 42000);
    SessionHandle loaded = SessionHandle.load(app, uri);
    assertEquals(42000, loaded.resumePosition);
    loaded.startOver();
    assertEquals(0, loaded.resumePosition);
    assertEquals(42000, loaded.lastPosition);
    assertNotEquals(0, SessionHandle.load(app, uri).resumePosition);
    // A media played to the end is saved at 0: it starts over next time.
    loaded.save(app, 0);
    assertEquals(0, SessionHandle.load(app, uri).resumePosition);
  }
}
