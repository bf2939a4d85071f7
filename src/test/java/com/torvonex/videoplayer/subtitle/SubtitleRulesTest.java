package com.torvonex.videoplayer.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.Subtitle;
import unnamed.SubtitleFactory;

/** The rules subtitles rest on: SRT and WebVTT parsing, sync shift and speed. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleRulesTest {
  final Context context = RuntimeEnvironment.getApplication();

  Subtitle load(String name, String text) throws Exception {
    File dir = Files.createTempDirectory("subs").toFile();
    File file = new File(dir, name);
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return SubtitleFactory.load(file, null, null, "movie.mp4")[0];
  }

  static String at(Subtitle subtitle, int time) {
    Object content = subtitle.content(time);
    return content == null ? null : content.toString();
  }

  @Test
  public void srtCuesShowBetweenTheirTimesWithTagsApplied() throws Exception {
    Subtitle srt = load("movie.srt", "1\r\n00:00:01,000 --> 00:00:03,500\r\nHello <i>there</i>\r\nsecond row\r\n\r\n"
        + "2\r\n00:01:02,250 --> 00:01:04,000\r\nLater\r\n");
    assertNull(at(srt, 999));
    assertEquals("Hello there\nsecond row", at(srt, 1000));
    assertEquals("Hello there\nsecond row", at(srt, 3499));
    assertNull(at(srt, 3500));
    assertEquals("Later", at(srt, 62250));
    assertNull(at(srt, 64000));
  }

  @Test
  public void rubyReadingLeavesTheLine() throws Exception {
    Subtitle srt = load("movie.srt", "1\n00:00:01,000 --> 00:00:02,000\n<ruby>\u6f22<rt>kan</rt></ruby>\u5b57\n");
    assertEquals("\u6f22\u5b57", at(srt, 1500));
  }

  @Test
  public void webVttSkipsHeaderAndNotesAndReadsShortTimes() throws Exception {
    Subtitle vtt = load("movie.vtt", "WEBVTT\n\nNOTE a comment\n\nintro\n00:01.000 --> 00:02.000 align:start\nFirst\n\n"
        + "00:00:05.000 --> 00:00:06.000\n<v Ann>Second</v>\n");
    assertEquals("First", at(vtt, 1500));
    assertNull(at(vtt, 3000));
    assertEquals("Second", at(vtt, 5500));
  }

  @Test
  public void syncShiftAndSpeedMoveTheLine() throws Exception {
    Subtitle srt = load("movie.srt", "1\n00:00:10,000 --> 00:00:12,000\nTen\n\n2\n00:00:20,000 --> 00:00:22,000\nTwenty\n");
    SubView view = new SubView(context);
    view.setSubtitleEnabled(srt, true);
    view.update(10500);
    assertEquals("Ten", view.shownText.toString());

    // +2 s: lines show 2 s later.
    view.setSync(2000);
    assertFalse(view.isShowing());
    view.update(12500);
    assertEquals("Ten", view.shownText.toString());

    // Speed 2 (subtitle ms per player ms), no shift: the line at 20 s shows at 10 s of the video.
    view.setSync(0);
    view.setSpeed(2f);
    view.update(10500);
    assertEquals("Twenty", view.shownText.toString());
    assertTrue(view.isShowing());
  }
}
