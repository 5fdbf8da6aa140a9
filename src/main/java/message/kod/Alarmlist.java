/*
 * Shows the alarms from alarmList.db as a list. Each row has a checkbox icon for its release flag
 * and a name-and-description label. createList rebuilds the list and three parallel lists indexed
 * by list position. These hold the release flags, the alarm ids and the names. The context menu
 * reads them to find the clicked alarm and to mark an unreleased alarm as released, then rebuilds
 * the list.
 */
package message.kod;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Alarmlist extends Activity{
	
	private static final String ICON_KEY = "icon";
	private static final String LABEL_KEY = "label";  
	
	static int binaryAlarm = 0;
	SQLiteDatabase alarmDB = null;
	/**
	 * Release flag of each listed alarm, in list order. The context menu checks it.
	 */
	List<Integer> buff = new ArrayList<Integer>();
	List<Integer> buff1  = new ArrayList<Integer>(); // alarm ids in list order
	/**
	 * Alarm names in list order, used as the context menu title.
	 */
	List<String> buff2  = new ArrayList<String>();
	String TableName = "Alarms";
	private int id_int = 0, objectdata, objectid;
	
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	}
	
	/**
	 * The layout and list are rebuilt every time the activity comes back to the foreground, so
	 * changes made elsewhere show up.
	 */
	public void onResume() {
        super.onResume();
        
	    setContentView(R.layout.showalarms);
        createList();
	}
	
	private void createList() {
		// The lists are cleared first so their indexes line up with the rows of this query only.
		buff.clear(); //clear the buffer list
		buff1.clear(); //clear the buffer list
		buff2.clear(); //clear the buffer list
		
		
		Cursor c = null;
		try {
			alarmDB = openOrCreateDatabase("alarmList.db", SQLiteDatabase.OPEN_READWRITE, null);
			c = alarmDB.rawQuery("SELECT * FROM Alarms", null);
			
			int column1 = c.getColumnIndex("id");
			int column2 = c.getColumnIndex("objectid");
			int column3 = c.getColumnIndex("name");
			int column4 = c.getColumnIndex("description");
			int column5 = c.getColumnIndex("value");
			int column6 = c.getColumnIndex("time");
			int column7 = c.getColumnIndex("release");
			int column8 = c.getColumnIndex("priority");
			int column9 = c.getColumnIndex("objecttype");
			
			if (c.getCount() > 0) {	
				
				c.moveToFirst();
				List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
				
				int onsound = android.R.drawable.checkbox_on_background;
				int offsound = android.R.drawable.checkbox_off_background;
				int soundSel = 0;
				String name="", description;
				int release=0;
								
				do {
					name = c.getString(column3);
					description = c.getString(column4);
					release = c.getInt(column7);
					id_int = c.getInt(column1);
					// status repeats the release column. A value of 1 shows the checked icon, and
					// any other value shows the unchecked one.
					int status = c.getInt(column7);
					if (status == 1) {
						soundSel = onsound;
					} else
					soundSel = offsound;
					
					buff1.add(Integer.valueOf(id_int));
					buff2.add(name);
					buff.add(Integer.valueOf(release));
					
					// The label is two lines, the name then the description.
					mapList.add(createIconDetailListItemMap(soundSel, name + '\n' + description));

				} while (c.moveToNext());
				
				String[] fromKeys = {ICON_KEY, LABEL_KEY };
				// get a reference to the ListView from the XML layout file
				ListView list = (ListView) findViewById(R.id.list);

				// Initialize the adapter and associate it with the ListView
				SimpleAdapter adapter = new SimpleAdapter(this, mapList, R.layout.alarmlist2, fromKeys, 
						//						Map keys					//Ids of the views into which values are inserted
						new int[] { R.id.icon, R.id.label });
				list.setAdapter(adapter);	
				
				// Lets a long press on a row open the context menu built below.
				registerForContextMenu(list);
				
			} 
		}catch (Exception dberror) {
				Log.e("Error", "Error", dberror);
				
		} finally {
				// The cursor and database are closed in the finally block, so each rebuild opens
				// its own handle.
				if (c != null) {
					c.close();
				}
				if (alarmDB != null) {
					alarmDB.close();
				}
		}		
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) { 
		if (v.getId()==R.id.list) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// Only alarms with release 0 get menu entries. For released alarms the menu is
			// cleared, so nothing is shown.
			if (buff.get(info.position)==0) {
				menu.setHeaderTitle(buff2.get(info.position));
				String[] menuItems = getResources().getStringArray(R.array.myAlarms);
				for (int i = 0; i<menuItems.length; i++) {
					// Each item id equals its index in R.array.myAlarms, and onContextItemSelected
					// relies on that to index the array.
					menu.add(Menu.NONE, i, i, menuItems[i]);
				}
			} else menu.clear();
		}
	}
		
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int menuItemIndex = item.getItemId();
		String menuItemName = getResources().getStringArray(R.array.myAlarms)[menuItemIndex];
		String listItemName = buff2.get(info.position);
		
		// Turns the clicked list position into the alarm's database id.
		id_int = buff1.get(info.position);
		
		// Only the first menu item acts. Any other item just returns true.
		if (menuItemIndex == 0) {
			//add release alarm to database
			Cursor c = null;
			try{
				alarmDB = openOrCreateDatabase("alarmList.db", SQLiteDatabase.OPEN_READWRITE, null);
				c = alarmDB.rawQuery("SELECT * FROM Alarms WHERE id=" + id_int, null);	
					
				int column1 = c.getColumnIndex("objecttype");
				int column2 = c.getColumnIndex("id");
				int column3 = c.getColumnIndex("release");
								
				if (c.getCount() > 0) {
					c.moveToFirst();
						objectdata = c.getInt(column1);
						objectid = c.getInt(column2);
						int status = c.getInt(column3);
						
						// An unreleased alarm (0) is written back as 1. Any non-zero value is
						// written back unchanged.
						if (status==0) status=1;
					alarmDB.execSQL("UPDATE Alarms SET release=" + status + " WHERE id=" + id_int);
				}
			} catch(Exception e) {
				Log.e("Error", "Error", e);
			} finally{
				if (c != null) {
					c.close();
				}
				if (alarmDB != null) {
					alarmDB.close();
				}
			}
			
			// Rebuilding the list refreshes the icon and makes the next long press see the new
			// release flag.
			setContentView(R.layout.showalarms);
			createList();
			}
	  return true;
	}
	
	/**
	 * Builds one row for SimpleAdapter. Its keys match the fromKeys array that binds them to
	 * R.id.icon and R.id.label.
	 */
	public static Map<String, Object> createIconDetailListItemMap(int icon, CharSequence label) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(ICON_KEY, icon);
		map.put(LABEL_KEY, label);
		return map;
	}
}
