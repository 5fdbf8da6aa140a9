/*
 * Adds a slider object to a page or edits an existing one, keeping a row in Object2 and a linked
 * row in Objectslider2. When the "update" extra is 1, onCreate loads the object's name, sort,
 * colour, position, width, max, pointer and bar style into the form; otherwise it fills defaults.
 * It then fills the pointer spinner from Pointer2 and the bar-style spinner, and wires the colour
 * picker, help and save buttons. The fields linecolor/lineColor, sliderpointer and slider carry
 * state from loading and the colour callback to the save handler, and myDB is opened and closed
 * through closeDB around each database step. The help download runs on its own thread and shows or
 * hides the wait spinner through progressHandler.
 */
package message.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import message.kod.ColorPickerDialog;
import message.kod.Colors;
import message.kod.DownloadFile;
import message.kod.IntentHelper;
import message.kod.OnItemSelectedAdapter;
import message.kod.R;
import message.kod.database.DatabaseManager;

public class Addslider  extends Activity implements ColorPickerDialog.OnColorChangedListener {
	
	private Spinner s; 
	private Colors colors;
	private Colors colors2;
	/**
	 * Colour as a decimal "a,r,g,b" string, used to build the button swatch and handed to
	 * ColorPickerDialog.
	 */
	public String linecolor="255,120,120,120";
	/**
	 * Colour as eight hex digits (alpha first); this is the value written to the colorline column,
	 * and it only changes in colorChanged or the edit-mode load.
	 */
	String lineColor = "ffffffff";
	private Button colorbutton;
	public  String newcol = "";
	private int tbl_id;
	private int check_id;
	SQLiteDatabase myDB = null; 
	private String listItemName = "";
	/**
	 * 1 means edit the object given by objectid; any other value, including 0 when no extras
	 * arrive, means add a new one.
	 */
	private int intarg = 0;
	private int slider = 0;
	/**
	 * Pointer2 id of the chosen pointer; on save it is taken from buff at the spinner position.
	 */
	private int sliderpointer = 0;
	private boolean existFail;
	boolean fail = false;
	ImageView image;
	private TextView addbtn;
	private int objectid;
	/**
	 * Object type code stored in Object2.objecttype for every slider added here.
	 */
	static int sliderObject = 13;
	private int Objecttype = sliderObject;
	/**
	 * Pointer2 ids in the same order as the pointer spinner entries, so a spinner position maps to
	 * an id.
	 */
	private ArrayList <Integer> buff = new ArrayList<Integer>();
	private String upd_color;
	private TextView upd_name;
	private TextView upd_top;
	private TextView upd_left;
	private TextView upd_width;
	private TextView upd_max;
	private TextView upd_sort;
	
	Thread helpbackground = null;
	/**
	 * Set while a help download thread runs so a second click does not start another one.
	 */
	private boolean helpdownloading= false;
	private Handler progressHandler = null;
	private Message msg = null;
	Context context = this;

	/**
	 * Bar-style drawables, indexed by the same position as the sliderbarcolor string array.
	 */
	private List<Integer> drawlist = new ArrayList<Integer>(); 
	
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addsliderbutton);
        
        // Created on the UI thread so messages sent from the help thread are handled there: what 1
        // sets LayoutSpinner to 0 (VISIBLE), what 2 sets it to 4 (INVISIBLE).
        progressHandler = new Handler() {
        	public void handleMessage(Message msg) {
        		LinearLayout waitspinner = (LinearLayout)findViewById(R.id.LayoutSpinner);
				switch (msg.what) {
				case 1:
					// aktivera Loading spinner
					 waitspinner.setVisibility(0);
					break;
				case 2:
					//inaktivera Loading spinner
					 waitspinner.setVisibility(4);
					break;
				}
        	}
        };
        
		colors = new Colors();
		colors2 = new Colors();
        
        // Without extras, tbl_id, objectid and intarg stay 0, so the screen runs in add mode.
        Bundle extras = getIntent().getExtras();  
    	if(extras !=null)  { 
			tbl_id = extras.getInt("pageid");
    		listItemName = extras.getString("page");
    		extras.getString("intname");
    		objectid = extras.getInt("objid");
    		intarg = extras.getInt("update");
    		this.setTitle("UniGO - " + getResources().getString(R.string.Add_Sliderto)+ " " + "'" + listItemName +  "'" );
    	}	
    	
    	//*************************************** UPDATE ****************************
        
		if (intarg == 1)
		{
			// Edit mode: the first query fills name and sort from Object2; if no row matches,
			// those fields keep their layout text.
			addbtn = (TextView)findViewById(R.id.addslider_btn);
			addbtn.setText(getResources().getString(R.string.Update_Slider));
			Cursor c = null;
			try 
			{   						
				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
				c = DatabaseManager.getCursor(myDB,"SELECT * FROM Object2 WHERE id=" + objectid, null);
				int column1 = c.getColumnIndex("name");  
				c.getColumnIndex("id");
				int column3 = c.getColumnIndex("sort");
				if (c.getCount() > 0)
				{
					c.moveToFirst();
					upd_name = (TextView)findViewById(R.id.slidername);
					upd_name.setText(c.getString(column1));
					
					upd_sort = (TextView)findViewById(R.id.sort);
					upd_sort.setText(c.getString(column3));
					
				}
			}
			catch (Exception e) 
			{
				Log.e("Error", "Error: get objectinfo", e);
			}
			finally
			{
				if (c != null && !c.isClosed())
				{
					c.close();
				}
			}
			
			
			try 
			{   
				// Reuses the connection opened above; it stays open until closeDB in this block's
				// finally.
				c = DatabaseManager.getCursor(myDB,"SELECT * FROM Objectslider2 WHERE objectid = " + objectid, null);
				int col_pointer = c.getColumnIndex("pointer");
				int col_colorline = c.getColumnIndex("colorline");
				int col_left = c.getColumnIndex("left");
				int col_top = c.getColumnIndex("top");
				int col_width = c.getColumnIndex("width");
				int col_max = c.getColumnIndex("max");
				int col_slider = c.getColumnIndex("slider");
				
				
				
				if (c.getCount() > 0)
				{
					c.moveToFirst();
					
					// The stored colorline value is turned into the comma form for the swatch and
					// picker, and into the hex form that will be saved unless a new colour is
					// picked.
					upd_color = c.getString(col_colorline);
					linecolor = getCommaSeparatedColor(upd_color);
					
					lineColor = getLineColor_internal();	
					
					// The four parts are a, r, g, b in Color.argb order, e.g. "255,0,128,255"
					// gives an opaque blue-violet; a malformed value throws and is caught below.
					String[] colorVal = linecolor.split(",");
					colorbutton = (Button)findViewById(R.id.select);
					setup(colorbutton,Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]),
							Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
					
					// Loaded before createSpinner runs so that method can preselect this pointer.
					sliderpointer = c.getInt(col_pointer);
					
					upd_left = (TextView)findViewById(R.id.left);
					upd_left.setText(c.getString(col_left));
					
					upd_top = (TextView)findViewById(R.id.top);
					upd_top.setText(c.getString(col_top));
					
					upd_width = (TextView)findViewById(R.id.width);
					upd_width.setText(c.getString(col_width));
					
					upd_max = (TextView)findViewById(R.id.maxint);
					upd_max.setText(c.getString(col_max));
					
					// Loaded before the bar-style spinner is built so setSelection below shows the
					// stored style.
					slider = c.getInt(col_slider);
					
				}
			}
			catch (Exception e) 
			{
				Log.e("Error", "Error: get slider data", e);
			}
			finally
			{
				if (c != null && !c.isClosed())
				{
					c.close();
				}
				closeDB();
				
			}
									
		}
		
		else
		{
			// Add mode; closeDB does nothing here when no connection was opened.
			closeDB();
			addbtn = (TextView)findViewById(R.id.addslider_btn);
			addbtn.setText(getResources().getString(R.string.Add_Slider));
			
			upd_sort = (TextView)findViewById(R.id.sort);
			// Three-character default, which passes the length check on save.
			upd_sort.setText("001");
			
			colorbutton = (Button)findViewById(R.id.select);
			setup(colorbutton,Color.WHITE);
			
		}
		
		
		
		//******************** CREATE SPINNER ********************************
		
		createSpinner();
        

		//************ SPINNER for slider bar style
        
		createList();
        // createList must run before this adapter is used, because MyCustomAdapter reads drawlist
        // by position; slider is 0 in add mode, giving the first style.
        Spinner mySpinner = (Spinner) findViewById(R.id.barspinner);
        mySpinner.setAdapter(new MyCustomAdapter(this, R.layout.row, context.getResources().getStringArray(R.array.sliderbarcolor)));
        mySpinner.setSelection(slider);
		
		
		//**************************** BUTTON "Select" **********************************************+
		
		
		Button btn_Sel1 = (Button)findViewById(R.id.select);
    	btn_Sel1.setOnClickListener(new View.OnClickListener() 
    	{
			public void onClick(View v) 
			{
				// The dialog reports the new colour back through colorChanged on this activity.
				new ColorPickerDialog(Addslider.this, Addslider.this, linecolor).show();
			}

		});
    	
    	
    	//********************************** Help button **********************************
    	
		Button button = (Button)findViewById(R.id.helpbtn);
		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The flag is set on the UI thread before the thread starts, so a quick second
				// click is ignored.
				if(!helpdownloading) {
					helpdownloading = true;
					helpbackground = new Thread(new Runnable() {
						public void run() {
							helpdownloading = true;
							msg = progressHandler.obtainMessage();
							msg.what = 1;
							progressHandler.sendMessage(msg);
							String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
							final File folder = new File(extStorageDirectory, "pdf");
							// mkdir's result is ignored; an existing folder is fine.
							folder.mkdir();
							DownloadFile downloadPDF = new DownloadFile();
							String url = "http://www.appvendor.example/assets/help/slider.pdf";
							
							// When prepareFile returns -1, download and viewer are skipped, but
							// the wait spinner is still hidden below.
							if(downloadPDF.prepareFile(url) != -1) {
								downloadPDF.DownloadFromUrl(folder, "Read.pdf");
								// Same path as folder plus "Read.pdf" written just above.
								File file = new File(Environment.getExternalStorageDirectory() + "/pdf/Read.pdf");				    			
								IntentHelper ih = IntentHelper.getInstance();
								ih.toPDFserver(context, file);
							}
							
							// Sent on every path through run so the wait spinner is always hidden
							// again.
							msg = progressHandler.obtainMessage();
							msg.what = 2;
							progressHandler.sendMessage(msg);
							
							helpdownloading=false;
						}	
						
					});
					helpbackground.start();
				}
			}
		});
		
		
		//******************** BUTTON CLICK 
		
		Button btn = (Button)findViewById(R.id.addslider_btn);
		btn.setOnClickListener(new View.OnClickListener() 
		{
			
			public void onClick(View v) 
			{
				
				Spinner s = (Spinner) findViewById(R.id.spinner);
				// createSpinner disables this button when Pointer2 has no matching rows, so the
				// spinner has a selection and buff an entry at that position.
				sliderpointer = buff.get(s.getSelectedItemPosition());
				
				
				//**************** Add Slider Attributes 
				
				int left = 0;
				int top = 0;
				int width = 0;
				// height and start are not read from the form and are saved as 0.
				int height = 0;
				int max = 0;
				int start = 0;
				
				Spinner mySpinner = (Spinner) findViewById(R.id.barspinner);
				slider = mySpinner.getSelectedItemPosition()	; 
				
				
				// end Slider Attributes
				
				
				
				EditText textName_int = (EditText) findViewById(R.id.slidername);
   			 	String textName = textName_int.getText().toString();
   			 	// Single quotes are removed because the name is placed between quotes in the SQL
   			 	// text below.
   			 	textName = textName.replaceAll("\'", "");
				
				upd_sort = (EditText)findViewById(R.id.sort);
				String sort = upd_sort.getText().toString();
				
				//******* Check if left field is a number
				fail = false;
				// Each number field is parsed in its own try so every bad field gets an error mark
				// in one pass, e.g. "12a" fails and sets fail.
				try {
					upd_left = (EditText)findViewById(R.id.left);
					left = Integer.parseInt(upd_left.getText().toString());	
				}
				catch (NumberFormatException e) 
				{
					upd_left.setError (getResources().getString(R.string.input_Invalid));
					fail = true;
				}
				
				//******* Check if top field is a number
				try {
					upd_top = (EditText)findViewById(R.id.top);
					top = Integer.parseInt(upd_top.getText().toString());	
				}
				catch (NumberFormatException e) 
				{
					upd_top.setError (getResources().getString(R.string.input_Invalid));
					fail = true;
				}
				
				//******* Check if width field is a number
				try {
					upd_width = (EditText)findViewById(R.id.width);
					width = Integer.parseInt(upd_width.getText().toString());	
				}
				catch (NumberFormatException e) 
				{
					upd_width.setError (getResources().getString(R.string.input_Invalid));
					fail = true;
				}
				
				//******* Check if max field is a number
				try {
					upd_max = (EditText)findViewById(R.id.maxint);
					max = Integer.parseInt(upd_max.getText().toString());	
				}
				catch (NumberFormatException e) 
				{
					upd_max.setError (getResources().getString(R.string.input_Invalid));
					fail = true;
				}
				
		        //************* CHECK IF sort field is valid
				
				if(sort.length() > 3)
				{
					// More than three characters is rejected; an empty sort passes this check.
					upd_sort.setError(getResources().getString(R.string.sort_Invalid));
					fail = true;
				}
				
				//************ Check if Name field is empty
				
				if(textName_int.getText().toString().equals("")) 
				{
					// This only marks the field; the combined check below blocks the save.
					textName_int.setError(getResources().getString(R.string.empty_Invalid));
				}
				
					
		    	if (textName_int.getText().toString().equals("") || fail)
		    	{ 
		    		Context context = getApplicationContext();
		         	String msg;
		         	// The sort message takes precedence over the general one when both problems
		         	// exist.
		         	if(sort.length() > 3)
		         		msg = getResources().getString(R.string.sort_Invalid2);
		         	else
		         		msg = getResources().getString(R.string.object_Information);
		         	         		
		        	int duration = Toast.LENGTH_SHORT;

		        	Toast toast = Toast.makeText(context, msg, duration);
		        	toast.show();
		        } 
		    	else 
		    	{		    		
		    		
		    		// open connection
		    		myDB = DatabaseManager.getUniGoDatabase(Addslider.this, "UniGO.db");
		            
		            // check if the object to be inserted already exists in the database
		        	Cursor c = DatabaseManager.getCursor(myDB,"SELECT * FROM Object2 where name='" + textName + "'", null);
		        	existFail = false;
		        	int 	counter = c.getCount();	
		        	int column5 = c.getColumnIndex("id");

		        	// In edit mode the id of the first same-named row tells whether the match is
		        	// this object itself.
		        	if ( intarg ==1 && counter >0)
		    		{
		        		if (counter > 0)
						{
		        			c.moveToFirst();
		        			
		        			check_id = c.getInt(column5);
		        			
		        		}
						
					}
		        	
		        	if (c != null && !c.isClosed()) 
		        	{
		        		c.close();
		        	}
		        	
		        	// Add mode with a taken name: nothing is written and the activity stays open.
		        	if (counter >= 1 && intarg !=1) 	
					{
						
						// close the connection
						closeDB();
						Context context = getApplicationContext();
						String msg = getResources().getString(R.string.object_Error1);
						int duration = Toast.LENGTH_SHORT;

						Toast toast = Toast.makeText(context, msg, duration);
						toast.show();
						
					} 
					else 
					{
						
						if (intarg == 1)
						{					
				
							// Another object already uses the name, so existFail keeps the screen
							// open below.
							if (check_id != objectid && counter !=0)
							{
								Context context = getApplicationContext();
								String msg = getResources().getString(R.string.object_Error1);
								int duration = Toast.LENGTH_SHORT;

								Toast toast = Toast.makeText(context, msg, duration);
								toast.show();
								existFail = true;
							}
							else 
							{
								//************** Update Object2 and its attributes ******************
								
								myDB.execSQL("UPDATE Object2 SET name='" + textName +"'," +
										" sort=?"+
										" WHERE id=" + objectid, new Object[] { sort });
								
								
								// colorbar is stored empty; height and start are the zeros set
								// earlier.
								myDB.execSQL("UPDATE Objectslider2 SET pointer = "+ sliderpointer+", colorline = '"+ lineColor+"' ," +
										" colorbar = '', "+ " left = "+ left+ ", top = "+ top +", width = "+ width+", height = "+ height+ ", max = "+ max+"," + 
										" start = "+start+", slider = "+slider+" WHERE objectid="+ objectid);
							}
						} 
						else 
						{	
						
							// execute the query adding the object to the database
							myDB.execSQL("INSERT INTO Object2" + " (pageid" + ", name" + ", sort" + ", objecttype"+ ") VALUES (" +
									tbl_id + ", '" + 
									textName + "', "
									+ "?, " + Objecttype + ");", new Object[] { sort });
							
							//************ Look up the id of the recently added Object2 ****************
							
							try 
							{   
								// The new row's id is found by name, which the duplicate check has
								// just made unique among Object2 rows.
								c = DatabaseManager.getCursor(myDB,"SELECT * FROM Object2 WHERE name='" + textName +"'", null);
								int column1 = c.getColumnIndex("id");
								
								
								if (c.getCount() > 0)
								{
									c.moveToFirst();
									objectid = c.getInt(column1);
									
								}
							}
							catch (Exception e) 
							{
								Log.e("Error", "Error", e);
							}
							finally
							{
								if (c != null && !c.isClosed())
								{
									c.close();
								}
							}
							
							
						//************** Add a New Objectslider2 and its attributes ************
							
							myDB.execSQL("INSERT INTO Objectslider2 " +"(objectid, " +
									"pointer, colorline, colorbar, left, top, width, height, max, start, slider) VALUES (" +
									objectid + ", " +
									sliderpointer + ", '"+
									lineColor + "', '" + "', " +
									left + ", "+ top+ ", "+ width + ", "+
									height + ", "+max + ", "+ start +", "+
									slider+ ");");
						
						}
						
						
						// close the connection
						closeDB();
						// Closes the screen after a successful add or update; on a name clash in
						// edit mode it stays open.
						if (!existFail)
							finish();
					}
					
				}
				
			}
		});
	
        
    }
	
	//********** Create a Spinner with Pointer2 Names for Slider Object **************
	
	private void createSpinner()
	{
		// Fills the pointer spinner with Pointer2 rows where type is 3 and bit is 0, adding each
		// id to buff and each name to the adapter in the same order. With no rows, or on any
		// exception, the save button is disabled. In edit mode the entry whose id equals the
		// loaded sliderpointer is selected. The connection is closed in finally.
		Cursor c = null;
		
		try 
		{   
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			
			c = DatabaseManager.getCursor(myDB,"SELECT * FROM Pointer2 WHERE type = 3 AND bit = 0", null);
			int column1 = c.getColumnIndex("pointername");
			int column2 = c.getColumnIndex("id");
			if(c.getCount() == 0)
			{
				addbtn = (Button)findViewById(R.id.addslider_btn);
				addbtn.setEnabled(false);
			}
			
			
			if (c.getCount() > 0)
			{
			
				c.moveToFirst();
				ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
				s = (Spinner) findViewById(R.id.spinner);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				s.setAdapter(adapter);
				
				int menuSelected = 0;
				do
				{
					
				 String name = c.getString(column1);
				 int id = c.getInt(column2);
				 buff.add(id);
				
				 if(id ==sliderpointer && intarg ==1)
				 {
					 Spinner s = (Spinner) findViewById(R.id.spinner);
					 s.setSelection(menuSelected);
					 
				 }				 
				 adapter.add(name);
				 
				 menuSelected++;
				}while(c.moveToNext());
				
			}
		}
		catch (Exception e) 
		{
			Log.e("Error", "Error: Can't create spinner data", e);
			addbtn = (Button)findViewById(R.id.addslider_btn);
			addbtn.setEnabled(false);
			
		}
		finally
		{
			if (c != null && !c.isClosed())
			{
				c.close();
			}

			closeDB();
		}
	}
	
   
   //***************** Color Setup ****************************************

private void setup(TextView tv, int color ) 
{
	// Bounds are set by hand because setCompoundDrawables uses the drawable's bounds as given;
	// this draws a 48x32 rounded swatch left of the text.
	PaintDrawable left = new PaintDrawable(color);
	left.setCornerRadius(8);
	left.setBounds(0,0,48,32);
	tv.setCompoundDrawables(left,null,null,null);
}

//******************** Color Changed ********************************
public void colorChanged(int a, int r, int g, int b)
{
	// Example: a=255, r=0, g=128, b=15 gives linecolor "255,0,128,15" and lineColor "ff00800f".
	linecolor = ""+a+","+r+","+g+","+b+"";
	lineColor = ""+ GetCol(a)+ GetCol(r)+ GetCol(g)+ GetCol(b)+ "";
	String[] colorVal = linecolor.split(",");
		setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]),Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
}

public String GetCol(int col)
{	
	// Pads to two hex digits, e.g. 8 becomes "08" and 200 becomes "c8"; the result is also kept in
	// newcol.
	String mycol = Integer.toHexString(col);
	if (mycol.length()==1)
		newcol = "0"+mycol;
	else
		newcol = mycol;
	
	return newcol;
	
}

//***************** CloseDB **************************
public void closeDB() 
{
	// Setting myDB to null makes repeated calls no-ops; the next step opens a fresh connection.
	if (myDB != null && myDB.isOpen()) 
	{
		myDB.close();
		myDB = null;
	}
}

private String getLineColor_internal() {
		
		return colors.getDefaultColor(upd_color);
	}

private String getFillColor() {
	
	return colors2.getDefaultColor(upd_color);
}

/**
 * Uses the shared colors instance, which getLineColor_internal also reads.
 */
private String getCommaSeparatedColor(String color) { 
	
	colors.setColors(color);
	return colors.toCommaSeparatedString();
}

/**
 * Builds the hex form from linecolor with its own Colors instance, leaving the shared ones
 * untouched.
 */
public String getLineColor() {
	
	Colors colors = new Colors();
	colors.setCommaSeparatedColors(linecolor);
	return colors.toHexString();
}

@Override
public void onStop() {
	super.onStop();
	// Clears the flag first so a later click can start a new download.
	if(helpdownloading) {
		helpdownloading=false;
		stopHelpThread();
	}	
}

/**
 * Takes the thread out of helpbackground before interrupting it so it is stopped only once. When
 * called from onStop on the UI thread the join loop is skipped, so the method returns right after
 * the interrupt without waiting.
 */
public synchronized void stopHelpThread() {	
	if (helpbackground != null) {
		Thread moribund = helpbackground;
		helpbackground = null;
		moribund.interrupt();
		boolean retry = true;
		// Off the UI thread, waits until the thread has ended and keeps waiting if the calling
		// thread is interrupted.
		while(retry && Thread.currentThread() != getMainLooper().getThread()) {
			try {
				moribund.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
}

/**
 * Order must match the sliderbarcolor string array, because both are read by the same spinner
 * position.
 */
private void createList() {
	drawlist.add(R.drawable.scrubber_control_normal_holo);
	drawlist.add(R.drawable.black_scrubber_control_normal_holo);
	drawlist.add(R.drawable.red_scrubber_control_normal_holo);
	drawlist.add(R.drawable.white_scrubber_control_normal_holo);
	drawlist.add(R.drawable.green_scrubber_control_normal_holo);
}

public class MyOnItemSelectedListener extends OnItemSelectedAdapter {

    public void onItemSelected(AdapterView<?> parent,
        View view, int pos, long id) {
      			sliderpointer = pos;
    }
}


/**
 * Both the closed spinner and its drop-down rows show a text label and a bar icon for the same
 * position.
 */
public class MyCustomAdapter extends ArrayAdapter<String>{

    public MyCustomAdapter(Context context, int textViewResourceId, String [] objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {       
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
    	
        // A new row is inflated on each call; convertView is not reused.
        View row = getLayoutInflater().inflate(R.layout.row, parent, false);
        TextView label = (TextView)row.findViewById(R.id.barcolor);
        label.setText(context.getResources().getStringArray(R.array.sliderbarcolor)[position]);
        
        ImageView icon = (ImageView)row.findViewById(R.id.icon);
        // The string array must not have more entries than drawlist, or this lookup throws
        // IndexOutOfBoundsException.
        icon.setImageResource(drawlist.get(position));
  
        return row;
    }
  }
}
