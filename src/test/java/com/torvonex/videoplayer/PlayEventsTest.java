package com.torvonex.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.net.Uri;

import com.torvonex.tracking.tracker.mx.bean.TrackingMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.Analytics;
import unnamed.CastUtils;
import unnamed.EventTracker;

/** Playing a local file records the start of play and the player's screen view, and both are uploaded. */
@RunWith(RobolectricTestRunner.class)
public class PlayEventsTest {

    @Test
    public void playerRecordsStartPlayAndScreenViewThenUploads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
        int port = CastTestPorts.free();
        File dir = Files.createTempDirectory("tracking").toFile();
        Process server = new ProcessBuilder("python3", "stubs/tracking-server/server.py",
                "--port", "" + port, "--dir", dir.getPath()).redirectErrorStream(true).start();
        try {
            AnalyticsTest.waitForServer(port);
            EventTracker.host = "127.0.0.1:" + port;
            CastUtils.standIn = null;
            File video = Mp4.write(new File(app.getExternalFilesDir(null), "clip.mp4"), 160, 90, 60, 2);
            AppLauncher launcher = new AppLauncher();
            android.content.Intent intent = launcher.intent("com.torvonex.videoplayer.pro.ActivityScreen",
                    Uri.fromFile(video).toString(), null);
            intent.putExtra("decode_mode", (byte) 2);
            ActivityScreen screen = (ActivityScreen) launcher.start(intent);
            // The first window focus sets up the trackers.
            screen.onWindowFocusChanged(true);
            launcher.step("wait:2000");
            Analytics.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
            List<TrackingMessage> stored = EventTracker.instance.store.loadMessages();
            TrackingMessage start = find(stored, "startPlay");
            assertEquals("true", String.valueOf(start.data.get("hasVideoTrack")));
            assertEquals("" + video.length(), String.valueOf(start.data.get("fileSize")));
            assertEquals("file", String.valueOf(start.data.get("scheme")));

            // Leaving the player ends its screen view and sends what the store holds.
            launcher.stack.peek().pause();
            Analytics.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
            TrackingMessage view = find(EventTracker.instance.store.loadMessages(), "screenViewed");
            assertTrue(view.data.toString(), view.data.toString().contains("LocalPlayback"));
            launcher.stack.peek().stop();
            Analytics.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
            String records = AnalyticsTest.get("http://127.0.0.1:" + port + "/v1/client/android/records");
            assertTrue(records, records.contains("\"enInfo\""));
            assertEquals(0, EventTracker.instance.store.loadMessages().size());
        } finally {
            server.destroy();
            server.waitFor(5, TimeUnit.SECONDS);
        }
    }

    static TrackingMessage find(List<TrackingMessage> messages, String name) {
        for (TrackingMessage m : messages) {
            if (name.equals(m.data.get("eventName"))) {
                return m;
            }
        }
        throw new AssertionError(name + " not in " + AnalyticsTest.eventNames(messages));
    }

    /** A free port on 127.0.0.1. */
    static final class CastTestPorts {
        static int free() throws Exception {
            try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
                return s.getLocalPort();
            }
        }
    }
}
