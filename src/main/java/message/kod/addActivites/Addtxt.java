package message.kod.addActivites;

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

/**
 * Screen for adding a text object to a page, or editing one when the "update" extra is 1. Text
 * goes in Objecttxt2; name, sort and type go in Object2.
 */
public class Addtxt extends Activity implements ColorPickerDialog.OnColorChangedListener, TextWatcher {
	private TextView upd_top, upd_left, upd_size, addbtn, upd_sort, upd_name, upd_textColour, colorbutton;

	private boolean existFail;
	private EditText upd_objtext;
	private String upd_color, newcol = "";
	/**
	 * Decimal "a,r,g,b" string, split for Color.argb and handed to the colour picker.
	 */
	public String color = "255,255,255,255";
	private Colors colors;
	private int size = 50,check_id;
	SQLiteDatabase myDB = null;
	ImageView image;
	private int intarg = 0, objectid, tbl_id;

	String TableName = "Object";
	String TableNameb = "Object2";

	private String listItemName = "";
	/**
	 * The same colour as eight hex digits AARRGGBB. It is stored in the colour column and used by
	 * drawText. The default is opaque white, matching the white swatch set in add mode.
	 */
	private String textColour = "ffffffff";
	static int txtObject = 0;
	/**
	 * Stored as objecttype in Object2 to mark the row as a text object.
	 */
	private int Objecttype = txtObject;

	boolean fail = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// display add name page.
		setContentView(R.layout.addtxt);
		// set up colours
		colors = new Colors();
		// read the selected listItemName from the Intent
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			tbl_id = extras.getInt("pageid");
			listItemName = extras.getString("page");
			extras.getString("textname");
			objectid = extras.getInt("objid");
			// Any value other than 1, or no extras at all, leaves the screen in add mode.
			intarg = extras.getInt("update");
			setTitle("UniGO - " + getResources().getString(R.string.Add_textto) + " '" + listItemName + "'");
		}

		if (intarg == 1) {
			addbtn = (TextView) findViewById(R.id.addtxt_btn);
			addbtn.setText(getResources().getString(R.string.Update_Text));

			try {
				// used to connect to the database
				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
				// query the object table for the Object name and sort number
				String sqlTab = "SELECT * FROM " + TableNameb + " WHERE id=" + objectid;
				Cursor c = DatabaseManager.getCursor(myDB, sqlTab, null);
				// get the column indexes from the object name and sort number
				// from the database
				int column1 = c.getColumnIndex("name");
				int column3 = c.getColumnIndex("sort");
				c.moveToFirst();
				if (c != null) {
					// read the object name and sort number from the database
					upd_name = (TextView) findViewById(R.id.textname);
					upd_name.setText(c.getString(column1));

					upd_sort = (TextView) findViewById(R.id.sort);
					upd_sort.setText(c.getString(column3));
				}
				c.close();
			} catch (Exception e) {
				Log.e("Error", "Error", e);
			}

			try {
				// query the text object table for the object's text details
				String sqlTab = "SELECT * FROM Objecttxt2 WHERE objectid=" + objectid;
				Cursor c = DatabaseManager.getCursor(myDB, sqlTab, null);
				// get the column indexes from the object text, color, top, left
				// and size
				int column1 = c.getColumnIndex("objecttext");
				int column2 = c.getColumnIndex("colour");
				int column4 = c.getColumnIndex("left");
				int column5 = c.getColumnIndex("top");
				int column6 = c.getColumnIndex("size");
				c.moveToFirst();
				if (c != null) {
					// read the object text, color, top, left and size from the
					// database
					upd_color = c.getString(column2);
					// upd_color must be read before these two calls, because both derive their
					// result from it.
					color = getColors();
					textColour = getTextColor();
					String[] colorVal = color.split(",");
					colorbutton = (TextView) findViewById(R.id.select);
					setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));

					upd_objtext = (EditText) findViewById(R.id.Objecttext);
					upd_objtext.setText(c.getString(column1));

					upd_left = (TextView) findViewById(R.id.lefttxt);
					upd_left.setText(c.getString(column4));

					upd_top = (TextView) findViewById(R.id.toptxt);
					upd_top.setText(c.getString(column5));

					upd_size = (TextView) findViewById(R.id.sizetxt);
					upd_size.setText(c.getString(column6));

					size = Integer.parseInt(c.getString(column6));

					SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
					btnSize.setProgress(size);

				}
				c.close();
			} catch (Exception e) {
				Log.e("Error", "Error", e);
			}
		}

		else {
			addbtn = (TextView) findViewById(R.id.addtxt_btn);
			addbtn.setText(getResources().getString(R.string.Add_Text));
			// set default values
			upd_sort = (TextView) findViewById(R.id.sort);
			upd_sort.setText("001");

			colorbutton = (TextView) findViewById(R.id.select);
			setup(colorbutton, Color.WHITE);
			upd_size = (EditText) findViewById(R.id.sizetxt);
			upd_size.setText("50");
			
			SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
			btnSize.setProgress(50);
		}
		// setup listener
		upd_size = (EditText) findViewById(R.id.sizetxt);
		// The listener is attached only after the initial setText calls, so filling the fields
		// does not fire afterTextChanged.
		upd_size.addTextChangedListener(this);

		upd_objtext = (EditText) findViewById(R.id.Objecttext);
		// Both fields share this watcher. afterTextChanged always re-reads the size field,
		// whichever field changed.
		upd_objtext.addTextChangedListener(this);
		
		drawText();

		final Button btn = (Button) findViewById(R.id.select);

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new ColorPickerDialog(Addtxt.this, Addtxt.this, color).show();
			}
		});

		final SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
		btnSize.setOnSeekBarChangeListener(seekSizeChangeListener);

		final Button button = (Button) findViewById(R.id.addtxt_btn);
		button.setOnClickListener(new View.OnClickListener() {
			int left_txt = 0, top_txt = 0, size_txt = 0;

			public void onClick(View v) {
				// Gets the passed in text and name values from the Object Add
				// Text
				EditText textName_txt = (EditText) findViewById(R.id.textname);
				String textName = textName_txt.getText().toString();
				// Apostrophes are removed because the name is placed inside single quotes in the
				// lookup queries below.
				textName=textName.replaceAll("'", "");
				EditText Objecttext_txt = (EditText) findViewById(R.id.Objecttext);
				String textObjecttxt = Objecttext_txt.getText().toString();
				upd_sort = (EditText) findViewById(R.id.sort);
				String sort = upd_sort.getText().toString();

				// Reset on every click. Each field is checked even after an earlier failure, so
				// every bad field gets its own error.
				fail = false;

				try {
					upd_left = (EditText) findViewById(R.id.lefttxt);
					left_txt = Integer.parseInt(upd_left.getText().toString());

				} catch (NumberFormatException e) {
					upd_left.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}
				try {
					upd_top = (EditText) findViewById(R.id.toptxt);
					top_txt = Integer.parseInt(upd_top.getText().toString());
				} catch (NumberFormatException e) {
					upd_top.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}
				try {
					upd_size = (EditText) findViewById(R.id.sizetxt);
					size_txt = Integer.parseInt(upd_size.getText().toString());
				} catch (NumberFormatException e) {
					upd_size.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}

				// Sort numbers are limited to three characters; the add-mode default is "001".
				if (sort.length() > 3) {
					upd_sort.setError(getResources().getString(R.string.sort_Invalid));
					fail = true;
				}
				
				if (textName_txt.getText().toString().equals("")) {
					textName_txt.setError(getResources().getString(R.string.empty_Invalid));
				}
				
				if (Objecttext_txt.getText().toString().equals("")) {
					Objecttext_txt.setError(getResources().getString(R.string.empty_Invalid));
				}

				if (textName_txt.getText().toString().equals("") || Objecttext_txt.getText().toString().equals("")
						|| fail == true) {
					Context context = getApplicationContext();
					String msg;
					// A sort-length problem gets its own message; every other failure gets the
					// general one.
					if(sort.length()>3){
						msg = getResources().getString(R.string.sort_Invalid2);
					}
					else{
						msg = getResources().getString(R.string.object_Information);
					}
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, msg, duration);
					toast.show();
				} else {
					myDB = DatabaseManager.getUniGoDatabase(Addtxt.this, "UniGO.db");
					String sqlTab = "SELECT * FROM " + TableNameb + " where name='" + textName + "'";
					Cursor c = DatabaseManager.getCursor(myDB, sqlTab, null);

					existFail = false;

					// In update mode this keeps the id of the row already holding this name.
					// Keeping its own name is then not counted as a duplicate.
					if (intarg == 1 && c.getCount() > 0) {
						int column5 = c.getColumnIndex("id");
						c.moveToFirst();
						if (c != null) {
							check_id = c.getInt(column5);
						}
					}

					// Check if Text Object name already exists
					if (c.getCount() >= 1 && intarg != 1) {

						Context context = getApplicationContext();
						String msg = getResources().getString(R.string.object_Error1);
						int duration = Toast.LENGTH_SHORT;
						Toast toast = Toast.makeText(context, msg, duration);
						toast.show();
						c.close();

					} else {
						// passes if the mode is an record update update
						if (intarg == 1) {
							// In update mode a name match blocks the save only when it belongs to
							// a different object.
							if(check_id != objectid && c.getCount()!=0){
								Context context = getApplicationContext();
								String msg = getResources().getString(R.string.object_Error1);
								int duration = Toast.LENGTH_SHORT;
								Toast toast = Toast.makeText(context, msg, duration);
								toast.show();
								existFail=true;
							}
							else{
							// update the Object2 table with the Objects edited
							// name and sort number
							myDB.execSQL("UPDATE " + TableNameb + " SET name=?,"
									+ " sort=?" + " WHERE id=" + objectid, new Object[] { textName, sort });
							// update the Objecttxt2 table with the Objects
							// edited text, color, top, left and size
							myDB.execSQL("UPDATE Objecttxt2 SET objecttext=?," + " colour=?,"
									+ " left=" + left_txt + "," + " top=" + top_txt + "," + " size="
									+ size_txt + " WHERE objectid=" + objectid, new Object[] { textObjecttxt, textColour });
							}

						} else {
							// passes if the mode is an record add update
							// insert the edited Object2 table details into the database
							myDB.execSQL("INSERT INTO " + TableNameb + " (pageid, name, sort, objecttype)"
									+ " VALUES (" + tbl_id + ", ?, ?, " + Objecttype
									+ ");", new Object[] { textName, sort });
							// The new id is found by name, which is only unambiguous because the
							// check above rejects duplicate names when adding.
							try {
								// gets the Object2s new id
								String sqlTab1 = "SELECT * FROM " + TableNameb + " WHERE name='" + textName + "'";
								c.close();
								c = DatabaseManager.getCursor(myDB, sqlTab1, null);
								// gets the column index from the object2 table
								// id column
								int column1 = c.getColumnIndex("id");
								c.moveToFirst();
								if (c != null) {
									// read the object2 id from the database
									objectid = c.getInt(column1);
								}
							} catch (Exception e) {
								Log.e("Error", "Error", e);
							}
							// insert into the Objecttxt2 table the edited
							// details for text to appear on the page table
							// pages
							myDB.execSQL("INSERT INTO Objecttxt2 (objectid, objecttext, colour, left, top, size)"
									+ " VALUES (" + objectid + ", ?, ?, "
									+ left_txt + ", " + top_txt + ", " + size_txt + ");", new Object[] { textObjecttxt, textColour });
						}
						c.close();
						// Closed on every save path. The next click reopens it.
						if (myDB != null) { // sanity check
							myDB.close();
						}
						
						// close current page
						if(!existFail){
							Addtxt.this.finish();
						}
					}

				}

			}
		});

	}

	private String getTextColor() {
		return colors.getDefaultColor(upd_color);
	}

	/**
	 * generates the background colour selected.
	 * 
	 * @return the background colour
	 */
	private String getColors() {
		colors.setColors(upd_color);
		return colors.toColorString();
	}

	/**
	 * set a background colour to the colour selector image.
	 * 
	 * @param tv
	 *            Text Viewer object
	 * @param color
	 *            colour value
	 */
	private void setup(TextView tv, int color) {
		// setCompoundDrawables uses the drawable's own bounds, so they must be set first. This
		// gives a 48x32 swatch with rounded corners.
		PaintDrawable left = new PaintDrawable(color);
		left.setCornerRadius(8);
		left.setBounds(0, 0, 48, 32);
		tv.setCompoundDrawables(left, null, null, null);

	}

	/**
	 * stores the selected alpha, red, green and blue values as the text colour
	 * and refreshes the colour selector and preview.
	 * 
	 * @param a
	 *            alpha value
	 * @param r
	 *            red value
	 * @param g
	 *            green value
	 * @param b
	 *            blue value
	 */
	public void colorChanged(int a, int r, int g, int b) {
		// For a=255, r=0, g=128, b=15 this gives "255,0,128,15" and textColour "ff00800f".
		color = a + "," + r + "," + g + "," + b;
		textColour = GetCol(a) + GetCol(r) + GetCol(g) + GetCol(b);
		String[] colorVal = color.split(",");
		setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));

		drawText();
	}

	/**
	 * Pads to two hex digits, e.g. 10 -> "0a" and 255 -> "ff". Only 0-255 keeps the result two
	 * digits long, as the eight-digit colour string needs.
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

	public void drawText() {
		EditText textendText = (EditText) findViewById(R.id.Objecttext);
		String objectText = textendText.getText().toString();
		TextView preview_Text = (TextView) findViewById(R.id.preview);
		preview_Text.setTextSize(size);
		// An eight-digit hex string after "#" is read as AARRGGBB.
		preview_Text.setTextColor(Color.parseColor("#" + textColour));
		preview_Text.setText(objectText);

	}

	@Override
	public void afterTextChanged(Editable s) {
		SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
		upd_size = (EditText) findViewById(R.id.sizetxt);
		// An empty size field counts as size 0. Sizes above 200 are clamped to 200.
		if (!upd_size.getText().toString().equals("")) {
			int typed;
			try {
				typed = Integer.parseInt(upd_size.getText().toString());
			} catch (NumberFormatException e) {
				// Too many digits for an int; treated as above the limit.
				typed = Integer.MAX_VALUE;
			}
			if (typed > 200) {
				// This setText fires the watcher again. The second pass sees 200 and takes the
				// else branch, so it does not loop.
				upd_size.setText("200");
				btnSize.setProgress(Integer.parseInt(upd_size.getText().toString()));
				size = 200;
				drawText();
			} else {
				btnSize.setProgress(Integer.parseInt(upd_size.getText().toString()));
				size = Integer.parseInt(upd_size.getText().toString());
				drawText();
			}
		} else {
			btnSize.setProgress(0);
			size = 0;
			drawText();
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		Log.d("AddText.beforeTextChanged", "Not implemented");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.d("Addtxt.onTextChanged", "Not Implemented");
	}

	private SeekBar.OnSeekBarChangeListener seekSizeChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			// Only slider drags are handled. setProgress calls from afterTextChanged arrive with
			// fromUser false. Without this check they would write back into the size field and
			// fire the watcher again.
			if (fromUser) {
				switch (seekBar.getId()) {
				case R.id.seekSize:
					SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
					size = btnSize.getProgress();
					upd_size = (EditText) findViewById(R.id.sizetxt);
					// This fires afterTextChanged, which sets the slider to the value it already
					// has.
					upd_size.setText(Integer.toString(size));
					
					drawText();

					break;
				}
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

}
