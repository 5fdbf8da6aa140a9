/*
 * Lets the user edit the username and password in the User2 row whose mode equals USER. onCreate
 * loads that row into the username, password and verify fields, then closes the cursor and the
 * database. The update button checks that no field is empty and that both passwords match, shows a
 * toast if either check fails, and otherwise reopens the database, updates the row, closes it and
 * finishes the activity.
 */
package message.kod;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import message.kod.database.DatabaseManager;

public class Usersettings extends Activity {

    SQLiteDatabase myDB = null;
    String TableName = "User2";
    /**
     * The mode value that selects the row both read and written here.
     */
    static int USER = 1;
    private TextView upd_username;
    private TextView upd_password;
   
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.usersettings);
		
		Cursor c = null;
    	try {
    		myDB =  DatabaseManager.getUniGoDatabase(this, "UniGO.db");
    		c =  DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName + " WHERE mode=" + USER, null);
    		int column2 = c.getColumnIndex("username");
    		int column3 = c.getColumnIndex("password");
    		
    		// If no row has this mode, the fields stay empty and the user has to fill all three
    		// before saving.
    		if (c.getCount() > 0) {
    			c.moveToFirst();
    			upd_username = (TextView) findViewById(R.id.username);
    	        upd_username.setText(c.getString(column2));
    	        upd_password = (TextView) findViewById(R.id.password);
    	        upd_password.setText(c.getString(column3));
    	        // The stored password also goes into the verify field, so saving without retyping
    	        // passes the match check.
    	        upd_password = (TextView) findViewById(R.id.verifypassword);
    	        upd_password.setText(c.getString(column3));
    		}
    	} catch (Exception e) {
    		Log.e("Error", "Database Error, loading userdata", e);
    	} finally {
    		// Runs whether or not loading failed, so the cursor and database never stay open after
    		// onCreate.
    		if (c != null && !c.isClosed()) {
    			c.close();
    		}
    		closeDB();
    	}
        
		
		Button button = (Button) findViewById(R.id.updateuser_btn);
	    button.setOnClickListener(new Button.OnClickListener() {					
			@Override
			public void onClick(View v) {				
				EditText userName_txt = (EditText) findViewById(R.id.username);
				String userName = userName_txt.getText().toString();
				EditText passWord_txt = (EditText) findViewById(R.id.password);
				String passWord = passWord_txt.getText().toString();
				EditText verifypassWord_txt = (EditText) findViewById(R.id.verifypassword);
				String verifypassWord = verifypassWord_txt.getText().toString();
					
				if (userName_txt.getText().toString().equals("") || passWord_txt.getText().toString().equals("") || verifypassWord_txt.getText().toString().equals("")) {
					Context context = getApplicationContext();
					CharSequence text = getResources().getString(R.string.empty_Invalid);
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
					closeDB();
				} else if (!passWord_txt.getText().toString().equals(verifypassWord_txt.getText().toString())) {
					Context context = getApplicationContext();
					CharSequence text = getResources().getString(R.string.password_Error);
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				} else {
					myDB =  DatabaseManager.getUniGoDatabase(Usersettings.this, "UniGO.db");
					// The username and password are bound as parameters. If no row has mode USER,
					// the update changes nothing and the activity still finishes.
					myDB.execSQL("UPDATE " + TableName + " SET username=?, password=? WHERE mode=" + USER, new Object[] { userName, passWord });
					closeDB();
					finish();
				}
			}
	    });
	}
	
	/**
	 * Nulls the field after closing, so repeated calls do nothing.
	 */
	public void closeDB() {
	   	if (myDB != null && myDB.isOpen()) {
	   		myDB.close();
	   		myDB = null;
	   	}
	 }
}
