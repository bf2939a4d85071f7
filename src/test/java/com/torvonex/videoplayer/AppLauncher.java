package com.torvonex.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start command: runs the app under Robolectric as a user would. Robolectric creates the application,
 * the launcher activity (or -Dlaunch.activity, with -Dlaunch.data as the intent's URI and
 * -Dlaunch.extras=key=value,key2=value2) is started, then each step of -Dlaunch.steps (separated by ';') is
 * replayed (an extra's value written like a Java cast has that type: decode_mode=(byte)2): notification:TITLE (taps the
 * app's notification of that title; the notifications are printed after each step), click:NAME (an item of a showing
 * popup menu by id name or title, else a view by id
 * name, else by its text, else an icon button by its description; a list row is item-clicked), type:NAME=TEXT, menu:NAME (an options menu item by id name,
 * else by its title), drag:X1,Y1,X2,Y2, back (to the showing dialog first), home (leaves the screen), wait:MILLIS (the app's background tasks finish first; the main looper's
 * clock, and up to as much real time for the app's pool), file:PATH (a small
 * file at PATH under the external storage, as a user puts one there). -Dlaunch.files=PATH,PATH puts such files there
 * before the start; the storage permission is granted. -Dlaunch.grant=PERMISSION,... grants more permissions;
 * -Dlaunch.media=MILLIS gives each file in the data file's folder (else the first -Dlaunch.files file's) that duration
 * on Robolectric's MediaPlayer;
 * -Dlaunch.account=NAME,NAME2 puts accounts on the device (without one the player asks for one first), which the phone's
 * account chooser offers (click:NAME picks one);
 * -Dlaunch.prefs=key=(int)2,key2=(boolean)false,key3=text puts settings as the user set them, before the app starts.
 * -Dlaunch.storage=DIR makes DIR the phone's external storage (it stays after the run). until:TEXT waits, up to three
 * minutes of real time, until TEXT shows (another device's part of a transfer).
 * drag:X1,Y1,X2,Y2 drags a finger across the window (fractions of its width and height), as a user's swipe.
 * After the start
 * and after each step the top activity's class and its visible texts are printed and a screenshot is saved
 * (target/launch-N.png), with the app's notifications and its latest new toast. Activities the app starts are started in turn; finished ones are dropped. Services it starts
 * are created and started. As on a phone, a started or resumed activity's window gets the focus and a paused one loses it.
 * The phone's permission dialog (PermissionPrompt: click:Allow, click:Deny) and share sheet (ShareSheet: back) come over
 * the activity that asks, which pauses until they close.
 */
public class AppLauncher {
  final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
  final Application app = RuntimeEnvironment.getApplication();
  int toasts;
  /** What a wait's frames are drawn on, one for the window's size (not the screenshots). */
  Canvas frames;

  public AppLauncher() {
    // external storage is Robolectric's temporary folder, mounted as on a phone
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    // its volume reports its size and free space (StatFs, in 4 KB blocks): this machine's disk
    File disk = new File("/");
    org.robolectric.shadows.ShadowStatFs.registerStats(disk, (int) (disk.getTotalSpace() / 4096),
        (int) (disk.getFreeSpace() / 4096), (int) (disk.getUsableSpace() / 4096));
    // the phone's media store, which indexes it
    Robolectric.setupContentProvider(DeviceMediaStore.class, android.provider.MediaStore.AUTHORITY);
    // the phone's share sheet
    ShareSheet.install(app);
  }

  public static void main(String[] args) {
    Result r = new JUnitCore().run(Launch.class);
    r.getFailures().forEach(f -> System.err.println(f.getTrace()));
    System.exit(r.wasSuccessful() ? 0 : 1);
  }

  /** The intent that starts the named activity (the launcher when empty) with data and extras. */
  public Intent intent(String activity, String data, String extras) {
    Intent intent = activity == null || activity.isEmpty()
        ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
        : new Intent(Intent.ACTION_VIEW).setClassName(app, activity);
    if (data != null && !data.isEmpty()) intent.setData(Uri.parse(data));
    if (extras != null) {
      for (String kv : extras.split(",")) {
        if (!kv.contains("=")) continue;
        String key = kv.substring(0, kv.indexOf('=')), value = kv.substring(kv.indexOf('=') + 1);
        // A value written like a Java cast has that type: decode_mode=(byte)2, position=(int)5000.
        if (value.startsWith("(byte)")) intent.putExtra(key, Byte.parseByte(value.substring(6)));
        else if (value.startsWith("(int)")) intent.putExtra(key, Integer.parseInt(value.substring(5)));
        else if (value.startsWith("(boolean)")) intent.putExtra(key, Boolean.parseBoolean(value.substring(9)));
        else intent.putExtra(key, value);
      }
    }
    return intent;
  }

  /**
   * Opens the player on a video with the software decoder, as a user opens a file: the storage permission granted,
   * an account on the device (the player asks for one first), no cast receiver around.
   */
  public ActivityScreen openPlayer(File video) throws Exception {
    shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    shadowOf(android.accounts.AccountManager.get(app)).addAccount(new android.accounts.Account("user@example.com", "com.google"));
    unnamed.CastUtils.standIn = null;
    Intent intent = intent("com.torvonex.videoplayer.pro.ActivityScreen", Uri.fromFile(video).toString(), null);
    intent.putExtra("decode_mode", (byte) 2);
    return (ActivityScreen) start(intent);
  }

  /** Starts the activity of the intent on top and follows what it starts. */
  @SuppressWarnings("unchecked")
  public Activity start(Intent intent) throws ClassNotFoundException {
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    stack.push(Robolectric.buildActivity(cls, intent).setup());
    focus(stack.peek(), true);
    return follow();
  }

  /** The activity's window gets or loses the focus, as a phone moves it to the window on top. */
  static void focus(ActivityController<? extends Activity> c, boolean hasFocus) {
    View decor = c.get().getWindow().peekDecorView();
    if (!c.get().isFinishing() && decor != null && decor.getViewRootImpl() != null) c.windowFocusChanged(hasFocus);
  }

  /** Starts the activities the top one asked for and drops the finished ones; returns the top activity. */
  public Activity follow() throws ClassNotFoundException {
    ShadowLooper.idleMainLooper();
    // services the app started are created and given their start command, as the host does
    for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
      Class<? extends android.app.Service> cls = Class.forName(s.getComponent().getClassName()).asSubclass(android.app.Service.class);
      Robolectric.buildService(cls, s).create().startCommand(0, 1);
    }
    while (!stack.isEmpty()) {
      Activity top = stack.peek().get();
      Intent next = shadowOf(top).getNextStartedActivity();
      if (next == null) next = shadowOf(app).getNextStartedActivity();
      if (next != null && AccountChooser.asks(next)) {
        // the phone's account chooser answers over the activity that asked
        AccountChooser.show(top, next);
        next = null;
      } else if (next != null && ShareSheet.asks(next)) {
        // the phone's share sheet comes over the activity that shares
        over(ShareSheet.show(top, next));
        next = null;
      } else if (next != null && PermissionPrompt.asks(next)) {
        // the phone's permission dialog comes over the activity that asks
        over(PermissionPrompt.show(top, next));
        next = null;
      }
      if (top.isFinishing()) {
        stack.pop().pause().stop().destroy();
        if (!stack.isEmpty() && next == null) focus(stack.peek().restart().start().resume(), true);
      } else if (next != null) {
        focus(stack.peek().pause(), false);
        stack.peek().stop();
      }
      if (next != null && next.getComponent() != null) {
        return start(next);
      }
      if (!top.isFinishing()) break;
    }
    Intent opened = stack.isEmpty() ? shadowOf(app).getNextStartedActivity() : null;
    if (opened != null && opened.getComponent() != null) return start(opened);
    ShadowLooper.idleMainLooper();
    return top();
  }

  /** A system window (permission dialog, share sheet) over the top activity: it pauses until the window closes. */
  void over(android.app.Dialog window) {
    if (window == null) return;
    ActivityController<? extends Activity> c = stack.peek();
    focus(c.pause(), false);
    window.setOnDismissListener(d -> {
      if (!c.get().isFinishing()) focus(c.resume(), true);
    });
  }

  /** The started activities that are still alive, the top one first. */
  public List<Activity> activities() {
    List<Activity> out = new ArrayList<>();
    for (ActivityController<? extends Activity> c : stack) out.add(c.get());
    return out;
  }

  /** The live activity of the given class, or null. */
  @SuppressWarnings("unchecked")
  public <T extends Activity> T find(Class<T> cls) {
    for (Activity a : activities()) if (cls.isInstance(a)) return (T) a;
    return null;
  }

  public Activity top() {
    return stack.isEmpty() ? null : stack.peek().get();
  }

  /** Replays one step: click:NAME, type:NAME=TEXT, menu:NAME, back, wait:MILLIS. */
  public Activity step(String step) throws Exception {
    Activity top = top();
    android.widget.PopupMenu popup = shownPopupMenu();
    android.view.MenuItem popupItem = popup != null && step.startsWith("click:") ? findItem(popup.getMenu(), step.substring(6)) : null;
    android.widget.ListPopupWindow dropDown = shownDropDown();
    int choice = dropDown != null && step.startsWith("click:") ? dropDownChoices(dropDown).indexOf(step.substring(6)) : -1;
    if (choice >= 0) {
      // a choice of the showing drop-down list (a spinner's), as a tap on it: the list closes, the spinner takes it
      dropDown.performItemClick(choice);
    } else if (popupItem != null) {
      // an item of the showing popup menu, as a tap on it: the menu closes and its listener hears the item
      popup.dismiss();
      if (popupItem.isEnabled() && shadowOf(popup).getOnMenuItemClickListener() != null) {
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popupItem);
      }
    } else if (step.startsWith("click:")) {
      View v = find(step.substring(6));
      if (v == null) throw new IllegalArgumentException("no view " + step.substring(6));
      // a spinner's shown choice opens the spinner
      while (!v.isClickable() && v.getParent() instanceof View
          && (!(v.getParent() instanceof AdapterView) || v.getParent() instanceof android.widget.Spinner)) {
        v = (View) v.getParent();
      }
      if (!v.isClickable() && v.getParent() instanceof AdapterView) {
        // a row of a list (a dialog's choices): the list's item click
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
      } else {
        v.performClick();
      }
    } else if (step.startsWith("type:")) {
      String spec = step.substring(5);
      String name = spec.substring(0, spec.indexOf('='));
      View found = find(name);
      if (!(found instanceof android.widget.EditText)) {
        View edit = findEditText(root(), top().getResources().getIdentifier(name, "id", app.getPackageName()));
        if (edit != null) found = edit;
      }
      TextView v = (TextView) found;
      v.setText(spec.substring(spec.indexOf('=') + 1));
    } else if (step.startsWith("menu:")) {
      pickMenuItem(top, step.substring(5));
    } else if (step.equals("back")) {
      // the back key goes to the window on top: a showing dialog of the top activity, else the activity
      android.app.Dialog dialog = shownDialog();
      if (popup != null) popup.dismiss();
      else if (dialog != null) dialog.onBackPressed();
      else top.onBackPressed();
    } else if (step.equals("home")) {
      // the user leaves with the home button: the screen hears it is left, then pauses
      focus(stack.peek().userLeaving().pause(), false);
    } else if (step.startsWith("notification:")) {
      // the user taps the app's notification of that title
      for (android.app.Notification n : notifications()) {
        if (step.substring(13).contentEquals(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE, ""))) {
          n.contentIntent.send();
        }
      }
    } else if (step.startsWith("file:")) {
      putFile(step.substring(5));
    } else if (step.startsWith("drag:")) {
      String[] f = step.substring(5).split(",");
      View over = overlay();
      if (over == null && shownDialog() != null) over = shownDialog().getWindow().getDecorView();
      View root = over != null ? over : top.getWindow().getDecorView();
      // a window laid over the screen (the lock) or a showing dialog gets the finger first
      java.util.function.Consumer<android.view.MotionEvent> touch = over != null ? over::dispatchTouchEvent : top::dispatchTouchEvent;
      float x1 = Float.parseFloat(f[0]) * root.getWidth(), y1 = Float.parseFloat(f[1]) * root.getHeight();
      float x2 = Float.parseFloat(f[2]) * root.getWidth(), y2 = Float.parseFloat(f[3]) * root.getHeight();
      long t = android.os.SystemClock.uptimeMillis();
      touch.accept(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x1, y1, 0));
      for (int i = 1; i <= 10; i++) {
        touch.accept(android.view.MotionEvent.obtain(t, t + 16 * i, android.view.MotionEvent.ACTION_MOVE,
            x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
      }
      touch.accept(android.view.MotionEvent.obtain(t, t + 176, android.view.MotionEvent.ACTION_UP, x2, y2, 0));
    } else if (step.startsWith("until:")) {
      // the user waits, up to three minutes of real time, until the text shows (another device's work, for one)
      for (long end = System.currentTimeMillis() + 180000; !texts().contains(step.substring(6)) && System.currentTimeMillis() < end; ) {
        Thread.sleep(100);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        follow();
      }
    } else if (step.startsWith("wait:")) {
      awaitBackgroundTasks();
      long ms = Long.parseLong(step.substring(5));
      // the screen draws a frame each 16 ms while a view asks for one, as a phone's does: animations run to their end
      for (long left = ms; left > 0; left -= 16) {
        ShadowLooper.idleMainLooper(Math.min(16, left), java.util.concurrent.TimeUnit.MILLISECONDS);
        View frame = top() != null ? top().getWindow().getDecorView() : null;
        if (frame != null && frame.isDirty() && frame.getWidth() > 0) {
          if (frames == null || frames.getWidth() != frame.getWidth() || frames.getHeight() != frame.getHeight())
            frames = new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888));
          frame.draw(frames);
        }
      }
      // work on the app's background pool (network listings) gets up to as much real time to finish
      for (long end = System.currentTimeMillis() + ms; poolBusy() && System.currentTimeMillis() < end; ) {
        Thread.sleep(20);
        ShadowLooper.idleMainLooper();
      }
    } else {
      throw new IllegalArgumentException("unknown step " + step);
    }
    return follow();
  }

  /** Whether a task runs on the app's background pool (unnamed.ExecutorPool). */
  static boolean poolBusy() {
    java.util.concurrent.ExecutorService pool = unnamed.ExecutorPool.executor;
    return pool instanceof java.util.concurrent.ThreadPoolExecutor
        && ((java.util.concurrent.ThreadPoolExecutor) pool).getActiveCount() > 0;
  }

  /**
   * Picks an item of the top activity's options menu (its toolbar's, submenus included) by id name, else by its
   * title, as the user does from the overflow: the menu is prepared first and a disabled item does nothing.
   */
  public void pickMenuItem(Activity top, String name) {
    top.invalidateOptionsMenu();
    ShadowLooper.idleMainLooper();
    android.view.Menu menu = toolbarMenu(top.getWindow().getDecorView());
    if (menu == null) throw new IllegalArgumentException("no options menu");
    int id = top.getResources().getIdentifier(name, "id", app.getPackageName());
    android.view.MenuItem item = id == 0 ? null : menu.findItem(id);
    if (item == null) item = menuItem(menu, name);
    if (item == null) throw new IllegalArgumentException("no menu item " + name);
    menu.performIdentifierAction(item.getItemId(), 0);
  }

  /** The top activity's showing popup menu, null when none shows. */
  public android.widget.PopupMenu shownPopupMenu() {
    android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
    return popup != null && shadowOf(popup).isShowing()
        && owner(org.robolectric.util.ReflectionHelpers.getField(popup, "mContext")) == top() ? popup : null;
  }

  /** The top activity's showing drop-down list (a spinner's choices), null when none shows. */
  public android.widget.ListPopupWindow shownDropDown() {
    android.widget.ListPopupWindow list = org.robolectric.shadows.ShadowListPopupWindow.getLatestListPopupWindow();
    return list != null && list.isShowing() && list.getAnchorView() instanceof android.widget.Spinner
        && owner(list.getAnchorView().getContext()) == top() ? list : null;
  }

  static List<String> dropDownChoices(android.widget.ListPopupWindow list) {
    List<String> out = new ArrayList<>();
    for (int i = 0; i < list.getListView().getAdapter().getCount(); i++) out.add(String.valueOf(list.getListView().getAdapter().getItem(i)));
    return out;
  }

  /** An item of the menu by id name, else by its title. */
  android.view.MenuItem findItem(android.view.Menu menu, String name) {
    int id = top().getResources().getIdentifier(name, "id", app.getPackageName());
    android.view.MenuItem item = id == 0 ? null : menu.findItem(id);
    return item != null ? item : menuItem(menu, name);
  }

  static android.view.Menu toolbarMenu(View v) {
    if (v instanceof androidx.appcompat.widget.Toolbar) return ((androidx.appcompat.widget.Toolbar) v).getMenu();
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        android.view.Menu found = toolbarMenu(((ViewGroup) v).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }

  static android.view.MenuItem menuItem(android.view.Menu menu, String title) {
    for (int i = 0; i < menu.size(); i++) {
      android.view.MenuItem item = menu.getItem(i);
      if (item.getTitle() != null && title.contentEquals(item.getTitle())) return item;
      android.view.MenuItem found = item.hasSubMenu() ? menuItem(item.getSubMenu(), title) : null;
      if (found != null) return found;
    }
    return null;
  }

  /**
   * Lets the app's background tasks (AsyncTask's pool: network and file work) finish, up to 10 s of real time, running
   * what they post to the main looper meanwhile. The pool counts as done when seen idle twice 50 ms apart (a task just
   * handed to an idle worker is not counted active yet).
   */
  public static void awaitBackgroundTasks() throws InterruptedException {
    java.util.concurrent.ThreadPoolExecutor pool =
        (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
    for (int i = 0, quiet = 0; i < 200 && quiet < 2; i++) {
      quiet = pool.getActiveCount() + pool.getQueue().size() == 0 ? quiet + 1 : 0;
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
    }
  }

  /** Writes a small file at path (relative to the external storage), with its folders. */
  public static File putFile(String path) throws java.io.IOException {
    File file = new File(android.os.Environment.getExternalStorageDirectory(), path);
    file.getParentFile().mkdirs();
    try (FileOutputStream os = new FileOutputStream(file)) {
      os.write(new byte[1024 + path.length()]);
    }
    return file;
  }

  /** The activity a dialog's context wraps. */
  static Context owner(Context context) {
    while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
      context = ((android.content.ContextWrapper) context).getBaseContext();
    }
    return context;
  }

  /** The root view the user sees: a window the top activity lays over itself, its showing dialog, else its own. */
  public View root() {
    View over = overlay();
    if (over != null) return over;
    android.app.Dialog dialog = shownDialog();
    return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
  }

  /** The last window of the top activity's own (not a dialog's or its screen's) that shows: the player's screen lock. */
  public View overlay() {
    List<View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl)
        org.robolectric.shadow.api.Shadow.extract(top().getWindowManager())).getViews();
    for (int i = views.size() - 1; i >= 0; i--) {
      View v = views.get(i);
      if (v.isShown() && !(v.getParent() instanceof View) && owner(v.getContext()) == top()
          && !v.getClass().getName().endsWith("DecorView")) return v;
    }
    return null;
  }

  /** The top activity's showing dialog (the last shown on top), null when none shows. */
  public android.app.Dialog shownDialog() {
    List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
    for (int i = shown.size() - 1; i >= 0; i--) {
      if (shown.get(i).isShowing() && owner(shown.get(i).getContext()) == top()) {
        return shown.get(i);
      }
    }
    return null;
  }

  /** A shown view of the top activity (or its showing dialog) by id name, else by its text. */
  public View find(String name) {
    View root = root();
    int id = top().getResources().getIdentifier(name, "id", app.getPackageName());
    View v = id == 0 ? null : root.findViewById(id);
    if (v == null) v = findText(root, name);
    return v != null ? v : findDescribed(root, name);
  }

  /** A shown view (an icon button) whose content description is text. */
  static View findDescribed(View v, String text) {
    if (!v.isShown()) return null;
    if (v.getContentDescription() != null && text.contentEquals(v.getContentDescription())) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = findDescribed(((ViewGroup) v).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The content descriptions of the shown icon buttons (not text views), in layout order. */
  static void buttons(View v, List<String> out) {
    if (!v.isShown()) return;
    if (!(v instanceof TextView) && v.isClickable() && v.getContentDescription() != null) out.add(v.getContentDescription().toString());
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) buttons(((ViewGroup) v).getChildAt(i), out);
    }
  }

  /** The shown text field with the id (a menu item may carry the same id). */
  static View findEditText(View v, int id) {
    if (!v.isShown()) return null;
    if (v instanceof android.widget.EditText && v.getId() == id) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = findEditText(((ViewGroup) v).getChildAt(i), id);
        if (found != null) return found;
      }
    }
    return null;
  }

  static View findText(View v, String text) {
    if (!v.isShown()) return null;
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = findText(((ViewGroup) v).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The texts of the top activity's shown views, in layout order. */
  public List<String> texts() {
    List<String> out = new ArrayList<>();
    collect(root(), out);
    return out;
  }

  public static void collect(View v, List<String> out) {
    if (!v.isShown()) return;
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
  }

  public void report(String label, File png) throws Exception {
    Activity top = top();
    System.out.println("== " + label + ": " + (top == null ? "(no activity)" : top.getClass().getName()));
    for (android.app.Notification n : notifications()) {
      System.out.println("notification: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
          + ((n.flags & android.app.Notification.FLAG_ONGOING_EVENT) != 0 ? " (ongoing)" : ""));
    }
    if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
      toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
      System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
    com.torvonex.videoplayer.service.PlayService service = com.torvonex.videoplayer.service.PlayService.instance;
    if (service != null && service.player != null) {
      System.out.println("PlayService plays " + service.player.uri.getLastPathSegment() + " at "
          + android.text.format.DateUtils.formatElapsedTime(service.player.getCurrentPosition() / 1000)
          + (unnamed.FloatWindowManager.getInstance().isShowing() ? " in the floating window" : ""));
    }
    if (top == null) return;
    for (String t : texts()) System.out.println("text: " + t);
    android.widget.PopupMenu popup = shownPopupMenu();
    for (int i = 0; popup != null && i < popup.getMenu().size(); i++) {
      if (popup.getMenu().getItem(i).isVisible()) System.out.println("popup menu: " + popup.getMenu().getItem(i).getTitle());
    }
    if (shownDropDown() != null) for (String c : dropDownChoices(shownDropDown())) System.out.println("drop-down: " + c);
    List<String> buttons = new ArrayList<>();
    buttons(root(), buttons);
    for (String b : buttons) System.out.println("button: " + b);
    if (top.getRequestedOrientation() != android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
      System.out.println("requested orientation: " + orientationName(top.getRequestedOrientation()));
    if (top.isInPictureInPictureMode()) System.out.println("picture-in-picture");
    View root = root();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    // a window laid over the screen is drawn over it
    if (overlay() != null) top.getWindow().getDecorView().draw(canvas);
    root.draw(canvas);
    if (png.getParentFile() != null) png.getParentFile().mkdirs();
    try (FileOutputStream os = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
    System.out.println("screenshot: " + png.getPath());
  }

  /** The notifications the app shows. */
  public List<android.app.Notification> notifications() {
    return shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
  }

  static String orientationName(int o) {
    String[] names = {"landscape", "portrait", "user", "behind", "sensor", "nosensor", "sensor landscape",
        "sensor portrait", "reverse landscape", "reverse portrait", "full sensor"};
    return o >= 0 && o < names.length ? names[o] : String.valueOf(o);
  }

  /**
   * Tells Robolectric's MediaPlayer, as the host's decoder would, that each file in the folder of the file URI data
   * plays for durationMs (missing files stay unknown: opening them fails).
   */
  public static void mediaDurations(Context context, String data, int durationMs) {
    File dir = new File(Uri.parse(data).getPath()).getParentFile();
    File[] files = dir == null ? null : dir.listFiles();
    if (files == null) return;
    for (File f : files) {
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(f)),
          new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }
  }

  /**
   * Settings as the user set them (key=(int)2,key2=(boolean)false,key3=text), in the app's settings before its
   * onCreate, as a phone has them before the app starts (the application reads them there: the cast receiver's
   * address). For a test whose application is created lazily (@LazyApplication ON), before it is first asked for.
   */
  public static void settingsAtStart(String spec) {
    // the registry holds its callbacks weakly: this one stays until the application is created
    atStart = (application, stage) -> {
      if (stage != androidx.test.runner.lifecycle.ApplicationStage.PRE_ON_CREATE) return;
      android.content.SharedPreferences.Editor settings =
          android.preference.PreferenceManager.getDefaultSharedPreferences(application).edit();
      for (String kv : spec.split(",")) {
        if (!kv.contains("=")) continue;
        String key = kv.substring(0, kv.indexOf('=')), value = kv.substring(kv.indexOf('=') + 1);
        if (value.startsWith("(int)")) settings.putInt(key, Integer.parseInt(value.substring(5)));
        else if (value.startsWith("(boolean)")) settings.putBoolean(key, Boolean.parseBoolean(value.substring(9)));
        else settings.putString(key, value);
      }
      settings.commit();
    };
    androidx.test.runner.lifecycle.ApplicationLifecycleMonitorRegistry.getInstance().addLifecycleCallback(atStart);
  }

  static androidx.test.runner.lifecycle.ApplicationLifecycleCallback atStart;

  @RunWith(RobolectricTestRunner.class)
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  @Config(qualifiers = "w411dp-h731dp-xxhdpi",
      shadows = {DeviceAudioEffects.class, DeviceAudioEffects.OfEqualizer.class, DeviceHotspot.class, DeviceMediaMetadata.class})
  @org.robolectric.annotation.experimental.LazyApplication(org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON)
  public static class Launch {
    @Test
    public void launch() throws Exception {
      settingsAtStart(System.getProperty("launch.prefs", ""));
      AppLauncher launcher = new AppLauncher();
      System.out.println("application: " + launcher.app.getClass().getName());
      shadowOf(launcher.app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
          android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
      String data = System.getProperty("launch.data", "");
      String storage = System.getProperty("launch.storage", "");
      // the phone's storage in a folder of this machine, kept after the run
      if (!storage.isEmpty()) {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(new File(storage).getAbsoluteFile().toPath());
        // the public folders and the app's own files folder (Android/data/PACKAGE) are on that storage too
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(new File(storage).getAbsoluteFile().toPath());
      }
      for (String path : System.getProperty("launch.files", "").split(",")) {
        if (path.trim().isEmpty()) continue;
        File file = putFile(path.trim());
        System.out.println("file: " + file);
        // without a data file, -Dlaunch.media goes to the folder of the first file put
        if (data.isEmpty()) data = Uri.fromFile(file).toString();
      }
      String grant = System.getProperty("launch.grant", "");
      if (!grant.isEmpty()) shadowOf(launcher.app).grantPermissions(grant.split(","));
      // the user let the app draw over other apps (its floating window)
      if (grant.contains("SYSTEM_ALERT_WINDOW")) org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
      String account = System.getProperty("launch.account", "");
      for (String name : account.isEmpty() ? new String[0] : account.split(",")) {
        shadowOf(android.accounts.AccountManager.get(launcher.app)).addAccount(new android.accounts.Account(name, "com.google"));
      }
      // the device, like a phone, has picture-in-picture
      shadowOf(launcher.app.getPackageManager()).setSystemFeature("android.software.picture_in_picture", true);
      String media = System.getProperty("launch.media", "");
      if (!media.isEmpty() && !data.isEmpty()) mediaDurations(launcher.app, data, Integer.parseInt(media));
      launcher.start(launcher.intent(System.getProperty("launch.activity"), System.getProperty("launch.data"),
          System.getProperty("launch.extras")));
      String dir = System.getProperty("launch.screenshots", "target");
      launcher.report("start", new File(dir, "launch-0.png"));
      String steps = System.getProperty("launch.steps", "");
      int n = 0;
      for (String step : steps.split(";")) {
        if (step.trim().isEmpty()) continue;
        launcher.step(step.trim());
        launcher.report(step.trim(), new File(dir, "launch-" + ++n + ".png"));
      }
    }
  }
}
