package com.torvonex.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torvonex.tracking.tracker.mx.bean.TrackingMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.Analytics;
import unnamed.EventTracker;
import unnamed.TrackingDatabase;

/** The tracking store keeps the app's events and an upload reaches the stand-in endpoint. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void appStartEventIsStoredThenUploaded() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File dir = Files.createTempDirectory("tracking").toFile();
        EventTracker.host = "127.0.0.1:" + port;
        AppLauncher launcher = new AppLauncher();
        launcher.start(launcher.intent("", null, null));
        // The home gets the window's focus and stores the app's start event; the licence screen over it
        // stops the home, whose upload finds no endpoint yet: the event waits in the tracking store.
        launcher.step("click:privacy_continue");
        launcher.step("back");
        Analytics.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        assertTrue(eventNames(EventTracker.instance.store.loadMessages()).contains("appEntered"));

        Process server = new ProcessBuilder("python3", "stubs/tracking-server/server.py",
                "--port", "" + port, "--dir", dir.getPath()).redirectErrorStream(true).start();
        try {
            waitForServer(port);
            // Leaving the app (home key) sends what the store holds.
            launcher.stack.peek().pause().stop();
            Analytics.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
            String records = get("http://127.0.0.1:" + port + "/v1/client/android/records");
            assertTrue(records, records.contains("\"enInfo\""));
            assertEquals(0, EventTracker.instance.store.loadMessages().size());
        } finally {
            server.destroy();
            server.waitFor(5, TimeUnit.SECONDS);
        }
    }

    @Test
    public void storeDropsOldestRowBeyondItsLimit() {
        Context context = RuntimeEnvironment.getApplication();
        TrackingDatabase store = new TrackingDatabase(context, 3);
        for (int i = 0; i < 5; i++) {
            Map<String, Object> record = new HashMap<>();
            record.put("eventName", "e" + i);
            store.saveMessage(new TrackingMessage(record));
        }
        assertEquals(List.of("e2", "e3", "e4"), eventNames(store.loadMessages()));
    }

    static List<String> eventNames(List<TrackingMessage> messages) {
        List<String> names = new ArrayList<>();
        for (TrackingMessage m : messages) {
            names.add(String.valueOf(m.data.get("eventName")));
        }
        return names;
    }

    static void waitForServer(int port) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(50);
            }
        }
    }

    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (String line; (line = r.readLine()) != null; ) {
                b.append(line);
            }
            return b.toString();
        } finally {
            c.disconnect();
        }
    }
}
