/*
 * Runs a screen for building a list of text entries, each with its own text and colour, held in
 * the JSONArray listofText, and saves it with placement, size, pointer and position fields into
 * the Object2 and ObjectListtxt tables. onCreate fills the model in one of three ways: from the
 * database when the "update" extra is 1, as a single default entry for a new object, or from saved
 * instance state. The index pos selects one entry. toStringJSON loads that entry into the editor,
 * swatch and preview, and afterTextChanged writes edits back to it. createList and refreshSize set
 * the width and height fields to the largest measured entry. The add button validates all fields,
 * rejects duplicate names, then inserts or updates both tables and finishes.
 */
package message.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import message.kod.ColorPickerDialog;
import message.kod.Colors;
import message.kod.MyObjectTxtList;
import message.kod.OnItemSelectedAdapter;
import message.kod.R;
import message.kod.database.DatabaseManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own colour-picker callback and its own TextWatcher, and that one watcher is attached
 * to both the size field and the entry text field, so editing either runs the whole of
 * afterTextChanged.
 */
public class AddTxtList extends Activity 
implements 
ColorPickerDialog.OnColorChangedListener,
TextWatcher {
	private Spinner spinnerPosition;
	private Spinner spinnerPointer;

	/**
	 * Current entry colour as decimal "alpha,red,green,blue". It is parsed for the swatch and
	 * passed to ColorPickerDialog as the starting colour.
	 */
	public String color ="255,255,255,255"; 
	/**
	 * Scratch value that GetCol fills and returns.
	 */
	public String newcol = "";
	private Button addbtn;
	private Button colorbutton;
	/**
	 * Preview text size, kept in step with the seek bar and the size field. afterTextChanged
	 * clamps it to 0..200.
	 */
	private int size = 50;
	ImageView image;
	SQLiteDatabase myDB = null;
	private int tbl_id;
	private int objectid;
	/**
	 * Value written into the objecttype column when this screen inserts an Object2 row.
	 */
	static int listtextObject = 12;
	/**
	 * 1 means update mode for an existing objectid. Any other value means a new object is being
	 * created.
	 */
	private int intarg = 0;
	/**
	 * Index of the selected entry in listofText. Colour changes, text edits, insert and remove all
	 * act at this index.
	 */
	private int pos = 0;
	/**
	 * Pointer id written to the pointer column. The pointer spinner's listener sets it through
	 * buff.
	 */
	private int integerpointer = 0;
	/**
	 * Selected index of the position spinner, stored in the position column.
	 */
	private int textposition = 0;
	private EditText upd_objtext;
	private TextView upd_size;
	private TextView upd_name;
	private TextView upd_sort;
	private TextView upd_left;
	private TextView upd_top;
	private TextView upd_width;
	private TextView upd_height;	
	String TableName = "Object";
	String TableNameb = "Object2";
	private String listItemName ="";
	/**
	 * Current entry colour as eight hex digits AARRGGBB, the same form stored in each entry's
	 * "color" key. The default is opaque white.
	 */
	private String textColour = "ffffffff";
	/**
	 * Set by any failed field check in the save handler, which then skips the database write.
	 */
	boolean fail = false;
	private int Objecttype = listtextObject;
	/**
	 * Id of the Object2 row that already carries the entered name, read only in update mode.
	 */
	private int check_id;
	/**
	 * True when an update would reuse another object's name. It keeps the activity open after the
	 * toast.
	 */
	private boolean existFail;
	/**
	 * Pointer ids in spinner order, so spinner index i maps to buff.get(i).
	 */
	private ArrayList<Integer> buff = new ArrayList<Integer>();
	private ArrayAdapter<String> listadapter = null;

	/**
	 * Parallel arrays of colours and texts, one slot per entry, used only to carry the list
	 * through saved instance state.
	 */
	private String[] myColorList;
	private String[] myTextList;

	/**
	 * The model: a JSON array of {"text","color"} objects. Its toString() is what gets stored in
	 * the jsonlist column.
	 */
	private JSONArray listofText = new JSONArray(); 
		
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.addlistoftxt);
		new Colors();  
		// Extras carry the page id, page name, object id and the update flag.
		Bundle data = getIntent().getExtras();
		if (data!=null){
			tbl_id = data.getInt("pageid");
			listItemName = data.getString("page");
			data.getString("textname");
			objectid = data.getInt("objid");
			intarg = data.getInt("update");
			setTitle("UniGO - " + getResources().getString(R.string.Add_textto)+" '"+listItemName+"'");
		}

		// A null bundle means a fresh start, which loads from the database or builds defaults.
		// Otherwise the state saved by onSaveInstanceState is restored.
		if (savedInstanceState == null){
		if(intarg==1){
			//add layout for updating objects
			 addbtn = (Button) findViewById(R.id.addtxt_btn); 
			 addbtn.setText(getResources().getString(R.string.Update_Text));
			
			Cursor c;
			try {
				// First query reads name and sort from the Object2 row for objectid. The database
				// handle stays open for the second query.
				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
				c = DatabaseManager.getCursor(myDB,
						"SELECT * FROM "+TableNameb+" WHERE id=" +objectid
						, null);
				int col_name = c.getColumnIndex("name");
				int col_sort = c.getColumnIndex("sort");
			
				c.moveToFirst();
				if(c != null)
				{
					upd_name = (TextView)findViewById(R.id.textname);
					upd_name.setText(c.getString(col_name));
												
					upd_sort = (TextView)findViewById(R.id.sort);
					upd_sort.setText(c.getString(col_sort));	
					c.close();

				}
			}catch (Exception e) {
				Log.e("Error", "Error", e);
			} 

			
			try {
				// Second query loads placement, size, pointer, position and the JSON entry list
				// from the linked ObjectListtxt row.
				c = DatabaseManager.getCursor(myDB,
						"SELECT * FROM ObjectListtxt WHERE objectid=" +objectid
						, null);	
				int col_pointer = c.getColumnIndex("pointer");
				int col_jsonlist = c.getColumnIndex("jsonlist");
				int col_left = c.getColumnIndex("left");
				int col_top = c.getColumnIndex("top");
				int col_width = c.getColumnIndex("width");
				int col_height = c.getColumnIndex("height");
				int col_size = c.getColumnIndex("size");
				int col_position = c.getColumnIndex("position");
				c.moveToFirst();
				if(c != null){		

					upd_left = (TextView)findViewById(R.id.lefttxt);
					upd_left.setText(c.getString(col_left));

					upd_top = (TextView)findViewById(R.id.toptxt);
					upd_top.setText(c.getString(col_top));

					upd_width = (TextView)findViewById(R.id.width);
					upd_width.setText(c.getString(col_width));

					upd_height = (TextView)findViewById(R.id.height);
					upd_height.setText(c.getString(col_height));

					upd_size = (TextView) findViewById(R.id.sizetxt);
					upd_size.setText(c.getString(col_size));			
					
					integerpointer = c.getInt(col_pointer);
					
					// Size is parsed from the column's string so the seek bar starts at the stored
					// value.
					size = Integer.parseInt(c.getString(col_size));
					SeekBar btnSize = (SeekBar)findViewById(R.id.seekSize);
					btnSize.setProgress(size);					
					
					textposition = c.getInt(col_position); 
					
					// The jsonlist column is decoded with the platform default charset and parsed
					// back into the entry array.
					byte[] jsonblob=c.getBlob(col_jsonlist);

					String jsonString = new String(jsonblob);
					listofText = new JSONArray(jsonString);
					upd_objtext = (EditText)findViewById(R.id.Objecttext);
					// The watcher is attached before toStringJSON, which detaches it around its
					// own setText so that loading does not write the entry back.
					upd_objtext.addTextChangedListener(this);
					toStringJSON();
				
					createList();
					c.close();
				}
			}catch (Exception e) {
				Log.e("Error", "Error", e);
			}
		}else{	  
			//add layout for new objects
			 addbtn = (Button) findViewById(R.id.addtxt_btn); 
			 addbtn.setText(getResources().getString(R.string.Add_Text));
			// A new object gets sort "001" and a single entry "Text" in opaque white, so pos 0 is
			// valid from the start.
			upd_sort = (TextView)findViewById(R.id.sort);
			upd_sort.setText("001");


			//Create a default array list with one object
			//Default setting for new textstrings.
			colorbutton = (Button) findViewById(R.id.select);    
			 // -1 as a colour int is 0xFFFFFFFF, so the swatch starts opaque white.
			 setup(colorbutton, -1);
					
			upd_size = (EditText) findViewById(R.id.sizetxt);
			upd_size.setText("50");
			SeekBar btnSize = (SeekBar)findViewById(R.id.seekSize);
			btnSize.setProgress(50);			

			
					JSONObject obj = toJSONString("Text","ffffffff");
					listofText.put(obj); 

				
				createList();
				upd_objtext = (EditText)findViewById(R.id.Objecttext);
				upd_objtext.addTextChangedListener(this);
				toStringJSON();
				// Width and height fields start from the measured size of "Text" in the preview's
				// paint.
				calcWidth("Text");
		}
				// The size watcher is attached only after the field already holds its starting
				// value, so that initial setText does not run afterTextChanged.
				upd_size = (EditText) findViewById(R.id.sizetxt);
				upd_size.addTextChangedListener(this);
			
		}else{
			setContentView(R.layout.addlistoftxt);
			if(intarg==1){  
				//add layout for updating objects
				addbtn = (Button) findViewById(R.id.addtxt_btn); 
				addbtn.setText(getResources().getString(R.string.Update_Text));				
			}else{
				//add layout for new objects
				addbtn = (Button) findViewById(R.id.addtxt_btn); 
				addbtn.setText(getResources().getString(R.string.Add_Text)); 
			}	

			// Width is not restored. createList recomputes it from the entries a few lines below.
			String textName = savedInstanceState.getString("name");
			String left = savedInstanceState.getString("left");
			String top = savedInstanceState.getString("top");
			String height = savedInstanceState.getString("height");
			String size = savedInstanceState.getString("size");			
			pos = savedInstanceState.getInt("pos");
			textposition = savedInstanceState.getInt("textposition");
			integerpointer = savedInstanceState.getInt("integerpointer");
			
			myColorList = savedInstanceState.getStringArray("color");
			myTextList = savedInstanceState.getStringArray("text");
			
			upd_name = (TextView) findViewById(R.id.textname);
			upd_name.setText(textName);
			
			upd_left = (EditText) findViewById(R.id.lefttxt);
			upd_left.setText(left);
			
			upd_top = (EditText) findViewById(R.id.toptxt);
			upd_top.setText(top);
			
			upd_height = (EditText) findViewById(R.id.height);
			upd_height.setText(height);
			
			upd_size = (EditText) findViewById(R.id.sizetxt);
			upd_size.setText(size);
			upd_size.addTextChangedListener(this);
			
			
			// Rebuilds listofText from the two saved arrays. The field starts as an empty array,
			// so entries land at indexes 0..n-1 in their old order.
			copyBackToMem();
			createList();
			
			try {
				String text = listofText.getJSONObject(pos).getString("text");
				textColour = listofText.getJSONObject(pos).getString("color");
				upd_objtext = (EditText)findViewById(R.id.Objecttext);
				upd_objtext.removeTextChangedListener(this);
				upd_objtext.setText(text);
				upd_objtext.addTextChangedListener(this);
				getCommaSeparatedColor(textColour);
				arrangeColor();
				drawText();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}										
				
		}
		
		// createSpinner runs after integerpointer and intarg are known so the stored pointer can
		// be preselected. setSpinnerList applies textposition.
		createSpinner();
		setSpinnerList();
		setListlistener();
	
		Button addtoListBtn = (Button) findViewById(R.id.addtolistview); 
		addtoListBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// List and buttons are disabled while the list is rebuilt so a tap cannot change
				// pos midway.
				changeStateBtn(false);
				//put element in arraylist first then to listview:
				JSONObject obj = toJSONString("",textColour);
				listofText.put(obj);
				createList();
				// The appended empty entry, which carries the current colour, becomes the
				// selection and is loaded into the editor.
				pos = listofText.length() - 1;
				Log.v("Add Pos:", "" +pos);
				Log.v("listofText:", "" + listofText.length());
				toStringJSON();
				changeStateBtn(true);
			}});
		
		Button inserttolistBtn = (Button) findViewById(R.id.Inserttolistview); 
		// Rebuilds the list with an empty entry inserted at pos and later entries shifted right.
		// After the new slot, discount is 1, so i-discount maps each position back to its source
		// index. Example: A,B,C with pos 1 gives i=0 A, i=1 the empty entry, i=2 B, i=3 C. pos is
		// unchanged, so the new empty entry is selected.
		inserttolistBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				Log.v("Insert pos:", "" + pos);
				changeStateBtn(false);
				int discount = 0;
				List<MyObjectTxtList> myRemoveList = new ArrayList<MyObjectTxtList>();
				for(int i=0; i<listofText.length()+1; i++)
				{
					try {
						MyObjectTxtList myTextObj = new MyObjectTxtList();
						
					
						if (i != pos){
							JSONObject obj = listofText.getJSONObject(i-discount);
							myTextObj.setText(obj.getString("text"));
							myTextObj.setColor(obj.getString("color"));
							myRemoveList.add(myTextObj);		
						}else{
							myTextObj.setText("");
							myTextObj.setColor(textColour);
							myRemoveList.add(myTextObj);
							discount = discount +1;
						
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				
				renewList(myRemoveList);
				toStringJSON();
				createList();
				setListlistener();
				changeStateBtn(true);
				Log.v("New Pos:", "" + pos);
				Log.v("New listofText:", "" + listofText.length());
			}});
					
			Button removefromListBtn = (Button) findViewById(R.id.deletefromlistview); 
			// Copies every entry except the one at pos. When it is the only entry, a blank white
			// entry replaces it so the list never becomes empty.
			removefromListBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {				
					Log.v("Remove Pos:", "" + pos);
					changeStateBtn(false);
					List<MyObjectTxtList> myRemoveList = new ArrayList<MyObjectTxtList>();
					for(int i=0; i<listofText.length(); i++)
					{
						try {

							MyObjectTxtList myTextObj = new MyObjectTxtList();
							if ((i != pos)){
								JSONObject obj = listofText.getJSONObject(i);
								
								myTextObj.setText(obj.getString("text"));
								myTextObj.setColor(obj.getString("color"));
								myRemoveList.add(myTextObj);
							}else{
								if(listofText.length() == 1){
									myTextObj.setText("");
									myTextObj.setColor("ffffffff");
									myRemoveList.add(myTextObj);
								}

							}
						
							
						

						} catch (JSONException e) {
							e.printStackTrace();
						
						}

					}	
					
					renewList(myRemoveList);

					createList();

					// Moves the selection back one unless it is already 0. Example: A,B,C with pos
					// 2 removed leaves A,B and selects B at index 1.
					int newpos = 0;
					if(pos != newpos){
						pos = pos - 1;
					}

					// Loads the entry now at pos into the editor with the watcher detached, then
					// refreshes swatch and preview.
					try {
						String text = listofText.getJSONObject(pos).getString("text");
						textColour = listofText.getJSONObject(pos).getString("color");
						upd_objtext = (EditText)findViewById(R.id.Objecttext);
						upd_objtext.removeTextChangedListener(AddTxtList.this);
						upd_objtext.setText(text);
						upd_objtext.addTextChangedListener(AddTxtList.this);
						getCommaSeparatedColor(textColour);
						arrangeColor();
						drawText();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}										

					changeStateBtn(true);
				}});


		Button btn = (Button) findViewById(R.id.select);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The picker's result arrives in colorChanged.
				new ColorPickerDialog(AddTxtList.this, AddTxtList.this, color).show();
			}});

		SeekBar btnSize = (SeekBar)findViewById(R.id.seekSize);
		btnSize.setOnSeekBarChangeListener(seekSizeChangeListener);
		
		Button r = (Button) findViewById(R.id.addtxt_btn); 
		// Save: validates every field, checks the name against Object2, then inserts or updates
		// both tables. It finishes only on success.
		r.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int left = 0;
				int top = 0;
				int width = 0;
				int height = 0;

				spinnerPosition = (Spinner)findViewById(R.id.spinnerposition);					
				textposition = spinnerPosition.getSelectedItemPosition();  			
				int textsize = 0;
				
				EditText textName_txt = (EditText)findViewById(R.id.textname);
				String textName = textName_txt.getText().toString();
				//removing single quotes
				textName = textName.replaceAll("'", "");				
				
				upd_sort = (EditText)findViewById(R.id.sort); 
				String sort = upd_sort.getText().toString();	
           
				fail=false;

				// Each number is parsed in its own try. A bad field gets an error mark and sets
				// fail while the rest are still checked, so all errors show at once.
				try {
					upd_left = (EditText)findViewById(R.id.lefttxt);
					left = Integer.parseInt(upd_left.getText().toString());
				}
				catch(NumberFormatException e)
				{
					upd_left.setError(getResources().getString(R.string.input_Invalid));
					fail=true;
				}

				try {
					upd_top = (EditText)findViewById(R.id.toptxt);
					top = Integer.parseInt(upd_top.getText().toString());
				}
				catch(NumberFormatException e)
				{
					upd_top.setError(getResources().getString(R.string.input_Invalid));
					fail=true;
				}
				try {
					upd_width = (EditText)findViewById(R.id.width);
					width = Integer.parseInt(upd_width.getText().toString());
				}
				catch(NumberFormatException e)
				{
					upd_width.setError(getResources().getString(R.string.input_Invalid));
					fail=true;
				}

				try {
					upd_height = (EditText)findViewById(R.id.height);
					height = Integer.parseInt(upd_height.getText().toString());
				}
				catch(NumberFormatException e)
				{
					upd_height.setError(getResources().getString(R.string.input_Invalid));
					fail=true;
				}
				
				try {
				upd_size = (EditText) findViewById(R.id.sizetxt);
				textsize = Integer.parseInt(upd_size.getText().toString());
				
				}
				catch(NumberFormatException e)
				{
					upd_size.setError(getResources().getString(R.string.input_Invalid));
					fail=true;
				}
				
				
				
				// Sort may be at most three characters.
				if(sort.length() > 3){
					upd_sort.setError(getResources().getString(R.string.sort_Invalid));
					fail = true;

				}
				if(textName_txt.getText().toString().equals("")){
					textName_txt.setError(getResources().getString(R.string.empty_Invalid));
					fail = true;
				}
				
				
				EditText Objecttext_txt = (EditText)findViewById(R.id.Objecttext);
				// Empty entry text is rejected only when the list holds a single entry.
				if(Objecttext_txt.getText().toString().equals("") && listofText.length() == 1){
						Objecttext_txt.setError(getResources().getString(R.string.empty_Invalid));
						fail = true;						
				}

				if(!textName_txt.getText().toString().equals("") && !fail){

					myDB = DatabaseManager.getUniGoDatabase(AddTxtList.this, "UniGO.db");
					// Looks for Object2 rows that already use this name.
					Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableNameb 
							+ " where name='" + textName + "'"
							, null);
					existFail = false;

					// In update mode this records the matching row's id, so the object's own row
					// can be told apart from another object's.
					if(intarg == 1){
						if(c.getCount() > 0){
							int column5 = c.getColumnIndex("id");
							c.moveToFirst();
							if(c != null)
							{
								check_id = c.getInt(column5);
							}
						}
					}

					// When creating, any existing row with this name is rejected. The database is
					// closed and the activity stays open.
					if((c.getCount() >=1)&&(intarg!=1)){
						Context context = getApplicationContext();
						String msg = getResources().getString(R.string.object_Error1);
						int duration = Toast.LENGTH_SHORT;			

						Toast toast = Toast.makeText(context, msg, duration);
						toast.show();
						c.close();
						closeDB();
					}else{
						if(intarg == 1){

							// When updating, a match blocks only if it belongs to a different
							// object.
							if ((check_id != objectid) && (c.getCount() != 0)){
								Context context = getApplicationContext();
								String msg = getResources().getString(R.string.object_Error1);
								int duration = Toast.LENGTH_SHORT;			

								Toast toast = Toast.makeText(context, msg, duration);
								toast.show();
								existFail = true;

							}else{
								// Sort and the JSON list are bound as parameters. The numeric
								// fields are concatenated into the statement.
								String UPDATE_STATEMENT = "UPDATE " + TableNameb + " SET name='" + textName + "'," +
								" sort=?"+
								" WHERE id=" + objectid;

								myDB.execSQL(UPDATE_STATEMENT, new Object[] { sort });
								
								//update list of text objects
								String Update_STATEMENT4 = "UPDATE ObjectListtxt SET jsonlist = ?,"+
								" pointer = "+ integerpointer + "," +
								" left = "+ left + "," +
								" top = "+ top + "," +
								" width = "+ width + "," +
								" height = "+ height + "," +
								" size = "+ textsize + ", "+
								" position = "+ textposition +
								" WHERE objectid="+objectid;

								myDB.execSQL(Update_STATEMENT4, new Object[] { listofText.toString() });	

							}

						}else{

							// Inserts the Object2 row, then reads its id back by name so the
							// ObjectListtxt row below can be linked to it.
							String INSERT_STATEMENT2 = "INSERT INTO " + TableNameb + " (pageid, name, sort, objecttype)" +
							" VALUES (" + tbl_id +
							", '" + textName + "'"+
							", ?"+							
							", " + Objecttype +");";

							myDB.execSQL(INSERT_STATEMENT2, new Object[] { sort });
							c.close();

							try {
								c = DatabaseManager.getCursor(myDB,
										"SELECT * FROM "+TableNameb+" WHERE name='" +textName+"'"
										, null);	
								int column1 = c.getColumnIndex("id");

								c.moveToFirst();
								if(c != null)
								{					
									objectid = c.getInt(column1);

								}
							}catch (Exception e) {
								Log.e("Error", "Error", e);
							} 

					
							//Add list of text objects
							String Insert_STATEMENT3 = "INSERT INTO ObjectListtxt (" +
							"objectid" +
							", jsonlist" +
							", pointer" +
							",  left" +
							", top" +
							", width" +
							", height"+
							", size" +
							", position" +
							") VALUES ("+objectid +
							", ?"+
							", " +integerpointer+
							", " +left +
							", " +top +
							", " +width+
							", " +height+
							", " +textsize+					
							", " +textposition+					
							");";

							myDB.execSQL(Insert_STATEMENT3, new Object[] { listofText.toString() });	
						}

						c.close();
						if(myDB!= null){
							myDB.close();}
										

						// A name collision in update mode keeps the screen open so the user can
						// change the name.
						if (!existFail){
							finish();
						}
					}
				}else{
					// Validation failed. The toast text depends on the sort length after each
					// quote becomes "&quot;". Example: "a'" becomes "a&quot;", length 7, which is
					// over 3, so the sort message is shown.
					Context context = getApplicationContext();
					String msg= "";
					String sortstr = sort.replaceAll("'", "&quot;");
						
					if(sortstr.length() > 3){
						msg = getResources().getString(R.string.sort_Invalid2);
					}else{
						msg = getResources().getString(R.string.object_Information);
					}
										
										
					int duration = Toast.LENGTH_SHORT;			

					Toast toast = Toast.makeText(context, msg, duration);
					toast.show();
				}   

			}});
	}
	


	// Store the state of the list
	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Saves the editor fields as strings plus pos, spinner state, pointer and the entry list
		// split into arrays. Width is left out because the restore path measures it again.
		EditText textName_txt = (EditText) findViewById(R.id.textname);
		String textName = textName_txt.getText().toString();
		
		upd_left = (EditText ) findViewById(R.id.lefttxt);
		String left = upd_left.getText().toString();
		
		upd_top = (EditText ) findViewById(R.id.toptxt);
		String top = upd_top.getText().toString();
		
		upd_height = (TextView) findViewById(R.id.height);
		String height = upd_height.getText().toString();
		
		upd_size = (TextView) findViewById(R.id.sizetxt);
		String size = upd_size.getText().toString();
		
		copyToMem();
		outState.putString("name", textName);
		outState.putString("left", left);
		outState.putString("top", top);
		outState.putString("height", height);
		outState.putString("size", size);		
		outState.putInt("pos", this.pos);		
		spinnerPosition = (Spinner)findViewById(R.id.spinnerposition);				
		// The position spinner is read now so its selection survives the restore.
		textposition = spinnerPosition.getSelectedItemPosition(); 
		outState.putInt("textposition", this.textposition);
		outState.putInt("integerpointer", this.integerpointer);		
		outState.putStringArray("color", this.myColorList);
		outState.putStringArray("text", this.myTextList);
		
		super.onSaveInstanceState(outState);
	}

	private void setListlistener(){

		ListView list = (ListView)findViewById(R.id.list);
		// Tapping a row selects that entry and loads it into the editor, swatch and preview.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				pos=position;
				Log.v("Pos:", "" +pos);
				Log.v("listofText:", "" + listofText.length());
				toStringJSON();
			}}
				);
	}

	private void calcWidth(String text){	
		// Measures text with the preview's paint at its current text size. Width is the advance
		// from measureText, and height is the tight glyph bounds from getTextBounds.
		Rect bounds = new Rect();
		TextView preview_Text = (TextView)findViewById(R.id.preview);
		Paint textPaint = preview_Text.getPaint();
		textPaint.getTextBounds(text, 0, text.length(), bounds);		
		
		int height = bounds.height();
		int width = (int)textPaint.measureText(text);

		upd_width = (TextView)findViewById(R.id.width);
		upd_width.setText(Integer.toString(width));

		upd_height = (TextView)findViewById(R.id.height);
		upd_height.setText(Integer.toString(height));
		
	}

	private void arrangeColor() {
		// Turns the "a,r,g,b" string into the colour swatch. It relies on getCommaSeparatedColor
		// having refreshed color first.
		String[] colorVal = color.split(",");	
		colorbutton = (Button)findViewById(R.id.select);    
		setup(colorbutton,Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
	}

	private void setup(TextView tv, int color) {
		// Draws a 48x32 rounded swatch as the left compound drawable. Bounds must be set because
		// setCompoundDrawables uses the bounds as given.
		PaintDrawable pd = new PaintDrawable(color);
		// Set rounded corners
		pd.setCornerRadius(8f);
		// Set the bounds of the PaintDrawable
		pd.setBounds(0, 0, 48, 32);
		// Update the button with the new PaintDrawable
		tv.setCompoundDrawables(pd, null, null, null);
	}

	public void colorChanged(int alpha, int red, int green, int blue) {

		color= alpha +","+red+","+green+","+blue;
		textColour= GetCol(alpha)+GetCol(red)+ GetCol(green) + GetCol(blue);	

		String[] colorVal = color.split(",");		
		setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
		try {
			
			JSONObject obj = listofText.getJSONObject(pos);
			obj.put("color", textColour);
			listofText.put(pos, obj);
		} catch (JSONException e) {
			Log.d("Error:","JSON");
		}
		
		drawText();

	}

	public String GetCol(int col){
//		 This function makes sure the text value is always 2 hex digits
		

		String mycol = Integer.toHexString(col);
		if(mycol.length()==1){
			newcol = "0"+mycol;
		}else{ 
			newcol = mycol;
		}

		return newcol;
	}


	public void drawText(){

		EditText textendText = (EditText)findViewById(R.id.Objecttext);
		String objectText = textendText.getText().toString();

		TextView preview_Text = (TextView)findViewById(R.id.preview);
		preview_Text.setTextSize(size);
		preview_Text.setTextColor(Color.parseColor("#" + textColour));
		preview_Text.setText(objectText);
			
		}

	private SeekBar.OnSeekBarChangeListener seekSizeChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// Only user drags act here. Setting the size field's text also runs afterTextChanged
		// through the attached watcher.
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			if (fromUser) {
				switch (seekBar.getId()) {
				case R.id.seekSize:
					SeekBar btnSize = (SeekBar)findViewById(R.id.seekSize);
					size = (btnSize.getProgress());
					upd_size = (EditText) findViewById(R.id.sizetxt);
					upd_size.setText(Integer.toString(size));
					drawText();
					refreshSize();
					break;
				}
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {}			
		public void onStopTrackingTouch(SeekBar seekBar) {}

	};

	@Override
	public void afterTextChanged(Editable s) {
		SeekBar btnSize = (SeekBar)findViewById(R.id.seekSize);
		upd_size = (EditText) findViewById(R.id.sizetxt);
		if(!upd_size.getText().toString().equals(""))
		{
			// Text longer than 9 characters is clamped before parseInt, which keeps ten-digit
			// input from overflowing int. Setting "200" runs this method once more, and 200 is not
			// above 200, so it stops there.
			if (upd_size.getText().length() > 9 || Integer.parseInt(upd_size.getText().toString())>200){
				upd_size.setText("200");
				btnSize.setProgress(Integer.parseInt(upd_size.getText().toString()));
				size = 200;
				drawText();				
			}else{
			btnSize.setProgress(Integer.parseInt(upd_size.getText().toString()));
			size = Integer.parseInt(upd_size.getText().toString());

			drawText();}

		}else{
			// An empty size field means size 0.
			btnSize.setProgress(0);
			size = 0;
			drawText();
		}

		String textObjecttxt = "";
		EditText Objecttext_txt = (EditText)findViewById(R.id.Objecttext);
		if(!Objecttext_txt.getText().equals("")){
			textObjecttxt = Objecttext_txt.getText().toString();
		}
		

		ListView list = (ListView)findViewById(R.id.list);

		// getChildAt counts only the rows on screen, so pos is offset by the first visible
		// position. The result is null when the selected row is scrolled out of view.
		if(list.getChildAt(pos - list.getFirstVisiblePosition()) != null){	
			((TextView)list.getChildAt(pos - list.getFirstVisiblePosition())).setText(textObjecttxt);
		}

//	 Update the JSON entry at the current position
		JSONObject obj = toJSONString(textObjecttxt,textColour);
		try {
			listofText.put(pos, obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		// Text changes can change the widest entry, so width and height are measured again.
		refreshSize();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		Log.d("AddText.beforeTextChanged", "Not implemented");

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.d("Addtxt.onTextChanged", "Not Implemented");

	}
//	Build a JSON object from text and color

	private JSONObject toJSONString(String text, String color){
//		create JSON object;
		JSONObject obj = new JSONObject();
		try {
			obj.put("text", text);
			obj.put("color", color);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	
//	Load the JSON entry at the current position into the editor

	private void toStringJSON() {
		// Loads the entry at pos. The watcher is detached around setText because otherwise
		// afterTextChanged would write the loaded text straight back into the list.
		try {
			
			JSONObject obj = listofText.getJSONObject(pos);
			String text = obj.getString("text");
			textColour = obj.getString("color");
			upd_objtext = (EditText)findViewById(R.id.Objecttext);
			upd_objtext.removeTextChangedListener(this);
			upd_objtext.setText(text);
			upd_objtext.addTextChangedListener(this);
			getCommaSeparatedColor(textColour);
			arrangeColor();
			drawText();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	private int createList(){

		List<String> myTextlist = new ArrayList<String>();
		int width = 0;
		int height = 0;

		for(int i=0; i<listofText.length(); i++)
		{
			try {
				
				JSONObject obj = listofText.getJSONObject(i);
				
				int[] sizes = calcSize(obj.getString("text"));			
				
				if (sizes[0] > width ){width = sizes[0];}
				if (sizes[1] > height ){height = sizes[1];}
				myTextlist.add(obj.getString("text"));

				upd_width = (TextView)findViewById(R.id.width);
				upd_width.setText(Integer.toString(width));
	
				upd_height = (TextView)findViewById(R.id.height);
				upd_height.setText(Integer.toString(height));

				listadapter = new ArrayAdapter<String>(this,R.layout.listitem,myTextlist);
				ListView list = (ListView) findViewById(R.id.list);
				list.setAdapter(listadapter);
				registerForContextMenu(list);
				
				list.invalidate();
				listadapter.notifyDataSetChanged();
			} catch (JSONException e) {
				Log.e("Error: AddtxtList", "JSON string error", e);
			}

		}

		listadapter.notifyDataSetChanged();			
		return width;
	}

	private void refreshSize(){		
		// Same maximum computation as createList, without rebuilding the ListView.
		int width = 0;
		int height = 0;

		for(int i=0; i<listofText.length(); i++)
		{
			try {
				int[] sizes = calcSize(listofText.getJSONObject(i).getString("text"));
				
				if (sizes[0] > width ){width = sizes[0];}
				if (sizes[1] > height ){height = sizes[1];}
				
				
				upd_width = (TextView)findViewById(R.id.width);
				upd_width.setText(Integer.toString(width));
	
				upd_height = (TextView)findViewById(R.id.height);
				upd_height.setText(Integer.toString(height));
				
			} catch (JSONException e) {
				Log.e("Error: AddtxtList", "JSON string error", e);
			}

		}
	}

	private int[] calcSize(String text){
		// Empty text measures as 0x0, so blank entries never widen the result.
		Rect bounds = new Rect();	
		TextView preview_Text = (TextView)findViewById(R.id.preview);
		Paint textPaint = preview_Text.getPaint();
		textPaint.getTextBounds(text, 0, text.length(), bounds);	
		
		int[] size = new int [2];
		if((text.length()==0) ){ 
			int width = 0;
			int height = 0;
			size[0] = width;
			size[1] = height;
		}else{
				
				int width = (int)textPaint.measureText(text);
				int height = bounds.height();
				size[0] = width;
				size[1] = height;
		}
		
		return size;
	}

	private void getCommaSeparatedColor(String mycolor){
		// Parses eight hex digits AARRGGBB into the decimal "a,r,g,b" form. Example: "ff00800a"
		// gives "255,0,128,10". Fewer than eight characters throw.
		int a = Integer.parseInt(mycolor.substring(0,2), 16);
		int b = Integer.parseInt(mycolor.substring(2,4), 16);
		int c = Integer.parseInt(mycolor.substring(4,6), 16);
		int d = Integer.parseInt(mycolor.substring(6,8), 16);
		color = a+","+b+","+c+","+d;		


	}

	private void renewList(List<MyObjectTxtList> myRemoveList)
	{

		// Replaces the model with a fresh array built from the given entries in their order.
		listofText = new JSONArray();

		for (int c=0; c<myRemoveList.size(); c++){
			JSONObject obj = toJSONString(myRemoveList.get(c).getText(),myRemoveList.get(c).getColor());
			listofText.put(obj); 
		}

	}

	private void changeStateBtn(boolean state){
		// Enables or disables the list together with the add, insert and remove buttons.
		ListView list = (ListView)findViewById(R.id.list);
		list.setEnabled(state);
		
		Button addtoListBtn = (Button) findViewById(R.id.addtolistview); 
		addtoListBtn.setEnabled(state);

		Button inserttolistBtn = (Button) findViewById(R.id.Inserttolistview); 
		inserttolistBtn.setEnabled(state);
			
		Button removefromListBtn = (Button) findViewById(R.id.deletefromlistview); 
		removefromListBtn.setEnabled(state);		
	}

	private void createSpinner(){

			Cursor c = null;
		try {
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE type=0", null);
			
			int column1 = c.getColumnIndex("pointername");
			int column2 = c.getColumnIndex("id");

			c.moveToFirst();
			if(c.getCount() == 0){			
				addbtn = (Button) findViewById(R.id.addtxt_btn); 
				addbtn.setEnabled(false);
			}

			if (c.getCount() > 0){
				ArrayAdapter<CharSequence> listadapter = new ArrayAdapter<CharSequence>(this,android.R.layout.simple_spinner_item);
				spinnerPointer = (Spinner) this.findViewById(R.id.spinnerpointer);
				listadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerPointer.setAdapter(listadapter);
				int menuSelected = 0; 
						
				do {
					String name =c.getString(column1);
					int id = c.getInt(column2);
								
					buff.add(id);
					// In update mode the row whose id matches the stored pointer is preselected by
					// its spinner index.
					if (id == integerpointer && intarg == 1){
					spinnerPointer = (Spinner) this.findViewById(R.id.spinnerpointer); 
					spinnerPointer.setSelection(menuSelected);
					integerpointer = menuSelected;					
					}
					listadapter.add(name);				
					menuSelected = menuSelected + 1;
					
				} while (c.moveToNext());					

				// From here on, choosing an item maps its index back to a pointer id through buff.
				spinnerPointer.setOnItemSelectedListener(new AddTxtList.MyOnItemSelectedListener());
			}
		}catch (Exception e) {
			Log.e("Error", "Error", e);
			addbtn = (Button) findViewById(R.id.addtxt_btn); 
			addbtn.setEnabled(false);
		}
		 finally {
			// Make sure to close the cursor
			if (null != c && !c.isClosed()) {
				c.close();
				
			}
			closeDB();
		}

	}

	public void setSpinnerList(){

		spinnerPosition = (Spinner)findViewById(R.id.spinnerposition);

		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
				this, R.array.PosObj,
				android.R.layout.simple_spinner_item );

		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerPosition.setAdapter(adapter2);
		spinnerPosition.setSelection(textposition);	

	}
	
// Save and restore the list entries across instance state


	public void copyToMem(){	
		// Splits the model into colour and text arrays aligned by index, for onSaveInstanceState.
		myColorList = new String[listofText.length()];
		myTextList = new String[listofText.length()];
		
		for(int i=0; i<listofText.length(); i++)
		{
			try {
				JSONObject obj = listofText.getJSONObject(i);
				myColorList[i]= obj.getString("color");
				myTextList[i] = obj.getString("text");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void copyBackToMem(){
		
		for(int i=0; i<myColorList.length; i++)
		{
			JSONObject obj = toJSONString(myTextList[i], myColorList[i]);
			listofText.put(obj); 	
		}
	}

	public void closeDB() {
		// Clearing the handle lets later code tell that the database is no longer open.
		if (null != myDB && myDB.isOpen()) {
			myDB.close();
			myDB = null;
		}
	}
		
	/**
	 * Maps the selected pointer spinner index to its pointer id through buff.
	 */
	public class MyOnItemSelectedListener extends OnItemSelectedAdapter{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {	
			integerpointer = buff.get(pos);
		}
	}
}
