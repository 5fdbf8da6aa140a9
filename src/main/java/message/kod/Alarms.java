/*
 * Shows each row of the Alarms table in UniGO.db as a list entry with a sound-on or sound-off
 * icon, and a long-press context menu lets the user open, toggle or delete that alarm. Each time
 * the activity resumes, createList rereads the table and fills two parallel buffers with row ids
 * and names in cursor order. The context-menu handlers look rows up by list position in those
 * buffers, so the buffers and the adapter must come from the same pass. After a toggle or delete
 * the layout is inflated again and the list rebuilt, and every rebuild also stops and restarts
 * MyService.
 */
package message.kod;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.kod.database.DatabaseManager;

/*Creates the view with a list of all alarms and their sound status.
 * Also creates the menu and context menu for this view.
 */

public class Alarms extends Activity {
	/**
	 * Hold the objecttype and id of the alarm last read by a toggle or delete; each such action
	 * overwrites them.
	 */
	private int objectdata;
	private int objectid;
	private static final String ICON_KEY = "icon";
	private static final String LABEL_KEY = "label";
	SQLiteDatabase myDB = null;
	/**
	 * Row ids, index-aligned with buff2 and with the list rows built in createList.
	 */
	List<Integer> buff1 = new ArrayList<Integer>();
	/**
	 * Alarm names in list order; the context menu uses them as its header and as the key for its
	 * name-based SQL.
	 */
	List<String> buff2 = new ArrayList<String>();	
	
	String TableName="Alarms";
	/**
	 * Objecttype value that marks a binary alarm; deletion compares against it to pick the detail
	 * table.
	 */
	static int binaryAlarm =0;
	public void onCreate(final Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
		

		
    }

    @Override
    public void onResume() {
    	super.onResume();
		// Inflating and rebuilding here rather than in onCreate refreshes the list every time the
		// activity comes back to the front.
		setContentView(R.layout.alarms);		
		createList();

	}
    /**
     * Reads the whole Alarms table and binds it to the list; columns are found by name, so their
     * order in the table does not matter.
     */
    private void createList(){
    	List<String> buff = new ArrayList<String>();
		 int sqlId = 0;
		 String name ="";
		 int Status = 0;
		 int column1 = 0;
		 int column2 = 0;
		 int column3 = 0;
		 int soundicon =0;
    	// Cleared first so buffer positions start at zero and match the rows of the new adapter.
    	buff1.clear();
		buff2.clear();
		Cursor c = null;
		try {
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName, null);
			column1 = c.getColumnIndex("name");
			column2 = c.getColumnIndex("id");
			column3 = c.getColumnIndex("status");
			// With no rows no adapter is set, so the freshly inflated list stays empty and the
			// context menu is not registered.
			if(c.getCount()>0)
			{
				c.moveToFirst();
				int onsound = android.R.drawable.ic_lock_silent_mode_off;
				int offsound = android.R.drawable.ic_lock_silent_mode;
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();					
				do {
					name = c.getString(column1);
					sqlId = c.getInt(column2);
					Status = c.getInt(column3);
					// Only a status of exactly 1 shows the sound-on icon; 0 or any other value
					// shows the muted icon.
					if(Status == 1)
						soundicon = onsound;
					else
						soundicon = offsound;
					buff1.add(sqlId);
					buff2.add(name);
					buff.add(name);					
					data.add(createIconDetailListItemMap(soundicon, name));
				}while(c.moveToNext());				

				// These keys match those used by createIconDetailListItemMap, so each map's icon
				// and label land in R.id.icon and R.id.label.
				final String[] from = new String[] { ICON_KEY, LABEL_KEY};
                ListView list = (ListView)findViewById(R.id.list);
                SimpleAdapter adapter = new SimpleAdapter(this, data,
                        R.layout.alarmlist, from, new int[] {R.id.icon, R.id.label });

				list.setAdapter(adapter);
				registerForContextMenu(list);				
			}
		} catch (Exception e) {
			Log.e("Error", "Error", e);
		}finally{
			// The cursor is closed before the database, and the database is closed even when the
			// query throws.
			if(c != null && !c.isClosed()) {
			          c.close();
				}
			DatabaseManager.closeUniGoDatabase(this);
			}
		// Stopping and then starting MyService runs it anew on each rebuild, including after a
		// toggle or delete.
		stopService(new Intent(this, MyService.class));
		startService(new Intent(this, MyService.class));
    }	
	  @Override
	   public boolean onCreateOptionsMenu(final Menu object_menu) {
	      MenuInflater menuinf = getMenuInflater();
	      menuinf.inflate(R.menu.alarm_menu, object_menu);
	      return true;
	   }
	   @Override
	   public boolean onOptionsItemSelected(final MenuItem item_adapter) {
		   IntentHelper ih = IntentHelper.getInstance();
	      switch (item_adapter.getItemId()) {
	         case R.id.connection:
	        	 ih.toDigitalwebbServer(this);
	        	 break;
	         case R.id.alarmbin:
	        	 ih.toAddAlarmBinServer(this);	        	 
	            break;	       
	          default:
	            break;
	      }
	     // Every item, handled or not, is reported as consumed.
	     return true;
	      
	}
	   

	
	  
	      @Override
	      public void onCreateContextMenu(final ContextMenu menu, final View view_con, final ContextMenu.ContextMenuInfo menuinfo) {
	         // Only the alarm list gets entries; each entry's id equals its index in
	         // R.array.myAlarmlist, which onContextItemSelected uses to pick the action.
	         if (view_con.getId() == R.id.list) {
	            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuinfo;
	            menu.setHeaderTitle(buff2.get(info.position));
	            String[] menuItems = getResources().getStringArray(R.array.myAlarmlist);
	            for (int i = 0; i < menuItems.length; i++) {
	               menu.add(Menu.NONE, i, i, menuItems[i]);
	            }
	         }
	      }	      
	      @Override
			public boolean onContextItemSelected(MenuItem item) {
			     AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			     int menuItemIndex = item.getItemId();
			     Cursor c = null;
			     int column1 = 0;
			     int column2 = 0;
			     int column3 = 0;
			     String tablename;
			     int status = 0;
			     String[] menuItems = getResources().getStringArray(R.array.myAlarmlist);
			     String menuItemName = menuItems[menuItemIndex];
			     
			     // The statements below select by this name, not by id; if several rows share the
			     // name, the first row decides the new status and the UPDATE or DELETE affects all
			     // of them.
			     String listItemName = buff2.get(info.position);		     
			     if( menuItemIndex == 0)
			     {
					   IntentHelper ih = IntentHelper.getInstance();
					   // Index 0 passes the alarm's row id and name to IntentHelper.
					   ih.toAddAlarmBinServer(this, buff1.get(info.position), listItemName, 1);			     				  
			     }
			     //Toggle the alarm status
			     if( menuItemIndex == 1)
			     {
		        	  myDB = DatabaseManager.getUniGoDatabase(this,"UniGO.db");
		        	  // sqlEscapeString quotes the name so an apostrophe in it cannot break the
		        	  // statement.
		        	  c = DatabaseManager.getCursor(myDB, "SELECT * FROM "+ TableName + " WHERE name=" + DatabaseUtils.sqlEscapeString(listItemName) + ";", null);
						 column1 = c.getColumnIndex("objecttype");
						 column2 = c.getColumnIndex("id");
						 column3 = c.getColumnIndex("status");
						 if(c.getCount()>0)
						    {
								c.moveToFirst();
								objectdata = c.getInt(column1);
								objectid = c.getInt(column2);
								// Flips the first matching row: 1 becomes 0, and any other value,
								// for example 0 or 2, becomes 1.
								if (c.getInt(column3) == 1)
								{
									status = 0;
								} else 
									status = 1;

								if(c != null && !c.isClosed()) {
								    	          c.close();
								    	        	}
								myDB.execSQL("UPDATE " + TableName + " SET status="+ status + " WHERE name=" + DatabaseUtils.sqlEscapeString(listItemName) + ";");								

								
						    }
					     // Closed before createList, which opens the database again itself.
					     DatabaseManager.closeUniGoDatabase(this);				  
					     setContentView(R.layout.alarms);
					     createList();		        	 
			     }
			     //Delete list post
			     if( menuItemIndex == 2)
			     {
					   try {
				        	  myDB = DatabaseManager.getUniGoDatabase(this,"UniGO.db");
				        	  
				        	  c = DatabaseManager.getCursor(myDB, "SELECT * FROM "+ TableName + " WHERE name=" + DatabaseUtils.sqlEscapeString(listItemName) + ";", null);
							 column1 = c.getColumnIndex("objecttype");
							 column2 = c.getColumnIndex("id");
							 if(c.getCount()>0)
							    {
									c.moveToFirst();
									objectdata = c.getInt(column1);
									objectid = c.getInt(column2);
									// With binaryAlarm at 0, an objecttype of 0 targets table
									// Alarmsbinary; any other objecttype targets AlarmsNa.
									tablename ="Na";
									if(binaryAlarm == objectdata)
										tablename = "binary";
		
									// The Alarms row is removed first, then the detail row whose
									// objectid equals this alarm's id.
									myDB.execSQL("DELETE FROM "+ TableName + " WHERE name=" + DatabaseUtils.sqlEscapeString(listItemName) + ";");								
									myDB.execSQL("DELETE FROM " + TableName + tablename + " WHERE objectid=" + objectid + ";");
							    }
				     } 
				     catch (SQLException e) {
	
				     }
				     finally{
					        	  // Runs even when a statement throws, before the list is rebuilt.
					        	  DatabaseManager.closeUniGoDatabase(this);	
				        	  }		        	  				  
				        	  setContentView(R.layout.alarms);
				        	  createList();		        	 
				     }	     
			     return true;
			}
	      /**
	       * Builds one adapter row: the drawable resource id under the icon key and the label
	       * under the label key.
	       */
	      public static Map<String, Object> createIconDetailListItemMap(int icon, CharSequence label) {
	          Map<String, Object> item = new HashMap<String, Object>();
	          item.put(ICON_KEY, icon);
	          item.put(LABEL_KEY, label);
	          return item;
	      }
	      
}
