/*
 * Form screen that adds a binary image object, or edits one, in the SQLite database. Each object
 * is stored as a row in Object2 (name, sort, page, type) plus a row in Objectbinaryimage (two
 * image file names, position, size, two alpha values and a pointer id). onCreate reads the intent
 * extras, loads the stored rows in update mode, fills the pointer spinner and wires the buttons.
 * The shared flags sel and colortype tell onActivityResult and colorChanged which of the two
 * fields a picker result belongs to. buff maps spinner positions to pointer ids for the save
 * handler.
 */
package message.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import message.kod.FaderPickerDialog;
import message.kod.IntentHelper;
import message.kod.OnItemSelectedAdapter;
import message.kod.R;
import message.kod.database.DatabaseManager;

public class BinaryImage extends Activity implements FaderPickerDialog.OnColorChangedListener {
	
	private Button addbtn;
	/**
	 * Alpha values for the first and second image. They are used as the alpha of a white swatch
	 * through Color.argb and saved as imagealpha1 and imagealpha2; the default 0xFF is 255, fully
	 * opaque.
	 */
	public int color = 0xFF;
	public int color2 = 0xFF;
	private int tbl_id;
	private TextView colorbutton;
	private TextView colorbutton2;
	private EditText upd_imageA;
	private EditText upd_imageB;
	private EditText upd_width;
	private EditText upd_height;
	private EditText upd_left;
	private EditText upd_top;
	private EditText upd_name;
	private EditText upd_sort;
	private int changed;
	private boolean existFail;
	/**
	 * Hex strings built by GetCol: the alpha followed by three "ff" parts, so alpha 0x80 gives
	 * "80ffffff".
	 */
	private String faderColor = "ffffffff";
	private String faderColor2 = "ffffffff";
	public String newcol = "";
	SQLiteDatabase myDB = null;
	private int intarg = 0;
	private int objectid;
	/**
	 * Id of the chosen Pointer2 row. In update mode it is read from the database before
	 * createSpinner runs, so the spinner can preselect it.
	 */
	private int coilpointer = 0;
	/**
	 * Selects which alpha colorChanged updates: 0 means the first image, any other value the
	 * second.
	 */
	private int colortype = 0;
	private int check_id; 
	/**
	 * Selects which image field onActivityResult fills: 0 for the first, 1 for the second.
	 */
	private int sel = 0;
	boolean fail = false;
	private int Objecttype = binaryimageObject;
	String TableName = "Object";
	String TableNameb = "Object2";
	String TableName2 = "Pointer2";
	private String listItemName = "";
	private String listItemName2 = "";
	private Spinner s;
	private String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Pointer2 ids in the same order as the spinner entries, so a spinner position indexes its id.
	 */
	private ArrayList<Integer> buff = new ArrayList();
	//object type of a binary image
	static int binaryimageObject = 3;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbinaryimage);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			tbl_id = extras.getInt("pageid");
			listItemName = extras.getString("page");
			listItemName2 = extras.getString("binaryimagename");
			objectid = extras.getInt("objid");
			// A value of 1 means edit the object with id objid. Any other value, including the
			// default 0 when the extra is absent, means add a new one.
			intarg = extras.getInt("update");
			setTitle("UniGO - " + getResources().getString(R.string.Add_binaryimageto) + " '" + listItemName + "'");
		}
		
	    if (intarg == 1) {
	    	addbtn = (Button)findViewById(R.id.addimage_btn);
			addbtn.setText(getResources().getString(R.string.Update_Binaryimage));

	    	try {
				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
				// Loads the name and sort fields of the existing Object2 row.
				Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableNameb + " WHERE id=" + objectid, null);
				int column1 = c.getColumnIndex("name");
				c.getColumnIndex("id");
				int column3 = c.getColumnIndex("sort");
				c.moveToFirst();
	    		if (c.getCount() > 0) {
	    			upd_name = (EditText)findViewById(R.id.imagename);
	    			upd_name.setText(c.getString(column1));
	    			upd_sort = (EditText)findViewById(R.id.sort);
	    			upd_sort.setText(c.getString(column3));
	    		} 
	    		c.close();
	    	} 
		    catch (Exception e) { Log.e("Error", "Error", e); }
	    	try {
	    		
				// TableName plus the suffix gives the table Objectbinaryimage, whose rows link to
				// Object2 through objectid.
				Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName + "binaryimage WHERE objectid=" + objectid, null);
				int column1 = c.getColumnIndex("imageA");
				int column2 = c.getColumnIndex("imageB");
				int column3 = c.getColumnIndex("left");
				int column4 = c.getColumnIndex("top");
				int column5 = c.getColumnIndex("coilpointer");
				int column6 = c.getColumnIndex("imagealpha1");
				int column7 = c.getColumnIndex("imagealpha2");
				int col_width = c.getColumnIndex("width");
				int col_height = c.getColumnIndex("height");
	    		if (c.getCount() > 0) {
	    			c.moveToFirst();
	    			color = c.getInt(column6);
	    			// Rebuilds the fader string from the stored alpha, the same way colorChanged
	    			// does.
	    			faderColor = GetCol(color) + GetCol(255) + GetCol(255) + GetCol(255);
	    			color2 = c.getInt(column7);
	    			faderColor2 = GetCol(color2) + GetCol(255) + GetCol(255) + GetCol(255);
	    			coilpointer = c.getInt(column5);
	    			
	    			upd_imageA = (EditText)findViewById(R.id.imageuri);
	    			upd_imageA.setText(c.getString(column1));
	    			upd_imageB = (EditText)findViewById(R.id.imageuri2);
	    			upd_imageB.setText(c.getString(column2));
	    			upd_left = (EditText)findViewById(R.id.leftint);
	    			upd_left.setText(c.getString(column3));
	    			upd_top = (EditText)findViewById(R.id.topint);
	    			upd_top.setText(c.getString(column4));
	    			upd_width = (EditText)findViewById(R.id.widthbtn);
	    			upd_width.setText(c.getString(col_width));
	    			upd_height = (EditText)findViewById(R.id.heightbtn);
	    			upd_height.setText(c.getString(col_height));
	    			
	    			colorbutton = (TextView)findViewById(R.id.select);
	    			setup(colorbutton, Color.argb(color, 0xff, 0xff, 0xff));
	    			colorbutton2 = (TextView)findViewById(R.id.select2);
	    			setup(colorbutton2, Color.argb(color2, 0xff, 0xff, 0xff));
	    		} 
	    		c.close();
	    	} 
	    	catch (Exception e) { Log.e("Error", "Error", e); }
	    } else {
	    	addbtn = (Button)findViewById(R.id.addimage_btn);
			addbtn.setText(getResources().getString(R.string.Add_Binaryimage));
	    
	    	// New objects start with sort "001", which fits the three-character limit checked on
	    	// save.
	    	upd_sort = (EditText)findViewById(R.id.sort);
			upd_sort.setText("001");
	    	colorbutton = (TextView)findViewById(R.id.select);
		    setup(colorbutton, Color.argb(color, 0xff, 0xff, 0xff));
		    colorbutton2 = (TextView)findViewById(R.id.select2);
		    setup(colorbutton2, Color.argb(color2, 0xff, 0xff, 0xff));
	    }
		
		// Runs after the update-mode load, so coilpointer already holds the stored pointer id.
		// createSpinner also closes myDB.
		createSpinner();		
		
		//Select first binary image
		Button button2 = (Button)findViewById(R.id.image_btn);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Routes the picked file name into the first image field.
				sel = 0;
				IntentHelper ih = IntentHelper.getInstance();
				// The picker's file name comes back to onActivityResult as the "filename" extra.
				ih.toFileServer(BinaryImage.this, extStorageDirectory);
			}
		});
		
		//Select second binary image
		Button button3 = (Button)findViewById(R.id.image_btn2);
		button3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sel = 1;
				IntentHelper ih = IntentHelper.getInstance();
				ih.toFileServer(BinaryImage.this, extStorageDirectory);
			}
		});
		
		Button btn = (Button)findViewById(R.id.select);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				colortype = 0;
				// The dialog starts at the current alpha. Because this activity is passed as the
				// listener, the choice comes back through colorChanged.
				new FaderPickerDialog(BinaryImage.this, BinaryImage.this, color).show();
			}
		});
		
		Button btn2 = (Button)findViewById(R.id.select2);
		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				colortype = 1;
				new FaderPickerDialog(BinaryImage.this, BinaryImage.this, color2).show();
			}
		});
		
		Button button = (Button) findViewById(R.id.addimage_btn);
        button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Spinner s = (Spinner) findViewById(R.id.spinner);
				// Turns the spinner position into a Pointer2 id through buff. This works because
				// buff was filled in the same order as the adapter.
				coilpointer = (Integer) buff.get(s.getSelectedItemPosition());
				
				int left_int = 0;
				int top_int = 0;
				int width = 0;
				int height = 0;
				EditText textName_int = (EditText)findViewById(R.id.imagename);
				String textName = textName_int.getText().toString();
				// Single quotes are removed because the name is later placed inside quoted SQL
				// literals.
				textName = textName.replaceAll("'", "");
				
				EditText imageTextA = (EditText)findViewById(R.id.imageuri);
				String imageA = imageTextA.getText().toString();
				EditText imageTextB = (EditText)findViewById(R.id.imageuri2);
				String imageB = imageTextB.getText().toString();
				upd_sort = (EditText)findViewById(R.id.sort);
				String sort = upd_sort.getText().toString();
				// Quotes in sort are replaced before the length check, so the check measures the
				// replaced text.
				sort = sort.replaceAll("'", "\u00ef\u00bf\u00bd");
				
				// fail collects every validation error, so all bad fields get marked in one pass
				// instead of stopping at the first.
				fail = false;
				try {
					upd_left = (EditText)findViewById(R.id.leftint);
					left_int = Integer.parseInt(upd_left.getText().toString());  
				} catch (NumberFormatException e) { 
					upd_left.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}
				
				try {
					upd_top = (EditText)findViewById(R.id.topint);
					top_int = Integer.parseInt(upd_top.getText().toString());  
				} catch (NumberFormatException e) { 
					upd_top.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}
				
				try {
					upd_width = (EditText)findViewById(R.id.widthbtn);
					width = Integer.parseInt(upd_width.getText().toString());  
					// Zero is rejected. A negative value such as "-5" parses and passes.
					if (width == 0) {
						upd_width.setError(getResources().getString(R.string.input_Invalid));
						fail = true;
					}
				} catch (NumberFormatException e) { 
					upd_width.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}
				
				try {
					upd_height = (EditText)findViewById(R.id.heightbtn);
					height = Integer.parseInt(upd_height.getText().toString());  
					if (height == 0) {
						upd_height.setError(getResources().getString(R.string.input_Invalid));
						fail = true;
					}
				} catch (NumberFormatException e) { 
					upd_height.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}
				
				// Sort may be at most three characters long.
				if(sort.length() > 3)
				{
					upd_sort.setError(getResources().getString(R.string.sort_Invalid));
					fail = true;
				}
				
				// An empty name shows a field error here but does not set fail. The combined
				// condition below still blocks saving.
				if(textName_int.getText().toString().equals("")) {
					textName_int.setError(getResources().getString(R.string.empty_Invalid));						
				}
				// Empty image paths get no field error, only the toast.
				if (textName_int.getText().toString().equals("") || imageTextA.getText().toString().equals("") || imageTextB.getText().toString().equals("") || fail) {
					String msg;
					// The toast names the sort problem when sort is too long, and otherwise shows
					// the general message.
					if(sort.length() > 3)
					{
						msg = getResources().getString(R.string.sort_Invalid2);
					}
					else
					{
						msg = getResources().getString(R.string.object_Information);
					}
					Context context = getApplicationContext();
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, msg, duration);
					toast.show();
				}
				else if (!textName_int.getText().toString().equals("") && !imageTextA.getText().toString().equals("") && !imageTextB.getText().toString().equals("") && !fail){ 
					//Insert or update data in database
						myDB = DatabaseManager.getUniGoDatabase(BinaryImage.this, "UniGO.db");
						// Looks up the name across all Object2 rows, with no page filter, to keep
						// names unique.
						Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableNameb + " where name=" + "'" + textName + "'", null);								    	
						existFail = false;
						
						// In update mode, check_id receives the id of the row that already has
						// this name.
						if (intarg == 1) {
							if (c.getCount() > 0) {
								int column = c.getColumnIndex("id");
								c.moveToFirst();
							 	if (c != null) 
							 		check_id = c.getInt(column);
							}
						}
						
						// Saving goes ahead when no row has the name, or when in update mode.
						// Adding a name that already exists falls through to the error toast.
						if (c.getCount() < 1 || intarg == 1) {
	    					if (intarg == 1) {
	    						// Rejects a rename to a name that another object uses. Keeping the
	    						// object's own name passes because check_id equals objectid.
	    						if (check_id != objectid && c.getCount() != 0) {
		    						Context context = getApplicationContext();
		    						CharSequence msg = getResources().getString(R.string.object_Error1);
		    						int duration = Toast.LENGTH_SHORT;
	
		    						Toast toast = Toast.makeText(context, msg, duration);
		    						toast.show();
		    						existFail = true;
	    						} else { 
				    				myDB.execSQL(" UPDATE " + TableNameb + " SET name='" + textName + "'," + " sort='" + sort + "'" + " WHERE id=" + objectid);
				    				// The image paths are bound as arguments. The numeric values
				    				// are concatenated into the statement.
				    				myDB.execSQL(" UPDATE " + TableName + "binaryimage" + " SET coilpointer=" + coilpointer + "," + " imageA=?," + " imageB=?," + " left=" + left_int + "," + " top=" + top_int + "," + " imagealpha1=" + color + "," + " imagealpha2=" + color2 + "," + " width=" + width + "," + " height=" + height 
			    							+ " WHERE objectid=" + objectid, new Object[] { imageA, imageB });
	    						}
							} else {
								// Inserts the parent row, then queries it again by name to get its
								// generated id. Since the name was checked as unused, the lookup
								// finds the new row.
								myDB.execSQL(" INSERT INTO " + TableNameb + " (pageid, name, sort, objecttype)" + " VALUES (" + tbl_id + ", '" + textName + "', '" + sort + "', " + Objecttype + ");");
								try {
									c.close();
									c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableNameb + " WHERE name='" + textName + "'", null);
									int column1 = c.getColumnIndex("id");
									c.moveToFirst();
									if (c != null) {
										objectid = c.getInt(column1);
									}
								} 
								catch (Exception e) { Log.e("Error", "Error", e); }
								
								// The child row uses the objectid just read, which ties it to the
								// new Object2 row.
								myDB.execSQL(" INSERT INTO " + TableName + "binaryimage" + " (objectid, coilpointer, imageA, imageB, left, top, imagealpha1, imagealpha2, width, height)" + " VALUES (" + objectid + ", " + coilpointer + ", " + "?, " + "?, " + left_int + ", " + top_int + ", " + color + ", " + color2 + ", " + width + ", " + height + ");", new Object[] { imageA, imageB });
							} 								
	
							c.close();
							if (myDB != null) { myDB.close(); }
	
		        			// The screen stays open only after an update-mode name clash, so the
		        			// user can change the name.
		        			if (!existFail) {
		        				finish();
		        			}
						} else {
							c.close();
							if (myDB != null) { myDB.close(); }
	    					Context context = getApplicationContext();
	    					CharSequence msg = getResources().getString(R.string.object_Error1);
	    					int duration = Toast.LENGTH_SHORT;
	
	    					Toast toast = Toast.makeText(context, msg, duration);
	    					toast.show();
	    				}
						
				}        		
        	}        
        });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Other result codes, such as a cancelled pick, leave the fields unchanged.
		if ( resultCode == Activity.RESULT_OK )
		{		
			Bundle fp = data.getExtras();
			String result = fp.getString("filename");
			// After a pick, the width and height fields are overwritten with the chosen image's
			// pixel size.
			if(sel==0){
			upd_imageA = (EditText)findViewById(R.id.imageuri);
			upd_imageA.setText(result);
			getImageSize(result);
			}
			if(sel==1){
			upd_imageB = (EditText)findViewById(R.id.imageuri2);
			upd_imageB.setText(result);	
			getImageSize(result);
			}
		}
	}
	
	private void getImageSize(String result){
	//Get Image Size
		
			 File file = new File(Environment.getExternalStorageDirectory().toString()+"/UniGOPictures/", result);
			   boolean exists = file.exists();
			   if(exists && !result.equals("")){
				 Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + result);
				    // If the file cannot be decoded as an image, the size fields stay as they
				    // were.
				    if (myBitmap == null) return;
				    int width = myBitmap.getWidth();
				    int height = myBitmap.getHeight();
				    upd_width = (EditText)findViewById(R.id.widthbtn);
				    upd_width.setText(Integer.toString(width));
				    upd_height = (EditText)findViewById(R.id.heightbtn);
				    upd_height.setText(Integer.toString(height));
			   }
	}
	
	
	private void createSpinner() {
			Cursor c = null;
			try {
			
				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
				// Lists the pointers that have type 1 or a bit value above 0.
				c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName2 + " WHERE type=1 OR bit > 0", null);
				
				int column1 = c.getColumnIndex("pointername");
				int column = c.getColumnIndex("id");
				c.moveToFirst();
				
				// With no pointers there is nothing to bind an object to, so saving is turned off.
				if (c.getCount() == 0) {
					addbtn = (Button)findViewById(R.id.addimage_btn);
					addbtn.setEnabled(false);
				}
				
	    		if (c != null) {
	    	    	String name;
	    	    		
	    	    	ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
	    	        
	    	    	s = (Spinner) findViewById(R.id.spinner);
	    	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	        s.setAdapter(adapter);
	    	        int menuSelected = 0;
	    	        // A do-while loop is used because moveToFirst already placed the cursor on the
	    	        // first row.
	    	        do {
	    	        	name = c.getString(column1);
	    	        	int id = c.getInt(column);
	    	        	
	    	        	buff.add(id);
	    	        	
	    	        	// menuSelected matches the adapter index of the row being added, so
	    	        	// setSelection targets the stored pointer.
	    	        	if (id == coilpointer && intarg == 1) {
	    	        		Spinner s = (Spinner) findViewById(R.id.spinner);
	    	        		s.setSelection(menuSelected);
	    	        	}
	    	        	
	    	        	adapter.add(name);
	    	        	menuSelected++;
	    	         } while (c.moveToNext());
	    		} 
			} 
		    catch (Exception e) { 
		    	Log.e("Error", "Error", e);
		    	addbtn = (Button)findViewById(R.id.addimage_btn);
				addbtn.setEnabled(false);
		    }  
		    finally {
	    		// The cursor and database are closed here. The save handler reopens the database
	    		// when needed.
	    		if (c != null) { c.close(); }
	    		if (myDB != null) {
	    			myDB.close();
	    		}
			}
	}
	
	/**
	 * Draws a rounded 48x32 swatch to the left of the label's text.
	 */
	private void setup(TextView tv, int color) {
	    PaintDrawable left = new PaintDrawable(color);
	    left.setCornerRadius(8F);
	    
	    left.setBounds(0, 0, 48, 32);
	    tv.setCompoundDrawables(left, null, null, null);
	}
	
	
	
	public void colorChanged(int newColor) {
		if (colortype == 0) {
			// Stores the new alpha for the first image and repaints its white swatch at that
			// alpha.
			faderColor = GetCol(newColor) + GetCol(255) + GetCol(255) + GetCol(255);
			color = newColor;
			colorbutton = (TextView)findViewById(R.id.select);
	    	setup(colorbutton, Color.argb(newColor, 0xff, 0xff, 0xff));
		} else {
			faderColor2 = GetCol(newColor) + GetCol(255) + GetCol(255) + GetCol(255);
			color2 = newColor;
			colorbutton2 = (TextView)findViewById(R.id.select2);
	    	setup(colorbutton2, Color.argb(newColor, 0xff, 0xff, 0xff));
		}
    }
	
	/**
	 * Returns col in hex, padded to at least two digits: 5 gives "05" and 200 gives "c8". Values
	 * above 255 give more digits. The result is also left in the field newcol.
	 */
	public String GetCol(int col) {
		String mycol = Integer.toHexString(col);
		if (mycol.length() == 1) {
			newcol = "0" + mycol;
		} else {
			newcol = mycol;
		}
		return newcol;
	}
	
	public class MyOnItemSelectedListener extends OnItemSelectedAdapter {
        public void onItemSelected(AdapterView parent, View v, int pos, long id) {
        	// Stores the spinner position itself, not an id looked up through buff.
        	coilpointer = pos;
        }
	}
	
}
