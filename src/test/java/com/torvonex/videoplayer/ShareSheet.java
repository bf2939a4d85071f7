package com.torvonex.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's share sheet (Android's ChooserActivity, which Robolectric does not run). When the app starts
 * a chooser (Intent.createChooser) it shows over the activity that asked what is shared, the target intent's action,
 * type, subject, text and streams (each with the bytes readable through it, a content URI through the app's
 * FileProvider), and the apps that take it: those the target intent resolves to, none on this device but the app.
 * Back closes it. AppLauncher registers it as the device's chooser and shows it when the app starts a chooser.
 */
final class ShareSheet {
  static final ComponentName CHOOSER = new ComponentName("android", "com.android.internal.app.ChooserActivity");

  private ShareSheet() {}

  /** The device's chooser answers ACTION_CHOOSER, as on a phone. */
  static void install(Application app) {
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(CHOOSER);
    IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(CHOOSER, filter);
  }

  /** Whether the intent starts the system's chooser. */
  static boolean asks(Intent intent) {
    return Intent.ACTION_CHOOSER.equals(intent.getAction());
  }

  /** Shows the share sheet over the activity that started chooser. */
  static Dialog show(Activity caller, Intent chooser) {
    Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    List<String> lines = new ArrayList<>();
    lines.add("share: " + target.getAction() + " " + target.getType());
    for (String extra : new String[] {Intent.EXTRA_SUBJECT, Intent.EXTRA_TEXT}) {
      if (target.getStringExtra(extra) != null) lines.add(extra.substring(extra.lastIndexOf('.') + 1).toLowerCase() + ": " + target.getStringExtra(extra));
    }
    List<Uri> streams = new ArrayList<>();
    if (Intent.ACTION_SEND_MULTIPLE.equals(target.getAction())) {
      List<Uri> list = target.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
      if (list != null) streams.addAll(list);
    } else if (target.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
      streams.add(target.getParcelableExtra(Intent.EXTRA_STREAM));
    }
    for (Uri uri : streams) lines.add("stream: " + uri + " (" + readable(caller, uri) + ")");
    List<ResolveInfo> apps = caller.getPackageManager().queryIntentActivities(target, PackageManager.MATCH_DEFAULT_ONLY);
    for (ResolveInfo app : apps) lines.add("app: " + app.loadLabel(caller.getPackageManager()));
    if (apps.isEmpty()) lines.add("No apps can perform this action.");
    LinearLayout list = new LinearLayout(caller);
    list.setOrientation(LinearLayout.VERTICAL);
    list.setPadding(48, 24, 48, 24);
    for (String line : lines) {
      TextView text = new TextView(caller);
      text.setText(line);
      list.addView(text);
    }
    CharSequence title = chooser.getCharSequenceExtra(Intent.EXTRA_TITLE);
    return new AlertDialog.Builder(caller).setTitle(title != null ? title : "Share").setView(list).show();
  }

  /** The bytes readable through uri, as the app taking the share reads them. */
  static String readable(Activity caller, Uri uri) {
    try (InputStream in = caller.getContentResolver().openInputStream(uri)) {
      long n = 0;
      for (byte[] buffer = new byte[8192]; ; ) {
        int read = in.read(buffer);
        if (read < 0) return n + " bytes readable";
        n += read;
      }
    } catch (Exception e) {
      return "not readable: " + e;
    }
  }
}
