/*
 * Keeps one open database per context class and records every cursor made through getCursor, so
 * closing the database also closes its cursors. The cache key is the class name only, so a second
 * call from the same class gets the already open handle even if it names a different file. Callers
 * must use this getCursor to have cursors closed by closeUniGoDatabase.
 */
package message.kod.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DatabaseManager {

	private static HashMap<String, SQLiteDatabase> openDatabases = new HashMap<String, SQLiteDatabase>();
	private static HashMap<SQLiteDatabase, List<Cursor>> openCursors = new HashMap<SQLiteDatabase, List<Cursor>>();

	public static SQLiteDatabase getUniGoDatabase(Context context, String database) {
		SQLiteDatabase db;
		String key = context.getClass().toString();
		db = openDatabases.get(key);
		// A handle closed outside this class is replaced by a newly opened one.
		if (db == null || !db.isOpen()) {

			db = context.openOrCreateDatabase(database, SQLiteDatabase.OPEN_READWRITE, null);
			openDatabases.put(key, db);
		}
		return db;

	}

	public static void closeUniGoDatabase(Context context) {
		String key = context.getClass().toString();
		SQLiteDatabase db = openDatabases.get(key);
		// Does nothing when this class has no open entry, so repeated calls are harmless.
		if (db != null && db.isOpen()) {
			closeCursors(db);
			db.close();
			openDatabases.remove(key);
		}
	}

	private static void closeCursors(SQLiteDatabase db) {
		List<Cursor> cursors = openCursors.get(db);
		if (cursors != null) {
			for (Cursor c : cursors) {
				if (!c.isClosed())
					c.close();
			}
			openCursors.remove(db);
		}
	}

	public static Cursor getCursor(SQLiteDatabase db, String sql, String[] selectionArgs) {
		// Fails fast on a closed handle instead of handing back a cursor from it.
		if (!db.isOpen()) {
			throw new SQLiteException("Can't use a closed database");
		}
		List<Cursor> cursors = openCursors.get(db);
		if (cursors == null) {
			cursors = new ArrayList<Cursor>();
			openCursors.put(db, cursors);
		}
		Cursor c = db.rawQuery(sql, selectionArgs);
		cursors.add(c);
		return c;
	}
}
