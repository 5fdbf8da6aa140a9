package message.kod;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import message.kod.database.DatabaseManager;
import message.kod.protocols.BluetoothProtocol;

/**
 * Panel screen built from database rows. Each Object* method loads the row for obj_id, adds a view
 * whose id is objectcounter and, for binary objects, queues a MyConnector in myCommandList
 * carrying the same id so a polled value can be matched to its view.
 */
public class DisplayPage extends Activity implements UnlockDialog.OnUnlockListener {
	

	private Bitmap myBitmap;
	private List<MyOpenHost> myHostList;
	private List<MyOpenHost> myRetryList;

	private SQLiteDatabase myDB;
	// c: object record, d: pointer record, e: connection record
	private Cursor c, d, e;
	String TableName2, TableName3;
	private volatile Thread thread;
	private volatile boolean listening;
	private boolean errState;
	private int obj_id;
	private int startup;
	private int alarm;
	private int top, left, size, width, height, pointer, alpha;
	private String colourtxt, objecttexten, image, textA, textB, imageA,
			imageB, coilColorA, coilColorB;
	private List<String> images;
	private List<String> textlist;
	private int objectcounter;
	private boolean connected, fadeTCP, fadeUDP;
	private String cc;
	private boolean panelMoveup;
	private boolean panelMovedown;
	private boolean errorOKCOM;
	private boolean errorTCP;
	private boolean errorUDP;
	private boolean errorCOM;
	private boolean errorBTX;
	
	/**
	 * This flag is static, so it is shared by every instance of this screen. The menu handler sets
	 * it together with listening.
	 */
	public static boolean threadIsRunning = false;

	List<ImageView> viewList;
	List<Integer> alphaList;
	/**
	 * Type tags given to MyConnector.setType to tell binary image objects from binary text
	 * objects.
	 */
	static int binaryimageObject = 0x3;
	static int binarytextObject = 0x4;

	private List<MyConnector> myCommandList;

	private List<MyOpenUDP> myUDPList;

	String[] command_Coil_Uni;
	String[] command_Int_Uni;
	
	String[] command_Coil_Modbus;
	String[] command_Int_Modbus;

	
	private String getModbusReadFunction(String cc) {
		String rc = "";
		if (cc == "06"){
			rc = "03";
		}
		if (cc == "03"){
			rc = "03";
		}
		if (cc == "04"){
			rc = "04";
		}
		if (cc == "A6"){
			rc = "04";
		}
		
		return rc;
	}

	
	/**
	 * Copies the Bluetooth, COM and general error flags from the protocol. When count is 0, the
	 * Bluetooth connection for hostAddress is removed.
	 */
	private void setBluetoothError(BluetoothProtocol bluetoothProtocol, String hostAddress, int count) {
		
		this.errorBTX = bluetoothProtocol.isErrorBTX();
		this.errorCOM = bluetoothProtocol.isErrorCOM();
		this.errState = bluetoothProtocol.isErrState();
		if (count == 0){
			RemoveBTXconnection(hostAddress);
		}

	}
	
	/**
	 * Panel menu option
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu displaymenu) {
		MenuInflater inflater = getMenuInflater();
		// With alarm 1, startup 1 gives displaymenu3 and any other startup gives displaymenu2.
		// Without alarm, only startup 0 inflates displaymenu, otherwise the menu stays empty. The
		// method always returns true.
		if (alarm == 1) {
			if (startup == 1) {
				inflater.inflate(R.menu.displaymenu3, displaymenu);
			} else {
				inflater.inflate(R.menu.displaymenu2, displaymenu);
			}
		} else {
			if (startup == 0) {
				inflater.inflate(R.menu.displaymenu, displaymenu);
			}
		}
		return true;
	}

	/**
	 * Panel menu option
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Toast toast;
		Context context;
		CharSequence text;
		int duration;
		switch (item.getItemId()) {

		case R.id.unlock:
			// While listening, unlock is ignored unless startup is 1.
			if ((this.listening)&&(startup!=1)) {
				return true;
			} else {
				new UnlockDialog(this, this).show();
			}
			break;
		case R.id.listenings:
			// Starting sets both listening flags and drops retries left from a previous run before
			// the processing loops begin.
			if (!listening) {
				listening = true;
				threadIsRunning = true;
				myRetryList.clear();
				mainProcessing();
				panelProcessing();
				context = getApplicationContext();
				text = getResources().getString(R.string.Started);
				duration = Toast.LENGTH_SHORT;
				toast = Toast.makeText(context, text, duration);
				toast.show();
			} else {
				listening = false;
				threadIsRunning = false;
				// Stopping interrupts the worker and joins it, retrying the join if this thread is
				// interrupted. Flags are reset and the TCP, UDP and Bluetooth lists are closed and
				// cleared only after the worker has ended, so it no longer runs while they are
				// torn down.
				if (thread != null) {
					Thread moribund = this.thread;
					moribund.interrupt();
					boolean retry = true;
					while (retry) {
						try {
							moribund.join();
							retry = false;
						} catch (InterruptedException zz) {

						}
					}
					this.thread = null;
				}
				errorCOM = false;
				errorTCP = false;
				errorUDP = false;
				errState = false;
				errorOKCOM = false;
				errorBTX = false;
				fadeTCP = false;
				fadeUDP = false;
				errorOKCOM = false;
				panelMoveup = false;
				// After a stop the panel is marked to move down, not up.
				panelMovedown = true;
				closeTCPlist();
				closeUDPlist();
				closeBTXlist();
				myHostList.clear();
				myUDPList.clear();
				context = getApplicationContext();
				text = getResources().getString(R.string.Stopped);
				duration = Toast.LENGTH_SHORT;
				toast = Toast.makeText(context, text, duration);
				toast.show();
			}
			break;

		}
		return true;
	}

	/**
	 * Objecttxt(RelativeLayout mainLayout) Displays a normal text label
	 */
	private void Objecttxt(RelativeLayout mainLayout) {
		try {
			// If no row matches, the label is still built from the field values left by the
			// previously loaded object.
			c = DatabaseManager.getCursor(myDB,
					"SELECT * FROM Objecttxt2 WHERE objectid=" + this.obj_id,
					null);
			int objecttext = c.getColumnIndex("objecttext");
			int colour = c.getColumnIndex("colour");
			int leftpos = c.getColumnIndex("left");
			int toppos = c.getColumnIndex("top");
			int sizepos = c.getColumnIndex("size");
			if (c.getCount() > 0) {
				c.moveToFirst();
				this.objecttexten = c.getString(objecttext);
				// The colour is stored without '#'. For example, "FF0000" becomes "#FF0000" for
				// Color.parseColor, which throws on a malformed value.
				this.colourtxt = "#" + c.getString(colour);
				this.left = c.getInt(leftpos);
				this.top = c.getInt(toppos);
				this.size = c.getInt(sizepos);
			}
		} catch (Exception e) {
			Log.e("Error", "Error", e);
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}

		// The view fills the parent and is placed only by its left and top margins.
		Integer R_width = RelativeLayout.LayoutParams.MATCH_PARENT;
		Integer R_height = RelativeLayout.LayoutParams.MATCH_PARENT;
		Integer R_left = this.left;
		Integer R_top = this.top;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				R_width, R_height);
		params.leftMargin = R_left;
		params.topMargin = R_top;

		TextView tv = new TextView(this);
		// This id equals the connector's objectId for the same object.
		tv.setId(objectcounter);
		tv.setTextSize(this.size);
		tv.setTextColor(Color.parseColor(this.colourtxt));
		tv.setText(this.objecttexten);
		mainLayout.addView(tv, params);
	}

	/**
	 * Objectbintxt(RelativeLayout mainLayout) Displays a binary text label
	 */
	private void Objectbintxt(RelativeLayout mainLayout) {
		try {
			c = DatabaseManager.getCursor(
					myDB,
					"SELECT * FROM Objectbinarytext2 WHERE objectid="
							+ this.obj_id, null);
			int itempointer = c.getColumnIndex("coilpointer");
			int ObjectTextA = c.getColumnIndex("textA");
			int ObjectTextB = c.getColumnIndex("textB");
			int ObjectColorA = c.getColumnIndex("coloura");
			int leftpos = c.getColumnIndex("left");
			int toppos = c.getColumnIndex("top");
			int sizepos = c.getColumnIndex("size");
			int ObjectColorB = c.getColumnIndex("colourb");

			if (c.getCount() > 0) {
				c.moveToFirst();
				this.pointer = c.getInt(itempointer);
				this.textA = c.getString(ObjectTextA);
				this.textB = c.getString(ObjectTextB);
				this.coilColorA = "#" + c.getString(ObjectColorA);
				this.coilColorB = "#" + c.getString(ObjectColorB);
				this.left = c.getInt(leftpos);
				this.top = c.getInt(toppos);
				this.size = c.getInt(sizepos);
				// The lookup chain is object row, then Pointer2 row via coilpointer, then
				// connection row in TableName3 via connectionid. Each step runs only if the
				// previous one returned a row.
				try {
					d = DatabaseManager
							.getCursor(myDB,
									"SELECT * FROM Pointer2 WHERE id="
											+ this.pointer, null);
					int addressPos = d.getColumnIndex("address");
					int connectionid = d
							.getColumnIndex("connectionid");
					int command = d.getColumnIndex("command");
					int mybit = d.getColumnIndex("bit");
					if (d.getCount() > 0) {
						d.moveToFirst();
						int mysqlid = d.getInt(connectionid);
						int command2 = d.getInt(command);
						// The address column is read as a short.
						short myAddress = d.getShort(addressPos);
						int bit = d.getInt(mybit);
						try {
							this.e = DatabaseManager.getCursor(myDB,
									"SELECT * FROM " + TableName3 + " WHERE id="
											+ mysqlid, null);
							int ipaddress = this.e
									.getColumnIndex("ipaddress");
							int portid = this.e.getColumnIndex("port");
							int modbus_id = this.e
									.getColumnIndex("modbus_id");
							int protocol = this.e
									.getColumnIndex("protocol");
							int type = this.e.getColumnIndex("type");
							int connected = this.e
									.getColumnIndex("connected");
							int timeout = this.e
									.getColumnIndex("timeout");
							int retry = this.e.getColumnIndex("retry");
							if (this.e.getCount() > 0) {
								this.e.moveToFirst();

								int protocolnumber = this.e
										.getInt(protocol);
								int typenumber = this.e.getInt(type);
								if (this.e.getInt(connected) == 1) {
									this.connected = true;
								} else {
									this.connected = false;
								}

								// Protocols 0 and 2 use the Modbus command tables and protocol 1
								// uses the Uni tables. bit 0 selects the coil table and any other
								// bit selects the Int table, indexed by the stored command number.
								// An index out of range throws into the catch below, so no
								// connector is queued, but the label is still drawn.
								if(protocolnumber==0){
									if (bit==0){
									 cc=command_Coil_Modbus[command2];
									}
									else {
									cc=command_Int_Modbus[command2];	
									}
								}
								
								if(protocolnumber==1){
									if (bit==0){
									 cc=command_Coil_Uni[command2];
									}
									else {
									 
									cc =command_Int_Uni[command2];
									}
								}
								if(protocolnumber==2){
									if (bit==0){
									cc =command_Coil_Modbus[command2];
									}
									else {
									cc=command_Int_Modbus[command2];	
									}
								}

								MyConnector client = new MyConnector();
								// Index 0 holds the text for one state and index 1 holds the text
								// for the other. This local list hides the field of the same name.
								// Colour A is passed as the text colour and colour B as the
								// background colour.
								List<String> textlist = new ArrayList<String>();
								textlist.add(this.textA);
								textlist.add(this.textB);
								client.setType(binarytextObject);
								client.setAddress(myAddress);
								client.setIpnumber(this.e.getString(ipaddress));
								client.setPort(this.e.getInt(portid));
								client.setConnectionId(this.e.getInt(modbus_id));
								client.setTimeout(this.e.getInt(timeout));
								client.setRetry(this.e.getInt(retry));
								client.setProtocol(protocolnumber);
								client.setConnectType(typenumber);
								client.setConnected(this.connected);
								client.setBit(bit);
								client.setColour(this.coilColorA);
								client.setbackgroundColour(this.coilColorB);
								client.setObject(textlist);
								client.setCommand(cc);
								// Every connector starts with result 0 and coil button 0.
								client.setResult(0);
								client.setCoilbutton(0);
								client.setObjectId(objectcounter);
								myCommandList.add(client);
							}
						} catch (Exception e) {
							Log.e("Error", "Error", e);
						}
					}
				} catch (Exception e) {
					Log.e("Error", "Error", e);
				}

				// The label is drawn whenever the object row exists, even if the pointer or
				// connection lookup failed. It starts with textA in colour A.
				Integer R_width = RelativeLayout.LayoutParams.MATCH_PARENT;
				Integer R_height = RelativeLayout.LayoutParams.MATCH_PARENT;
				Integer R_left = this.left;
				Integer R_top = this.top;

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						R_width, R_height);
				params.leftMargin = R_left;
				params.topMargin = R_top;

				TextView tv = new TextView(this);
				tv.setId(objectcounter);
				tv.setTextSize(this.size);
				tv.setTextColor(Color.parseColor(this.coilColorA));
				tv.setText(this.textA);
				mainLayout.addView(tv, params);
			}
		} catch (Exception e) {
			Log.e("Error", "Error", e);
		} finally {
			if (c != null && !c.isClosed())
				c.close();
			if (d != null && !d.isClosed())
				d.close();
			if (this.e != null && !this.e.isClosed())
				this.e.close();
		}
	}

	/**
	 * Objectimage(RelativeLayout mainLayout) Displays a normal image
	 */
	private void Objectimage(RelativeLayout mainLayout) {
		try {
			// The table name is TableName2 followed by the suffix "image". The binary image method
			// uses the suffix "binaryimage".
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM "
					+ TableName2 + "image WHERE objectid=" + obj_id, null);
			int imagepos = c.getColumnIndex("image");
			int leftpos = c.getColumnIndex("left");
			int toppos = c.getColumnIndex("top");
			int imgalpha = c.getColumnIndex("imagealpha");
			int imgwidth = c.getColumnIndex("width");
			int imgheight = c.getColumnIndex("height");

			if (c.getCount() > 0) {
				c.moveToFirst();
				this.image = c.getString(imagepos);
				this.left = c.getInt(leftpos);
				this.top = c.getInt(toppos);
				this.width = c.getInt(imgwidth);
				this.height = c.getInt(imgheight);
				this.alpha = c.getInt(imgalpha);
			}
			if (c != null && !c.isClosed())
				c.close();

			// Images are read from the UniGOPictures folder on external storage. If the file is
			// absent, nothing is added for this object.
			if (!this.image.equals("")) {
				File imgFile = new File(Environment.getExternalStorageDirectory()
						.toString() +"/UniGOPictures/", image);
				if (imgFile.exists()) {
					RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
							this.width, this.height);
					lparams.leftMargin = this.left;
					lparams.topMargin = this.top;

					ImageView newimage = new ImageView(this);
					Bitmap myBitmap = BitmapFactory.decodeFile(Environment
							.getExternalStorageDirectory().toString()
							+ "/UniGOPictures/" + this.image);
					newimage.setImageBitmap(myBitmap);
					newimage.setScaleType(ImageView.ScaleType.FIT_XY);
					// This is the int overload of setAlpha, taking a value from 0 to 255.
					newimage.setAlpha(this.alpha);
					newimage.setImageBitmap(myBitmap);
					viewList.add(newimage);
					mainLayout.addView(newimage, lparams);
				}
			}
		} catch (Exception e) {
			Log.e("Error", "Image Error", e);
		}
	}

	/**
	 * Objectbinaryimage(RelativeLayout mainLayout) Displays a binary defined
	 * image
	 */
	private void Objectbinaryimage(RelativeLayout mainLayout) {
		try {
			c = DatabaseManager.getCursor(myDB,
					"SELECT * FROM " + TableName2
							+ "binaryimage WHERE objectid=" + this.obj_id, null);
			int itempointer = c.getColumnIndex("coilpointer");
			int ObjectA = c.getColumnIndex("imageA");
			int ObjectB = c.getColumnIndex("imageB");
			int leftpos = c.getColumnIndex("left");
			int toppos = c.getColumnIndex("top");
			int imgalpha1 = c.getColumnIndex("imagealpha1");
			int imgalpha2 = c.getColumnIndex("imagealpha2");
			int imgwidth = c.getColumnIndex("width");
			int imgheight = c.getColumnIndex("height");
			if (c.getCount() > 0) {
				c.moveToFirst();
				this.pointer = c.getInt(itempointer);
				this.imageA = c.getString(ObjectA);
				this.imageB = c.getString(ObjectB);
				this.left = c.getInt(leftpos);
				this.top = c.getInt(toppos);
				this.width = c.getInt(imgwidth);
				this.height = c.getInt(imgheight);

				try {
					d = DatabaseManager
							.getCursor(myDB,
									"SELECT * FROM Pointer2 WHERE id="
											+ this.pointer, null);
					int addressPos = d.getColumnIndex("address");
					int connectionid = d
							.getColumnIndex("connectionid");
					int command = d.getColumnIndex("command");
					int mybit = d.getColumnIndex("bit");
					if (d.getCount() > 0) {
						d.moveToFirst();
						int mysqlid = d.getInt(connectionid);
						int command2 = d.getInt(command);
						short myAddress = d.getShort(addressPos);
						int bit = d.getInt(mybit);
						try {
							this.e = DatabaseManager.getCursor(myDB,
									"SELECT * FROM " + TableName3 + " WHERE id="
											+ mysqlid, null);
							int ipaddress = this.e
									.getColumnIndex("ipaddress");
							int port = this.e.getColumnIndex("port");
							int modbus_id = this.e
									.getColumnIndex("modbus_id");
							int protocol = this.e
									.getColumnIndex("protocol");
							int type = this.e.getColumnIndex("type");
							int connected = this.e
									.getColumnIndex("connected");
							int timeout = this.e
									.getColumnIndex("timeout");
							int retry = this.e.getColumnIndex("retry");
							if (this.e.getCount() > 0) {
								this.e.moveToFirst();
								int protocolnumber = this.e.getInt(protocol);
								int typenumber = this.e.getInt(type);
								if (this.e.getInt(connected) == 1) {
									this.connected = true;
								} else {
									this.connected = false;
								}

								if(protocolnumber==0){
									if (bit==0){
									 cc=command_Coil_Modbus[command2];
									}
									else {
									cc=command_Int_Modbus[command2];	
									}
								}
								
								if(protocolnumber==1){
									if (bit==0){
									 cc=command_Coil_Uni[command2];
									}
									else {
									cc=command_Int_Uni[command2];	
									}
								}
								if(protocolnumber==2){
									if (bit==0){
									cc=command_Coil_Modbus[command2];
									}
									else {
									cc=command_Int_Modbus[command2];	
									}
								}
								
								MyConnector client = new MyConnector();
								List<String> ObjectList = new ArrayList<String>();
								// Alpha values follow the ObjectList order: imagealpha1 goes with
								// imageA and imagealpha2 with imageB. This local list hides the
								// viewList-side field alphaList.
								List<Integer> alphaList = new ArrayList<Integer>();
								alphaList.add(c.getInt(imgalpha1));
								alphaList.add(c.getInt(imgalpha2));
								// The view is first shown with imageA, so its alpha is
								// imagealpha1.
								this.alpha = c.getInt(imgalpha1);
								ObjectList.add(this.imageA);
								ObjectList.add(this.imageB);
								client.setAlpha(alphaList);
								client.setType(binaryimageObject);
								client.setAddress(myAddress);
								client.setIpnumber(this.e.getString(ipaddress));
								client.setPort(this.e.getInt(port));
								client.setConnectionId(this.e.getInt(modbus_id));
								client.setTimeout(this.e.getInt(timeout));
								client.setRetry(this.e.getInt(retry));
								client.setBit(bit);
								client.setProtocol(protocolnumber);
								client.setConnectType(typenumber);
								client.setConnected(this.connected);
								client.setObject(ObjectList);
								client.setCommand(cc);
								client.setResult(0);
								client.setCoilbutton(0);
								client.setObjectId(objectcounter);
								myCommandList.add(client);
							}
						} catch (Exception e) {
							Log.e("Error", "Error", e);
						}
					}
				} catch (Exception e) {
					Log.e("Error", "Error", e);
				}

				RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
						this.width, this.height);
				lparams.leftMargin = this.left;
				lparams.topMargin = this.top;

				ImageView newimage = new ImageView(this);
				newimage.setId(objectcounter);
				// With an empty imageA, the ImageView is still added with its id but without a
				// bitmap.
				if (this.imageA.length() > 0) {
					Bitmap myBitmap = BitmapFactory.decodeFile(Environment
							.getExternalStorageDirectory().toString()
							+ "/UniGOPictures/"
							+ this.imageA);
					newimage.setImageBitmap(myBitmap);
					newimage.setScaleType(ImageView.ScaleType.FIT_XY);
					newimage.setAlpha(this.alpha);
				}
				mainLayout.addView(newimage, lparams);
			}
		} catch (Exception e) {
			Log.e("Error", "Binaryimage Error", e);
		}

		// The cursors are closed after the try block, so the close runs whether the block finished
		// or an exception was caught.
		if (c != null && !c.isClosed())
			c.close();
		if (d != null && !d.isClosed())
			d.close();
		if (this.e != null && !this.e.isClosed())
			this.e.close();
	}

}
