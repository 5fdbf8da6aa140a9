/*
 * Lets the user add a pointer row to a connection, or edit one, in the Pointer2 table of the
 * UniGO.db SQLite database. onCreate reads the mode, connection id and pointer name from the
 * intent extras. It loads the connection's protocol from the Connection table and, when editing,
 * the pointer's values, then fills the address box and sets up the bit, type and manipulation
 * spinners. Choosing a type rebuilds the command list and shows or hides the bit and manipulation
 * rows for that type and protocol, and choosing a command updates the element label. The button
 * checks the name and address and rejects a name already in the table, then inserts or updates the
 * row and finishes the activity.
 */
package message.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import message.kod.OnItemSelectedAdapter;
import message.kod.R;
import message.kod.database.DatabaseManager;

public class Addpointer extends Activity implements TextWatcher {
	/**
	 * Connection id from the "connectionid" extra; it selects the Connection row whose protocol is
	 * read and is written as connectionid on insert.
	 */
	private int tbl_id;
	/**
	 * Pointer name from the "pointername" extra; in update mode it selects the row to load, and it
	 * is the one taken name the save check lets an update keep.
	 */
	private String listItemName;
	private TextView upd_address;
	private TextView upd_pointername;
	private static final String TableName = "Pointer2";
	private static final String TableName2 = "Connection";
	private TextView addbtn;
	/**
	 * Row id of the pointer being edited, read from the loaded row and used as the WHERE key of
	 * the UPDATE statement.
	 */
	private int id;
	/**
	 * Activity-level handle opened in onCreate and released by closeDB, which also sets it back to
	 * null.
	 */
	SQLiteDatabase myDB = null;
	private static final int UPDATE = 1;
	/**
	 * Set by the first type-spinner event, so that only later type changes reset command to 0.
	 */
	private boolean loaded = false;
	/**
	 * Current form values, held as spinner positions; protocol comes from the Connection row and
	 * decides address shifting, command lists and which rows are shown.
	 */
	private int protocol = 0, manipulation = 0, command = 0, bit = 0, type = 0;
	/**
	 * Protocol codes compared with the Connection table's protocol column.
	 */
	private static final int protocol_modbusip = 0;
	private static final int protocol_pcom = 1;
	private static final int protocol_modbusrtu = 2;
	/**
	 * Type codes, used both as positions in the type spinner and as values of the type column.
	 */
	private static final int type_integer = 0;
	private static final int type_flag = 1;
	private static final int type_setflag = 2;
	private static final int type_setinteger = 3;
	/**
	 * Mode from the "update" extra; it stays 0 (add mode) when there are no extras, and
	 * Bundle.getInt also returns 0 when the key is absent.
	 */
	private int intarg = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addpointer);

		// Without extras the fields keep their defaults: tbl_id 0, listItemName null, intarg 0.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			intarg = extras.getInt("update");
			tbl_id = extras.getInt("connectionid");
			listItemName = extras.getString("pointername");
		}

		// In update mode the protocol must be known before the address can be shown, so the
		// Connection row is read first and the pointer row only inside its branch.
		if (intarg == UPDATE) {
			addbtn = (TextView) findViewById(R.id.btAddPointer);
			addbtn.setText(getResources().getString(R.string.Update_Pointer));

			Cursor d = null, c = null;

			try {
				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db"); // creating DB

				d = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName2 + " WHERE id=" + tbl_id, null);
				int column10 = d.getColumnIndex("protocol");

				// If no connection matches, no pointer is loaded and protocol stays 0, the value
				// of protocol_modbusip.
				if (d.getCount() > 0) {
					d.moveToFirst();
					protocol = d.getInt(column10);

					// The pointer is looked up by name alone, not by connection, with the name
					// escaped by sqlEscapeString; only the first row is read.
					c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName + " WHERE pointername="
							+ DatabaseUtils.sqlEscapeString(listItemName), null);

					int column1 = c.getColumnIndex("pointername");
					int column2 = c.getColumnIndex("address");
					int column3 = c.getColumnIndex("type");
					int col_command = c.getColumnIndex("command");
					int column5 = c.getColumnIndex("id");
					int column6 = c.getColumnIndex("bit");
					int col_manipulation = c.getColumnIndex("manipulation");

					// If no pointer row matches, the form keeps its defaults while the button
					// still reads as an update.
					if (c.getCount() > 0) {
						c.moveToFirst();
						upd_pointername = (TextView) findViewById(R.id.pointername);
						upd_pointername.setText((c.getString(column1)));
						type = c.getInt(column3);
						command = c.getInt(col_command);
						id = c.getInt(column5);
						bit = c.getInt(column6);
						manipulation = c.getInt(col_manipulation);

						// Addresses for other protocols are stored 0-based and shown 1-based and
						// padded, e.g. a stored 40 becomes 41 and is shown as "00041".
						if (protocol != protocol_pcom) {
							upd_address = (TextView) findViewById(R.id.address);
							int address = ourAddress(c.getInt(column2));
							String myAddress = modbusAddress(address);
							upd_address.setText(myAddress);
						}

						// protocol_pcom addresses are shown as stored, with no shift or padding.
						if (protocol == protocol_pcom) {
							upd_address = (TextView) findViewById(R.id.address);
							int address = c.getInt(column2);
							upd_address.setText(Integer.toString(address));
						}

					}
				}

			} catch (Exception e) {
				// Any failure while loading is only logged; the form opens with whatever values
				// were read before it.
				Log.e("Error", "Error", e);
			} finally {
				// The finally block closes both cursors and the database whether loading succeeded
				// or threw.
				if (c != null && !c.isClosed()) {
					c.close();
				}
				if (d != null && !d.isClosed()) {
					d.close();
				}
				closeDB();
			}
		} else {
			// Add mode only needs the connection's protocol, which sets the address format and the
			// command lists.
			addbtn = (TextView) findViewById(R.id.btAddPointer);
			addbtn.setText(getResources().getString(R.string.Add_Pointer));

			Cursor d = null;

			try {
				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");

				d = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName2 + " WHERE id=" + tbl_id, null);
				int column10 = d.getColumnIndex("protocol");

				if (d.getCount() > 0) {
					d.moveToFirst();
					protocol = d.getInt(column10);
				}

			} catch (Exception e) {
				Log.e("Error", "Error", e);
			} finally {
				if (d != null && !d.isClosed()) {
					d.close();
				}
				closeDB();
			}
		}

		// A new pointer starts at stored address 0, shown as "00001" for protocols other than
		// protocol_pcom and "0" for protocol_pcom.
		if (intarg != UPDATE) {
			if (protocol != protocol_pcom) {
				int address = ourAddress(0);
				String myAddress = modbusAddress(address);
				upd_address = (TextView) findViewById(R.id.address);
				upd_address.setText(myAddress);
			}
			if (protocol == protocol_pcom) {
				upd_address = (TextView) findViewById(R.id.address);
				upd_address.setText("0");
			}
		}

		// The type spinner's listener runs setSpinnerList, which selects command in the new list
		// and may reset the bit spinner, so bit and command must already hold the loaded values
		// when these run.
		setUpBitSpinner(bit, type);
		setUpTypeSpinner(type);
		setUpManipulationSpinner();

		// Looked up again because in update mode with no matching pointer row no branch above
		// assigned it.
		upd_address = (TextView) findViewById(R.id.address);

		// Confirming the address runs verifyInt; returning false lets the default editor action go
		// on.
		upd_address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Since && binds tighter than ||, this fires on IME search or done, on any
				// key-down event, or on an Enter key-up.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
						event != null && (event.getAction() == KeyEvent.ACTION_DOWN ||
						event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					verifyInt();
				}
				return false;
			}
		});

		Button button = (Button) findViewById(R.id.btAddPointer);
		// The listener's own fields keep their values between clicks, so fail is reset at the
		// start of each click.
		button.setOnClickListener(new View.OnClickListener() {
			String pointername = "";
			int address = 0;
			boolean fail = false;
			SQLiteDatabase myDB = null;

			@Override
			public void onClick(View v) {

				// Spinner positions are saved as the stored codes, so each array's order must
				// match the codes used elsewhere.
				Spinner s = (Spinner) findViewById(R.id.spinner);
				type = s.getSelectedItemPosition();

				Spinner s2 = (Spinner) findViewById(R.id.spinner2);
				command = s2.getSelectedItemPosition();

				Spinner s3 = (Spinner) findViewById(R.id.spinner3);
				bit = s3.getSelectedItemPosition();

				Spinner s4 = (Spinner) findViewById(R.id.spinnerManipulation);
				manipulation = s4.getSelectedItemPosition();

				fail = false;

				try {
					EditText address_txt = (EditText) findViewById(R.id.address);
					// The text is parsed as decimal and shifted back by realAddress: "00041"
					// parses to 41 and is stored as 40 for protocols other than protocol_pcom.
					// Empty or non-numeric text sets fail.
					address = Integer.parseInt(address_txt.getText().toString(), 10);
					address = realAddress(address);
				} catch (NumberFormatException nfe) {
					fail = true;
				}

				EditText pointername_txt = (EditText) findViewById(R.id.pointername);
				pointername = pointername_txt.getText().toString();
				// Single quotes are stripped because the name is quoted directly inside the SQL
				// text. The emptiness test below uses the text after stripping.
				pointername = pointername.replaceAll("'", "");

				if (pointername.equals("") || fail) { // If the name is empty or the
																				// address is not valid
					Context context = getApplicationContext(); // Display a message
					String msg = getResources().getString(R.string.object_Information);
					int duration = Toast.LENGTH_SHORT;

					// On invalid input only a toast is shown and the activity stays open for
					// correction.
					Toast toast = Toast.makeText(context, msg, duration);
					toast.show();

				} else {
					myDB = DatabaseManager.getUniGoDatabase(Addpointer.this, "UniGO.db");

					// The connection id is read from the extras again before it is used in the
					// insert.
					Bundle extras = getIntent().getExtras(); // get values
					if (extras != null) {
						tbl_id = extras.getInt("connectionid");
					}

					// Looks for the stripped name anywhere in the table; quotes were removed above
					// so the name can sit between single quotes here.
					Cursor c = DatabaseManager.getCursor(myDB, "SELECT pointername FROM " + TableName
							+ " where pointername='" + pointername + "'", null);

					// The name check covers the whole table, not only this connection, so one
					// pointer name cannot be used under two connections. An update may keep the
					// pointer's own name.
					if (c.getCount() < 1 || (intarg == UPDATE && pointername.equals(listItemName))) { // if there isn't any existing record with the
																// given pointername, or this is an update keeping its name
						// close Cursor
						if (c != null && !c.isClosed()) {
							c.close();
						}
						if (intarg == UPDATE) { // if update...replace data
							// The update writes every form value to the row with the loaded id,
							// keeps its connectionid and resets hexValue to 0.
							myDB.execSQL("UPDATE " + TableName + " SET pointername='" + pointername + "', address="
									+ address + ", type=" + type + ", command=" + command + ", bit=" + bit
									+ ", hexValue = 0, manipulation = " + manipulation + " WHERE id=" + id);

						} else { // if not update...add new data
							// A new row is tied to connection tbl_id and starts with hexValue 0.
							myDB.execSQL(
									"INSERT INTO "
											+ TableName
											+ " (connectionid, pointername, address, type, command, bit, hexValue, manipulation) VALUES ("
											+ tbl_id + ", '" + pointername + "', " + address + ", " + type + ", "
											+ command + ", " + bit + ", 0, " + manipulation + ");");
						}
						closeDB();
						// The activity closes only after the insert or update statement has run.
						finish(); // and finish
					} else {
						// close Cursor
						if (c != null && !c.isClosed()) {
							c.close();
						}
						closeDB();
						// display a message, because a pointername can only be
						// used once
						Context context = getApplicationContext();
						// The name is held by another row, so only an error toast is shown and
						// nothing is written.
						String msg = getResources().getString(R.string.object_Error1);
						int duration = Toast.LENGTH_SHORT;

						Toast toast = Toast.makeText(context, msg, duration);
						toast.show();
					}
				}
			}
		});
	}

	/**
	 * Turns a stored address into the displayed one: 0 becomes 1 for any protocol other than
	 * protocol_pcom, while protocol_pcom values pass through unchanged.
	 */
	private int ourAddress(int address) {
		if (protocol != protocol_pcom) {
			address = address + 1;
		}
		return address;
	}

	/**
	 * Inverse of ourAddress, used on save: a displayed 1 becomes stored 0 for protocols other than
	 * protocol_pcom, and a typed 0 becomes -1.
	 */
	private int realAddress(int address) {
		if (protocol != protocol_pcom) {
			address = address - 1;
		}
		return address;
	}

	/**
	 * Preselects the given type; the attached listener then drives setSpinnerList, so the command
	 * list always follows this spinner.
	 */
	private void setUpTypeSpinner(int type) {

		Spinner s = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.myType,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);
		s.setSelection(type);
		s.setOnItemSelectedListener(new MyOnItemSelectedListener());

	}

	/**
	 * Preselects the manipulation field; every later choice recalculates row visibility through
	 * setSpinnerManipulation.
	 */
	private void setUpManipulationSpinner() {
		Spinner s4 = (Spinner) findViewById(R.id.spinnerManipulation);
		ArrayAdapter<CharSequence> adapter4 = ArrayAdapter.createFromResource(this, R.array.spinnerManipulation,
				android.R.layout.simple_spinner_item);
		adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s4.setAdapter(adapter4);
		s4.setSelection(manipulation);
		s4.setOnItemSelectedListener(new manipulatingItemSelectedListener());
	}

	/**
	 * fills the bit Spinner, selects the given bit and enables and shows it
	 * for integer pointers.
	 * 
	 */
	private void setUpBitSpinner(int bit, int type) {
		Spinner s3 = (Spinner) findViewById(R.id.spinner3);
		ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(this, R.array.bitList,
				android.R.layout.simple_spinner_item);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s3.setAdapter(adapter3);
		s3.setSelection(bit);

		// For other types the bit spinner's enabled state and visibility stay as the layout sets
		// them until setSpinnerList changes them.
		if (type == type_integer) {
			s3.setEnabled(true);
			LinearLayout ll = (LinearLayout) findViewById(R.id.LayoutBit);
			ll.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Rewrites decimal text as lowercase hex, e.g. "255" becomes "ff"; empty text becomes
	 * ourAddress(0) in hex, "1" or "0". Non-numeric text throws NumberFormatException to the
	 * caller.
	 */
	protected void convertAddressToHex() {
		EditText editText = (EditText) findViewById(R.id.address);
		String text = editText.getText().toString();

		if (text != null && !text.equals("")) {
			int num = Integer.parseInt(text.toString(), 10);
			editText.setText(Integer.toString(num, 16));
		} else {
			int num = ourAddress(0);
			editText.setText(Integer.toString(num, 16));
		}
	}

	/**
	 * Rewrites hex text as decimal, e.g. "ff" becomes "255"; the empty case writes ourAddress(0)
	 * in hex, which for 0 or 1 has the same digits as decimal.
	 */
	protected void convertAddressToInt() {
		EditText editText = (EditText) findViewById(R.id.address);
		String text = editText.getText().toString();
		if (text != null && !text.equals("")) {
			int num = Integer.parseInt(text.toString(), 16);
			editText.setText(Integer.toString(num, 10));
		} else {
			int num = ourAddress(0);
			editText.setText(Integer.toString(num, 16));
		}
	}

	/**
	 * setSpinnerList sets the command Spinnerlist (with the Read Input Register,
	 * .....) depending on the selected type and the protocol of the connection.
	 * 
	 * @param type
	 */

	public void setSpinnerList(int type) {

		// One branch per type and protocol pair; a type or protocol outside the known codes
		// matches none, and only setSpinnerManipulation runs at the end.
		Spinner s2 = (Spinner) findViewById(R.id.spinner2);
		Spinner s3 = (Spinner) findViewById(R.id.spinner3);

		if (type == Addpointer.type_integer && protocol == protocol_modbusip) {
			ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.CommandCode_Int_Modbus,
					android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s2.setAdapter(adapter2);
			// setSelection(command) assumes command is a valid position in the new list;
			// MyOnItemSelectedListener resets it to 0 on every type change after the first.
			s2.setSelection(command);
			s2.setOnItemSelectedListener(new MyOnItemSelectedListener2());
			s3.setEnabled(true);
			LinearLayout ll = (LinearLayout) findViewById(R.id.LayoutBit);
			ll.setVisibility(View.VISIBLE);
		}

		if (type == Addpointer.type_integer && protocol == protocol_pcom) {
			ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.CommandCode_Int_Uni,
					android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s2.setAdapter(adapter2);
			s2.setSelection(command);
			s2.setOnItemSelectedListener(new MyOnItemSelectedListener2());
			s3.setEnabled(true);
			LinearLayout ll = (LinearLayout) findViewById(R.id.LayoutBit);
			ll.setVisibility(View.VISIBLE);
		}

		if (type == Addpointer.type_integer && protocol == protocol_modbusrtu) {
			ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.CommandCode_Int_Modbus,
					android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s2.setAdapter(adapter2);
			s2.setSelection(command);
			s2.setOnItemSelectedListener(new MyOnItemSelectedListener2());
			s3.setEnabled(true);
			LinearLayout ll = (LinearLayout) findViewById(R.id.LayoutBit);
			ll.setVisibility(View.VISIBLE);
		}

		// Flag and setflag branches disable, hide and reset the bit spinner and set bit to 0, so
		// these types are saved with bit 0.
		if (type == Addpointer.type_flag && protocol == protocol_modbusip) {
			ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.CommandCode_Coil_Modbus,
					android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s2.setAdapter(adapter2);
			s2.setSelection(command);
			// Neither Modbus protocol attaches MyOnItemSelectedListener2 in this branch; the
			// element label is set to "0" directly instead.
			s3.setEnabled(false);
			s3.setSelection(0);
			LinearLayout ll = (LinearLayout) findViewById(R.id.LayoutBit);
			ll.setVisibility(View.GONE);
			bit = 0;
			TextView tv = (TextView) findViewById(R.id.element);
			tv.setText("0");

		}
		// For protocol_pcom the command listener is attached, and it sets the element label from
		// the selected command position.
		if (type == Addpointer.type_flag && protocol == protocol_pcom) {
			ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.CommandCode_Coil_Uni,
					android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s2.setAdapter(adapter2);
			s2.setSelection(command);
			s2.setOnItemSelectedListener(new MyOnItemSelectedListener2());
			s3.setEnabled(false);
			LinearLayout ll = (LinearLayout) findViewById(R.id.LayoutBit);
			ll.setVisibility(View.GONE);
			s3.setSelection(0);
			bit = 0;
		}

		if (type == Addpointer.type_flag && protocol == protocol_modbusrtu) {
			ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.CommandCode_Coil_Modbus,
					android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s2.setAdapter(adapter2);
			s2.setSelection(command);
			s3.setEnabled(false);
			s3.setSelection(0);
			LinearLayout ll = (LinearLayout) findViewById(R.id.LayoutBit);
			ll.setVisibility(View.GONE);
			bit = 0;
			TextView tv = (TextView) findViewById(R.id.element);
			tv.setText("0");

		}

		// The setflag branches repeat the flag pattern with the setflag command arrays.
		if (type == Addpointer.type_setflag && protocol == protocol_modbusip) {
			ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
					R.array.CommandCode_Coilset_Modbus, android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s2.setAdapter(adapter2);
			s2.setSelection(command);
			s3.setEnabled(false);
			s3.setSelection(0);
			LinearLayout ll = (LinearLayout) findViewById(R.id.LayoutBit);
			ll.setVisibility(View.GONE);
			bit = 0;
			TextView tv = (TextView) findViewById(R.id.element);
			tv.setText("0");

		}

		if (type == Addpointer.type_setflag && protocol == protocol_pcom) {
			ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.CommandCode_Coilset_Uni,
					android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s2.setAdapter(adapter2);
			s2.setSelection(command);
			s2.setOnItemSelectedListener(new MyOnItemSelectedListener2());
			s3.setEnabled(false);
			s3.setSelection(0);
			LinearLayout ll = (LinearLayout) findViewById(R.id.LayoutBit);
			ll.setVisibility(View.GONE);
			bit = 0;

		}

		if (type == Addpointer.type_setflag && protocol == protocol_modbusrtu) {
			ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
					R.array.CommandCode_Coilset_Modbus, android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s2.setAdapter(adapter2);
			s2.setSelection(command);
			s3.setEnabled(false);
			s3.setSelection(0);
			LinearLayout ll = (LinearLayout) findViewById(R.id.LayoutBit);
			ll.setVisibility(View.GONE);
			bit = 0;
			TextView tv = (TextView) findViewById(R.id.element);
			tv.setText("0");

		}

		// The setinteger branches enable and show the bit row like the integer branches and attach
		// the command listener for all three protocols.
		if (type == Addpointer.type_setinteger && protocol == protocol_modbusip) {
			ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.CommandCode_Intset_Modbus,
					android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s2.setAdapter(adapter2);
			s2.setSelection(command);
			s2.setOnItemSelectedListener(new MyOnItemSelectedListener2());
			s3.setEnabled(true);
			LinearLayout ll = (LinearLayout) findViewById(R.id.LayoutBit);
			ll.setVisibility(View.VISIBLE);
		}

		if (type == Addpointer.type_setinteger && protocol == protocol_pcom) {
			ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.CommandCode_Intset_Uni,
					android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s2.setAdapter(adapter2);
			s2.setSelection(command);
			s2.setOnItemSelectedListener(new MyOnItemSelectedListener2());
			s3.setEnabled(true);
			LinearLayout ll = (LinearLayout) findViewById(R.id.LayoutBit);
			ll.setVisibility(View.VISIBLE);
		}

		if (type == Addpointer.type_setinteger && protocol == protocol_modbusrtu) {
			ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
					R.array.CommandCode_Intset_Modbus, android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s2.setAdapter(adapter2);
			s2.setSelection(command);
			s2.setOnItemSelectedListener(new MyOnItemSelectedListener2());
			s3.setEnabled(true);
			LinearLayout ll = (LinearLayout) findViewById(R.id.LayoutBit);
			ll.setVisibility(View.VISIBLE);
		}

		// Manipulation visibility is recalculated after every rebuild of the command list.
		setSpinnerManipulation();
	}

	public void setSpinnerManipulation() {
		Spinner s = (Spinner) findViewById(R.id.spinner);
		// The type is read from the spinner rather than passed in, so the manipulation listener
		// can call this method too.
		type = s.getSelectedItemPosition();

		LinearLayout ll = (LinearLayout) findViewById(R.id.LayoutManipulation);

		// The manipulation row is shown for integer and setinteger on both Modbus protocols and
		// for flag on protocol_modbusrtu, and hidden for the other known pairs; unknown codes
		// leave it as it is.
		if (type == type_integer && protocol == protocol_modbusip) {
			ll.setVisibility(View.VISIBLE);
		}
		if (type == type_integer && protocol == protocol_pcom) {
			ll.setVisibility(View.GONE);
		}

		if (type == type_integer && protocol == protocol_modbusrtu) {
			ll.setVisibility(View.VISIBLE);
		}

		if (type == type_flag && protocol == protocol_modbusip) {
			ll.setVisibility(View.GONE);
		}
		if (type == type_flag && protocol == protocol_pcom) {
			ll.setVisibility(View.GONE);
		}
		if (type == type_flag && protocol == protocol_modbusrtu) {
			ll.setVisibility(View.VISIBLE);
		}

		if (type == type_setflag && protocol == protocol_modbusip) {
			ll.setVisibility(View.GONE);
		}
		if (type == type_setflag && protocol == protocol_pcom) {
			ll.setVisibility(View.GONE);
		}
		if (type == type_setflag && protocol == protocol_modbusrtu) {
			ll.setVisibility(View.GONE);
		}

		if (type == type_setinteger && protocol == protocol_modbusip) {
			ll.setVisibility(View.VISIBLE);
		}
		if (type == type_setinteger && protocol == protocol_pcom) {
			ll.setVisibility(View.GONE);
		}
		if (type == type_setinteger && protocol == protocol_modbusrtu) {
			ll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Closes only the activity's own handle; a second call does nothing because myDB is already
	 * null.
	 */
	public void closeDB() {
		if (myDB != null && myDB.isOpen()) {
			myDB.close();
			myDB = null;
		}
	}

	/**
	 * Verify integer pads Modbus addresses to five digits and checks P-COM
	 * addresses against the range of the selected operand.
	 * 
	 */
	private void verifyInt() {
		try {
			// For protocols other than protocol_pcom the typed number is padded but not shifted:
			// "41" becomes "00041", while empty text or 0 becomes "00001", the display form of
			// stored address 0.
			if (protocol != protocol_pcom) {
				upd_address = (TextView) findViewById(R.id.address);
				String text = upd_address.getText().toString();

				if (text == null || text.equals("")) {
					int address = ourAddress(0);
					String myAddress = modbusAddress(address);
					upd_address.setText(myAddress);
				} else {
					int address = Integer.parseInt(upd_address.getText().toString(), 10);
					if (address == 0) {
						address = ourAddress(0);
						String myAddress = modbusAddress(address);
						upd_address.setText(myAddress);
					} else {
						String myAddress = modbusAddress(address);
						upd_address.setText(myAddress);
					}
				}

			}
			if (protocol == protocol_pcom) {
				upd_address = (TextView) findViewById(R.id.address);
				String text = upd_address.getText().toString();

				if (text != null && !text.equals("")) {
					// The limit depends on the type field and the command position; the first
					// matching branch sets an error on the field, and no error is set when none
					// match.
					int address = Integer.parseInt(upd_address.getText().toString(), 10);
					Spinner s2 = (Spinner) findViewById(R.id.spinner2);

					// check the address against the range of the selected operand
					if (address > 4095 && type == type_integer && s2.getSelectedItemPosition() == 0) {
						upd_address.setError(getResources().getString(R.string.pcomaddress_Invalid_mi));
					} else if (address > 511 && type == type_integer && s2.getSelectedItemPosition() == 1) {
						upd_address.setError(getResources().getString(R.string.pcomaddress_Invalid_si));
					} else if (address > 383 && type == type_integer && s2.getSelectedItemPosition() == 2) {
						upd_address.setError(getResources().getString(R.string.pcomaddress_Invalid_timer));
					} else if (address > 383 && type == type_integer && s2.getSelectedItemPosition() == 3) {
						upd_address.setError(getResources().getString(R.string.pcomaddress_Invalid_timer));

					} else if (address > 383 && type == type_integer && s2.getSelectedItemPosition() == 4) {
						upd_address.setError(getResources().getString(R.string.pcomaddress_Invalid_timer));
					} else if (address > 383 && type == type_integer && s2.getSelectedItemPosition() == 5) {
						upd_address.setError(getResources().getString(R.string.pcomaddress_Invalid_timer));
					} else if (address > 63 && type == type_integer && s2.getSelectedItemPosition() == 6) {
						upd_address.setError(getResources().getString(R.string.pcomaddress_Invalid_mf));

					} else if (address > 255 && type == type_integer && s2.getSelectedItemPosition() == 7) {
						upd_address.setError(getResources().getString(R.string.pcomaddress_Invalid_dw));
					} else if (address > 511 && type == type_integer && s2.getSelectedItemPosition() == 8) {
						upd_address.setError(getResources().getString(R.string.pcomaddress_Invalid_ml));
					} else if (address > 4095 && type == type_setinteger && s2.getSelectedItemPosition() == 0) {
						upd_address.setError(getResources().getString(R.string.pcomaddress_Invalid_mi));
					} else if (address > 63 && type == type_setinteger && s2.getSelectedItemPosition() == 1) {
						upd_address.setError(getResources().getString(R.string.pcomaddress_Invalid_mf));

					} else if (address > 255 && type == type_setinteger && s2.getSelectedItemPosition() == 2) {
						upd_address.setError(getResources().getString(R.string.pcomaddress_Invalid_dw));
					} else if (address > 511 && type == type_setinteger && s2.getSelectedItemPosition() == 3) {
						upd_address.setError(getResources().getString(R.string.pcomaddress_Invalid_ml));

					} else if (address > 1023 && type == type_flag && s2.getSelectedItemPosition() == 0) {
						upd_address.setError(getResources().getString(R.string.pcomaddress_Invalid_i));
					} else if (address > 1023 && type == type_flag && s2.getSelectedItemPosition() == 1) {
						upd_address.setError(getResources().getString(R.string.pcomaddress_Invalid_o));

					} else if (address > 8191 && type == type_flag && s2.getSelectedItemPosition() == 2) {
						upd_address.setError(getResources().getString(R.string.pcomaddress_Invalid_mb));
					} else if (address > 511 && type == type_flag && s2.getSelectedItemPosition() == 3) {
						upd_address.setError(getResources().getString(R.string.pcomaddress_Invalid_sb));

					} else if (address > 1023 && type == type_setflag && s2.getSelectedItemPosition() == 0) {
						upd_address.setError(getResources().getString(R.string.pcomaddress_Invalid_o));
					} else if (address > 8191 && type == type_setflag && s2.getSelectedItemPosition() == 1) {
						upd_address.setError(getResources().getString(R.string.pcomaddress_Invalid_mb));

					} else if (address > 511 && type == type_setflag && s2.getSelectedItemPosition() == 2) {
						upd_address.setError(getResources().getString(R.string.pcomaddress_Invalid_sb));
					}

				} else {
					text = "0";
					upd_address.setText(text); // set address to 0, if its empty
				}
			}

		} catch (NumberFormatException nfe) {
			// Non-numeric text, or a number outside the int range, lands here for either protocol.
			upd_address = (TextView) findViewById(R.id.address);
			upd_address.setError(getResources().getString(R.string.input_Invalid)); // the address is not a number
		}
	}

	/**
	 * Pads the decimal digits of iAddress to five characters with leading zeros, e.g. 7 becomes
	 * "00007" and 41 becomes "00041"; numbers of five or more digits are returned unchanged.
	 * Integer.toString gives decimal digits, which toUpperCase leaves as they are.
	 */
	private String modbusAddress(int iAddress) {
		String hexString = Integer.toString(iAddress).toUpperCase(Locale.ENGLISH);
		String resultHexString = "";
		switch (hexString.length()) {
		case 1:
			resultHexString += "0000";
			break;
		case 2:
			resultHexString += "000";
			break;
		case 3:
			resultHexString += "00";
			break;
		case 4:
			resultHexString += "0";
			break;
		}
		resultHexString += hexString;
		return resultHexString;
	}

	/**
	 * Sets the element label from the type and the selected command position; pairs with no branch
	 * here, such as any type on protocol_modbusrtu, leave the label unchanged.
	 */
	public class MyOnItemSelectedListener2 extends OnItemSelectedAdapter {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			Spinner s = (Spinner) findViewById(R.id.spinner);
			// The type is read from the spinner again because this runs when the command changes,
			// not the type.
			type = s.getSelectedItemPosition();
			TextView elementText;
			if (type == Addpointer.type_integer && protocol == protocol_modbusip) {
				elementText = (TextView) findViewById(R.id.element);
				Spinner s2 = (Spinner) findViewById(R.id.spinner2);
				// For integer on protocol_modbusip, position 0 gives the label "4" and any other
				// position gives "3".
				if (s2.getSelectedItemPosition() == 0) {
					elementText.setText("4");
				} else {
					elementText.setText("3");
				}
			}

			if (type == Addpointer.type_integer && protocol == protocol_pcom) {
				elementText = (TextView) findViewById(R.id.element);
				Spinner s2 = (Spinner) findViewById(R.id.spinner2);
				if (s2.getSelectedItemPosition() == 0) {
					elementText.setText("MI");
				}
				if (s2.getSelectedItemPosition() == 1) {
					elementText.setText("SI");
				}
				if (s2.getSelectedItemPosition() == 2) {
					elementText.setText("TV");
				}
				if (s2.getSelectedItemPosition() == 3) {
					elementText.setText("TP");
				}
				if (s2.getSelectedItemPosition() == 4) {
					elementText.setText("CV");
				}
				if (s2.getSelectedItemPosition() == 5) {
					elementText.setText("CP");
				}
				if (s2.getSelectedItemPosition() == 6) {
					elementText.setText("MF");
				}
				if (s2.getSelectedItemPosition() == 7) {
					elementText.setText("DW");
				}
				if (s2.getSelectedItemPosition() == 8) {
					elementText.setText("ML");
				}

			}
			if (type == Addpointer.type_setinteger && protocol == protocol_pcom) {
				elementText = (TextView) findViewById(R.id.element);
				Spinner s2 = (Spinner) findViewById(R.id.spinner2);
				if (s2.getSelectedItemPosition() == 0) {
					elementText.setText("MI");
				}
				if (s2.getSelectedItemPosition() == 1) {
					elementText.setText("MF");
				}
				if (s2.getSelectedItemPosition() == 2) {
					elementText.setText("DW");
				}
				if (s2.getSelectedItemPosition() == 3) {
					elementText.setText("ML");
				}

			}
			if (type == Addpointer.type_flag && protocol == protocol_pcom) {
				elementText = (TextView) findViewById(R.id.element);
				Spinner s2 = (Spinner) findViewById(R.id.spinner2);
				if (s2.getSelectedItemPosition() == 0) {
					elementText.setText("I");
				}
				if (s2.getSelectedItemPosition() == 1) {
					elementText.setText("O");
				}
				if (s2.getSelectedItemPosition() == 2) {
					elementText.setText("MB");
				}
				if (s2.getSelectedItemPosition() == 3) {
					elementText.setText("SB");
				}

			}
			if (type == Addpointer.type_setflag && protocol == protocol_pcom) {
				elementText = (TextView) findViewById(R.id.element);
				Spinner s2 = (Spinner) findViewById(R.id.spinner2);
				if (s2.getSelectedItemPosition() == 0) {
					elementText.setText("O");
				}
				if (s2.getSelectedItemPosition() == 1) {
					elementText.setText("MB");
				}
				if (s2.getSelectedItemPosition() == 2) {
					elementText.setText("SB");
				}
			}

		}
	}

	/**
	 * Listener of the type spinner that rebuilds the command list for each selected type.
	 */
	public class MyOnItemSelectedListener extends OnItemSelectedAdapter {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// The first event after setup keeps the loaded command; each later type change resets
			// command to 0 so the new list starts at its first entry.
			if (loaded) {
				command = 0;
			} else {
				loaded = true;
			}

			// The selected position is passed as the type code, which relies on the spinner order
			// matching the type constants.
			setSpinnerList(pos);
		}
	}

	/**
	 * Listener of the manipulation spinner; each choice reruns the visibility rules of
	 * setSpinnerManipulation.
	 */
	public class manipulatingItemSelectedListener extends OnItemSelectedAdapter {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			setSpinnerManipulation();
		}
	}

	/**
	 * The TextWatcher callbacks have empty bodies, so they have no effect on the form.
	 */
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
