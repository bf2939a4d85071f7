/*
 * Owns the SQLite file history.db and the schema of all its tables. These hold search words, video
 * watch history, a second search-result table, coin tasks, in-app notifications, game rooms, shows
 * to continue and several music tables. SQLiteOpenHelper calls onCreate to build every table at
 * version 15 on a fresh file. On an older file it calls onUpgrade instead, which walks forward one
 * version per step. Triggers cap the size of the search, second search and video tables after each
 * insert. Both paths reach createAudioTables, which creates the music tables and also copies
 * online music and playlist rows out of the database held by DatabaseSession.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

/***
 * database for search history and video history
 */
public class HistoryDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version. Each new
     * version needs two changes: a matching branch in onUpgrade, and the same change in onCreate.
     * Step i moves a file from version i to i+1, so going to 16 needs i == 15. Fresh installs
     * never run onUpgrade.
     */
    private static final int DATABASE_VERSION = 15;

    /**
     * File name handed to SQLiteOpenHelper, which keeps the database under this name in the app's
     * database directory.
     */
    private static final String DATABASE_NAME = "history.db";
    /**
     * Keyed by the word itself, so a word can be stored only once; the history_limit trigger in
     * onCreate keeps at most six rows.
     */
    public static final String TABLE_SEARCH_HISTORY = "SEARCH_HISTORY";
    /**
     * Video history; videoHistoryColumns names its columns and the history_limit_video trigger
     * caps how many rows it keeps.
     */
    public static final String TABLE_VIDEO_HISTORY = "video_history_table";
    //gaana音乐
    public static final String TABLE_SEARCH_GAANA_HISTORY = "SEARCH_GAANA_HISTORY";
    /**
     * Coin task rows, created in onCreate and in upgrade step 7.
     */
    public static final String TABLE_COINS_TASK = "coins_task_table";
    /**
     * Notification rows keyed by resourceId, created in onCreate and in upgrade step 10.
     */
    public static final String TABLE_IN_APP_NOTIFICATION = "in_app_notifications_table";
    /**
     * Game room rows with an autoincrement _id, added together with the notification table in
     * upgrade step 10.
     */
    public static final String TABLE_GAME_ROOM_HISTORY = "game_room_history";

    /**
     * Holds only show ids, each a primary key, so the same show cannot be stored twice.
     */
    public static final String TABLE_CONTINUE_WATCHING_SHOW_TABLE = "continue_watching_show_table";

    /**
     * AudioFile, OnlineMusic, Playlist and Music2Playlist are created together by
     * createAudioTables; AudioSelectHistory, MusicHistory and MusicTerminal are each created on
     * their own.
     */
    public static final String TABLE_AUDIOFILE = "AudioFile";
    public static final String TABLE_ONLINEMUSIC = "OnlineMusic";
    public static final String TABLE_PLAYLIST = "Playlist";
    public static final String TABLE_PLAYLIST_MUSIC = "Music2Playlist";
    public static final String TABLE_AUDIO_SELECT_HISTORY = "AudioSelectHistory";
    public static final String TABLE_MUSIC_HISTORY = "MusicHistory";
    public static final String TABLE_MUSIC_TERMINAL = "MusicTerminal";



    /**
     * Names all 24 columns of video_history_table as built in onCreate. The last two appear in
     * swapped order relative to the table. Cursor lookups by name are unaffected; only result
     * positions follow this array.
     */
    public static final String[] videoHistoryColumns = {
            "sortId",
            "resourceId",
            "resourceType",
            "resourceName",
            "createTime",
            "imageUrl",
            "timesWatched",
            "exoYoutube",
            "waterMark",
            "description",
            "duration",
            "viewCount",
            "watchAt",
            "youtubeId",
            "playWithYoutube",
            "channelId",
            "channelType",
            "channelName",
            "extras",
            "popular",
            "coinsCount",
            "watchedDuration",
            "uploadStatus",
            "groupId"
    };

    /**
     * Has 23 entries and no groupId. Where videoHistoryColumns has watchedDuration and
     * uploadStatus, this array has watchAt and the string "0". Used as a query projection, each
     * entry is an SQL expression, so "0" yields a column holding the constant zero and watchAt is
     * read a second time. The positions still line up with videoHistoryColumns.
     */
    public static final String[] oldVideoHistoryColumns = {
            "sortId",
            "resourceId",
            "resourceType",
            "resourceName",
            "createTime",
            "imageUrl",
            "timesWatched",
            "exoYoutube",
            "waterMark",
            "description",
            "duration",
            "viewCount",
            "watchAt",
            "youtubeId",
            "playWithYoutube",
            "channelId",
            "channelType",
            "channelName",
            "extras",
            "popular",
            "coinsCount",
            "watchAt",
            "0"
    };

    /**
     * Lists, in table order, all 14 columns of the SEARCH_GAANA_HISTORY table.
     */
    public static final String[] gaanaSearchColumns = {
            "sortId",
            "resourceId",
            "resourceType",
            "resourceName",
            "createTime",
            "imageUrl",
            "description",
            "duration",
            "viewCount",
            "watchAt",
            "posters",
            "publishTime",
            "shareUrl",
            "extras"
    };


    /**
     * volatile so that a thread seeing a non-null value through the unlocked first check in
     * getInstance also sees a fully built helper.
     */
    public static volatile HistoryDbHelper instance;

    /**
     * Double-checked locking. The outer check skips the class lock once the instance exists. The
     * inner check stops two threads that both passed the outer check from each building a helper.
     * The helper is built from AppContext.applicationContext.
     */
    public static HistoryDbHelper getInstance() {
        if (instance == null) {
            synchronized (HistoryDbHelper.class) {
                if (instance == null) {
                    instance = new HistoryDbHelper(AppContext.applicationContext);
                }
            }
        }
        return instance;
    }

    /**
     * Public, so callers can still build helpers besides the shared one. SQLiteOpenHelper does not
     * open the file here; it runs onCreate or onUpgrade on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    public HistoryDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds the whole version-15 schema in one pass. Any install takes either this path or the
     * onUpgrade steps, never both, so tables, columns and triggers here must stay equal to what
     * all upgrade steps together produce.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_SEARCH_HISTORY + "(word varchar(100) primary key,searchTime LONG)");
        // After every insert, deletes each word beyond the six newest by searchTime; LIMIT -1
        // means no limit and OFFSET 6 skips the six kept rows. With seven words stored, the oldest
        // one is removed.
        String createTriggerSql = "create trigger history_limit after insert on " + TABLE_SEARCH_HISTORY + " begin " +
                "delete from " + TABLE_SEARCH_HISTORY + " where word in" +
                "(select word from " + TABLE_SEARCH_HISTORY + " order by searchTime desc limit -1 offset 6); end";
        db.execSQL(createTriggerSql);

        // resourceId is UNIQUE, so inserting a resource already present is settled by the caller's
        // conflict rule. sortId autoincrements and SQLite never hands the same value out twice.
        String history = "CREATE TABLE " + TABLE_VIDEO_HISTORY + "(" +
                "sortId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "resourceId TEXT NOT NULL UNIQUE," +
                "resourceType TEXT NOT NULL," +
                "resourceName TEXT NOT NULL," +
                "createTime INTEGER NOT NULL," +
                "imageUrl TEXT DEFAULT NULL," +
                "timesWatched TEXT DEFAULT NULL," +
                "exoYoutube TEXT DEFAULT NULL," +
                "waterMark TEXT DEFAULT NULL," +
                "description TEXT DEFAULT NULL," +
                "duration INTEGER NOT NULL DEFAULT -1," +
                "viewCount INTEGER NOT NULL DEFAULT -1," +
                "watchAt INTEGER NOT NULL DEFAULT -1," +
                "youtubeId TEXT DEFAULT NULL," +
                "playWithYoutube INTEGER NOT NULL DEFAULT 0," +
                "channelId TEXT DEFAULT NULL," +
                "channelType TEXT DEFAULT NULL," +
                "channelName TEXT DEFAULT NULL," +
                "extras TEXT DEFAULT NULL," +
                "popular INTEGER NOT NULL DEFAULT 0," +
                "coinsCount INTEGER NOT NULL DEFAULT 0," +
                "watchedDuration INTEGER NOT NULL DEFAULT -1," +
                "groupId TEXT DEFAULT NULL," +
                "uploadStatus INTEGER NOT NULL DEFAULT 0" +
                ")";
        db.execSQL(history);
        // Counts only rows whose resourceType is not 'gaana_music', keeps the 1000 newest of them
        // by createTime and deletes the rest. Rows of that type are neither counted nor deleted by
        // this trigger.
        db.execSQL("create trigger history_limit_video after insert on video_history_table begin\n" +
                "\tdelete from video_history_table where resourceId in (select resourceId from video_history_table " + "" +
                "where resourceType != 'gaana_music' order by createTime desc LIMIT -1 offset 1000); \n" +
                "end ");
        // Backs the ORDER BY createTime in the trigger above, which runs on every insert.
        db.execSQL("CREATE INDEX createTime_index ON video_history_table (createTime)");

        String inAppNotification = "CREATE TABLE " + TABLE_IN_APP_NOTIFICATION + "(" +
                "resourceId TEXT NOT NULL PRIMARY KEY," +
                "endTime INTEGER NOT NULL DEFAULT 0," +
                "style TEXT DEFAULT NULL," +
                "reason TEXT DEFAULT NULL," +
                "startTime INTEGER NOT NULL DEFAULT 0," +
                "type TEXT DEFAULT NULL," +
                "tab TEXT DEFAULT NULL," +
                "ctaText TEXT DEFAULT NULL," +
                "deepLinkUrl TEXT DEFAULT NULL" +
                ")";
        db.execSQL(inAppNotification);

        // Like the video table but without the watch-count, channel and coin columns, plus
        // posters, publishTime and shareUrl. It must match the step-4 definition in onUpgrade.
        String searchGaanaHistory = "CREATE TABLE " + TABLE_SEARCH_GAANA_HISTORY + "(" +
                "sortId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "resourceId TEXT NOT NULL UNIQUE," +
                "resourceType TEXT NOT NULL," +
                "resourceName TEXT NOT NULL," +
                "createTime INTEGER NOT NULL," +
                "imageUrl TEXT DEFAULT NULL," +
                "description TEXT DEFAULT NULL," +
                "duration INTEGER NOT NULL DEFAULT -1," +
                "viewCount INTEGER NOT NULL DEFAULT -1," +
                "watchAt INTEGER NOT NULL DEFAULT -1," +
                "posters TEXT DEFAULT NULL," +
                "publishTime TEXT DEFAULT NULL," +
                "shareUrl TEXT DEFAULT NULL," +
                "extras TEXT DEFAULT NULL" +
                ")";
        db.execSQL(searchGaanaHistory);
        // Keeps only the six newest rows by createTime, using the same LIMIT -1 OFFSET 6 pattern
        // as the search-word trigger.
        db.execSQL("create trigger history_limit_gaana after insert on " + TABLE_SEARCH_GAANA_HISTORY + " begin " +
                "delete from " + TABLE_SEARCH_GAANA_HISTORY + " where resourceId in" +
                "(select resourceId from " + TABLE_SEARCH_GAANA_HISTORY + " order by createTime desc limit -1 offset 6); end");

        // status defaults to -1 and coin to 0 when an insert leaves them out; date is stored as
        // text.
        String coinsTask = "CREATE TABLE " + TABLE_COINS_TASK + "(" +
                "taskId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "taskType TEXT NOT NULL," +
                "date TEXT NOT NULL," +
                "coin INTEGER NOT NULL DEFAULT 0," +
                "status INTEGER NOT NULL DEFAULT -1," +
                "updateTime INTEGER NOT NULL" +
                ")";
        db.execSQL(coinsTask);

        // Must match the definition in upgrade step 10.
        String gameRoomHistory = "CREATE TABLE " + TABLE_GAME_ROOM_HISTORY + "("
                + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "gameId TEXT NOT NULL," +
                "roomId TEXT NOT NULL," +
                "roomType TEXT NOT NULL," +
                "updateTime INTEGER NOT NULL"
                + ")";
        db.execSQL(gameRoomHistory);

        String continueWatchingSql = "CREATE TABLE " + TABLE_CONTINUE_WATCHING_SHOW_TABLE + "(" +
                "showId TEXT NOT NULL PRIMARY KEY" +
                ")";
        db.execSQL(continueWatchingSql);

        // Besides creating tables, this copies online music and playlist rows from
        // DatabaseSession's database, so a fresh install runs that copy as well.
        createAudioTables(db);
        db.execSQL(createMusicHistorySql);
        // Has no primary key; resourceId alone is UNIQUE, and language is left nullable.
        final String audioSelectHistory = "CREATE TABLE " + TABLE_AUDIO_SELECT_HISTORY + "(" +
                "resourceId TEXT NOT NULL UNIQUE," +
                "resourceType TEXT NOT NULL," +
                "showPanel INTEGER  DEFAULT 0," +
                "language \t\t\t\tTEXT " +
                ")";
        db.execSQL(audioSelectHistory);
        db.execSQL(createMusicTerminalSql);
    }

    /**
     * String.replace, not String.format, swaps the %1 marker for the table name. Only resourceId,
     * resourceType and createTime are NOT NULL. There is no sortId, and local-file columns such as
     * Album, Artist and Size sit beside the online ones.
     */
    public static final String createMusicHistorySql = ("CREATE TABLE %1(" +
            "resourceId TEXT\t\tNOT NULL UNIQUE ," +
            "resourceType TEXT\t\tNOT NULL ," +
            "createTime INTEGER\tNOT NULL ," +
            "resourceName TEXT ," +
            "imageUrl TEXT ," +
            "timesWatched TEXT ," +
            "exoYoutube TEXT ," +
            "waterMark TEXT ," +
            "description TEXT ," +
            "duration INTEGER  DEFAULT -1," +
            "viewCount INTEGER  DEFAULT -1," +
            "watchAt INTEGER  DEFAULT -1," +
            "youtubeId TEXT ," +
            "playWithYoutube INTEGER  DEFAULT 0," +
            "channelId TEXT ," +
            "channelType TEXT ," +
            "channelName TEXT ," +
            "extras TEXT ," +
            "popular INTEGER  DEFAULT 0," +
            "coinsCount INTEGER  DEFAULT 0," +
            "watchedDuration INTEGER  DEFAULT -1," +
            "uploadStatus INTEGER  DEFAULT 0," +
            "Album \t\t\t\tTEXT," +
            "Artist \t\t\tTEXT," +
            "Title \t\t\t\tTEXT," +
            "LastModified  \t\tBIGINT\t\t," +
            "Folder\t\t\t\tTEXT \t\t," +
            "NoThumbnail\t\tTINYINT\t\t DEFAULT 0," +
            "Size\t\t\t\tBIGINT\t\t" +
            ")").replace("%1", TABLE_MUSIC_HISTORY);
    /**
     * Same column list as createMusicHistorySql, built the same way but for MusicTerminal; editing
     * one string does not change the other.
     */
    public static final String createMusicTerminalSql = ("CREATE TABLE %1(" +
            "resourceId TEXT\t\tNOT NULL UNIQUE ," +
            "resourceType TEXT\t\tNOT NULL ," +
            "createTime INTEGER\tNOT NULL ," +
            "resourceName TEXT ," +
            "imageUrl TEXT ," +
            "timesWatched TEXT ," +
            "exoYoutube TEXT ," +
            "waterMark TEXT ," +
            "description TEXT ," +
            "duration INTEGER  DEFAULT -1," +
            "viewCount INTEGER  DEFAULT -1," +
            "watchAt INTEGER  DEFAULT -1," +
            "youtubeId TEXT ," +
            "playWithYoutube INTEGER  DEFAULT 0," +
            "channelId TEXT ," +
            "channelType TEXT ," +
            "channelName TEXT ," +
            "extras TEXT ," +
            "popular INTEGER  DEFAULT 0," +
            "coinsCount INTEGER  DEFAULT 0," +
            "watchedDuration INTEGER  DEFAULT -1," +
            "uploadStatus INTEGER  DEFAULT 0," +
            "Album \t\t\t\tTEXT," +
            "Artist \t\t\tTEXT," +
            "Title \t\t\t\tTEXT," +
            "LastModified  \t\tBIGINT\t\t," +
            "Folder\t\t\t\tTEXT \t\t," +
            "NoThumbnail\t\tTINYINT\t\t DEFAULT 0," +
            "Size\t\t\t\tBIGINT\t\t" +
            ")").replace("%1", TABLE_MUSIC_TERMINAL);

    /**
     * Creates the four tables used by local and online music, seeds the favourites playlist, then
     * attempts a one-off copy of existing rows. Table creation sits outside the try, so a failing
     * CREATE aborts the open. A failure during the copy is only logged and leaves the new tables
     * empty or partly filled.
     */
    public final void createAudioTables(SQLiteDatabase db) {
        // LastModified, Directory, Folder and Size are NOT NULL without defaults, so every insert
        // must supply them.
        String media = "CREATE TABLE " + TABLE_AUDIOFILE
                + "("
                + "Id\t\t\t\t\tINTEGER \tNOT NULL PRIMARY KEY AUTOINCREMENT"
                + ",resourceId     TEXT\t\tNOT NULL UNIQUE"
                + ",Read\t\t\t\tTINYINT\t\tNOT NULL DEFAULT 0"
                + ",Album \t\t\t\tTEXT"
                + ",Artist \t\t\tTEXT"
                + ",Title \t\t\t\tTEXT"
                + ",LastModified  \t\tBIGINT\t\tNOT NULL"
                + ",Duration\t\t\tINT\t\t\tNOT NULL DEFAULT 0"
                + ",Directory\t\t\tTEXT\t\tNOT NULL"
                + ",Folder\t\t\t\tTEXT \t\tNOT NULL"
                + ",NoThumbnail\t\tTINYINT\t\tNOT NULL DEFAULT 0"
                + ",Size\t\t\t\tBIGINT\t\tNOT NULL"
                + ")";
        db.execSQL(media);

        // Same columns as the video table minus groupId, plus PlaylistNum, which defaults to 1.
        String searchHistory = "CREATE TABLE " + TABLE_ONLINEMUSIC + "(" +
                "sortId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "resourceId TEXT NOT NULL UNIQUE," +
                "resourceType TEXT NOT NULL," +
                "resourceName TEXT NOT NULL," +
                "createTime INTEGER NOT NULL," +
                "imageUrl TEXT DEFAULT NULL," +
                "timesWatched TEXT DEFAULT NULL," +
                "exoYoutube TEXT DEFAULT NULL," +
                "waterMark TEXT DEFAULT NULL," +
                "description TEXT DEFAULT NULL," +
                "duration INTEGER NOT NULL DEFAULT -1," +
                "viewCount INTEGER NOT NULL DEFAULT -1," +
                "watchAt INTEGER NOT NULL DEFAULT -1," +
                "youtubeId TEXT DEFAULT NULL," +
                "playWithYoutube INTEGER NOT NULL DEFAULT 0," +
                "channelId TEXT DEFAULT NULL," +
                "channelType TEXT DEFAULT NULL," +
                "channelName TEXT DEFAULT NULL," +
                "extras TEXT DEFAULT NULL," +
                "popular INTEGER NOT NULL DEFAULT 0," +
                "coinsCount INTEGER NOT NULL DEFAULT 0," +
                "watchedDuration INTEGER NOT NULL DEFAULT -1," +
                "uploadStatus INTEGER NOT NULL DEFAULT 0," +
                "PlaylistNum INTEGER NOT NULL DEFAULT 1" +
                ")";
        db.execSQL(searchHistory);


        // Type defaults to PlaylistType.COMMON.value; in this method only the favourites row
        // seeded next is given another type.
        String playlist = "CREATE TABLE " + TABLE_PLAYLIST
                + "("
                + "Id\t\t\t\t\tINTEGER \tNOT NULL PRIMARY KEY AUTOINCREMENT"
                + ",Name\t\t\t\tTEXT"
                + ",MusicNum\t\t\tINTEGER\t\tNOT NULL DEFAULT 0"
                + ",Type \t\t\t\tINTEGER\t\tNOT NULL DEFAULT " + PlaylistType.COMMON.value
                + ")";
        db.execSQL(playlist);
        // The table was just created and has no unique column besides Id, so this row is always
        // inserted. Step 3 of the copy later finds it by Type, not by Id.
        db.execSQL("INSERT OR IGNORE INTO " + TABLE_PLAYLIST + " (Name, Type) VALUES ("
                + "'My Favourites', "
                + PlaylistType.FAVOURITE.value
                + ")");

        // Has no key or unique constraint, so duplicate pairs can be stored. The copy below fills
        // MusicId with resourceId strings.
        String audioForPlaylist = "CREATE TABLE " + TABLE_PLAYLIST_MUSIC
                + "("
                + "MusicId\t\t\tTEXT"
                + ",PlaylistId\t\t\tINTEGER\t\tNOT NULL DEFAULT 0"
                + ",MusicFrom\t\t\tINTEGER\t\tNOT NULL DEFAULT " + MusicFrom.ONLINE.value
                + ",CreateTime\t\t\tINTEGER\t\tNOT NULL"
                + ")";
        db.execSQL(audioForPlaylist);

        // Copies the existing online music and its playlist entries into this database
        Log.d("DatabaseHelper", "onUpdateMusicFromLocalDb start");
        {
            // Declared before the try so finally can close whichever cursor was opened, even when
            // the second query throws.
            Cursor cursor1 = null;
            Cursor cursor2 = null;
            try {
                // Reads every OnlineMusic row, with the columns in DatabaseColumns.videoColumns,
                // through DatabaseSession's database rather than through db.
                cursor1 = DatabaseSession.getInstance().database.query(TABLE_ONLINEMUSIC, DatabaseColumns.videoColumns, null, null, null, null, null);
                int count1 = 0;
                if (cursor1 != null) {
                    count1 = cursor1.getCount();
                }

                cursor2 = DatabaseSession.getInstance().database.query(TABLE_PLAYLIST_MUSIC, DatabaseColumns.playlistMusicColumns, null, null, null, null, null);
                int count2 = 0;
                if (cursor2 != null) {
                    count2 = cursor2.getCount();
                }

                Log.d("DatabaseHelper", "onUpdateMusicFromLocalDb pre: " + count1 + " " + count2);
                boolean isSucc = false;
                // The copy runs only when both source tables are non-empty and hold the same
                // number of rows. For example, 3 songs and 2 playlist entries copy nothing, and
                // isSucc stays false.
                if (count1 == count2 && count1 > 0) {
                    // Maps each old integer sortId to its resourceId, so playlist rows that name
                    // songs by old id can be rewritten with the text key.
                    SparseArray<String> musicOldVsNewIds = new SparseArray<>();
                    Log.d("DatabaseHelper", "onUpdateMusicFromLocalDb 1");
                    if (cursor1.moveToFirst()) {
                        do {
                            ContentValues values = new ContentValues();
                            // sortId is copied unchanged, so copied songs keep their old ids and
                            // the AUTOINCREMENT counter moves past the largest one.
                            int oldId = cursor1.getInt(cursor1.getColumnIndex("sortId"));
                            values.put("sortId", oldId);
                            String newId = cursor1.getString(cursor1.getColumnIndex("resourceId"));
                            values.put("resourceId", newId);
                            musicOldVsNewIds.put(oldId, newId);
                            values.put("resourceType", cursor1.getString(cursor1.getColumnIndex("resourceType")));
                            values.put("resourceName", cursor1.getString(cursor1.getColumnIndex("resourceName")));
                            values.put("createTime", cursor1.getLong(cursor1.getColumnIndex("createTime")));
                            values.put("imageUrl", cursor1.getString(cursor1.getColumnIndex("imageUrl")));
                            values.put("timesWatched", cursor1.getString((cursor1.getColumnIndex("timesWatched"))));
                            values.put("exoYoutube", cursor1.getString(cursor1.getColumnIndex("exoYoutube")));
                            values.put("waterMark", cursor1.getString(cursor1.getColumnIndex("waterMark")));
                            values.put("description", cursor1.getString(cursor1.getColumnIndex("description")));
                            values.put("duration", cursor1.getInt(cursor1.getColumnIndex("duration")));
                            values.put("viewCount", cursor1.getInt(cursor1.getColumnIndex("viewCount")));
                            values.put("watchAt", cursor1.getInt(cursor1.getColumnIndex("watchAt")));
                            values.put("youtubeId", cursor1.getString(cursor1.getColumnIndex("youtubeId")));
                            values.put("playWithYoutube", cursor1.getInt(cursor1.getColumnIndex("playWithYoutube")));
                            values.put("channelId", cursor1.getString(cursor1.getColumnIndex("channelId")));
                            values.put("channelType", cursor1.getString(cursor1.getColumnIndex("channelType")));
                            values.put("channelName", cursor1.getString(cursor1.getColumnIndex("channelName")));
                            values.put("extras", cursor1.getString(cursor1.getColumnIndex("extras")));
                            values.put("popular", cursor1.getInt(cursor1.getColumnIndex("popular")));
                            values.put("coinsCount", cursor1.getInt(cursor1.getColumnIndex("coinsCount")));
                            values.put("watchedDuration", cursor1.getInt(cursor1.getColumnIndex("watchedDuration")));
                            values.put("uploadStatus", cursor1.getInt(cursor1.getColumnIndex("uploadStatus")));
                            // A stored PlaylistNum of 0 or less is written as 1, the column
                            // default; 0 becomes 1 while 3 stays 3.
                            int playlistNum = cursor1.getInt(cursor1.getColumnIndex("PlaylistNum"));
                            values.put("PlaylistNum", playlistNum > 0 ? playlistNum : 1);
                            // Returns the new rowid, which here is the sortId, or -1 when the row
                            // is ignored. Any result of 0 or less ends the loop, so a duplicate
                            // resourceId stops the copy of every later song.
                            isSucc = db.insertWithOnConflict(TABLE_ONLINEMUSIC, null, values, SQLiteDatabase.CONFLICT_IGNORE) > 0;
                        } while (isSucc && cursor1.moveToNext());
                    }

                    Log.d("DatabaseHelper", "onUpdateMusicFromLocalDb 2");
                    // Reset so the playlist loop is judged on its own outcome.
                    isSucc = false;
                    if (cursor2.moveToFirst()) {
                        do {
                            ContentValues values = new ContentValues();
                            // Looks up the int value of MusicId in the map; SparseArray.get
                            // returns null for a missing key. For example, MusicId 5 with a song
                            // whose sortId 5 has resourceId "abc" writes "abc".
                            String newId = musicOldVsNewIds.get(cursor2.getInt(cursor2.getColumnIndex("MusicId")));
                            if (TextUtils.isEmpty(newId)) {
                                // Entries whose song is not in the map are skipped. In a do-while,
                                // continue jumps to the loop condition, so setting isSucc true
                                // lets moveToNext advance instead of ending the loop.
                                isSucc = true;
                                continue;
                            }
                            values.put("MusicId", newId);
                            values.put("PlaylistId", cursor2.getInt(cursor2.getColumnIndex("PlaylistId")));
                            values.put("MusicFrom", cursor2.getInt(cursor2.getColumnIndex("MusicFrom")));
                            values.put("CreateTime", cursor2.getLong(cursor2.getColumnIndex("CreateTime")));
                            // Same stop rule as the song loop: the first insert returning 0 or
                            // less ends the copy of all later entries.
                            isSucc = db.insertWithOnConflict(TABLE_PLAYLIST_MUSIC, null, values, SQLiteDatabase.CONFLICT_IGNORE) > 0;
                        } while (isSucc && cursor2.moveToNext());
                    }

                    Log.d("DatabaseHelper", "onUpdateMusicFromLocalDb 3");
                    ContentValues values = new ContentValues();
                    // Sets the favourites playlist's MusicNum to count1, the number of source
                    // songs, even when a loop above stopped early.
                    values.put("MusicNum", count1);
                    isSucc = db.update(TABLE_PLAYLIST, values, "Type = " + PlaylistType.FAVOURITE.value, null) > 0;
                }

                // isSucc only decides this log line; nothing is undone when it is false.
                if (isSucc) {
                    Log.d("DatabaseHelper", "onUpdateMusicFromLocalDb succ");
                }
            } catch (Exception e) {
                Log.e("DatabaseHelper", "onUpdateMusicFromLocalDb: " + e);
                e.printStackTrace();
            } finally {
                // Closed here whatever the outcome, since the early returns from the copy all pass
                // through finally.
                if (cursor1 != null) {
                    cursor1.close();
                }

                if (cursor2 != null) {
                    cursor2.close();
                }
                Log.d("DatabaseHelper", "onUpdateMusicFromLocalDb end");
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each pass i moves the file from version i to i+1, so no step is skipped. Going from 10
        // to 15 runs steps 10, 11, 12, 13 and 14 in that order. When oldVersion is not below
        // newVersion the loop body never runs.
        for (int i = oldVersion; i < newVersion; i++) {
            if (i == 1) {
                // ALTER TABLE ADD COLUMN appends at the end, so upgraded files list video columns
                // in a different order from onCreate; code must read them by name.
                db.execSQL("Alter table video_history_table add column extras TEXT ");
            } else if (i == 2) {
                db.execSQL("Alter table video_history_table add column youtubeId TEXT ");
                // SQLite requires a default when adding a NOT NULL column; existing rows take 0.
                db.execSQL("Alter table video_history_table add column playWithYoutube INTEGER NOT NULL DEFAULT 0 ");
            } else if (i == 3) {
                db.execSQL("Alter table video_history_table add column channelId TEXT ");
                db.execSQL("Alter table video_history_table add column channelType TEXT ");
                db.execSQL("Alter table video_history_table add column channelName TEXT ");
            } else if (i == 4) {
                // Same definition and six-row trigger as in onCreate.
                String searchGaanaHistory = "CREATE TABLE " + TABLE_SEARCH_GAANA_HISTORY + "(" +
                        "sortId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                        "resourceId TEXT NOT NULL UNIQUE," +
                        "resourceType TEXT NOT NULL," +
                        "resourceName TEXT NOT NULL," +
                        "createTime INTEGER NOT NULL," +
                        "imageUrl TEXT DEFAULT NULL," +
                        "description TEXT DEFAULT NULL," +
                        "duration INTEGER NOT NULL DEFAULT -1," +
                        "viewCount INTEGER NOT NULL DEFAULT -1," +
                        "watchAt INTEGER NOT NULL DEFAULT -1," +
                        "posters TEXT DEFAULT NULL," +
                        "publishTime TEXT DEFAULT NULL," +
                        "shareUrl TEXT DEFAULT NULL," +
                        "extras TEXT DEFAULT NULL" +
                        ")";
                db.execSQL(searchGaanaHistory);
                db.execSQL("create trigger history_limit_gaana after insert on " + TABLE_SEARCH_GAANA_HISTORY + " begin " +
                        "delete from " + TABLE_SEARCH_GAANA_HISTORY + " where resourceId in" +
                        "(select resourceId from " + TABLE_SEARCH_GAANA_HISTORY + " order by createTime desc limit -1 offset 6); end");
            } else if (i == 5) {
                db.execSQL("Alter table video_history_table add column timesWatched TEXT ");
            } else if (i == 6) {
                db.execSQL("Alter table video_history_table add column exoYoutube TEXT ");
                db.execSQL("Alter table video_history_table add column waterMark TEXT ");
            } else if (i == 7) {
                // Same definition as the coin task table in onCreate.
                String coinsTask = "CREATE TABLE " + TABLE_COINS_TASK + "(" +
                        "taskId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                        "taskType TEXT NOT NULL," +
                        "date TEXT NOT NULL," +
                        "coin INTEGER NOT NULL DEFAULT 0," +
                        "status INTEGER NOT NULL DEFAULT -1," +
                        "updateTime INTEGER NOT NULL" +
                        ")";
                db.execSQL(coinsTask);
            } else if (i == 8) {
                // Existing rows take 0.
                db.execSQL("Alter table video_history_table add column popular INTEGER NOT NULL DEFAULT 0 ");
            } else if (i == 9) {
                db.execSQL("Alter table video_history_table add column coinsCount INTEGER NOT NULL DEFAULT 0 ");
            } else if (i == 10) {
                // Step 10 does several jobs in one pass. It creates the notification and game-room
                // tables, adds the video size trigger and createTime index, adds three video
                // columns and fills groupId.
                String inAppNotification = "CREATE TABLE " + TABLE_IN_APP_NOTIFICATION + "(" +
                        "resourceId TEXT NOT NULL PRIMARY KEY," +
                        "endTime INTEGER NOT NULL DEFAULT 0," +
                        "style TEXT DEFAULT NULL," +
                        "reason TEXT DEFAULT NULL," +
                        "startTime INTEGER NOT NULL DEFAULT 0," +
                        "type TEXT DEFAULT NULL," +
                        "tab TEXT DEFAULT NULL," +
                        "ctaText TEXT DEFAULT NULL," +
                        "deepLinkUrl TEXT DEFAULT NULL" +
                        ")";
                db.execSQL(inAppNotification);

                String gameRoomHistory = "CREATE TABLE " + TABLE_GAME_ROOM_HISTORY + "("
                        + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                        "gameId TEXT NOT NULL," +
                        "roomId TEXT NOT NULL," +
                        "roomType TEXT NOT NULL," +
                        "updateTime INTEGER NOT NULL"
                        + ")";
                db.execSQL(gameRoomHistory);

                // Only this step and onCreate create the trigger and index, so files from earlier
                // versions gain the 1000-row cap here.
                db.execSQL("create trigger history_limit_video after insert on video_history_table begin\n" +
                        "\tdelete from video_history_table where resourceId in (select resourceId from " +
                        "video_history_table where resourceType != 'gaana_music' order by createTime desc LIMIT -1 offset 1000); \n" +
                        "end ");
                db.execSQL("CREATE INDEX createTime_index ON video_history_table (createTime)");

                // Added in this order after all earlier columns, while onCreate places groupId
                // before uploadStatus.
                db.execSQL("Alter table video_history_table add column watchedDuration INTEGER NOT NULL DEFAULT -1 ");
                db.execSQL("Alter table video_history_table add column uploadStatus INTEGER NOT NULL DEFAULT 0 ");
                db.execSQL("Alter table video_history_table add column groupId TEXT DEFAULT NULL ");
                // Fills groupId only for rows present at upgrade time; each 'tvshow_episode' row
                // takes its channelId, so episodes of one channel share a group.
                db.execSQL("UPDATE video_history_table SET groupId = channelId where resourceType = " + "'tvshow_episode'");
                // Every other row becomes its own group; resourceId a1 with type movie gives
                // 'a1_-_movie'.
                db.execSQL("UPDATE video_history_table SET groupId = resourceId || '_-_' || resourceType " + "where resourceType != 'tvshow_episode'");
            } else if (i == 11) {
                // Same single-column table as in onCreate.
                String continueWatchingSql = "CREATE TABLE " + TABLE_CONTINUE_WATCHING_SHOW_TABLE + "(" +
                        "showId TEXT NOT NULL PRIMARY KEY" +
                        ")";
                db.execSQL(continueWatchingSql);
            } else if (i == 12) {
                // Also runs the copy from DatabaseSession's database, so passing through step 12
                // can fill OnlineMusic and Music2Playlist.
                createAudioTables(db);
                db.execSQL(createMusicHistorySql);
            } else if (i == 13) {
                final String audioSelectHistory = "CREATE TABLE " + TABLE_AUDIO_SELECT_HISTORY + "(" +
                        "resourceId TEXT NOT NULL UNIQUE," +
                        "resourceType TEXT NOT NULL," +
                        "showPanel INTEGER  DEFAULT 0," +
                        "language \t\t\t\tTEXT " +
                        ")";
                // Same definition as in onCreate.
                db.execSQL(audioSelectHistory);
            }else if (i == 14) {
                // MusicTerminal shares MusicHistory's column list.
                db.execSQL(createMusicTerminalSql);
            }
        }
    }
}
