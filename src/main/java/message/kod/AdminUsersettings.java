/*
 * Edits the ordinary user's login data and the start-up options stored on the admin row of table
 * User2. onCreate reads the admin row's startpage, login, startup and editableplc flags and the
 * user row's credentials, then fills the checkboxes and text fields. createSpinner lists the pages
 * from Page2. The save button copies the widgets back into the fields and writes two UPDATE
 * statements. The spinner position maps to a page id through buff.
 */
package message.kod;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import message.kod.database.DatabaseManager;

public class AdminUsersettings extends Activity {
	/**
	 * A value of -1 marks "no start page". It is stored in buff for the spinner's first entry.
	 */
	static int NONE_SELECTEDPAGE = -1;
	/**
	 * Values of the mode column that pick the admin row and the user row in User2.
	 */
	static int ADMIN = 0;
	static int USER = 1;
	private Spinner s;
	private TextView upd_username, upd_password;
	
	SQLiteDatabase myDB = null;
	String TableName = "User2";
	/**
	 * These mirror the admin row's columns. The flags are 1 for on and 0 for off. They stay 0 if
	 * no admin row exists.
	 */
	private int pagepointer = 0, login = 0, startup = 0, editableplc = 0;
	/**
	 * Maps each spinner position to a page id. Position 0 holds NONE_SELECTEDPAGE, and position n
	 * holds the id of the nth Page2 row. For example, pages with ids 5 and 9 give [-1, 5, 9].
	 */
	private ArrayList<Integer> buff = new ArrayList<Integer>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adminusersettings);
		
		try {
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			// Only the first matching admin row is read.
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName + " WHERE mode= " + ADMIN, null);
			int column1 = c.getColumnIndex("startpage");
			int column2 = c.getColumnIndex("login");
			int column3 = c.getColumnIndex("startup");
			int column4 = c.getColumnIndex("editableplc");
			
			if (c.getCount() > 0) {
				c.moveToFirst();
				pagepointer = c.getInt(column1);
				login = c.getInt(column2);
				startup = c.getInt(column3);
				editableplc = c.getInt(column4);
			}
			
			//Read User data from database
			Cursor d = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName + " WHERE mode="+USER, null);
			int column6 = d.getColumnIndex("username");
			int column7 = d.getColumnIndex("password");
			if (d.getCount() > 0)
			{
				//set data for textboxes
				d.moveToFirst();
				upd_username = (TextView)findViewById(R.id.username);
				upd_username.setText(d.getString(column6));
				upd_password = (TextView)findViewById(R.id.password);
				upd_password.setText(d.getString(column7));
				// The verify field is filled with the stored password too, so an unchanged form
				// passes the match check on save.
				upd_password = (TextView)findViewById(R.id.verifypassword);
				upd_password.setText(d.getString(column7));
			}
		} catch (Exception dberror1) {
			Log.e("Error", "Database Error, loading userdata", dberror1);
		}

		// A checkbox is ticked only when its flag is exactly 1. Any other stored value leaves it
		// unticked.
		CheckBox c1 = (CheckBox)findViewById(R.id.checkBox1);
		if (login == 1) c1.setChecked(true);
		CheckBox c2 = (CheckBox)findViewById(R.id.checkBox2);
		if (startup == 1) c2.setChecked(true);
		CheckBox c3 = (CheckBox)findViewById(R.id.checkBox3);
		if (editableplc == 1) c3.setChecked(true);
		
		// Runs after pagepointer has been loaded, so the spinner can preselect the saved start
		// page. createSpinner also closes the database opened above.
		createSpinner();
		
		Button btn_help = (Button)findViewById(R.id.helpbtn);
	    btn_help.setOnClickListener(new View.OnClickListener() { public void onClick(View v){ helpGettingstarted(); }}); 
		
	    Button button = (Button) findViewById(R.id.updateuser_btn);
	    
	    button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				s = (Spinner) findViewById(R.id.spinner);
				// Replaces whatever pagepointer held with the page id for the chosen position.
				// With buff [-1, 5, 9], position 2 saves startpage 9 and position 0 saves -1.
				pagepointer = buff.get(s.getSelectedItemPosition());
				
				CheckBox c1 = (CheckBox)findViewById(R.id.checkBox1);
				if (c1.isChecked()) {
					login = 1;
				} else login = 0;
				
				CheckBox c2 = (CheckBox)findViewById(R.id.checkBox2);
				if (c2.isChecked()) {
					startup = 1;
				} else startup = 0;
				
				CheckBox c3 = (CheckBox)findViewById(R.id.checkBox3);
				if (c3.isChecked()) {
					editableplc = 1;
				} else editableplc = 0;
				
				EditText userName_txt = (EditText) findViewById(R.id.username);
				String userName = userName_txt.getText().toString();
				EditText passWord_txt = (EditText) findViewById(R.id.password);
				String passWord = passWord_txt.getText().toString();
				EditText verifypassWord_txt = (EditText) findViewById(R.id.verifypassword);  
				// Saving needs all three text fields to be non-empty and the two passwords to
				// match. Otherwise a toast is shown and the activity stays open.
				if ( (!userName_txt.getText().toString().equals("")) && 
					 (!passWord_txt.getText().toString().equals("")) &&
					 (!verifypassWord_txt.getText().toString().equals(""))) {
					//Check if password and verify is same value
					if (passWord_txt.getText().toString().equals(verifypassWord_txt.getText().toString())){
						myDB = DatabaseManager.getUniGoDatabase(AdminUsersettings.this, "UniGO.db");
						// The user's name and password go in as bound arguments. The mode value
						// and, on the next line, the integer settings are joined into the SQL
						// text.
						myDB.execSQL("UPDATE "+TableName+" SET username=?, password=? WHERE mode="+USER, new Object[] { userName, passWord });
						myDB.execSQL("UPDATE User2 SET startpage="+pagepointer+", login="+login+", startup="+startup+", editableplc="+editableplc+" WHERE mode="+ADMIN);
						DatabaseManager.closeUniGoDatabase(AdminUsersettings.this);
						// The activity closes only after both updates have run and the database
						// has been closed.
						finish();
					} else {Context context = getApplicationContext();
						String msg = getResources().getString(R.string.password_Error);
						int duration = Toast.LENGTH_SHORT;
						Toast toast = Toast.makeText(context, msg, duration);
						toast.show();
					}
				} else {
					Context context = getApplicationContext();
					String msg = getResources().getString(R.string.empty_Invalid);
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, msg, duration);
					toast.show();
					DatabaseManager.closeUniGoDatabase(AdminUsersettings.this); }
			}
		});
	}
		
	//sets a spinnerlist with pages from database
	private void createSpinner() {
		int writeid=0;
		Cursor c = null;
		try {
			// Page2 rows are read in the order the query returns them. That order sets the spinner
			// positions and buff entries.
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Page2", null);
			int column1 = c.getColumnIndex("pagename");
			int column2 = c.getColumnIndex("id");
			
			// Creating an ArrayAdapter with a default spinner layout
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
			s = (Spinner) findViewById(R.id.spinner);
			
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s.setAdapter(adapter);
			s.setOnItemSelectedListener(new MyOnItemSelectedListener());
			int i = 0;
			
			// The "none" entry is always position 0 and is paired with -1 in buff, so page rows
			// start at position 1.
			adapter.add(getResources().getString(R.string.none));
			buff.add(NONE_SELECTEDPAGE);
			i++;
			// With no pages there is no start page to choose, so the login checkbox is forced on
			// and locked.
			if (c.getCount()==0) {
				CheckBox c1 = (CheckBox)findViewById(R.id.checkBox1);
				c1.setEnabled(false);
				c1.setChecked(true);
			}
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					String name = c.getString(column1);
					writeid = c.getInt(column2);
					
					buff.add(writeid);
					// Preselects the row whose id equals the loaded startpage. i is that row's
					// position, counting the "none" entry.
					if (writeid == pagepointer) {
						s = (Spinner) findViewById(R.id.spinner);
						s.setSelection(i);
						
						if (i==0) {
							CheckBox c1 = (CheckBox)findViewById(R.id.checkBox1);
							c1.setEnabled(false);
							c1.setChecked(true);
						}
					}
					adapter.add(name);
					i++;
				} while (c.moveToNext());
			}
			
		} catch (Exception dberror) {
			Log.e("Error", "Error spinnerlist with pages", dberror);
		} finally {
			if (c != null && c.isClosed() != true) {
				c.close();
			}
			// Runs on success or error, so the database handle opened here is always released
			// through DatabaseManager.
			DatabaseManager.closeUniGoDatabase(this);
		}
	}
	
	//////////////////////////Spinner list////////////////////////////////////
		public class MyOnItemSelectedListener extends OnItemSelectedAdapter {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						// This holds the spinner position, not a page id. The save handler
						// recomputes pagepointer from buff before writing.
						pagepointer = pos;
						
				setCheckbox(pos);
			}
			// Check and disable the checkbox when none is chosen.
			public void setCheckbox(int pos) {
				// Position 0 is the "none" entry. Choosing it ticks and locks the login checkbox,
				// and picking any page unlocks it again.
				if (pos==0)
				{					
					CheckBox c1 = (CheckBox)findViewById(R.id.checkBox1);
					c1.setEnabled(false);
					c1.setChecked(true);
				} else {
					CheckBox c1 = (CheckBox)findViewById(R.id.checkBox1);
					c1.setEnabled(true);
				}
			}
		}
		
	
	//<<<<<<<<<<<<<<<<<<<<Help Getting Started >>>>>>>>>>>>>>>>>>>>>>
		private void helpGettingstarted()
		{
			String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		    // The pdf folder under external storage is created if it is missing. mkdir has no
		    // effect when the folder already exists.
		    File folder = new File(extStorageDirectory, "pdf");
		    folder.mkdir();
		    DownloadFile downloadPDF = new DownloadFile(); //Download pdf file
			String url = "http://www.docs.example/assets/help/usersettings.pdf";
			// A return of -1 from prepareFile skips the download and the viewer.
			int check = downloadPDF.prepareFile(url);
			if (check != -1)
			{
				downloadPDF.DownloadFromUrl(folder,"Read.pdf");				
				// The path is built to match the folder and file name passed to DownloadFromUrl.
				File file = new File(Environment.getExternalStorageDirectory()+ "/pdf/Read.pdf"); 
				
				IntentHelper ih = IntentHelper.getInstance(); 
				ih.toPDFserver(this, file);
			}
		}
}
