package message.kod;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import message.kod.database.DatabaseManager;

public class DisplayPage extends Activity implements UnlockDialog.OnUnlockListener {

	private int objecttype;
	static int inputObject = 7;
	private SQLiteDatabase myDB;
	private Cursor c;
	private Cursor d;
	private Cursor e;
	private String objectinteger;
	private String formatString;
	private String txtcolor;
	private String btnColor;
	private int left;
	private int top;
	private int objectcounter;
	private int pointer;
	private int format;
	private int maxlen;
	private int size;
	private int width;
	private int height;
	private int obj_id;
	private String cc;
	private boolean connected;
	private EditText resp;
	private long inputValue;
	String TableName3;
	private volatile boolean listening;
	private List<Integer> flagList;
	private List<MyOpenHost> myHostList;
	private List<MyOpenHost> myHostList2;
	private List<MyOpenHost> myRetryList;
	private List<MyConnector> myCommandList;
	private List<String> textlist;
	private Socket socket;
	InputStream input;
	OutputStream output;
	String[] command_Intset_Modbus;
	String[] command_Intset_Uni;
	
	/**
	 * Builds one input field from the Objectinput row for obj_id. It follows the Pointer2 row and
	 * then the connection row in TableName3. A connector is added to myCommandList only when all
	 * three rows exist.
	 */
	private void Objectinput(RelativeLayout al) {
		// create the input field, set its background, max length etc.

		try {
			c = DatabaseManager
					.getCursor(
							myDB,
							"SELECT * FROM Objectinput WHERE objectid="
									+ obj_id, null);
			int col_pointer = c.getColumnIndex("pointer");
			int col_format = c.getColumnIndex("format");
			int col_btncolor = c.getColumnIndex("btncolor");
			int col_txtcolor = c.getColumnIndex("txtcolor");
			int col_min = c.getColumnIndex("min");
			int col_max = c.getColumnIndex("max");
			int col_maxlen = c.getColumnIndex("maxlen");
			int col_left = c.getColumnIndex("left");
			int col_top = c.getColumnIndex("top");
			int col_width = c.getColumnIndex("width");
			int col_height = c.getColumnIndex("height");
			int col_size = c.getColumnIndex("textsize");
			int col_type = c.getColumnIndex("type");
			int col_intformat = c.getColumnIndex("intformat");

			int count = c.getCount();
			if (count > 0) {
				c.moveToFirst();
				pointer = c.getInt(col_pointer);
				format = c.getInt(col_format);
				String mybtncolor = c.getString(col_btncolor);
				btnColor = "#" + mybtncolor;
				String mytxtcolor = c.getString(col_txtcolor);
				txtcolor = "#" + mytxtcolor;
				long min = c.getLong(col_min);
				long max = c.getLong(col_max);
				maxlen = c.getInt(col_maxlen);
				left = c.getInt(col_left);
				top = c.getInt(col_top);
				width = c.getInt(col_width);
				height = c.getInt(col_height);
				size = c.getInt(col_size);
				objecttype = c.getInt(col_type);
				formatString = c.getString(col_intformat);
				try {
					// get pointer

					d = DatabaseManager
							.getCursor(
									myDB,
									"SELECT * FROM Pointer2 WHERE id="
											+ pointer, null);
					int col_connectionid = d
							.getColumnIndex("connectionid");
					int col_address = d.getColumnIndex("address");
					int col_command = d.getColumnIndex("command");

					count = d.getCount();
					if (count > 0) {
						d.moveToFirst();

						int connectionid = d
								.getInt(col_connectionid);

						int commandPos = d.getInt(col_command);

						short myAddress = d.getShort(col_address);

				
							if (format == 0) {
								objectinteger = "0";
							} else {
								objectinteger = "0.0";
							}


						try {
							this.e = DatabaseManager.getCursor(myDB,
									"SELECT * FROM " + TableName3
											+ " WHERE id=" + connectionid,
									null);

							int col_ipnumber = this.e
									.getColumnIndex("ipaddress");
							int col_port = this.e
									.getColumnIndex("port");
							int col_deviceid = this.e
									.getColumnIndex("modbus_id");
							int col_protocol = this.e
									.getColumnIndex("protocol");
							int col_connecttype = this.e
									.getColumnIndex("type");
							int col_connected = this.e
									.getColumnIndex("connected");
							int col_timeout = this.e
									.getColumnIndex("timeout");
							int col_retry = this.e
									.getColumnIndex("retry");

							count = this.e.getCount();
							if (count > 0) {
								this.e.moveToFirst();
								// check for which protocol

								int protocol = this.e
										.getInt(col_protocol);
								int connectType = this.e
										.getInt(col_connecttype);
								int myconnected = this.e
										.getInt(col_connected);
								if (myconnected == 1) {
									connected = true;
								} else {
									connected = false;
								}

								// Protocols 0 and 2 share the Modbus command table. commandPos
								// must be a valid index, or the exception is logged and no
								// connector is added.
								if (protocol == 0) {
									cc = command_Intset_Modbus[commandPos];
								}
								if (protocol == 1) {
									cc = command_Intset_Uni[commandPos];
								}
								if (protocol == 2) {
									cc = command_Intset_Modbus[commandPos];
								}

								MyConnector mc = new MyConnector();
								List<String> textlist = new ArrayList<String>();
								textlist.add(formatString);

								mc.setType(inputObject);
								mc.setAddress(myAddress);
								mc.setTextEnd("");
								mc.setObject(textlist);
								mc.setIpnumber(this.e
										.getString(col_ipnumber));
								mc.setPort(this.e.getInt(col_port));

								// The connector's connection id holds the modbus_id column.
								mc.setConnectionId(this.e
										.getInt(col_deviceid));
								mc.setTimeout(this.e
										.getInt(col_timeout));
								mc.setRetry(this.e.getInt(col_retry));
								mc.setProtocol(protocol);
								mc.setConnectType(connectType);
								mc.setConnected(connected);
								mc.setCommand(cc);

								mc.setMin(min);
								mc.setMax(max);
								mc.setBit(0);
								mc.setResult(0);
								mc.setFormat(format);
								mc.setScaling(0);
								mc.setObjectType(objecttype);
								mc.setCoilbutton(0);
								// This id matches the view id set below, which is how the
								// listeners find the connector for a field.
								mc.setObjectId(objectcounter);
								myCommandList.add(mc);

							}

						} catch (Exception e) {
							Log.e("Error", "Error", e);

						}

					}

				} catch (Exception e) {
					Log.e("Error", "Error", e);

				}

			}
		} catch (Exception e) {
			Log.e("Error", "Error", e);

		}
	
		// The cursors are closed here so that they are released even when a query above threw.
		if (c != null && !c.isClosed()) {
			c.close();
		}
		if (d != null && !d.isClosed()) {
			d.close();
		}
		if (this.e != null && !this.e.isClosed()) {
			this.e.close();
		}
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = left;
		layoutParams.topMargin = top;

		EditText cNew = new EditText(this);

		cNew.setWidth(width);
		cNew.setHeight(height);
		cNew.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

		cNew.setSingleLine();
		cNew.setImeOptions(EditorInfo.IME_ACTION_DONE);
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(maxlen);
		cNew.setFilters(FilterArray);

		// background
		cNew.getBackground().setColorFilter(Color.parseColor(btnColor),
				PorterDuff.Mode.MULTIPLY);

		cNew.setTextColor(Color.parseColor(txtcolor));
		
		// Types 1 and 4 get an unsigned number keypad. Type 2 and every non-zero format allow a
		// sign and a decimal point.
		if (format == 0 && objecttype!=2) {
				if (objecttype == 4 || objecttype == 1) {
					// unsigned integer
					cNew.setInputType(InputType.TYPE_CLASS_NUMBER);
				} else {
				// signed integer
				cNew.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_SIGNED);
				}

		} else {
			// fixed point decimal or float
			cNew.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		// Leaving the field validates the text and writes it. Gaining focus only clears Intnoread.
		// Nothing happens unless listening is set.
		cNew.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// get the value from resp
				if (!listening) {

				} else {
					if (!hasFocus) {
						// someone removed focus from field
						// check
						int btncount = myCommandList.size();

						for (int w = 0; w < btncount; w++) {

							MyConnector mc = myCommandList.get(w);
							if (v.getId() == mc.getObjectId()) {

								// get objects on drawing board
								RelativeLayout al = getLayout();
								for (int k = 0; k < al.getChildCount(); k++) {

									int j = al.getChildAt(k).getId();
									if (j == mc.getObjectId()) {
										resp = (EditText) al.getChildAt(k);
									
										if (resp.getText().toString()
												.equals("")) {
											// empty field
											mc.setIntsend(false);
											mc.setIntnoread(false);
											resp.setError(getResources()
													.getString(R.string.empty_Invalid));
										} else {
											inputWrite(mc, resp);

										}
									}
								}
							}

						}

					} else {
						// focus gets
						int btncount = myCommandList.size();
						for (int w = 0; w < btncount; w++) {
							MyConnector mc = myCommandList.get(w);
							if (v.getId() == mc.getObjectId()) {
								mc.setIntnoread(false);
							}

						}
					}

				}

			}

		});
		cNew.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click sets Intnoread on this field's connector.
				if (!listening) {

				} else {
					int btncount = myCommandList.size();

					for (int w = 0; w < btncount; w++) {

						MyConnector mc = myCommandList.get(w);
						if (v.getId() == mc.getObjectId()) {

							mc.setIntnoread(true);
						}

					}

				}

			}

		});


		cNew.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			    boolean handled = false;
			    // event is only dereferenced when actionId is neither SEARCH nor DONE.
			    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.
			    		IME_ACTION_DONE || event.getAction() == KeyEvent.ACTION_DOWN &&
			    		event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

					if (!listening) {
			    		//do nothing
			    		return false;
			    	} else {
						int btncount = myCommandList.size();

						for (int w = 0; w < btncount; w++) {

							MyConnector mc = myCommandList.get(w);
							if (v.getId() == mc.getObjectId()) {

								// get objects on drawing board
								RelativeLayout al = getLayout();
								for (int k = 0; k < al.getChildCount(); k++) {

									int j = al.getChildAt(k).getId();
									if (j == mc.getObjectId()) {
										resp = (EditText) al.getChildAt(k);
									
										if (resp.getText().toString()
												.equals("")) {
											// empty field
											mc.setIntsend(false);
											mc.setIntnoread(false);
											resp.setError("Cant' be empty");
										} else {
											inputWrite(mc, resp);

										}
									}
								}
							}

						}

			    	}
			    // Returning false lets the system still run its default action after the write.
			    handled = false;
			    }
			    return handled;
			}
		});
		
		
		// The view id must equal the id passed to setObjectId above.
		cNew.setId(objectcounter);
		cNew.setText(objectinteger);
		al.addView(cNew, layoutParams);

	}
	
	
	/**
	 * Turns the field text into the raw value for the connector. It sets Intsend only when the
	 * value parsed and lies within min..max. Type 2 is always treated as a float, whatever its
	 * format.
	 */
	private void inputWrite(MyConnector mc, EditText resp) {
		boolean writeFail = false;
		 if (mc.getObjectType() != 2) {
		try {
			// Format 0 is a plain integer and formats 1 to 9 are fixed-point with that many
			// decimals. Other format values leave inputValue as it was.
			if (mc.getFormat() == 0) {
				inputValue = Long.parseLong(resp.getText().toString());
			}
			if (mc.getFormat() == 1) {
				inputWriteCalc(resp, 10);
			}
			if (mc.getFormat() == 2) {
				inputWriteCalc(resp, 100);

			}
			if (mc.getFormat() == 3) {
				inputWriteCalc(resp, 1000);

			}
			if (mc.getFormat() == 4) {
				inputWriteCalc(resp, 10000);

			}
			if (mc.getFormat() == 5) {
				inputWriteCalc(resp, 100000);

			}
			if (mc.getFormat() == 6) {
				inputWriteCalc(resp, 1000000);

			}
			if (mc.getFormat() == 7) {
				inputWriteCalc(resp, 10000000);

			}
			if (mc.getFormat() == 8) {
				inputWriteCalc(resp, 100000000);

			}
			if (mc.getFormat() == 9) {
				inputWriteCalc(resp, 1000000000);

			}

			// min and max are compared in the same scaled units as inputValue, so with format 2 a
			// limit of 1000 means 10.00.
			if (mc.getMax() < inputValue) {
				writeFail = true;
				mc.setIntsend(false);
				mc.setIntnoread(false);
				resp.setError(getResources().getString(R.string.input_Above));
			}
			if (mc.getMin() > inputValue) {
				writeFail = true;
				mc.setIntsend(false);
				mc.setIntnoread(false);
				resp.setError(getResources().getString(R.string.input_Below));
			}

		} catch (NumberFormatException nfe) {
			if (mc.getObjectType() == 4) {
				resp.setError(getResources().getString(
						R.string.input_number_not_range));
				writeFail = true;
				mc.setIntsend(false);
				mc.setIntnoread(false);
			}
		}
		 if (writeFail == false) {
			mc.setIntsend(true);
			mc.setIntnoread(false);
			mc.setValue(inputValue);
		}
		} else {
			// float to IEEE 32 bit single
			try {
			// The float is sent as its raw IEEE 754 single bits, for example 1.0 gives 1065353216
			// (0x3F800000). min and max are not applied on this path.
			Float myFloatInput = Float.parseFloat(resp.getText().toString());
			  inputValue = Float.floatToRawIntBits(myFloatInput);
			  mc.setIntsend(true);
				mc.setIntnoread(false);
				mc.setValue(inputValue);
			  
			} catch (NumberFormatException nfe) {
				resp.setError(getResources().getString(R.string.input_Floaterror));

			}
		}
	}

	
	/**
	 * Scales the typed decimal by 10^format into a fixed-point integer. For example "12.34" with
	 * format 2 gives 1234, and "1.239" with format 2 gives 123, because intValue drops the
	 * fraction. Text that is not a number throws NumberFormatException, which inputWrite catches.
	 */
	private void inputWriteCalc(EditText resp, int format) {
		BigDecimal xPointdec = new BigDecimal(resp.getText().toString());
		BigDecimal xDiv = new BigDecimal(Integer.toString(format));
		BigDecimal xvalue = xPointdec.multiply(xDiv);
		// Only the low 32 bits of the scaled value survive, so a result that does not fit an int
		// wraps around.
		int val1 = xvalue.intValue();
		inputValue = Integer.valueOf(val1);

	}
	
	/**
	 * b1 is the high byte and keeps its sign, while b2 is masked, so the result is a signed 16-bit
	 * value. For example 0xFF, 0x10 gives -240.
	 */
	public static int twoBytesToShort(byte b1, byte b2) {
		return (int) (((b1 << 8) | b2 & 0xff));
	}

	/**
	 * Word-swapped order: b3 b4 form the high word and b1 b2 the low word. For example 0x12, 0x34,
	 * 0x56, 0x78 gives 0x56781234. The result can be negative.
	 */
	public static int fourBytesToShort(byte b1, byte b2, byte b3, byte b4) {
		return (int) (((b3 & 0xff) << 24) | ((b4 & 0xff) << 16)
				| ((b1 & 0xff) << 8) | ((b2 & 0xff)));
	}
	
	/**
	 * Same word order as fourBytesToShort, but read unsigned, so the result is in 0..4294967295.
	 * For example four 0xFF bytes give 4294967295.
	 */
	public static long fourBytesToLong(byte b1, byte b2, byte b3, byte b4) {
		long i = (b3 & 0xFFL) << 24 | (b4 & 0xFFL) << 16 | 
			     (b1 & 0xFFL) << 8 | (b2 & 0xFFL) << 0;
			   long val = i;
			   if (val < 0) {
			     val += 4294967296L;
			     } 
			   return val;
		}	
	
	/**
	 * Returns bit number "bit" (0-based) of value. For example bit 2 of 0b0110 is 1. A negative
	 * bit returns 0.
	 */
	private int bitTest( int bit, int value ){
	    int res = 0;  
	    for ( int i=0;i<=bit;i++ )  
	    {   
	        res = value & 0x01;  
	        value = value >> 1;  
	    }  
	    return res;  
	}	

	/**
	 * The mask comes from flagList at index bit, so bit must be a valid index into that list.
	 */
	private int bitSet( int bit, int value ){
		//get flag
	int flagbitN = flagList.get(bit);
	int res = value | flagbitN;
	return res;
	}

	private int bitClear( int bit, int value ){
		//get flag
	int flagbitN = flagList.get(bit);
	int res = value & ~flagbitN;
	return res;
	}
	
/**
 * Reuses an open socket for the same address and port or opens and caches a new one. It then
 * updates the retry list: a failure adds or counts down an entry, and a success removes it. On a
 * failed connect the field socket is null.
 */
private void setTCPlist(String TCPaddress, int TCPport, boolean TCPconnected, int TCPtimeout, int TCPretry){
		// check if connection is already open if so then return existing socket
	boolean found;
		int count;
		int count1;
			//compare both values and port if match return socket else create a new connection

	if (!(TCPaddress ==null)) {
		count = myHostList.size();
		found = false;
		if (count == 0){
			
			//always create connection
			InetSocketAddress address = new InetSocketAddress(TCPaddress, TCPport);

		

		socket = new Socket();
		
		
		try {
			socket.connect(address, TCPtimeout);
		
			socket.setKeepAlive(true);
			input = socket.getInputStream();
			output = socket.getOutputStream();

			// add socket
			MyOpenHost hoster = new MyOpenHost();
			hoster.setSocket(socket);
			hoster.setInput(input);
			hoster.setOutput(output);
			hoster.setAddress(TCPaddress);
			hoster.setPort(TCPport);
			hoster.setConnected(TCPconnected);
			myHostList.add(hoster);
		} catch (UnknownHostException e) {

			socket = null;
			Log.e("Error", "Error: socket UnknownHostException", e);
		} catch (IOException e) {
			socket = null;
			Log.e("Error", "Error: socket IOException", e);
		}
		} else {
			// Only the first entry that matches both address and port is reused.
			count = myHostList.size();
			for (int o = 0; o < count; o++) {

				if (found == false) {
					MyOpenHost host = myHostList.get(o);

					boolean cmpIP = host.getAddress().equals(TCPaddress);

					if (cmpIP) {
						if (host.getPort() == TCPport) {
							socket = host.getSocket();
							input = host.getInput();
							output = host.getOutput();
							found = true;

						}

					}
				}
			}
		if (found == false) {
			InetSocketAddress address = new InetSocketAddress(TCPaddress, TCPport);
			socket = new Socket();
			try {
				socket.connect(address, TCPtimeout);
				socket.setKeepAlive(true);
				input = socket.getInputStream();
				output = socket.getOutputStream();

				// add socket
				MyOpenHost hoster = new MyOpenHost();
				hoster.setSocket(socket);
				hoster.setInput(input);
				hoster.setOutput(output);
				hoster.setAddress(TCPaddress);
				hoster.setPort(TCPport);
				hoster.setConnected(TCPconnected);
				myHostList.add(hoster);
			} catch (UnknownHostException e) {

				socket = null;
				Log.e("Error", "Error: socket UnknownHostException", e);
			} catch (IOException e) {
				socket = null;
				Log.e("Error", "Error: socket IOException", e);
			}

		}
		} 
	
		// check retry list
	} 
	// With a null address the socket field keeps whatever it held before, so the retry bookkeeping
	// below follows that earlier value.
	if (socket==null){
		//	connection open failed
		// add host to open failed list if not there
		// check count
		boolean found1 = false;
		count1 = myRetryList.size();
		for (int o = 0; o < count1; o++) {	
			MyOpenHost retryhost = myRetryList.get(o);
			boolean cmpFailIP = retryhost.getAddress().equals(TCPaddress);
			if (cmpFailIP) {
				if (retryhost.getPort() == TCPport) {
					int getRetry = retryhost.getRetry();
					// A count of 1 is left as it is, so the entry stays at 1 on further failures.
					if (getRetry==1) {
						// no retries left
						found1 = true;
					}else {
						// do retry open
						retryhost.setRetry(getRetry-1);
						found1 = true;
					}
				}
			}
		}
				
		// The first failure for a host stores the full TCPretry count from the connection row.
		if (found1 == false) {
		MyOpenHost retryhost = new MyOpenHost();
		retryhost.setAddress(TCPaddress);
		retryhost.setPort(TCPport);
		retryhost.setRetry(TCPretry);
		myRetryList.add(retryhost);
		}
	} else {
		// open connection success
		// check if in retry ->remove from retry list
		count1 = myRetryList.size();
		for (int o = 0; o < count1; o++) {	
			MyOpenHost retryhost = myRetryList.get(o);
			boolean cmpFailIP = retryhost.getAddress().equals(TCPaddress);
			if (cmpFailIP) {
				if (retryhost.getPort() == TCPport) {
					// Stepping back after removal keeps the loop from skipping the entry that
					// moves into this index.
					myRetryList.remove(o);
					o--;
					count1--;
				}
			}
		}
	}

	}

/**
 * Closes and drops every cached entry for this address and port, closing the input, the output and
 * then the socket.
 */
private void RemoveTCPconnection(String TCPadr, int port) {
	int count = myHostList.size();
	for (int o = 0; o < count; o++) {
		MyOpenHost tcpHost = myHostList.get(o);
		boolean cmpIP = tcpHost.getAddress().equals(TCPadr);
		if (cmpIP) {
			if (tcpHost.getPort() == port) {
			socket = tcpHost.getSocket();
			input = tcpHost.getInput();
			output = tcpHost.getOutput();
			
			try {
				input.close();
			} catch (IOException e) {
				Log.e("Error", "Error: inputstream close", e);
			}
			try {
				output.close();
			} catch (IOException e) {

				Log.e("Error", "Error: outputstream close", e);
			}
			try {
				socket.close();

				// Spins until the socket reports closed.
				while (!(socket.isClosed())) {
				}

			} catch (IOException e) {

				Log.e("Error", "Error: socket close", e);

			}
			myHostList.remove(o);
			o--;
			count--;

			}
		}
	}	
}

/**
 * While listening, hosts marked connected stay open and are carried over through myHostList2.
 * Every other host is closed. myHostList2 is expected to be empty on entry.
 */
private void closeTCPlist() {
	int count = myHostList.size();
	for (int o = 0; o < count; o++) {
		MyOpenHost hoster = myHostList.get(o);
		if (hoster.getConnected()) {
			if (listening) {
				// keep it in list 2 while listening
				myHostList2.add(hoster);
			} else {
				// close it
				socket = hoster.getSocket();
				input = hoster.getInput();
				output = hoster.getOutput();
				try {
					input.close();
				} catch (IOException e) {
					Log.e("Error", "Error: inputstream close", e);
				}
				try {
					output.close();
				} catch (IOException e) {

					Log.e("Error", "Error: outputstream close", e);
				}
				try {
					socket.close();

					while (!(socket.isClosed())) {
					}

				} catch (IOException e) {

					Log.e("Error", "Error: socket close", e);

				}
			}
		} else {

			// close it
			socket = hoster.getSocket();
			input = hoster.getInput();
			output = hoster.getOutput();
			try {
				input.close();
			} catch (IOException e) {
				Log.e("Error", "Error: inputstream close", e);
			}
			try {
				output.close();
			} catch (IOException e) {

				Log.e("Error", "Error: outputstream close", e);
			}
			try {
				socket.close();

				while (!(socket.isClosed())) {
				}

			} catch (IOException e) {

				Log.e("Error", "Error: socket close", e);

			}

		}

	}
	// The list is rebuilt from the kept hosts, and myHostList2 is then cleared for the next call.
	myHostList.clear();
	myHostList.addAll(myHostList2);
	myHostList2.clear();

}

}
