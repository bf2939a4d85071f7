package com.torvonex.subtitle.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.DialogPresenter;
import unnamed.OpenRequest;
import unnamed.OpenSubtitlesService;
import unnamed.SubtitleCandidate;
import unnamed.SubtitleFile;
import unnamed.SubtitleUpload;

/**
 * Against the stand-in service (stubs/subtitle-server/server.py on 127.0.0.1, a free port, holding two
 * subtitles): a search by title finds a held subtitle, it downloads and can be rated; an upload of a local
 * file reaches the service and a new search by the video's file finds it.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSubtitleTest {
  Process server;

  @After
  public void stop() {
    if (server != null) server.destroy();
  }

  String startServer(File dir) throws Exception {
    File a = new File(dir, "a.srt"), b = new File(dir, "b.srt");
    Files.write(a.toPath(), "1\n00:00:01,000 --> 00:00:02,000\nBig hello\n".getBytes(StandardCharsets.UTF_8));
    Files.write(b.toPath(), "1\n00:00:01,000 --> 00:00:02,000\nBonjour\n".getBytes(StandardCharsets.UTF_8));
    int port;
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    server = new ProcessBuilder("python3", "stubs/subtitle-server/server.py", "--port", "" + port,
        "--dir", new File(dir, "data").getPath(), "--seed", a + ":Big Movie:en", b + ":Other Film:fr")
        .inheritIO().start();
    String url = "http://127.0.0.1:" + port;
    for (int i = 0; i < 100; i++) {
      try {
        HttpURLConnection c = (HttpURLConnection) new URL(url + "/login").openConnection();
        if (c.getResponseCode() == 200) return url;
      } catch (java.io.IOException notYet) {
        Thread.sleep(100);
      }
    }
    throw new AssertionError("subtitle server did not start");
  }

  @Test
  public void searchDownloadRateUpload() throws Exception {
    File dir = Files.createTempDirectory("subs").toFile();
    String url = startServer(dir);
    DialogPresenter host = (DialogPresenter) Robolectric.buildActivity(com.torvonex.videoplayer.pro.ActivityScreen.class).get();
    Context context = host.getContext();
    context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
        .putString(OpenSubtitlesService.KEY_URL, url).commit();
    OpenSubtitlesService service = new OpenSubtitlesService(host, null);
    File video = new File(dir, "big.movie.mp4");
    Files.write(video.toPath(), new byte[]{1, 2, 3, 4});
    OpenRequest media = new OpenRequest(Uri.fromFile(video), "Big Movie");

    List<SubtitleService.Result> found = service.searchSubtitles(media);
    assertEquals(1, found.size());
    File file = service.download(found.get(0), new File(dir, "down"));
    assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("Big hello"));
    service.rate(found.get(0).id, 8);
    assertEquals(1, service.searchSubtitles(media).get(0).votes);

    List<SubtitleCandidate> titles = service.search(media);
    assertEquals("Big Movie", titles.get(0).title);
    SubtitleFile local = new SubtitleFile("mine.srt", "1\n00:00:01,000 --> 00:00:02,000\nMine\n");
    service.upload(titles.get(0).id, new SubtitleUpload.Item(new SubtitleUpload.Info(media, local), local.name), false);
    assertTrue(service.isUploaded(service.mediaKey(media), service.subtitleKey(local)));
    boolean seen = false;
    for (SubtitleService.Result r : service.searchSubtitles(new OpenRequest(Uri.fromFile(video), null))) {
      seen |= r.fileName.equals("mine.srt");
    }
    assertTrue(seen);
  }
}
