package com.torvonex.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torvonex.bean.Configuration;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import unnamed.FeatureConfigManager;

/** The feature config the toggle server hands out is fetched at the app's first screen and drops its codecs. */
@RunWith(RobolectricTestRunner.class)
public class FeatureConfigTest {

    @Test
    public void servedConfigDisablesItsCodecs() throws Exception {
        File config = Files.createTempFile("feature", ".json").toFile();
        Files.write(config.toPath(), ("{\"features\":{\"axishan\":{\"status\":false,\"expiresIn\":0},"
                + "\"disabledCodecs\":[\"dts\"],\"trackingFilters\":[],\"globalMinSize\":0}}")
                .getBytes(StandardCharsets.UTF_8));
        // The app reaches the stand-in through the string zen_feature_toggle_server, on its fixed port.
        Process server = new ProcessBuilder("python3", "stubs/feature-config-server/server.py",
                "--port", "8030", "--config", config.getPath()).redirectErrorStream(true).start();
        try {
            AnalyticsTest.waitForServer(8030);
            AppLauncher launcher = new AppLauncher();
            launcher.start(launcher.intent("", null, null));
            launcher.step("click:privacy_continue");
            // Past the licence screen the home gets the window's focus, which sets up the services;
            // the next resume (the user comes back to the home) starts the fetch.
            launcher.step("back");
            launcher.stack.peek().pause().resume();
            FeatureConfigManager manager = FeatureConfigManager.getInstance();
            long deadline = System.currentTimeMillis() + 10000;
            while (manager.config == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertNotNull(manager.config);
            assertEquals(Arrays.asList("dts"), manager.config.getFeatures().getDisabledCodecs());
            int[] codecs = FeatureConfigManager.getEnabledCodecs();
            assertFalse(Arrays.stream(codecs).anyMatch(c -> c == Configuration.Codec.dts.ordinal()));
            // ac3 is not granted by this config; the other codecs stay on.
            assertFalse(Arrays.stream(codecs).anyMatch(c -> c == Configuration.Codec.ac3.ordinal()));
            assertEquals(3, codecs.length);
            String requests = AnalyticsTest.get("http://127.0.0.1:8030/feature/requests");
            assertTrue(requests, requests.contains("\"locale\": \"en_US\""));
        } finally {
            server.destroy();
            server.waitFor(5, TimeUnit.SECONDS);
        }
    }
}
