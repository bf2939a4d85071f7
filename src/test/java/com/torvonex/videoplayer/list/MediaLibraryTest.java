package com.torvonex.videoplayer.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import com.torvonex.videoplayer.AppLauncher;
import com.torvonex.videoplayer.pro.ActivityMediaList;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import unnamed.ViewIds;

/**
 * The local media library from the home screen: folders of the external storage that hold videos, a folder's
 * videos, search, rename, delete and rescan; then the scan rules (hidden folders, .nomedia, non-media files) and
 * the list's sort order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class MediaLibraryTest {
  AppLauncher launcher;
  File storage;

  @Before
  public void setUp() {
    launcher = new AppLauncher();
    shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    storage = Environment.getExternalStorageDirectory();
    // the rate dialog that the home offers from its third resume on was already answered
    org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("mx_play_pro", 0).edit()
        .putBoolean("isRateDialogShowed", true).commit();
  }

  File put(String path, int size) throws Exception {
    File file = new File(storage, path);
    file.getParentFile().mkdirs();
    try (FileOutputStream os = new FileOutputStream(file)) {
      os.write(new byte[size]);
    }
    return file;
  }

  /** Starts the home behind the licence check (back closes its failure screen). */
  MediaListFragment home() throws Exception {
    launcher.start(launcher.intent(ActivityMediaList.class.getName(), null, null));
    if (!(launcher.top() instanceof ActivityMediaList)) launcher.step("back");
    return list();
  }

  MediaListFragment list() {
    ActivityMediaList home = launcher.find(ActivityMediaList.class);
    return (MediaListFragment) home.getSupportFragmentManager().findFragmentById(ViewIds.content);
  }

  /** The titles of the list's media entries (not the home's status saver row), in list order. */
  List<String> titles() {
    List<String> out = new ArrayList<>();
    for (MediaListFragment.Row row : list().items) {
      if (row.entry != null && !(row.entry instanceof unnamed.WhatsAppEntry)) out.add(row.entry.getTitle().toString());
    }
    return out;
  }

  @Test
  public void homeListsFoldersAndAFolderIsSearchedRenamedDeletedAndRescanned() throws Exception {
    put("Movies/holiday.mp4", 1000);
    put("Movies/birthday.mkv", 1000);
    put("Camera/clip01.mp4", 1000);
    home();
    assertTrue(launcher.texts().containsAll(Arrays.asList("Camera", "1 video", "Movies", "2 videos")));

    launcher.step("click:Movies");
    assertTrue(launcher.texts().containsAll(Arrays.asList("birthday.mkv", "holiday.mp4")));
    assertFalse(launcher.texts().contains("clip01.mp4"));

    launcher.step("click:search");
    launcher.step("type:search=holi");
    assertTrue(launcher.texts().contains("holiday.mp4"));
    assertFalse(launcher.texts().contains("birthday.mkv"));
    launcher.step("type:search=zzz");
    assertEquals(View.VISIBLE, list().emptyView.getVisibility());
    assertTrue(launcher.texts().contains("No videos found"));
    launcher.step("type:search=");

    launcher.step("click:more"); // the first row: birthday.mkv
    launcher.step("click:rename");
    launcher.step("type:rename=party");
    launcher.step("click:OK");
    assertTrue(new File(storage, "Movies/party.mkv").exists());
    assertFalse(new File(storage, "Movies/birthday.mkv").exists());
    assertTrue(launcher.texts().containsAll(Arrays.asList("holiday.mp4", "party.mkv")));
    assertFalse(launcher.texts().contains("birthday.mkv"));

    launcher.step("click:more"); // holiday.mp4's properties: its real folder and size
    launcher.step("click:properties");
    launcher.step("wait:500");
    assertTrue(launcher.texts().containsAll(Arrays.asList("File: holiday.mp4",
        "Folder: " + new File(storage, "Movies").getPath(), "Size: 1.00 kB")));
    launcher.step("back");

    launcher.step("click:more"); // holiday.mp4
    launcher.step("click:delete");
    launcher.step("click:OK");
    assertFalse(new File(storage, "Movies/holiday.mp4").exists());
    assertFalse(launcher.texts().contains("holiday.mp4"));

    put("Movies/new.mp4", 1000);
    assertFalse(launcher.texts().contains("new.mp4"));
    launcher.step("click:refresh");
    assertTrue(launcher.texts().containsAll(Arrays.asList("new.mp4", "party.mkv")));
  }

  @Test
  public void aFolderListsItsSubfoldersAndTheyOpenInTurn() throws Exception {
    put("Movies/Holiday/beach.mp4", 1000);
    put("Movies/Holiday/sunset.mp4", 1000);
    put("Movies/Work/meeting.mkv", 1000);
    put("Camera/cat.mp4", 1000);
    home();
    launcher.step("click:Movies");
    assertEquals(Arrays.asList("Holiday", "Work"), titles());
    assertTrue(launcher.texts().containsAll(Arrays.asList("2 videos", "1 video")));

    launcher.step("click:Holiday");
    assertEquals(Arrays.asList("beach", "sunset"), titles());
  }

  @Test
  public void hiddenAndNomediaFoldersAndNonMediaFilesStayOffTheListUntilTheSettingsAllowThem() throws Exception {
    put("Movies/a.mp4", 1000);
    put("Movies/.draft.mp4", 1000);
    put(".secret/b.mp4", 1000);
    put("Private/.nomedia", 0);
    put("Private/c.mp4", 1000);
    put("Private/Sub/d.mp4", 1000);
    put("Docs/notes.txt", 1000);
    home();
    assertEquals(Arrays.asList("Movies"), titles());
    assertTrue(launcher.texts().contains("1 video")); // not the hidden .draft.mp4

    PreferenceManager.getDefaultSharedPreferences(launcher.top()).edit()
        .putBoolean("show_hidden", true).putBoolean("respect_nomedia", false).commit();
    launcher.step("click:refresh");
    assertEquals(Arrays.asList(".secret", "Movies", "Private"), titles());
    assertTrue(launcher.texts().contains("2 videos")); // Private/c.mp4 and Private/Sub/d.mp4
  }

  @Test
  public void sortByTitleReversesOnSecondChoiceAndSizeSortsWithTitleAfter() throws Exception {
    put("Movies/a.mp4", 3000);
    put("Movies/b.mp4", 1000);
    put("Movies/c.mp4", 2000);
    put("Movies/d.mp4", 1000);
    home(); // one folder: the home lists its videos
    assertEquals(Arrays.asList("a", "b", "c", "d"), titles());
    // no frame is read from these files: a row's thumbnail is the placeholder bitmap, not the card's bare white
    assertNotNull(((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView)
        launcher.root().findViewById(ViewIds.thumb)).getDrawable()).getBitmap());

    // the sort menu's items, as the user picks them from its popup
    launcher.step("menu:sort_by");
    launcher.step("click:Title");
    assertEquals(Arrays.asList("d", "c", "b", "a"), titles());

    launcher.step("menu:sort_by");
    launcher.step("click:Size");
    assertEquals(Arrays.asList("b", "d", "c", "a"), titles());
    assertEquals("3,1", launcher.top().getSharedPreferences(launcher.top().getPackageName() + "_preferences", 0)
        .getString("list.sorts", null));
  }

  @Test
  public void sortBySizeOrdersFoldersByTheTotalOfTheirVideos() throws Exception {
    put("Camera/a.mp4", 2 << 20);
    put("Camera/b.mp4", 1 << 20); // 3 MB
    put("Downloads/c.mp4", 40 << 10); // 40 KB
    put("Movies/d.mp4", 500 << 10);
    put("Movies/Sub/e.mp4", 400 << 10); // 900 KB, a subfolder's video counted too
    home();
    launcher.step("menu:sort_by");
    launcher.step("click:Size");
    assertEquals(Arrays.asList("Downloads", "Movies", "Camera"), titles());
    launcher.step("menu:sort_by");
    launcher.step("click:Size");
    assertEquals(Arrays.asList("Camera", "Movies", "Downloads"), titles());
  }
}
