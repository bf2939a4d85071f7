/*
 * Persists tracking messages in a SQLite table, one row per message, with each message turned into
 * JSON by Gson and passed through AppUtils using the package name as key. saveMessage deletes the
 * row with the smallest tmpId when the table is full, then inserts the new row, all within one
 * transaction. loadMessages reverses the encoding and keeps only messages that survive
 * checkCorrectness, and deleteMessage removes rows by logId. Every method opens and closes its own
 * database handle and logs exceptions to Analytics instead of throwing them.
 */
package unnamed;

import com.google.gson.internal.Primitives;
import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvonex.tracking.tracker.mx.bean.TrackingMessage;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TrackingDatabase extends SQLiteOpenHelper implements MessageStore {
	private static final String DATABASE_NAME = "mx-tracking.db";
	public Context context;
	public int maxRows;

	public TrackingDatabase(Context context, int maxRows) {
		super(context, DATABASE_NAME, null, 1);
		this.context = context;
		this.maxRows = maxRows;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// tmpId is the integer primary key, whose minimum the trimming in saveMessage treats as
		// the oldest row, and logId is UNIQUE, so a second insert with the same logId fails.
		db.execSQL("CREATE TABLE messages(tmpId\t\t\t\tINTEGER \tNOT NULL PRIMARY KEY ,logId\t\t\tTEXT\t\tNOT NULL UNIQUE,jsonObj\t\t\tTEXT\t\tNOT NULL )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// nothing to upgrade
	}

	@Override
	public List<TrackingMessage> loadMessages() {
		List<TrackingMessage> messages = new LinkedList<TrackingMessage>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			cursor = db.query("messages", null, null, null, null, null, null);

			int jsonObjColumn = cursor.getColumnIndex("jsonObj");
			GsonBuilder jsonCodecBuilder = new GsonBuilder();
			// The adapter is registered for Map<String, Object>, so fields of that type are read
			// through MapTypeAdapter rather than Gson's default handling.
			jsonCodecBuilder.registerTypeAdapter(new TypeToken<Map<String, Object>>() {
			}.getType(), new MapTypeAdapter());
			Gson jsonCodec = jsonCodecBuilder.create();
			String packageName = context.getPackageName();

			while (cursor.moveToNext()) {
				// Each row has its own try, so a row that fails to decode or parse is logged and
				// skipped while the remaining rows are still read.
				try {
					String json = cursor.getString(jsonObjColumn);
					String decrypted = AppUtils.decrypt(json, packageName);
					TrackingMessage msg = Primitives
							.wrap(TrackingMessage.class)
							.cast(jsonCodec.fromJson(decrypted, (Type) TrackingMessage.class));
					if (msg != null) {
						// checkCorrectness can return null, and such a message is dropped in the
						// same way as a null parse result.
						msg = msg.checkCorrectness();
					}
					if (msg != null) {
						messages.add(msg);
					}
				} catch (Exception e) {
					Analytics.logException(e);
				}
			}
		} catch (Exception e) {
			Analytics.logException(e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					Analytics.logException(e);
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {
					Analytics.logException(e);
				}
			}
		}
		return messages;
	}

	@Override
	public void saveMessage(TrackingMessage msg) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.beginTransaction();
			try {
				Cursor cursor = null;
				long count;
				try {
					// The count and the trim below run inside the transaction, so they see the
					// same table the insert will change.
					cursor = db.rawQuery("select count(*) from messages", null);
					cursor.moveToFirst();
					count = cursor.getLong(0);
				} catch (Throwable e) {
					if (cursor != null) {
						cursor.close();
					}
					throw e;
				}
				cursor.close();

				// drop the oldest message when the table is full, so it never holds more than maxRows
				if (maxRows > 0 && count >= maxRows) {
					db.execSQL("DELETE FROM messages WHERE tmpId = (SELECT MIN(tmpId) FROM messages);");
				}
				String rawString = new Gson().toJson(msg);
				String key = context.getPackageName();
				String encrypted = AppUtils.encryptWithKey(rawString.getBytes("utf-8"), key);
				// If this insert fails, for instance on a duplicate logId,
				// setTransactionSuccessful is skipped and endTransaction rolls back the delete as
				// well.
				db.execSQL("INSERT INTO messages VALUES (?, ?, ?)", new Object[] {
						msg.tmpId, msg.logId, encrypted});
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			Analytics.logException(e);
		} finally {
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {
					Analytics.logException(e);
				}
			}
		}
	}

	@Override
	public void deleteMessage(TrackingMessage msg) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// This deletes by logId, not tmpId; an unknown logId removes no rows and throws
			// nothing.
			db.execSQL("delete from messages where logId = ?", new Object[] {msg.logId});

		} catch (Exception e) {
			Analytics.logException(e);
		} finally {
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {
					Analytics.logException(e);
				}
			}
		}
	}
}
