package unnamed;

import android.database.sqlite.SQLiteStatement;

/**
 * Shared by AudioFileDao's reads: the cached id lookup, and the count of cursors open; each
 * ReleasingCursor's close takes one off.
 */
public class CursorCloseCallback {
    public static final CursorCloseCallback instance = new CursorCloseCallback();
    public SQLiteStatement audioIdStatement;
    public int openCursors;

    public static CursorCloseCallback getInstance() {
        return instance;
    }

    public synchronized void onClose() {
        openCursors--;
    }
}
