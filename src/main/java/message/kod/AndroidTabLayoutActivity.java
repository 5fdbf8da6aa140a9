/*
 * Builds a three-tab screen (ETH, BTX and place) for a PLC and, before adding the tabs, fills
 * public static fields with the PLC's name, coordinates and connection lists. On each creation the
 * name and coordinates are reset, update and selectedplc are taken from the intent extras, and
 * getConnectionList splits the Connection table of UniGO.db into Ethernet and Bluetooth lists by
 * type. When update is 1 it also loads the chosen PLC from plclist.db and overlays each listed
 * connection with the settings stored for that PLC, matched by connection id. Because the fields
 * are static, values keep their last contents across launches wherever they are not overwritten.
 */
package message.kod;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import message.kod.addActivites.AddBtxPicker;
import message.kod.addActivites.AddGPSPicker;
import message.kod.addActivites.AddNetworkPicker;
import message.kod.database.DatabaseManager;
import message.kod.database.DatabaseManager2;

public class AndroidTabLayoutActivity extends TabActivity {

    /**
     * Type value for Bluetooth; any other type counts as Ethernet.
     */
    private static final int TYPE_BTX = 1; //Tells if it is a Bluetooth connection.
    public static String plcStationName;  
    public static int selectedPLC;       //The selected PLC ID in the database.
    public static int update;            //If 1 then the data of the selected PLC is loaded.
    public static String latitude = "";
    public static String longitude = "";
    public static int useCoordinate = 0;
    /**
     * Cleared and refilled only when the relevant query finds rows; otherwise both lists keep the
     * entries from the previous load.
     */
    public static List<ConnectionList> myETHConnections = new ArrayList<ConnectionList>(); //Stores a list of all available ETH connections.
    public static List<ConnectionList> myBTXConnections = new ArrayList<ConnectionList>();	//Stores a list of all available Bluetooth connections.
	Context context;
	
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before getConnectionList, which opens the databases with this context.
        context = this;
        
        // Reset for a new PLC; in update mode getConnectionList overwrites them from the stored
        // PLC row.
        plcStationName = "";
        latitude = "";
        longitude = "";
        useCoordinate = 0;
        
        setContentView(R.layout.addplctab);
	    final Bundle extras = getIntent().getExtras();
        // Without extras, update and selectedPLC keep the values from the previous launch.
        if (extras != null) {
        	update = extras.getInt("update");	
        	selectedPLC = extras.getInt("selectedplc");
        }
         
		// Runs before any tab is added, so the static lists and PLC fields are already set when
		// the tab activities are created.
		getConnectionList(); //Gets a list of all available connections and preselected connection. 

        final TabHost tabHost = getTabHost();
        
        // Tab for ETH connections
        final TabHost.TabSpec networkspec = tabHost.newTabSpec("ETH");
        networkspec.setIndicator("ETH", getResources().getDrawable(R.drawable.network_wifi));
        final Intent photosIntent = new Intent(this, AddNetworkPicker.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        networkspec.setContent(photosIntent);
        // Tab for Bluetooth connections
        final TabHost.TabSpec btxspec = tabHost.newTabSpec("BTX");        
        btxspec.setIndicator("BTX", getResources().getDrawable(R.drawable.access_bluetooth));
        final Intent songsIntent = new Intent(this, AddBtxPicker.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        btxspec.setContent(songsIntent);
        // Tab for the place (GPS)
        final TabHost.TabSpec gpsspec = tabHost.newTabSpec("GPS");
         String place = getResources().getString(R.string.Place);
        gpsspec.setIndicator(place, getResources().getDrawable(R.drawable.place));
        final Intent compassIntent = new Intent(this, AddGPSPicker.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        gpsspec.setContent(compassIntent);
            
        // Adding all TabSpec to TabHost
        tabHost.addTab(networkspec);
        tabHost.addTab(btxspec);
        tabHost.addTab(gpsspec);
	      
    }
    
	 /*Gets a list of all available connections.
	  * 
	  * Information: Id, connectionname, type.
	  * 
	  * If update = 1 then it will also get the information of the selected PLC and its connections.
	  */
	 private void getConnectionList() {
		 int column1 = 0;
		 int column2 = 0;
		 int column3 = 0;
		 int column4 = 0;
		 int parent = 0;
		 Cursor c,d,e;
		 SQLiteDatabase myDB,plcDB;
		 // Update mode reads two databases: UniGO.db through DatabaseManager2 for the connection
		 // catalogue and plclist.db through DatabaseManager for the PLC and its stored settings.
		 if(update == 1)
		 {
		 try
		 {
			 myDB = DatabaseManager2.getUniGoDatabase(context,"UniGO.db");
			 plcDB = DatabaseManager.getUniGoDatabase(context,"plclist.db");

			 c = DatabaseManager.getCursor(plcDB, "SELECT * FROM Plclist Where id = " + selectedPLC, null);


			 column1 = c.getColumnIndex("id");
			 column2 = c.getColumnIndex("plcname");
			 column3 = c.getColumnIndex("latitude");
			 column4 = c.getColumnIndex("longitude");
			 int column5 = c.getColumnIndex("usecoordinate");
			 // If no PLC has that id, nothing is loaded and the lists keep their previous
			 // contents.
			 if(c.getCount()>0)
			 {
				 c.moveToFirst();
				 myETHConnections.clear();
				 myBTXConnections.clear();
				 ConnectionList connectionlist;
				 // The PLC's id is the parent key that links its rows in Connectionlist.
				 parent = c.getInt(column1);		
				 plcStationName = c.getString(column2);
				 latitude = c.getString(column3);
				 longitude = c.getString(column4);
				 useCoordinate = c.getInt(column5);

				 // Each known connection is listed first with only its id and name; the settings
				 // stored for this PLC are filled in below.
				 d = DatabaseManager2.getCursor(myDB, "SELECT * FROM Connection",null);
				 column1 = d.getColumnIndex("connectionname");
				 column2 = d.getColumnIndex("id");
				 column3 = d.getColumnIndex("type");
				 if(d.getCount()>0)
				 {
					 d.moveToFirst();
					 do {
						 connectionlist = new ConnectionList(); 
						 connectionlist.setSqlId(d.getInt(column2));
						 connectionlist.setConnectName(d.getString(column1));

						 // For example, type 1 goes to the Bluetooth list, while 0 or 2 goes to
						 // the Ethernet list.
						 if(d.getInt(column3) != TYPE_BTX)
						 {
							 myETHConnections.add(connectionlist);
						 }
						 else
						 {
							 myBTXConnections.add(connectionlist);
						 }				     

					 } while(d.moveToNext());
					 // Only queried when Connection has rows, since the stored settings attach to
					 // those entries.
					 e = DatabaseManager.getCursor(plcDB, "SELECT * FROM Connectionlist Where parent = " + parent, null);
					 column1 = e.getColumnIndex("id");
					 column2 = e.getColumnIndex("conid");
					 column3 = e.getColumnIndex("ipaddress");
					 column4 = e.getColumnIndex("port");
					 int column6 = e.getColumnIndex("modbus_id");
					 int column7 = e.getColumnIndex("timeout");
					 int column8 = e.getColumnIndex("retry");
					 int column9 = e.getColumnIndex("type");
					 if(e.getCount()>0)
					 {
						 e.moveToFirst();
						 do{
							 int objectid = 0, conid = 0, port =0,modbus_id=0, timeout=0 , retry=0;
							 String ipnumber = null;
							 objectid = e.getInt(column1);
							 conid = e.getInt(column2);
							 ipnumber = e.getString(column3);
							 port = e.getInt(column4);
							 modbus_id = e.getInt(column6);
							 timeout = e.getInt(column7);
							 retry = e.getInt(column8);

							 // The stored row's own type selects the list to search; its settings
							 // go to each entry whose sqlId equals conid, a conid with no entry is
							 // skipped, and entries without a stored row keep only id and name.
							 if(e.getInt(column9) != TYPE_BTX)
							 {
								 for(int i =0;i < myETHConnections.size();i++)
								 {
									 connectionlist = myETHConnections.get(i);
									 if(connectionlist.getSqlId() == conid)
									 {
										 connectionlist.setObjectId(objectid);
										 connectionlist.setIpnumber(ipnumber);
										 connectionlist.setPort(port);
										 connectionlist.setConnectionId(modbus_id);
										 connectionlist.setTimeout(timeout);
										 connectionlist.setRetry(retry);
										 connectionlist.setType(e.getInt(column9));
									 }
								 }
							 }
							 else
							 {
								 for(int i =0;i < myBTXConnections.size();i++)
								 {
									 connectionlist = myBTXConnections.get(i);
									 if(connectionlist.getSqlId() == conid)
									 {
										 connectionlist.setObjectId(objectid);
										 connectionlist.setIpnumber(ipnumber);
										 connectionlist.setPort(port);
										 connectionlist.setConnectionId(modbus_id);
										 connectionlist.setTimeout(timeout);
										 connectionlist.setRetry(retry);
										 connectionlist.setType(e.getInt(column9));
									 }
								 }			     				 
							 }


						 } while(e.moveToNext());

					 }	     						

				 }
			 }
		 }
		 catch(Exception ex)
		 {
			 Log.e("Error", "Error getting all connections", ex);
		 }finally{
			 // Both databases are closed whether or not loading succeeded.
			 DatabaseManager.closeUniGoDatabase(context);
			 DatabaseManager2.closeUniGoDatabase(context);
		 }
		 }
		 else
		 {
			 try
			 {
				 // New-PLC mode: each connection's default settings from UniGO.db are copied, with
				 // an empty IP address.
				 myDB = DatabaseManager.getUniGoDatabase(context,"UniGO.db");

				 c = DatabaseManager.getCursor(myDB, "SELECT * FROM Connection", null);


				 column1 = c.getColumnIndex("connectionname");
				 column3 = c.getColumnIndex("port");
				 column4 = c.getColumnIndex("modbus_id");
				 int column5 = c.getColumnIndex("id");
				 int column6 = c.getColumnIndex("timeout");
				 int column7 = c.getColumnIndex("retry");
				 int column8 = c.getColumnIndex("type");
				 ConnectionList connectionlist = null;


				 if(c.getCount()>0)
				 {
					 c.moveToFirst();
					 myETHConnections.clear();
					 myBTXConnections.clear();

					 do {
						 connectionlist = new ConnectionList(); 

						 connectionlist.setSqlId(c.getInt(column5));
						 connectionlist.setConnectName(c.getString(column1));
						 connectionlist.setIpnumber("");
						 connectionlist.setPort(c.getInt(column3));
						 connectionlist.setConnectionId(c.getInt(column4));

						 connectionlist.setTimeout(c.getInt(column6));
						 connectionlist.setRetry(c.getInt(column7));
						 connectionlist.setType(c.getInt(column8));

						 // Sorted by the same type rule as in update mode.
						 if(c.getInt(column8) != TYPE_BTX)
						 {

							 myETHConnections.add(connectionlist);
						 }
						 else
						 {

							 myBTXConnections.add(connectionlist);
						 }				     

					 } while(c.moveToNext());
				 }
			 } 
			 catch(Exception ex)
			 {
				 Log.e("Error", "Error getting all connections", ex);
			 }finally{
				 // Closed even when the query fails.
				 DatabaseManager.closeUniGoDatabase(context);				 
			 }

		 }
	 }

}
