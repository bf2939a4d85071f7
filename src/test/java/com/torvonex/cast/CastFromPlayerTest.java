package com.torvonex.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.torvonex.videoplayer.AppLauncher;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.CastReceiverClient;
import unnamed.CastServer;
import unnamed.CastUtils;

/** With a receiver connected, the player opened on a local file hands it to the receiver through the app's server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CastFromPlayerTest {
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
    public void playerCastsItsFileToTheConnectedReceiver() throws Exception {
        int port = CastTest.freePort();
        receiver = new ProcessBuilder("python3", "stubs/cast-receiver/receiver.py", "--port", "" + port)
                .redirectErrorStream(true).start();
        CastTest.waitForPort(port);
        // the receiver's address is in the settings when the app starts, which connects to it
        AppLauncher.settingsAtStart(CastReceiverClient.KEY_ADDRESS + "=127.0.0.1:" + port);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = CastTest.clip(app, 1024 * 1024);
        assertTrue(CastUtils.isConnected());

        AppLauncher launcher = new AppLauncher();
        Intent intent = launcher.intent("com.torvonex.videoplayer.pro.ActivityScreen", Uri.fromFile(video).toString(), null);
        launcher.start(intent);
        // The player gives way to the cast screen, and the receiver fetches the file from the app's server.
        assertTrue(launcher.top() instanceof CastActivity);
        JSONObject status = CastTest.awaitState(CastUtils.standIn, "PLAYING");
        assertTrue(status.getString("url"), status.getString("url").contains(":" + CastServer.instance.httpServer.port + "/"));
        assertTrue(status.getString("url"), status.getString("url").endsWith(Uri.fromFile(video).getEncodedPath()));
        assertEquals(206, status.getJSONArray("requests").getJSONObject(0).getInt("status"));
    }
}
