package com.torvonex.videoplayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the phone's media store (the MediaStore provider, authority "media"). Each query indexes the external
 * storage as the phone's media scanner does (hidden files and folders and folders holding a .nomedia file are left out)
 * and answers it from its files table: the video, audio and image tables of the external volume, or all of them
 * (files), with the query's projection, selection and sort order. AppLauncher registers it, for the start command and
 * the tests.
 */
public class DeviceMediaStore extends ContentProvider {
  static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "avi", "3gp", "webm", "mov", "m4v", "ts", "flv", "wmv", "mpg");
  static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "ogg", "wav", "flac", "opus", "wma", "amr");
  static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic");
  // MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, _AUDIO, _VIDEO
  static final int IMAGE_TYPE = 1, AUDIO_TYPE = 2, VIDEO_TYPE = 3;

  SQLiteDatabase db;

  @Override
  public boolean onCreate() {
    db = SQLiteDatabase.create(null);
    db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, _size INTEGER,"
        + " date_modified INTEGER, duration INTEGER, media_type INTEGER, bucket_display_name TEXT)");
    return true;
  }

  @Override
  public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
    db.delete("files", null, null);
    index(Environment.getExternalStorageDirectory());
    List<String> path = uri.getPathSegments();
    int type = path.contains("video") ? VIDEO_TYPE : path.contains("audio") ? AUDIO_TYPE : path.contains("images") ? IMAGE_TYPE : 0;
    String where = type == 0 ? selection : "media_type=" + type + (selection == null ? "" : " AND (" + selection + ")");
    Cursor c = db.query("files", projection, where, args, null, null, sort);
    // the rows are read now: the next query indexes again while this one is read on another thread
    c.getCount();
    return c;
  }

  /** Adds the media files under dir, as the scanner finds them. */
  void index(File dir) {
    File[] files = dir.listFiles();
    if (files == null || new File(dir, ".nomedia").exists()) return;
    for (File f : files) {
      if (f.getName().startsWith(".")) continue;
      if (f.isDirectory()) {
        index(f);
        continue;
      }
      String name = f.getName(), ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
      int type = VIDEO.contains(ext) ? VIDEO_TYPE : AUDIO.contains(ext) ? AUDIO_TYPE : IMAGE.contains(ext) ? IMAGE_TYPE : 0;
      if (type == 0) continue;
      ContentValues row = new ContentValues();
      row.put("_data", f.getPath());
      row.put("_display_name", name);
      row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
      row.put("_size", f.length());
      row.put("date_modified", f.lastModified() / 1000);
      row.put("media_type", type);
      row.put("bucket_display_name", dir.getName());
      db.insert("files", null, row);
    }
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] args) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    return 0;
  }
}
