/*
 * Lets the user add a new device connection or edit a saved one, and shows whether the entered
 * host and port accept a TCP connection. In edit mode, onCreate loads the saved row into the form.
 * The two spinners, the seek bars and the text watcher then keep the fields, the protocol list and
 * the timeout and retry values in step. A background thread opens test sockets on request and
 * reports the result to a main-thread Handler, which swaps the status dot. The save button checks
 * the input, writes the row through ConnectionDao, and for a new connection adds a matching
 * Connectionlist row for every entry in the second database.
 */
package message.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import message.kod.DownloadFile;
import message.kod.IntentHelper;
import message.kod.OnItemSelectedAdapter;
import message.kod.R;
import message.kod.database.ConnectionDao;
import message.kod.database.DatabaseManager;
import message.kod.database.DatabaseManager2;

public class Addconnection extends Activity implements TextWatcher {
	private TextView upd_connectionname;
	private TextView upd_ipaddress;
	private TextView upd_socket;
	private TextView upd_id;
	private String listItemName = "";
	private TextView addbtn;
	/**
	 * Set to 1 by the "update" extra to open the form in edit mode; any other value opens it as an
	 * add form.
	 */
	private int intarg = 0;
	private Spinner s;
	private Spinner s2;
	/**
	 * Protocol position read from the saved row, so that saving can tell whether the user changed
	 * the protocol.
	 */
	private int protocolLoaded = 0;
	private int protocol = 0;
	private int connected = 0;
	private EditText upd_timeout = null;
	private EditText upd_retry = null;
	/**
	 * Mirrors the timeout text field and seek bar; it is kept in step by afterTextChanged and by
	 * the seek bar listener, and it is what gets saved.
	 */
	private int timeout = 3000;
	private int retry = 2;
	/**
	 * Lets MyOnItemSelectedListener skip the first selection callback, which the Ethernet spinner
	 * fires after it is set up.
	 */
	private boolean loaded = false;
	/**
	 * Spinner position while the form is shown (0 TCP, 1 UDP), but the stored code (TYPE_TCP or
	 * TYPE_UDP) while a save is in progress.
	 */
	private int type = 0;
	/**
	 * Row id of the connection being edited; used for the update and for resetting its Pointer2
	 * rows.
	 */
	private int tbl_id;
	private boolean connectionFound;
	/**
	 * Host and port are written on the UI thread by checkConnection and read by the test thread
	 * when it next connects.
	 */
	private String hostAddress = "";
	private int port = 0;
	/**
	 * Handler message codes that choose which status dot progressHandler shows.
	 */
	private static final int WHITE_DOT = 0;
	private static final int GREEN_DOT = 1;
	private static final String TableName = "Connection";
	private static final String TableName2 = "Pointer2";
	private static final int TYPE_TCP = 0;
	private static final int TYPE_UDP = 2;
	SQLiteDatabase myDB = null;
	SQLiteDatabase plcDB = null;
	HttpURLConnection urlc = null;
	Context context = this;
	private Handler progressHandler = null;
	private Thread thread = null;
	/**
	 * Volatile because the test thread polls them. listening keeps its loop alive, and check asks
	 * it for one more connection attempt.
	 */
	private volatile boolean listening = false;
	private volatile boolean check = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addconnection);
		
		// Created on the UI thread, so handleMessage runs there and may touch the status ImageView
		// even though the socket thread sends the messages.
		progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					ImageView status = (ImageView) findViewById(R.id.status);
					switch (msg.what) {
					case WHITE_DOT:
						status.setImageDrawable(getResources().getDrawable(R.drawable.round_white));
						break;

					case GREEN_DOT:
						status.setImageDrawable(getResources().getDrawable(R.drawable.round_green));
						break;
					}
				} catch (Exception e) {
					Log.e("Error: Handler", "Handler Error", e);
				}
			}
		};

		// load connection data if edit dialog
		Bundle extras = getIntent().getExtras();
		// With no extras, intarg stays 0 and the form opens in add mode.
		if (extras != null) {
			intarg = extras.getInt("update");
			listItemName = extras.getString("connectionname");
		}


		if (intarg == 1) {
			addbtn = (TextView) findViewById(R.id.addconnection_btn);
			addbtn.setText(getResources().getString(R.string.updateConnection));

			try {
				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");

				// The name is passed as a bound argument, so a name holding quotes is matched as
				// plain text.
				Cursor c = myDB.rawQuery("SELECT * FROM " + TableName + " WHERE connectionname=?", new String[] { listItemName });
				int column1 = c.getColumnIndex("connectionname");
				int column2 = c.getColumnIndex("ipaddress");
				int column3 = c.getColumnIndex("port");
				int column4 = c.getColumnIndex("modbus_id");
				int column5 = c.getColumnIndex("id");
				int column6 = c.getColumnIndex("protocol");
				int column7 = c.getColumnIndex("connected");
				int column8 = c.getColumnIndex("timeout");
				int column9 = c.getColumnIndex("retry");
				int column10 = c.getColumnIndex("type");

				// When no row matches, the fields keep their layout defaults, the timeout and
				// retry fields are never filled, and connectionFound stays false.
				if (c.getCount() > 0) {
					c.moveToFirst();
					upd_connectionname = (TextView) findViewById(R.id.connectionname);
					upd_connectionname.setText(c.getString(column1));
					upd_ipaddress = (TextView) findViewById(R.id.ipaddress);
					upd_ipaddress.setText(c.getString(column2));
					upd_socket = (TextView) findViewById(R.id.socket);
					upd_socket.setText(Integer.toString(c.getInt(column3)));
					upd_id = (TextView) findViewById(R.id.idaddress);
					upd_id.setText(Integer.toString(c.getInt(column4)));
					tbl_id = c.getInt(column5);
					protocol = c.getInt(column6);
					connected = c.getInt(column7);
					timeout = c.getInt(column8);
					retry = c.getInt(column9);
					type = c.getInt(column10);
					// The table stores UDP as 2, but the Ethernet spinner has UDP at position 1,
					// so stored 2 becomes 1 here; saving maps it back.
					if(type == TYPE_UDP)
						type = 1;
					protocolLoaded = protocol;
					CheckBox c1 =(CheckBox) findViewById(R.id.checkBox1);
					if (connected == 1 ) c1.setChecked(true);
					upd_timeout = (EditText) findViewById(R.id.timeouttxt);
					upd_timeout.setText(Integer.toString(timeout));
					SeekBar Timeoutbtn = (SeekBar) findViewById(R.id.seekTimeout);
					Timeoutbtn.setProgress((int) timeout);
					upd_retry = (EditText) findViewById(R.id.retrytxt);
					upd_retry.setText(Integer.toString(retry));
					SeekBar Retrybtn = (SeekBar) findViewById(R.id.seekRetry);
					Retrybtn.setProgress((int) retry);
					connectionFound = true;

				}

				
				c.close();
			} catch (Exception e) {
				Log.e("Error", "Database Error, edit data", e);
			} finally {
				// Runs on every path, so the database is closed even when reading the row throws.
				DatabaseManager.closeUniGoDatabase(this);

			}
		}
		else {
			// Add mode starts with a 3000 timeout and 2 retries, the same values the fields are
			// initialised to.
			addbtn = (TextView) findViewById(R.id.addconnection_btn);
			addbtn.setText(getResources().getString(R.string.addConnection));
			upd_timeout = (EditText) findViewById(R.id.timeouttxt);
			upd_timeout.setText("3000");
			SeekBar Timeoutbtn = (SeekBar) findViewById(R.id.seekTimeout);
			Timeoutbtn.setProgress(3000);
			upd_retry = (EditText) findViewById(R.id.retrytxt);
			upd_retry.setText("2");
			SeekBar Retrybtn = (SeekBar) findViewById(R.id.seekRetry);
			Retrybtn.setProgress(2);
			
		}
		// createSpinner must run first: it picks the protocol list from type, which was just
		// loaded, and createSpinner2 then selects that same type.
		createSpinner();
		createSpinner2();
		// The reachability test only runs while Wi-Fi is connected or connecting.
		if (isUsingWiFi())
			checkConnection();

		// add listeners
		upd_timeout = (EditText) findViewById(R.id.timeouttxt);
		// The activity itself is the watcher for both fields, and afterTextChanged re-reads and
		// clamps both of them on any change.
		upd_timeout.addTextChangedListener(this);
		
		upd_retry = (EditText) findViewById(R.id.retrytxt);
		upd_retry.addTextChangedListener(this);
		
		EditText ipaddress_txt = (EditText)findViewById(R.id.ipaddress);
		ipaddress_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			 
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	 
	            // && binds tighter than ||, so the three event checks form one alternative: an
	            // Enter key-down. Returning false leaves the key to the default editor handling.
	            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
	                    actionId == EditorInfo.IME_ACTION_DONE ||
	                    event != null &&
	                    event.getAction() == KeyEvent.ACTION_DOWN &&
	                    event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
	 
	            	 if (isUsingWiFi())
	            	checkConnection();
	            }
	            return false;
	        }
	    });
		
		EditText ipaddress_txt1 = (EditText)findViewById(R.id.ipaddress);
		ipaddress_txt1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

		    public void onFocusChange(View v, boolean hasFocus) {
		        // Leaving the address field re-runs the reachability test with the new text.
		        if (!hasFocus) {
		        	// Code to execute when EditText loses focus
		        	 if (isUsingWiFi())
		        	checkConnection();
		        }
		        
		    }
		}); 
		
		
		EditText port_txt = (EditText)findViewById(R.id.socket);
		port_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			 
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	 
	            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
	                    actionId == EditorInfo.IME_ACTION_DONE ||
	                    event != null &&
	                    event.getAction() == KeyEvent.ACTION_DOWN &&
	                    event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
	 
	            	 if (isUsingWiFi())
	            	checkConnection();
	            }
	            return false;
	        }
	    });
		
		EditText port_txt1 = (EditText)findViewById(R.id.socket);
		port_txt1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

		    public void onFocusChange(View v, boolean hasFocus) {
		        // As with the address field, losing focus re-tests with the edited port.
		        if (!hasFocus) {
		        	// Code to execute when EditText loses focus
		        	 if (isUsingWiFi())
		        	checkConnection();
		        }
		        
		    }
		});
		SeekBar btnTimeout =(SeekBar) findViewById(R.id.seekTimeout);
		btnTimeout.setOnSeekBarChangeListener(seekTimeoutChangeListener);
		SeekBar btnRetry =(SeekBar) findViewById(R.id.seekRetry);
		// Both seek bars share one listener, which tells them apart by view id.
		btnRetry.setOnSeekBarChangeListener(seekTimeoutChangeListener);
		
		//Help button
		Button helpbtn = (Button) findViewById(R.id.helpbtn);
		helpbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Downloads the help file into a "pdf" folder on external storage and opens it,
				// but only when prepareFile does not return -1.
				String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

				File folder = new File(extStorageDirectory, "pdf");
				folder.mkdir();
				
				DownloadFile downloadPDF = new DownloadFile();
				String url = "http://www.vendor.example/assets/help/addconnection.pdf";
				if(downloadPDF.prepareFile(url) != -1)
				{
					downloadPDF.DownloadFromUrl(folder, "Read.pdf");
					
				File file = new File(Environment.getExternalStorageDirectory() +"/pdf/Read.pdf");
				IntentHelper ih = IntentHelper.getInstance();
				ih.toPDFserver(context, file);
				}
			}
		});

		// Add connection
		Button button = (Button) findViewById(R.id.addconnection_btn);
		button.setOnClickListener(new View.OnClickListener() {
			// Scratch values for one save attempt; fail is reset at the start of each click.
			String connectionname = "";
			String ipaddress = "";
			int port = 0;
			int modbusid = 0;
			boolean fail = false;
			
			@Override
			public void onClick(View v) {
				

				EditText connectionname_txt = (EditText) findViewById(R.id.connectionname);
				connectionname = connectionname_txt.getText().toString();
				// Every single quote is removed from the name and the address, because both are
				// later placed inside quoted SQL literals.
				connectionname = connectionname.replaceAll("'", "");


				EditText ipaddress_txt = (EditText) findViewById(R.id.ipaddress);
				ipaddress = ipaddress_txt.getText().toString();
				ipaddress = ipaddress.replaceAll("'", "");

				//SET VALUES TO STRINGS FOR DATABASE
				Spinner s = (Spinner)findViewById(R.id.spinner);
				// Spinner positions are stored as the protocol code.
				protocol = s.getSelectedItemPosition();
			
				/*--SET ETHERNET TYPE--*/
				Spinner s2 = (Spinner)findViewById(R.id.spinner2);
				type = s2.getSelectedItemPosition();
				// Maps spinner position 1 to the stored UDP code 2. Position 0 is already
				// TYPE_TCP.
				if(type == 1)
					type = TYPE_UDP;
				CheckBox c1 =(CheckBox) findViewById(R.id.checkBox1);
				if(c1.isChecked() ) connected = 1;
				else connected=0;

				fail = false;
				try {
					EditText port_txt = (EditText) findViewById(R.id.socket);
					// An empty or non-numeric port or Modbus id marks the input invalid; the
					// general information toast is then shown.
					port = Integer.parseInt(port_txt.getText().toString());
				} catch(NumberFormatException e) {
					fail = true;
				}
				try {
					EditText modbusid_txt = (EditText) findViewById(R.id.idaddress);
					modbusid = Integer.parseInt(modbusid_txt.getText().toString());
				} catch(NumberFormatException e) {
					fail = true;
				}
				
				//retry
				upd_retry = (EditText) findViewById(R.id.retrytxt);
				// Retry must be present and non-zero; the field shows an error for an empty value
				// or 0. The timeout has no such check.
				if (upd_retry.getText().toString().equals("")) {
					upd_retry.setError(getResources().getString(R.string.entry_Invalid));
					fail = true;
				} else {
					try {
						int retries = Integer.parseInt(upd_retry.getText().toString());
						if (retries == 0) {
							upd_retry.setError(getResources().getString(R.string.zero_Invalid));
							fail = true;
						}
					} catch(NumberFormatException e) {
						fail = true;
					}
				}
				// The raw field text is tested here, so a name made only of quotes passes this
				// check even though it is empty after stripping.
				if(!connectionname_txt.getText().toString().equals("") && !ipaddress_txt.getText().toString().equals("") && !fail)
				{
					myDB = DatabaseManager.getUniGoDatabase(Addconnection.this,"UniGO.db");
					plcDB = DatabaseManager2.getUniGoDatabase(Addconnection.this,"plclist.db");
					
					// Check if connectionname exist
					Cursor c = DatabaseManager.getCursor(myDB, "SELECT connectionname FROM " + TableName + " where connectionname='" + connectionname + "'", null);
					int count = c.getCount();
					c.close();
					// A matching name is only allowed when editing and the name is unchanged. For
					// example, editing "PLC1" and saving as "PLC1" gives count 1, intarg 1 and
					// equal names, so the row is updated. Renaming it to an existing name shows
					// the error toast.
					if (count >= 1 && (intarg != 1 || !connectionname.equals(listItemName))) {
						DatabaseManager.closeUniGoDatabase(Addconnection.this);
						DatabaseManager2.closeUniGoDatabase(Addconnection.this);
						Context context = getApplicationContext();
						String msg = getResources().getString(R.string.object_Error1);
						int duration = Toast.LENGTH_SHORT;

						Toast toast = Toast.makeText(context, msg, duration);
						toast.show();
					}
					else {

						ConnectionDao connectionDao = new ConnectionDao(Addconnection.this);
						connectionDao.init();

						if (intarg == 1) {

							// timeout and retry come from the fields kept by afterTextChanged and
							// the seek bar listener, not from the text at save time.
							connectionDao.updateConnection(tbl_id, connectionname, ipaddress, port, modbusid, protocol, type, connected, timeout, retry);

							// When the protocol changes, type and command are reset to 0 on every
							// Pointer2 row of this connection.
							if (protocolLoaded != protocol) {							
								myDB.execSQL("UPDATE " + TableName2 + " SET type=0, command=0 WHERE connectionid=" + tbl_id);
							}
						} 
						else {

							connectionDao.createConnection(connectionname, ipaddress, port, modbusid, protocol, type, connected, timeout, retry);
							
							//Create connectionlist for all plc
							Cursor b = DatabaseManager.getCursor(myDB, "SELECT * FROM Connection Where connectionname = '" + connectionname + "'", null);
							int col_conid = b.getColumnIndex("id");
							boolean found = b.moveToFirst();
							int conid = found ? b.getInt(col_conid) : 0;
							b.close();
							if(found)
							{
								
								Cursor e = DatabaseManager.getCursor(plcDB, "SELECT * FROM Plclist", null);
								int col_id = e.getColumnIndex("id");
								// Adds one Connectionlist row, with the same settings, for each
								// Plclist entry; with an empty Plclist nothing is added.
								if(e.getCount() > 0)
								{
									e.moveToFirst();
									do{
										int plcId = e.getInt(col_id);
										plcDB.execSQL("INSERT INTO Connectionlist (parent, conid, ipaddress, port, modbus_id, protocol, type, connected, timeout, retry) VALUES (" + plcId +"," + conid + ",'" + ipaddress + "', " + port + ", " + modbusid + ", " + protocol + ", " + type + ", " + connected + ", " + timeout + ", " + retry + ");");

									}while(e.moveToNext());
								}
								e.close();
							}	
						}
						// Both databases are closed before finish, on the save path just as on the
						// duplicate-name path.
						DatabaseManager2.closeUniGoDatabase(Addconnection.this);
						DatabaseManager.closeUniGoDatabase(Addconnection.this);

						
						finish();
					}
				}
				// if fields are empty or invalid
				else {
					Context context = getApplicationContext();
					String msg = getResources().getString(R.string.object_Information);
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, msg, duration);
					toast.show();
				}
			}
		});
	}
	
	/**
	 * Rebuilds the protocol spinner for the current type. TCP enables the timeout, retry and
	 * checkbox controls. UDP disables them and forces the checkbox on.
	 */
	private void createSpinner() {
		
		// Protocol position 2 is not kept with UDP and falls back to the first entry. For example,
		// protocol 2 with type 1 shows UDP at position 0.
		if ((protocol==2)&&(type==1)) protocol = 0;
		// Create TCP or UDP list
		if(type==0)
		{
			s = (Spinner) findViewById(R.id.spinner);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.ProtocolTCP, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s.setAdapter(adapter);
			s.setSelection(protocol);
			SeekBar btnTimeout =(SeekBar) findViewById(R.id.seekTimeout);
			btnTimeout.setEnabled(true);
			SeekBar btnRetry =(SeekBar) findViewById(R.id.seekRetry);
			btnRetry.setEnabled(true);
			upd_timeout = (EditText) findViewById(R.id.timeouttxt);
			upd_timeout.setEnabled(true);
			upd_retry = (EditText) findViewById(R.id.retrytxt);
			upd_retry.setEnabled(true);
			CheckBox c1 =(CheckBox) findViewById(R.id.checkBox1);
			c1.setEnabled(true);
		}
		else {
			s = (Spinner) findViewById(R.id.spinner);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.ProtocolUDP, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s.setAdapter(adapter);
			s.setSelection(protocol);

			SeekBar btnTimeout =(SeekBar) findViewById(R.id.seekTimeout);
			btnTimeout.setEnabled(false);
			SeekBar btnRetry =(SeekBar) findViewById(R.id.seekRetry);
			btnRetry.setEnabled(false);
			upd_timeout = (EditText) findViewById(R.id.timeouttxt);
			upd_timeout.setEnabled(false);
			upd_retry = (EditText) findViewById(R.id.retrytxt);
			upd_retry.setEnabled(false);
			CheckBox c1 =(CheckBox) findViewById(R.id.checkBox1);
			
			c1.setEnabled(false);
			// UDP is therefore always saved with connected = 1, because the click handler reads
			// the checkbox state.
			c1.setChecked(true);
		}
	}
	
	private void createSpinner2() {
		/*--SET ETHERNET TYPE--*/
		s2 = (Spinner) findViewById(R.id.spinner2);
		// Create spinner
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.Ethlist, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s2.setAdapter(adapter2);
		s2.setSelection(type);
		// Attached after setSelection; the listener's loaded flag still swallows the first
		// callback that follows setup.
		s2.setOnItemSelectedListener(new MyOnItemSelectedListener());
	}
	
	/**
	 * Starts or re-arms the socket test for the typed host and port, or resets the status icon
	 * when there is nothing to test.
	 */
	private void checkConnection() {
        upd_ipaddress = (EditText)findViewById(R.id.ipaddress);
        hostAddress = upd_ipaddress.getText().toString();
        
        port = 0;
		boolean fail = false;
		try {
			EditText port_txt = (EditText) findViewById(R.id.socket);
			port = Integer.parseInt(port_txt.getText().toString());
		} catch(NumberFormatException e) {
			fail = true;
		}
		
		Spinner s2 = (Spinner)findViewById(R.id.spinner2);
		type = s2.getSelectedItemPosition();
		// UDP (position 1) is never tested, and neither is an unparsable port.
		if(type == 1)
			fail=true;
		
        if (hostAddress.equals("") || fail) {
        	// TCP with missing input shows the white dot, while UDP shows no icon at all.
        	if(type==0) {
        		ImageView status = (ImageView) findViewById(R.id.status);
        		status.setImageDrawable(getResources().getDrawable(R.drawable.round_white));
        	}
        	else {
        		((ImageView) findViewById(R.id.status)).setImageDrawable(null);
        	}
        }
        else {
	        // Only one test thread exists at a time. If it is already running, setting check makes
	        // it try again with the current hostAddress and port.
	        if (thread == null) {
	        	listening = true;
	        	check = true;
	        	startThread();
	        }
	        else {
	        	check = true;
	        }
        }
	}
	
	private void startThread() {
		thread = new Thread(new Runnable() {
	    
	    	public void run() {
	    		// The loop spins until onStop clears listening or the thread is interrupted. Each
	    		// time check is set, it clears the flag and makes one connect attempt.
	    		while (!Thread.currentThread().isInterrupted() && listening) {
	    			if (check) {
	    				try {
							check = false;
							Socket socket = new Socket();
							InetSocketAddress address = new InetSocketAddress(hostAddress, port);
							// Waits at most 3000 ms; this is fixed and does not use the user's
							// timeout. Success sends GREEN_DOT, and any lookup or I/O failure
							// sends WHITE_DOT.
							socket.connect(address, 3000);
					        Message msg = Message.obtain();
					        msg.what = GREEN_DOT;
					        progressHandler.sendMessage(msg);
					        socket.close();
						} catch (UnknownHostException e) {
							Message.obtain();
							Message msg = progressHandler.obtainMessage();
					        msg.what = WHITE_DOT;
					        progressHandler.sendMessage(msg);
							Log.e("Error", "Error: socket UnknownHostException", e);
						} catch (IOException e) {
							progressHandler.obtainMessage();
					        Message msg = Message.obtain();
					        msg.what = WHITE_DOT;
					        progressHandler.sendMessage(msg);
							Log.e("Error", "Error: socket IOException", e);
						}
	    			}
	    		}
	    	}
		});
		thread.start();
	}
	
	public boolean isUsingWiFi() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// True for both CONNECTED and CONNECTING, so tests may start before Wi-Fi is fully up.
		return ((wifiInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo.getState() == NetworkInfo.State.CONNECTING));
	}
	
	/**
	 * Reacts to a user change of the Ethernet type by rebuilding the protocol list for it, keeping
	 * the current protocol position.
	 */
	public class MyOnItemSelectedListener extends OnItemSelectedAdapter {
	
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
			
			// Skip the first call made when the spinner is set up
			if (!loaded) {
		        loaded=true;
		    }
		    else {
				Spinner s2 = (Spinner)findViewById(R.id.spinner2);
				type = s2.getSelectedItemPosition();
				// The current protocol position is read before the rebuild, so createSpinner can
				// keep it or reset it.
				protocol = s.getSelectedItemPosition();
				createSpinner();
			}
		}
	}
	
	private SeekBar.OnSeekBarChangeListener seekTimeoutChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags are handled. afterTextChanged also calls setProgress, and those
			// calls report fromUser false, so the bar and the text do not keep updating each
			// other.
			if (fromUser) {
				switch (seekBar.getId()) {
					case R.id.seekTimeout:
						SeekBar btnTimeout =(SeekBar) findViewById(R.id.seekTimeout);
						timeout = btnTimeout.getProgress();
						upd_timeout = (EditText) findViewById(R.id.timeouttxt);
						upd_timeout.setText(Integer.toString(timeout));
						break;
					case R.id.seekRetry:
						SeekBar btnRetry =(SeekBar) findViewById(R.id.seekRetry);
						retry = btnRetry.getProgress();
						upd_retry = (EditText) findViewById(R.id.retrytxt);
						upd_retry.setText(Integer.toString(retry));
						break;
					default:
						break;
				}
				
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
	};
	
	/**
	 * Clamps the timeout to 10000 and retry to 10, pushes both into their seek bars and fields,
	 * and treats an empty field as 0.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
		SeekBar btnTimeout =(SeekBar) findViewById(R.id.seekTimeout);
		upd_timeout = (EditText) findViewById(R.id.timeouttxt);
		if (!upd_timeout.getText().toString().equals("")) {
			// Text that does not parse counts as above the limit. For example, "12000" or "abc"
			// becomes "10000"; the setText call fires this watcher again, and that pass takes the
			// else branch with 10000.
			if (parseOrAbove(upd_timeout.getText().toString(), 10000) > 10000) {
				upd_timeout.setText("10000");
				btnTimeout.setProgress(Integer.parseInt(upd_timeout.getText().toString()));
				timeout = 10000;
			}
			else {
				btnTimeout.setProgress(Integer.parseInt(upd_timeout.getText().toString()));
				timeout = Integer.parseInt(upd_timeout.getText().toString());
			}
		}
		else {
			btnTimeout.setProgress(0);
			timeout = 0;
		}
		
		SeekBar btnRetry =(SeekBar) findViewById(R.id.seekRetry);
		upd_retry = (EditText) findViewById(R.id.retrytxt);
		if (!upd_retry.getText().toString().equals("")) {
			// The same clamp for retry: "15" becomes "10" and retry becomes 10.
			if (parseOrAbove(upd_retry.getText().toString(), 10) > 10) {
				upd_retry.setText("10");
				btnRetry.setProgress(Integer.parseInt(upd_retry.getText().toString()));
				retry = 10;
			}
			else {
				btnRetry.setProgress(Integer.parseInt(upd_retry.getText().toString()));
				retry = Integer.parseInt(upd_retry.getText().toString());
			}
		}
		else {
			btnRetry.setProgress(0);
			retry = 0;
		}
	}

	/**
	 * Returns the parsed value, or max + 1 when the text is not an int, so the caller treats bad
	 * text as over the limit.
	 */
	private static int parseOrAbove(String text, int max) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return max + 1;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		Log.d("Addconnection.beforeTextChanged", "Not implemented");
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.d("Addconnection.onTextChanged", "Not implemented");
	}
	
	/**
	 * True only when the edit query found a row in onCreate.
	 */
	public boolean connectionFound() {
		return connectionFound;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The flags are cleared before the join, so the loop ends even if the interrupt arrives
		// while it is not blocked.
		listening = false;
		check = false;
		stopThread();
	}
	
	/**
	 * Clears the thread field before interrupting, so a later checkConnection starts a new thread.
	 * The join is retried until it succeeds, even when the waiting thread is itself interrupted.
	 */
	public synchronized void stopThread() {
		if (thread != null) {
			Thread moribund = thread;
			thread = null;
			moribund.interrupt();
			boolean retry = true;

			while (retry) {
				try {
					moribund.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
		}
	}
	

	
}
