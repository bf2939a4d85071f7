/*
 * Stores and reads transfer history in one SQLite table, with one row per transfer and a "files"
 * text column that packs every file's details. getInstance, acquire and release share one helper
 * under a reference count, and the helper is closed when the count drops to zero.
 * loadHistoryEntries turns each row into a header item followed by its file items, splitting each
 * packed entry with parseFileEntry. getFileNames reuses that parser for a single row. The schema
 * is created at version 1 in onCreate.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 历史记录sqlite数据库帮助类
 */
public class HistoryDatabaseHelper extends SQLiteOpenHelper {
    public static volatile HistoryDatabaseHelper instance = null;
    /**
     * openCount is the number of getInstance and acquire calls minus release calls. It is changed
     * only inside static synchronized methods.
     */
    public static int openCount = 0;
    public static String tableName = "transfer_history_table";

    public static final String createTableSql = "CREATE TABLE " + tableName + "("
            + "historyId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + "transferType INTEGER NOT NULL DEFAULT -1,"
            + "time LONG NOT NULL,"
            + "sender TEXT NOT NULL,"
            + "receiver TEXT NOT NULL,"
            + "totalFileSize LONG NOT NULL,"
            + "fileCounts INTEGER NOT NULL,"
            + "files TEXT NOT NULL"
            + ")";

    public HistoryDatabaseHelper(Context context) {
        super(context, "transfer_history.db", null, 1);
    }

    /**
     * Each call raises openCount even when it returns the existing helper, so each call needs a
     * matching release. The context is used only when a new helper is built.
     */
    public static synchronized HistoryDatabaseHelper getInstance(Context context) {
        openCount++;
        if (instance == null) {
            instance = new HistoryDatabaseHelper(context);
        }
        return instance;
    }

    public static synchronized void acquire() {
        openCount++;
    }

    public static synchronized void release() {
        openCount--;
        // Clamping at zero absorbs extra releases. For example, with a count of 1, the first
        // release closes the helper; a second release resets the count to 0, and closeInstance
        // finds nothing to close.
        if (openCount <= 0) {
            openCount = 0;
            closeInstance();
        }
    }

    /**
     * Closes the helper whatever the count is; the next getInstance then builds a new one.
     */
    public static synchronized void closeInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    public void loadHistoryEntries(List<HistoryEntry> list) {
        SQLiteDatabase database = getReadableDatabase();
        // Sorting by historyId descending lists the newest transfers first.
        Cursor cursor = database.query("transfer_history_table", new String[]{
                "historyId",
                "transferType",
                "time",
                "sender",
                "totalFileSize",
                "receiver",
                "fileCounts",
                "files",
                "time"
        }, null, null, null, null, "historyId desc");
        SimpleDateFormat simpleDateFormat = null;
        try {
            // The pattern gives the date, then " ,", then 24-hour hours and minutes.
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd ,HH:mm");

            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("historyId"));
                long date = cursor.getLong(cursor.getColumnIndex("time"));
                String sender = cursor.getString(cursor.getColumnIndex("sender"));
                String receiver = cursor.getString(cursor.getColumnIndex("receiver"));
                cursor.getInt(cursor.getColumnIndex("fileCounts"));
                long fileSize = cursor.getLong(cursor.getColumnIndex("totalFileSize"));
                String fileNames = cursor.getString(cursor.getColumnIndex("files"));
                int recordType = cursor.getInt(cursor.getColumnIndex("transferType"));
                // A row whose files text is null or empty adds nothing to the list.
                if (!TextUtils.isEmpty(fileNames)) {
                    HistoryHeaderItem historyHeaderItem = new HistoryHeaderItem();

                    historyHeaderItem.senderName = sender;
                    historyHeaderItem.receiverName = receiver;
                    // The long is passed to format as a Number, which DateFormat reads as epoch
                    // milliseconds.
                    historyHeaderItem.time = simpleDateFormat.format(date);
                    historyHeaderItem.totalSize = TransferUtils.formatFileSize(fileSize);
                    historyHeaderItem.historyId = id;
                    historyHeaderItem.role = recordType;
                    // The header is added before its files so it comes first in the list; it is
                    // removed again below if none of its files are kept.
                    list.add(historyHeaderItem);
                    // Entries are separated by "||", escaped because split takes a regex.
                    String[] fileInfos = fileNames.split("\\|\\|");
                    int headerFileCounts = 0;
                    if (fileInfos != null) {
                        if (fileInfos.length > 0) {
                            for (String fileInfo : fileInfos) {
                                String[] splitFileName = parseFileEntry(fileInfo);
                                // The counter goes up for every entry and down for each skipped
                                // one, so it ends equal to the number of file items added.
                                headerFileCounts++;
                                if (splitFileName != null && splitFileName.length > 1) {
                                    String nameWithPath = splitFileName[0];
                                    String nameWithSuffix = splitFileName[1];
                                    String suffix = "";
                                    String[] suffixes;
                                    String fileNameWithPath;
                                    // Text after ";;" in the first part becomes the item's url.
                                    // For example, "a/b.mp4;;x" gives the path "a/b.mp4" and the
                                    // url "x".
                                    if (nameWithPath.contains(";;")) {
                                        suffixes = nameWithPath.split(";;");
                                        if (suffixes != null && suffixes.length > 1) {
                                            fileNameWithPath = suffixes[0];
                                            suffix = suffixes[1];
                                        } else {
                                            fileNameWithPath = nameWithPath;
                                        }
                                    } else {
                                        fileNameWithPath = nameWithPath;
                                    }
                                    String fileNameWithSuffix;
                                    String fileName;
                                    FileItem fileItem = new FileItem();

                                    fileName = FileUtils.getFileName(fileNameWithPath);
                                    // The second part is the size, kept as display text such as
                                    // "3.1MB".
                                    fileItem.size = nameWithSuffix;
                                    fileItem.name = fileName;
                                    fileItem.path = fileNameWithPath;
                                    fileItem.role = recordType;
                                    fileItem.url = suffix;

                                    // The ";=;" check reads the raw first part again, so when it
                                    // matches, its path replaces the one taken from the ";;"
                                    // split.
                                    fileNameWithSuffix = splitFileName[0];
                                    suffixes = null;
                                    // If the first part contains ";=;", the text before it
                                    // replaces the path, the second piece is the package name, and a third
                                    // piece, if present, overrides the name.
                                    if (fileNameWithSuffix.contains(";=;")) {
                                        suffixes = fileNameWithSuffix.split(";=;");
                                        if (suffixes != null && suffixes.length > 1) {
                                            fileItem.packageName = suffixes[1];
                                            fileNameWithPath = suffixes[0];
                                            if (suffixes.length > 2) {
                                                fileItem.name = suffixes[2];
                                            }
                                            fileItem.path = fileNameWithPath;
                                        }
                                    }

                                    // A third part is parsed as the type. A non-numeric value
                                    // throws, which ends the whole load at the catch below,
                                    // keeping only the items added so far.
                                    if (splitFileName.length == 3) {
                                        fileItem.type = Integer.valueOf(splitFileName[2]);
                                    } else {
                                        fileItem.type = 2;
                                    }

                                    // A file item is kept when its path exists on disk. Rows with
                                    // transferType 0 keep every item whether or not the file
                                    // exists.
                                    if (new File(fileNameWithPath).exists()
                                            || (recordType == 0)) {
                                        list.add(fileItem);
                                    } else {
                                        headerFileCounts--;
                                    }
                                } else {
                                    headerFileCounts--;
                                }
                            }
                        }
                    }
                    historyHeaderItem.fileCount = headerFileCounts;
                    // A transfer with no surviving files loses its header too.
                    if (headerFileCounts == 0) {
                        list.remove(historyHeaderItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
    }


    /**
     * Returns the raw first part of each entry in the row with this id, so any ";;" or ";=;"
     * suffixes are still attached.
     */
    public List<String> getFileNames(int historyId) {
        List<String> fileNames = new ArrayList<>();
        String[] selectionArgs = new String[]{String.valueOf(historyId)};
        SQLiteDatabase database = getReadableDatabase();
        String selection = "historyId=?";
        Cursor cursor = database.query("transfer_history_table", new String[]{
                "files"
        }, selection, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String fileNamesString = cursor.getString(cursor.getColumnIndex("files"));
                if (fileNamesString != null) {
                    String[] fileInfos = fileNamesString.split("\\|\\|");
                    Log.d("DatabaseHelper", "fileInfos.length:" + fileInfos.length);
                    if (fileInfos.length > 0) {
                        for (String fileInfo : fileInfos) {
                            String[] splitFileName = parseFileEntry(fileInfo);
                            if (splitFileName != null && splitFileName.length > 1) {
                                String fileName = splitFileName[0];
                                fileNames.add(fileName);
                            }
                        }
                    }
                }
            }
        } finally {
            cursor.close();
        }

        return fileNames;
    }

    /**
     * Handles two layouts. If the entry contains "__=__", the parts are split on that marker.
     * Otherwise the entry is split on "__", and the last part containing "G", "MB" or "KB" starts
     * the size section. All parts before it are joined back with "__" to form the name. For
     * example, "my__file.mp4__3.1MB__1" gives the parts [my, file.mp4, 3.1MB, 1]; the match is at
     * index 2, so the result is [my__file.mp4, 3.1MB, 1]. A null entry returns null.
     */
    public final String[] parseFileEntry(String fileEntry) {
        String[] splitFileName = null;
        String[] parts = null;
        try {
            if (fileEntry.contains("__=__")) {
                splitFileName = fileEntry.split("__=__");
            } else {
                parts = fileEntry.split("__");
                int fileNameIndex = 0;
                for (int i = parts.length - 1; i >= 0; i--) {
                    if (parts[i].contains("G") || parts[i].contains("MB") || parts[i].contains("KB")) {
                        splitFileName = Arrays.copyOfRange(parts, i, parts.length);
                        fileNameIndex = i;
                        break;
                    }
                }
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < fileNameIndex; j++) {
                    sb.append(parts[j]);
                    if (j != fileNameIndex - 1) {
                        sb.append("__");
                    }
                }
                // The result is one slot longer than the size section: the rejoined name goes
                // first, then the size part and everything after it.
                String[] result = new String[splitFileName.length + 1];
                result[0] = sb.toString();
                System.arraycopy(splitFileName, 0, result, 1, splitFileName.length);
                splitFileName = result;
            }
        } catch (Exception e) {
            // without a size part the plain "__" split is returned
            splitFileName = parts;
            e.printStackTrace();
        }
        return splitFileName;
    }

    /**
     * Each column takes the FileEntry field named on its line. The row id returned by insert is
     * not used.
     */
    public void insertHistory(FileEntry fileEntry) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("totalFileSize", fileEntry.lastModified);
        contentValues.put("time", fileEntry.size);
        contentValues.put("fileCounts", fileEntry.status);
        contentValues.put("files", fileEntry.thumbnail);
        contentValues.put("receiver", fileEntry.path);
        contentValues.put("sender", fileEntry.title);
        contentValues.put("transferType", fileEntry.type);
        database.insert("transfer_history_table", null, contentValues);
    }

    /** Removes one transfer's row. */
    public void deleteHistory(int historyId) {
        // Deleting an id that has no row changes nothing.
        getWritableDatabase().delete(tableName, "historyId = ?", new String[]{String.valueOf(historyId)});
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
