package message.kod.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import message.kod.AndroidTabLayoutActivity;
import message.kod.ConnectionList;
import message.kod.R;

public class StorePLChelper {

	Context context;

	/**
	 * @param context Current context
	 * @param setPLCName Current PLC name
	 * @return true if a new PLC could not be added because its name is already in use or storing it failed
	 */
	public boolean saveConnection(Context context, String setPLCName) {
		this.context = context;
		boolean error = false;

		// Check if we are updating an exiting plc or add new plc
		if (AndroidTabLayoutActivity.update == 1) {
			try {

				String plcname = setPLCName.replaceAll("'", "");
				SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(context, "plclist.db");
				boolean nameTaken = nameExist(plcname, myDB);
				if (!nameTaken) {

					// Update plc
					myDB.execSQL("UPDATE Plclist SET plcname=?, latitude = ?, longitude = ?, usecoordinate = ? WHERE id=?",
							new Object[]{plcname, String.valueOf(AndroidTabLayoutActivity.latitude), String.valueOf(AndroidTabLayoutActivity.longitude), AndroidTabLayoutActivity.useCoordinate, AndroidTabLayoutActivity.selectedPLC});
					List<ConnectionList> connections = new ArrayList<ConnectionList>(AndroidTabLayoutActivity.myETHConnections);
					connections.addAll(AndroidTabLayoutActivity.myBTXConnections);
					for (int i = 0; i < connections.size(); i++) {

						// Get all the ethernet and bluetooth connections
						ConnectionList connectionhold = connections.get(i);

						// Update the plc with each connection
						myDB.execSQL("UPDATE Connectionlist SET ipaddress = ?, port = ?, modbus_id = ?, timeout = ?, retry = ? WHERE id=? AND conid=?",
								new Object[]{String.valueOf(connectionhold.getIpnumber()), connectionhold.getPort(), connectionhold.getConnectionId(), connectionhold.getTimeout(), connectionhold.getRetry(), connectionhold.getObjectId(), connectionhold.getSqlId()});

					}
				}

			} catch (Exception e) {
				Log.d("Error: database", "Open database");
			} finally {
				DatabaseManager.closeUniGoDatabase(context);
			}

		} else {

			// Add the new plc
			try {
				String plcname = setPLCName.replaceAll("'", "");
				SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(context, "plclist.db");
				error = nameExist(plcname, myDB);
				if (!error) {
					try {
						// Insert plc name
						myDB.execSQL("INSERT INTO Plclist (plcname, latitude, longitude, usecoordinate) VALUES (?, ?, ?, ?);",
								new Object[]{plcname, String.valueOf(AndroidTabLayoutActivity.latitude), String.valueOf(AndroidTabLayoutActivity.longitude), AndroidTabLayoutActivity.useCoordinate});

						// Querying recently added plc
						Cursor cursor;
						String plcsql = "SELECT * FROM Plclist " + "WHERE plcname='" + plcname + "'";
						cursor = DatabaseManager.getCursor(myDB, plcsql, null);

						// Get the id of new plc
						int col_id = cursor.getColumnIndex("id");
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							int parentid = cursor.getInt(col_id);

							// Insert the plc connections
							for (int i = 0; i < AndroidTabLayoutActivity.myETHConnections.size(); i++) {
								// Get all the ethernet connections
								ConnectionList connectionhold = AndroidTabLayoutActivity.myETHConnections.get(i);

								myDB.execSQL("INSERT INTO Connectionlist (parent, conid, ipaddress, port, modbus_id, protocol, type, connected, timeout, retry) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
										new Object[]{parentid, connectionhold.getSqlId(), String.valueOf(connectionhold.getIpnumber()), connectionhold.getPort(), connectionhold.getConnectionId(), connectionhold.getProtocol(), connectionhold.getType(), connectionhold.getConnected(), connectionhold.getTimeout(), connectionhold.getRetry()});
							}

							for (int i = 0; i < AndroidTabLayoutActivity.myBTXConnections.size(); i++) {

								// Get all the bluetooth connections
								ConnectionList connectionhold = AndroidTabLayoutActivity.myBTXConnections.get(i);

								myDB.execSQL("INSERT INTO Connectionlist (parent, conid, ipaddress, port, modbus_id, protocol, type, connected, timeout, retry) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
										new Object[]{parentid, connectionhold.getSqlId(), String.valueOf(connectionhold.getIpnumber()), connectionhold.getPort(), connectionhold.getConnectionId(), connectionhold.getProtocol(), connectionhold.getType(), connectionhold.getConnected(), connectionhold.getTimeout(), connectionhold.getRetry()});
							}

						}

					} catch (Exception e) {
						Log.d("Error: database", "Can't insert PLC name into database");
						error = true;
					}
				}

			} catch (Exception e) {
				Log.d("Error: database", "Open database");
				error = true;
			} finally {
				DatabaseManager.closeUniGoDatabase(context);
			}

		}
		return error;
	}

	/**
	 * @return true if there are no ethernet connections or one of them has an empty ip address
	 */
	public boolean chkETHConnections() {
		boolean error = false;

		if (AndroidTabLayoutActivity.myETHConnections.size() != 0) {

			for (int i = 0; i < AndroidTabLayoutActivity.myETHConnections.size(); i++) {
				ConnectionList connectionhold = AndroidTabLayoutActivity.myETHConnections.get(i);
				if ("".equals(connectionhold.getIpnumber())) {
					error = true;
					break;
				}
			}
		} else {
			error = true;
		}
		return error;
	}

	/**
	 * @return true if there are no bluetooth serial connections or one of them has an empty address
	 */
	public boolean chkBTXConnections() {
		boolean error = false;

		if (AndroidTabLayoutActivity.myBTXConnections.size() != 0) {

			for (int i = 0; i < AndroidTabLayoutActivity.myBTXConnections.size(); i++) {
				ConnectionList connectionhold = AndroidTabLayoutActivity.myBTXConnections.get(i);
				if ("".equals(connectionhold.getIpnumber())) {
					error = true;
					break;
				}
			}
		} else {
			error = true;
		}
		return error;
	}

	// *** Check if any existing name ***//
	private boolean nameExist(String plcname, SQLiteDatabase myDB) {
		boolean error = false;
		String plcsql;

		Cursor cursor;
		plcsql = "SELECT * FROM Plclist " + "WHERE plcname='" + plcname + "'";
		cursor = DatabaseManager.getCursor(myDB, plcsql, null);

		// Get the column id
		int col_id = cursor.getColumnIndex("id");

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();

			if (AndroidTabLayoutActivity.selectedPLC != cursor.getInt(col_id)) {

				error = true;

				//Display error message
				CharSequence text = context.getResources().getString(R.string.object_Error1);
				int duration = Toast.LENGTH_SHORT;

				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
			}
		}

		return error;
	}
}
