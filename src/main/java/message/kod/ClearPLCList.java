package message.kod;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Empties the PLC list: every station of plclist.db and its connections. It opens a handle of its
 * own, so the caller's database handles stay open.
 */
public class ClearPLCList {

	public void clearPLCList(Context context) {
		SQLiteDatabase plcDB = context.openOrCreateDatabase("plclist.db", Context.MODE_PRIVATE, null);
		try {
			plcDB.execSQL("DELETE FROM Connectionlist");
			plcDB.execSQL("DELETE FROM Plclist");
		} finally {
			plcDB.close();
		}
	}
}
