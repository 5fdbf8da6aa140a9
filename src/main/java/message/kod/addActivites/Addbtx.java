/*
 * Adds a connection row to the Connection table, or edits an existing one, with a name, a device
 * address, an id number and a protocol choice. When the "update" extra is 1, onCreate loads the
 * row named by the "connectionname" extra into the fields and keeps its id and protocol. The image
 * button opens a device picker through IntentHelper, and onActivityResult copies the picked name
 * and address into the fields. The save button validates the input, rejects a name that is already
 * taken, then updates or inserts the row and closes the screen.
 */
package message.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import message.kod.IntentHelper;
import message.kod.R;
import message.kod.database.DatabaseManager;
import message.kod.database.DatabaseManager2;

public class Addbtx extends Activity
{
	private TextView addbtn, upd_connectionname, upd_ipaddress, upd_id;
	SQLiteDatabase myDB = null;
	/**
	 * tbl_id is the id of the row being edited and is used in both UPDATE WHERE clauses; protocol
	 * is the spinner position, first as loaded and later as chosen.
	 */
	private int tbl_id, protocol;
	/**
	 * 1 selects edit mode; any other value, including the default 0 when there are no extras,
	 * selects add mode.
	 */
	private int intarg = 0;
	/**
	 * Holds the protocol read at load time so that a save can tell whether the user changed it.
	 */
	private int protocolLoaded = 0;
	private Spinner s;
	/**
	 * Written into the type column on both insert and update.
	 */
	private static final int TYPE_BTX = 1;
	private String listItemName="";
	private static final String TableName = "Connection";
	private static final String TableName2 = "Pointer2";
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbluetooth);
		// Starts at 0 so the spinner shows its first entry in add mode; the edit-mode load
		// overwrites it.
		protocol = 0;
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
			intarg = extras.getInt("update");
			listItemName = extras.getString("connectionname");
		}
		if(intarg == 1)  
		{  	
			addbtn = (TextView) findViewById(R.id.addconnection_btn);
			addbtn.setText(getResources().getString(R.string.updateConnection));

			{
				Cursor c = null;
				try
				{
					myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
					c = myDB.rawQuery("SELECT * FROM Connection WHERE connectionname=?", new String[] { listItemName });
					int column1 = c.getColumnIndex("connectionname");
					int column2 = c.getColumnIndex("ipaddress");
					int column4 = c.getColumnIndex("modbus_id");
					int column5 = c.getColumnIndex("id");
					int column6 = c.getColumnIndex("protocol");
					// Only the first matching row is read; with no match, the getString call
					// throws, the catch logs it and the fields stay empty.
					c.moveToFirst();
					if(c!= null)
					{
						upd_connectionname = (TextView) findViewById(R.id.connectionname);
						upd_connectionname.setText(c.getString(column1));
						upd_ipaddress = (TextView) findViewById(R.id.bluetoothdevice);
						upd_ipaddress.setText(c.getString(column2));
						upd_id = (TextView) findViewById(R.id.idaddress);
						// The numeric id is shown as decimal text, and the save handler parses it
						// back with Integer.parseInt.
						upd_id.setText(Integer.toString(c.getInt(column4)));
						tbl_id = c.getInt(column5);
						protocol = c.getInt(column6);
						protocolLoaded = protocol;

					}
				}
				catch(Exception e)
				{
					Log.e("Error", "Error", e);
				}
				finally
				{
					// The cursor and the database are closed whether or not the load succeeded.
					if (c != null)
						c.close();
					DatabaseManager2.closeUniGoDatabase(this);
				}
			}
		}
		else
		{	
			addbtn = (TextView) findViewById(R.id.addconnection_btn);
			addbtn.setText(getResources().getString(R.string.addConnection));
		}
		// Runs after the load so that setSelection picks up the stored protocol.
		createSpinner();
		Button button2 = (Button) findViewById(R.id.image_btn);
		button2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				IntentHelper ih = IntentHelper.getInstance();
				// The picked device comes back through onActivityResult.
				ih.toBluetoothServer(Addbtx.this);
			}
		});
		Button button = (Button) findViewById(R.id.addconnection_btn);
		button.setOnClickListener(new View.OnClickListener() {
			// These fields outlive a single click, so each click overwrites them, and fail is
			// reset at the start of the click.
			String connectionname="", ipaddress="";
			int modbusid=0;
			boolean fail = false;
			SQLiteDatabase myDB = null;
			@Override
			public void onClick(View v) {
				EditText connectionname_txt = (EditText)findViewById(R.id.connectionname);
				connectionname = connectionname_txt.getText().toString();
				// Single quotes are removed because the name is placed inside quoted SQL literals;
				// for example "Bob's" is stored as "Bobs".
				connectionname=connectionname.replaceAll("'","");

				EditText ipaddress_txt = (EditText)findViewById(R.id.bluetoothdevice);
				// An empty device field is stored as "Ka".
				if (ipaddress_txt.getText().toString().equals(""))
					ipaddress = "Ka";
				else {
					ipaddress = ipaddress_txt.getText().toString();
					ipaddress=ipaddress.replaceAll("'","");
				}
				Spinner s = (Spinner) findViewById(R.id.spinner);
				// The protocol is stored as the spinner index, so it follows the item order of
				// R.array.Protocol_BTX.
				protocol = s.getSelectedItemPosition();
				fail=false;

				try  
				{
					EditText modbusid_txt = (EditText)findViewById(R.id.idaddress);
					// Empty or non-numeric text, such as "" or "12a", throws and sets fail.
					modbusid = Integer.parseInt(modbusid_txt.getText().toString());
				}
				catch(NumberFormatException nfe)
				{
					fail=true;
				}
				// An empty name or an invalid id only shows a toast, and nothing is written.
				if(connectionname_txt.getText().toString().equals("") || fail)
				{
					Context context = getApplicationContext();
					CharSequence text = getResources().getString(R.string.object_Information);
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				}
				else 
				{
					myDB = DatabaseManager.getUniGoDatabase(Addbtx.this, "UniGO.db");	 
					Cursor c = DatabaseManager.getCursor(myDB, "SELECT connectionname FROM Connection WHERE connectionname=" + "'" + connectionname + "'", null);
					int count = c.getCount();
					c.close();
					// A name that already exists blocks saving when adding. In update mode
					// it blocks saving only when the connection is renamed.
					if (count>=1 && (intarg != 1 || !connectionname.equals(listItemName))) 
					{
						Context context = getApplicationContext();
						CharSequence text = getResources().getString(R.string.object_Error1);
						int duration = Toast.LENGTH_SHORT;
						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
					} 
					else {
						if (intarg == 1) {

							// Rewrites every column of the edited row, forcing port to 0 and
							// connected to 1.
							myDB.execSQL("UPDATE " + TableName
									+ " SET connectionname='" + connectionname
									+ "', ipaddress='" + ipaddress
									+ "', port=0, modbus_id=" + modbusid
									+ ", protocol=" + protocol
									+ ", type=" + TYPE_BTX
									+ ", connected=1"
									+ " WHERE id=" + tbl_id);

							// A changed protocol, for example loaded 0 and now 2, resets type and
							// command to 0 on every Pointer2 row that points at this connection.
							if (protocolLoaded != protocol) {
								myDB.execSQL("UPDATE " + TableName2 + " SET type=0, command=0"
										+ " WHERE connectionid=" + tbl_id);
							}
						}
						else {

							// New rows start with connected = 0.
							myDB.execSQL("INSERT INTO " + TableName
									+ " (connectionname, ipaddress, port, modbus_id, protocol, type, connected)"
									+ " VALUES ('" + connectionname + "','" + ipaddress + "', 0, " + modbusid
									+ ", " + protocol + ", " + TYPE_BTX + ", 0);");
						}
							if (myDB != null)
								myDB.close();
							// The screen closes only after a write; after a duplicate-name toast
							// it stays open for correction.
							Addbtx.this.finish();
					}	
				}
			}
		})
		;
	}
	/**
	 * Fills the spinner from R.array.Protocol_BTX and selects the current protocol index.
	 */
	private void createSpinner(){
		s = (Spinner) findViewById(R.id.spinner);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource( this, R.array.Protocol_BTX, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);
		s.setSelection(protocol);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 

		if (resultCode == RESULT_OK) { 
			Bundle res = data.getExtras(); 
			String result = res.getString("devicename"); 
			upd_connectionname = (TextView) findViewById(R.id.connectionname);
			upd_connectionname.setText(result);
			result = res.getString("remotedevice"); 
			upd_ipaddress = (TextView) findViewById(R.id.bluetoothdevice);
			upd_ipaddress.setText(result);
		} 
	}
}
