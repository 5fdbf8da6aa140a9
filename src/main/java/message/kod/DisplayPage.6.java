package message.kod;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

import message.kod.database.DatabaseManager;

/**
 * Each Object* method reads one object row, follows its pointer to a Pointer2 row and then its
 * connectionid to a row of TableName3, adds one MyConnector to myCommandList, and finally adds a
 * view. The cursors and layout values are fields, so they carry over from one object to the next.
 */
public class DisplayPage extends Activity implements UnlockDialog.OnUnlockListener {
	private SQLiteDatabase myDB;
	private Cursor c;
	private Cursor d;
	private Cursor e;
	private int left;
	private int size;
	private int top;
	private int width;
	private int height;
	private int obj_id;
	private int pointer;
	private int format;
	private int objectcounter;
	String TableName3;
	private String colourtxt;
	private String textend;
	private String objectinteger;
	private String backgroundcolourtxt;
	private int objecttype;
	private String formatString;
	private List<String> textlist;
	private boolean connected;
	private String cc;
	private String intMax;
	private String intMin;
	private String scaleMax;
	private String scaleMin;
	private int scaling;
	private List<MyConnector> myCommandList;
	static int intObject = 1;
	static int barObject = 5;
	static int timerObject = 9;
	String[] command_Int_Modbus;
	String[] command_Int_Uni;

/**
 * The nested tries let a failed Pointer2 or connection lookup be logged without stopping the
 * TextView from being added below. In that case no connector is queued for this object.
 */
private void Objectint(RelativeLayout myLayout) {
		try {
			// Select object
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + "Objectint2" + " WHERE objectid=" + obj_id, null);

			int col1 = c.getColumnIndex("pointer");					// Pointer
			int col2 = c.getColumnIndex("format");					// Format
			int col3 = c.getColumnIndex("colour");					// Colour
			int col4 = c.getColumnIndex("textend");					// End of text
			int col5 = c.getColumnIndex("left");					// Left
			int col6 = c.getColumnIndex("top");						// Top
			int col7 = c.getColumnIndex("size");					// Size of text
		
			int col20 = c.getColumnIndex("type");				// Type 

			int col21 = c.getColumnIndex("intformat");			// Integer Format

			int col22 = c.getColumnIndex("maxint");				// Integer Maximum
			int col23 = c.getColumnIndex("maxscale");			// Scale Maximum
			int col24 = c.getColumnIndex("minint");				// Integer Minimum
			int col25 = c.getColumnIndex("minscale");			// Scale Minimum
			int col26 = c.getColumnIndex("scaling");			// Scaling
		
		
			if(c.getCount() > 0){
					c.moveToFirst();
					pointer = c.getInt(col1);			// point to another table
					format = c.getInt(col2);
					colourtxt = "#" + c.getString(col3);
					textend = c.getString(col4);
					// A stored "&quot" becomes an apostrophe, so "5&quotC" shows as "5'C".
					textend = textend.replaceAll("&quot","'");
					left = c.getInt(col5);
					top = c.getInt(col6);
					size = c.getInt(col7);
			
					objecttype = c.getInt(col20);		// Object type

					formatString = c.getString(col21);	// Integer Format

				intMax = c.getString(col22);			// Integer Maximum
				scaleMax = c.getString(col23);			// Scale Maximum
				intMin = c.getString(col24);			// Integer Minimum
				scaleMin = c.getString(col25);			// Scale Minimum
				scaling = c.getInt(col26);

			try {
			// Select Pointer
			d = DatabaseManager.getCursor(myDB, "SELECT * FROM " + "Pointer2" + " WHERE id="+pointer, null);
			int col8 = d.getColumnIndex("address");			// Address
			int col9 = d.getColumnIndex("connectionid");	// ID of connectionid
			int col15 = d.getColumnIndex("command");
			int col_manipulation = d.getColumnIndex("manipulation");
			if(d.getCount() > 0){
				d.moveToFirst();
				int connectionid = d.getInt(col9);	// ID of connectionid
				int commandPos = d.getInt(col15);
			short address = d.getShort(col8);
			int manipulation = d.getShort(col_manipulation);
			
			// Format 0 shows a whole-number placeholder and formats 1 to 9 show "0.0". With
			// textend "V", format 3 shows "0.0V". Any other format keeps the text left by the
			// previous object.
			if(format == 0) objectinteger = "0"+textend;
			if(format == 1) objectinteger = "0.0"+textend;
			if(format == 2) objectinteger = "0.0"+textend;
			if(format == 3) objectinteger = "0.0"+textend;
			if(format == 4) objectinteger = "0.0"+textend;
			if(format == 5) objectinteger = "0.0"+textend;
			if(format == 6) objectinteger = "0.0"+textend;
			if(format == 7) objectinteger = "0.0"+textend;
			if(format == 8) objectinteger = "0.0"+textend;
			if(format == 9) objectinteger = "0.0"+textend;			

			try {
			e = DatabaseManager.getCursor(myDB, "SELECT * FROM "+ TableName3 + " WHERE id="+connectionid, null);
			int col10 = e.getColumnIndex("ipaddress");
			int col11 = e.getColumnIndex("port");
			int col12 = e.getColumnIndex("modbus_id");
			int col13 = e.getColumnIndex("protocol");
			int col16 = e.getColumnIndex("type");
			int col17 = e.getColumnIndex("connected");
			int col18 = e.getColumnIndex("timeout");
			int col19 = e.getColumnIndex("retry");
			
			if(e.getCount() > 0){
				e.moveToFirst();
				int protocol = e.getInt(col13); 
				int i = e.getInt(col16);			// connectionType
				int isConnected = e.getInt(col17);
				// Only the value 1 counts as connected. Every other value, including null read as
				// 0, means not connected.
				if(isConnected == 1){
					connected = true;
				}
				else{
					connected = false;
				}

			// Protocols 0 and 2 share the Modbus command table and protocol 1 uses the other one.
			// Any other protocol keeps the previous cc. A commandPos outside the array throws
			// here, so the catch below skips this connector.
			if(protocol == 0) cc = command_Int_Modbus[commandPos];				// Get the command/function from the arrays
			if(protocol == 1) cc = command_Int_Uni[commandPos];
			if(protocol == 2) cc = command_Int_Modbus[commandPos];

			MyConnector myConnector = new MyConnector();
			// This local list shadows the field. Each connector gets its own list holding just
			// formatString.
			List<String> textlist = new ArrayList<>();
			textlist.add(formatString);
			myConnector.setType(intObject);
			myConnector.setAddress(address);
			myConnector.setTextEnd(textend);
			myConnector.setObject(textlist);
			myConnector.setIpnumber(e.getString(col10));		// IP Number
			myConnector.setPort(e.getInt(col11));			// port Number
			myConnector.setConnectionId(e.getInt(col12));	// modbus ID
			myConnector.setTimeout(e.getInt(col18));			// timeout
			myConnector.setRetry(e.getInt(col19));			// retry
			myConnector.setProtocol(protocol);
			myConnector.setConnectType(i);
			myConnector.setConnected(connected);
			myConnector.setCommand(cc);
			myConnector.setBit(0);
			myConnector.setResult(0);
			myConnector.setFormat(format);
			myConnector.setintMax(intMax);
			myConnector.setintMin(intMin);
			myConnector.setscaleMax(scaleMax);
			myConnector.setscaleMin(scaleMin);
			myConnector.setScaling(scaling);
			myConnector.setObjectType(objecttype);
			myConnector.setCoilbutton(0);
			myConnector.setManipulation(manipulation);
			// The connector and the view both get objectcounter as their id, so the same number
			// links them.
			myConnector.setObjectId(objectcounter);
			myCommandList.add(myConnector);
			}	
			}
			catch(final Exception ex){
				Log.v("Error","Error",ex);
			}

			}
			}
			catch(final Exception ex){
				Log.v("Error","Integer Error",ex);
			}
			}

		}
		catch(final Exception ex){
			Log.v("Error","Error",ex);
			if(c != null && !c.isClosed()) c.close();
			if(d != null && !d.isClosed()) d.close();
			if(e != null && !e.isClosed()) e.close();
		}			


		// Positioning relies only on the left and top margins. If no object row was found, they
		// keep the previous object's values.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);

		params.leftMargin=left;
		params.topMargin=top;

		TextView layout = new TextView(this);
		layout.setId(objectcounter);
		// A plain float size is taken in scaled pixels.
		layout.setTextSize(size);
		// Colours are stored without the leading '#', so "FF0000" becomes "#FF0000". This call
		// sits outside the try, so an unparseable colour throws out of the method.
		layout.setTextColor(Color.parseColor(colourtxt));
		layout.setText(objectinteger);
		myLayout.addView(layout,params);
	}

	private void Objecttimer(RelativeLayout myLayout) {
		try {
			// Select object
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + "Objecttimer" + " WHERE objectid=" + obj_id, null);

			int col1 = c.getColumnIndex("pointer");				// Pointer
			int col2 = c.getColumnIndex("format");				// Time format
			int col3 = c.getColumnIndex("colour");				// Text Colour
			int col4 = c.getColumnIndex("left");				// Left
			int col5 = c.getColumnIndex("top");					// Top
			int col6 = c.getColumnIndex("size");				// Size of text
		
			if(c.getCount() > 0){
				c.moveToFirst();
				pointer = c.getInt(col1);			// point to another table
				format = c.getInt(col2);
				colourtxt = "#" + c.getString(col3);
				left = c.getInt(col4);
				top = c.getInt(col5);
				size = c.getInt(col6);

			try {
			// Select Pointer
			d = DatabaseManager.getCursor(myDB, "SELECT * FROM " + "Pointer2" + " WHERE id="+pointer, null);
			int col8 = d.getColumnIndex("address");			// Address
			int col9 = d.getColumnIndex("connectionid");	// ID of connectionid
			int col15 = d.getColumnIndex("command");
			if(d.getCount() > 0){
				d.moveToFirst();
				int connectionid = d.getInt(col9);	// ID of connectionid
				int commandPos = d.getInt(col15);
			short address = d.getShort(col8);
			
			// Each placeholder shows the digit layout of its time format, for example format 7
			// shows "00:00:00.00". Format 8 and above shows nothing new, and any format past 8
			// keeps the previous text.
			if(format == 0) objectinteger = "00";
			if(format == 1) objectinteger = "00";
			if(format == 2) objectinteger = "00.00";
			if(format == 3) objectinteger = "00:00";
			if(format == 4) objectinteger = "00:00";
			if(format == 5) objectinteger = "00:00.00";
			if(format == 6) objectinteger = "00:00:00";
			if(format == 7) objectinteger = "00:00:00.00";
			if(format == 8) objectinteger = "000000.00";

			try {
			e = DatabaseManager.getCursor(myDB, "SELECT * FROM "+ TableName3 + " WHERE id="+connectionid, null);
			int col10 = e.getColumnIndex("ipaddress");
			int col11 = e.getColumnIndex("port");
			int col12 = e.getColumnIndex("modbus_id");
			int col13 = e.getColumnIndex("protocol");
			int col16 = e.getColumnIndex("type");
			int col17 = e.getColumnIndex("connected");
			int col18 = e.getColumnIndex("timeout");
		
			int col19 = e.getColumnIndex("retry");
			if(e.getCount() > 0){
				e.moveToFirst();
				int protocol = e.getInt(col13); 
				int i = e.getInt(col16);			// connectionType
				int isConnected = e.getInt(col17);
				if(isConnected == 1){
					connected = true;
				}
				else{
					connected = false;
				}

			if(protocol == 0) cc = command_Int_Modbus[commandPos];		// Get the command/function from the arrays
			if(protocol == 1) cc = command_Int_Uni[commandPos];
			if(protocol == 2) cc = command_Int_Modbus[commandPos];

			MyConnector myConnector = new MyConnector();
			myConnector.setType(timerObject);
			myConnector.setAddress(address);
			// This method never reads textend, so the connector gets whatever an earlier Objectint
			// call left there.
			myConnector.setTextEnd(textend);
			myConnector.setIpnumber(e.getString(col10));		// IP Number
			myConnector.setPort(e.getInt(col11));			// port Number
			myConnector.setConnectionId(e.getInt(col12));	// modbus ID
			myConnector.setTimeout(e.getInt(col18));			// timeout
			myConnector.setRetry(e.getInt(col19));			// retry
			myConnector.setProtocol(protocol);
			myConnector.setConnectType(i);
			myConnector.setConnected(connected);
			myConnector.setCommand(cc);
			myConnector.setBit(0);
			myConnector.setResult(0);
			myConnector.setFormat(format);
			myConnector.setCoilbutton(0);
			myConnector.setObjectId(objectcounter);
			myCommandList.add(myConnector);
			}	
			}
			catch(final Exception ex){
				Log.e("Error","Timer Error",ex);
			}

			}
			}
			catch(final Exception ex){
				Log.e("Error","Timer Error",ex);
			}
			}

		}
		catch(final Exception ex){
			Log.e("Error","Timer Error",ex);
		}
		// These closes run on every path, after all three lookups have finished.
		if(c != null && !c.isClosed()) c.close();
		if(d != null && !d.isClosed()) d.close();
		if(e != null && !e.isClosed()) e.close();


		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);

		params.leftMargin=left;
		params.topMargin=top;

		TextView layout = new TextView(this);
		layout.setId(objectcounter);
		layout.setTextSize(size);
		layout.setTextColor(Color.parseColor(colourtxt));
		layout.setText(objectinteger);
		myLayout.addView(layout,params);
	}
	
private void Objectbar(RelativeLayout myLayout) {

		try {
			// Select object
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + "Objectbar2" + " WHERE objectid=" + obj_id, null);

			int col1 = c.getColumnIndex("pointer");
			int col2 = c.getColumnIndex("colour");
			int col3 = c.getColumnIndex("backgroundcolour");
			int col4 = c.getColumnIndex("left");
			int col5 = c.getColumnIndex("top");
			int col6 = c.getColumnIndex("width");
			int col7 = c.getColumnIndex("height");
			int col8 = c.getColumnIndex("min");
			int col9 = c.getColumnIndex("max");
		
			if(c.getCount() > 0){
				c.moveToFirst();
				pointer = c.getInt(col1);			// point to another table
				colourtxt = "#" + c.getString(col2);
				backgroundcolourtxt = "#" + c.getString(col3);
				left = c.getInt(col4);
				top = c.getInt(col5);
				width = c.getInt(col6);
				height = c.getInt(col7);

			try {
			// Select Pointer
			d = DatabaseManager.getCursor(myDB, "SELECT * FROM " + "Pointer2" + " WHERE id="+pointer, null);
			int col10 = d.getColumnIndex("address");			// Address
			int col11 = d.getColumnIndex("connectionid");	// ID of connectionid
			int col12 = d.getColumnIndex("command");
			// moveToFirst on an empty cursor only returns false, so checking the count afterwards
			// still guards the reads.
			d.moveToFirst();
			if(d.getCount() > 0){
				int connectionid = d.getInt(col11);	// ID of connectionid
				int commandPos = d.getInt(col12);
			short address = d.getShort(col10);

			try {
			e = DatabaseManager.getCursor(myDB, "SELECT * FROM "+ TableName3 + " WHERE id="+connectionid, null);
			final int col13 = e.getColumnIndex("ipaddress");
			final int col14 = e.getColumnIndex("port");
			final int col15 = e.getColumnIndex("modbus_id");
			int col16 = e.getColumnIndex("protocol");
			int col17 = e.getColumnIndex("type");
			final int col18 = e.getColumnIndex("connected");
			int col19 = e.getColumnIndex("timeout");
		
			int col20 = e.getColumnIndex("retry");
			
			if(e.getCount() > 0){
				e.moveToFirst();
				int protocol = e.getInt(col16); 
				int i = e.getInt(col17);			// connectionType
				int isConnected = e.getInt(col18);
				if(isConnected == 1){
					connected = true;
				}
				else{
					connected = false;
				}

			if(protocol == 0) cc = command_Int_Modbus[commandPos];		// Get the command/function from the arrays
			if(protocol == 1) cc = command_Int_Uni[commandPos];
			if(protocol == 2) cc = command_Int_Modbus[commandPos];

			MyConnector myConnector = new MyConnector();
			myConnector.setType(barObject);
			myConnector.setAddress(address);
			myConnector.setIpnumber(e.getString(col13));		// IP Number
			// Min and max are read from the object cursor c, which is still open here because it
			// is closed only after the whole try block.
			myConnector.setMin(c.getInt(col8));
			// Max is read as a long, so values beyond the int range are kept.
			myConnector.setMax(c.getLong(col9));
			myConnector.setWidth(width);
			myConnector.setHeight(height);
			myConnector.setColour(colourtxt);
			myConnector.setbackgroundColour(backgroundcolourtxt);
			myConnector.setPort(e.getInt(col14));			// port Number
			myConnector.setConnectionId(e.getInt(col15));	// modbus ID
			myConnector.setTimeout(e.getInt(col19));			// timeout
			myConnector.setRetry(e.getInt(col20));			// retry
			myConnector.setProtocol(protocol);
			myConnector.setConnectType(i);
			myConnector.setConnected(connected);
			myConnector.setCommand(cc);
			myConnector.setBit(0);
			myConnector.setResult(0);
			myConnector.setCoilbutton(0);
			myConnector.setObjectId(objectcounter);
			myCommandList.add(myConnector);
			}	
			}
			catch(final Exception ex){
				Log.e("Error","Error",ex);
			}

			}
			}
			catch(final Exception ex){
				Log.e("Error","Error",ex);
			}
			}

		}
		catch(final Exception ex){
			Log.e("Error","Error",ex);
		}
		// This must stay after the try, because the connector above still reads c.
		if(c != null && !c.isClosed()) c.close();
		if(d != null && !d.isClosed()) d.close();
		if(e != null && !e.isClosed()) e.close();
		
		// Unlike the text objects, the bar wraps its content, so the bitmap size sets the view
		// size.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

		params.leftMargin=left;
		params.topMargin=top;
		
		ImageView newImage = new ImageView(this);
		newImage.setId(objectcounter);
		// Width and height must both be above zero, or createBitmap throws outside any try. They
		// keep the previous bar's values when no row was found.
		Bitmap myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas barCanvas = new Canvas(myBitmap);
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.parseColor(backgroundcolourtxt));		// Set Background Colour
		// The whole bitmap is filled with the background colour first, so later drawing goes on
		// top of it.
		barCanvas.drawRect(0, 0, width, height, mPaint);
		mPaint.setColor(Color.parseColor(colourtxt));					// Set Colour
		barCanvas.drawRect(0, height, width, height, mPaint);
		newImage.setImageBitmap(myBitmap);
		myLayout.addView(newImage,params);	
		}

}
