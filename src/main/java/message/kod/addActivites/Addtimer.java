/*
 * Activity screen that adds a timer object to a page, or edits one, using two SQLite tables: a row
 * in Object2 (page, name, sort, type) and a matching Objecttimer row (pointer, format, colour,
 * left, top, size). onCreate reads the intent extras; in edit mode it loads both rows to fill the
 * fields, then builds the pointer spinner from Pointer2 rows of type 0 and keeps their ids in buff
 * by position. colorChanged keeps the picked color in two forms: a decimal "a,r,g,b" string for
 * the dialog and preview, and a hex string for storage. The add button validates the input, checks
 * that the name is not taken, then updates or inserts and finishes. Each step opens myDB and
 * releases it through closeDB.
 */
package message.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import message.kod.ColorPickerDialog;
import message.kod.Colors;
import message.kod.OnItemSelectedAdapter;
import message.kod.R;
import message.kod.database.DatabaseManager;


public class Addtimer extends Activity implements ColorPickerDialog.OnColorChangedListener  {
	
	private Spinner pointerSpinner, formatSpinner;
	private int tbl_id, objectid,check_id;
	private TextView addbtn, colorbutton, upd_name, upd_size, upd_top, upd_left, upd_sort;
	ImageView image;
	/**
	 * Decimal "a,r,g,b" form of the color; it is handed to ColorPickerDialog and split to draw the
	 * preview. The default is opaque white.
	 */
	public String color = "255,255,255,255";
	public String newcol = "";
	private Colors colors;
	private String upd_color;
	SQLiteDatabase myDB = null;
	private boolean existFail;
	/**
	 * Hex form of the same color, written to the colour column. It is replaced by the loaded value
	 * in edit mode or by colorChanged.
	 */
	private String timerColor = "ffffffff";
	/**
	 * A value of 1 means edit the object objectid; any other value, including a missing extra,
	 * means add a new one.
	 */
	private int intarg = 0;
	private int timerpointer = 0;
	private int timerformat = 0;
	static int timerObject = 9 ;
	String TableNameb = "Object2";
	String TableName2 = "Pointer2";
	
	private String listItemName = "";
	boolean fail = false;

	private int Objecttype = timerObject;
	
	/**
	 * Pointer ids in the same order as the spinner entries, so a selected position maps straight
	 * to an id.
	 */
	private ArrayList<Integer> buff = new ArrayList<Integer>();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addtimer);
		
		colors = new Colors();
		
		// Get ID and name of page from Intent
     	Bundle extras = getIntent().getExtras(); 
		   if (extras != null) { 
		   	tbl_id = extras.getInt("pageid");
		   	listItemName = extras.getString("page"); 
		   	extras.getString("intname");
		   	objectid = extras.getInt("objid");
		   	// getInt returns 0 for a missing key, so add mode is the default.
		   	intarg = extras.getInt("update");
		   	
		   	setTitle("UniGO - " + this.getResources().getString(R.string.Add_Timerto) + " '"+ listItemName + "'");
		   } 
	      
	    //UPDATE DISPLAY DATA
	      if (intarg == 1) {
				
				addbtn = (TextView) findViewById(R.id.addtimer_btn);
				addbtn.setText(this.getResources().getString(R.string.Update_Timer));
								
				// READ DATA FROM DATABASE FOR UPDATE
				
				Cursor c=null;
				try {
					// In edit mode this handle stays open across both queries and is closed in the
					// second finally block.
					myDB = DatabaseManager.getUniGoDatabase(this,"UniGO.db");
					
					// Get fields from object based on object id
					c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableNameb + " WHERE id=" + objectid, null);
					
					int column1 = c.getColumnIndex("name");
					c.getColumnIndex("id");
					int column3 = c.getColumnIndex("sort");
					
					if(c.getCount()>0){
						c.moveToFirst();
						
						upd_name = (TextView) findViewById(R.id.timername);
						upd_name.setText(c.getString(column1));
						upd_sort =(TextView) findViewById(R.id.sort);
						upd_sort.setText(c.getString(column3));
					}
				} catch (Exception e) {
			          Log.e("Error", "Error: get objectinfo",e);
			    } finally {
			    	if (c!= null && !c.isClosed()) {
			            c.close();
			        }
			    }
			    try {
			    	
			    	// Get fields from timer based on object id
					c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objecttimer WHERE objectid=" + objectid, null);
					int column1 = c.getColumnIndex("pointer");
					int column2 = c.getColumnIndex("format");
					int column3 = c.getColumnIndex("colour");
					int column4 = c.getColumnIndex("left");
					int column5 = c.getColumnIndex("top");
					int column6 = c.getColumnIndex("size");
					if(c.getCount()>0){
						c.moveToFirst();
						
						// The raw colour value feeds both getColors and getTimerColor, so it must
						// be set before either is called.
						upd_color =  c.getString(column3);
						color = getColors();
						timerColor = getTimerColor();
						// Four decimal parts are expected; if parsing fails, the catch below
						// leaves the pointer, format and position fields unfilled.
						final String[] colorVal = color.split(",");
						    
						
						// Get Object from UI
						colorbutton = (TextView) findViewById(R.id.select);
						final TextView tv = colorbutton;
						setup(tv,Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
						
						// The pointer id is kept so createSpinner can preselect it; the format is
						// stored as a spinner position and is used as one.
						timerpointer = c.getInt(column1);
						timerformat = c.getInt(column2);
						
						upd_left = (TextView) findViewById(R.id.lefttimer);
						upd_left.setText(c.getString(column4));
						upd_top = (TextView) findViewById(R.id.toptimer);
						upd_top.setText(c.getString(column5));
						upd_size =(TextView) findViewById(R.id.sizetimer);
						upd_size.setText(c.getString(column6));
					}
				} catch (Exception e) {
			          Log.e("Error", "Error: get timer data",e);
			    } finally {
			    	if (c!= null && !c.isClosed()) {
			            c.close();
			        }
			    	closeDB();
			    }
			    
			}
		else{
			// CLOSE DATABASE FIRST
			closeDB(); 
			
			// DEFAULT VALUES
			addbtn = (TextView) findViewById(R.id.addtimer_btn);
			addbtn.setText(this.getResources().getString(R.string.Add_Timer));
			
			upd_sort = (TextView) findViewById(R.id.sort);
			// This default fits the three-character limit checked on save.
			upd_sort.setText("001");
			
			colorbutton = (TextView) findViewById(R.id.select);
			final TextView tv = colorbutton;
			// -1 is the ARGB int 0xFFFFFFFF, which is opaque white, matching the default color
			// strings.
			setup(tv,-1);
	        
		}
        
	    //Create spinner
		createSpinner();
		
		// Format spinner
		Spinner formatSpinner = (Spinner) findViewById(R.id.spinner2);
		ArrayAdapter<CharSequence> formatadapter = ArrayAdapter.createFromResource(this,R.array.Formatlist, android.R.layout.simple_spinner_item);
	    formatadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    
	    formatSpinner.setAdapter(formatadapter);
	    formatSpinner.setSelection(timerformat);
		
	    final Button btn = (Button) findViewById(R.id.select);
        btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	//put up the dialog
        		new ColorPickerDialog(Addtimer.this, Addtimer.this, color).show();
            }
        });
        
        
		// Add or update Timer
	    final Button button = (Button) findViewById(R.id.addtimer_btn);
        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	
		// ACQUIRE VALUES OF FIELDS
            	
            		//Pointer spinner - FIRST READ POSITION IN SPINNER AND THEN GET ID FOR POINTER
            	
            		Spinner pointerSpinner = (Spinner) findViewById(R.id.spinner);
            		int ttt = pointerSpinner.getSelectedItemPosition();
            		// Converts the position to a pointer id. This relies on buff being filled in
            		// the same order as the adapter.
            		timerpointer = buff.get(ttt);
            		
            		// Format spinner
            		
            		Spinner formatSpinner = (Spinner) findViewById(R.id.spinner2);
            		timerformat = formatSpinner.getSelectedItemPosition();
            		
            		//Object fields
            		int left_timer = 0;
            		int top_timer = 0;
            		int size_timer = 0;
            		
            		EditText textName_int =(EditText) findViewById(R.id.timername);
            		String textName = textName_int.getText().toString();
            		// Single quotes are stripped because the name is placed inside quoted SQL
            		// literals below.
            		textName = textName.replaceAll("'","");
            		
            		upd_sort = (EditText) findViewById(R.id.sort);
            		String sort =upd_sort.getText().toString();
            	
            	
				//Check if number inputs are correct.
            	fail =false;
            	
            	
				// Each number is parsed in its own try, so every invalid field gets an error mark.
				// For example "12a" in left and an empty top are both flagged.
				try {
					upd_left = (EditText) findViewById(R.id.lefttimer);
	                left_timer = Integer.parseInt(upd_left.getText().toString());
				} catch (NumberFormatException e) {
					// p is not a number
					upd_left.setError(Addtimer.this.getResources().getString(R.string.input_Invalid));
					fail =true;
				}
				
				try {
					upd_top = (EditText) findViewById(R.id.toptimer);
					top_timer = Integer.parseInt(upd_top.getText().toString());
				} catch (NumberFormatException e) {
					// P is not a number
					upd_top.setError(Addtimer.this.getResources().getString(R.string.input_Invalid));
					fail =true;					
				}

				try {
					upd_size = (EditText) findViewById(R.id.sizetimer);
					size_timer = Integer.parseInt(upd_size.getText().toString());
				} catch (NumberFormatException e) {
					// P is not a number
					upd_size.setError(Addtimer.this.getResources().getString(R.string.input_Invalid));
					fail =true;					
				}

            	//Check if parameter sort and title is correct

				if (sort.length()>3)
					{
					upd_sort.setError(Addtimer.this.getResources().getString(R.string.sort_Invalid));
					fail =true;
					}
            	
				// An empty name only marks the field and does not set fail; the next condition
				// still rejects it.
				if (textName_int.getText().toString().equals("")){
					textName_int.setError(Addtimer.this.getResources().getString(R.string.empty_Invalid));
				}
            	if 	(!textName_int.getText().toString().equals("") && !fail){
					

            		// CHECK IF NAME OF OBJECT ALREADY EXISTS
            	
            		myDB = DatabaseManager.getUniGoDatabase(Addtimer.this,"UniGO.db");
				
            		// Counts every Object2 row with this name on any page, since there is no
            		// pageid filter.
            		Cursor c = DatabaseManager.getCursor(myDB,"SELECT * FROM " + TableNameb + " where name='" + textName + "'",null);
            		existFail = false;
            		
					int COL1_MATCH1 = c.getColumnIndex("id");
					int counter = c.getCount();
					// In edit mode the id of the first match is kept, so a match with the object
					// itself is not taken as a duplicate.
					if(intarg == 1){						
						if (counter > 0)
							if(c.getCount()>0){
								c.moveToFirst();
								check_id  = c.getInt(COL1_MATCH1);
							}
					}
					   
				    if (c != null && !c.isClosed()) {
				        c.close(); 
				    }
				   //Check if there is anything like this already in db
					if (counter >= 1 && intarg != 1){
						closeDB();
			            Context context = getApplicationContext();
			            CharSequence text = Addtimer.this.getResources().getString(R.string.object_Error1);
			            int duration = Toast.LENGTH_SHORT;
	
			            Toast toast = Toast.makeText(context, text, duration);   
			            toast.show();	 
				            
					}
					else{
						//UPDATE AN EXISTING TIMER OBJECT
						if (intarg == 1){
							 //Check there is nothing like this in db already 
							if (check_id != objectid && counter != 0) 
							{
						    	Context context = getApplicationContext();
				    	        CharSequence text = Addtimer.this.getResources().getString(R.string.object_Error1);
				    	        int duration = Toast.LENGTH_SHORT;
								   
						    	Toast toast = Toast.makeText(context, text, duration);   
						    	toast.show();
						    	existFail=true;        			 
							}
							else{   		
								// UPDATE ACTUAL FIELDS IN MAIN TABLE
								
								myDB.execSQL("UPDATE "+ TableNameb +" SET name='" 
							    		+ textName + "'," 
							    		+ " sort='" 
							    		+ sort.replace("'", "''") + "'" 
							    		+ " WHERE id=" + objectid);
								
									// UPDATE TIMER FIELDS
							    myDB.execSQL("UPDATE Objecttimer SET pointer=" 
							    		+ timerpointer + ","
							    		+ " format=" + timerformat + ","
							    		+ " colour='" +timerColor + "'," 
							    		+ " left=" + left_timer + ","
							    		+ " top=" + top_timer + ","							    		
							    		+ " size=" +size_timer + ","
							    		+ " entry=" +0
							    		+ " WHERE objectid=" + objectid);
							    
							}
						 }

				   		 else{ 
				   			 // New timer added
				    			//add new object to list
				    			
				    			myDB.execSQL("INSERT INTO "+ TableNameb +" (pageid, name, sort, objecttype)" 
						                + " VALUES (" 
						                + tbl_id + ", '" 
						                + textName + "', '" 
										+ sort.replace("'", "''") +  "', "  
						                + Objecttype + ");");
				    			
				    			//GET THE ID OF THE JUST ADDED OBJECT

								try {
									// The new row is found again by its name, which the check
									// above found unused before the insert.
									c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableNameb + " WHERE name='" + textName +"'" ,null);
									int column1 = c.getColumnIndex("id");
									if(c.getCount()>0){
										c.moveToFirst();
										objectid = c.getInt(column1);
										
									}
								} catch (Exception e) {
							          Log.e("Error", "Error",e);
							    } finally {
							        if (c!= null && !c.isClosed()) {
							            c.close();
							        }
							    } 
							    // INSERT NEW VALUES INTO Timer-table
							    myDB.execSQL("INSERT INTO Objecttimer (objectid, pointer, format, colour, left, top, size, entry)" 
							    		+ " VALUES (" 
							    		+ objectid + ", "
							    		+ timerpointer + ", "
							    		+ timerformat + ", '" 
							    		+ timerColor + "', " 
							            + left_timer + ", " 
							            + top_timer + ", "
							            + size_timer + ", "
							            + 0 +");");

				    }
					// CLOSE DATABASE
				  	closeDB();
				  	
				  	//If Object was added then finish activity
				    
				  	if (existFail == false) 
				  		finish();
				    
			
					
				}
            		}
            	else{
            		//All the fields were not filled
            		 Context context = getApplicationContext();
		              // Shows the sort message when sort is too long, otherwise the general
		              // message, which covers an empty name and invalid numbers.
		              CharSequence text = "";
		    	      if (sort.length()>3)
		    	    	  text = Addtimer.this.getResources().getString(R.string.sort_Invalid2);
					else
						text = Addtimer.this.getResources().getString(R.string.object_Information);
		    	      int duration = Toast.LENGTH_SHORT;              
		    	      Toast toast = Toast.makeText(context, text, duration);   
		    	      toast.show();
        		}
            	}
            
        }) ;    
		
	}
		
		/**
		 * Passes the loaded colour value to Colors and returns its result as the hex string kept
		 * in timerColor.
		 */
		private String getTimerColor() {
					
					String hexColor = colors.getDefaultColor(upd_color);
					return hexColor;
					
				}
	
		/**
		 * setColors must come before toColorString; the result becomes the decimal string held in
		 * color.
		 */
		private String getColors() {
			
			colors.setColors(upd_color);
			String hexColor = colors.toColorString();
			return hexColor;
			
		}

		
		/**
		 * Loads the pointers of type 0. When there are none, or the query fails, the add button is
		 * disabled, so the save handler never reads an empty buff.
		 */
		private void createSpinner() {
		
			Cursor c=null;
			try {
		    
		    	// Open db and get pointers
				
				myDB = DatabaseManager.getUniGoDatabase(this,"UniGO.db");
				c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName2 + " WHERE type=0" ,null);
				int COL1_MATCH = c.getColumnIndex("pointername");
				int COL2_MATCH = c.getColumnIndex("id");					
				if (c.getCount()== 0){
					addbtn = (Button) findViewById(R.id.addtimer_btn);
			    	addbtn.setEnabled(false);
				}
				
				if(c.getCount()>0){
					c.moveToFirst();
		
					ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
			              android.R.layout.simple_spinner_item);
					
					pointerSpinner = (Spinner) findViewById(R.id.spinner);
					
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					pointerSpinner.setAdapter(adapter);
							
					// daa counts rows, so it equals the index of each entry in both the adapter
					// and buff.
					int daa = 0;
					do {
						//Add all pointer names to spinner
					  	String osuus = c.getString(COL1_MATCH);
					  	int pointerID = c.getInt(COL2_MATCH);
					  	// Add all id's to array
					  	buff.add(pointerID);
					  	// In edit mode, selects the entry whose id matches the stored pointer.
					  	if (pointerID == timerpointer && intarg == 1){						  	
						  	Spinner pointerSpinner = (Spinner) findViewById(R.id.spinner);
							pointerSpinner.setSelection(daa);
					  	}
					  	
						adapter.add(osuus);
						daa++;
					} while(c.moveToNext());
				}
			} catch (Exception e){
				// Something went wrong
				Log.e("Error", "Error: Can't create spinner data",e);
				addbtn = (Button) findViewById(R.id.addtimer_btn);
		    	addbtn.setEnabled(false);
			} finally {
			    if (c != null && !c.isClosed()) {
			        c.close();
			    }
			      
			    // Closes the handle opened above; closeDB leaves a null or closed handle alone.
			    closeDB();
			    
			}
		}
		
		/**
		 * Draws a rounded 48x32 swatch as the left drawable. setBounds is required because
		 * setCompoundDrawables uses the bounds the drawable already has.
		 */
		private void setup(TextView tv, int argb){

			 PaintDrawable p = new PaintDrawable(argb);
			 p.setCornerRadius(8);
			 p.setBounds(0, 0, 48, 32);
			 tv.setCompoundDrawables(p, null, null, null); //Set left drawable
			 				
		}

		/**
		 * Example: a=255, r=0, g=128, b=10 gives color "255,0,128,10" and timerColor "ff00800a".
		 */
		public void colorChanged(int a, int r, int g, int b) {
            
			color = Integer.toString(a) + "," + Integer.toString(r) + "," + Integer.toString(g) + "," + Integer.toString(b);
			
			timerColor = GetCol(a)+GetCol(r)+GetCol(g)+GetCol(b);
			
			final String[] colorVal = color.split(",");
					
			final TextView tv = colorbutton;
			
			setup(tv,Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
	
		}
		
		/**
		 * Hex for one channel, padded to two digits: 10 becomes "a" and then "0a", while 255 stays
		 * "ff". The result is also left in newcol.
		 */
		public String GetCol(int Col){
							
			String Red = Integer.toHexString(Col);

				if(Red.length()==1){
					Red = "0"+Red;
				}
			newcol= Red;
			
			return newcol;

		}
		
		/**
		 * Setting the field to null after closing makes repeat calls do nothing; the next step
		 * reopens the database through DatabaseManager.
		 */
		public void closeDB(){
			if (myDB != null) {
				if (myDB.isOpen()) {
					myDB.close();
					myDB = null;
				}
			}
		}
		
		//Inner class to implement spinner attribute onitemselected
		
		 public class MyOnItemSelectedListener extends OnItemSelectedAdapter {

		        public  void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		            timerpointer = pos;
		        }
		       
			}
		

	}
