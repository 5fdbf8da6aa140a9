/*
 * Creates or edits a binary alarm: it fills spinners from the UniGO.db database and, on the button
 * press, writes one row to Alarms and a matching row to Alarmsbinary. onCreate reads the edit flag
 * and alarm id from the intent. setupAlarm then loads an existing alarm's values into fields,
 * which createSpinner and the other spinners use to preselect entries. The click handler reads the
 * chosen positions and rejects empty or already-used names. It then either updates both tables for
 * the edited id, or inserts an Alarms row, finds its id by name and inserts the Alarmsbinary row.
 */
package message.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import message.kod.OnItemSelectedAdapter;
import message.kod.R;
import message.kod.database.DatabaseManager;

public class AddAlarmbin extends Activity {
	
	private Button addbtn;
	private EditText upd_name;
	private EditText upd_desc;
	/**
	 * Set to 1 from the "update" extra to put the screen into edit mode; any other value creates a
	 * new alarm.
	 */
	private int intarg = 0;
	private int alarm = 0;
	private int coilpointer = 0;
	private int trigger = 0;
	private int priority = 0;
	/**
	 * Id of the Alarms row being edited, from the "alarmid" extra; in create mode it is
	 * overwritten with the id of the newly inserted row.
	 */
	private int objectid;
	/**
	 * Id of the alarm that already carries the typed name, compared with objectid to tell a clash
	 * with another alarm from the edited alarm keeping its own name; it keeps its value across
	 * clicks when no row matches.
	 */
	private int check_id;
	private Spinner s;
	private String description = ""; 
	/**
	 * Written into Alarms.objecttype on insert; binaryAlarm is static and already 0 when this
	 * instance field is set.
	 */
	private int alarmType = binaryAlarm;
	boolean fail = false;
	private boolean existFail;
	/**
	 * Pointer2.type values: coil pointers are always listed, integer pointers only when their bit
	 * column is above 0.
	 */
	private final static int TYPE_INT = 0;
	private final static int TYPE_COIL = 1;
	/**
	 * Connection.type value a pointer's connection must have before createSpinner offers that
	 * pointer.
	 */
	private final static int TYPE_TCP = 0;
	private final static int TYPE_BTX = 1;
	private final static int TYPE_UDP = 2;
	static int binaryAlarm = 0;

	SQLiteDatabase myDB = null;
	/**
	 * Pointer2 ids in the same order as the entries of the pointer spinner, so a selected position
	 * maps straight to its id.
	 */
	private ArrayList<Integer> buff = new ArrayList<Integer>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addalarm);
		setTitle("UniGO - "+getResources().getString(R.string.Add_Binaryalarms));
		
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			extras.getString("binaryalarmname");
			objectid = extras.getInt("alarmid");
			intarg = extras.getInt("update");
		}

		// Must run before createSpinner and the setSelection calls below, because in edit mode it
		// loads the coilpointer, trigger, alarm and priority values they preselect.
		setupAlarm();
		createSpinner();
		
		//add Spinner for Trigger
		Spinner s2 = (Spinner) findViewById(R.id.spinner2);
		ArrayAdapter adapter2 = ArrayAdapter.createFromResource(this, 
				R.array.myBinaryTrigger, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s2.setAdapter(adapter2);
		s2.setSelection(trigger);
		// The listener does nothing; the trigger is read from the spinner again when the button is
		// pressed.
		s2.setOnItemSelectedListener(new MyOnItemSelectedListener());
		
		//add Spinner for Alarmchoice
				Spinner s3 = (Spinner) findViewById(R.id.spinnerChoice);
				ArrayAdapter adapter3 = ArrayAdapter.createFromResource(this, 
						R.array.Alarmtype, android.R.layout.simple_spinner_item);
				adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				s3.setAdapter(adapter3);
				s3.setSelection(alarm);

	    //add Spinner for Priority
	    Spinner s4 = (Spinner) findViewById(R.id.spinnerPriority);
	    ArrayAdapter adapter4 = ArrayAdapter.createFromResource(this, 
	    		R.array.spinnerPriority, android.R.layout.simple_spinner_item);
	    adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    s4.setAdapter(adapter4);
	    s4.setSelection(priority);
		
 		// Add Button to add a custom alarm
		Button button = (Button) findViewById(R.id.addalarm_btn);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				Spinner s = (Spinner) findViewById(R.id.spinner);
				// Translates the selected position into a Pointer2 id through buff; e.g. with buff
				// [7, 12] and position 1 the alarm points at id 12.
				coilpointer = (Integer)buff.get(s.getSelectedItemPosition());
				Spinner s2 = (Spinner) findViewById(R.id.spinner2);
				trigger = s2.getSelectedItemPosition();
				Spinner s3 = (Spinner) findViewById(R.id.spinnerChoice);
				alarm= s3.getSelectedItemPosition();
				Spinner s4 = (Spinner) findViewById(R.id.spinnerPriority);
				priority= s4.getSelectedItemPosition();
				EditText textName_bin = (EditText) findViewById(R.id.alarmname);	
				String textName = textName_bin.getText().toString();
				// Apostrophes are removed from name and description because both are pasted
				// between single quotes in the SQL text below.
				textName = textName.replaceAll("'", "");
				EditText desc_bin = (EditText) findViewById(R.id.description);
				description = desc_bin.getText().toString();
				description = description.replaceAll("'", "");
				fail = false;

				if (textName_bin.getText().toString().equals("") || fail) {
					String msg = getResources().getString(R.string.object_Information);
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(getApplicationContext(), msg, duration);
					toast.show();
				} else {
					myDB = DatabaseManager.getUniGoDatabase(AddAlarmbin.this, "UniGO.db");
					// Finds any alarm already using the typed name; the row count decides between
					// the duplicate error, an update and an insert.
					Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM Alarms where name='" 
							+ textName + "'", null);
					existFail = false;
					// In edit mode, remember which alarm owns the name so the branches below can
					// tell whether it is the one being edited.
					if (intarg == 1) {
						if (c.getCount() > 0) {
							int column5 = c.getColumnIndex("id");
							if (c.getCount() > 0) {
								c.moveToFirst();
								check_id = c.getInt(column5);
							}
						}
					}			
					// Creating an alarm under an existing name is refused; cursor and database are
					// closed here because this branch skips the closing code further down.
					if (c.getCount() >= 1 && intarg != 1) {
						if(c != null && !c.isClosed())c.close();
						closeDB();
	
						String msg = getResources().getString(R.string.object_Error1);
						int duration = Toast.LENGTH_SHORT;
						Toast toast = Toast.makeText(getApplicationContext(), msg, duration);
						toast.show();						
					} else {
						if (intarg == 1) {
							// A different owner with a nonzero count means another alarm holds the
							// name and the edit is refused; a zero count means the name is free. A
							// matching id means the alarm keeps its own name, and both tables are
							// updated.
							if (check_id != objectid) {
								if (c.getCount() != 0) {
									String msg = getResources().getString(R.string.object_Error1);
									int duration = Toast.LENGTH_SHORT;
									Toast toast = Toast.makeText(getApplicationContext(), msg, duration);
									toast.show();
									existFail = true;
								} else {
									updateAlarm("Alarms", textName, objectid);
									updateAlarmBinary("Alarms", coilpointer, trigger, description, objectid);
								}
							} else {
								updateAlarm("Alarms", textName, objectid);
								updateAlarmBinary("Alarms", coilpointer, trigger, description, objectid);
								
							}
						} else {
						if(c != null && !c.isClosed())c.close();
						// New alarms start with status 1; the generated id is then found by
						// querying the name just inserted, which relies on the uniqueness check
						// above.
						myDB.execSQL("INSERT INTO Alarms (name, status, objecttype) VALUES ('"
								+ textName + "'," + " 1, " + alarmType +");");
						try {
							c = DatabaseManager.getCursor(myDB, "SELECT * FROM Alarms WHERE name='" + textName + "'", null);
							int column1 = c.getColumnIndex("id");
							if (c.getCount() > 0) {
								c.moveToFirst();
								objectid = c.getInt(column1);
							}
						} catch (Exception e) {
							Log.e("Error", "Error", e);
						}
						// If the id lookup failed, objectid keeps its previous value and the
						// Alarmsbinary row is written with it.
						myDB.execSQL("INSERT INTO Alarmsbinary"
								+ " (objectid, coilpointer, trigger, priority, description, alarm)"
								+ " VALUES (" + objectid + ", " + coilpointer + ", " + trigger 
								+ ", " + priority + ", '" + description + "', " + alarm +");");
						}
						if(c != null && !c.isClosed())c.close();
						closeDB();
						// The screen stays open only when an edit was refused for a name conflict,
						// so another name can be entered.
						if (!existFail) {
							finish();
						}
					}
				}
			}
			//update Alarm
			private void updateAlarmBinary(String tableName, int coilpointer, int trigger, String descripTion, int objectId) {
				// Rewrites every Alarmsbinary column for the alarm; priority, description, alarm
				// and objectid come from the activity fields set in the click handler.
				myDB.execSQL("UPDATE " + "Alarmsbinary" + " SET " + "coilpointer" + " = " + coilpointer + ", "
						+ "trigger" + " = " + trigger 
						+ ", " + "priority" + " = " + priority 
						+ ", " + "description" + " = '" + description 
						+ "', " + "alarm" + " = " + alarm 
						+ " WHERE " + "objectid" + " = " + objectid);
		    }
			
			private void updateAlarm(String tableName, String textName, int objectId) {
				// Renames the Alarms row with the given id; the name has already had apostrophes
				// removed.
				myDB.execSQL("UPDATE " + "Alarms" + " SET " + "name" + "='" + textName + "'" + " WHERE " + "id" + "=" + objectId);
			}
		});
	}

	/**
	 * Chooses edit or create setup from intarg, so onCreate must read the intent extras first.
	 */
	private void setupAlarm(){
		if (intarg == 1) {
			setupExistingAlarm();
		} else  {
			setupNewAlarm();
		}
	}
	

	private void setupNewAlarm() {
		addbtn = (Button)findViewById(R.id.addalarm_btn);
		addbtn.setText(getResources().getString(R.string.Add_Binaryalarms));
	}

	/**
	 * Loads the name, then the binary settings and description, from two queries. Each query is
	 * wrapped, so a missing row only logs the exception and the fields read after the failure keep
	 * their defaults of 0.
	 */
	private void setupExistingAlarm() {
		addbtn = (Button)findViewById(R.id.addalarm_btn);
		addbtn.setText(getResources().getString(R.string.Update_Binaryalarms));
		Cursor c = null;
		try {
			myDB = DatabaseManager.getUniGoDatabase(AddAlarmbin.this, "UniGO.db");
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Alarms WHERE id = ?", 
					new String[]{Integer.toString(objectid)});
			int column1 = c.getColumnIndex("name"); 
			c.moveToFirst();
			if (c != null) {
				upd_name= (EditText) findViewById(R.id.alarmname);
				upd_name.setText(c.getString(column1));
			}
		} catch (Exception e) {
			Log.e("Error", "Error", e);
		}
		if(c != null && !c.isClosed())c.close();

		try {
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Alarmsbinary WHERE objectid=" 
					+ objectid, null);
			int column4 = c.getColumnIndex("trigger");
			int column5 = c.getColumnIndex("coilpointer");
			int column6 = c.getColumnIndex("description");
			int column7 = c.getColumnIndex("alarm");
			int column8 = c.getColumnIndex("priority");
			
			c.moveToFirst();
			if (c != null) {
				trigger = c.getInt(column4);
				coilpointer = c.getInt(column5);
				description = c.getString(column6);
				alarm = c.getInt(column7);
				priority = c.getInt(column8);
				upd_desc = (EditText) findViewById(R.id.description);
				upd_desc.setText(description);
			}
		} catch (Exception e) {
			Log.e("Error", "Error", e);
		}
		if(c != null && !c.isClosed())c.close();
	}
	

	private void createSpinner() {
		
		Cursor c = null;
		Cursor e = null;
		try {
			myDB = DatabaseManager.getUniGoDatabase(AddAlarmbin.this, "UniGO.db");
			// SQL binds AND tighter than OR, so this selects coil pointers plus integer pointers
			// whose bit is above 0.
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE type = " 
					+ TYPE_COIL + " OR bit > 0 AND type = " + TYPE_INT, null);
			int column1 = c.getColumnIndex("pointername");
			int column2 = c.getColumnIndex("connectionid");
			int col_id = c.getColumnIndex("id");
			
			// With no candidate pointers the add button is disabled, since the click handler needs
			// a selected pointer.
			if (c.getCount() == 0) {
				addbtn = (Button)findViewById(R.id.addalarm_btn);
	    		addbtn.setEnabled(false);
			}
			if (c.getCount() > 0) {
				c.moveToFirst();

		    	ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence> (this, android.R.layout.simple_spinner_item);
		    	s = (Spinner)findViewById(R.id.spinner);
		    	 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        s.setAdapter(adapter);

		        // Counts only entries actually added, so it equals the spinner position the
		        // current pointer will take.
		        int menuSelected = 0;
				do {
					String name = c.getString(column1);
					int id = c.getInt(column2);
					int alarmid = c.getInt(col_id);
					try{
						if(e != null && !e.isClosed())e.close();
						// Only pointers whose connection row has TCP type are offered; the others
						// are skipped without touching buff or the adapter.
						e = DatabaseManager.getCursor(myDB, "SELECT * FROM Connection WHERE id = " + id 
								+ " AND type= " + TYPE_TCP, null);
						if(e.getCount() > 0){
							e.moveToFirst();
							// buff and the adapter receive entries together so their indexes stay
							// aligned.
							buff.add(alarmid);
							// In edit mode the stored pointer is preselected; e.g. ids 7, 9, 12
							// where 9 has no TCP connection get positions 0 and 1, so coilpointer
							// 12 selects position 1.
							if (alarmid == coilpointer && intarg == 1){
								Spinner s = (Spinner) findViewById(R.id.spinner);
								s.setSelection(menuSelected);
							}
							adapter.add(name);
							menuSelected ++;
						}
					}catch (Exception err) {
						Log.d("Error", "No TCP connection", err);
					}
				} while(c.moveToNext());
			}	
		} catch (Exception f) {
			// Any failure while building the list also disables the button.
			addbtn = (Button)findViewById(R.id.addalarm_btn);
    		addbtn.setEnabled(false);
		}finally {
			// Both cursors and the database are closed whatever happened above.
			if(e != null && !e.isClosed())e.close();
			if(c != null && !c.isClosed())c.close();
			closeDB();
		}
	}

	public class MyOnItemSelectedListener extends OnItemSelectedAdapter{
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
		}
	}
	
	public void closeDB(){
		// Nulling the handle turns later calls into no-ops until a new database is opened.
		if(myDB != null && myDB.isOpen()){
			myDB.close();
			myDB = null;
		}
	}
}
