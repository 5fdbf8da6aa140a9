/*
 * Lets the user add a bar object to a page or edit an existing one, chosen by the "update" extra.
 * In update mode onCreate reads the object's name and sort order, and the bar row's pointer,
 * colours, position, size and range, into the form; in add mode it fills in defaults.
 * createSpinner then lists the type 0 pointers and collects their ids in buff. buff, the mode and
 * the page and object ids go to AddBarButtonClickListener on the add button. Each of the two
 * colour buttons opens a ColorPickerDialog, and its result comes back through colorChanged, routed
 * by colortype.
 */
package message.kod.addActivites;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import message.kod.ColorPickerDialog;
import message.kod.Colors;
import message.kod.OnItemSelectedAdapter;
import message.kod.R;
import message.kod.database.DatabaseManager;

public class Addbar extends Activity implements ColorPickerDialog.OnColorChangedListener {

	/**
	 * Background colour as "a,r,g,b" decimal text, opaque white by default; it is split and passed
	 * to Color.argb for the first swatch, and handed to the picker dialog.
	 */
	public String color = "255,255,255,255";
	/**
	 * Fill colour as text in the same order, opaque black by default.
	 */
	public String color2 = "255,0,0,0";
	private TextView colorbutton, colorbutton2;
	private TextView addbtn;
	String backgroundColorfill = "ffffffff";
	String backgroundColor = "ff000000";
	/**
	 * 0 when the first colour button opened the picker, 1 for the second; colorChanged uses it to
	 * pick which colour to update.
	 */
	private int colortype = 0;
	public String newcol = "";
	SQLiteDatabase myDB = null;

	private Spinner s;
	int intarg = 0;
	/**
	 * In update mode, the pointer id stored for the bar, used to preselect its spinner entry.
	 */
	int integerpointer = 0;
	int check_id;
	int objectid;
	boolean existFail;
	ImageView image;
	TextView upd_sort, upd_min, upd_max, upd_top, upd_left, upd_height,
			upd_width;
	String TableName = "Object";
	String TableNameb = "Object2";
	String TableName2 = "Pointer2";
	private String listItemName = "";
	boolean fail = false;
	private boolean loadedCorrectly;

	private TextView upd_name;

	/**
	 * barObject is static, so it is set when the class initialises, before this instance field;
	 * Objecttype is therefore 5, not 0.
	 */
	int Objecttype = barObject;
	static int barObject = 5;

	int tbl_id;

	private Colors colors;
	private Colors colors2;

	private String upd_barColor;

	/**
	 * Pointer ids in the same order as the spinner items, so position i maps to buff.get(i); the
	 * list is handed to the add button's listener.
	 */
	ArrayList<Integer> buff = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbar);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			tbl_id = extras.getInt("pageid");
			listItemName = extras.getString("page");
			extras.getString("intname");
			objectid = extras.getInt("objid");
			// A value of 1 switches to update mode; with no extras the field stays 0, which is add
			// mode.
			intarg = extras.getInt("update");

			setTitle("UniGO - "
					+ getResources().getString(R.string.Add_Barto) + " '"
					+ listItemName + "'");
		}

		colors = new Colors();
		colors2 = new Colors();

		if (intarg == 1) {

			addbtn = (TextView) findViewById(R.id.addbar_btn);
			addbtn.setText(getResources().getString(R.string.Update_Bar));
			try {
				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
				// In update mode the name and sort order come from the Object2 row with this id;
				// geometry, range, colours and pointer come from the Objectbar2 row (TableName
				// plus "bar2") with a matching objectid.
				Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM "
						+ TableNameb + " WHERE id=" + objectid, null);

				int Column1 = c.getColumnIndex("name");
				int Column10 = c.getColumnIndex("sort");

				c.moveToFirst();
				if (c != null) {
					upd_name = (TextView) findViewById(R.id.integername);
					upd_name.setText(c.getString(Column1));

					upd_sort = (TextView) findViewById(R.id.sort);
					upd_sort.setText(c.getString(Column10));
				}
				c.close();
			} catch (Exception e) {
				Log.e("Error", "Error", e);
			}

			try {

				// Reuses the database handle opened for the first query.
				Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM "
						+ TableName + "bar2 WHERE objectid=" + objectid, null);

				int Column1 = c.getColumnIndex("pointer");
				int Column2 = c.getColumnIndex("colour");
				int Column3 = c.getColumnIndex("backgroundcolour");
				int Column4 = c.getColumnIndex("left");
				int Column5 = c.getColumnIndex("top");
				int Column6 = c.getColumnIndex("width");
				int Column7 = c.getColumnIndex("height");
				int Column8 = c.getColumnIndex("min");
				int Column9 = c.getColumnIndex("max");

				c.moveToFirst();
				if (c != null) {

					// Stored colours become "a,r,g,b" text for the swatches and the picker:
					// backgroundcolour feeds the first button and colour feeds the second.
					upd_barColor = c.getString(Column3);

					color = getCommaSeparatedColor(upd_barColor);
					backgroundColor = getBackgroundColor_internal();

					upd_barColor = c.getString(Column2);

					color2 = getCommaSeparatedColor(upd_barColor);
					backgroundColorfill = getFillColor();

					String[] colorVal = color.split(",");

					colorbutton = (TextView) findViewById(R.id.select);

					setup(colorbutton,
							Color.argb(Integer.parseInt(colorVal[0]),
									Integer.parseInt(colorVal[1]),
									Integer.parseInt(colorVal[2]),
									Integer.parseInt(colorVal[3])));

					colorVal = color2.split(",");
					colorbutton2 = (TextView) findViewById(R.id.select2);
					setup(colorbutton2,
							Color.argb(Integer.parseInt(colorVal[0]),
									Integer.parseInt(colorVal[1]),
									Integer.parseInt(colorVal[2]),
									Integer.parseInt(colorVal[3])));

					upd_barColor = c.getString(Column3);
					integerpointer = c.getInt(Column1);

					upd_left = (TextView) findViewById(R.id.leftbar);
					upd_left.setText(c.getString(Column4));

					upd_top = (TextView) findViewById(R.id.topbar);
					upd_top.setText(c.getString(Column5));

					upd_width = (TextView) findViewById(R.id.widthbar);
					upd_width.setText(c.getString(Column6));

					upd_height = (TextView) findViewById(R.id.heightbar);
					upd_height.setText(c.getString(Column7));

					upd_min = (TextView) findViewById(R.id.minint);
					upd_min.setText(c.getString(Column8));

					upd_max = (TextView) findViewById(R.id.maxint);
					upd_max.setText(c.getString(Column9));

					// Set only after every column of the bar row has been read; an exception
					// before this point leaves it false.
					loadedCorrectly = true;
				}
				c.close();
			} catch (Exception e) {
				Log.e("Error", "Error", e);
			}
		} else {

			addbtn = (TextView) findViewById(R.id.addbar_btn);
			addbtn.setText(getResources().getString(R.string.Add_Bar));

			upd_sort = (TextView) findViewById(R.id.sort);
			upd_sort.setText("001");

			colorbutton = (TextView) findViewById(R.id.select);
			// The OR of the four bytes is 0xffffffff, opaque white, matching the default color
			// text; the second swatch gets 0xff000000, opaque black, matching color2.
			setup(colorbutton, 0xffff0000 | 0x00ff0000 | 0x0000ff00 | 0x000000ff);

			colorbutton2 = (TextView) findViewById(R.id.select2);
			setup(colorbutton2,
					0xff000000 | 0x00000000 | 0x00000000 | 0x00000000);
		}

		// createSpinner opens its own database handle and closes it in its finally block, after
		// the update queries above have read their rows.
		createSpinner();

		Button btn = (Button) findViewById(R.id.select);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				colortype = 0;
				new ColorPickerDialog(Addbar.this,
						Addbar.this, color).show();
			}
		});

		Button btn2 = (Button) findViewById(R.id.select2);
		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				colortype = 1;
				new ColorPickerDialog(Addbar.this,
						Addbar.this, color2).show();
			}
		});

		Button button = (Button) findViewById(R.id.addbar_btn);
		// buff is already filled by createSpinner above when it is handed to the listener,
		// together with the mode, page and object ids.
		button.setOnClickListener(new AddBarButtonClickListener(this, buff,
				intarg, Objecttype, tbl_id, objectid));

	}

	private String getBackgroundColor_internal() {
		return colors.getDefaultColor(upd_barColor);
	}

	private String getFillColor() {
		return colors2.getDefaultColor(upd_barColor);
	}

	/**
	 * Both colour reads in onCreate go through the shared `colors` field, parsing the stored value
	 * and returning it as comma-separated text.
	 */
	private String getCommaSeparatedColor(String color) {
		colors.setColors(color);
		return colors.toCommaSeparatedString();
	}

	private void createSpinner() {
		String name;
		Cursor c = null;

		try {
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			// Only pointers of type 0 are offered.
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM "
					+ TableName2 + " WHERE type=0", null);
			int i = 0;

			int Column1 = c.getColumnIndex("pointername");
			int Column2 = c.getColumnIndex("id");

			c.moveToFirst();

			// With no pointer rows, the add button is disabled.
			if (c.getCount() == 0) {

				addbtn = (Button) findViewById(R.id.addbar_btn);
				addbtn.setEnabled(false);
			}

			if (c != null) {
				ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
						this, android.R.layout.simple_spinner_item);

				s = (Spinner) findViewById(R.id.spinner);

				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				s.setAdapter(adapter);

				// i counts rows, so each row's spinner position and its index in buff stay the
				// same.
				do {
					name = c.getString(Column1);

					int id = c.getInt(Column2);

					buff.add(id);

					// preselect the pointer stored for the edited bar
					if (id == integerpointer && intarg == 1) {
						s = (Spinner) findViewById(R.id.spinner);
						s.setSelection(i);
					}

					adapter.add(name);
					i++;
				} while (c.moveToNext());
			}

		} catch (Exception e) {
			Log.e("Error", "Error", e);
			addbtn = (Button) findViewById(R.id.addbar_btn);
			addbtn.setEnabled(false);
		} finally {
			if (c != null) {
				c.close();
			}

			if (myDB != null) {
				myDB.close();
			}
		}
	}

	/**
	 * setCompoundDrawables uses the drawable's own bounds, so setBounds is needed for the 48 by 32
	 * rounded swatch to show.
	 */
	private void setup(TextView tv, int color) {
		PaintDrawable left = new PaintDrawable(color);
		left.setCornerRadius(8.0F);
		left.setBounds(0, 0, 48, 32);
		tv.setCompoundDrawables(left, null, null, null);
	}

	@Override
	public void colorChanged(int a, int r, int g, int b) {

		// Each branch stores the picked colour as "a,r,g,b" text and as an eight-digit hex string
		// built by GetCol, then repaints the swatch of the button that opened the picker; for
		// example a=255, r=0, g=128, b=5 gives "ff008005".
		if (colortype == 0) {
			color = a + "," + r + "," + g + "," + b;
			backgroundColorfill = GetCol(a) + GetCol(r) + GetCol(g)
                    + GetCol(b);

			String[] colorVal = color.split(",");
			setup(colorbutton,
					Color.argb(Integer.parseInt(colorVal[0]),
							Integer.parseInt(colorVal[1]),
							Integer.parseInt(colorVal[2]),
							Integer.parseInt(colorVal[3])));

		} else {
			color2 = a + "," + r + "," + g + "," + b;
			backgroundColor = GetCol(a) + GetCol(r) + GetCol(g)
                    + GetCol(b);

			String[] colorVal = color2.split(",");
			setup(colorbutton2,
					Color.argb(Integer.parseInt(colorVal[0]),
							Integer.parseInt(colorVal[1]),
							Integer.parseInt(colorVal[2]),
							Integer.parseInt(colorVal[3])));

		}

	}

	/**
	 * Pads to two hex digits for components 0 to 255: 5 gives "05" and 200 gives "c8"; the result
	 * is also kept in newcol.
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

	/**
	 * Converts the comma-separated colour back to hex through a new Colors instance, leaving the
	 * shared `colors` field untouched.
	 */
	public String getBackgroundColor() {
		Colors colors = new Colors();
		colors.setCommaSeparatedColors(this.color);
		return colors.toHexString();
	}

	public String getBackgoundColorFill() {
		Colors colors = new Colors();
		colors.setCommaSeparatedColors(this.color2);
		return colors.toHexString();
	}

	/**
	 * True only after the bar row was fully read in update mode.
	 */
	public boolean getLoadedCorrectly() {
		return loadedCorrectly;
	}

	public class MyOnItemSelectedListener extends OnItemSelectedAdapter {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// Records the spinner position; buff.get(pos) gives the matching pointer id.
			integerpointer = pos;
		}
	}

}
