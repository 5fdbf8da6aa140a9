/*
 * Runs the screen that creates or edits a jump button. The button is stored as a row in Object2
 * plus a matching row in Objectjump that points at a page id from Page2. onCreate reads the intent
 * extras. When "update" is 1 it loads both rows into the form; otherwise it fills default values.
 * It then builds the page spinner, whose positions line up with the page ids kept in buff. The two
 * colour buttons open ColorPickerDialog, and colorChanged writes the chosen colour back. The add
 * button checks the fields and that the name is unique, then inserts or updates both tables and
 * closes the screen.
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

public class AddJumpButton extends Activity implements
		ColorPickerDialog.OnColorChangedListener {
	Colors colors;
	ImageView image;
	private String upd_buttonColor;
	private TextView addbtn;

	/**
	 * Colour as four decimal parts in alpha, red, green, blue order, e.g. "255,0,255,0". It is
	 * given to ColorPickerDialog and split to draw the swatch. buttonColour holds the same colour
	 * as eight hex digits, here "ff00ff00", and that form is what gets saved.
	 */
	public String color = "255,0,255,0";
	public String color2 = "255,255,255,255";
	/**
	 * Set to 0 (button colour) or 1 (text colour) by the click handler before the dialog opens, so
	 * colorChanged knows which pair of colour fields to update.
	 */
	private int colortype = 0;
	public String newcol = "";

	SQLiteDatabase myDB = null;
	private Spinner s;
	/**
	 * tbl_id is the page the object belongs to and objectid is the Object2 row being edited, which
	 * is replaced by the new row's id after an insert. check_id is the id of the row that already
	 * holds the typed name, and intarg is 1 in edit mode.
	 */
	private int tbl_id, objectid, check_id, intarg = 0;
	/**
	 * Holds a page id taken from buff, not a spinner position; it is written to
	 * Objectjump.pagepointer.
	 */
	private int pagepointer = 0;
	private int textSize = 0;
	private TextView upd_name, upd_sort, upd_top, upd_left, upd_btntext,
			upd_width, upd_height, upd_selbtntext;
	private EditText upd_textsize;
	private TextView colorbutton, colorbtntext;
	private boolean existFail;
	boolean fail = false;
	private int Objecttype = jumpObject;

	private String buttonColour = "ff00ff00";
	private String textColour = "ffffffff";

	/**
	 * Object2 holds the shared object fields (page, name, sort, type); the jump-specific fields
	 * live in Objectjump, keyed by objectid.
	 */
	String TableName = "Object2";
	String TableName2 = "Pointer2";

	private String listItemName = "";
	/**
	 * Page ids in spinner order, so spinner position i maps to page id buff.get(i).
	 */
	private ArrayList<Integer> buff = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addjumpbutton);

		colors = new Colors();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			tbl_id = extras.getInt("pageid");
			listItemName = extras.getString("page");
			extras.getString("binarytextname");
			objectid = extras.getInt("objid");
			intarg = extras.getInt("update");
			setTitle("UniGO - " + getResources().getString(R.string.Add_jumpbuttonto) + " '"
					+ listItemName + "'");
		}

		// Edit mode fills the form from two queries: the Object2 row by id, then its Objectjump
		// row by objectid.
		if (intarg == 1) {
			addbtn = (TextView) findViewById(R.id.addbutton_btn);
			addbtn.setText(getResources().getString(R.string.Update_Jump));

			try {
				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");

				Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM "
						+ TableName + " WHERE id=" + objectid, null);

				int name_ColumnIndex = c.getColumnIndex("name");
				@SuppressWarnings("unused")
				int id_ColumnIndex = c.getColumnIndex("id");
				int sort_ColumnIndex = c.getColumnIndex("sort");

				c.moveToFirst();

				if (c != null) {
					upd_name = (TextView) findViewById(R.id.buttonname);
					upd_name.setText(c.getString(name_ColumnIndex));
					upd_sort = (TextView) findViewById(R.id.sort);
					upd_sort.setText(c.getString(sort_ColumnIndex));
				}
				c.close();
			} catch (Exception e) {
				Log.e("Error", "Error", e);
			}

			try {
				Cursor c = DatabaseManager.getCursor(myDB,
						"SELECT * FROM Objectjump " + "WHERE objectid="
								+ objectid, null);

				int pagepointer_ColumnIndex = c.getColumnIndex("pagepointer");
				int btntext_ColumnIndex = c.getColumnIndex("btntext");
				int btncolor_ColumnIndex = c.getColumnIndex("btncolor");
				int txtcolor_ColumnIndex = c.getColumnIndex("txtcolor");
				int left_ColumnIndex = c.getColumnIndex("left");
				int top_ColumnIndex = c.getColumnIndex("top");
				int width_ColumnIndex = c.getColumnIndex("width");
				int height_ColumnIndex = c.getColumnIndex("height");
				int textsize_ColumnIndex = c.getColumnIndex("textsize");

				c.moveToFirst();

				if (c != null) {
					// upd_buttonColor is the input for both getColors and getButtonColor. It is
					// set to the stored button colour first and then reused for the text colour,
					// so each pair of calls must follow its own assignment.
					upd_buttonColor = c.getString(btncolor_ColumnIndex);
					color = getColors();
					buttonColour = getButtonColor();

					// The parts are in alpha, red, green, blue order, matching the argument order
					// of Color.argb.
					String[] colorVal = color.split(",");
					colorbutton = (TextView) findViewById(R.id.select);
					setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]),
							Integer.parseInt(colorVal[1]), Integer
									.parseInt(colorVal[2]), Integer
									.parseInt(colorVal[3])));

					upd_buttonColor = c.getString(txtcolor_ColumnIndex);
					color2 = getColors();
					textColour = getButtonColor();

					colorVal = color2.split(",");
					colorbtntext = (TextView) findViewById(R.id.select2);
					setup(colorbtntext, Color.argb(
							Integer.parseInt(colorVal[0]), Integer
									.parseInt(colorVal[1]), Integer
									.parseInt(colorVal[2]), Integer
									.parseInt(colorVal[3])));

					String btntext = c.getString(btntext_ColumnIndex);
					// Single quotes are stored as &quot; (see the save path) so they cannot end
					// the SQL string literal. They are turned back into quotes for display.
					btntext = btntext.replaceAll("&quot;", "'");
					upd_btntext = (TextView) findViewById(R.id.buttontxta);
					upd_btntext.setText(btntext);

					upd_left = (TextView) findViewById(R.id.leftbtn);
					upd_left.setText(c.getString(left_ColumnIndex));
					upd_top = (TextView) findViewById(R.id.topbtn);
					upd_top.setText(c.getString(top_ColumnIndex));
					upd_width = (TextView) findViewById(R.id.widthbtn);
					upd_width.setText(c.getString(width_ColumnIndex));
					upd_height = (TextView) findViewById(R.id.heightbtn);
					upd_height.setText(c.getString(height_ColumnIndex));
					upd_textsize = (EditText) findViewById(R.id.textsize);
					upd_textsize.setText(c.getString(textsize_ColumnIndex));

					// Set before createSpinner runs below, so the spinner can preselect the page
					// this button already jumps to.
					pagepointer = c.getInt(pagepointer_ColumnIndex);
				}
				c.close();
			} catch (Exception e) {
				Log.e("Error", "Error", e);
			}
		} else {
			addbtn = (TextView) findViewById(R.id.addbutton_btn);
			addbtn.setText(getResources().getString(R.string.Add_Jump));

			// New objects start with text size 12, sort "001", a green button and white text,
			// which match the initial values of color, color2, buttonColour and textColour.
			upd_textsize = (EditText) findViewById(R.id.textsize);
			upd_textsize.setText("12");
			upd_sort = (TextView) findViewById(R.id.sort);
			upd_sort.setText("001");

			colorbutton = (TextView) findViewById(R.id.select);
			setup(colorbutton, 0xFF00FF00);

			colorbtntext = (TextView) findViewById(R.id.select2);
			setup(colorbtntext, 0xFFFFFFFF);
		}
		createSpinner();

		Button btn;
		btn = (Button)findViewById(R.id.select);
		btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				colortype = 0;
				new ColorPickerDialog(AddJumpButton.this, AddJumpButton.this,
						color).show();
			}
		});

		btn = (Button)findViewById(R.id.select2);
		btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				colortype = 1;
				new ColorPickerDialog(AddJumpButton.this, AddJumpButton.this,
						color2).show();
			}
		});

		btn = (Button)findViewById(R.id.addbutton_btn);
		btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				s = (Spinner) findViewById(R.id.spinner);
				// Maps the chosen spinner position to its page id. createSpinner disables this
				// button when page loading fails, which keeps buff in use only after it was
				// filled.
				pagepointer = buff.get(s.getSelectedItemPosition());

				int left_Coilbtn = 0;
				int top_Coilbtn = 0;
				int width_Coilbtn = 0;
				int height_Coilbtn = 0;

				EditText buttonname_coil = (EditText) findViewById(R.id.buttonname);
				String textName = buttonname_coil.getText().toString();
				// Quotes are removed from the name because it is placed inside single-quoted SQL
				// literals, both for the lookup and for the save.
				textName = textName.replaceAll("'", "");

				EditText textButton_coil = (EditText) findViewById(R.id.buttontxta);
				String btntext = textButton_coil.getText().toString();
				btntext = btntext.replaceAll("'", "&quot;");

				upd_sort = (EditText) findViewById(R.id.sort);
				String sort = upd_sort.getText().toString();
				sort = sort.replaceAll("'", "ï¿½");

				// fail is reset on each click. Each numeric field is parsed in its own try block,
				// so every invalid field gets its own error mark, not just the first one.
				fail = false;
				try {
					upd_left = (EditText) findViewById(R.id.leftbtn);
					left_Coilbtn = Integer.parseInt(upd_left.getText()
							.toString());
				} catch (NumberFormatException e1) {
					upd_left.setError(getResources().getString(
							R.string.input_Invalid));
					fail = true;
				}
				try {
					upd_top = (EditText) findViewById(R.id.topbtn);
					top_Coilbtn = Integer
							.parseInt(upd_top.getText().toString());
				} catch (NumberFormatException e2) {
					upd_top.setError(getResources().getString(
							R.string.input_Invalid));
					fail = true;
				}
				try {
					upd_width = (EditText) findViewById(R.id.widthbtn);
					width_Coilbtn = Integer.parseInt(upd_width.getText()
							.toString());
				} catch (NumberFormatException e3) {
					upd_width.setError(getResources().getString(
							R.string.input_Invalid));
					fail = true;
				}
				try {
					upd_height = (EditText) findViewById(R.id.heightbtn);
					height_Coilbtn = Integer.parseInt(upd_height.getText()
							.toString());
				} catch (NumberFormatException e4) {
					upd_height.setError(getResources().getString(
							R.string.input_Invalid));
					fail = true;
				}
				try {
					upd_textsize = (EditText) findViewById(R.id.textsize);
					textSize = Integer.parseInt(upd_textsize.getText()
							.toString());
				} catch (NumberFormatException e5) {
					upd_textsize.setError(getResources().getString(
							R.string.input_Invalid));
					fail = true;
				}
				// Sort values may have at most three characters, like the default "001".
				if (upd_sort.length() > 3) {
					upd_sort.setError(getResources().getString(
							R.string.sort_Invalid));
					fail = true;
				}
				// Empty name or text only marks the field here; the combined check below blocks
				// the save.
				if (buttonname_coil.getText().toString().equals("")) {
					buttonname_coil.setError(getResources().getString(
							R.string.empty_Invalid));
				}
				if (textButton_coil.getText().toString().equals("")) {
					textButton_coil.setError(getResources().getString(
							R.string.empty_Invalid));
				}

				if (buttonname_coil.getText().toString().equals("")
						|| textButton_coil.getText().toString().equals("")
						|| fail) {
					Context context = getApplicationContext();
					CharSequence text = getResources().getString(
							R.string.object_Information);
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				} else {
					myDB = DatabaseManager
							.getUniGoDatabase(AddJumpButton.this, "UniGO.db");

					// Looks up the typed name to keep object names unique in Object2.
					Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM "
							+ TableName + " where name='" + textName + "'",
							null);

					existFail = false;
					// In edit mode, remembers which row owns the name so renaming an object to its
					// own current name is allowed.
					if (intarg == 1) {
						if (c.getCount() > 0) {

							int id_ColumnIndex = c.getColumnIndex("id");

							c.moveToFirst();

							if (c != null) {
								check_id = c.getInt(id_ColumnIndex);
							}
						}
					}
					// Continues when the name is unused, or in edit mode, where the clash check
					// happens in the else branch.
					if ((c.getCount() < 1) || (intarg == 1)) {
						if (!(intarg == 1)) {

							myDB.execSQL("INSERT INTO "
									+ TableName
									+ " (pageid, name, sort, objecttype)"
									+ " VALUES (" + tbl_id + ", '" + textName
									+ "', '" + sort + "', " + Objecttype + ");");

							// The new Object2 id is needed for the Objectjump row. Because the
							// name was just checked to be unused, querying by name finds the row
							// that was just inserted.
							c.close();
							try {
								c = DatabaseManager.getCursor(myDB, "SELECT * FROM "
										+ TableName + " WHERE name='"
										+ textName + "'", null);

								int id_ColumnIndex = c.getColumnIndex("id");

								c.moveToFirst();

								if (c != null) {
									objectid = c.getInt(id_ColumnIndex);
								}
							} catch (Exception e) {
								Log.e("Error", "Error", e);
							}

							myDB.execSQL("INSERT INTO Objectjump "
									+ "(objectid, pagepointer, btntext, "
									+ "btncolor, txtcolor, " + "left, "
									+ "top, width, height, textSize) "
									+ "VALUES (" + objectid + ", "
									+ pagepointer + ", '" + btntext + "', '"
									+ buttonColour + "', '" + textColour
									+ "', " + left_Coilbtn + ", " + top_Coilbtn
									+ ", " + width_Coilbtn + ", "
									+ height_Coilbtn + ", " + textSize + ");");
						} else {
							// Refuses the change when a different object already has this name.
							// Example: editing id 5 with a name owned by id 7 gives check_id 7 !=
							// 5, so a message is shown and the screen stays open.
							if ((check_id != objectid) && (!(c.getCount() == 0))) {
								Context context = getApplicationContext();
								CharSequence text = getResources().getString(
										R.string.object_Error1);
								int duration = Toast.LENGTH_SHORT;

								Toast toast = Toast.makeText(context,
										text, duration);
								toast.show();

								existFail = true;
							} else {
								myDB.execSQL("UPDATE " + TableName
										+ " SET name='" + textName + "'," + " sort='"
										+ sort + "'" + " WHERE id=" + objectid);

								myDB.execSQL("UPDATE "
										+ "Objectjump SET pagepointer="
										+ pagepointer + "," + " btntext='"
										+ btntext + "'," + " btncolor='"
										+ buttonColour + "'," + " txtcolor='"
										+ textColour + "'," + " left="
										+ left_Coilbtn + "," + " top="
										+ top_Coilbtn + "," + " width="
										+ width_Coilbtn + "," + " height="
										+ height_Coilbtn + "," + " textsize="
										+ textSize + " WHERE objectid="
										+ objectid);
							}
						}
						// The database is closed after each save attempt, and the screen finishes
						// only when the save was not refused.
						c.close();
						if (myDB != null)
							myDB.close();

						if (!existFail) {
							finish();
						}
					} else {
						// Add mode with a name that already exists: nothing is written and the
						// screen stays open.
						Context context = getApplicationContext();
						CharSequence text = getResources().getString(
								R.string.object_Error1);
						int duration = Toast.LENGTH_SHORT;
						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
						c.close();
					}
				}
			}
		});
	}

	/**
	 * Reads upd_buttonColor, so the caller must set it first. The result is kept as the hex form
	 * in buttonColour or textColour.
	 */
	private String getButtonColor() {
		return colors.getDefaultColor(upd_buttonColor);
	}

	/**
	 * Loads upd_buttonColor into the shared Colors instance and returns its string form, which
	 * onCreate splits on commas into four integers.
	 */
	private String getColors() {
		colors.setColors(upd_buttonColor);

		return colors.toColorString();
	}

	/**
	 * Adds each Page2 row's name to the adapter and its id to buff in the same order, keeping
	 * spinner positions and buff indexes aligned. With no pages, or on any error, the add button
	 * is disabled, and the finally block closes the database each time.
	 */
	private void createSpinner() {
		try {
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");

			Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM Page2", null);

			int name_ColumnIndex = c.getColumnIndex("pagename");
			int id_ColumnIndex = c.getColumnIndex("id");

			c.moveToFirst();

			if (c.getCount() == 0) {
				addbtn = (Button) findViewById(R.id.addbutton_btn);
				addbtn.setEnabled(false);
			}

			if (c != null) {
				int menuSelected = 0;
				int id;

				ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
						this, android.R.layout.simple_spinner_item);
				s = (Spinner) findViewById(R.id.spinner);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				s.setAdapter(adapter);

				do {
					String name = c.getString(name_ColumnIndex);
					id = c.getInt(id_ColumnIndex);
					buff.add(id);
					// menuSelected counts positions from 0 and rises once per row, so it equals
					// the index of the id just added to buff; only edit mode preselects.
					if (id == pagepointer && (intarg == 1)) {
						s = (Spinner) findViewById(R.id.spinner);
						s.setSelection(menuSelected);
					}
					adapter.add(name);
					menuSelected = menuSelected + 1;
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			Log.e("Error", "Error", e);
			addbtn = (Button) findViewById(R.id.addbutton_btn);
			addbtn.setEnabled(false);
		} finally {
			if (myDB != null)
				myDB.close();
		}
	}

	public class MyOnItemSelectedListener extends OnItemSelectedAdapter {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			pagepointer = pos;
		}
	}

	/**
	 * Type code written to Object2.objecttype for objects created by this screen.
	 */
	static int jumpObject = 8;

	/**
	 * Draws the colour as a 48x32 rounded swatch to the left of the text. The bounds must be set,
	 * because setCompoundDrawables uses the drawable's bounds as they are.
	 */
	private void setup(TextView tv, int color) {
		PaintDrawable drawable = new PaintDrawable(color);
		drawable.setCornerRadius(8f);
		drawable.setBounds(0, 0, 48, 32);

		tv.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * Callback from ColorPickerDialog; colortype picks which colour changes. Example: alpha 255,
	 * red 0, green 128, blue 10 gives color "255,0,128,10" and hex "ff00800a", and the swatch is
	 * redrawn from the decimal parts.
	 */
	public void colorChanged(int alpha, int red, int green, int blue) {
		if (colortype == 0) {
			color = +alpha + "," + red + "," + green + "," + blue;
			buttonColour = GetCol(alpha) + GetCol(red) + GetCol(green)
					+ GetCol(blue);

			String[] colorVal = color.split(",");
			setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]),
					Integer.parseInt(colorVal[1]), Integer
							.parseInt(colorVal[2]), Integer
							.parseInt(colorVal[3])));
		}
		if (colortype == 1) {
			color2 = +alpha + "," + red + "," + green + "," + blue;
			textColour = GetCol(alpha) + GetCol(red) + GetCol(green)
					+ GetCol(blue);

			String[] colorVal = color2.split(",");
			setup(colorbtntext, Color.argb(Integer.parseInt(colorVal[0]),
					Integer.parseInt(colorVal[1]), Integer
							.parseInt(colorVal[2]), Integer
							.parseInt(colorVal[3])));
		}
	}

	/**
	 * Turns one channel into two hex digits, padding a single digit with a leading zero. For
	 * example, 10 gives "a" and then "0a", while 200 gives "c8". Values from 0 to 255 always give
	 * exactly two digits, so four calls make the eight-digit colour. The result is also left in
	 * the newcol field.
	 */
	public String GetCol(int col) {

		String mycol = Integer.toHexString(col);

		if (mycol.length() == 1) {
			newcol = "0" + mycol;
		} else
			newcol = mycol;

		return newcol;

	}

}
