/*
 * Loads routing data for a tag pointer in two steps. It reads the Pointer2 row whose id is
 * tagpointer to get its connection id and command, then reads the Connection row with that id to
 * get protocol and type. The values go into the private fields.
 */
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import message.kod.database.DatabaseManager;

public class getTagInfo{
	private int command;
	private int protocol;
	private int type;
	
	public void getIntInfo(SQLiteDatabase myDB, int tagpointer){
		Cursor e = null;
		Cursor d = null;
		
		try {
						
			// The second query runs only when this one returns a row. If either query finds
			// nothing, the matching fields keep their earlier values. Both cursors are closed in
			// the finally block, even after an error.
			d = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE id=" + tagpointer, null);
			int column1 = d.getColumnIndex("connectionid");
			int column2 = d.getColumnIndex( "command");
			if (d.getCount() > 0){
				d.moveToFirst();
				int connectId_int = d.getInt(column1);
				command = d.getInt(column2);
				try {
					e = DatabaseManager.getCursor(myDB, "SELECT * FROM Connection WHERE id=" + connectId_int, null);
					int column4 = e.getColumnIndex("protocol");
					int column5 = e.getColumnIndex("type");
					if (e.getCount() > 0){
						e.moveToFirst();
						protocol = e.getInt(column4);
						type = e.getInt(column5);
					}
				}catch (Exception dberror2){ 
					Log.e("Error", "Error2: tag information", dberror2);
				}
			}
		}catch (Exception dberror1){ 
			Log.e("Error", "Error1: tag information", dberror1);
		}finally {
	    	if (e != null && e.isClosed() != true) {
	    		e.close();
	    	}
	    	if (d != null && d.isClosed() != true) {
	    		d.close();
	    	}
	    }
	}
}
