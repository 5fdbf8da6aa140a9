/*
 * Lets the user create or edit a meter object on a page, keeping its name and sort key in the
 * Object2 table and its text, colour, position and size in Objecttxt2, linked by objectid.
 * onCreate reads the launching extras; when "update" is 1 it fills the form from both tables,
 * otherwise it sets defaults and draws a preview. The colour picker callback and the two seek bars
 * update the shared fields color, textColour, angle and size, which the preview and the save
 * button read. The save click validates input, checks the name against existing Object2 rows, then
 * updates or inserts both rows, closes the database and finishes.
 */
package message.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import message.kod.ColorPickerDialog;
import message.kod.Colors;
import message.kod.R;
import message.kod.database.DatabaseManager;

public class Addmeter extends Activity implements ColorPickerDialog.OnColorChangedListener {

	private int check_id;
	private TextView addbtn;
	private boolean existFail;
	Handler handler;
	ImageView image;
	private Bitmap myBitmap;
	private String upd_color;
	private TextView upd_left;
	private TextView upd_top;
	private TextView upd_size;
	private TextView upd_objtext;
	private TextView upd_name;
	private TextView upd_sort;
	/**
	 * Decimal "a,r,g,b" form of the chosen colour, handed to ColorPickerDialog and split to paint
	 * the swatch; the default is opaque white.
	 */
	public String color = "255,255,255,255";
	public String newcol = "";
	SQLiteDatabase myDB = null;
	private int pay = 0;
	private int intarg = 0;
	private int angle = 0;
	private int size  = 50;
	String TableName = "Object";
	String TableNameb = "Object2";
	private int objectid;
	private String listItemName = "";
	private int tbl_id;
	/**
	 * Eight hex digits in a,r,g,b order; this is the form written to the colour column.
	 */
	private String textColour = "ffffffff";
	boolean fail = false;
	private TextView colorbutton;
	private Colors colors;
	static int meterObject = 10;
	/**
	 * Written into the objecttype column when a new Object2 row is inserted.
	 */
	private int Objecttype = meterObject;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addmeter);
		colors = new Colors();
		// extract data passed from the calling activity (pageid, page)
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			tbl_id = extras.getInt("pageid");
			listItemName = extras.getString("page");
			extras.getString("textname");
			objectid = extras.getInt("objid");
			// Only the value 1 selects edit mode; getInt gives 0 when the key is absent, which
			// means a new object.
			intarg = extras.getInt("update");
			setTitle("UniGO - "+getResources().getString(R.string.Add_meterto)+" '"+listItemName+"'");
		}
				//Edit existing object
		if (intarg == 1)
		{
			addbtn = (TextView)findViewById(R.id.addtxt_btn);
			addbtn.setText(getResources().getString(R.string.Update_Text));
			try{
				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
				// Reads the Object2 row for objectid to fill the name and sort fields.
				Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableNameb + " WHERE id=" + objectid, null);
				int column1 = c.getColumnIndex("name");
				int column3 = c.getColumnIndex("sort");
				c.moveToFirst();
                                                                            if (c != null) 
                                                                            {
          	                                  upd_name = (TextView)findViewById(R.id.metername);
					upd_name.setText(c.getString(column1));
					upd_sort = (TextView)findViewById(R.id.sort);
					upd_sort.setText(c.getString(column3));
					c.close();
                                                                            }				
			}catch(Exception e){Log.e("Error", "Error", e);}			
	        		//Get info from the text page
			try{
	        			// Reuses the myDB handle opened above to read the Objecttxt2 row linked to
	        			// the same objectid.
	        			Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objecttxt2 WHERE objectid=" + objectid, null);
				int column1 = c.getColumnIndex("objecttext");
				int column2 = c.getColumnIndex("colour");
                                                                                           int column4 = c.getColumnIndex("left");
				int column5 = c.getColumnIndex("top");
				int column6 = c.getColumnIndex("size");
				c.moveToFirst();
				if (c != null) 
                                                                            {
                        			// The stored hex colour is turned into the decimal form by
                        			// getColors and into the stored form by getTextColor, so
                        			// saving without picking a colour keeps the stored value.
                        			upd_color = c.getString(column2);
					color = getColors();
					textColour = getTextColor();
					String[] colorVal = color.split(",");
					colorbutton = (TextView) findViewById(R.id.select);
					// For example, color "255,0,128,255" gives Color.argb(255, 0, 128, 255) for
					// the swatch.
					setup(colorbutton,Color.argb(Integer.parseInt(colorVal[0]),Integer.parseInt(colorVal[1]),
					Integer.parseInt(colorVal[2]),Integer.parseInt(colorVal[3])));
					upd_objtext = (TextView)findViewById(R.id.Objecttext);
	   				upd_objtext.setText(c.getString(column1));
	   				upd_left = (TextView)findViewById(R.id.lefttxt);
        				upd_left.setText(c.getString(column4));
        				upd_top = (TextView)findViewById(R.id.toptxt);
        				upd_top.setText(c.getString(column5));
         				upd_size = (TextView)findViewById(R.id.sizetxt);
         				upd_size.setText(c.getString(column6));
         				c.close();
				}				
			}catch(Exception e){Log.e("Error", "Error", e);}	
		}
		else
		{
	// New Object what not from data base
			addbtn = (TextView)findViewById(R.id.addtxt_btn);
			addbtn.setText(getResources().getString(R.string.Add_Text));
			upd_sort = (TextView)findViewById(R.id.sort);
			// New objects start at "001", which passes the three-character limit checked on save.
			upd_sort.setText("001");
			colorbutton = (TextView) findViewById(R.id.select);
			setup(colorbutton,Color.WHITE);
			final SeekBar btnSize = (SeekBar)findViewById(R.id.seekSize);
			// Size 50 draws a 200 by 100 preview bitmap.
			size = 50;
			btnSize.setProgress(size);
			drawMeter(angle,size);
		}

		//Set Color Btn
		Button btn = (Button) findViewById(R.id.select);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog starts from the current decimal colour and reports the choice back
				// through colorChanged.
				new ColorPickerDialog(Addmeter.this, Addmeter.this, color)
				.show();
			}
		});
	    //Buttons From UI
		final SeekBar btnAngle = (SeekBar)findViewById(R.id.seekAngle);
		// Both bars share one listener, which tells them apart by view id.
		btnAngle.setOnSeekBarChangeListener(seekAngleChangeListener);
		final SeekBar btnSize = (SeekBar)findViewById(R.id.seekSize);
		btnSize.setOnSeekBarChangeListener(seekAngleChangeListener);
		Button button = (Button) findViewById(R.id.addtxt_btn);
		 
		button.setOnClickListener(new View.OnClickListener() 
		{ 	
			public void onClick(View v) 
			{ 
				// These zeros are only kept when parsing fails, and then fail blocks the write.
				int left_txt = 0;
		int top_txt = 0;
		int size_txt = 0;
			
		// get inputs
		EditText textName_txt = (EditText) findViewById(R.id.metername);
							String textName = textName_txt.getText().toString();
		// Apostrophes are removed because the name is later placed inside a quoted SQL literal for
		// the lookup by name.
		textName = textName.replaceAll("'", "");
		EditText Objecttext_txt = (EditText) findViewById(R.id.Objecttext);
		String textObjecttxt = Objecttext_txt.getText().toString();
		upd_sort = (EditText)findViewById(R.id.sort);
		String sort = upd_sort.getText().toString();
		fail = false;
		try{
			upd_left = (EditText)findViewById(R.id.lefttxt);
			left_txt = Integer.parseInt(upd_left.getText().toString());
		}catch(NumberFormatException nfe){upd_left.setError(getResources().getString(R.string.input_Invalid));fail = true;}
		try{
			upd_top = (EditText)findViewById(R.id.toptxt);
			top_txt = Integer.parseInt(upd_top.getText().toString());
		}catch(NumberFormatException nfe){upd_top.setError(getResources().getString(R.string.input_Invalid));fail = true;}
		try{
			upd_size = (EditText)findViewById(R.id.sizetxt);
			size_txt = Integer.parseInt(upd_size.getText().toString());
		}catch(NumberFormatException nfe){upd_size.setError(getResources().getString(R.string.input_Invalid));fail = true;}
									
		// A sort key such as "0010" is rejected.
		if (sort.length()>3)
		{
			upd_sort.setError(getResources().getString(R.string.sort_Invalid));
			fail = true;
		}	
			
		// Empty fields are only marked here and do not set fail; the write condition below tests
		// emptiness directly.
		if(textName_txt.getText().toString().equals("")){
			textName_txt.setError(getResources().getString(R.string.empty_Invalid));
		}
		if(Objecttext_txt.getText().toString().equals("")){
			Objecttext_txt.setError(getResources().getString(R.string.empty_Invalid));
		}
				
		//Write to DB
		if(!textName_txt.getText().toString().equals("") && !Objecttext_txt.getText().toString().equals("") && !fail)
		{
			int duration;
			String msg;
			myDB = DatabaseManager.getUniGoDatabase(Addmeter.this, "UniGO.db");
			// Finds any object with this name on any page, since the query has no pageid filter.
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableNameb +" where name='"+textName+"'", null);
			existFail = false;
			if (intarg == 1)
			{
				// In edit mode, the id of the matching row shows whether the match is the object
				// being edited.
				if (c.getCount() > 0)
				{
					int column5 = c.getColumnIndex("id");
					c.moveToFirst();
					if (c != null) 
					{
		                                                             check_id = c.getInt(column5);
					}
				}
			}
			// When creating, any existing row with this name stops the save with a toast and
			// leaves the form open.
			if(c.getCount() >= 1 && intarg != 1)
			{
				 Context context = getApplicationContext();
				 msg = getResources().getString(R.string.object_Error1);
				 duration = Toast.LENGTH_SHORT;
				 Toast toast = Toast.makeText(context, msg, duration);
				toast.show();
			}
			else 
			{
				if (intarg == 1)
				{
					// When editing, only a match belonging to another object blocks the save;
					// keeping the object's own name passes. existFail then keeps the activity
					// open.
					if(check_id != objectid && c.getCount() !=0)
					{
				 		Context context = getApplicationContext();
				 		msg = getResources().getString(R.string.object_Error1);
				 		duration = Toast.LENGTH_SHORT;
				 		Toast toast = Toast.makeText(context, msg, duration);
				 		toast.show();
				 		existFail = true;
					}
					else
					{
					// Text values are bound as parameters, while the numbers and ids are joined
					// into the SQL string.
					myDB.execSQL("UPDATE " + TableNameb + " SET name=?," +
									" sort=?"+
			       			" WHERE id=" + objectid, new Object[] { textName, sort });
			       			myDB.execSQL("UPDATE Objecttxt2 SET objecttext=?," +
					   " colour=?," +
					   " left=" + left_txt+ "," +
					   " top=" + top_txt + "," +
					   " size=" + size_txt + 
						" WHERE objectid=" + objectid, new Object[] { textObjecttxt, textColour });
					}
				}
				else
				{
			// The Object2 row is inserted first, and its id is then read back by name; the check
			// above makes sure no other row has this name.
			myDB.execSQL("INSERT INTO "+ TableNameb +
					" (pageid, name, sort, objecttype)" +
							" VALUES (" + tbl_id + ", " +
									"?, " +
									"?, " +
									Objecttype + "" +
									");", new Object[] { textName, sort }
					);
			try {
		       			c.close();
		       			c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableNameb + " WHERE name='" + textName  + "'", null);
		       			int column1 = c.getColumnIndex("id");
					c.moveToFirst();
		       			if (c != null)
		       			{
		       				objectid = c.getInt(column1);
		                                                                            }
		       			}catch(Exception e){Log.e("Error", "Error", e);}
			// Uses the objectid just read back, so the text row points at the new Object2 row.
			myDB.execSQL("INSERT INTO Objecttxt2 (objectid, objecttext, colour, left, top, size)" +
			" VALUES (" + objectid+", " +
			"?, " +
			"?, " +
			left_txt+ ", " +
			top_txt+ ", " +
			size_txt + 
			");", new Object[] { textObjecttxt, textColour }
					);
				}
		if (myDB != null) 
				{
        	        		myDB.close();
        	        	}
        			// The form stays open only after a name clash in edit mode; the clash when
        			// creating never reaches this point.
        			if (!existFail)
        			{
				finish();
        			}
			}
			c.close();
		}
	else
	{
		int duration;
		String msg;
		String sortx = sort.replaceAll("'", "ï¿½");
		Context context = getApplicationContext();
		// The length test picks between the sort-specific message and the general
		// missing-information message.
		if (sortx.length() > 3)
		{
			msg = getResources().getString(R.string.sort_Invalid2);
		}
		else
		{
			msg = getResources().getString(R.string.object_Information);
		}
		duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, msg, duration);
		toast.show();
	}
				} 
		});
		
		
	}    


private String getTextColor()
{
	// Joins the first eight characters back in order; a shorter stored value throws, which the
	// catch in onCreate logs.
	return upd_color.substring(0, 2) + upd_color.substring(2, 4) + upd_color.substring(4, 6) + upd_color.substring(6, 8);
}

private String getColors()
{
	// Colors does the parsing of the stored value into the decimal string.
	colors.setColors(upd_color);
	return colors.toColorString();
}


		
/**
* Sets up the color button to have a background color and transparency.
* 
* @param tv
* @param color
*/
private void setup(TextView tv, int color) {
// The colour is shown as a 48 by 32 rounded swatch set as the button's left compound drawable.
PaintDrawable left = new PaintDrawable(color);
left.setCornerRadius(8);
left.setBounds(0, 0, 48, 32);
tv.setCompoundDrawables(left, null, null, null);
}

/*
 * Fires when a color is chosen.
 */
public void colorChanged(int a,int r, int g, int b) {
// Keeps both forms in step: a=255, r=0, g=128, b=255 gives "255,0,128,255" and "ff0080ff".
color = a + "," + r + "," + g + "," + b;
textColour = GetCol(a) + GetCol(r) + GetCol(g) + GetCol(b);
String[] colorVal = color.split(",");
setup(colorbutton,Color.argb(Integer.parseInt(colorVal[0]),Integer.parseInt(colorVal[1]),
				Integer.parseInt(colorVal[2]),Integer.parseInt(colorVal[3])));
}
public String GetCol(int col)
{
// A value of 10 gives "a", which is padded to "0a" so each channel takes two hex digits.
String mycol = Integer.toHexString(col);
if (mycol.length() == 1)
{
	newcol = "0" + mycol;
}
else
{
	newcol = mycol;
}
return newcol;
}


public void drawMeter(int angle, int size)
{
	// The bitmap is always twice as wide as it is high. It has a grey rounded frame from (10,10)
	// and a gradient panel inset inside it.
	int meterwidth = size * 4;
	int meterheight = size * 2;
	ImageView newImage = (ImageView)findViewById(R.id.meter);	
	myBitmap = Bitmap.createBitmap(meterwidth, meterheight, Bitmap.Config.ARGB_8888);
	Canvas c = new Canvas(myBitmap);
	Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
	p.setColor(Color.parseColor("#FF333333")); 
	c.drawRoundRect(new RectF(10, 10, meterwidth, meterheight),8,8,p);	
	p.setColor(Color.parseColor("#FF000000"));
	LinearGradient grad = new LinearGradient(0, 0, 35, 70,Color.GRAY, Color.BLACK, Shader.TileMode.CLAMP);      
	Paint p1 = new Paint();      
	p1.setShader(grad); 	
	c.drawRect(20,20,meterwidth - 10, meterheight - 10,p1);
	Paint p2 = new Paint();
	p2.setAntiAlias(true);
	p2.setColor(Color.YELLOW);
	// The needle pivots near the bottom centre; for size 50 that is X1=105 and Y1=84, with a
	// needle length of 60.
	int X1 = (meterwidth/ 2) + 5;
	int Y1 = meterheight - 16;	
	double length = meterheight - 40;
	// Subtracting 180 turns the angle into canvas space: 0 points left, 90 points straight up
	// because y grows downward, and 180 points right.
	double myangle = Math.toRadians(angle -180);	
	double X2 = X1 + Math.cos(myangle) * length;		
	double Y2 = Y1 + Math.sin(myangle) * length;
	int newx = (int)X2;
	int newy = (int)Y2;
	c.drawLine((float)newx, (float)newy, X1,Y1, p2);
	p2.setColor(Color.WHITE);
	// The labels are spaced 36 degrees apart along the same arc, from left (0) to about right
	// (100).
	getFontpos("0  ",0,X1,Y1,length,c,p2);
	getFontpos("20 ",36,X1,Y1,length,c,p2);
	getFontpos("40 ",72,X1,Y1,length,c,p2);
	getFontpos("60",108,X1,Y1,length,c,p2);
	getFontpos("80",144,X1,Y1,length,c,p2);
	getFontpos("100",181,X1,Y1,length,c,p2);  
	newImage.setImageBitmap(myBitmap);	

}
public void getFontpos(String content, int angle ,int X1,int Y1,double length,Canvas c, Paint p)
{
	// Places the text on the arc around the meter's bottom centre point
	double myangle = Math.toRadians(angle -180);	
	// Uses the same projection as the needle, and the projected point becomes the text baseline
	// position.
	double X2 = X1 + Math.cos(myangle) * length;		
	double Y2 = Y1 + Math.sin(myangle) * length;
	int newx = (int)X2;
	int newy = (int)Y2;
	c.drawText(content, newx , newy , p);
}

// Select Angle & Range
private SeekBar.OnSeekBarChangeListener seekAngleChangeListener = new SeekBar.OnSeekBarChangeListener() 
{
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{
		// Changes made by code are skipped, so only user drags redraw the preview.
		if (fromUser)
		{
			switch(seekBar.getId())
			{
			case R.id.seekSize:
				SeekBar btnSize = (SeekBar)findViewById(R.id.seekSize);
				// A minimum of 1 keeps the bitmap dimensions positive; progress 0 gives size 1 and
				// a 4 by 2 bitmap.
				size = Math.max(1, btnSize.getProgress());
				drawMeter(angle,size);	
				break;
			case R.id.seekAngle:
				SeekBar btnAngle = (SeekBar)findViewById(R.id.seekAngle);
				// The angle is taken straight from the progress and kept for later redraws when
				// the size changes.
				angle = btnAngle.getProgress();	
				drawMeter(angle,size);			
				break;
			}
		}
	}
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}
	public void onStopTrackingTouch(SeekBar seekBar)
	{        	  
	}			
};
}
