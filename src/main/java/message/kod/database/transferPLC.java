/*
 * Copies connection settings for one parent entry from the Connectionlist table of plclist.db into
 * the Connection table of UniGO.db. insert opens both databases and reads each Connectionlist row
 * whose parent equals selPLC. For each row it calls setData, which updates the Connection row
 * whose id equals that row's conid. Both databases are closed in the finally block whether or not
 * an error occurred, and the returned flag tells the caller whether an exception was logged.
 */
package message.kod.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class transferPLC 
{
	private static final int TYPE_BTX = 1;
	
	/**
	 * Returns true when the loop finishes and false once any exception is caught and logged; no
	 * transaction is opened here, so rows updated before a failure keep their new values.
	 */
	public boolean insert(Context context, int selPLC)
    {
		boolean status = true;
		
		try	
		{
			SQLiteDatabase myDB = DatabaseManager2.getUniGoDatabase(context,"UniGO.db");
			SQLiteDatabase plcDB = DatabaseManager.getUniGoDatabase(context,"plclist.db");
			
			// selPLC is an int, so the concatenated filter can only ever be a number.
			Cursor cursor = DatabaseManager.getCursor(plcDB, "SELECT * FROM Connectionlist Where parent = " + selPLC, null);
			
			//read the column index
			int col_objid = cursor.getColumnIndex("id");
			// conid holds the id of the target Connection row and is what setData matches in its
			// WHERE clause.
			int col_listid = cursor.getColumnIndex("conid");
			int col_ipaddress = cursor.getColumnIndex("ipaddress");
			int col_port = cursor.getColumnIndex("port");
			int col_modbus_id = cursor.getColumnIndex("modbus_id");
			int col_timeout = cursor.getColumnIndex("timeout");
			int col_retry = cursor.getColumnIndex("retry");
			int col_type = cursor.getColumnIndex("type");
			
			// With no matching rows the loop is skipped and insert still returns true.
			if(cursor.getCount() > 0)
			{
				//move to first row
				cursor.moveToFirst();
				do
				{
					if(cursor.getInt(col_type) != TYPE_BTX)
					{
						setData(myDB, selPLC, col_type, cursor, col_objid, col_listid, col_ipaddress, col_port, col_modbus_id, col_timeout, col_retry);
					}
					else
					{
						setData(myDB, selPLC, col_type, cursor, col_objid, col_listid, col_ipaddress, col_port, col_modbus_id, col_timeout, col_retry);
					}
				}while(cursor.moveToNext());
			}
		}
		catch(Exception error)
		{
			Log.e("Error", "Error setting all connections", error);
    		
    		status = false;
		}
		finally
    	{
			DatabaseManager.closeUniGoDatabase(context);
			DatabaseManager2.closeUniGoDatabase(context);
		}
		
		return status;
	}
	
	/**
	 * Only the IP address is bound as a parameter; the integer columns are concatenated into the
	 * SQL text. If no Connection row has the conid value, the UPDATE changes nothing and raises no
	 * error.
	 */
	private void setData(SQLiteDatabase myDB, int selPLC, int col_type,	Cursor cursor, int col_objid, int col_listid, int col_ipaddress, int col_port, int col_modbus_id, int col_timeout, int col_retry)
	{
		myDB.execSQL("UPDATE Connection SET ipaddress=?" + 
                ", port=" + cursor.getInt(col_port) + 
                ", modbus_id=" + cursor.getInt(col_modbus_id) +
                ", timeout=" + cursor.getInt(col_timeout) +
				", retry=" + cursor.getInt(col_retry) +
                ", type=" + cursor.getInt(col_type) +
                
                " WHERE id=" + cursor.getInt(col_listid), new Object[] { cursor.getString(col_ipaddress) });
	}
}
