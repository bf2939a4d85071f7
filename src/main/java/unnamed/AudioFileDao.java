/*
 * Stores and reads rows of the AudioFile table, keyed by a media file's path, through one database
 * handle shared by every caller. getInstance opens the writable database from HistoryDbHelper on
 * the first call and counts callers in refCount. saveAudioFile finds the row id with a compiled
 * statement cached on CursorCloseCallback, then updates that row or inserts a new one. getTitle
 * reads the stored title with an escaped raw query.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.torvonex.media.directory.MediaFile;

public class AudioFileDao {
    /**
     * Single shared instance whose database field stays null until the first getInstance call
     * fills it.
     */
    public static final AudioFileDao instance = new AudioFileDao();
    public static HistoryDbHelper helper;
    public static int refCount;
    public SQLiteDatabase database;

    /**
     * Synchronized so two first callers can't both open the database; only a call that finds
     * refCount at zero fetches the helper and database, and every call increments the count.
     */
    public static synchronized AudioFileDao getInstance() {
        if (refCount == 0) {
            helper = HistoryDbHelper.getInstance();
            instance.database = helper.getWritableDatabase();
        }
        refCount++;
        return instance;
    }

    /**
     * Returns the row id for item.path: simpleQueryForLong throws SQLiteDoneException when no row
     * matches, so the catch block doubles as the insert path and returns the new row's id.
     */
    public int saveAudioFile(MediaFile item, ContentValues fileValue) {
        int fileId;
        try {
            String uri = item.path;
            CursorCloseCallback callback = CursorCloseCallback.getInstance();
            // The lookup statement is compiled once and cached on the shared callback.
            if (callback.audioIdStatement == null) {
                callback.audioIdStatement = this.database.compileStatement("SELECT Id FROM AudioFile WHERE resourceId=?");
            }
            SQLiteStatement statement = callback.audioIdStatement;
            long id;
            try {
                statement.bindString(1, uri);
                id = statement.simpleQueryForLong();
            } finally {
                // Cleared in finally so the shared statement keeps no stale path for the next
                // caller, even when the query throws.
                statement.clearBindings();
            }
            fileId = (int) id;
            // An empty fileValue means the caller only wants the id, so no update runs.
            if (fileValue.size() > 0) {
                this.database.update("AudioFile", fileValue, "Id=" + fileId, null);
            }
        } catch (SQLiteDoneException e) {
            // No row yet for this resource: insert a new one.
            fileValue = new ContentValues(fileValue);
            fileValue.put("LastModified", Long.valueOf(item.lastModified()));
            fileValue.put("resourceId", item.path);
            fileValue.put("Directory", item.getParentPath());
            fileValue.put("Size", Long.valueOf(item.getSize()));
            // Stores the parent's last path segment, e.g. "/sdcard/Music" gives "Music"; a parent
            // with no segment stores an empty string instead of null.
            String path = Uri.parse(item.getParentPath()).getLastPathSegment();
            if (path == null) {
                path = "";
            }
            fileValue.put("Folder", path);
            // insertOrThrow raises an exception on failure instead of returning -1.
            return (int) this.database.insertOrThrow("AudioFile", null, fileValue);
        }
        return fileId;
    }

    public String getTitle(MediaFile item) {
        String result = null;
        ReleasingCursor c = null;
        try {
            // The path is escaped because it is joined into the SQL text.
            Cursor cursor = this.database.rawQuery("SELECT f.Title FROM AudioFile f WHERE resourceId=" + DatabaseUtils.sqlEscapeString(item.path), null);
            CursorCloseCallback callback = CursorCloseCallback.getInstance();
            callback.openCursors++;
            c = new ReleasingCursor(this, cursor, callback);
            if (c.moveToFirst()) {
                result = c.getString(0);
            }
        } catch (Throwable th) {
            // Lookup failures leave the title unknown.
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
            }
            return result;
        }
        // Close errors are swallowed on both paths so they never replace the result, which stays
        // null when no row matches or the query fails.
        try {
            c.close();
        } catch (Exception e) {
        }
        return result;
    }
}
