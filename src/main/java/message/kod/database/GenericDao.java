/*
 * Reads every row of a named table into six parallel lists and returns them in a map under fixed
 * keys. The lists line up by index. When a placeholder icon is given, index 0 is an "Add PLC"
 * entry and the table rows follow.
 */
package message.kod.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GenericDao {

	private SQLiteDatabase myDB;

	 public GenericDao(Context context, SQLiteDatabase myDB) {
		 this.myDB = myDB;
	 }
	 
	 /**
	  * imgId is the icon for every table row; addPlcId is the placeholder's icon, and -1 means no
	  * placeholder and no coordinate columns.
	  */
	 public HashMap<String, List> getIdAndNames(String tableName, String itemName, Integer imgId, Integer addPlcId) {

			Cursor c = null;
			
			List<Integer> idList = new ArrayList<Integer>();
			List<Integer> coordList = new ArrayList<Integer>();
			List<String> latitudeList = new ArrayList<String>();
			List<String> longitudeList = new ArrayList<String>();
			List<String> nameList = new ArrayList<String>();
			List<Integer> drawList = new ArrayList<Integer>();

			// Add icon and add PLC to plclist
			if (addPlcId != -1) {
				String name = "Add PLC";
				idList.add(0);
				coordList.add(0);
				latitudeList.add("");
				longitudeList.add("");
				nameList.add(name);
				drawList.add(addPlcId);
			}
			try {

				// The cursor is registered with DatabaseManager and is closed when the caller
				// closes the database.
				c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + tableName, null);
				
				int col_itemName = c.getColumnIndex(itemName);
				int col_id = c.getColumnIndex("id");
				int col_latidude = c.getColumnIndex("latitude");
				int col_longitude = c.getColumnIndex("longitude");				
				int col_usecoordinate = c.getColumnIndex("usecoordinate");

				if (c.getCount() > 0) {
					c.moveToFirst();

					do {
						String name = c.getString(col_itemName);
						int id_int = c.getInt(col_id);
						
						// Coordinate columns are read only in placeholder mode; otherwise each row
						// gets flag 0 and empty strings, so all lists keep equal length.
						if (addPlcId != -1) {
							coordList.add(c.getInt(col_usecoordinate));
							latitudeList.add(c.getString(col_latidude));
							longitudeList.add(c.getString(col_longitude));
						}else{
							coordList.add(0);
							latitudeList.add("");
							longitudeList.add("");
						}

						idList.add(id_int);
						nameList.add(name);
						drawList.add(imgId);
					} while (c.moveToNext());
				}
			} catch (Exception e) {
				// On an error, such as a missing table, the lists built so far are still returned.
				Log.e("Error", "Error Plclist: properly no plc added", e);
			}
			
			HashMap<String, List> result = new HashMap<String, List>();
			result.put("id", idList);
			result.put("coordinate", coordList);
			result.put("latitude", latitudeList);
			result.put("longitude", longitudeList);
			result.put("name", nameList);
			result.put("page", drawList);
			
			return result;
		}
}
