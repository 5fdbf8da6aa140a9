/*
 * Validates the Addbar form on click and saves a bar object as a row in Object2 plus a matching
 * row in Objectbar2. The constructor takes the activity, the list mapping pointer-spinner
 * positions to pointer ids, the edit flag, the object type, the page id and the edited object's
 * id. On click it opens UniGO.db, parses six numeric fields and checks the sort length and name.
 * It then refuses names used by another object, and either updates both tables for the edited id
 * or inserts new rows. Finally it finishes the activity unless an edit hit a name conflict.
 */
package message.kod.addActivites;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.List;

import message.kod.R;
import message.kod.database.DatabaseManager;

final class AddBarButtonClickListener implements View.OnClickListener {			
	private int objectid;
	/**
	 * 1 means edit the object objectid; any other value inserts a new object on page tbl_id.
	 */
	private int intarg;
	private List<Integer> buff;
	private Addbar addbar;
	private Context context;
	private Resources resources;
	private int tbl_id;
	/**
	 * Objectbar2 is named by appending "bar" and "2" to TableName.
	 */
	private String TableName = "Object";
	private String TableNameb = "Object2";
	private int Objecttype;
	
	AddBarButtonClickListener(Addbar addbar, List<Integer> buff, int intarg, int Objecttype, int tbl_id, int objectid) {
		this.addbar = addbar;
		this.buff = buff;
		this.intarg = intarg;
		resources = addbar.getResources();
		context = addbar.getApplicationContext();
		this.Objecttype = Objecttype;
		this.tbl_id = tbl_id;
		this.objectid = objectid;
	}
	
	@Override
	public void onClick(View v) {

		SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(addbar, "UniGO.db");

		Spinner s = (Spinner) addbar.findViewById(R.id.spinner);
		EditText textName_int = (EditText) addbar.findViewById(R.id.integername);
		EditText upd_sort = (EditText) addbar.findViewById(R.id.sort);
		EditText upd_top = (EditText) addbar.findViewById(R.id.topbar);
		EditText upd_height = (EditText) addbar.findViewById(R.id.heightbar);
		EditText upd_min = (EditText) addbar.findViewById(R.id.minint);
		EditText upd_max = (EditText) addbar.findViewById(R.id.maxint);
		EditText upd_width = (EditText) addbar.findViewById(R.id.widthbar);
		EditText upd_left = (EditText) addbar.findViewById(R.id.leftbar);
		

		// buff maps the spinner position to a pointer id; e.g. with buff [3, 8] and position 1 the
		// bar is bound to pointer 8.
		int integerpointer = buff.get(s.getSelectedItemPosition());
		// Colours come from the activity as strings and are pasted between quotes in the
		// Objectbar2 SQL below.
		String backgroundColor = addbar.getBackgroundColor();
		String backgroundColorFill = addbar.getBackgoundColorFill();
		int left_bar = 0;
		int top_bar = 0;
		int width_bar = 0;		
		int height_bar = 0;
		int min_int = 0;	
		int max_int = 0;
		
		String textName = textName_int.getText().toString();
		textName = textName.replaceAll("'", "");
		String sort = upd_sort.getText().toString();	
		boolean fail = false;

			// Each numeric field is parsed on its own so every invalid one gets its own error
			// mark; Integer.parseInt does not trim, so an empty field, " 5" or "12a" all fail and
			// leave the value 0.
			try {
				left_bar = Integer.parseInt(upd_left.getText().toString());
			} catch (NumberFormatException e) {
				upd_left.setError(resources.getString(R.string.input_Invalid));
				fail = true;
			}
			try {
				top_bar = Integer.parseInt(upd_top.getText().toString());
			} catch (NumberFormatException e) {
				upd_top.setError(resources.getString(R.string.input_Invalid));
				fail = true;
			}
			try {
				width_bar = Integer.parseInt(upd_width.getText().toString());
			} catch (NumberFormatException e) {
				upd_width.setError(resources.getString(R.string.input_Invalid));
				fail = true;
			}
			try {
				height_bar = Integer.parseInt(upd_height.getText().toString());
			} catch (NumberFormatException e) {
				upd_height.setError(resources.getString(R.string.input_Invalid));
				fail = true;
			}
			try {
				min_int = Integer.parseInt(upd_min.getText().toString());
			} catch (NumberFormatException e) {
				upd_min.setError(resources.getString(R.string.input_Invalid));
				fail = true;
			}
			try {
				max_int = Integer.parseInt(upd_max.getText().toString());
			} catch (NumberFormatException e) {
				upd_max.setError(resources.getString(R.string.input_Invalid));
				fail = true;
			}

		// Sort is limited to three characters: "100" passes, "1000" is marked.
		if (upd_sort.length() > 3){
			upd_sort.setError(resources.getString(R.string.sort_Invalid));
			fail = true;
		}


		// An empty name gets an error mark but does not set fail; the check below tests the name
		// directly.
		if(textName_int.getText().toString().equals("")) {
			textName_int.setError(resources.getString(R.string.empty_Invalid));
		}

		if (textName_int.getText().toString().equals("") || fail) {
			String msg = "";
			// The toast names the sort problem when sort is too long, otherwise a general
			// incomplete-information message.
			if(sort.length() > 3){
				msg = resources.getString(R.string.sort_Invalid2);
			}
			else{
				msg = resources.getString(R.string.object_Information);
			}
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(context, msg, duration);
			toast.show();
			myDB.close();
		} else {
			
			// Unlike the inserts and Object2 updates, this lookup embeds the name in the SQL text,
			// which is why apostrophes were removed.
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM " 
					+TableNameb + " where name='" + textName + "'", null);
		
			boolean existFail = false;
			// Stays -1 when no row matches; then a count of 0 sends an edit to an update branch
			// whichever id comparison holds.
			int check_id = -1;
			int count = c.getCount();

			if (intarg == 1) {
				if (count > 0) {
					int column5 = c.getColumnIndex("id");
					c.moveToFirst();
					if (c != null) {
						check_id = c.getInt(column5);
					}
				}
			}			
			// Creating an object under an existing name is refused; cursor and database are closed
			// here because this branch skips the closing code at the end.
			if (count >= 1 && intarg != 1) {
				String msg = resources.getString(R.string.object_Error1);
				int duration = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(context, msg, duration);
				toast.show();						
				c.close();
				myDB.close();
			} else {
				if (intarg == 1) {
					// A nonzero count with a different id means the name belongs to another
					// object, so the edit is refused and existFail keeps the screen open;
					// otherwise both tables are rewritten for objectid.
					if (check_id != objectid) {
						if (c.getCount() != 0) {
							String msg = resources.getString(R.string.object_Error1);
							int duration = Toast.LENGTH_SHORT;
							Toast toast = Toast.makeText(context, msg, duration);
							toast.show();
							existFail = true;
						} else {
							//update table Object2
							myDB.execSQL("UPDATE " + TableNameb + " SET " + "name" + "=?,"
									+ " sort" + " =?" + " WHERE " + "id" + "=" 
									+ objectid, new Object[]{textName, sort});
							//update table Objectbar2
							myDB.execSQL("UPDATE " + TableName +"bar"+"2" + " SET " + "pointer" + "=" 
									+ integerpointer + "," + " colour" + "='" 
									+ backgroundColorFill + "'," + " backgroundcolour" + "='" 
									+ backgroundColor + "'," + " left" + "=" 
									+ left_bar + "," + " top" + "=" 
									+ top_bar + "," + " width" + "=" 
									+ width_bar + "," + " height" + "=" 
									+ height_bar + "," + " min" + "=" 
									+ min_int+ "," + " max" + "=" 
									+ max_int + 
									" WHERE " + "objectid" + "=" + objectid);					
							
						}
					} else {
						//update table Object2
						myDB.execSQL("UPDATE " + TableNameb + " SET " + "name" + "=?,"
								+ " sort" + " =?" + " WHERE " + "id" + "=" 
								+ objectid, new Object[]{textName, sort});
						//update table Objectbar2
						myDB.execSQL("UPDATE " + TableName +"bar"+"2" + " SET " + "pointer" + "=" 
								+ integerpointer + "," + " colour" + "='" 
								+ backgroundColorFill + "'," + " backgroundcolour" + "='" 
								+ backgroundColor + "'," + " left" + "=" 
								+ left_bar + "," + " top" + "=" 
								+ top_bar + "," + " width" + "=" 
								+ width_bar + "," + " height" + "=" 
								+ height_bar + "," + " min" + "=" 
								+ min_int+ "," + " max" + "=" 
								+ max_int + 
								" WHERE " + "objectid" + "=" + objectid);					
					}
				} else {					
					
					//insert into table Object2
					myDB.execSQL("INSERT INTO " + TableNameb + " (pageid, name, sort, objecttype)" 
							+ " VALUES (" + tbl_id + ", ?, ?, " + Objecttype + ");",
							new Object[]{textName, sort});
									
					
					// The name-check cursor is closed before the variable is reused for the id
					// lookup.
					c.close();
					try {
						// The new object's id is found again by name, relying on the uniqueness
						// check above; if this fails, objectid keeps its constructor value for the
						// Objectbar2 insert.
						c = DatabaseManager.getCursor(myDB, "SELECT * FROM " 
								+ TableNameb + " WHERE name='" 
								+ textName + "'", null);
						int column1 = c.getColumnIndex("id");
						c.moveToFirst();
						if (c != null) {
							objectid = c.getInt(column1);
						}
					} catch (Exception e) {
						Log.e("Error", "Error", e);
					}
					//insert into table Objectbar2
					myDB.execSQL("INSERT INTO " + TableName+"bar2"
							+ " (objectid, pointer,"
							+ " colour, backgroundcolour, left, top, width, height, min, max)" 
							+ " VALUES (" + objectid + ", " + integerpointer + ", " + "'" +  
							backgroundColorFill + "'" + ", " + "'" +  backgroundColor + 
							"'" + ", " + left_bar + ", " + top_bar + ", "
							+ width_bar + ", " + height_bar + ", " + min_int + ", " +
							max_int +");");
				}
			
				c.close();
				// Closed here after a save attempt. Addbar finishes unless an edit hit a name
				// conflict.
				if (myDB != null) 
					myDB.close();
				if (!existFail) {
					addbar.finish();
				}
			}
		}
	}
}
