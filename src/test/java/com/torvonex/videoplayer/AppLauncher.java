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
 * replayed: click:NAME (a view by id name, else by its text), type:NAME=TEXT, back, wait:MILLIS, file:PATH (a small
 * file at PATH under the external storage, as a user puts one there). -Dlaunch.files=PATH,PATH puts such files there
 * before the start; the storage permission is granted. -Dlaunch.grant=PERMISSION,... grants more permissions;
 * -Dlaunch.media=MILLIS gives each file in the data file's folder that duration on Robolectric's MediaPlayer;
 * -Dlaunch.account=NAME puts an account on the device (without one the player asks for one first).
 * After the start
 * and after each step the top activity's class and its visible texts are printed and a screenshot is saved
 * (target/launch-N.png). Activities the app starts are started in turn; finished ones are dropped.
 */
public class AppLauncher {
  final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
  final Application app = RuntimeEnvironment.getApplication();

  public AppLauncher() {
    // external storage is Robolectric's temporary folder, mounted as on a phone
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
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
        if (kv.contains("=")) intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
      }
    }
    return intent;
  }

  /** Starts the activity of the intent on top and follows what it starts. */
  @SuppressWarnings("unchecked")
  public Activity start(Intent intent) throws ClassNotFoundException {
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    stack.push(Robolectric.buildActivity(cls, intent).setup());
    return follow();
  }

  /** Starts the activities the top one asked for and drops the finished ones; returns the top activity. */
  public Activity follow() throws ClassNotFoundException {
    ShadowLooper.idleMainLooper();
    while (!stack.isEmpty()) {
      Activity top = stack.peek().get();
      Intent next = shadowOf(top).getNextStartedActivity();
      if (next == null) next = shadowOf(app).getNextStartedActivity();
      if (top.isFinishing()) {
        stack.pop().pause().stop().destroy();
        if (!stack.isEmpty() && next == null) stack.peek().restart().start().resume();
      } else if (next != null) {
        stack.peek().pause().stop();
      }
      if (next != null && next.getComponent() != null) {
        return start(next);
      }
      if (!top.isFinishing()) break;
    }
    ShadowLooper.idleMainLooper();
    return top();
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

  /** Replays one step: click:NAME, type:NAME=TEXT, menu:ID, back, wait:MILLIS. */
  public Activity step(String step) throws Exception {
    Activity top = top();
    if (step.startsWith("click:")) {
      View v = find(step.substring(6));
      if (v == null) throw new IllegalArgumentException("no view " + step.substring(6));
      if (!v.isClickable() && v.getParent() instanceof android.widget.AdapterView) {
        // a row of a list: the list's item click, as a tap on the row gives
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        return follow();
      }
      while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
      v.performClick();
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
      // the options menu item with that id name, as picked from the menu
      shadowOf(top).clickMenuItem(top.getResources().getIdentifier(step.substring(5), "id", app.getPackageName()));
    } else if (step.equals("back")) {
      top.onBackPressed();
    } else if (step.startsWith("file:")) {
      putFile(step.substring(5));
    } else if (step.startsWith("wait:")) {
      ShadowLooper.idleMainLooper(Long.parseLong(step.substring(5)), java.util.concurrent.TimeUnit.MILLISECONDS);
    } else {
      throw new IllegalArgumentException("unknown step " + step);
    }
    return follow();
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

  /** The root view the user sees: the showing dialog's, else the top activity's. */
  public View root() {
    android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
  }

  /** A shown view of the top activity (or its showing dialog) by id name, else by its text. */
  public View find(String name) {
    View root = root();
    int id = top().getResources().getIdentifier(name, "id", app.getPackageName());
    View v = id == 0 ? null : root.findViewById(id);
    return v != null ? v : findText(root, name);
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
    if (top == null) return;
    for (String t : texts()) System.out.println("text: " + t);
    View root = root();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    if (png.getParentFile() != null) png.getParentFile().mkdirs();
    try (FileOutputStream os = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
    System.out.println("screenshot: " + png.getPath());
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

  @RunWith(RobolectricTestRunner.class)
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  @Config(qualifiers = "w411dp-h731dp-xxhdpi")
  public static class Launch {
    @Test
    public void launch() throws Exception {
      AppLauncher launcher = new AppLauncher();
      System.out.println("application: " + launcher.app.getClass().getName());
      shadowOf(launcher.app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
          android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
      for (String path : System.getProperty("launch.files", "").split(",")) {
        if (!path.trim().isEmpty()) System.out.println("file: " + putFile(path.trim()));
      }
      String grant = System.getProperty("launch.grant", "");
      if (!grant.isEmpty()) shadowOf(launcher.app).grantPermissions(grant.split(","));
      String account = System.getProperty("launch.account", "");
      if (!account.isEmpty()) shadowOf(android.accounts.AccountManager.get(launcher.app))
          .addAccount(new android.accounts.Account(account, "com.google"));
      String media = System.getProperty("launch.media", "");
      if (!media.isEmpty()) mediaDurations(launcher.app, System.getProperty("launch.data"), Integer.parseInt(media));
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
