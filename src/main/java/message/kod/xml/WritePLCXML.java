/*
 * Builds an XML description of stations and their connections from two SQLite databases and writes
 * it to the file path given. It first reads every row of Plclist from plclist.db. For each station
 * it reads its Connectionlist rows, and for each connection it looks up a name in the Connection
 * table of UniGO.db. The results are collected as xmlPlcList objects holding xmlConnectionList
 * lists in the xmlplc field. It then serialises that list as Plclist/Station/Connection elements.
 * Both databases are closed before the file is written. An exception while reading sets errorList,
 * which skips the writing.
 */
package message.kod.xml;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import message.kod.database.DatabaseManager;
import message.kod.database.DatabaseManager2;
import message.kod.xmlConnectionList;
import message.kod.xmlPlcList;

import org.xmlpull.v1.XmlSerializer;

public class WritePLCXML {

	// var declaration
	private xmlPlcList xmlplclist = null;
	/**
	 * Rebuilt by each createPLCXML call; it is cleared before reading and holds the stations in
	 * cursor order.
	 */
	private List<xmlPlcList> xmlplc = new ArrayList<xmlPlcList>();
	private xmlConnectionList xmlconlist = null;

	/**
	 * Once set to true it stays true, so later calls on the same object write no file.
	 */
	private boolean errorList = false;

	public void createPLCXML(Context context, String xmlName) {

		// creating database manager and database
		try {
			SQLiteDatabase plcDB = DatabaseManager.getUniGoDatabase(context,
					"plclist.db");
			SQLiteDatabase myDB = DatabaseManager2.getUniGoDatabase(context,
					"UniGO.db");

			// geting all information and store into a cursor
			Cursor c = DatabaseManager.getCursor(plcDB, "SELECT * FROM Plclist",
					null);
			// Column indexes are looked up once and reused for every row.
			int col_id = c.getColumnIndex("id");
			int col_plcname = c.getColumnIndex("plcname");
			int col_latitude = c.getColumnIndex("latitude");
			int col_longitude = c.getColumnIndex("longitude");
			int col_usecoordinate = c.getColumnIndex("usecoordinate");

			xmlplc.clear();

			// while have rows, go up and store everything into the station list
			if (c.getCount() > 0) {
				c.moveToFirst();

				do {
					xmlplclist = new xmlPlcList();
					// A fresh list for each station, so connections never carry over between
					// stations.
					List<xmlConnectionList> xmlconnectlist = new ArrayList<xmlConnectionList>();

					xmlplclist.setPLCName(c.getString(col_plcname));
					xmlplclist.setUseCoordinate(c.getInt(col_usecoordinate));
					xmlplclist.setLatitude(c.getString(col_latitude));
					xmlplclist.setLongitude(c.getString(col_longitude));

					// data take form table connectionlist
					// geting all information and store into a cursor
					Cursor d = DatabaseManager.getCursor(plcDB,
							"SELECT * FROM Connectionlist Where parent = "
									+ c.getInt(col_id), null);

					int col_conid = d.getColumnIndex("conid");
					int col_ipaddress = d.getColumnIndex("ipaddress");
					int col_port = d.getColumnIndex("port");
					int col_modbus_id = d.getColumnIndex("modbus_id");
					int col_protocol = d.getColumnIndex("protocol");
					int col_type = d.getColumnIndex("type");
					int col_timeout = d.getColumnIndex("timeout");
					int col_retry = d.getColumnIndex("retry");

					// while have rows, go up and store everything into
					// the connection list
					if (d.getCount() > 0) {
						d.moveToFirst();

						do {
							xmlConnectionList xmlconlist = new xmlConnectionList();

							xmlconlist.setIpnumber(d.getString(col_ipaddress));
							xmlconlist.setPort(d.getInt(col_protocol));
							xmlconlist.setType(d.getInt(col_type));
							xmlconlist.setPort(d.getInt(col_port));
							xmlconlist.setID(d.getInt(col_modbus_id));
							xmlconlist.setProtocol(d.getInt(col_protocol));
							xmlconlist.setRetry(d.getInt(col_retry));
							xmlconlist.setTimeout(d.getInt(col_timeout));

							// data take form table connection
							// geting all information and store into a cursor
							Cursor e = DatabaseManager2
									.getCursor(
											myDB,
											"SELECT * FROM Connection Where id = "
													+ d.getInt(col_conid), null);
							// Only the first matching row is used; without a match no name is set.
							int col_connectionname = e
									.getColumnIndex("connectionname");

							// take the connection name from the first row
							if (e.getCount() > 0) {
								e.moveToFirst();
								xmlconlist.setConnectName(e
										.getString(col_connectionname));
							}
							xmlconnectlist.add(xmlconlist);

						} while (d.moveToNext());
					}
					xmlplclist.setxmlConnectList(xmlconnectlist);
					xmlplc.add(xmlplclist);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Log.d("Database:", "Creating list", e);
			errorList = true;
		} finally {
			// Runs even after a failure, so both databases are always closed.
			DatabaseManager2.closeUniGoDatabase(context);
			DatabaseManager.closeUniGoDatabase(context);
		}

		// The file is written only when every query completed.
		if (errorList == false) {
			// creating a new xml file
			File newxmlfile = new File(xmlName);
			try {
				// Returns false if the file exists; the FileOutputStream below then overwrites it.
				newxmlfile.createNewFile();

				try {
					FileOutputStream fileos = new FileOutputStream(newxmlfile);

					XmlSerializer serializer = Xml.newSerializer();
					try {
						serializer.setOutput(fileos, "UTF-8");
						// <?xml version="1.0" encoding="UTF-8" standalone="yes"?>
						serializer.startDocument(null, true);
						// Asks the serializer to indent nested elements; this is set after
						// startDocument.
						serializer
								.setFeature(
										"http://xmlpull.org/v1/doc/features.html#indent-output",
										true);
						// <Plclist>
						serializer.startTag(null, "Plclist");

						// <Station>
						for (int i = 0; i < xmlplc.size(); i++) {
							serializer.startTag(null, "Station");
							xmlplclist = xmlplc.get(i);

							// <Name>
							serializer.startTag(null, "Name");
							serializer.text(xmlplclist.getPLCName());
							// </Name>
							serializer.endTag(null, "Name");

							// <UseCoordinate>
							serializer.startTag(null, "UseCoordinate");
							// A stored 1 is written as "true", any other value as "false".
							if (xmlplclist.getUseCoordinate() == 1)
								serializer.text("true");
							else
								serializer.text("false");
							// </UseCoordinate>
							serializer.endTag(null, "UseCoordinate");

							// <Latitude>
							serializer.startTag(null, "Latitude");
							serializer.text(xmlplclist.getLatitude());
							// </Latitude>
							serializer.endTag(null, "Latitude");

							// <Longitude>
							serializer.startTag(null, "Longitude");
							serializer.text(xmlplclist.getLongitude());
							// </Longitude>
							serializer.endTag(null, "Longitude");

							List<xmlConnectionList> xmlconnectlist = xmlplclist
									.getxmlConnectList();

							// <Connection>
							for (int d = 0; d < xmlconnectlist.size(); d++) {
								serializer.startTag(null, "Connection");
								// Assigns the field rather than a local, so after the loop the
								// field holds the last connection written.
								this.xmlconlist = xmlconnectlist.get(d);

								// <Parent>
								serializer.startTag(null, "Parent");
								serializer.text(this.xmlconlist.getConnectName());
								// </Parent>
								serializer.endTag(null, "Parent");

								// <Type>
								serializer.startTag(null, "Type");
								// 0 is TCP, 1 is BTX and 2 is UDP; any other value leaves Type
								// empty.
								if (this.xmlconlist.getType() == 0)
									serializer.text("TCP");
								else if (this.xmlconlist.getType() == 1)
									serializer.text("BTX");
								else if (this.xmlconlist.getType() == 2)
									serializer.text("UDP");
								// </Type>
								serializer.endTag(null, "Type");

								// <IPAddress>
								serializer.startTag(null, "IPAddress");
								serializer.text(this.xmlconlist.getIpnumber());
								// </IPAddress>
								serializer.endTag(null, "IPAddress");

								// <Port>
								serializer.startTag(null, "Port");
								// Numeric fields are written as decimal text, so a port of 502
								// becomes "502".
								serializer.text(Integer.toString(this.xmlconlist
										.getPort()));
								// </Port>
								serializer.endTag(null, "Port");

								// <Id>
								serializer.startTag(null, "Id");
								serializer.text(Integer.toString(this.xmlconlist
										.getID()));
								// </Id>
								serializer.endTag(null, "Id");

								// <Retry>
								serializer.startTag(null, "Retry");
								serializer.text(Integer.toString(this.xmlconlist
										.getRetry()));
								// </Retry>
								serializer.endTag(null, "Retry");

								// <Timeout>
								serializer.startTag(null, "Timeout");
								serializer.text(Integer.toString(this.xmlconlist
										.getTimeout()));
								// </Timeout>
								serializer.endTag(null, "Timeout");

								// </Connection>
								serializer.endTag(null, "Connection");
							}
							// </Station>
							serializer.endTag(null, "Station");
						}
						// </Plclist>
						serializer.endTag(null, "Plclist");
						// Ends the document before flushing, so all buffered output reaches the
						// stream.
						serializer.endDocument();

						serializer.flush();

						fileos.close();
					} catch (Exception e) {
						Log.d("IOException", "Exception in create new xml file");
					} finally {
						fileos.close();
					}
				} catch (FileNotFoundException e) {
					Log.d("FileNotFoundException", e.toString());
				}
			} catch (IOException e) {
				Log.d("IOException", "Exception in create new File");
			}
		}
	}
}
