package com.torvonex.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import com.torvonex.videoplayer.pro.ActivityMediaList;
import com.torvonex.videoplayer.pro.ActivityMessenger;
import com.torvonex.videoplayer.pro.ActivityPrivacyMX;
import com.torvonex.videoplayer.prr.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.StringResources;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Test
  public void firstRunShowsPrivacyThenHomeAndLaterRunsGoHome() throws Exception {
    AppLauncher launcher = new AppLauncher();
    Activity privacy = launcher.start(launcher.intent("", null, null));
    assertEquals(ActivityPrivacyMX.class, privacy.getClass());
    assertEquals(StringResources.app_name, R.string.app_name);
    assertEquals("Video Player", privacy.getString(StringResources.app_name));
    assertTrue(launcher.texts().contains("Continue"));

    // The home opens; without a licence the licence failure screen comes over it.
    assertEquals(ActivityMessenger.class, launcher.step("click:privacy_continue").getClass());
    ActivityMediaList home = launcher.find(ActivityMediaList.class);
    assertNotNull(home.findViewById(ViewIds.drawer_layout));
    assertNotNull(home.findViewById(ViewIds.navigation));
    assertEquals(1, home.getSharedPreferences("privacy", Context.MODE_PRIVATE).getInt("isProUpdate", 0));

    AppLauncher second = new AppLauncher();
    second.start(second.intent("", null, null));
    assertNotNull(second.find(ActivityMediaList.class));
    assertEquals(null, second.find(ActivityPrivacyMX.class));
  }
}
