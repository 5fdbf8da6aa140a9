/*
 * Reads and writes the Page2 table through the handle that init stores, which must run first.
 * Lookups return null, -1 or false when nothing matches, and cursors are left to DatabaseManager
 * to close.
 */
package message.kod.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Page2Dao {
	private Context context;
	SQLiteDatabase myDB;

	public Page2Dao(Context context) {
		this.context = context;
	}

	public void init() {
		myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");
	}

	public String getListItemName(int pagePointer) {
		// The pagename of the row with this id, or null when there is none.
		Cursor cursor = DatabaseManager.getCursor(myDB, "SELECT * FROM Page2 Where id=" + pagePointer, null);

		int col_name = cursor.getColumnIndex("pagename");
		String listItemName = null;

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			listItemName = cursor.getString(col_name);
		}
		return listItemName;

	}

	public int getPageCount() {
		// count(*) always returns one row, so -1 comes back only if that row is missing.
		int pageCount = -1;
		Cursor cursor = DatabaseManager.getCursor(myDB, "Select count(*) from Page2", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			pageCount = cursor.getInt(0);
		}
		return pageCount;

	}

	public void clear() {
		myDB.delete("Page2", null, null);
	}

	public boolean pageExists(String pageName) {
		Cursor cursor = DatabaseManager.getCursor(myDB, "Select pageName from Page2 where pageName = ?", new String[] { pageName });
		return cursor.getCount() > 0;
	}

	/**
	 * The page id is given by the caller, and the four text values are bound in order.
	 */
	public void create(int pageId, String pageName, String backgroundColor, String sort, String backgroundImage) {
		myDB.execSQL("INSERT INTO Page2 (id, pagename, colour, sort, backgroundImage)" + " VALUES (" + pageId + ", " + "?" + "," + "?" + ", " + "?"
				+ ", ?);", new Object[] { pageName, backgroundColor, sort, backgroundImage });
	}
}
