/*
 * Activity screen that adds a two-text object with two colours to a page, or edits one. onCreate
 * reads the intent extras. In edit mode it loads the name and sort from Object2 and the texts,
 * colours, position, pointer and size from Objectbinarytext2. Otherwise it fills in defaults.
 * createSpinner then lists pointers from Pointer2, keeping their ids in buff in spinner order. The
 * colour picker callback, the size seek bar and the text watcher keep textColorA/B, size and the
 * preview in step. The add button checks the input, then updates both rows, or inserts the Object2
 * row, reads its id back by name and inserts the Objectbinarytext2 row.
 */
package message.kod;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import message.kod.database.DatabaseManager;

public class BinaryText extends Activity implements ColorPickerDialog.OnColorChangedListener,TextWatcher {

	/**
	 * Scratch channel values, filled while parsing a stored hex colour into its alpha, red, green
	 * and blue parts.
	 */
	private int ColA, ColB, ColG, ColR;
	/**
	 * Value written to the objecttype column of every Object2 row this screen inserts.
	 */
	static int binarytextObject=4;
	/**
	 * Colours as decimal "a,r,g,b" strings; passed to ColorPickerDialog as the start colour and
	 * split back into Color.argb for the swatches.
	 */
	public String color = "255,255,255,255";
	public String color2 = "255,0,0,0";
	/**
	 * Same colours as eight hex digits AARRGGBB; these are what get stored in coloura/colourb, and
	 * drawText prefixes "#" for Color.parseColor.
	 */
	private String textColorA = "ffffffff";
	private String textColorB = "ffffffff";
	/**
	 * Which colour the open picker edits: 0 for the first, anything else for the second; set by
	 * the button click before the dialog is shown.
	 */
	private int colortype = 0;
	public String newcol = "";
	/**
	 * Preview text size, kept equal to the seek bar progress and the sizetxt field.
	 */
	private int size=50;
	private int changed;
	private TextView addbtn, colorbutton, colorbutton2;
	SQLiteDatabase myDB = null;
	/**
	 * Update flag from the extras: 1 edits the row objectid, any other value inserts a new object.
	 */
	private int intarg = 0;
	/**
	 * Id of the chosen Pointer2 row; in edit mode it is read from the database before
	 * createSpinner runs so that entry can be preselected.
	 */
	private int coilpointer = 0;
	boolean fail = false;
	private TextView upd_size, upd_name, upd_sort, upd_top, upd_left;
	private EditText upd_textA, upd_textB;
	private String upd_coilColor;
	private int tbl_id;
	private int Objecttype = binarytextObject;
	private Spinner s;
	String TableName = "Object";
	String TableNameb = "Object2";
	String TableName2 = "Pointer2";
	private String listItemName = "";
	private String listItemName2 = "";
	private int objectid;
	private int check_id;
	private boolean existFail;
	/**
	 * Pointer2 ids in the same order as the spinner entries, so a selected position maps straight
	 * to an id.
	 */
	private ArrayList<Integer> buff = new ArrayList<Integer>();
    ImageView image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbinarytext);

		// Without extras intarg stays 0, so the screen opens in add mode with tbl_id 0.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			tbl_id = extras.getInt("pageid");
			listItemName = extras.getString("page");
			listItemName2 = extras.getString("binarytextname");
			objectid = extras.getInt("objid");
			intarg = extras.getInt("update");
			setTitle("UniGO - " + getResources().getString(R.string.Add_binarytextto) + " '" + listItemName + "'");
		}
		if (intarg == 1) {	
			addbtn = (TextView) findViewById(R.id.addtext_btn);
			addbtn.setText(getResources().getString(R.string.Update_Binarytext));
		
			// do stuff for updating the item
			Cursor c = null;
			try {
				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
				// Reads the Object2 row for objectid; if there is none, getString on the empty
				// cursor throws, the catch logs it and the fields stay blank.
				c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableNameb + " WHERE id="+ objectid, null);
				int column1 = c.getColumnIndex("name");
				int column2 = c.getColumnIndex("id");
				int column3 = c.getColumnIndex("sort");
				c.moveToFirst();
				if (c != null) {
					upd_name = (TextView) findViewById(R.id.textname);
					upd_name.setText(c.getString(column1));
					upd_sort = (TextView) findViewById(R.id.sort);
					upd_sort.setText(c.getString(column3));
				}
			} catch (Exception e) {
				Log.e("Error", "Error", e);
			} finally {
				if (c != null)
					c.close();
			}
			try {
				// Reuses the database opened by the first query; the detail row is matched on
				// objectid, not id.
				c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectbinarytext2 WHERE objectid="	+ objectid, null);
				int column1 = c.getColumnIndex("coloura");
				int column2 = c.getColumnIndex("textA");
				int column3 = c.getColumnIndex("textB");
				int column4 = c.getColumnIndex("left");
				int column5 = c.getColumnIndex("top");
				int column6 = c.getColumnIndex("coilpointer");
				int column7 = c.getColumnIndex("size");
				int column8 = c.getColumnIndex("colourb");
				c.moveToFirst();
				if (c != null) {

					// Each pair of hex digits becomes one channel, e.g. "ff00ff00" gives A=255,
					// R=0, G=255, B=0, color "255,0,255,0", and textColorA is rebuilt from the
					// same eight characters. A value shorter than eight characters throws here, so
					// the fields after it are not loaded.
					upd_coilColor = c.getString(column1);
					color = "";
					textColorA="";
					ColA = Integer.parseInt(upd_coilColor.substring(0, 2), 16);
					textColorA += upd_coilColor.substring(0, 2);
					ColR = Integer.parseInt(upd_coilColor.substring(2, 4), 16);
					textColorA += upd_coilColor.substring(2, 4);
					ColG = Integer.parseInt(upd_coilColor.substring(4, 6), 16);
					textColorA += upd_coilColor.substring(4, 6);
					ColB = Integer.parseInt(upd_coilColor.substring(6, 8), 16);	
					textColorA += upd_coilColor.substring(6, 8);
					color = ColA + ","+ ColR + "," + ColG + "," + ColB;
					final String[] colorVal = color.split(",");
					colorbutton = (TextView) findViewById(R.id.select);
					setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]),Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
		
					
					upd_coilColor = c.getString(column8);
					color2 = "";
					textColorB="";
					ColA = Integer.parseInt(upd_coilColor.substring(0, 2), 16);
					textColorB += upd_coilColor.substring(0, 2);
					ColR = Integer.parseInt(upd_coilColor.substring(2, 4), 16);
					textColorB += upd_coilColor.substring(2, 4);
					ColG = Integer.parseInt(upd_coilColor.substring(4, 6), 16);
					textColorB += upd_coilColor.substring(4, 6);
					ColB = Integer.parseInt(upd_coilColor.substring(6, 8), 16);	
					textColorB += upd_coilColor.substring(6, 8);
					color2 = ColA + ","+ ColR + "," + ColG + "," + ColB;
					final String[] colorVal2 = color2.split(",");
					colorbutton2 = (TextView) findViewById(R.id.select2);
					setup(colorbutton2, Color.argb(Integer.parseInt(colorVal2[0]),Integer.parseInt(colorVal2[1]), Integer.parseInt(colorVal2[2]), Integer.parseInt(colorVal2[3])));
		
					upd_textA = (EditText) findViewById(R.id.textA);
					upd_textA.setText(c.getString(column2));
					upd_textB = (EditText) findViewById(R.id.textB);
					upd_textB.setText(c.getString(column3));
					upd_left = (TextView) findViewById(R.id.lefttxt);
					upd_left.setText(c.getString(column4));
					upd_top = (TextView) findViewById(R.id.toptxt);
					upd_top.setText(c.getString(column5));
					// Stored before createSpinner runs so the matching spinner entry gets
					// selected.
					coilpointer = c.getInt(column6);
					upd_size = (TextView) findViewById(R.id.sizetxt);
					upd_size.setText(c.getString(column7));
					// The size listener is only attached further down, so setting sizetxt here
					// does not re-enter afterTextChanged.
					size = Integer.parseInt(c.getString(column7));
					SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
					btnSize.setProgress(size);	
					
				}

			} catch (Exception e) {
				Log.e("Error", "Error", e);
			} finally {
				if (c != null)
					c.close();
			}

		} else {

			// Add mode defaults: sort "001", both swatches opaque white to match the ffffffff hex
			// defaults, size 50.
			addbtn = (TextView) findViewById(R.id.addtext_btn);
			addbtn.setText(getResources().getString(R.string.Add_Binarytext));
			upd_sort = (TextView) findViewById(R.id.sort);
			upd_sort.setText("001");
			colorbutton = (TextView) findViewById(R.id.select);
			setup(colorbutton, Color.argb(255, 255, 255, 255));
			colorbutton2 = (TextView) findViewById(R.id.select2);
			setup(colorbutton2, Color.argb(255, 255, 255, 255));
			upd_size = (EditText) findViewById(R.id.sizetxt);
			upd_size.setText("50");
			SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
			btnSize.setProgress(50);	
		}

		// Create spinner
		createSpinner();
		// Watchers are attached after the initial values are set. Each edit to sizetxt or textA
		// calls afterTextChanged, which reads the size field and redraws the preview.
		upd_size = (EditText) findViewById(R.id.sizetxt);
		upd_size.addTextChangedListener(this);
		upd_textA= (EditText) findViewById(R.id.textA);
		upd_textA.addTextChangedListener(this);
		drawText();
		final Button btn = (Button) findViewById(R.id.select);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// colortype is set before the dialog opens so colorChanged knows which colour it
				// receives.
				colortype = 0;
				new ColorPickerDialog(BinaryText.this, BinaryText.this, color).show();
			}
		});

		SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
		btnSize.setOnSeekBarChangeListener(seekSizeChangeListener);

		final Button btn2 = (Button) findViewById(R.id.select2);
		btn2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				colortype = 1;
				new ColorPickerDialog(BinaryText.this, BinaryText.this, color2).show();
			}
		});

		final Button button = (Button) findViewById(R.id.addtext_btn);
		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
	
				Spinner s = (Spinner) findViewById(R.id.spinner);
				// Maps the spinner position to a pointer id through buff; when no pointers exist
				// createSpinner has disabled this button.
				coilpointer = buff.get(s.getSelectedItemPosition());
				int left_txt = 0, top_txt = 0, size_txt=0;
				EditText textName_int = (EditText) findViewById(R.id.textname);
				String textName = textName_int.getText().toString();
				// Apostrophes are removed because the name is pasted between quotes in the WHERE
				// name='...' queries below.
				textName = textName.replaceAll("'", "");
				EditText binaryTextA = (EditText) findViewById(R.id.textA);
				String textA = binaryTextA.getText().toString();
				EditText binaryTextB = (EditText) findViewById(R.id.textB);
				String textB = binaryTextB.getText().toString();
				upd_sort = (EditText) findViewById(R.id.sort);
				String sort = upd_sort.getText().toString();
				fail = false;
				// Each number is parsed in its own try, so every bad field gets an error mark in
				// one pass while fail collects the result.
				try {
						upd_left = (EditText) findViewById(R.id.lefttxt);
						left_txt = Integer.parseInt(upd_left.getText().toString());
					}catch(NumberFormatException e){
							upd_left.setError(getResources().getString(R.string.input_Invalid));
							fail = true;
					}
	
				try {
							upd_top = (EditText) findViewById(R.id.toptxt);
							top_txt = Integer.parseInt(upd_top.getText().toString());
					}catch(NumberFormatException e){
							upd_top.setError(getResources().getString(R.string.input_Invalid));
							fail = true;
					}
	
				try {
							upd_size = (EditText) findViewById(R.id.sizetxt);
							size_txt = Integer.parseInt(upd_size.getText().toString());
					}catch(NumberFormatException e){
							upd_size.setError(getResources().getString(R.string.input_Invalid));
							fail = true;
					}
					// Sort keys are at most three characters, e.g. "001".
					if (sort.length() > 3) {
						upd_sort.setError(getResources().getString(R.string.sort_Invalid));
						fail = true;
					}
					
					if (textName_int.getText().toString().equals("")) {
						textName_int.setError(getResources().getString(R.string.empty_Invalid));
					}
					// An empty name or text, or any parse or sort failure, blocks saving; the
					// toast picks the sort message or the generic missing-information message.
					if (textName_int.getText().toString().equals("")|| binaryTextA.getText().toString().equals("")||binaryTextB.getText().toString().equals("")||fail) {
						
						if(sort.replaceAll("'", "\u00ef\u00bf\u00bd").length()>3){
							CharSequence text = getResources().getString(R.string.sort_Invalid2);
							int duration = Toast.LENGTH_SHORT;
							Toast toast = Toast.makeText(
							getApplicationContext(), text, duration);
							toast.show();
						}else{
							CharSequence text = getResources().getString(R.string.object_Information);
							int duration = Toast.LENGTH_SHORT;
							Toast toast = Toast.makeText(
							getApplicationContext(), text, duration);
							toast.show();
						}

					}else{
					myDB = DatabaseManager.getUniGoDatabase(BinaryText.this, "UniGO.db");

					// Looks up objects with the same name; the query has no pageid filter, so
					// names are compared across all pages.
					Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM "
								+ TableNameb + " where name='" + textName + "'", null);
					existFail = false;
							
					// In edit mode, remembers the id of the first same-named row so it can be
					// compared with the object being edited.
					if (intarg == 1) {	

							if (c.getCount() > 0) {

								int column5 = c.getColumnIndex("id");
								c.moveToFirst();
								if (c != null) {
									check_id = c.getInt(column5);
								}
							}
					}	
							//tests to see if anything returned which means the object exists
							if (c.getCount() >= 1 && intarg != 1) {
								CharSequence text = getResources().getString(R.string.object_Error1);
								int duration = Toast.LENGTH_SHORT;
								Toast toast = Toast.makeText(getApplicationContext(), text, duration);
								toast.show();
								c.close();
								myDB.close();
							}else{
								//checks to see if item is being updated or not-- 0= insert and 1=update

								if (intarg == 1) {
			
									//checks to see if object already exists and id is different to the objectid
									if (check_id == objectid || c.getCount() == 0) {
										myDB.execSQL("UPDATE " + TableNameb+ " SET name=?,"
												+ " sort=?" + " WHERE id=" + objectid,
												new Object[] { textName, sort });
										// The texts are bound as parameters; the colours and
										// numbers are concatenated into the SQL.
										myDB.execSQL("UPDATE Objectbinarytext2 SET coilpointer="
												+ coilpointer + "," + " textA=?,"
												+ " textB=?," + " coloura='"	+ textColorA + "'," + " colourb='"	+ textColorB + "'," + " left="	+ left_txt + "," + " top=" + top_txt + ","
												+ " size=" + size_txt + " WHERE objectid="+ objectid,
												new Object[] { textA, textB });

										}else{
											CharSequence text = getResources().getString(R.string.object_Error1);
										int duration = Toast.LENGTH_SHORT;
										Toast toast = Toast.makeText(getApplicationContext(), text, duration);
										toast.show();
										existFail = true;
									}

				} else {
					// The insert does not return the new id, so it is read back by name below;
					// this depends on the name check above.
					myDB.execSQL("INSERT INTO " + TableNameb +
								" (pageid, name, sort, objecttype)" +
								" VALUES (" +
								tbl_id + ", " +
								"?, " +
								"?, " +
								Objecttype + ");",
								new Object[] { textName, sort });
													
									c.close();
									try{
										c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableNameb+" WHERE name='" + textName+"'", null);
										int column1 = c.getColumnIndex("id");
										c.moveToFirst();
										if (c != null) {
											objectid = c.getInt(column1);
										}} catch (Exception e) {
										Log.e("Error", "Error", e);
									}
									// The detail row is keyed by the objectid just read back.
									myDB.execSQL("INSERT INTO Objectbinarytext2 (objectid, coilpointer, textA, textB, coloura, colourb, left, top, size) VALUES (" +
											objectid + ", " +
											coilpointer + ", " +
											"?, " +
											"?, " +
											"'" + textColorA + "', " +
											"'" + textColorB + "', " +
											left_txt + ", " +
											top_txt + ", " +
											size_txt + ");",
											new Object[] { textA, textB });
	
				}
				// In the insert path c now refers to the read-back cursor, the first one having
				// been closed above.
				c.close();
				//checks to see if the myDB variable is still exists and closes it
				if(myDB != null){
					myDB.close();
				}
				// existFail is set only by the edit-mode name clash, which keeps the screen open
				// so the name can be changed.
				if(existFail==false){
					finish();
		}
	}
				
	}
	}
	});	
	}

	// This method populates the spinner that you select your pointers from
	// the database.
		
	private void createSpinner() {
		Cursor c = null;
		try {
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			// Offers only pointers whose type is 1 or whose bit is above 0.
			c = DatabaseManager.getCursor(myDB,"SELECT * FROM "+ TableName2 + " WHERE type=1 OR bit > 0", null);
			int column1 = c.getColumnIndex("pointername");
			int column2 = c.getColumnIndex("id");
			c.moveToFirst();
			// With no pointers the add button is disabled, since buff would be empty and the
			// position lookup would fail.
			if (c.getCount() == 0) {
				addbtn = (Button) findViewById(R.id.addtext_btn);
				addbtn.setEnabled(false);
			}
			if (c != null) {
				// Create an empty ArrayAdapter with a default spinner layout
				ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
						android.R.layout.simple_spinner_item);

				s = (Spinner) findViewById(R.id.spinner);
				// Specify the layout to use when the list of choices appears
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Apply the adapter to the spinner
				s.setAdapter(adapter);
				// Counts spinner positions as rows are added so setSelection can pick the stored
				// pointer in edit mode.
				int menuSelected = 0;
				// The do-while reads the first row before calling moveToNext; with no rows
				// getString throws and the catch below disables the button.
				do {
					String name = c.getString(column1);
					int id = c.getInt(column2);
					buff.add(id);
					if (id == coilpointer && intarg == 1) {
						Spinner s = (Spinner) findViewById(R.id.spinner);
						s.setSelection(menuSelected);
					}

					adapter.add(name);
					menuSelected++;
				} while (c.moveToNext());

			}

		} catch (Exception e) {
			Log.e("Error", "Error", e);
			addbtn = (Button) findViewById(R.id.addtext_btn);
			addbtn.setEnabled(false);

		} finally {
			if (c != null)
				c.close();
			// Closes the database that onCreate's edit queries also used; the add button opens it
			// again when saving.
			if (myDB != null)
				myDB.close();
		}
	}

	/**
	 * Draws the colour as a 48x32 rounded swatch on the left of the button text.
	 */
	private void setup(TextView tv, int color) {
		PaintDrawable left = new PaintDrawable(color);
		left.setCornerRadius(8);
		left.setBounds(0, 0, 48, 32);
		tv.setCompoundDrawables(left, null, null, null);
	}

	/**
	 * Called by ColorPickerDialog. Only the first colour redraws the preview, because drawText
	 * uses textColorA.
	 */
	public void colorChanged(int a, int r, int g, int b) {
		if (colortype == 0) {
			color = a + "," + r + "," + g + "," + b;
			// E.g. (255,16,0,200) gives "ff1000c8".
			textColorA = GetCol(a) + GetCol(r) + GetCol(g) + GetCol(b);
			final String[] colorVal = color.split(",");
			setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]),
					Integer.parseInt(colorVal[1]),
					Integer.parseInt(colorVal[2]),
					Integer.parseInt(colorVal[3])));
			drawText();
		} else {
			color2 = a + "," + r + "," + g + "," + b;
			textColorB = GetCol(a) + GetCol(r) + GetCol(g) + GetCol(b);
			final String[] colorVal = color2.split(",");
			setup(colorbutton2, Color.argb(Integer.parseInt(colorVal[0]),
					Integer.parseInt(colorVal[1]),
					Integer.parseInt(colorVal[2]),
					Integer.parseInt(colorVal[3])));
		}

	}	

	
	/*
	 * This method helps to convert the RGB colours
	 */
	public String GetCol(int col) {
		// Pads to two hex digits, e.g. 5 gives "05" and 200 gives "c8"; the result is also kept in
		// newcol.
		String mycol = Integer.toHexString(col);
		if (mycol.length() == 1) {
			newcol = "0" + mycol;
		} else {
			newcol = mycol;
		}

		return newcol;
	}

	/**
	 * Redraws the preview from the textA field, the current size and textColorA.
	 */
	public void drawText(){
	     // Get text to bind to TextView
	     EditText textendText = (EditText) findViewById(R.id.textA);
	     String objectText = textendText.getText().toString();
	     TextView preview_Text = (TextView) findViewById(R.id.preview);
	     preview_Text.setTextSize(size);
	     preview_Text.setTextColor(Color.parseColor("#"+ textColorA));	
	     preview_Text.setText(objectText);
	 }
	
	 /**
	  * Reacts only to user drags, copying progress into sizetxt; that setText fires
	  * afterTextChanged, which sets the same progress again.
	  */
	 private SeekBar.OnSeekBarChangeListener seekSizeChangeListener = new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser){
			switch (seekBar.getId()) {
			case R.id.seekSize:
				SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
				size = btnSize.getProgress();
				upd_size = (EditText) findViewById(R.id.sizetxt);
				upd_size.setText(Integer.toString(size));
				drawText();
				break;

			}
			}
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
	
	/**
	 * Stores the raw spinner position in coilpointer, not the id from buff.
	 */
	public class MyOnItemSelectedListener extends OnItemSelectedAdapter {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			coilpointer = pos;
		}
	}

	/**
	 * Clamps the size field: more than nine characters or a value above 200 becomes 200, e.g.
	 * "350" turns into "200". The setText call fires this method again with "200", which then
	 * takes the else branch. An empty field gives size 0.
	 */
	public void afterTextChanged(Editable s) {
		SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
		upd_size = (EditText) findViewById(R.id.sizetxt);
		if (!upd_size.getText().toString().equals("")){
			if (upd_size.getText().length() > 9 || Integer.parseInt(upd_size.getText().toString())>200){
			upd_size.setText("200");
			btnSize.setProgress(Integer.parseInt(upd_size.getText().toString()));
			size = 200;
			drawText();
			}else{
			btnSize.setProgress(Integer.parseInt(upd_size.getText().toString()));
			size = Integer.parseInt(upd_size.getText().toString());
			drawText();
			}
		}else{
			btnSize.setProgress(0);
			size = 0;
			drawText();
		}
	}

	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
		// Only logs; all the handling happens in afterTextChanged.
		Log.d("BinaryText.beforeTextChanged","Not implemented");
	}
	
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Only logs; all the handling happens in afterTextChanged.
		Log.d("BinaryText.onTextChanged","Not implemented");
	}

};
