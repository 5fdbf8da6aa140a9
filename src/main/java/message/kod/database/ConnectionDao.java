/*
 * Inserts, updates, checks and clears rows of the Connection table in the database that init opens
 * through DatabaseManager. init must run before any other method, because every method uses the
 * handle it stores. Name and IP address go in as bound parameters, while the numeric fields are
 * joined into the SQL text.
 */
package message.kod.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ConnectionDao {
	private Context context;
	SQLiteDatabase myDB;

	public ConnectionDao(Context context) {
		this.context = context;
	}

	public void init() {
		myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");
	}

	/**
	 * The caller supplies the row id here; the overload below leaves id out, so the database
	 * assigns it.
	 */
	public void createConnection(int tbl_id, String connectionname, String ipaddress, int port, int modbusID, int protocol, int type, int connected, int timeout, int retry) {
		myDB.execSQL("INSERT INTO Connection (id, connectionname, ipaddress, port, modbus_id, protocol, type, connected, timeout, retry)" + " VALUES (" + tbl_id + "," + "?"
				+ ",?, " + port + ", " + modbusID + ", " + protocol + ", " + type + ", " + connected + ", " + timeout + ", " + retry + ");", new Object[] { connectionname, ipaddress });
	}

	public void createConnection(String connectionname, String ipaddress, int port, int modbusID, int protocol, int type, int connected, int timeout, int retry) {
		myDB.execSQL("INSERT INTO Connection (connectionname, ipaddress, port, modbus_id, protocol, type, connected, timeout, retry)" + " VALUES (" + "?" + ",?"
				+ ", " + port + ", " + modbusID + ", " + protocol + ", " + type + ", " + connected + ", " + timeout + ", " + retry + ");", new Object[] { connectionname, ipaddress });
	}

	/**
	 * Overwrites every column of the single row whose id is tbl_id; when no row has that id,
	 * nothing changes.
	 */
	public void updateConnection(int tbl_id, String connectionname, String ipaddress, int port, int modbusID, int protocol, int type, int connected, int timeout, int retry) {
		myDB.execSQL("UPDATE Connection" + " SET connectionname=?" + ", ipaddress=?" + ", port=" + port + ", modbus_id=" + modbusID
				+ ", protocol=" + protocol + ", connected=" + connected + ", timeout=" + timeout + ", retry=" + retry + ", type=" + type + " WHERE id=" + tbl_id, new Object[] { connectionname, ipaddress });
	}

	public void clear() {
		// Passing null for the where clause deletes every row.
		myDB.delete("Connection", null, null);
	}

	public boolean connectionExists(String connectionName) {
		// The match is exact on the name. The cursor stays registered with DatabaseManager and is
		// closed when closeUniGoDatabase runs for the same context class.
		Cursor cursor = DatabaseManager.getCursor(myDB, "Select connectionName from Connection where connectionName = ?", new String[] { connectionName });
		return cursor.getCount() > 0;
	}
}
