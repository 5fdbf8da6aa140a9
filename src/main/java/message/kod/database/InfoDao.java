/*
 * Reads and updates the Info table, which holds login and display settings, through the handle
 * that init obtains. init must run before any query, and close releases the handle together with
 * all cursors registered for this context class.
 */
package message.kod.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class InfoDao {
	private Context context;
	private SQLiteDatabase myDB;
	private Cursor c;

	public InfoDao(Context context) {
		this.context = context;
	}

	public void init() {
		myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");
	}

	public void close() {
		DatabaseManager.closeUniGoDatabase(context);
	}

	public int getCheckLoggedIn() {
		// The result is the number of rows with readinfo=1, so 0 means no such row.
		int checkLoggedin = 0;
		Cursor cursor = DatabaseManager.getCursor(myDB, "SELECT * FROM Info where readinfo=1", null);
		checkLoggedin = cursor.getCount();

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return checkLoggedin;
	}

	public void addReadInfo(int density, int width, int height, int remember, String username, String password, boolean clone, int titlebar, int statusbar) {
		// The clone flag is stored as 1 or 0, because the insert takes it as a number.
		int setcloned = 0;

		// Convert boolean to int
		if (clone) {
			setcloned = 1;
		} else {
			setcloned = 0;
		}

		myDB.execSQL("INSERT INTO Info (readinfo, density, width, height, remember, username, password, cloneproject, titlebar, statusbar)" + " VALUES (" + 1 + ", " + density
				+ ", " + width + ", " + height + ", " + remember + ", " + "?" + ", " + "?" + ", " + setcloned + ", " + titlebar + ", " + statusbar
				+ ");", new Object[] { username, password });

	}

	public void UpdateReadInfo(int density, int width, int height, int remember, String username, String password) {
		try {
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Info where density = 0", null);

			// The display metrics are written only when some row still has density 0. That update
			// and the next one have no WHERE clause, so they change every row.
			if (c.getCount() > 0) {

				myDB.execSQL("Update Info Set density = " + density + ", width = " + width + ", height = " + height);
			}

			myDB.execSQL("Update Info Set remember = " + remember + ",  username = ?" + ",  password = ?", new Object[] { username, password });

		} catch (Exception e) {
			Log.e("Error", "Error update database with metrics", e);
		}
	}
	
	public void UpdateNoEditArea(int titlebar, int statusbar) {
		try {

			// Applies to every row of Info, with the same log-and-continue handling on error.
			myDB.execSQL("Update Info Set titlebar = " + titlebar + ", statusbar = " + statusbar);

		} catch (Exception e) {
			Log.e("Error", "Error update database with metrics", e);
		}
	}
}
