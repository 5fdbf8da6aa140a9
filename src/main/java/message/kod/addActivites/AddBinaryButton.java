/*
 * Creates or edits a binary button object on a page, using two database tables. In edit mode
 * (extra update == 1) onCreate first fills the form from the object's row in Object2 and its
 * detail row in Objectbinarybutton. In add mode it fills defaults instead. After that the two
 * spinners are built: pointers come from Pointer2 and functions from a string-array resource. The
 * colour pickers report back through colorChanged, and the add button validates the form, checks
 * that the name is unique, and then updates or inserts both rows. A help button downloads a PDF on
 * a background thread, the Handler shows or hides a wait indicator, and onStop interrupts any
 * running download.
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

import message.kod.ColorPickerDialog;
import message.kod.DownloadFile;
import message.kod.IntentHelper;
import message.kod.OnItemSelectedAdapter;
import message.kod.R;
import message.kod.database.DatabaseManager;

public class AddBinaryButton extends Activity implements ColorPickerDialog.OnColorChangedListener {

	/**
	 * Scratch channel values (0–255) reused while decoding both stored colours in edit mode.
	 */
	private int	ColA;
	private int	ColR;
	private int	ColG;
	private int	ColB;
	private TextView upd_name;
	private TextView upd_sort;
	private TextView upd_left;
	private TextView upd_top;
	private TextView upd_width;
	private TextView upd_height;
	private TextView upd_textsize;
	private TextView upd_btntext;
	private TextView upd_selbtntext;
	ImageView image;
	/**
	 * color and color2 hold "A,R,G,B" decimal strings that are handed to ColorPickerDialog as its
	 * starting colour. buttonColour and textColour hold the same colours as 8-digit hex written to
	 * the database; colorChanged and the edit-mode load set both forms together so they stay in
	 * step.
	 */
	public String color = "255,0,255,0";
	public String color2 = "255,255,255,255";
	/**
	 * Set to 0 before opening the picker for the button colour and to 1 for the text colour;
	 * colorChanged reads it to decide which pair to update.
	 */
	private int colortype = 0;
	public String newcol = "";
	private int tbl_id;
	
	SQLiteDatabase myDB = null;
	private Handler progressHandler = null; 
	Thread helpbackground = null;
	private Message msg = null;
	private boolean helpdownloading = false;
	
	private int objectid;
	/**
	 * 1 means edit the existing object objectid; any other value, including the default 0 when the
	 * extra is absent, means add a new object.
	 */
	private int intarg = 0;
	/**
	 * Holds the id of a Pointer2 row, not a spinner position; buff translates between the two.
	 */
	private int coilpointer = 0;
	private int function = 0;
	private int textSize = 0;
	boolean fail = false;

	Context context = this;

	private TextView colorbutton;
	private TextView colorbtntext;
	private String upd_buttonColor;
	
	/**
	 * Written into the objecttype column of the new Object2 row on insert.
	 */
	private int Objecttype = AddBinaryButton.binarybuttonObject;
	private String buttonColour = "ff00ff00";
	private String textColour = "ffffffff";
	
	static int binarybuttonObject = 6;

	String 	TableName = "Object2";
	String 	TableName2 = "Pointer2";
	
	/**
	 * Id of the Object2 row found with the entered name during a save in edit mode.
	 */
	private int check_id;

	private String listItemName = "";

	private Spinner s;
	private TextView addbtn;
	private boolean existFail;
	/**
	 * Pointer2 ids in the same order their names were added to the first spinner, so
	 * buff.get(position) yields the id for the selected entry.
	 */
	private ArrayList<Integer> buff = new ArrayList<Integer>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbinarybutton);
		
	      // Created in onCreate, on the main thread, so messages posted from the help thread are
	      // handled on the UI thread: what 1 shows the wait layout and what 2 hides it.
	      progressHandler = new Handler() {
				public void handleMessage(Message msg)
				{
				LinearLayout waitspinner = (LinearLayout)findViewById(R.id.LayoutSpinner);
				switch (msg.what) {
				case 1:
					waitspinner.setVisibility(View.VISIBLE);                
				break;      
				case 2:
					waitspinner.setVisibility(View.INVISIBLE); 
				break; 
				}
				
				} 
				};
		
		// pageid is the page a new object is attached to; objid and update select edit mode.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			
			tbl_id = extras.getInt("pageid");
			listItemName = extras.getString("page");
			
			
			// The value is read but not kept.
			extras.getString("binarytextname");
			
			objectid = extras.getInt("objid");
			intarg = extras.getInt("update");
			setTitle("UniGO - "+getResources().getString(R.string.Add_Binaryto)+" '" + listItemName +"'");
		}
		// The form must be filled before createSpinner and createSpinner2 run below, because they
		// read the loaded coilpointer and function to preselect entries.
		if (intarg == 1)
		{
			addbtn = (TextView) findViewById(R.id.addbutton_btn);
			addbtn.setText("Update Binary button");
			addbtn.setText(getResources().getString(R.string.Update_Binary));
			try
			{ 	
				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
					// myDB is left open after this query because the detail query below reuses it.
					Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName + " WHERE id=" + objectid, null);
					int	column1 = c.getColumnIndex("name");
					@SuppressWarnings("unused")
					int	column2 = c.getColumnIndex("id");
					int	column3 = c.getColumnIndex("sort");
					c.moveToFirst();
					if (c != null)
						
					{
						
						upd_name = (TextView) findViewById(R.id.buttonname);
						upd_name.setText(c.getString(column1));
						
						upd_sort = (TextView) findViewById(R.id.sort);
						upd_sort.setText(c.getString(column3));
						c.close();
					}	
			} catch (Exception e) {
				Log.e("Error", "Error",e);
			}
			try
			{ 	
				Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectbinarybutton WHERE objectid=" + objectid, null);
					int	column1 = c.getColumnIndex("coilpointer");
					int	column2 = c.getColumnIndex("function");
					int	column3 = c.getColumnIndex("btntext");
					int	column4 = c.getColumnIndex("selbtntext");
					int	column5 = c.getColumnIndex("btncolor");
					int	column7 = c.getColumnIndex("txtcolor");
					int	column9 = c.getColumnIndex("left");
					int	column10 = c.getColumnIndex("top");
					int	column11 = c.getColumnIndex("width");
					int	column12 = c.getColumnIndex("height");
					int	col_textsize = c.getColumnIndex("textsize");

					c.moveToFirst();
					if (c != null)
						
					{
						// Colours are stored as 8-digit hex strings in AARRGGBB order
						upd_buttonColor = c.getString(column5);
						color = "";
						buttonColour = "";
						ColA=Integer.parseInt(upd_buttonColor.substring(0,2), 16);
						buttonColour = buttonColour + upd_buttonColor.substring(0,2);
						ColR=Integer.parseInt(upd_buttonColor.substring(2,4), 16);
						buttonColour = buttonColour + upd_buttonColor.substring(2,4);
						ColG=Integer.parseInt(upd_buttonColor.substring(4,6), 16);
						buttonColour = buttonColour + upd_buttonColor.substring(4,6);
						ColB=Integer.parseInt(upd_buttonColor.substring(6,8), 16);
						buttonColour = buttonColour + upd_buttonColor.substring(6,8);
						color = ColA + "," + ColR + "," + ColG + "," + ColB;
						String s[] = color.split(",");
					    colorbutton = (TextView) findViewById(R.id.select);
						setup(colorbutton,Color.argb(Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]),Integer.parseInt(s[3])));

						
						upd_buttonColor = c.getString(column7);
						color2 = "";
						textColour = "";
						ColA=Integer.parseInt(upd_buttonColor.substring(0,2), 16);
						textColour = textColour + upd_buttonColor.substring(0,2);
						ColR=Integer.parseInt(upd_buttonColor.substring(2,4), 16);
						textColour = textColour + upd_buttonColor.substring(2,4);
						ColG=Integer.parseInt(upd_buttonColor.substring(4,6), 16);
						textColour = textColour + upd_buttonColor.substring(4,6);
						ColB=Integer.parseInt(upd_buttonColor.substring(6,8), 16);
						textColour = textColour + upd_buttonColor.substring(6,8);
						color2 = ColA + "," + ColR + "," + ColG + "," + ColB;
						s = color2.split(",");
					    colorbtntext = (TextView) findViewById(R.id.select2);
						setup(colorbtntext,Color.argb(Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]),Integer.parseInt(s[3])));

						
						
						String		btntext;
						btntext = c.getString(column3);
						// On save, apostrophes are stored as &quot;, so this turns them back:
						// "It&quot;s" becomes "It's" in the edit box.
						btntext = btntext.replaceAll("&quot;", "'");
						String		selbtntext;
						selbtntext = c.getString(column4);
						selbtntext = selbtntext.replaceAll("&quot;", "'");

						upd_btntext = (TextView) findViewById(R.id.buttontxta);
						upd_btntext.setText(btntext);	
						upd_selbtntext = (TextView) findViewById(R.id.buttontxtb);
						upd_selbtntext.setText(selbtntext);	
						
						upd_left = (TextView) findViewById(R.id.leftbtn);
						upd_left.setText(c.getString(column9));
						
						upd_top = (TextView) findViewById(R.id.topbtn);
						upd_top.setText(c.getString(column10));
						
						upd_width = (TextView) findViewById(R.id.widthbtn);
						upd_width.setText(c.getString(column11));
						
						upd_height = (TextView) findViewById(R.id.heightbtn);
						upd_height.setText(c.getString(column12));
						
						upd_textsize = (TextView) findViewById(R.id.textsize);
						upd_textsize.setText(c.getString(col_textsize));
						
						
						// Kept so the spinners built later can select the stored pointer and
						// function.
						coilpointer = c.getInt(column1);
						function = c.getInt(column2);
						c.close();
					}	
			} catch (Exception e) {
				Log.e("Error", "Error",e);
			}
		} else {
			// The defaults match the initial field values: text size 12, sort "001", a green
			// button and white text, the same as "ff00ff00" and "ffffffff".
			addbtn = (TextView) findViewById(R.id.addbutton_btn);
			addbtn.setText(getResources().getString(R.string.Add_Binary));
			upd_textsize = (TextView) findViewById(R.id.textsize);
			upd_textsize.setText("12");			
			upd_sort = (TextView) findViewById(R.id.sort);
			upd_sort.setText("001");
			colorbutton = (TextView) findViewById(R.id.select);
			setup(colorbutton,Color.GREEN);
			colorbtntext = (TextView) findViewById(R.id.select2);
			setup(colorbtntext,Color.WHITE);
		}
		
		createSpinner();
		createSpinner2();
		
		// Each swatch view is a Button in the layout. Clicking it records which colour is being
		// edited, then opens the picker starting from that colour's current string.
		final Button btn = (Button) findViewById(R.id.select);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				colortype = 0;
				new ColorPickerDialog(AddBinaryButton.this, AddBinaryButton.this, color).show();
			}
		});
		final Button btn2 = (Button) findViewById(R.id.select2);
		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				colortype = 1;
				new ColorPickerDialog(AddBinaryButton.this, AddBinaryButton.this, color2).show();
			}
		});
		
		final Button helpbtn = (Button) findViewById(R.id.helpbtn);
		helpbtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {	

				// The flag is set here on the UI thread before start, and again inside run, so a
				// second tap during a download starts no second thread.
				if (!helpdownloading) 
				{
					helpbackground = new Thread(new Runnable() 
			        {
			        
				        public void run() 
				        {
							helpdownloading = true;
							msg = progressHandler.obtainMessage(); 
							msg.what = 1; 
							progressHandler.sendMessage(msg);
							
							// Downloads into a "pdf" folder on external storage as Read.pdf, then
							// hands the file to IntentHelper to display. The download and hand-off
							// happen only when prepareFile does not return -1.
							String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
							File folder = new File(extStorageDirectory, "pdf"); 
							folder.mkdir();
							String url;
							DownloadFile downloadPDF = new DownloadFile(); 
							url= "http://www.help-server.example/assets/help/binarybuttons.pdf"; 
							if(downloadPDF.prepareFile(url)!=-1){
								downloadPDF.DownloadFromUrl(folder, "Read.pdf");
								File file = new File(Environment.getExternalStorageDirectory() + "/pdf/Read.pdf"); 
								IntentHelper ih = IntentHelper.getInstance(); 
								ih.toPDFserver(context, file);
							}
							
							// The wait indicator is hidden whether or not the download succeeded.
							msg = progressHandler.obtainMessage(); 
							msg.what = 2; 
							progressHandler.sendMessage(msg); 
							helpdownloading = false;
				        
				        }
			        });
					helpdownloading = true;
					helpbackground.start();
				}

			}
			
		});	
		
		final Button button = (Button) findViewById(R.id.addbutton_btn);
		button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {			
				
				// coilpointer maps the position to a Pointer2 id through buff, while function is
				// the raw position in the buttonFunction array. createSpinner disables this button
				// when it finds no pointers, so buff is not empty here.
				s = (Spinner) findViewById(R.id.spinner);
				coilpointer = buff.get(s.getSelectedItemPosition());
				s = (Spinner) findViewById(R.id.spinner2);
				function = s.getSelectedItemPosition();
				
				int		left_Coilbtn=0;
				int		top_Coilbtn=0;
				int		width_Coilbtn=0;
				int		height_Coilbtn=0;
	
				// Single quotes are removed or replaced so the text can be embedded in SQL
				EditText buttonname_coil = (EditText) findViewById(R.id.buttonname); 
				String textName = buttonname_coil.getText().toString();	
				// Names lose apostrophes entirely ("Bob's" becomes "Bobs"), while the button texts
				// swap them for &quot;, which the edit-mode load reverses.
				textName = textName.replaceAll("'", ""); 				
				
				EditText textButton_coil = (EditText) findViewById(R.id.buttontxta); 
				String btntext = textButton_coil.getText().toString();
				btntext = btntext.replaceAll("'", "&quot;"); 	
				
				EditText textselButton_coil = (EditText) findViewById(R.id.buttontxtb); 
				String selbtntext = textselButton_coil.getText().toString();	
				selbtntext = selbtntext.replaceAll("'", "&quot;"); 	
				
				upd_sort = (EditText) findViewById(R.id.sort);
				String sort = upd_sort.getText().toString();
				sort = sort.replaceAll("'", "ï¿½"); 
				// fail is reset on every click. Each numeric field is parsed in its own try, so
				// every invalid field gets its own error marker in a single pass.
				fail = false;
				
				try{
					upd_left = (EditText) findViewById(R.id.leftbtn);
					left_Coilbtn = Integer.parseInt(upd_left.getText().toString());
				} catch (NumberFormatException n) {
					upd_left.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}
					
				try{
					upd_top= (EditText) findViewById(R.id.topbtn);
					top_Coilbtn = Integer.parseInt(upd_top.getText().toString());
				} catch (NumberFormatException n)	{
					upd_top.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}
				
				try{
					upd_width = (EditText) findViewById(R.id.widthbtn); 
					width_Coilbtn = Integer.parseInt(upd_width.getText().toString());
				} catch (NumberFormatException n) {
					upd_width.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}
				
				try{
					upd_height = (EditText) findViewById(R.id.heightbtn); 
					height_Coilbtn = Integer.parseInt(upd_height.getText().toString());
				} catch (NumberFormatException n) {
					upd_height.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}
				
				try{
					upd_textsize = (EditText) findViewById(R.id.textsize); 
					textSize = Integer.parseInt(upd_textsize.getText().toString());
				} catch (NumberFormatException n) {
					upd_textsize.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}
					
				// The sort value may be at most 3 characters; the default is "001".
				if (upd_sort.length() > 3)
				{
					upd_sort.setError("3 chars needed");
					fail = true;
				}
					
				// Empty text fields get an error marker but do not set fail; the combined
				// condition below rejects them instead.
				if (buttonname_coil.getText().toString().equals("")) 
				{
					buttonname_coil.setError(getResources().getString(R.string.empty_Invalid));
				}
				if (textButton_coil.getText().toString().equals("")) 
				{
					textButton_coil.setError(getResources().getString(R.string.empty_Invalid));
				}
				if (textselButton_coil.getText().toString().equals("")) 
				{
					textselButton_coil.setError(getResources().getString(R.string.empty_Invalid));
				}
				if ((!buttonname_coil.getText().toString().equals(""))&&(!textButton_coil.getText().toString().equals(""))&&
						(!textselButton_coil.getText().toString().equals(""))&&(!fail))
				{
				myDB = DatabaseManager.getUniGoDatabase(AddBinaryButton.this, "UniGO.db");
				// Uniqueness is checked by name across the whole table, with no pageid filter.
				Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM "+ TableName + " where name='" + textName +"'", null);
					existFail = false;
				// In edit mode, remember which row owns this name. If that row is the object
				// itself, the name was unchanged and the save goes ahead.
				if (intarg == 1 && c.getCount() > 0)
				{
					int column5 = c.getColumnIndex("id");
					c.moveToFirst();
					if (c != null)
						{
						check_id = c.getInt(column5);	
						}
				}
				// Add mode with a name that already exists: the toast is shown, nothing is
				// inserted, and the screen stays open for correction.
				if(c.getCount()>=1 && intarg != 1)
					{
				   	   Context context = getApplicationContext();
					   CharSequence text = getResources().getString(R.string.object_Error1);
					   int duration = Toast.LENGTH_SHORT;

					   Toast toast = Toast.makeText(context, text, duration);
					   toast.show();
					   c.close();
					   myDB.close();
					}
				else
				{
				if (intarg == 1)
					{
					   	// For example, editing object 7 and renaming it to a name owned by object
					   	// 9 gives check_id 9, which differs from 7, so the toast is shown and
					   	// existFail keeps the screen open.
					   	if (check_id != objectid && c.getCount() != 0)
					   	{

						   Context context = getApplicationContext();
						   CharSequence text = getResources().getString(R.string.object_Error1);
						   int duration = Toast.LENGTH_SHORT;

						   Toast toast = Toast.makeText(context, text, duration);
						   toast.show();
						   existFail = true;
					   }
					else
					{
						// The generic row (name, sort) is updated first, then the detail row keyed
						// by objectid.
						myDB.execSQL("UPDATE " + TableName +
								" SET name='"+textName+"'," +
								" sort='"+sort+"'" +
								" WHERE id=" + objectid );
						myDB.execSQL("UPDATE Objectbinarybutton SET coilpointer="+coilpointer+"," +
								" function="+function+"," +
								" btntext='"+btntext+"'," +
								" selbtntext='"+selbtntext+"'," +
								" btncolor='"+buttonColour+"'," +
								" txtcolor='"+textColour+"'," +
								" left="+left_Coilbtn+"," +
								" top="+top_Coilbtn +"," +
								" width="+width_Coilbtn+"," +
								" height="+height_Coilbtn+"," +
								" textSize="+textSize+
								" WHERE objectid="+objectid );
					}
				  } 
				else 
				{
					// The Object2 row is inserted first so the database assigns its id. The id is
					// then read back by name, which finds this row because the check above found
					// no other row with this name. That id links the Objectbinarybutton row
					// inserted next.
					myDB.execSQL("INSERT INTO "+ TableName +
							" (pageid, name, sort, objecttype)" +
							" VALUES (" +tbl_id+", '"+textName+"', '"+sort+"', "+Objecttype+ ");");
				
				try
				{ 	
					c.close();
					c = DatabaseManager.getCursor(myDB, "SELECT * FROM "+ TableName + " WHERE name='" + textName+"'" , null);
						int	column1 = c.getColumnIndex("id");
						c.moveToFirst();
						if (c != null)
							{
								objectid = c.getInt(column1);
							}
				} catch (Exception e) {
					Log.e("Error", "Error",e);
				}

					myDB.execSQL("INSERT INTO Objectbinarybutton (objectid, coilpointer, function, btntext, selbtntext," +
							" btncolor, txtcolor, left, top, width, height, textsize)"+
							" VALUES (" +objectid+", "+coilpointer +", "+ function+", '"+btntext+"', '"+selbtntext+"', '"+
							buttonColour + "', '"+textColour+"', "+left_Coilbtn+", "+top_Coilbtn+", "+width_Coilbtn+", "+
							height_Coilbtn+", "+textSize+");"
							);
					
				}
					// Both the update and insert paths close here. finish runs only when no name
					// conflict was found.
					c.close();
					if (myDB != null) {
						myDB.close();
					}	
	
					if (!existFail) {
					finish();
					}
				}
			    
			}			
				else
				{
					
					   // Shown when any text field is empty or any numeric or sort check failed.
					   Context context = getApplicationContext();
					   CharSequence text = getResources().getString(R.string.object_Information);
					   int duration = Toast.LENGTH_SHORT;

					   Toast toast = Toast.makeText(context, text, duration);
					   toast.show();
					   
				}
			}			
		});

		

	}
	
	/**
	 * Fills the first spinner with names of Pointer2 rows where type=2 or bit > 0, appending each
	 * id to buff in the same order. In edit mode it selects the entry whose id equals the loaded
	 * coilpointer. The add button is disabled when there are no rows or the query fails, and the
	 * finally block closes myDB in every case.
	 */
	private void createSpinner()
	{
		try
		{
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM "+ TableName2 + " WHERE type=2 OR bit > 0" , null);
			int	column1 = c.getColumnIndex("pointername");
			int	column2 = c.getColumnIndex("id");
			c.moveToFirst();	
			if (c.getCount() == 0)
			{
				
				addbtn = (Button) findViewById(R.id.addbutton_btn);
				addbtn.setEnabled(false);
			}
			if (c.getCount() > 0)
				{
					ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
							android.R.layout.simple_spinner_item);
					s = (Spinner) findViewById(R.id.spinner);
	
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					s.setAdapter(adapter);
					
					String name;
					int id;
					int i = 0;
					// do/while is used because moveToFirst has already positioned the cursor on
					// the first row, which must be read before advancing.
					do
					{
						name = c.getString(column1);
						id = c.getInt(column2);
						buff.add(id);
						if (id == coilpointer && intarg == 1)
						{
							s = (Spinner) findViewById(R.id.spinner);
							s.setSelection(i);
						}
						adapter.add(name);
						++i;
					}while (c.moveToNext());
					
				}
			c.close();
		} catch (Exception e) {
			Log.e("Error", "Error",e);
			addbtn = (Button) findViewById(R.id.addbutton_btn);
			addbtn.setEnabled(false);
		} finally {
			if (myDB != null) {
				myDB.close();
			}
		}
	}
	
	/**
	 * Function choices come from the buttonFunction resource, and the selection is the loaded
	 * function index, which is 0 in add mode.
	 */
	private void createSpinner2()
	{
		s = (Spinner) findViewById(R.id.spinner2);
		 ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
	                this, R.array.buttonFunction, android.R.layout.simple_spinner_item);
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	        s.setAdapter(adapter);
	        
	        s.setSelection(function);
	}
	
	/**
	 * Writes the selected spinner position itself into coilpointer, rather than the id looked up
	 * through buff.
	 */
	public class MyOnItemSelectedListener extends OnItemSelectedAdapter {
	        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	        	coilpointer = pos;
	        }
	        
	}
	
	/**
	 * Draws a 48x32 swatch with rounded corners to the left of the view's text as a preview of the
	 * chosen colour.
	 */
	private void setup(TextView tv, int color)
	{
		PaintDrawable left = new PaintDrawable(color);
		left.setCornerRadius(8);
		left.setBounds(0, 0, 48, 32);
		tv.setCompoundDrawables(left, null, null, null);
	}

	/**
	 * Callback from ColorPickerDialog. For example, with colortype 0, (255, 10, 200, 0) sets color
	 * to "255,10,200,0" and buttonColour to "ff0ac800", then redraws the swatch.
	 */
	public void colorChanged(int a, int r, int g, int b)
	{
		if (colortype == 0)
		{
			color = ""+a + "," + r + "," + g + "," + b;
			buttonColour = GetCol(a)+""+ GetCol(r) +""+ GetCol(g) + "" + GetCol(b);

			String s[] = color.split(",");
			setup(colorbutton,Color.argb(Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]),Integer.parseInt(s[3])));
		}
		if (colortype == 1)
		{
			color2 = ""+a + "," + r + "," + g + "," + b;
			textColour = GetCol(a)+""+ GetCol(r) +""+ GetCol(g) + "" + GetCol(b);

			String s[] = color2.split(",");
			setup(colorbtntext,Color.argb(Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]),Integer.parseInt(s[3])));
		}

	}
	
	/**
	 * Returns two-digit lowercase hex for inputs 0–255 by left-padding single digits, so 10 gives
	 * "0a" and 200 gives "c8". The result is also stored in newcol.
	 */
	public String GetCol(int col)
	{
		String mycol = Integer.toHexString(col);
			if (mycol.length() == 1)
			{
				newcol = ("0"+ mycol);
			}
		    else
		    {
		    	newcol =(""+mycol );
		    }
		return newcol;
	}
	
	/**
	 * The help thread is stopped only while a download is flagged as running.
	 */
	@Override
	public void onStop() {
	   super.onStop();
	   if(helpdownloading){
		   helpdownloading = false; 
		   stopHelpThread();
	   }
	}
	
	/**
	 * The thread reference is cleared before interrupting, so a later call finds nothing to stop;
	 * synchronized prevents two callers from interrupting at once.
	 */
	public synchronized void stopHelpThread() {

	    if (helpbackground != null) {
	        Thread moribund = helpbackground;
	        helpbackground = null;
	        moribund.interrupt();
	  
	        // Off the UI thread only, so leaving the screen does not wait for the download.
	        boolean retry = true;
	        // onStop runs on the main thread, so there the loop is skipped and the thread is only
	        // interrupted. Elsewhere, an interrupt that arrives during join repeats the join.
	        while (retry && Thread.currentThread() != getMainLooper().getThread()) {
	            try {
	            	moribund.join();
	                retry = false;
	            } catch (InterruptedException e) {
	            }
	        }
	    }
	}
	
	
}
