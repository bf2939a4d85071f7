package com.torvonex.cast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.widget.SeekBar;

import com.torvonex.videoplayer.AppLauncher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.CastReceiverClient;
import unnamed.CastServer;
import unnamed.CastUtils;
import unnamed.LocalPlayerController;
import unnamed.ViewIds;

/** Casting a local file: the receiver stand-in fetches it from the app's HTTP server; the remote control drives it. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    Process receiver;

    @After
    public void tearDown() throws Exception {
        CastServer.stop();
        if (receiver != null) {
            receiver.destroy();
            receiver.waitFor(5, TimeUnit.SECONDS);
        }
    }

    @Test
    public void castLocalFileThenPauseAndSeek() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = clip(app, 3 * 1024 * 1024);
        int port = freePort();
        receiver = new ProcessBuilder("python3", "stubs/cast-receiver/receiver.py", "--port", "" + port)
                .redirectErrorStream(true).start();
        waitForPort(port);
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putString(CastReceiverClient.KEY_ADDRESS, "127.0.0.1:" + port).commit();
        CastUtils.init(app);
        assertTrue(CastUtils.isConnected());

        CastActivity.pendingUri = Uri.fromFile(video);
        AppLauncher launcher = new AppLauncher();
        CastActivity cast = (CastActivity) launcher.start(launcher.intent(CastActivity.class.getName(), null, null));
        CastReceiverClient client = CastUtils.standIn;
        JSONObject status = awaitState(client, "PLAYING");
        assertTrue(status.getString("url").contains(":" + CastServer.instance.httpServer.port + "/"));
        JSONObject first = status.getJSONArray("requests").getJSONObject(0);
        assertEquals(206, first.getInt("status"));
        assertEquals(64 * 1024, first.getInt("bytes"));

        // The remote control: pause, then a seek on the bar.
        awaitPlaying(launcher);
        launcher.step("click:play");
        awaitState(client, "PAUSED");
        LocalPlayerController controller = (LocalPlayerController) cast.localPlayerView.playbackController;
        SeekBar bar = cast.findViewById(ViewIds.seek_bar);
        bar.setProgress(2000);
        controller.onStopTrackingTouch(bar);
        long deadline = System.currentTimeMillis() + 5000;
        while (client.status().getLong("position") != 2000 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(2000, client.status().getLong("position"));
    }

    @Test
    public void serverAnswersRangesWithTheirBytes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = clip(app, 1000);
        byte[] all = java.nio.file.Files.readAllBytes(file.toPath());
        CastServer server = CastServer.start(app);
        String url = "http://127.0.0.1:" + server.httpServer.port + Uri.fromFile(file).getEncodedPath();

        HttpURLConnection c = open(url, "bytes=100-199");
        assertEquals(206, c.getResponseCode());
        assertEquals("bytes 100-199/1000", c.getHeaderField("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(all, 100, 200), read(c.getInputStream()));

        c = open(url, "bytes=900-");
        assertEquals(206, c.getResponseCode());
        assertArrayEquals(Arrays.copyOfRange(all, 900, 1000), read(c.getInputStream()));

        c = open(url, "bytes=1000-1099");
        assertEquals(416, c.getResponseCode());
        assertEquals("bytes 0-0/1000", c.getHeaderField("Content-Range"));

        c = open(url, null);
        assertEquals(200, c.getResponseCode());
        assertArrayEquals(all, read(c.getInputStream()));

        assertEquals(404, open(url + ".missing", "bytes=0-9").getResponseCode());
    }

    static File clip(Context context, int size) throws Exception {
        File file = new File(context.getExternalFilesDir(null), "clip.mp4");
        byte[] data = new byte[size];
        new java.util.Random(7).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    static HttpURLConnection open(String url, String range) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            c.setRequestProperty("Range", range);
        }
        return c;
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static JSONObject awaitState(CastReceiverClient client, String state) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        JSONObject status = client.status();
        while (!state.equals(status.getString("state")) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            status = client.status();
        }
        assertEquals(state, status.getString("state"));
        return status;
    }

    /** Lets the player's poll reach the screen, so the play button knows it is playing. */
    static void awaitPlaying(AppLauncher launcher) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (!unnamed.RemotePlayer.Holder.INSTANCE.isPlaying() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(unnamed.RemotePlayer.Holder.INSTANCE.isPlaying());
    }

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    static void waitForPort(int port) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(50);
            }
        }
    }
}
