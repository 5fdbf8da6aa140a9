/*
 * Form screen that adds a row to the Page2 table or edits an existing one, chosen by the "update"
 * and "pageid" intent extras read in onCreate. In edit mode loadExistingPage fills the fields,
 * colour swatch and orientation from the row; otherwise loadEmptyPage puts in defaults. The colour
 * picker reports back through colorChanged, which keeps both a comma-separated ARGB string and an
 * eight-digit hex string. The file picker's result lands in the background-image field through
 * onActivityResult. The save button validates the input, rejects a page name already used by
 * another row, then updates or inserts, closes the database and finishes the activity unless a
 * duplicate was found.
 */
package message.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import message.kod.ColorPickerDialog;
import message.kod.Colors;
import message.kod.IntentHelper;
import message.kod.OnItemSelectedAdapter;
import message.kod.R;
import message.kod.database.DatabaseManager;

public class Addpage extends Activity implements ColorPickerDialog.OnColorChangedListener{
	private int pageid;
	private TextView colorbutton;
	protected ColorPickerDialog colorPickerDialog;
	/**
	 * Alpha, red, green and blue as comma-separated decimals; it seeds the picker dialog and is
	 * split back into four ints to paint the swatch.
	 */
	public String color="255,255,255,255";
	public String newcol="";
	SQLiteDatabase myDB = null;
	String TableName="Page2";
	private TextView addbtn;
	private TextView upd_pagename; 
	private TextView upd_backgroundimage;
	private TextView upd_sort;
	/**
	 * check_id is the id of a row whose name matches the typed name in edit mode; tbl_id is the id
	 * of the row loaded for editing and is the UPDATE's WHERE key.
	 */
	private int check_id,tbl_id;
	/**
	 * Hex form aarrggbb of the chosen colour; this is the value written to the colour column.
	 */
	private String backgroundColor = "ffffffff";
	private String upd_color;
	private Colors colors;
	private Spinner s;
	private boolean existFail;   
	protected boolean successfullUpdate;
	private String extStorageDirectory = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	/**
	 * 1 means edit mode; anything else, including a missing extra, means add mode.
	 */
	private int intarg = 0;
	private int orientation = 0;
	/**
	 * Written unchanged into the title column on every insert and update.
	 */
	private int title = 1;
	private ArrayList<Integer> buff = new ArrayList<Integer>();
	ImageView image;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addpage);
		colors = new Colors();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			intarg = extras.getInt("update");
			pageid = extras.getInt("pageid");
		}
		// Loading must come before createSpinner, because the spinner's initial selection is the
		// orientation read from the row.
		if (intarg == 1) {
			loadExistingPage();
			} else {

			loadEmptyPage();
			}
		createSpinner();
		Button btn = (Button) findViewById(R.id.select);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				colorPickerDialog = new ColorPickerDialog(Addpage.this, Addpage.this, color);
				colorPickerDialog.show();
			}
		});
		Button button2 = (Button) findViewById(R.id.image_btn);
		button2.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				IntentHelper ih = IntentHelper.getInstance();
				ih.toFileServer(Addpage.this, extStorageDirectory);
			}
		});
		Button button = (Button) findViewById(R.id.addpage_btn);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				s = (Spinner) findViewById(R.id.spinner);   
				// The orientation is read again from the spinner at save time, so the listener's
				// copy is not relied on.
				orientation =  s.getSelectedItemPosition();
				EditText pageName_txt = (EditText) findViewById(R.id.pagename);
				String pageName = pageName_txt.getText().toString();
				// Apostrophes are stripped because the name is placed inside a single-quoted
				// literal in the SELECT below.
				pageName=pageName.replaceAll("\'","");
				EditText sort_txt = (EditText) findViewById(R.id.sort);
				String sort = sort_txt.getText().toString();
				EditText backgroundimage_txt = (EditText) findViewById(R.id.loggoname);
				String backgroundImage = backgroundimage_txt.getText().toString();

				sort=sort.replaceAll("'","");
								
				// Saving needs a non-empty name and a sort value of at most three characters after
				// apostrophes are removed, e.g. "0010" is rejected.
				if (!pageName_txt.getText().toString().equals("") && sort.length() <= 3) {
					myDB = DatabaseManager.getUniGoDatabase(Addpage.this, "UniGO.db");
					Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName + " where pagename='" + pageName + "'", null);
					existFail = false;
					// In edit mode, remember which row owns the matching name so the page can keep
					// its own name without counting as a duplicate.
					if (intarg == 1 && c.getCount() >0) {
					int column1 = c.getColumnIndex("id");
					if (c.getCount() > 0) {
					c.moveToFirst();
					check_id = c.getInt(column1);
					}
					}
					// The count is taken before the cursor is closed, and the branches below
					// depend on it.
					int getCount = c.getCount();
					if(c != null) { if (!c.isClosed()) { c.close(); } }
					// Add mode with a name that already exists shows an error and leaves the form
					// open.
					if (getCount >= 1 && intarg != 1 ) {	
					DatabaseManager.closeUniGoDatabase(Addpage.this);
					CharSequence text = getResources().getString(R.string.object_Error1);
					Context context = getApplicationContext();
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
					} else {
					if (intarg == 1 ) {
					
					// Edit mode fails only when the name belongs to a different row; existFail
					// then keeps the activity open.
					if (check_id != pageid && getCount != 0 ) {
					CharSequence text = getResources().getString(R.string.object_Error1); 
					Context context = getApplicationContext();
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
					existFail = true;	
					} else{
				    // Orientation, title and tbl_id are ints joined into the SQL text; the
				    // user-typed values go through bound arguments.
				    myDB.execSQL("UPDATE " + TableName + " SET pagename=?, colour=?, sort=?, backgroundimage=?"
					+ ", orientation=" + orientation + ", title=" + title + " WHERE id=" + tbl_id,
					new Object[] { pageName, backgroundColor, sort, backgroundImage });
					successfullUpdate = true;
					}
					} else {
					// New pages start with titlestate 0; intarg becomes 1 so the activity's state
					// now reads as edit mode.
					myDB.execSQL("INSERT INTO " + TableName
					+ " (pagename, colour, sort, backgroundImage, titlestate, orientation, title) " + "VALUES (?, ?, ?, ?, 0, "
					+ orientation + ", " + title + ");",
					new Object[] { pageName, backgroundColor, sort, backgroundImage });
					intarg = 1;
					}
					DatabaseManager.closeUniGoDatabase(Addpage.this); 
					
					if (!existFail) {	
					finish();
					}
					}
					
					
					} else {
					// When both checks fail the sort message wins, since it is assigned last; an
					// empty name with sort "1234" shows sort_Invalid2.
					String text = "";
					if (pageName_txt.getText().toString().equals("")) {
					text = getResources().getString(R.string.object_Information);
					}
					if (sort.length() > 3 ) {
					text = getResources().getString(R.string.sort_Invalid2);
					} 
					Context context = getApplicationContext();
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
					}
				
			}
		});

	}

	private void loadEmptyPage() {
		addbtn = (TextView) findViewById(R.id.addpage_btn);
		addbtn.setText("Add Page");
		addbtn.setText(getResources().getString(R.string.Add_Page));
		upd_sort = (TextView) findViewById(R.id.sort);
		// New pages default to sort "001" and a white swatch, matching the initial color and
		// backgroundColor values.
		upd_sort.setText("001");
		colorbutton = (TextView) findViewById(R.id.select);
		setup(colorbutton, Color.WHITE);		 
		}
	private void loadExistingPage() {
		addbtn = (TextView) findViewById(R.id.addpage_btn);
		addbtn.setText(getResources().getString(R.string.Update_Page));
		Cursor c = null;
		try {
		myDB = DatabaseManager.getUniGoDatabase(Addpage.this, "UniGO.db");
		// The row is looked up by the pageid extra; a missing row sets existFail instead of
		// filling the fields.
		c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName + " WHERE id=" + pageid, null);
		int column1 = c.getColumnIndex("pagename");
		int col_color = c.getColumnIndex("colour");
		int column3 = c.getColumnIndex("backgroundimage");
		int column4 = c.getColumnIndex("id");
		int column5 = c.getColumnIndex("sort");
		c.getColumnIndex("titlestate");
		int column7 = c.getColumnIndex("orientation");
		if (c.getCount() > 0) {
		c.moveToFirst();
		upd_color = c.getString(col_color);
		// The stored colour is handed to Colors, which then supplies both the comma string for the
		// swatch and the hex string used when saving.
		color = getColors();
		backgroundColor = colors.toHexString();
	 	String[] colorVal = color.split(",");
		colorbutton = (TextView) findViewById(R.id.select);
		setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
		upd_pagename = (TextView) findViewById(R.id.pagename);
		upd_pagename.setText(c.getString(column1));
		upd_backgroundimage = (TextView) findViewById(R.id.loggoname);
		upd_backgroundimage.setText(c.getString(column3));
		upd_sort = (TextView) findViewById(R.id.sort);
		upd_sort.setText(c.getString(column5));
		orientation = c.getInt(column7);
		tbl_id = c.getInt(column4);
		} else {
		existFail = true;
		}
		} catch (Exception e) {
		// Any failure while reading is only logged, and the fields keep their layout defaults.
		Log.e("Error", "Error page, load data", e);
		} finally {
		// The cursor and database are closed whether or not the load succeeded.
		if(c != null) { if (!c.isClosed()) { c.close(); } }
		DatabaseManager.closeUniGoDatabase(Addpage.this); 
		}
		}

	private String getBackgroundColor() {
		return colors.getDefaultColor(upd_color);
	}

	private String getColors() {
		colors.setColors(upd_color);
		return colors.toColorString();
	}	

	protected void onActivityResult(int requestCode, int resultCode, Intent data){ 
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any successful result with a "filename" extra fills the
		// background-image field.
		if(resultCode == RESULT_OK) {
		String result = data.getExtras().getString("filename");//get filename
		upd_backgroundimage = (TextView) findViewById(R.id.loggoname);
		upd_backgroundimage.setText(result);
		}
	}

	/**
	 * Draws a 48x32 rounded swatch left of the text; setBounds is required because
	 * setCompoundDrawables uses the drawable's own bounds.
	 */
	private void setup(TextView tv, int color)
	{
		PaintDrawable left = new PaintDrawable(color);
		left.setCornerRadius(8);
		left.setBounds(0, 0, 48, 32);
		tv.setCompoundDrawables(left, null, null,null);
	}

	/**
	 * Example: a=255, r=16, g=0, b=128 gives color "255,16,0,128" and backgroundColor "ff100080".
	 */
	public void colorChanged(int a, int r, int g, int b) {
		color = a+","+r+","+g+","+b;
		backgroundColor = GetCol(a)+GetCol(r)+GetCol(g)+GetCol(b);
		colorbutton = (TextView) findViewById(R.id.select);
	 	String[] colorVal = color.split(",");
		setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
		}

	/**
	 * Pads to two lowercase hex digits, e.g. 0 to "00" and 10 to "0a"; inputs above 255 would
	 * yield three or more digits.
	 */
	public String GetCol(int col) {
		String mycol = Integer.toHexString(col);
                if (mycol.length()==1) {
                newcol = "0"+mycol;
                } else {
                newcol = mycol;
                }
                return newcol;
                }

	/**
	 * Keeps orientation in step with the spinner as the user changes the selection.
	 */
	public class MyOnItemSelectedListener extends OnItemSelectedAdapter {
	    public void onItemSelected(AdapterView<?> parent,
		    View view, int pos, long id) {
		orientation =  pos;
	    }
	}

	private void createSpinner(){
		s = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
			this, R.array.myOrientation, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);
		s.setSelection(orientation);
		s.setOnItemSelectedListener(new MyOnItemSelectedListener());
	}

	public boolean getExistFail() {
		return existFail;
	}

	public boolean getSuccesfullUpdate() {
		return successfullUpdate;
	}

	public ColorPickerDialog getColorPickerDialog() {
		 return colorPickerDialog;
	}
}
