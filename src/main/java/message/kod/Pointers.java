/*
 * Lists the pointers stored for one connection and lets the user add, edit or delete them.
 * onCreate takes the connection name from the intent. Each onResume looks up that connection's id,
 * then createList reads every Pointer2 row with that id, looks up the row's connection protocol
 * and builds one display line per row. While doing so it fills two lists with row ids and names,
 * indexed by list position. The context menu uses those lists to open the editor or, for delete,
 * to scan alarm and object tables for references before removing the row.
 */
package message.kod;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import message.kod.database.DatabaseManager;

public class Pointers extends Activity {
    private static final String TableName3 = "Alarms";
    
    /**
     * Protocol codes stored in the Connection table's protocol column: 0 is Modbus IP, 1 is PCOM
     * and 2 is Modbus RTU.
     */
    private static final int protocol_modbusip = 0;
    private static final int protocol_pcom = 1;
	/**
	 * PCOM data-type codes held in a pointer's command column for register reads and writes. Reads
	 * and writes are numbered separately: signed integer is 0 in both, but float is 6 for reads
	 * and 1 for writes.
	 */
	private static final int pcom_signedinteger_R = 0;
	private static final int pcom_signedinteger_W = 0;
	private static final int pcom_float32_R = 6;
	private static final int pcom_float32_W = 1;
	private static final int pcom_unsignedDW_R = 7;
	private static final int pcom_unsignedDW_W = 2;
	private static final int protocol_modbusrtu = 2;
    /**
     * Codes in a pointer's type column naming the operation, which selects the group of command
     * labels used in createList.
     */
    private static final int read_holding = 0;
    private static final int read_coil = 1;
    private static final int set_coil = 2;
    private static final int set_holding = 3;
    
	private static final int integer_signed = 0;
	private static final int integer_unsigned = 1;
	private static final int integer_float32 = 2;

	/* pcom commands */
	private static final int pcom_readI = 0;	
	private static final int pcom_readO = 1;
	private static final int pcom_readMB = 2;
	private static final int pcom_readSB = 3;
	private static final int pcom_writeO = 0;
	private static final int pcom_writeMB = 1;
	private static final int pcom_writeSB = 2;
	
    private static final String tableName_Connector = "Connection";
    /**
     * Object type codes as stored in Object2.objecttype; the delete check compares against
     * intObject, binaryimageObject and binarytextObject.
     */
    static int txtObject = 0;
	static int intObject = 1;
	static int imageObject = 2;
	static int binaryimageObject = 3;
	static int binarytextObject = 4;
	
	/**
	 * Id of the Connection row whose name came in the intent; if no row matches it keeps its
	 * previous value, 0 at first.
	 */
	private int tbl_id;
	
	private int obj_id;
	private int obj_type;
	
	private String listItemName = "";
	private boolean existObject = false;
	
	SQLiteDatabase myDB = null;
	Cursor alarmCursor = null;
	Cursor objectCursor = null;
	Cursor connectionCursor = null;
	
	/**
	 * Filled by createList in display order: buff1 holds each pointer's row id and buff2 its name,
	 * so one list position indexes both.
	 */
	List<Integer> buff1 = new ArrayList<Integer>();
	List<String> buff2 = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pointers);
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
		     // Name used to find the connection; without extras it stays empty, so no row matches.
		     listItemName = extras.getString("connectionname");	
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		/* Read the database to see what is in the Connection table */
		try {
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db"); 
			// Single quotes in the name are doubled to keep the quoted SQL literal intact, e.g.
			// PLC'1 becomes PLC''1.
			connectionCursor = DatabaseManager.getCursor(myDB,"SELECT * FROM " + tableName_Connector + " WHERE connectionname='" + String.valueOf(listItemName).replace("'", "''") + "'",null);
			int column5 = connectionCursor.getColumnIndex("id");
			// Takes the id of the first matching row.
			if (connectionCursor.getCount()>0)
			{
				connectionCursor.moveToFirst();
				tbl_id = connectionCursor.getInt(column5);
			}
		} catch (Exception e) { Log.e("Error", "Error", e); }
		finally { 
			if (connectionCursor != null && !connectionCursor.isClosed()) {
			  connectionCursor.close();
			}
			// The cursor and database are closed even if the query throws; createList then opens
			// the database again on its own.
			closeDB();
		}
	
		createList();
	}
	
	private void createList() {	
		// buff collects display strings for the adapter; the two id and name lists are cleared so
		// their positions match the rebuilt list.
		List<String> buff = new ArrayList<String>();
		buff1.clear();
		buff2.clear();
		
		/* Read the database to see what is in the pointer table */
		try {	
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db"); 
			Cursor c = DatabaseManager.getCursor(myDB,"SELECT * FROM Pointer2 WHERE connectionid=" + tbl_id, null);
			int col_pointername = c.getColumnIndex("pointername");
			int col_address = c.getColumnIndex("address");
			int col_type = c.getColumnIndex("type");
			int col_id = c.getColumnIndex("id");
			int col_bit = c.getColumnIndex("bit");
			int col_connectionid = c.getColumnIndex("connectionid");
			int col_command = c.getColumnIndex("command");
			// Keeps its value from row to row and changes only when a connection row is found.
			int protocol = 0;
			
			if (c.getCount()>0)
			{				
				c.moveToFirst();
		    	do {
					int connectionid = c.getInt(col_connectionid);
					int command = c.getInt(col_command);
		    		String name = c.getString(col_pointername);
					String address = "";
					int myaddress = c.getInt(col_address);
					int command_int = c.getInt(col_type);
					int bit = c.getInt(col_bit);
					/* For non-PCOM connections increase the displayed address by one */
	    			try {
	    				// Each row's own connectionid picks the protocol, which decides both the
	    				// address shown and which label set applies.
	    				Cursor d = DatabaseManager.getCursor(myDB,"SELECT * FROM Connection WHERE id=" + connectionid, null);
	    				int col_protocol = d.getColumnIndex("protocol");
	    				int col_protocoltype = d.getColumnIndex("type");

	    				if (d.getCount()>0)		
	    				{
	    					d.moveToFirst();
	    					protocol = d.getInt(col_protocol);
					    	d.getInt(col_protocoltype);
					    	// Non-PCOM addresses are shown one higher than stored, e.g. a stored 0
					    	// appears as 1 for Modbus, while PCOM shows the stored value. With no
					    	// connection row the address stays empty.
					    	if (protocol != protocol_pcom) 
					    	{
					    		myaddress++;
					    	}
		    				address = Integer.toString(myaddress); 
	    				}
	    				
						
						String commandString = "";
						String protocolString = "";
				    	// Modbus RTU gets no protocol text, so its line starts with ": ".
				    	if (protocol == protocol_modbusip) { protocolString = "Modbus"; }
				    	if (protocol == protocol_pcom) { protocolString = "PCOM"; }
	    				// The type column picks the operation and, for PCOM, the command column
	    				// picks the label; a combination that matches nothing leaves the label
	    				// empty.
	    				if (command_int == read_holding) { // read holding register
	    					if ( (protocol == protocol_modbusip) || (protocol == protocol_modbusrtu)) { 
	    						commandString = getResources().getString(R.string.read_holdingregister); 
	    						// A stored bit of 0 means the whole register. Otherwise the bit is
	    						// stored one higher than shown, e.g. a stored 3 is shown as bit
	    						// #2.
	    						if (bit > 0) { bit--; commandString += " (bit #" + bit + ")"; }
	    					}
	    					if (protocol == protocol_pcom) {
					    		if (command == pcom_signedinteger_R) {
		    						commandString = getResources().getString(R.string.ReadMI);
		    						if (bit > 0) { bit--; commandString += " (bit #" + bit + ")"; }
					    		}
					    		// Float and double-word reads get no bit suffix.
					    		if (command == pcom_float32_R) {
		    						commandString = getResources().getString(R.string.ReadMF);
		    					}
					    		if (command == pcom_unsignedDW_R) {
		    						commandString = getResources().getString(R.string.ReadDW);
		    					}
	    					}
	    				}
	    				if (command_int == read_coil) { // read coil
	    					if ( (protocol == protocol_modbusip) || (protocol == protocol_modbusrtu)) { 
	    						commandString = getResources().getString(R.string.read_coil); 
	    					}
	    					if (protocol == protocol_pcom) { 
					    		if (command == pcom_readI) {
		    						commandString = getResources().getString(R.string.ReadI);
					    		}
					    		if (command == pcom_readO) {
		    						commandString = getResources().getString(R.string.ReadO);
					    		}
					    		if (command == pcom_readMB) {
		    						commandString = getResources().getString(R.string.ReadMB);
					    		}
					    		if (command == pcom_readSB) {
		    						commandString = getResources().getString(R.string.ReadSB);
					    		}
	    					}
	    				}
	    				if (command_int == set_coil) { // set coil
	    					if ( (protocol == protocol_modbusip) || (protocol == protocol_modbusrtu)) { 
	    						commandString = getResources().getString(R.string.set_coil); 
	    					}
	    					if (protocol == protocol_pcom) { 
					    		if (command == pcom_writeO) {
		    						commandString = getResources().getString(R.string.WriteO);
					    		}
					    		if (command == pcom_writeMB) {
		    						commandString = getResources().getString(R.string.WriteMB);
					    		}
					    		if (command == pcom_writeSB) {
		    						commandString = getResources().getString(R.string.WriteSB);
					    		}
	    					} 
	    				}
	    				if (command_int == set_holding) { // set holding register
	    					if ( (protocol == protocol_modbusip) || (protocol == protocol_modbusrtu)) { 
	    						commandString = getResources().getString(R.string.set_holdingregister); 
	    						if (bit > 0) { bit--; commandString += " (bit #" + bit + ")"; }
	    					}
	    					if (protocol == protocol_pcom) { 
					    		// pcom_signedinteger_W equals pcom_writeO, both 0, so the type
					    		// column decides which of the two labels a command of 0 gets.
					    		if (command == pcom_signedinteger_W) {
		    						commandString = getResources().getString(R.string.WriteMI);
		    						if (bit > 0) { bit--; commandString += " (bit #" + bit + ")"; }
					    		}
					    		if (command == pcom_float32_W) {
		    						commandString = getResources().getString(R.string.WriteMF);
		    					}
					    		if (command == pcom_unsignedDW_W) {
		    						commandString = getResources().getString(R.string.WriteDW);
		    					}
	    					}
	    				}
						
				    	// Id and name are added only after the row has formatted without error, so
				    	// they stay aligned with the display list.
				    	buff1.add(c.getInt(col_id));
				    	buff2.add(name);
		    			buff.add(protocolString+": "+name+"\nAddress:"+address+" "+commandString);				    				
	    			} 
	    			catch (Exception e) { Log.e("Error", "Error2: tag information", e); }
			    } while (c.moveToNext());
			}
   	      
   	      	ListView list = (ListView) findViewById(R.id.list);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.listitem, buff);
		    list.setAdapter(adapter);  
		    // The context menu is registered on the list at every rebuild.
		    registerForContextMenu(list); 
		} catch (Exception e) { Log.e("Error", "Error", e); }
		finally { 
			// The database is released through DatabaseManager even when reading or display fails.
			DatabaseManager.closeUniGoDatabase(this);
		}
	}    	
	
	/* Creation of context menu */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the pointer list gets a menu. Its header is the pointer's name, and each item's id
        // is its index in menupointer_ctx, which onContextItemSelected compares against.
        if (v.getId()==R.id.list) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            menu.setHeaderTitle(buff2.get(info.position));
            String[] menuItems = getResources().getStringArray(R.array.menupointer_ctx);
            for (int i = 0; i<menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }
	
	@Override
	public boolean onCreateOptionsMenu(final Menu pointers_menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.pointers_menu, pointers_menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.addpointer:
				/* Open dialog for adding new pointer to current connection */
				IntentHelper ih = IntentHelper.getInstance();
				// Opens the pointer editor for a new pointer on this connection; the list is
				// rebuilt when this screen resumes.
				ih.toPointerServer(this, tbl_id);
				break;
		}
        return true;
    }
    
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();
        String[] menuItems = getResources().getStringArray(R.array.menupointer_ctx);
        @SuppressWarnings("unused")
		String s = menuItems[menuItemIndex];
        // Takes the tapped row's name and id from the two lists by position.
        String listItemName = buff2.get(info.position);
        int pointerId = buff1.get(info.position).intValue();
        
        /* Edit selected pointer */
        if (menuItemIndex == 0) {
			/* Open dialog for editing pointer */
			IntentHelper ih = IntentHelper.getInstance();
			// Item 0 opens the editor with this connection's id and the pointer's name.
			ih.toPointerServer(this, 1, tbl_id, listItemName);
		}
        /* Delete row for a pointer */
        if (menuItemIndex == 1) {
        	try {
        		myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db"); 
        		// Reset for this check; any reference found sets it, and the row is deleted only
        		// if it stays false.
        		existObject = false;
        		// A binary alarm whose coilpointer is this pointer blocks deletion.
        		alarmCursor = DatabaseManager.getCursor(myDB, "SELECT * FROM Alarmsbinary WHERE coilpointer=" + pointerId, null);
        		if (alarmCursor.getCount()>0) { existObject = true; }
        		if (alarmCursor != null && !alarmCursor.isClosed()) { alarmCursor.close(); }
        		
        		// Walks every object and, by its type, compares the first row of its detail table
        		// with this pointer. Integer objects use Objectint2.pointer, and binary image and
        		// binary text objects use coilpointer; text and image objects are not checked.
        		objectCursor = DatabaseManager.getCursor(myDB,"SELECT * FROM Object2", null);
        		int column1 = objectCursor.getColumnIndex("id");
        		int column2 = objectCursor.getColumnIndex("objecttype");
        		if (objectCursor.getCount()>0) {
        			objectCursor.moveToFirst();
        			do {
        				obj_id = objectCursor.getInt(column1);
        				obj_type = objectCursor.getInt(column2);
        				if (obj_type == intObject) {
	        				try {
	        				   connectionCursor = DatabaseManager.getCursor(myDB,"SELECT * FROM Objectint2 WHERE objectid=" + obj_id, null);
	        				   int column10 = connectionCursor.getColumnIndex("pointer");
	        				   if (connectionCursor.getCount()>0) {
	        					   connectionCursor.moveToFirst();
	        					   if (pointerId == connectionCursor.getInt(column10)) {
	        						   existObject = true;
	        					   }
	        				   }
	        				} 
	        				catch (Exception e) { Log.e("Error", "Error", e); }
	        				finally { 
	        					if (connectionCursor != null && !connectionCursor.isClosed()) {
	        						connectionCursor.close();
	        					}
	        				}
	        			}  			
        				
        				if (obj_type == binaryimageObject) {
	        				try {
	        				   connectionCursor = DatabaseManager.getCursor(myDB,"SELECT * FROM Objectbinaryimage WHERE objectid=" + obj_id, null);
	        				   int column10 = connectionCursor.getColumnIndex("coilpointer");
	        				   if (connectionCursor.getCount()>0) {
	        					   connectionCursor.moveToFirst();
	        					   if (pointerId == connectionCursor.getInt(column10)) {
	        						   existObject = true;
	        					   }
	        				   }
	        				} 
	        				catch (Exception e) { Log.e("Error", "Error", e); }
	        				finally {
	        					if (connectionCursor != null && !connectionCursor.isClosed()) {
	        						connectionCursor.close();
	        					}
	        				}
	        			}
        				
        				if (obj_type == binarytextObject) {
	        				try {
	        				   connectionCursor = DatabaseManager.getCursor(myDB,"SELECT * FROM Objectbinarytext2 WHERE objectid=" + obj_id, null);
	        				   int column10 = connectionCursor.getColumnIndex("coilpointer");
	        				   if (connectionCursor.getCount()>0)
	        				   {
	        					   connectionCursor.moveToFirst();
	        					   if (pointerId == connectionCursor.getInt(column10))
	        					   {
	        						   existObject = true;
	        					   }
	        				   }
	        				} 
	        				catch (Exception e) { Log.e("Error", "Error", e); }
	        				finally {
	        					if (connectionCursor != null && !connectionCursor.isClosed()) {
	        						connectionCursor.close();
	        					}
	        				}
	        			}
        			} while (objectCursor.moveToNext());	
	       		}
        		
        		if (existObject) {
        			Context context = getApplicationContext();
    				CharSequence text = getResources().getString(R.string.inuse_Object);
    				int duration = Toast.LENGTH_SHORT;
    				Toast toast = Toast.makeText(context, text, duration);
    				toast.show();
        		}
        		else {
        			// Deletes only the Pointer2 row, after the referencing tables were checked
        			// above.
        			myDB.execSQL("DELETE FROM Pointer2 WHERE id=" + pointerId);
        		}
        	} 
        	catch (Exception e) { Log.e("Error", "Error", e); }
			finally {
				if (objectCursor != null && !objectCursor.isClosed()) { objectCursor.close(); }	        		
				closeDB();
			}
        	// The layout is set again and the list rebuilt so the result shows; this also runs
        	// after a refused delete.
        	setContentView(R.layout.pointers);
        	createList();
        }
        return true;
    }
    
    /**
     * Closes the database held in myDB if it is open and nulls the field, so repeated calls do
     * nothing.
     */
    public void closeDB() {
		if (myDB != null && myDB.isOpen()) {
			myDB.close();
			myDB = null;
		}
	 }
}
