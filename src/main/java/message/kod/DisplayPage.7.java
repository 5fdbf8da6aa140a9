package message.kod;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;
import java.util.ArrayList;
import java.util.List;

import message.kod.database.DatabaseManager;

/**
 * Builds the display page's controls from database rows. Each control's view id equals its
 * connector's object id (both objectcounter), which is how the touch and click handlers find the
 * connector for a view.
 */
public class DisplayPage extends Activity implements UnlockDialog.OnUnlockListener {

	/**
	 * Type codes stored on each MyConnector; the jump click handler uses jumpObject to pick its
	 * connectors out of myCommandList.
	 */
	static int binarybuttonObject=6;
	static int jumpObject=8;
	static int binaryimagebuttonObject=11;

	private int alpha;
	private String btnColor;
	private String btnText;
	private String cc;
	private boolean connected;
	private int function;
	private int height;
	private int left;
	private Bitmap myBitmap;
	private int obj_id;
	private int pointer;
	private String selbtnText;
	private int size;
	private int top;
	private String txtcolor;
	private int width;
	private volatile boolean listening;
	private SQLiteDatabase myDB;
	private Cursor c;
	private Cursor d;
	private Cursor e;
	String TableName3;
	private int objectcounter;
	private String listItemName;
	private List<MyConnector> myCommandList;
	private List<String> images;
	List<Integer> alphaList;
	String[] command_Intset_Modbus;
	String[] command_Intset_Uni;
	String[] command_Coilset_Modbus;
	String[] command_Coilset_Uni;

	/**
	 * Reads the Objectbinarybutton row for obj_id, then its Pointer2 row, then the connection row
	 * from TableName3. It registers a connector only when all three rows exist, then adds a button
	 * whose kind depends on function.
	 */
	private void Objectbinbtn(RelativeLayout relativeLayoutD) {
		try {
			// Get ObjectRegister //
			c = DatabaseManager.getCursor(            myDB,  "SELECT * FROM Objectbinarybutton WHERE objectid=" +obj_id		, null);

			int col_pointer = c
					.getColumnIndex("coilpointer");
			int col_function = c
					.getColumnIndex("function");
			int col_btntext = c
					.getColumnIndex("btntext");
			int col_selbtntext = c
					.getColumnIndex("selbtntext");
			int col_btncolor = c
					.getColumnIndex("btncolor");
			int col_txtcolor = c
					.getColumnIndex("txtcolor");
			int col_left = c
					.getColumnIndex("left");
			int col_top = c
					.getColumnIndex("top");
			int col_width = c
					.getColumnIndex("width");
			int col_height = c
					.getColumnIndex("height");
			
			int col_textsize = c
					.getColumnIndex("textsize");

			// if ObjectRegister specified then get connection and pointer data
			if (c.getCount() > 0) {
				c.moveToFirst();
				pointer = c
						.getInt(col_pointer);
				function = c.getInt(col_function);
				btnText = c.getString(col_btntext);
				selbtnText = c.getString(col_selbtntext);
				// Stored texts keep quotes as "&quot;"; they are shown as a single quote.
				btnText=btnText.replaceAll("&quot;", "'");
				selbtnText=selbtnText.replaceAll("&quot;", "'");
				btnColor = c.getString(col_btncolor);
				// Colours are stored without the leading '#', so "FF0000" becomes "#FF0000", which
				// Color.parseColor accepts.
				btnColor = "#" + btnColor;
				txtcolor = c.getString(col_txtcolor);
				txtcolor = "#" + txtcolor;
				left = c.getInt(col_left);
				top = c.getInt(col_top);
				width = c.getInt(col_width);
				height = c.getInt(col_height);
				size = c.getInt(col_textsize);

				try {
					d = DatabaseManager.getCursor(   myDB,"SELECT * FROM Pointer2 WHERE id=" + pointer, null);

					int col_address = d
							.getColumnIndex("address");
					int col_connectid = d
							.getColumnIndex("connectionid");
					int col_commandid = d
							.getColumnIndex("command");
					int col_poibit = d
							.getColumnIndex("bit");

					if (d.getCount() > 0) {
						d.moveToFirst();
						int connectid = d.getInt(col_connectid);
						int commandID = d.getInt(col_commandid);
						short address = d.getShort(col_address);
						int bitno = d.getInt(col_poibit);

						// Get ConnectionObject Properties//
						try {
							this.e = DatabaseManager.getCursor(
									             myDB,"SELECT * FROM "+TableName3+" WHERE id=" 	+connectid, null);

							int col_ipaddress = this.e
									.getColumnIndex("ipaddress");
							int col_modbus_id = this.e
									.getColumnIndex("modbus_id");
							int col_port = this.e
									.getColumnIndex("port");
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
						
							if (this.e.getCount() > 0) {
								this.e.moveToFirst();
								
								int protocol = this.e
										.getInt(col_protocol);
								int connectTyp = this.e
										.getInt(col_connecttype);

								// Only the value 1 counts as connected; any other value means not
								// connected.
								if (this.e.getInt(col_connected) == 1)
									connected = true;
								else
									connected = false;

								// Protocols 0 and 2 both use the Modbus command tables and
								// protocol 1 uses the Uni tables. A bit of 0 picks the coil table,
								// any other bit the int table. For any other protocol, cc keeps
								// its earlier value. A commandID outside the table throws, the
								// catch logs it, and no connector is added.
								if (protocol == 0) {
									if (bitno == 0)
										cc = command_Coilset_Modbus[commandID];
									else
										cc = command_Intset_Modbus[commandID];

								}
								if (protocol == 1) {
									if (bitno == 0)
										cc = command_Coilset_Uni[commandID];
									else
										cc = command_Intset_Uni[commandID];

								}
								if (protocol == 2) {
									if (bitno == 0)
										cc = command_Coilset_Modbus[commandID];
									else
										cc = command_Intset_Modbus[commandID];

								}
								// Add values to the connector //
								MyConnector mc = new MyConnector();

								mc.setType(binarybuttonObject);
								
								mc.setAddress(address);
								mc.setIpnumber(this.e
										.getString(col_ipaddress));
								mc.setPort(this.e.getInt(col_port));
								mc.setConnectionId(this.e
										.getInt(col_modbus_id));
							
								mc.setTimeout(this.e
										.getInt(col_timeout));
								mc.setRetry(this.e
										.getInt(col_retry));
								mc.setProtocol(protocol);
								mc.setConnectType(connectTyp);
								mc.setConnected(connected);
								mc.setCommand(cc);
								mc.setBit(bitno);
								mc.setResult(0);
								mc.setCoilbutton(0);
								mc.setFunction(function);
								// Must match the view id set on the button below, or the handlers
								// cannot find this connector.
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
		finally {
			// c, d and e are shared fields, so every cursor opened above is closed here whichever
			// step failed.
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (d != null
					&& !d.isClosed()) {
				d.close();
			}
			if (this.e != null && !this.e.isClosed()) {
				this.e.close();
			}
		}
		/* Definition of the parameters */
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margin of the new Object from the TopLeft Corner
		lp.leftMargin = left;
		lp.topMargin = top;
		
		/* creation of the different Buttons */
		// plain button for functions 0, 2 and 3 //
		if (function == 0 || function == 2 || function == 3) {
			final Button b = new Button(this);

			b.setWidth(width);
			b.setHeight(height);
			// MULTIPLY tints the default button background instead of replacing it.
			b.getBackground().setColorFilter(Color.parseColor(btnColor),
					PorterDuff.Mode.MULTIPLY);
			b.setTextColor(Color.parseColor(txtcolor));
			b.setText(btnText);
			b.setTextSize(size);
			b.setId(objectcounter);
			
		
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// listening is volatile, so a change made on another thread is seen here;
					// nothing is sent while it is false.
					if (listening)
						btnSetBoolean(v,1);
				}
			});
			relativeLayoutD.addView(b, lp);
		}
		// button that sends on press and on release
		if (function == 4) {

			final Button b = new Button(this);

			b.setWidth(width);
			b.setHeight(height);
			b.getBackground().setColorFilter(Color.parseColor(btnColor),
					PorterDuff.Mode.MULTIPLY);
			b.setTextColor(Color.parseColor(txtcolor));
			b.setText(btnText);
			b.setTextSize(size);
			b.setId(objectcounter);
			b.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (listening) {
						if (event.getAction() == MotionEvent.ACTION_DOWN)   btnSetBoolean(v,1);

						if (event.getAction() == MotionEvent.ACTION_UP)  btnSetBoolean(v,2);

					}
					// Returning true consumes the touch, so no click events follow for this
					// button.
					return true;
				}
			});
			relativeLayoutD.addView(b, lp);
		}
		// toggle button
		if (function == 1) {
			final ToggleButton b = new ToggleButton(this);

			b.setWidth(width);
			b.setHeight(height);
			b.getBackground().setColorFilter(Color.parseColor(btnColor),
					PorterDuff.Mode.MULTIPLY);
			b.setTextColor(Color.parseColor(txtcolor));
			b.setText(btnText);
			// The off text is the normal text and the on text is the selected text, so the label
			// follows the toggle state.
			b.setTextOff(btnText);
			b.setTextOn(selbtnText);
			b.setTextSize(size);
			b.setId(objectcounter);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listening)  btnSetBoolean(v,1);
				}
			});
			relativeLayoutD.addView(b, lp);

		}
	}

	

	/**
	 * Builds an image button from the Objectbinaryimagebutton row for obj_id. Its connector
	 * carries the three image names and the alpha, and gets connection data when the Pointer2 and
	 * Connection rows exist.
	 */
	private void ObjectBinaryImageButton(RelativeLayout relativeLayoutD) {
		 Cursor objectCursor=null;
		try {
			
			objectCursor = DatabaseManager.getCursor(    myDB,  "SELECT * FROM Objectbinaryimagebutton WHERE objectid=" +obj_id	, null);
			
			int col_pointer = objectCursor.getColumnIndex("coilpointer");
			int col_function = objectCursor.getColumnIndex("function");
			int col_imgunpressed = objectCursor.getColumnIndex("imageunpressed");
			int col_imgonpress = objectCursor.getColumnIndex("imageonpress");
			int col_imgpressed = objectCursor.getColumnIndex("imagepressed");
			int col_imgalpha = objectCursor.getColumnIndex("imagealpha");
			int col_left = objectCursor  .getColumnIndex("left");
			int col_top = objectCursor.getColumnIndex("top");
			int col_width = objectCursor.getColumnIndex("width");
			int col_height = objectCursor
					.getColumnIndex("height");
			int col_idobject = objectCursor
					.getColumnIndex("objectid");

			// If the object exists, read it and create the image button //
			if (objectCursor.getCount() > 0) {
				objectCursor.moveToFirst();
				MyConnector mc = new MyConnector();
				
				// These locals shadow the fields of the same names.
				List<String> images = new ArrayList<String>();
				List<Integer> alphaList = new ArrayList<Integer>();

				// Set Values
				mc.setType(binaryimagebuttonObject);
				// Set to objectid first; replaced by modbus_id below once the connection row is
				// found.
				mc.setConnectionId(objectCursor.getInt(col_idobject));
				function = objectCursor.getInt(col_function);
				String imgUnpressed= objectCursor.getString(col_imgunpressed);
				String imgOnpress= objectCursor.getString(col_imgonpress);
				String imgPressed= objectCursor.getString(col_imgpressed);
				// Order matters: index 0 is unpressed, 1 is on press and 2 is pressed, matching
				// the 0, 1 and 2 the listeners pass to btnImageChange.
				images.add(imgUnpressed);
				images.add(imgOnpress);
				images.add(imgPressed);
				mc.setObject(images);
				pointer = objectCursor.getInt(col_pointer);
				left = objectCursor.getInt(col_left);
				top = objectCursor.getInt(col_top);
				width = objectCursor.getInt(col_width);
				height = objectCursor.getInt(col_height);
				alpha = objectCursor.getInt(col_imgalpha);
				alphaList.add(alpha);
				mc.setAlpha(alphaList);
				mc.setX(left);
				mc.setY(top);
				mc.setWidth(width);
				mc.setHeight(height);
				// Get ConnectionProperties //
				try {
					d = DatabaseManager.getCursor(    myDB,  "SELECT * FROM Pointer2 WHERE id=" +pointer	, null);
							

					int col_address = d .getColumnIndex("address");
					int col_connectid = d .getColumnIndex("connectionid");
					int col_commandid = d  .getColumnIndex("command");
					int col_poibit = d .getColumnIndex("bit");

					if (d.getCount() > 0) {
						d.moveToFirst();
						int connectID = d.getInt(col_connectid);
						int commandID = d.getInt(col_commandid);
						short address = d.getShort(col_address);
						int bit = d.getInt(col_poibit);

						// Get ConnectionObject Properties//
						try {
							this.e = DatabaseManager.getCursor(    myDB,"SELECT * FROM Connection WHERE id=" +connectID	, null);

							int col_ipaddress = this.e
									.getColumnIndex("ipaddress");
							int col_modbus_id = this.e
									.getColumnIndex("modbus_id");
							int col_port = this.e
									.getColumnIndex("port");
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

							if (this.e.getCount() > 0) {
								this.e.moveToFirst();
								int protocol = this.e
										.getInt(col_protocol);
								int connectTyp = this.e
										.getInt(col_connecttype);

								if (this.e.getInt(col_connected) == 1)
									connected = true;
								else
									connected = false;

								if (protocol == 0) {
									if (bit == 0)
										cc = command_Coilset_Modbus[commandID];
									else
										cc = command_Intset_Modbus[commandID];

								}
								if (protocol == 1) {
									if (bit == 0)
										cc = command_Coilset_Uni[commandID];
									else
										cc = command_Intset_Uni[commandID];

								}
								if (protocol == 2) {
									if (bit == 0)
										cc = command_Coilset_Modbus[commandID];
									else
										cc = command_Intset_Modbus[commandID];

								}
								// Add values to the connector //
								mc.setAddress(address);
								mc.setIpnumber(this.e
										.getString(col_ipaddress));
								mc.setPort(this.e.getInt(col_port));
								mc.setConnectionId(this.e
										.getInt(col_modbus_id));
							
								mc.setTimeout(this.e
										.getInt(col_timeout));
								mc.setRetry(this.e
										.getInt(col_retry));
								mc.setProtocol(protocol);
								mc.setConnectType(connectTyp);
								mc.setConnected(connected);
								mc.setCommand(cc);
								mc.setBit(bit);
								mc.setResult(0);
								mc.setCoilbutton(0);
								mc.setFunction(function);
								mc.setObjectId(objectcounter);
								myCommandList.add(mc);

							}

						} catch (Exception e) {
							Log.e("Error", "Error", e);
						} finally {
							if (this.e != null
									&& !this.e.isClosed()) {
								this.e.close();
							}
						}
					}

				} catch (Exception e) {
					Log.e("Error", "Error Objectbinaryimagebutton", e);
				} finally {
					if (d != null && !d.isClosed()) {
						d.close();
					}
				}
				// Runs whether or not the pointer and connection lookups succeeded, so the button
				// always has a connector in the list.
				myCommandList.add(mc);

				// Explicit size instead of WRAP_CONTENT, because the background bitmap alone would
				// set the size.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						width, height);
				// set Margin of the new Object from the TopLeft Corner
				lp.leftMargin = left;
				lp.topMargin = top;
			
				
				// definition of the new ImageButton
				final ImageButton b = new ImageButton(this);
				b.setId(objectcounter);
				// image isnt empty
				if (imgUnpressed.length() > 0) {
					// get the picture based on the given path
					myBitmap = BitmapFactory.decodeFile(
							Environment.getExternalStorageDirectory().toString()
									+ "/UniGOPictures/" + imgUnpressed);
					b.setScaleType(ImageView.ScaleType.FIT_XY);

				} else {
					// create a transparent picture for the imagebutton
					myBitmap = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
				}
				// convert the Bitmap to a Drawable
				Drawable drawable = new BitmapDrawable(myBitmap);
				alphaList = mc.getAlpha();
				// Drawable alpha runs from 0 (invisible) to 255 (opaque).
				drawable.setAlpha(alphaList.get(0));
				b.setBackgroundDrawable(drawable);
				b.setId(objectcounter);
				// add the registered Listener

				imageButtonRegisterListener(b, mc);
				// put the Imagebutton in the displaypage
				relativeLayoutD.addView(b, lp);
			
			}
		} catch (Exception e) {
			Log.e("Error", "Error", e);
		} finally {
			if (objectCursor != null && !objectCursor.isClosed()) {
				objectCursor.close();
			}
		}
	}
	/**
	 * Uses the field function, so it must be called right after function is read for this button.
	 */
	private void imageButtonRegisterListener(View b, final MyConnector mc) {

		// Functions 0, 2 and 3 show image 1 while pressed and image 0 after release, and send only
		// on release. The image changes even when not listening.
		if (function == 0 || function == 2 || function == 3) {
			b.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						btnImageChange(v, 1);

					}
					if (event.getAction() == MotionEvent.ACTION_UP)  {

						btnImageChange(v, 0);
						if (listening)
							btnSetBoolean(v,1);

					}
					return true;
				}

			});
		}
		if (function == 4) {
			b.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						btnImageChange(v, 1);
						if (listening)
							btnSetBoolean(v,1);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						btnImageChange(v, 0);
						if (listening)
							btnSetBoolean(v,2);
					}
					return true;
				}
			});
		}
		// Toggle: each press flips the toggle state. On release the button shows image 2 if
		// toggled on, otherwise image 0. Intsend is true only between press and release.
		if (function == 1) {
			b.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// This local shadows the mc parameter; the connector is looked up from the
					// touched view.
					final MyConnector mc = getCommandPointer(v);
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (mc.getToggleState() == false) {
							btnImageChange(v, 1);
							mc.setToggleState(true);
						}

						else {
							btnImageChange(v, 1);
							mc.setToggleState(false);
						}
						mc.setIntsend(true);

					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (mc.getToggleState() == true)
							btnImageChange(v, 2);
						else
							btnImageChange(v, 0);
						if (listening)
						btnSetBoolean(v,1);
						mc.setIntsend(false);
					}
					return true;
				}
			});
		}
	}

	
	/**
	 * Registers a jump connector for obj_id's Objectjump row and adds a plain button. The
	 * connector carries no connection, only the target page id.
	 */
	private void Objectjump(RelativeLayout relativeLayoutD) {

		try {
			// Get ObjectRegister //
			c = DatabaseManager.getCursor(   myDB, "SELECT * FROM Objectjump WHERE objectid=" + obj_id		, null);
					
			int col_pagepointer = c
					.getColumnIndex("pagepointer");
			int col_btntext = c
					.getColumnIndex("btntext");
			int col_btncolor = c
					.getColumnIndex("btncolor");
			int col_txtcolor = c
					.getColumnIndex("txtcolor");
			int col_left = c
					.getColumnIndex("left");
			int col_top = c
					.getColumnIndex("top");
			int col_width = c
					.getColumnIndex("width");
			int col_height = c
					.getColumnIndex("height");
			
			int col_textsize = c
					.getColumnIndex("textsize");
			
			int col_idobject = c
					.getColumnIndex("objectid");

			// If the jump object exists, register it and read its layout //
			if (c.getCount() > 0) {
				c.moveToFirst();

				MyConnector mc = new MyConnector();
				mc.setType(jumpObject);
				// Placeholder connection values; "nA" is the command for jump connectors.
				mc.setAddress((short) 0);
				mc.setIpnumber("");
				mc.setPort(0);
				mc.setProtocol(0);
				mc.setBit(0);
				mc.setCommand("nA");
				mc.setObjectId(objectcounter);
				// For jump connectors the connection id holds the object id.
				mc.setConnectionId(c.getInt(col_idobject));
				mc.setMakeJump(false);
				mc.setJumpPage(c.getInt(col_pagepointer));
				myCommandList.add(mc);

				btnText = c.getString(col_btntext);
				btnText=btnText.replaceAll("&quot;", "'");
				btnColor = c.getString(col_btncolor);
				btnColor = "#" + btnColor;
				txtcolor = c.getString(col_txtcolor);
				txtcolor = "#" + txtcolor;
				left = c.getInt(col_left);
				top = c.getInt(col_top);
				width = c.getInt(col_width);
				height = c.getInt(col_height);
				size = c.getInt(col_textsize);

			}

		} catch (Exception e) {
			Log.e("Error", "Jump Error", e);
		}

		finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		/* Definition of the parameters */
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margin of the new Object from the TopLeft Corner
		lp.leftMargin = left;
		lp.topMargin = top;
		

		// creation of the jump Button
		final Button b = new Button(this);

		b.setWidth(width);
		b.setHeight(height);
		b.getBackground().setColorFilter(Color.parseColor(btnColor),
				PorterDuff.Mode.MULTIPLY);
		b.setTextColor(Color.parseColor(txtcolor));
		b.setText(btnText);
		b.setTextSize(size);
		b.setId(objectcounter);
		relativeLayoutD.addView(b, lp);

		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every connector with this view id and the jump type is handled, not just the
				// first.
				int btncount=myCommandList.size();
				
				for(int w=0;w<btncount;w++)
				{
					final MyConnector mc = (MyConnector)myCommandList.get(w);
					
					if (v.getId() == mc.getObjectId() && mc.getType() == jumpObject  )
					{
						
					int jumpPage = mc.getJumpPage();
				
				//select the page to jump
				
				try {
					// Reassigns the shared myDB field, which is closed below, so later queries
					// must reopen it.
					myDB = DatabaseManager.getUniGoDatabase(DisplayPage.this, "UniGO.db");		
					c = DatabaseManager.getCursor(                               myDB,        "SELECT * FROM Page2 WHERE id="+ jumpPage							           								, null);
               		
					int col_name = c.getColumnIndex("pagename");


					if (c.getCount() > 0) {
						c.moveToFirst();
						listItemName = c.getString(col_name);
				         setTitle("UniGO - "+getResources().getString(R.string.add_page) + " '" + listItemName + "'");
					}

				} catch (Exception e) {

					Log.e("Error", "Get Pageid Error", e);
				}
				if (c != null && !c.isClosed()) {
					c.close();
				}
			
				if (myDB != null) {
					myDB.close();
				}
			}	}
				// Runs once after the loop, even when no connector matched.
				onResume();
			}// end of onclick jump btn
		});
	}

}
