package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.torvonex.io.Files;
import com.torvonex.media.directory.MediaFile;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The media database, shared by reference count: {@link #acquire()} (or open/getInstance) and
 * {@link #release()} (or close) in pairs. Tables:
 * VideoDirectory (Id, Path) — the folders known to hold videos;
 * VideoFile (Id, Directory = VideoDirectory.Id, FileName, the probed media info, LastWatchTime,
 * FinishTime, FileTimeOverriden) — one row per file seen or played;
 * States (Uri, Position, Duration, LastWatchTime) — the play positions remembered.
 */
public final class DatabaseSession {
    public static final String NAME = "media.db";
    public static final int VERSION = 1;

    /** The lists that show the last played file. */
    public static final List<ResumeTask> resumables = new CopyOnWriteArrayList<ResumeTask>();

    private static DatabaseSession instance;
    private static int refCount;

    public final SQLiteDatabase database;

    private DatabaseSession(SQLiteDatabase database) {
        this.database = database;
    }

    /** Opens the database, or takes one more reference to it. */
    public static synchronized DatabaseSession acquire() {
        if (instance == null) {
            instance = new DatabaseSession(new Helper(AppContext.context).getWritableDatabase());
        }
        refCount++;
        return instance;
    }

    public static DatabaseSession open() {
        return acquire();
    }

    public static DatabaseSession getInstance() {
        return acquire();
    }

    /** Drops a reference; the last one closes the database. */
    public void release() {
        synchronized (DatabaseSession.class) {
            if (refCount > 0 && --refCount == 0 && instance == this) {
                database.close();
                instance = null;
            }
        }
    }

    public void close() {
        release();
    }

    /** A cursor of this session. */
    public static final class CursorHandle extends CursorWrapper {
        public CursorHandle(Cursor cursor) {
            super(cursor);
        }
    }

    public CursorHandle query(String sql, String[] args) {
        return new CursorHandle(database.rawQuery(sql, args));
    }

    public CursorHandle rawQuery(String sql, String[] args) {
        return query(sql, args);
    }

    /** An SQL string literal of value. */
    public String quote(String value) {
        return DatabaseUtils.sqlEscapeString(value);
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    /**
     * The folders to scan: with includeRoots the included scan roots first, then the known video
     * folders, each with flag 1; only those under parent when it is not null.
     */
    @SuppressWarnings("unchecked")
    public Map.Entry<String, Integer>[] queryEntries(boolean includeRoots, String parent) {
        ArrayList<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>();
        if (includeRoots) {
            for (Map.Entry<String, Integer> root : AppConfig.getScanRoots().entrySet()) {
                if ((root.getValue() & 1) != 0 && (parent == null || Files.isPathPrefix(root.getKey(), parent))) {
                    entries.add(new AbstractMap.SimpleEntry<String, Integer>(root.getKey(), 1));
                }
            }
        }
        Cursor c = database.rawQuery("SELECT Path FROM VideoDirectory", null);
        try {
            while (c.moveToNext()) {
                String path = c.getString(0);
                if (parent == null || Files.isPathPrefix(path, parent)) {
                    entries.add(new AbstractMap.SimpleEntry<String, Integer>(path, 1));
                }
            }
        } finally {
            c.close();
        }
        return entries.toArray(new Map.Entry[entries.size()]);
    }

    /** The Id of the folder's row, added when missing. */
    public long getDirectoryId(String path) {
        Cursor c = database.rawQuery("SELECT Id FROM VideoDirectory WHERE Path=?", new String[] { path });
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put("Path", path);
        return database.insert("VideoDirectory", null, values);
    }

    /** The Id of the file's VideoFile row, added (with its folder) when missing. */
    public long getId(MediaFile file) {
        long directory = getDirectoryId(file.getParentPath());
        Cursor c = database.rawQuery("SELECT Id FROM VideoFile WHERE Directory=? AND FileName=?",
                new String[] { Long.toString(directory), file.name });
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put("Directory", directory);
        values.put("FileName", file.name);
        values.put("Size", file.getSize());
        return database.insert("VideoFile", null, values);
    }

    /** Remembers where uri was left and when. */
    public void saveResumePoint(Uri uri, long position, long duration, long time) {
        ContentValues values = new ContentValues();
        values.put("Uri", uri.toString());
        values.put("Position", position);
        values.put("Duration", duration);
        values.put("LastWatchTime", time);
        database.insertWithOnConflict("States", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The last played file. */
    public ResumePoint getResumePoint() {
        return getLatestResumePoint();
    }

    /** The most recently played file, or null when nothing was played. */
    public ResumePoint getLatestResumePoint() {
        Cursor c = database.rawQuery(
                "SELECT Uri, Position, LastWatchTime FROM States ORDER BY LastWatchTime DESC LIMIT 1", null);
        try {
            if (c.moveToFirst()) {
                ResumePoint point = new ResumePoint();
                point.uri = Uri.parse(c.getString(0));
                point.position = c.getLong(1);
                point.time = c.getLong(2);
                point.timestamp = point.time;
                return point;
            }
            return null;
        } finally {
            c.close();
        }
    }

    /** Where a file was left: its uri, position, when it was played, and the time from which it counts. */
    public static final class ResumePoint {
        public Uri uri;
        public long position;
        public long time;
        public long threshold;
        public long timestamp;
    }

    /** A list that is told about the last played file; kept in {@link #resumables}. */
    public abstract static class ResumeTask {
        public final int type;

        public ResumeTask(int type) {
            this.type = type;
        }
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE VideoDirectory (Id INTEGER PRIMARY KEY AUTOINCREMENT, Path TEXT NOT NULL UNIQUE)");
            db.execSQL("CREATE TABLE VideoFile (Id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " Directory INTEGER NOT NULL REFERENCES VideoDirectory(Id) ON DELETE CASCADE,"
                    + " FileName TEXT NOT NULL, Size INTEGER, NoThumbnail INTEGER DEFAULT 0, Read INTEGER DEFAULT 0,"
                    + " VideoTrackCount INTEGER, AudioTrackCount INTEGER, SubtitleTrackCount INTEGER,"
                    + " SubtitleTrackTypes INTEGER, Duration INTEGER, FrameTime INTEGER, Width INTEGER, Height INTEGER,"
                    + " Interlaced INTEGER, LastWatchTime INTEGER, FinishTime INTEGER, FileTimeOverriden INTEGER,"
                    + " UNIQUE (Directory, FileName))");
            db.execSQL("CREATE TABLE States (Uri TEXT PRIMARY KEY, Position INTEGER, Duration INTEGER, LastWatchTime INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
