/*
 * Imports a list of stations and their connections from an XML file into local SQLite databases.
 * getXML first streams the file with an XmlPullParser and builds one xmlPlcList per Station
 * element, each holding the xmlConnectionList objects read from its Connection elements, with the
 * xmlmode field recording which child element's text comes next. If parsing set no error, it
 * replaces the contents of Plclist and Connectionlist in plclist.db inside one transaction,
 * linking each connection to its station's row id and to a Connection row in UniGO.db found by
 * name. Both databases are closed when the import ends.
 */
package message.kod.xml;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import message.kod.database.DatabaseManager;
import message.kod.database.DatabaseManager2;
import message.kod.xmlConnectionList;
import message.kod.xmlPlcList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class parseXmlFile
{
	public SQLiteDatabase myDB	= null;	
	Context context	= null;
	/**
	 * Set when opening, reading or parsing the file fails; while it is true, getXML skips the
	 * database step.
	 */
	private boolean errorList = false;	
	/**
	 * Which element the next TEXT event belongs to: one of the XML_ codes below, or 0 when text
	 * should be ignored.
	 */
	private int xmlmode	= 0;
	private xmlPlcList xmlplclist = null;
	/**
	 * Stations in file order, filled by the parser and read by the database step; it lives on the
	 * instance, so another getXML call on the same object appends to the stations already held.
	 */
	private List<xmlPlcList> xmlplc = new ArrayList<xmlPlcList>();
	private xmlConnectionList xmlconlist = null;
	private static final int XML_NAME = 1;
	private static final int XML_USECOORDINATE = 2;
	private static final int XML_LATITUDE = 3;
	private static final int XML_LONGITUDE = 4;
	private static final int XML_PARENT = 5;
	private static final int XML_TYPE = 6;
	private static final int XML_IPADDRESS	= 7;
	private static final int XML_PORT = 8;
	private static final int XML_ID	= 9;
	private static final int XML_RETRY	= 10;
	private static final int XML_TIMEOUT = 11;
	
	/**
	 * Parses filename and, if that succeeded, writes the result to the databases. Failures are
	 * logged, not thrown, with one exception: text in Port, Id, Retry or Timeout that
	 * Integer.parseInt rejects raises a NumberFormatException that no catch here handles, so it
	 * leaves the method before any database work.
	 */
	public void getXML(Context con, String filename)
	{
		context	= con;
		File xmlfile = new File(filename);
		
		try
		{
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			FileInputStream fs = null;
			try
			{
				XmlPullParser parser = Xml.newPullParser();
				fs = new FileInputStream(xmlfile);
				// The reader decodes bytes with the platform default charset, so the parser sees
				// characters that are already decoded.
				parser.setInput(new InputStreamReader(fs));
				
				int eventType = parser.getEventType();
				List<xmlConnectionList> xmlconnectlist = null;
				// Example: for
				// <Station><Name>A</Name><Connection><Parent>X</Parent><Port>502</Port></Connection></Station>,
				// Station creates the objects, Name sets mode 1 and the text "A" becomes the
				// station name, Parent and Port fill the connection, the Connection end tag adds
				// it to the list, and the Station end tag stores that list and adds the station to
				// xmlplc.
				while(eventType != parser.END_DOCUMENT)
				{
					if(eventType == parser.START_TAG)
					{
						if(parser.getName().equals("Station"))
						{
							// Each Station starts a fresh connection list and station object, and
							// later text and Connection elements go to these.
							xmlconnectlist = new ArrayList<xmlConnectionList>();
							xmlplclist = new xmlPlcList();
						}
						else if(parser.getName().equals("Name"))
						{
							xmlmode	= XML_NAME;
						}
						else if(parser.getName().equals("UseCoordinate"))
						{
							xmlmode	= XML_USECOORDINATE;
						}
						else if(parser.getName().equals("Latitude"))
						{
							xmlmode	= XML_LATITUDE;
						}
						else if(parser.getName().equals("Longitude"))
						{
							xmlmode	= XML_LONGITUDE;
						}
						else if(parser.getName().equals("Connection"))
						{
							xmlconlist =	 new xmlConnectionList();
						}
						else if(parser.getName().equals("Parent"))
						{
							xmlmode	= XML_PARENT;
						}
						else if(parser.getName().equals("Type"))
						{
							xmlmode	= XML_TYPE;
						}
						else if(parser.getName().equals("IPAddress"))
						{
							xmlmode	= XML_IPADDRESS;
						}
						else if(parser.getName().equals("Port"))
						{
							xmlmode	= XML_PORT;
						}
						else if(parser.getName().equals("Id"))
						{
							xmlmode	= XML_ID;
						}
						else if(parser.getName().equals("Retry"))
						{
							xmlmode	= XML_RETRY;
						}
						else if(parser.getName().equals("Timeout"))
						{
							xmlmode	= XML_TIMEOUT;
						}
					}
					else if(eventType == parser.END_TAG)
					{
						if(parser.getName().equals("Connection"))
						{
							// A connection is added to its station only when its end tag is seen,
							// after all its child values are set.
							xmlconnectlist.add(xmlconlist);
						}
						else if(parser.getName().equals("Station"))
						{
							xmlplclist.setxmlConnectList(xmlconnectlist);
							xmlplc.add(xmlplclist);
						}
						// Clearing the mode on every end tag matters for empty elements such as
						// <Name/>, which produce no TEXT event. Without it, the whitespace before
						// the next tag would be taken as that element's value.
						xmlmode	= 0;
					}					
					else if(eventType == parser.TEXT)
					{
						// Only the first text event after a recognised start tag is used, because
						// each branch resets the mode to 0.
						if(xmlmode == XML_NAME)
						{
							if(!parser.getText().equals(""))
							{
								xmlplclist.setPLCName(parser.getText());
							}					
							xmlmode	= 0;
						}
						if(xmlmode == XML_USECOORDINATE)
						{
							if(!parser.getText().equals(""))
							{
								// Any text other than exactly "false" or "true" leaves the
								// coordinate flag as the object already had it.
								if(parser.getText().equals("false"))
								{
									xmlplclist.setUseCoordinate(0);
								}
								else if(parser.getText().equals("true"))
								{
									xmlplclist.setUseCoordinate(1);
								}
							}
							xmlmode	= 0;
						}
						else if(xmlmode == XML_LATITUDE)
						{
							if(!parser.getText().equals(""))
							{
								xmlplclist.setLatitude(parser.getText());
							}
							xmlmode	= 0;
						}
						else if(xmlmode == XML_LONGITUDE)
						{
							if(!parser.getText().equals(""))
							{
								xmlplclist.setLongitude(parser.getText());
							}
							xmlmode	= 0;
						}
						else if(xmlmode == XML_PARENT)
						{
							if(!parser.getText().equals(""))
							{
								xmlconlist.setConnectName(parser.getText());
							}
							xmlmode	= 0;
						}
						else if(xmlmode == XML_TYPE)
						{
							if(!parser.getText().equals(""))
							{
								// "TCP" maps to 0, "BTX" to 1 and "UDP" to 2; any other string leaves
								// the type unchanged.
								if(parser.getText().equals("TCP"))
								{
									xmlconlist.setType(0);
								}
								else if(parser.getText().equals("BTX"))
								{
									xmlconlist.setType(1);
								}
								else if(parser.getText().equals("UDP"))
								{
									xmlconlist.setType(2);
								}									
							}
							xmlmode	= 0;
						}
						else if(xmlmode == XML_IPADDRESS)
						{
							if(!parser.getText().equals(""))
							{
								xmlconlist.setIpnumber(parser.getText());
							}
							xmlmode	= 0;
						}
						else if(xmlmode == XML_PORT)
						{
							if(!parser.getText().equals(""))
							{
								// A value such as "502" becomes port 502; an empty string is
								// skipped by the check above.
								xmlconlist.setPort(Integer.parseInt(parser.getText()));
							}
							xmlmode	= 0;
						}
						else if(xmlmode == XML_ID)
						{
							if(!parser.getText().equals(""))
							{
								xmlconlist.setID(Integer.parseInt(parser.getText()));
							}
							xmlmode	= 0;
						}
						else if(xmlmode == XML_RETRY)
						{
							if(!parser.getText().equals(""))
							{
								xmlconlist.setRetry(Integer.parseInt(parser.getText()));
							}
							xmlmode	= 0;
						}
						else if(xmlmode == XML_TIMEOUT)
						{
							if(!parser.getText().equals(""))
							{
								xmlconlist.setTimeout(Integer.parseInt(parser.getText()));
							}
							xmlmode	= 0;
						}
					}
					try
					{
						// An IOException while advancing ends the loop and marks the import as
						// failed. An XmlPullParserException is caught by the outer handler
						// instead, and also marks the import as failed, so the database is not
						// touched in either case.
						eventType = parser.next();
					}
					catch (IOException e)
					{
						Log.e("IOException", "Exception in parse xml ");
						errorList = true;
						break;
					}
				}
				Log.e("XMLPull", "Done");
			}
			catch(FileNotFoundException e)
			{
				Log.e("FileNotFoundException", "Exception in parse xml ");
				errorList = true;
			}
			finally
			{
				try
				{
					if(fs != null)
					{
						fs.close();
					}
				}
				catch (IOException e)
				{
				}
			}
		}
		catch (XmlPullParserException e)
		{
			Log.e("XmlPullParserException", "Exception in parse xml ");
			errorList = true;
		}
		if(!errorList)
		{			
			try
			{
				// plclist.db receives the data, while UniGO.db is only read, to resolve connection
				// names to ids.
				SQLiteDatabase myDB	= DatabaseManager.getUniGoDatabase(context, "plclist.db");
				SQLiteDatabase myDB2 = DatabaseManager2.getUniGoDatabase(context, "UniGO.db");
				
				myDB.beginTransaction();
				try
				{
				// Both tables are emptied inside the transaction, so if the import fails they get
				// their old rows back.
				myDB.execSQL("DELETE FROM Connectionlist;");
				myDB.execSQL("DELETE FROM Plclist;");
				for(int i=0;i<xmlplc.size();i++)
				{
					xmlplclist = xmlplc.get(i);
					// Values from the XML file are bound as arguments, not spliced into the SQL
					myDB.execSQL("INSERT INTO Plclist " +
							"(plcname, latitude, longitude, usecoordinate) " +
							"VALUES (?, ?, ?, " +
							xmlplclist.getUseCoordinate() + ");",
							new Object[] { String.valueOf(xmlplclist.getPLCName()),
									String.valueOf(xmlplclist.getLatitude()),
									String.valueOf(xmlplclist.getLongitude()) });
							
					// The row just inserted is read back by name to get its id. If two stations
					// share a name, more than one row matches and the first one the cursor returns
					// is used.
					Cursor c			= DatabaseManager.getCursor(myDB, "SELECT * FROM Plclist Where plcname = ?", new String[] { String.valueOf(xmlplclist.getPLCName()) });
					int col_id			= c.getColumnIndex("id");
					int parentid		= 0;
					// If no row is found, parentid stays 0 and the station's connections are
					// stored under parent 0.
					if(c.getCount()>0)
					{
						c.moveToFirst();
						parentid	= c.getInt(col_id);
					}
					List<xmlConnectionList> xmlconnectlist = xmlplclist.getxmlConnectList();
					// A failure here ends the import, and the rows from before the import are kept
					// because the transaction is not marked successful.
					try{
						for(int k=0;k<xmlconnectlist.size();k++)
						{
							xmlconlist = xmlconnectlist.get(k);
							// The Parent text of a connection names a row in UniGO.db's Connection
							// table, and that row's id is stored as conid.
							Cursor d			= DatabaseManager.getCursor(myDB2, "SELECT * FROM Connection Where connectionname = ?", new String[] { String.valueOf(xmlconlist.getConnectName()) });
							try
							{
							int col_conid			= d.getColumnIndex("id");
							// A connection whose name has no match in UniGO.db is skipped without
							// any message, and the station's other connections are still written.
							if(d.getCount()>0)
							{
								d.moveToFirst();
								int conID	= d.getInt(col_conid);
								myDB.execSQL("INSERT INTO Connectionlist " +
									"(parent, conid, ipaddress, port, modbus_id, protocol, type, connected, timeout, retry) " +
									"VALUES (" + parentid + "," + conID + "," +
									"?, " +
									xmlconlist.getPort() + ", " +
									xmlconlist.getID() + ", " +
									xmlconlist.getProtocol() + ", " +
									xmlconlist.getType() + ", " +
									1 + ", " +
									xmlconlist.getTimeout() + ", " +
									xmlconlist.getRetry() + ");",
									new Object[] { String.valueOf(xmlconlist.getIpnumber()) });
								// Logs the statement as text with the address quoted; only the
								// bound statement above is executed.
								Log.d("Log", "INSERT INTO Connectionlist " +
										"(parent, conid, ipaddress, port, modbus_id, protocol, type, connected, timeout, retry) " +
										"VALUES (" + parentid + "," + conID + "," +
										"'" + xmlconlist.getIpnumber() + "', " +
										xmlconlist.getPort() + ", " +
										xmlconlist.getID() + ", " +
										xmlconlist.getProtocol() + ", " +
										xmlconlist.getType() + ", " +
										1 + ", " +
										xmlconlist.getTimeout() + ", " +
										xmlconlist.getRetry() + ");");
							}
							}
							finally
							{
								// Closes each lookup cursor even when the insert throws.
								d.close();
							}
						}
					}catch (Exception e)
					{
						Log.e("Error", "Error reading XML into database", e);
						throw e;
					}
					
					
				}
				// This is reached only after every station and connection was written.
				// endTransaction then commits; if any step threw before this line, it rolls back
				// instead.
				myDB.setTransactionSuccessful();
				}
				finally
				{
					myDB.endTransaction();
				}
			}
			catch (Exception e)
			{
				// The exception rethrown from the connection loop ends up here. It is logged and
				// not passed on, so the caller cannot tell that the import was rolled back.
				Log.e("Error", "Error remove Plclist", e);
				
			}finally
			{
				// Both databases are closed whether the import committed, rolled back or failed to
				// open.
				DatabaseManager2.closeUniGoDatabase(context);
				DatabaseManager.closeUniGoDatabase(context);
			}
		}
	}
}
