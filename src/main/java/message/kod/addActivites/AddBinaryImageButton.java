/*
 * Android form that adds a binary image button to a page, or edits one when the "update" extra is
 * 1, storing it as an Object2 row plus an Objectbinaryimagebutton detail row. onCreate loads any
 * existing values into the fields, fills the pointer and function spinners, and wires the buttons.
 * Image buttons set sel and open a file chooser; onActivityResult writes the returned name into
 * the field sel picks and copies the bitmap size into width and height. The save click validates,
 * checks the name is unused by another object, then updates both tables or inserts both rows. A
 * help button downloads a PDF on a worker thread while a Handler shows and hides a wait spinner.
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

import message.kod.DownloadFile;
import message.kod.FaderPickerDialog;
import message.kod.IntentHelper;
import message.kod.OnItemSelectedAdapter;
import message.kod.R;
import message.kod.database.DatabaseManager;

public class AddBinaryImageButton extends Activity implements FaderPickerDialog.OnColorChangedListener {

	private TextView addbtn;
	private TextView upd_name;
	private TextView upd_sort;
	private EditText upd_pressedimage;
	private EditText upd_onpressimage;
	private EditText upd_unpressedimage;
	private TextView upd_left;
	private TextView upd_top;
	private TextView upd_width;
	private TextView upd_height;
	private Spinner s;
	/**
	 * Starts fully opaque; the stored imagealpha or the fader picker overwrites it, and the save
	 * click writes it back as imagealpha.
	 */
	public int color = 255;			//alpha color for image change
	public String newcol = "";
	SQLiteDatabase myDB = null;
	/**
	 * Page id from the extras, written as pageid when a new object row is inserted.
	 */
	private int tbl_id;
	/**
	 * Id of the Object2 row being edited; in add mode it is replaced by the new row's id before
	 * the detail row is inserted.
	 */
	private int objectid;
	/**
	 * 1 selects edit mode; any other value, including 0 when no extras arrive, selects add mode.
	 */
	private int intarg = 0;
	/**
	 * Holds a Pointer2 id, not a spinner position; the save click maps the selected position to an
	 * id through buff.
	 */
	private int coilpointer = 0;
	/**
	 * Stored directly as the function spinner's position and used to preselect that spinner in
	 * edit mode.
	 */
	private int function = 0;
	/**
	 * Id of the existing Object2 row that has the typed name, so an edit may keep its own name.
	 */
	private int check_id;
	/**
	 * Tells onActivityResult which image field receives the chosen file: 0 unpressed, 1 on-press,
	 * 2 pressed.
	 */
	private int sel = 0;
	boolean fail = false;
	Context context = this;
	private Button colorbutton;
	private Handler progressHandler = null;
	Thread helpbackground = null;    
	private Message msg = null;	
	/**
	 * Guards against starting a second help download while one runs; the click sets it before the
	 * thread starts so a quick second tap is ignored.
	 */
	private boolean helpdownloading = false;
	ImageView image;
	/**
	 * Written into the objecttype column of each inserted Object2 row.
	 */
	static int binaryimagebuttonObject = 11;
	private int Objecttype = binaryimagebuttonObject;

	String TableName = "Object2";
	String TableName2 = "Pointer2";
	private String listItemName = "";
	private boolean existFail;
	/**
	 * Pointer2 ids in the same order as the pointer spinner entries, so spinner position i maps to
	 * buff.get(i).
	 */
	private ArrayList<Integer> buff = new ArrayList<Integer>();
	private String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbinaryimagebutton);

		// Runs on the UI thread, so the help thread posts what=1 to show the wait spinner and
		// what=2 to hide it instead of touching views itself.
		progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LinearLayout waitspinner = (LinearLayout)findViewById(R.id.LayoutSpinner);
				switch (msg.what) {
				case 1:
					//show spinner
					waitspinner.setVisibility(View.VISIBLE);
					break;
				case 2:	
					//close spinner
					waitspinner.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
			}	
		};

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			tbl_id = extras.getInt("pageid");
			listItemName = extras.getString("page");
			// The returned value is not kept.
			extras.getString("binarytextname");
			objectid = extras.getInt("objid");
			intarg = extras.getInt("update");
			setTitle("UniGO - " + getResources().getString(R.string.Add_BinaryImageButtonto)+" '" + listItemName + "'");
		}

		if (intarg == 1)
		{
			addbtn = (TextView)findViewById(R.id.addbutton_btn);
			addbtn.setText(getResources().getString(R.string.Update_BinaryImageButton));
			try
			{
				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");

				// Only name and sort come from Object2; every other field comes from the detail
				// query below.
				Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM "+TableName+" WHERE id="+objectid, null);

				int column1 = c.getColumnIndex("name");
				c.getColumnIndex("id");
				int column3 = c.getColumnIndex("sort");

				// With an empty cursor the count check fails and the fields stay blank.
				c.moveToFirst();
				if (c.getCount()>0){
					upd_name = (TextView)findViewById(R.id.buttonname);
					upd_name.setText(c.getString(column1));	

					upd_sort = (TextView)findViewById(R.id.sort);
					upd_sort.setText(c.getString(column3));
				}
			}
			catch (Exception e) 
			{ 
				Log.e("Error", "Error",e);
			}
			try
			{
				Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectbinaryimagebutton WHERE objectid="+objectid, null);

				int col_coilpointer = c.getColumnIndex("coilpointer");
				int col_function = c.getColumnIndex("function");
				int col_imageunpressed = c.getColumnIndex("imageunpressed");
				int col_imageonpress = c.getColumnIndex("imageonpress");
				int col_imagepressed = c.getColumnIndex("imagepressed");
				int col_imagealpha = c.getColumnIndex("imagealpha");
				int col_left = c.getColumnIndex("left");
				int col_top = c.getColumnIndex("top");
				int col_width = c.getColumnIndex("width");
				int col_height = c.getColumnIndex("height");

				c.moveToFirst();
				if (c.getCount()>0){
					// Read before setup so the swatch shows the stored alpha rather than the
					// default 255.
					color = c.getInt(col_imagealpha);

					upd_unpressedimage = (EditText)findViewById(R.id.unpressedimageuri);
					upd_unpressedimage.setText(c.getString(col_imageunpressed));
					upd_onpressimage = (EditText)findViewById(R.id.onpressimageuri);
					upd_onpressimage.setText(c.getString(col_imageonpress));
					upd_pressedimage = (EditText)findViewById(R.id.pressedimageuri);
					upd_pressedimage.setText(c.getString(col_imagepressed));
					upd_left = (TextView)findViewById(R.id.leftbtn);
					upd_left.setText(c.getString(col_left));
					upd_top = (TextView)findViewById(R.id.topbtn);
					upd_top.setText(c.getString(col_top));
					upd_width = (TextView)findViewById(R.id.widthbtn);
					upd_width.setText(c.getString(col_width));
					upd_height = (TextView)findViewById(R.id.heightbtn);
					upd_height.setText(c.getString(col_height));
					// Both must be set before createSpinner and createSpinner2 run, because those
					// use them to preselect the saved pointer and function.
					coilpointer = (c.getInt(col_coilpointer));
					function = (c.getInt(col_function));
					colorbutton = (Button)findViewById(R.id.alpha);
					setup(colorbutton, Color.argb(color,255,255,255));	
				} 
			}
			catch (Exception e) 
			{ 
				Log.e("Error", "Error",e);
			}
		}else{
			addbtn = (TextView)findViewById(R.id.addbutton_btn);
			addbtn.setText(getResources().getString(R.string.Add_BinaryImageButton));

			upd_sort = (TextView)findViewById(R.id.sort);
			// Default sort value is three characters, the most the save check accepts.
			upd_sort.setText("001");
			colorbutton = (Button)findViewById(R.id.alpha);
			setup(colorbutton, Color.argb(color,255,255,255));
		}
		//Fill the pointer spinner and the function spinner
		createSpinner();  
		createSpinner2();

		final Button imageunpressed_btn = (Button) findViewById(R.id.image_btn);
		imageunpressed_btn.setOnClickListener(new
				View.OnClickListener() {
			public void onClick(View v) {	
				sel = 0;
				
				IntentHelper ih = IntentHelper.getInstance();
				ih.toFileServer(AddBinaryImageButton.this,extStorageDirectory);
			}
		});

		final Button imagepressed_btn = (Button) findViewById(R.id.image_btn2);
		imagepressed_btn.setOnClickListener(new
				View.OnClickListener() {
			public void onClick(View v) {
				sel = 1;
				
				IntentHelper ih = IntentHelper.getInstance();
				ih.toFileServer(AddBinaryImageButton.this,extStorageDirectory);
			}
		});

		final Button imagefocus_btn = (Button) findViewById(R.id.image_btn3);
		imagefocus_btn.setOnClickListener(new
				View.OnClickListener() {
			public void onClick(View v) {
				sel = 2;
				
				IntentHelper ih = IntentHelper.getInstance();
				ih.toFileServer(AddBinaryImageButton.this,extStorageDirectory);
			}
		});

		final Button btn = (Button) findViewById(R.id.alpha);
		btn.setOnClickListener(new
				View.OnClickListener() {
			public void onClick(View v) {
				// Opens the picker at the current alpha; the choice comes back through
				// colorChanged.
				new FaderPickerDialog(AddBinaryImageButton.this, AddBinaryImageButton.this, color).show();
			}
		});    	

		Button helpbtn = (Button)findViewById(R.id.helpbtn);
		helpbtn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{		
				if (!helpdownloading)
				{
					helpdownloading = true;
					helpbackground = new Thread(new Runnable() {
						public void run() {
							helpdownloading = true;
							// Shows the wait spinner through the handler before the slow network
							// work begins.
							msg = progressHandler.obtainMessage();
							msg.what = 1;
							progressHandler.sendMessage(msg);						
							
							//create a new folder and download the file....
							final String extStorageDirectory = Environment.getExternalStorageDirectory().toString(); 
							// mkdir's result is ignored, so an existing pdf folder is simply
							// reused.
							File folder = new File(extStorageDirectory, "pdf");
							folder.mkdir();

							DownloadFile downloadPDF= new DownloadFile();
							String url = "http://www.help-site.example/assets/help/binaryimagebuttons.pdf";
							long filesize = downloadPDF.prepareFile(url);
							// When prepareFile returns -1 nothing is downloaded or opened, but the
							// spinner is still hidden below.
							if (filesize != -1)
							{
								downloadPDF.DownloadFromUrl(folder, "Read.pdf");
								File file = new File(Environment.getExternalStorageDirectory() + 
										"/pdf/Read.pdf");
								
								IntentHelper ih = IntentHelper.getInstance();
								ih.toPDFserver(context,file);
							}
							msg = progressHandler.obtainMessage();
							msg.what = 2;
							progressHandler.sendMessage(msg);	
							// Cleared last so another download can start only after this one has
							// finished.
							helpdownloading = false;
						}});
					helpbackground.start();	
				}
			}
		});

		Button button = (Button) findViewById(R.id.addbutton_btn);
		button.setOnClickListener(new
				View.OnClickListener() {
			public void onClick(View v) {
				String tmptext;	


				s = (Spinner) findViewById(R.id.spinner);
				// Converts the selected position into a Pointer2 id through buff, which
				// createSpinner filled in the same order as the adapter.
				coilpointer = buff.get(s.getSelectedItemPosition());

				s = (Spinner) findViewById(R.id.spinner2);
				// The function is saved as the raw position in the buttonFunction array.
				function = s.getSelectedItemPosition();


				// Defaults used in the SQL if parsing fails, though a parse failure sets fail and
				// blocks the save.
				int left_Coilbtn = 0;
				int top_Coilbtn = 0;
				int width_Coilbtn = 0;
				int height_Coilbtn = 0;

				EditText imagebuttonname_btn = (EditText)findViewById(R.id.buttonname);
				String textName = imagebuttonname_btn.getText().toString();
				tmptext = textName;
				// Single quotes are stripped because each text value is concatenated inside a
				// quoted SQL literal, where a quote would end the literal early.
				tmptext = tmptext.replaceAll("'", "");
				textName = tmptext;

				EditText imageunpressed_field = (EditText)findViewById(R.id.unpressedimageuri);
				String imageunpressed = imageunpressed_field.getText().toString();
				tmptext = imageunpressed;
				tmptext = tmptext.replaceAll("'", "");
				imageunpressed = tmptext;

				EditText imageonpress_field = (EditText)findViewById(R.id.onpressimageuri);
				String imageonpress  = imageonpress_field.getText().toString();
				tmptext = imageonpress;
				tmptext = tmptext.replaceAll("'", "");
				imageonpress = tmptext;

				EditText imagepressed_field = (EditText)findViewById(R.id.pressedimageuri);
				String imagepressed  = imagepressed_field.getText().toString();
				tmptext = imagepressed;
				tmptext = tmptext.replaceAll("'", "");
				imagepressed = tmptext;

				upd_sort = (EditText)findViewById(R.id.sort);
				String sort = upd_sort.getText().toString();
				sort = sort.replaceAll("'", "");


				// Reset on every click so errors from an earlier attempt don't block this one.
				fail = false;

				// Each number is parsed in its own try so every bad field gets its error mark in
				// one pass; for example "12a" or an empty field throws NumberFormatException and
				// sets fail.
				try {
					upd_left = (EditText)findViewById(R.id.leftbtn);            
					left_Coilbtn = Integer.parseInt(upd_left.getText().toString());

				}
				catch(NumberFormatException nfe) {
					upd_left.setError(getResources().getString(R.string.input_Invalid));	
					fail = true;
				}
				try {
					upd_top = (EditText)findViewById(R.id.topbtn);    
					top_Coilbtn = Integer.parseInt(upd_top.getText().toString());
				}
				catch(NumberFormatException nfe) {
					upd_top.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}
				try {
					upd_width = (EditText)findViewById(R.id.widthbtn);    
					width_Coilbtn =  Integer.parseInt(upd_width.getText().toString());
				}
				catch(NumberFormatException nfe) {
					upd_width.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}
				try {
					upd_height = (EditText)findViewById(R.id.heightbtn);    
					height_Coilbtn =  Integer.parseInt(upd_height.getText().toString());
				}
				catch(NumberFormatException nfe) {
					upd_height.setError(getResources().getString(R.string.input_Invalid));
					fail = true;
				}


				// Counts characters in the sort field: "001" passes, "0010" fails.
				if (upd_sort.length() > 3)
				{
					upd_sort.setError("3 chars needed");
					fail = true;
				}
				// An empty name only gets an error mark here; the combined check below then falls
				// through to the information toast.
				if (imagebuttonname_btn.getText().toString().equals(""))
				{
					imagebuttonname_btn.setError(getResources().getString(R.string.empty_Invalid));
				}

				if(!imagebuttonname_btn.getText().toString().equals("") && fail == false) {
					myDB = DatabaseManager.getUniGoDatabase(AddBinaryImageButton.this, "UniGO.db");

					// Finds any object with the same name, which both the duplicate check and edit
					// mode's own-name check use.
					Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName + " where name='" + textName+"'", null);
					existFail = false;

					// In edit mode, records which object currently owns the typed name.
					if (intarg == 1)
					{
						if (c.getCount()>0){
							int column5 = c.getColumnIndex("id");													
							c.moveToFirst();
							if (c.getCount()>0){
								check_id = c.getInt(column5);
							}
						}
					}

					// In add mode, any existing row with this name blocks the insert and keeps the
					// form open.
					if (c.getCount()>=1 && intarg != 1) 
					{
						Context context = getApplicationContext();
						CharSequence text = getResources().getString(R.string.object_Error1);
						int duration = Toast.LENGTH_SHORT;

						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
						c.close();
						if (myDB != null)
							myDB.close();

					}else{
						if (intarg == 1)
						{
							// Editing object 5 as "Lamp" passes when "Lamp" belongs to 5 (check_id
							// 5) or to nobody; if "Lamp" belongs to object 7, check_id is 7, the
							// toast shows and existFail keeps the form open.
							if (!(check_id == objectid) && !(c.getCount() == 0)){
								Context context = getApplicationContext();
								CharSequence text = getResources().getString(R.string.object_Error1);
								int duration = Toast.LENGTH_SHORT;

								Toast toast = Toast.makeText(context, text, duration);
								toast.show();
								existFail = true;
							}else{
								myDB.execSQL("UPDATE " + TableName + " SET name='" + textName + "'," +
										" sort='" + sort +"'" +
										" WHERE id=" + objectid);

								myDB.execSQL("UPDATE Objectbinaryimagebutton SET coilpointer=" + coilpointer + ","+
										" function=" + function + ","+
										" imageunpressed='" + imageunpressed + "',"+
										" imageonpress='" + imageonpress + "',"+
										" imagepressed='" + imagepressed + "',"+
										" imagealpha=" + color + "," +
										" left=" + left_Coilbtn + "," +
										" top=" + top_Coilbtn + "," +
										" width=" + width_Coilbtn + "," +
										" height=" + height_Coilbtn +
										" WHERE objectid=" + objectid);
							}
						}else{
							// The object row is inserted first because the detail row needs its
							// generated id.
							myDB.execSQL("INSERT INTO " + TableName
									+ " (pageid, name, sort, objecttype)"
									+ " VALUES (" + tbl_id + ", '" + textName + "', '"
									+ sort + "', " + Objecttype + ");");

							try { 
								c.close();
								// Reads the new id back by name, which the duplicate check above
								// keeps unique; if the lookup fails, objectid keeps its previous
								// value.
								c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName + " WHERE name='"+textName+"'", null);
								int column1 = c.getColumnIndex("id");
								c.moveToFirst();
								if (c.getCount()>0){
									objectid = c.getInt(column1);
								}
							}catch (Exception e) 
							{ 
								Log.e("Error", "Error",e);
							}

							myDB.execSQL("INSERT INTO Objectbinaryimagebutton "
									+ "(objectid, coilpointer, function, imageunpressed, imageonpress, imagepressed, imagealpha, left, top, width, height)"
									+ " VALUES (" + 
									objectid + ", " + 
									coilpointer + ", " +
									function + ", '" +
									imageunpressed + "', '" +
									imageonpress + "', '" +
									imagepressed + "', " +
									color + ", " +
									left_Coilbtn + ", " +
									top_Coilbtn + ", " +
									width_Coilbtn + ", " +
									height_Coilbtn + ");");
						}
						c.close();
						if (myDB != null)
							myDB.close();

						// The activity closes only when no name conflict was reported.
						if (!existFail){
							finish();
						}
					}
				}else{
					// Reached when the name is empty or a field failed validation.
					Context context = getApplicationContext();
					CharSequence text = getResources().getString(R.string.object_Information);
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				}  
			}
		});   
	}

	//return data from a called activity
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled chooser leaves the fields unchanged.
		if (resultCode == RESULT_OK) {
			String result = data.getExtras().getString("filename");
			if (sel == 0)
			{
				upd_unpressedimage = (EditText)findViewById(R.id.unpressedimageuri);
				upd_unpressedimage.setText(result);

				// Each branch also refreshes width and height, so the last image chosen decides
				// the button's size.
				getImageSize(result);  //get picture size
			}
			if (sel == 1)
			{
				upd_onpressimage = (EditText)findViewById(R.id.onpressimageuri);
				upd_onpressimage.setText(result);
				getImageSize(result);  //get picture size
			}
			if (sel == 2)
			{
				upd_pressedimage = (EditText)findViewById(R.id.pressedimageuri);
				upd_pressedimage.setText(result);
				getImageSize(result);  //get picture size
			}
		}
	}// onActivityResult

	
	private void getImageSize(String result) 
	{
		// Chosen names are relative to the UniGOPictures folder on external storage.
		File imgFile = new  File(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/", result);

		if(imgFile.exists() && (!result.equals("")))
		{
			Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + result);
			// An undecodable file leaves width and height as they were.
			if (myBitmap == null)
				return;

			int width = myBitmap.getWidth();
			int height = myBitmap.getHeight();

			upd_width = (EditText)findViewById(R.id.widthbtn);
			upd_width.setText(Integer.toString(width));
			upd_height = (EditText)findViewById(R.id.heightbtn);
			upd_height.setText(Integer.toString(height));
		} 
	}

	private void createSpinner()
	{
		try
		{ 
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			// Only pointers with type 2 or a positive bit are offered.
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE type=2 OR bit > 0", null);

			int column1 = c.getColumnIndex("pointername");
			int column2 = c.getColumnIndex("id");

			c.moveToFirst();
			// No usable pointer means nothing to bind the button to, so saving is disabled.
			if (c.getCount()==0){
				addbtn = (Button)findViewById(R.id.addbutton_btn);
				addbtn.setEnabled(false);
			}
			if (c != null) 
			{                
				ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item); 
				s = (Spinner) findViewById(R.id.spinner);               
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				s.setAdapter(adapter);

				int menuSelected = 0;
				do {
					String name = c.getString(column1);
					Integer id = c.getInt(column2);

					buff.add(id);

					// In edit mode, selects the entry whose id matches the stored pointer;
					// menuSelected is that entry's position.
					if ((id == coilpointer) && (intarg == 1)) //if update
					{
						s = (Spinner) findViewById(R.id.spinner);
						s.setSelection(menuSelected);
					}
					adapter.add(name);
					menuSelected++;
				} while (c.moveToNext()); 
			}
		}
		catch (Exception e) 
		{ 
			Log.e("Error", "Error",e);
			// Any failure while loading pointers leaves buff unusable for the save click, so
			// saving is disabled.
			addbtn = (Button)findViewById(R.id.addbutton_btn);
			addbtn.setEnabled(false);
		} 
		finally
		{           
			// Closes the shared connection; the save click opens it again.
			if(myDB != null)    myDB.close();
		}         
	}

	private void createSpinner2()
	{
		s = (Spinner) findViewById(R.id.spinner2);

		// Entries come from the buttonFunction string array, so positions match the function
		// values stored in the database.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.buttonFunction, android.R.layout.simple_spinner_item);  
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);
		
		// Restores the saved function in edit mode; in add mode function is 0, the first entry.
		s.setSelection(function);
		
		s.setOnItemSelectedListener(new MyOnItemSelectedListener2());
		
	}
	
	/**
	 * setCompoundDrawables draws only within the drawable's own bounds, so a 48 by 32 rounded
	 * swatch is sized here and shown left of the button text.
	 */
	private void setup(Button tv, int color)
	{
		PaintDrawable left = new PaintDrawable(color);
		left.setCornerRadius(8);
		left.setBounds(0, 0, 48, 32); 
		tv.setCompoundDrawables(left, null, null, null);
	}

	/**
	 * The picker's value is treated as alpha only, over white, matching how color is stored.
	 */
	public void colorChanged(int newColor) {
		color = newColor;
		setup(colorbutton, Color.argb(newColor,255,255,255));
	}

	/**
	 * Formats a 0 to 255 value as two hex digits by padding single-digit results: 10 gives "a"
	 * then "0a", 200 gives "c8"; the result is also kept in newcol.
	 */
	public String GetCol(int col) {
		String mycol = Integer.toHexString(col);

		if (mycol.length()== 1)
			newcol ="0"+ mycol;
		else
			newcol = mycol;
		return newcol;
	}

	public class MyOnItemSelectedListener extends OnItemSelectedAdapter {

		public void onItemSelected(AdapterView<?> parent,
				View view, int pos, long id) {
			// Stores the position itself, not the Pointer2 id that buff would give.
			coilpointer = pos;
		}

	}
	
	public class MyOnItemSelectedListener2 extends OnItemSelectedAdapter {

		public void onItemSelected(AdapterView<?> parent,
				View view, int pos, long id) {
			EditText upd_pressedimage = (EditText)findViewById(R.id.pressedimageuri);
			Button imagefocus_btn = (Button) findViewById(R.id.image_btn3);
			// Only function position 1 uses a pressed image; any other choice disables that field
			// and its button and clears the path, so an empty value is saved.
			if (pos == 1)
			{
				upd_pressedimage.setEnabled(true);
				imagefocus_btn.setEnabled(true);
			}else{
				upd_pressedimage.setEnabled(false);
				upd_pressedimage.setText("");
				imagefocus_btn.setEnabled(false);
			}
		}

	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Leaving the screen interrupts a running help download without waiting for it.
		if (helpdownloading)    	{	if (helpbackground != null) helpbackground.interrupt();    	}
	}
	
	/**
	 * Clears the field before interrupting so no other caller reaches the same thread, then joins,
	 * retrying when the wait itself is interrupted, so it returns only after the thread has ended.
	 */
	public synchronized void stopHelpThread() 
	{
        if (helpbackground != null) 
        {
            Thread moribund = helpbackground;
            helpbackground = null;
            moribund.interrupt();
            boolean retry = true;
            while(retry) 
            {
                try 	{  moribund.join();  retry = false;    } 
                catch (InterruptedException e) {}
            }
        }
    }
}
