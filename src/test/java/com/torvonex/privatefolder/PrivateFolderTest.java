package com.torvonex.privatefolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.torvonex.privatefolder.helper.PrivateUser;
import com.torvonex.videoplayer.AppLauncher;
import com.torvonex.videoplayer.pro.ActivityMediaList;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import unnamed.AppUtils;
import unnamed.FolderFragment;
import unnamed.PrivateFolderFragment;
import unnamed.StringResources;
import unnamed.VideoFileManager;
import unnamed.ViewIds;

/**
 * The private folder's store: a locked video moves into the private directory, an unlocked one returns to its
 * folder.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateFolderTest {
  AppLauncher launcher;
  File storage;

  @Before
  public void setUp() {
    launcher = new AppLauncher();
    shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    storage = Environment.getExternalStorageDirectory();
  }

  File put(String path) throws Exception {
    File file = new File(storage, path);
    file.getParentFile().mkdirs();
    try (FileOutputStream os = new FileOutputStream(file)) {
      os.write(new byte[2048]);
    }
    return file;
  }

  @Test
  public void lockMovesAFileIntoTheStoreAndUnlockReturnsItBesideANewcomer() throws Exception {
    File a = put("Movies/a.mp4");
    assertTrue(VideoFileManager.lock(a.getPath()));
    assertFalse(a.exists());
    File[] locked = AppUtils.getPrivateDir().listFiles(f -> AppUtils.isPrivateFile(f.getPath()));
    assertEquals(1, locked.length);
    assertTrue(AppUtils.isPrivateFile(locked[0].getPath()));
    // A private file is not locked again.
    assertFalse(VideoFileManager.lock(locked[0].getPath()));

    // A new a.mp4 now stands at the original path: the unlocked one gets a numbered name.
    put("Movies/a.mp4");
    assertTrue(VideoFileManager.unlock(locked[0].getPath()));
    assertTrue(new File(storage, "Movies/a (1).mp4").exists());
    assertFalse(locked[0].exists());
    // The store forgot it: a second unlock has nothing to return.
    assertFalse(VideoFileManager.unlock(locked[0].getPath()));
  }
}
