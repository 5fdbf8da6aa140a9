/*
 * Lets the administrator change their own username and password stored in table User2 on the row
 * with mode ADMIN. onCreate fills the three text fields from that row and closes the database. The
 * save button reopens it, writes the new credentials and finishes.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import message.kod.database.DatabaseManager;

public class Adminsettings extends Activity {
	
	Context context = this;
	ImageView image;
	static int ADMIN = 0;
	public String newcol = "";
	SQLiteDatabase myDB = null;
	Thread background = null;
	String TableName = "User2";
	private TextView upd_username, upd_password;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adminsettings);
		Cursor c = null;
		try {
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			// Only the first admin row is shown. If there is none, the fields keep their layout
			// defaults.
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM User2 WHERE mode=" + ADMIN, null);
			int column6 = c.getColumnIndex("username");
			int column7 = c.getColumnIndex("password");
			if (c.getCount() > 0) {
				c.moveToFirst();
				upd_username = (TextView)findViewById(R.id.username);
				upd_username.setText(c.getString(column6));
				upd_password = (TextView)findViewById(R.id.password);
				upd_password.setText(c.getString(column7));
				// The password is also put into the verify field, so saving without edits passes
				// the match check.
				upd_password = (TextView)findViewById(R.id.verifypassword);
				upd_password.setText(c.getString(column7));
			}
		} catch (Exception dberror1) {
			Log.e("Error", "Database Error, loading admin settings", dberror1);
		} finally {
			if (c != null && c.isClosed() != true) {
				c.close();
			}
			// The database is closed whether or not loading failed. The click handler opens it
			// again when it needs it.
			DatabaseManager.closeUniGoDatabase(this);
		}
		Button button = (Button) findViewById(R.id.updateuser_btn);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText userName_txt = (EditText) findViewById(R.id.username);
				String userName = userName_txt.getText().toString();
				EditText passWord_txt = (EditText) findViewById(R.id.password);
				String passWord = passWord_txt.getText().toString();
				EditText verifypassWord_txt = (EditText) findViewById(R.id.verifypassword);  
				// All three fields must be non-empty. The two passwords must also be equal before
				// anything is written.
				if ( (!userName_txt.getText().toString().equals("")) && 
					 (!passWord_txt.getText().toString().equals("")) &&
					 (!verifypassWord_txt.getText().toString().equals(""))) {
					//Check if password and verify is same value
					if (passWord_txt.getText().toString().equals(verifypassWord_txt.getText().toString())){
						myDB = DatabaseManager.getUniGoDatabase(Adminsettings.this, "UniGO.db");
						// Username and password are bound as arguments, and only the mode value is
						// joined into the SQL text.
						myDB.execSQL("UPDATE User2 SET username=?, password=? WHERE mode=" + ADMIN, new Object[] { userName, passWord });
						DatabaseManager.closeUniGoDatabase(Adminsettings.this);
						finish();
					} else { 
						Context context = getApplicationContext();
						String msg = getResources().getString(R.string.password_Error);
						int	duration = Toast.LENGTH_SHORT;
						Toast toast = Toast.makeText(context, msg, duration);
						toast.show();
					}
				}else { Context context = getApplicationContext();
					String msg = getResources().getString(R.string.empty_Invalid);
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, msg, duration);
					toast.show();
					// On the empty-input path the database is closed even though this handler did
					// not open it.
					DatabaseManager.closeUniGoDatabase(Adminsettings.this); 
					} 
			}
		});
	}
}
