package com.torvonex.privatefolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import com.torvonex.privatefolder.helper.PrivateUser;
import com.torvonex.videoplayer.AppLauncher;
import com.torvonex.videoplayer.pro.ActivityMediaList;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import unnamed.AppUtils;
import unnamed.ClickGuard;
import unnamed.StringResources;
import unnamed.VideoFileManager;

/**
 * The private folder: first set-up (PIN twice, recovery e-mail) from the media list, adding videos, the PIN check,
 * unlock and delete; then the set-up rules, "forgot PIN" against stubs/forgot-pin-server/server.py, and the store's
 * moves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi") // a phone's screen: the media list shows its refresh button
public class PrivateFolderTest {
  AppLauncher launcher;
  File storage;

  @Before
  public void setUp() {
    launcher = new AppLauncher();
    shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    storage = Environment.getExternalStorageDirectory();
    // The click guard's last click is static and the looper clock starts over in each test.
    ClickGuard.lastClickTime = 0;
    // The folder's unlocked state is static too (an activity left open by an earlier test never stopped).
    unnamed.FolderFragment.unlocked = false;
  }

  File put(String path) throws Exception {
    File file = new File(storage, path);
    file.getParentFile().mkdirs();
    try (FileOutputStream os = new FileOutputStream(file)) {
      os.write(new byte[2048]);
    }
    return file;
  }

  /** Types the PIN's digits into the four fields. */
  void pin(String digits) throws Exception {
    for (int i = 0; i < 4; i++) launcher.step("type:et_number_" + (i + 1) + "=" + digits.charAt(i));
  }

  /** Clicks after the app's 400 ms click guard. */
  void click(String name) throws Exception {
    launcher.step("wait:500");
    launcher.step("click:" + name);
  }

  void setUpFolder(String first, String second) throws Exception {
    pin(first);
    click("btn_continue_pin");
    pin(second);
    click("btn_continue_pin");
  }

  /** Steps the main looper while background work ends, until done() or about 5 s. */
  void await(java.util.function.BooleanSupplier done) throws Exception {
    for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
      Thread.sleep(100);
      launcher.step("wait:100");
    }
  }

  /** Long-presses the list row that shows the text. */
  void longClick(String name) {
    View v = launcher.find(name);
    while (!v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
    assertTrue(v.performLongClick());
  }

  String text(int resId) {
    return RuntimeEnvironment.getApplication().getString(resId);
  }

  @Test
  public void setUpAddVideosReopenWithPinUnlockOneDeleteOther() throws Exception {
    File a = put("Movies/a.mp4");
    File b = put("Movies/b.mp4");
    launcher.start(launcher.intent(ActivityMediaList.class.getName(), null, null));
    if (!(launcher.top() instanceof ActivityMediaList)) launcher.step("back"); // the licence failure screen
    launcher.step("click:include_private_folder");
    assertTrue(launcher.texts().contains("Create a 4-digit PIN"));
    setUpFolder("1234", "1234");
    launcher.step("type:et_email=me@example.com");
    click("btn_continue_email");

    // Add both videos of Movies (the add screen shows titles without the extension).
    click("fab_add");
    click("Movies");
    click("a");
    click("b");
    click("tv_add_now");
    click(text(StringResources.add));
    await(() -> !a.exists() && !b.exists());
    assertFalse(a.exists());
    assertFalse(b.exists());
    launcher.step("back"); // Movies -> folders
    launcher.step("back"); // folders -> the private list
    assertTrue(launcher.texts().containsAll(Arrays.asList("a", "b")));

    // Leave and come back from the media list: a wrong PIN is refused, the right one lists both.
    launcher.step("back");
    if (launcher.find(text(StringResources.button_cancel)) != null) click(text(StringResources.button_cancel)); // rate
    // The locked videos left the media list.
    assertFalse(launcher.texts().contains("a.mp4"));
    assertFalse(launcher.texts().contains("b.mp4"));
    click("include_private_folder");
    assertTrue(launcher.texts().contains("Enter your PIN"));
    pin("9999");
    assertTrue(launcher.texts().contains(text(StringResources.private_folder_incorrect_pin_note)));
    assertFalse(launcher.texts().contains("a"));
    pin("1234");
    await(() -> launcher.texts().containsAll(Arrays.asList("a", "b")));
    assertTrue(launcher.texts().containsAll(Arrays.asList("a", "b")));

    // Unlock a: it goes back to Movies and leaves the list.
    longClick("a");
    click("un_lock");
    click(text(StringResources.unlock));
    await(a::exists);
    assertTrue(a.exists());
    await(() -> !launcher.texts().contains("a"));
    assertFalse(launcher.texts().contains("a"));
    assertTrue(launcher.texts().contains("b"));

    // Delete b: no private file is left.
    longClick("b");
    click("delete");
    click(text(android.R.string.ok));
    await(() -> !launcher.texts().contains("b"));
    assertFalse(launcher.texts().contains("b"));
    assertTrue(launcher.find("ll_empty").isShown());
    assertEquals(0, AppUtils.getPrivateDir().listFiles(f -> AppUtils.isPrivateFile(f.getPath())).length);
    assertFalse(b.exists());
    // The unlocked video is back in the media list.
    launcher.step("back");
    assertTrue(launcher.texts().contains("a.mp4"));
  }

  @Test
  public void setUpRefusesDifferentPinsAndABadEmail() throws Exception {
    launcher.start(launcher.intent(PrivateFolderActivity.class.getName(), null, null));
    setUpFolder("1234", "4321");
    assertEquals(text(StringResources.private_folder_pin_not_match), ShadowToast.getTextOfLatestToast());
    assertTrue(launcher.texts().contains("Create a 4-digit PIN"));

    setUpFolder("2580", "2580");
    launcher.step("type:et_email=not-an-address");
    click("btn_continue_email");
    assertEquals(text(StringResources.private_folder_invalid_email_tip), ShadowToast.getTextOfLatestToast());
    assertFalse(AppUtils.hasPrivateUser());

    launcher.step("type:et_email=me@example.com");
    click("btn_continue_email");
    String stored = AppUtils.getPrefs().getString("pfe", "");
    PrivateUser user = AppUtils.decodeUser(stored);
    assertEquals("2580", user.getCode());
    assertEquals("me@example.com", user.getMail());
    // The record is stored encrypted, not as plain JSON.
    assertFalse(stored.contains("2580"));
  }

  /** The private folder's screen now showing. */
  androidx.fragment.app.Fragment shown() {
    androidx.fragment.app.Fragment host = ((PrivateFolderActivity) launcher.top()).getSupportFragmentManager()
        .findFragmentByTag("tag_folder");
    return host.getChildFragmentManager().findFragmentById(unnamed.ViewIds.sub_fragment_container);
  }

  @Test
  public void changeEmailStoresTheNewAddressAndReturnsToTheFolder() throws Exception {
    AppUtils.getPrefs().edit()
        .putString("pfe", AppUtils.encrypt(new PrivateUser("me@example.com", "1357").toJson())).commit();
    launcher.start(launcher.intent(PrivateFolderActivity.class.getName(), null, null));
    pin("1357");
    await(() -> shown() instanceof unnamed.PrivateFolderFragment);
    launcher.step("menu:change_email");
    assertTrue(launcher.texts().contains("Current e-mail: me@example.com"));
    launcher.step("back");
    assertTrue(shown() instanceof unnamed.PrivateFolderFragment);

    launcher.step("menu:change_email");
    launcher.step("type:et_email=not-an-address");
    click("btn_continue_email");
    assertEquals(text(StringResources.private_folder_invalid_email_tip), ShadowToast.getTextOfLatestToast());
    launcher.step("type:et_email=new@example.com");
    click("btn_continue_email");
    click("btn_done");
    assertTrue(shown() instanceof unnamed.PrivateFolderFragment);
    assertEquals("new@example.com", AppUtils.decodeUser(AppUtils.getPrefs().getString("pfe", "")).getMail());
  }

  @Test
  public void forgotPinSendsTheStoredRecordOnlyForTheRecoveryEmail() throws Exception {
    AppUtils.getPrefs().edit()
        .putString("pfe", AppUtils.encrypt(new PrivateUser("me@example.com", "1357").toJson())).commit();
    File log = File.createTempFile("forgot-pin", ".jsonl");
    // The app's setting private_file_forgot_pin_server points at 127.0.0.1:18765.
    Process server = new ProcessBuilder("python3", "stubs/forgot-pin-server/server.py", "--port", "18765",
        "--log", log.getPath()).redirectErrorStream(true).start();
    try {
      for (int i = 0; i < 50; i++) {
        try (java.net.Socket s = new java.net.Socket("127.0.0.1", 18765)) {
          break;
        } catch (java.io.IOException e) {
          Thread.sleep(100);
        }
      }
      launcher.start(launcher.intent(PrivateFolderActivity.class.getName(), null, null));
      click("tv_forgot_pin");
      launcher.step("type:et_email=other@example.com");
      click("btn_continue_email");
      assertEquals(text(StringResources.email_not_match), ShadowToast.getTextOfLatestToast());
      assertEquals(0, log.length());

      launcher.step("type:et_email=me@example.com");
      click("btn_continue_email");
      await(() -> text(StringResources.private_folder_send_email_success).equals(ShadowToast.getTextOfLatestToast()));
      assertEquals(text(StringResources.private_folder_send_email_success), ShadowToast.getTextOfLatestToast());
      String line = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).trim();
      JSONObject body = new JSONObject(line).getJSONObject("body");
      assertEquals(AppUtils.getPrefs().getString("pfe", ""), body.getString("content"));
    } finally {
      server.destroy();
      server.waitFor();
      log.delete();
    }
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
