/*
 * Manages the Pointer2 table, whose rows link to a connection through connectionid. init must run
 * before any other method.
 */
package message.kod.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Pointer2Dao {
	private Context context;
	SQLiteDatabase myDB;

	public Pointer2Dao(Context context) {
		this.context = context;
	}

	public void init() {
		myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");		
	}

	public int getPointerCount() {
		int pointerCount = -1;			
		Cursor cursor = DatabaseManager.getCursor(myDB, "Select count(*) from Pointer2", null);
		if(cursor.getCount() > 0) {
			cursor.moveToFirst();
			pointerCount = cursor.getInt(0);
		}
		return pointerCount;
	}

	public void clear() {
		myDB.delete("Pointer2", null, null);
	}

	public void createPointer(int tbl_id, String pointerName, int address, int type, int command, int bit, int intOrHex) {
		// intOrHex is stored in the hexValue column.
		myDB.execSQL("INSERT INTO Pointer2 (connectionid, pointername, address, type, command, bit, hexValue)" + " VALUES (" + tbl_id + ", " + "?" + ", " + address + ", "
				+ type + ", " + command + ", " + bit + ", " + intOrHex + ");", new Object[] { pointerName });
	}

	public Cursor getPointer(int tbl_id) {
		// This cursor comes from rawQuery directly, not through DatabaseManager.getCursor, so
		// closing the database does not close it and the caller must.
		return myDB.rawQuery("select * from Pointer2 where connectionid = ?", new String[] { String.valueOf(tbl_id) });
	}
}
