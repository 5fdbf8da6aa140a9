/*
 * Lets the user create or edit an input object that is linked to a pointer, and saves it as a row
 * in Object2 plus a row in Objectinput. onCreate either loads an existing object (when the
 * "update" extra is 1) or fills in defaults, then builds the pointer spinner from Pointer2 rows of
 * type 3. Picking a pointer reads its command and its Connection row's protocol and type into
 * shared fields. Those fields, together with inttype, decide which integer-type and format lists
 * are shown and which min/max bounds apply. The add button parses every field, validates it, and
 * inserts or updates both tables; a help button downloads a PDF on a background thread.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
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
import message.kod.Colors;
import message.kod.DownloadFile;
import message.kod.IntentHelper;
import message.kod.OnItemSelectedAdapter;
import message.kod.R;
import message.kod.database.DatabaseManager;

public class Addinput extends Activity implements  ColorPickerDialog.OnColorChangedListener
{
	/**
	 * These three values are compared with intcommand, which is the command column of the selected
	 * Pointer2 row, and only when the connection's protocol equals protocol_pcom.
	 */
	private final static int pcom_signedinteger = 0;// The pcom signed integer
	private final static int pcom_writefloat32 = 1;
	private final static int pcom_unsignedDW = 2;
	
	/**
	 * Positions in the integer-type spinner; inttype takes the selected position directly, and the
	 * verify methods compare getSelectedItemPosition against these same values.
	 */
	private final static int integer_signed = 0; //tcp/udp
	private final static int integer_unsigned = 1;
	private final static int integer_float32 = 2;
	private final static int integer_dsigned = 3;
	private final static int integer_udsigned = 4;
	
	/** The Constant TYPE_TCP. */
	private final static int TYPE_TCP = 0;
	/**
	 * protocol_pcom is matched against the Connection row's protocol column, and TYPE_TCP and
	 * TYPE_UDP against its type column; any other type value falls into the serial branches.
	 */
	private final static int protocol_pcom = 1;
	/** The Constant TYPE_UDP. */
	private final static int TYPE_UDP = 2;
	
	/**
	 * Written into Object2.objecttype on insert, through Objecttype.
	 */
	static int inputObject=7;
	
	/**
	 * These view fields are re-fetched with findViewById in many methods, and the add handler
	 * casts several of them to EditText.
	 */
	private TextView colorbtntext,upd_name,upd_maxlength,upd_sort,upd_size,upd_width,upd_min,upd_max,upd_left,upd_top;
	private EditText upd_intformat;
	private String upd_color;
    private TextView addbtn,colorbutton;
    ImageView image;
    private Colors colors;
	private Colors colors2;
    /**
     * Decimal "a,r,g,b" strings that are handed to ColorPickerDialog as the start colour and split
     * again to paint the swatches; the defaults 255,170,170,170 and 255,255,255,255 match the hex
     * strings ffaaaaaa and ffffffff in buttonColour and textColour.
     */
    public String color = "255,170,170,170";
    public String color2 = "255,255,255,255";
	Context context = this;
	/**
	 * Built on the UI thread in onCreate, so the download thread can post show/hide requests for
	 * the wait layout through it.
	 */
	private Handler progressHandler = null;
	Thread helpbackground = null;
	private Message msg=null;
	private Spinner s;
	private Spinner s2, spinnerIntType;
	/**
	 * helpdownloading is true while a help download thread runs and is read by onStop; existFail
	 * is set when an edit would give this object a name another object already has.
	 */
	private boolean helpdownloading=false,existFail;
	/**
	 * 0 means the picker was opened for the button colour and 1 for the text colour; colorChanged
	 * reads it to decide which swatch to update.
	 */
	private int colortype=0;
	public String newcol="";
	/**
	 * Opened through DatabaseManager at each step that needs it, and set back to null by closeDB.
	 */
	SQLiteDatabase myDB = null;
	/**
	 * protocol and type come from the Connection row and intcommand from Pointer2.command; until a
	 * pointer is read they stay 0, and type 0 equals TYPE_TCP while protocol 0 is not pcom, so the
	 * tcp/udp branches apply.
	 */
	private int protocol=0, type=0, intcommand=0;
	private int inttype=0;
	/**
	 * intarg 1 selects edit mode; tbl_id is the page id used on insert; objectid is the object
	 * being edited and is replaced by the new row's id after an insert; check_id is the id of a
	 * row found with the same name.
	 */
	private int intarg=0, tbl_id, objectid, check_id;
	/**
	 * integerpointer is a Pointer2 id, and integerformat is a position in the format spinner.
	 */
	private int integerpointer = 0, integerformat = 0;
	String TableName = "Object";
	/**
	 * Object2 holds name, sort, page id and object type; Pointer2 holds the pointers offered in
	 * the pointer spinner.
	 */
	String TableNameb = "Object2";
	String TableName2 = "Pointer2";
    private String listItemName = "";
    /**
     * Eight hex digits with alpha first, written to the btncolor and txtcolor columns.
     */
    private String buttonColour = "ffaaaaaa";
    private String textColour = "ffffffff";
	boolean fail = false;
	private int Objecttype = inputObject;
	
	/** The buff. */
	private ArrayList<Integer> buff = new ArrayList<Integer>();
    
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addinput);
        
        // Message what 1 shows the LayoutSpinner wait layout and what 2 hides it; any other value
        // is ignored.
        progressHandler=new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				LinearLayout waitspinner = (LinearLayout) findViewById(R.id.LayoutSpinner);
	            switch(msg.what)
				{
				case 1:
	            	waitspinner.setVisibility(LinearLayout.VISIBLE);
	                break;
	        
				
				case 2:
					waitspinner.setVisibility(LinearLayout.INVISIBLE);
					break;
				}
				
			}
		};
        
        // Two Colors instances exist, but getCommaSeparatedColor always uses colors, and only
        // getTxtColors uses colors2.
        colors = new Colors();
 		colors2 = new Colors();
 		
		// Without extras, intarg stays 0 and the screen opens in add mode with no page-specific
		// title.
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
	        tbl_id = extras.getInt("pageid");
			listItemName = extras.getString("page");	
			objectid = extras.getInt("objid");
			intarg = extras.getInt("update");
			setTitle(getResources().getString(R.string.title_Addinput)+" '"+listItemName+"'");
		}
		// check if updating text, then ...
        if(intarg==1)
		{   
        	// Edit mode relabels the button and fills the fields from two queries: the Object2 row
        	// by id, then the Objectinput row by objectid.
        	addbtn = (TextView) findViewById(R.id.addinput_btn);
        	addbtn.setText(getResources().getString(R.string.Update_Input));
        	
        	Cursor c = null;
			// get information from object2
			try{
				// This connection stays open for the second query and is closed in that query's
				// finally block.
				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
				c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableNameb + " WHERE id=" + objectid, null);
				int col_name = c.getColumnIndex("name"); // name
				int col_sort = c.getColumnIndex("sort"); // sort
				
				// When no row matches, the name and sort fields keep their layout defaults.
				if (c.getCount() > 0)
				{
					c.moveToFirst();
					upd_name = (TextView) findViewById(R.id.inputname);
					upd_name.setText(c.getString(col_name));
					
					upd_sort = (TextView) findViewById(R.id.sort);
					upd_sort.setText(c.getString(col_sort));				
				}
			}catch (Exception e)
			{
                Log.e("Error", "Error", e);
            }finally{
            	if(c!=null)
            	{	
                	if(!c.isClosed())
                	{
                		c.close();
                	}
				}
            }        	
        	// get input info
			try{
				c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectinput WHERE objectid=" + objectid, null);
				
				int col_pointer = c.getColumnIndex("pointer");	
				int col_format = c.getColumnIndex("format");
				int col_btncolor = c.getColumnIndex("btncolor");
				int col_txtcolor = c.getColumnIndex("txtcolor");
				int col_min = c.getColumnIndex("min");
				int col_max = c.getColumnIndex("max");
				int col_maxlen = c.getColumnIndex("maxlen");
				int col_left = c.getColumnIndex("left");
				int col_top = c.getColumnIndex("top");
				int col_width = c.getColumnIndex("width");
				int col_textsize = c.getColumnIndex("textsize");
				int col_type = c.getColumnIndex("type");
				int col_intformat = c.getColumnIndex("intformat");

				if (c.getCount() > 0)
				{
					c.moveToFirst();	
					//btncolor
					upd_color = c.getString(col_btncolor);
					// upd_color must be assigned first, because getButtonColor and getTxtColors
					// read that field rather than taking a parameter.
					color = getCommaSeparatedColor(upd_color);
					buttonColour = getButtonColor();
				    
					//txtcolour
					upd_color = c.getString(col_txtcolor);
					color2 = getCommaSeparatedColor(upd_color);
					textColour = getTxtColors();
					// For example "255,170,170,170" splits into four parts, and
					// Color.argb(255,170,170,170) gives 0xffaaaaaa for the swatch.
					String[] colorVal = color.split(",");
		 			colorbutton = (TextView) findViewById(R.id.select);
					setup(colorbutton,Color.argb(Integer.parseInt(colorVal[0]), 
									Integer.parseInt(colorVal[1]),
									Integer.parseInt(colorVal[2]), 
									Integer.parseInt(colorVal[3])));
					
					upd_color = c.getString(col_txtcolor);
					colorVal = color2.split(",");
					colorbtntext = (TextView) findViewById(R.id.select2);
					setup(colorbtntext,Color.argb(Integer.parseInt(colorVal[0]), 
									Integer.parseInt(colorVal[1]),
									Integer.parseInt(colorVal[2]), 
									Integer.parseInt(colorVal[3])));
	
					//pointer
					integerpointer = c.getInt(col_pointer);
					//format
					integerformat = c.getInt(col_format);
					
					//type
					inttype = c.getInt(col_type);
					
					//intformat
					upd_intformat = (EditText) findViewById(R.id.formatFloat);
					upd_intformat.setText(c.getString(col_intformat));
					
					//min
					upd_min = (TextView) findViewById(R.id.minint);
					upd_min.setText(c.getString(col_min));
					
					//max
					upd_max = (TextView) findViewById(R.id.maxint);
					upd_max.setText(c.getString(col_max));
					//
					//maxlength
					upd_maxlength = (TextView) findViewById(R.id.maxlength);
					upd_maxlength.setText(c.getString(col_maxlen));
					//
					//left
					upd_left = (TextView) findViewById(R.id.leftint);
					upd_left.setText(c.getString(col_left));
					//
					//top
					upd_top = (TextView) findViewById(R.id.topint);
					upd_top.setText(c.getString(col_top));
					//
					//width
					upd_width = (TextView) findViewById(R.id.widthbar);
					upd_width.setText(c.getString(col_width));
					//
					//textsize
					upd_size = (TextView) findViewById(R.id.inputsize);
					upd_size.setText(c.getString(col_textsize));
				}
			}catch (Exception e){
                Log.e("Error", "Error", e);
            }finally{
            	if(c!=null)
            	{
                	if(!c.isClosed()){
                		c.close();
                		// closeDB runs only in this not-yet-closed case; createSpinner reopens the
                		// database afterwards.
                		closeDB();
                	}
				}
            }
		}else{   // settings in Adding object
			// Add-mode defaults: sort "001", min -32768 and max 32767 (the signed 16-bit range),
			// max length 6 (the length of "-32768"), float format "#", and swatches that match the
			// initial colour strings.
			addbtn = (TextView) findViewById(R.id.addinput_btn);
			addbtn.setText(getResources().getString(R.string.Add_Input));
			upd_sort = (TextView) findViewById(R.id.sort);
			upd_sort.setText("001");
			
			//min
			upd_min = (TextView) findViewById(R.id.minint);
			upd_min.setText("-32768");
			//max
			upd_max = (TextView) findViewById(R.id.maxint);
			upd_max.setText("32767");
			//maxlength
			upd_maxlength = (TextView) findViewById(R.id.maxlength);
			upd_maxlength.setText("6");
			//intformat
			upd_intformat = (EditText) findViewById(R.id.formatFloat);
			upd_intformat.setText("#");
			colorbutton = (TextView) findViewById(R.id.select);
			setup(colorbutton, 0xffaaaaaa);
			colorbtntext = (TextView) findViewById(R.id.select2);
			setup(colorbtntext, 0xffffffff);
		}
  

        // createSpinner fills buff and attaches the pointer listener; setSpinnerList assigns
        // spinnerIntType, which that listener's call to setSpinnerIntType uses.
        createSpinner();		
		setSpinnerList();

        // verify min/max values when editing is finished
        upd_min = (TextView) findViewById(R.id.minint);
		// The validation result is not used here; only the field's error marker is shown or
		// cleared.
		upd_min.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
			    @Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			    {
			        // && binds tighter than ||, so the event checks apply only to the Enter-key
			        // case, and event may be null for IME actions.
			        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
			            event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
			            event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
			        {
			            verifyMinValue();
			        }
			        return false; // pass on to other listeners. 
			    }
			});
		
		upd_min.setOnFocusChangeListener(new OnFocusChangeListener()
		{
		    @Override
			public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus == false)
		        	verifyMinValue();
		    }
		});
			
		upd_max = (TextView) findViewById(R.id.maxint);
		// Same triggers as the min field, but checks the max value.
		upd_max.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
		    @Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		    {
		        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
		            event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
		            event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
		        {
		            verifyMaxValue();
		        }
		        return false; // pass on to other listeners. 
		    }
		});
		upd_max.setOnFocusChangeListener(new OnFocusChangeListener()
		{
		    @Override
			public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus == false)
					verifyMaxValue();
		    }
		});
		
		// ColorPickerDialog
		Button btn = (Button)this.findViewById(R.id.select);
    	// colortype is set before the dialog opens so that colorChanged updates the button swatch,
    	// and the current colour string seeds the picker.
    	btn.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{
				colortype=0;
				new ColorPickerDialog(Addinput.this, Addinput.this, color).show();
			}		
		} );
		Button btn2 = (Button)this.findViewById(R.id.select2);
	    btn2.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View arg0) 
				{
					colortype=1;
					new ColorPickerDialog(Addinput.this, Addinput.this, color2).show();
				}		
		} );
		
	    // Help pdf button
		Button helpbtn = (Button)this.findViewById(R.id.helpbtn);
		helpbtn.setOnClickListener(new View.OnClickListener()
        { 		
			@Override
			public void onClick(View arg0) {
				// Prevents a second download thread while the flag is set; the flag is raised
				// before the thread starts and cleared when it ends.
				if(!helpdownloading)
	        	{
		        	// Set on the UI thread before start, so a quick second tap already sees the
		        	// flag.
		        	helpdownloading=true;
		        	helpbackground=new Thread(new Runnable()
		        	{      
		        		public void run() 
		        		{ 
		        			helpdownloading=true;
		    				// Views may only be changed on the UI thread, so the wait layout is
		    				// toggled through progressHandler messages.
		    				msg=progressHandler.obtainMessage();
		    				msg.what=1;
		    				progressHandler.sendMessage(msg);
		    				// The file is placed in a "pdf" folder under external storage; the
		    				// result of mkdir is not checked, so an existing folder is fine.
		    				String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		    		        File folder = new File(extStorageDirectory, "pdf");
		    		        folder.mkdir();
		        			DownloadFile downloadPDF = new DownloadFile();
		        			String url = "http://www.helpdocs.example/assets/help/integers.pdf";
		        			
		        			// When prepareFile returns -1, the download and viewer steps are
		        			// skipped, but the wait layout is still hidden and the flag cleared.
		        			if(downloadPDF.prepareFile(url) != -1){
		        				downloadPDF.DownloadFromUrl(folder, "Read.pdf");
		        				// Rebuilds the path of the file that DownloadFromUrl was given as
		        				// folder plus "Read.pdf".
		        				File file = new File(Environment.getExternalStorageDirectory() + "/pdf/Read.pdf");
		               		 	IntentHelper ih = IntentHelper.getInstance();
		               		 	ih.toPDFserver(context, file);
		        			}
		    				msg=progressHandler.obtainMessage();
		    				msg.what=2;
		    				progressHandler.sendMessage(msg);
		    				helpdownloading=false;
		        		}});
					
		        	helpbackground.start();
		        }
			}		
		} );
		
		
		Button button = (Button) findViewById(R.id.addinput_btn);
		button.setOnClickListener(new View.OnClickListener()
        {
        		@Override
				public void onClick(View v) 
        		{	
        			/** Get the selected pointer from the pointerlist */
					Spinner s = (Spinner) findViewById(R.id.spinner);
					// buff was filled in the same order as the adapter, so spinner position i maps
					// to Pointer2 id buff[i]; with no pointers, createSpinner has already disabled
					// this button.
					int curItem = s.getSelectedItemPosition();
					integerpointer = buff.get(curItem);
					
					/** Returnes the selected item from the format spinnerlist */
					Spinner s2 = (Spinner) findViewById(R.id.spinner2);
			        curItem = s2.getSelectedItemPosition();
			        // The stored format is the spinner position, not the label.
			        integerformat = curItem;
        			
			        int min_input = 0, maxlength = 0, left_input = 0, top_input = 0,  
					width_input = 0, height_input = 0, size_input = 0;					
					// max is parsed as long so that values such as 4294967295 fit; min is parsed
					// as int.
					long max_input = 0;
        			
        			EditText textName_int = (EditText) findViewById(R.id.inputname);
        			String textName = textName_int.getText().toString();
        			// Apostrophes are removed because the name is later placed inside single
        			// quotes in the SELECT text.
        			textName = textName.replaceAll("'", ""); // ta bort ' i texten.
        			
        			upd_sort = (EditText) findViewById(R.id.sort);
        			String sort = upd_sort.getText().toString();

        			upd_intformat = (EditText) findViewById(R.id.formatFloat);
        			String formatString = upd_intformat.getText().toString();
        			
        			// Each field is parsed in its own try, so every invalid field gets its error
        			// marker in one pass, and fail collects the result.
        			fail = false;
        			
        			try
        			{
						upd_left = (EditText) findViewById(R.id.leftint);
						left_input = Integer.parseInt(upd_left.getText().toString());
        			}catch (NumberFormatException e){
        				upd_left.setError(getResources().getString(R.string.input_Invalid));
        				fail = true;
        			}
        			
        			try
        			{
	        			upd_top = (EditText) findViewById(R.id.topint);
	        			top_input = Integer.parseInt(upd_top.getText().toString());
        			}catch (NumberFormatException e){
        				upd_top.setError(getResources().getString(R.string.input_Invalid));
						fail = true;
        			}
        			
        			try
        			{
						upd_min = (EditText) findViewById(R.id.minint);
						min_input = Integer.parseInt(upd_min.getText().toString());
						
						// verifyMinValue returns true when the value is outside the range of the
						// selected integer type.
						if(verifyMinValue()){
							fail = true;
						}
        			}catch (NumberFormatException e){
        				upd_min.setError(getResources().getString(R.string.input_Invalid));
        				fail = true;
        			}
        			
        			try
        			{
						upd_max = (EditText) findViewById(R.id.maxint);
						max_input = Long.parseLong(upd_max.getText().toString());
						
						if(verifyMaxValue()){
							fail = true;
						}
			        }catch (NumberFormatException e){
		        		upd_max.setError(getResources().getString(R.string.input_Invalid));
		        		fail = true;					
			        }
        			
        			try
        			{
						upd_maxlength = (EditText) findViewById(R.id.maxlength);
						maxlength = Integer.parseInt(upd_maxlength.getText().toString());
					}catch (NumberFormatException e){
						upd_maxlength.setError(getResources().getString(R.string.input_Invalid));
						fail = true;					
					}
        			
        			try
        			{
						upd_width = (EditText) findViewById(R.id.widthbar);
						width_input = Integer.parseInt(upd_width.getText().toString());
        			}catch (NumberFormatException e){
        				upd_width.setError(getResources().getString(R.string.input_Invalid));
						fail = true;
        			}
        			
        			try
        			{
						upd_size = (EditText) findViewById(R.id.inputsize);
						size_input = Integer.parseInt(upd_size.getText().toString());
        			}catch (NumberFormatException e){
        				upd_size.setError(getResources().getString(R.string.input_Invalid));
        				fail = true;	
        			}
        			
    				// Sort is not parsed as a number; only its length is limited, so "001" passes
    				// and "0001" fails.
    				if(upd_sort.length() > 3){
    					upd_sort.setError(getResources().getString(R.string.sort_Invalid));
    					fail = true;
    				}
        			     			
        			// An empty name only gets an error marker here and does not set fail; the
        			// emptiness test is repeated below.
        			if(textName_int.getText().toString().equals("")){
        				textName_int.setError(getResources().getString(R.string.empty_Invalid));
					}
        			
        			Context context;
        			String msg;
        			int duration;
        			
        			// Saving happens only when the name is non-empty and every parse and range
        			// check passed.
        			if (!textName_int.getText().toString().equals("") && !fail){
        				   				
        				myDB = DatabaseManager.getUniGoDatabase(Addinput.this, "UniGO.db");
        				// Looks for any Object2 row with this name, whatever page it is on.
        				Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM "+TableNameb+" where name='"+textName+"'", null);		
        				existFail = false;
        				
        				// In edit mode check_id takes the id of the first row with this name; when
        				// none exists, check_id keeps its previous value.
        				if (intarg == 1){
	        				if (c.getCount() > 0){
								int column5 = c.getColumnIndex("id"); // id
								if (c.getCount() > 0){
									c.moveToFirst();
									check_id = c.getInt(column5);
								}
	        				}
        				}
        				// Add mode goes ahead only when no row has this name; edit mode always
        				// enters and decides inside.
        				if (c.getCount() < 1 || intarg ==1){	
        					if (intarg ==1){					
        						// A name clash counts only when the row found belongs to another
        						// object: editing id 5 and finding id 5 updates, while finding id
        						// 9 shows the toast and sets existFail.
        						if(check_id != objectid && c.getCount() !=0){
        							context = getApplicationContext();
        							msg = getResources().getString(R.string.object_Error1);
        							duration = Toast.LENGTH_SHORT;
        							Toast toast = Toast.makeText(context, msg, duration);
        							toast.show();
        							existFail = true;
        						}else{//update object2 table
        							// Name and sort are passed as bind arguments; the numeric
        							// values are concatenated into the SQL text.
        							myDB.execSQL("UPDATE " + TableNameb 
        									+ " SET name=?,"
        									+ " sort=?"
        									+ " WHERE id=" + objectid, new Object[]{textName, sort});
        	
        							// The height column receives the width value.
        							myDB.execSQL("UPDATE Objectinput" 
        									+ " SET pointer=" + integerpointer + ","
        									+ " format=" + integerformat + ","
        									+ " btncolor='" + buttonColour + "',"
        									+ " txtcolor='" + textColour + "',"
        									+ " min=" + min_input + ","
        									+ " max=" + max_input + ","
        									+ " maxlen=" + maxlength + ","
        									+ " left=" + left_input + ","
        									+ " top=" + top_input + ","
        									+ " width=" + width_input + ","
        									+ " height=" + width_input + "," //height = width
        									+ " textsize=" + size_input + ","
        									+ " type=" + inttype + ","
        									+ " intformat=?"
        									+ " WHERE objectid=" + objectid, new Object[]{formatString});
        						}
        					}else{
        						// insert to object2 table
        						myDB.execSQL("INSERT INTO " + TableNameb 
        								+ " (pageid, name, sort, objecttype)"
        								+ " VALUES ("
        								+ tbl_id + ", ?, ?, "
        								+ Objecttype
        								+ ");", new Object[]{textName, sort});
        						
        						// get corresponding object.id for this object in object table.
        						c.close();
        						// The new row's id is found again by name, and the earlier check
        						// ensured no other row had that name; if the query fails, objectid
        						// keeps its previous value and is used as the link.
        						try{
        							c = DatabaseManager.getCursor(myDB, "SELECT * FROM "+TableNameb+" WHERE name='"+textName+"'", null);
        							int col_id = c.getColumnIndex("id");
        		
        							if (c.getCount() > 0){
        								c.moveToFirst();
        								objectid = c.getInt(col_id);
        								}
        						}catch (Exception e){
        		                    Log.e("Error", "Error", e);
        						}
        		
        						// insert to objectinput table
        						myDB.execSQL("INSERT INTO Objectinput (objectid, pointer, format, btncolor, txtcolor, min, max, maxlen, left, top, width, height, textsize, type, intformat)"
        										+ " VALUES ("
        										+ objectid + ", "+
        										+ integerpointer + ", "
        										+ integerformat + ", '"
        										+ buttonColour + "', '"
        										+ textColour + "', "
        										+ min_input +", "
        										+ max_input +", "
        										+ maxlength +", "
        										+ left_input +", "
        										+ top_input +", "
        										+ width_input +", "
        										+ width_input +", " //height = width
        										+ size_input +", "
        										+ inttype +", ?"
        										+ ");", new Object[]{formatString});				
        					}
        					// In the insert path, c is the second cursor, which is opened inside
        					// the try.
        					c.close();
        					closeDB();			
							// existFail is only set by an edit clash; the screen then stays open
							// so the name can be changed.
							if (!existFail)
								finish();
        				}else{
        					context = getApplicationContext();
        					msg = getResources().getString(R.string.object_Error1);
        					duration = Toast.LENGTH_SHORT;
        					Toast toast = Toast.makeText(context, msg, duration);
        					toast.show();
        					c.close();
        					closeDB();
        				}
        			}else{
        				// Reached when the name is empty or any field failed to parse or validate.
        				context = getApplicationContext();
        				// Picks the toast text. Because ' is replaced by the six-character "&quot"
        				// before the length test, apostrophes count extra: "1'" becomes "1&quot",
        				// length 6, which triggers the sort message.
        				if (sort.replaceAll("'", "&quot").length() >3){
        					msg = getResources().getString(R.string.sort_Invalid2);
        				}else{
        					msg = getResources().getString(R.string.object_Information);
        				}
    					duration = Toast.LENGTH_SHORT;
    							Toast toast = Toast.makeText(context, msg, duration);
    							toast.show();
					}
    		}
    	});
    }
	
	/** Change spinner count */
	private void changeFormat()
	{
		// Values above 3 are lowered to 3 and stored back into integerformat before being selected
		// in the short Format list.
		if(integerformat > 3)	integerformat = 3;
		
		s2 = (Spinner) findViewById(R.id.spinner2);
		// A new adapter is built on every call, which replaces the list and resets the selection
		// until setSelection runs.
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
	        	                this, R.array.Format, android.R.layout.simple_spinner_item);
	    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    s2.setAdapter(adapter2);
	    s2.setSelection(integerformat);
	}
	
	/** Change spinner count */
	private void changeFormat2Long(){
		// Unlike changeFormat, integerformat is selected without being clamped.
		s2 = (Spinner) findViewById(R.id.spinner2);
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
    	                this, R.array.FormatLong, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s2.setAdapter(adapter2);
		s2.setSelection(integerformat);
	}
	/**
	 * Reads the upd_color field, so the caller must set it first; the same applies to
	 * getTxtColors.
	 */
	private String getButtonColor(){			
		return colors.getDefaultColor(upd_color);
	};
	private String getTxtColors(){
		return colors2.getDefaultColor(upd_color);
	};
	/**
	 * The parameter shadows the color field; the colors instance is used for both the button and
	 * the text colour.
	 */
	private String getCommaSeparatedColor(String color){
		colors.setColors(color);
		return colors.toCommaSeparatedString();
	};
	
	/** Supports the pointer spinner for integers. */
	private void createSpinner()
	{
		// Reads Pointer2 rows of type 3. The adapter gets names and buff gets ids in cursor order,
		// so the two stay index-aligned. Zero rows, or any exception, disables the add button.
		Cursor c = null;
		try {
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
            c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName2 + " WHERE type=3", null);

	    	int column1 = c.getColumnIndex("pointername"); // pointername
			int column2 = c.getColumnIndex("id"); // pointerid

			if (c.getCount() == 0)
			{// disable button when no pointer is available
				// The button is cast to Button here, while the field is declared as a TextView.
				addbtn = (Button) findViewById(R.id.addinput_btn);
				addbtn.setEnabled(false);
			}
			
			if(c.getCount()>0)
			{					
				c.moveToFirst();
				ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,android.R.layout.simple_spinner_item);	
				s = (Spinner) findViewById(R.id.spinner);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);			
				s.setAdapter(adapter);
				String name;
				int menuSelected = 0;
				do 
				{
					//Get name
					name = c.getString(column1);
					//Get pointerid
					int id = c.getInt(column2);
					buff.add(id);					
					// menuSelected equals the index the current name is about to get, so if the
					// stored pointer is the third row, position 2 is selected.
					if (id == integerpointer && intarg ==1){
						Spinner s = (Spinner) findViewById(R.id.spinner);
						s.setSelection(menuSelected);
					}
					
					//Add to array
					adapter.add(name);
					menuSelected++;		
				}while (c.moveToNext());				
				// The listener is attached only after the list is filled.
				s.setOnItemSelectedListener(new MyOnItemSelectedListener());
			}
		}
		catch (Exception e)
		{
			Log.e("Error", "Error", e);
			//disable button when no pointer is available
			addbtn = (Button)findViewById(R.id.addinput_btn);
			addbtn.setEnabled(false);
		}finally{
			if(c!=null && !c.isClosed())
			{
				c.close();
			}
			// Runs on success as well as failure, so every path leaves myDB null.
			closeDB();
		}
	}	 
	/** OnItemSelectedListener */
	public class MyOnItemSelectedListener extends OnItemSelectedAdapter
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
		{
			// Maps the selection to a Pointer2 id. getIntInfo then loads protocol, type and
			// command, and applies the max-value limits. The database is closed through
			// DatabaseManager, and the format and integer-type spinners are refreshed from the new
			// values.
			Spinner s = (Spinner) findViewById(R.id.spinner);
			integerpointer = buff.get(s.getSelectedItemPosition());	
			try {
				myDB = DatabaseManager.getUniGoDatabase(Addinput.this, "UniGO.db");
				getIntInfo();
			}catch (Exception e){
                Log.e("Error", "Error: can't get intinfo", e);
			}finally{
				DatabaseManager.closeUniGoDatabase(Addinput.this);
			}
			
			setSpinnersIntFormat();
			setSpinnerIntType();
		}
	}
	
	/** Adjusts the max value and max length to the selected integer type and protocol. */
	private void setMaxValue(){		
		// Rewrites the max and max-length fields to fit the integer type and protocol. In effect
		// the long-type branches fire when max ≥ 32767: for example, max 32767 with dsigned
		// becomes 2147483647 with length 10. Float sets max to 0. Text that does not parse leaves
		// both fields unchanged.
		upd_max = (TextView) findViewById(R.id.maxint);
        
        // pcom
        try{
	        long max_input = Long.parseLong(upd_max.getText().toString());	
	        // For pcom a signed value gets max length 10; tcp/udp and serial use 6, and unsigned
	        // is only adjusted outside pcom.
	        if (protocol == protocol_pcom){
		        if (inttype == integer_signed && max_input > Short.MAX_VALUE){
		        	upd_max.setText("32767");
		        	upd_maxlength = (TextView) findViewById(R.id.maxlength);
					upd_maxlength.setText("10");
		        }
		        if (inttype == integer_float32){
		        	upd_max.setText("0");
		        	upd_maxlength = (TextView) findViewById(R.id.maxlength);
					upd_maxlength.setText("10");
		        }
		        if (inttype == integer_dsigned 
		        		&&(max_input == Short.MAX_VALUE || max_input > Short.MAX_VALUE || max_input == Short.MAX_VALUE*2+1) ){
		        	upd_max.setText("2147483647");
		        	upd_maxlength = (TextView) findViewById(R.id.maxlength);
					upd_maxlength.setText("10");
		        }
		        if (inttype == integer_udsigned
		        		&&(max_input == Short.MAX_VALUE || max_input > Short.MAX_VALUE || max_input == Short.MAX_VALUE*2+1)){
		        	upd_max.setText("4294967295");
		        	upd_maxlength = (TextView) findViewById(R.id.maxlength);
					upd_maxlength.setText("10");
		        }
	        }else{ //tcp/udp
	        	if (inttype == integer_unsigned 
	        			&&(max_input == Short.MAX_VALUE || max_input > Short.MAX_VALUE)){
		        	upd_max.setText("65535");
		        	upd_maxlength = (TextView) findViewById(R.id.maxlength);
					upd_maxlength.setText("6");
		        }
		        if (inttype == integer_signed && max_input > Short.MAX_VALUE){
		        	upd_max.setText("32767");
		        	upd_maxlength = (TextView) findViewById(R.id.maxlength);
					upd_maxlength.setText("6");
		        }
		        if (inttype == integer_float32){
		        	upd_max.setText("0");
		        	upd_maxlength = (TextView) findViewById(R.id.maxlength);
					upd_maxlength.setText("10");
		        }
		        if (inttype == integer_dsigned 
		        		&&(max_input == Short.MAX_VALUE || max_input > Short.MAX_VALUE || max_input == Short.MAX_VALUE*2+1) ){
		        	upd_max.setText("2147483647");
		        	upd_maxlength = (TextView) findViewById(R.id.maxlength);
					upd_maxlength.setText("10");
		        }
		        if (inttype == integer_udsigned
		        		&&(max_input == Short.MAX_VALUE || max_input > Short.MAX_VALUE || max_input == Short.MAX_VALUE*2+1)){
		        	upd_max.setText("4294967295");
		        	upd_maxlength = (TextView) findViewById(R.id.maxlength);
					upd_maxlength.setText("10");
		        }
	        }
        }catch (NumberFormatException e){};
	}
	
	
	/** Add color to button */
	private void setup(TextView tv,int color)
	{
		// setCompoundDrawables uses the drawable's own bounds, so they must be set; the result is
		// a 48x32 swatch with rounded corners to the left of the text.
		PaintDrawable left = new PaintDrawable(color);
		left.setCornerRadius(8);
		left.setBounds(0, 0, 48, 32);
		tv.setCompoundDrawables(left, null, null, null);
	}
	
	/** Pick color from colorPicker */
	@Override
	public void colorChanged(int a,int r, int g, int b) 
	{
		// The colour is kept in both forms; for example a=255, r=16, g=0, b=171 gives
		// "255,16,0,171" and the hex string "ff1000ab".
		if(colortype==0)
		{
			color = a+","+r+","+g+","+b;  
			buttonColour =  GetCol(a) + GetCol(r) + GetCol(g)+ GetCol(b);
			String[] colorVal = color.split(",");			
		    setup(colorbutton,Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
		}
		if(colortype==1)
		{
			color2 = a+","+r+","+g+","+b;  
			textColour = GetCol(a) + GetCol(r) + GetCol(g)+ GetCol(b);
			String[] colorVal = color2.split(",");			
		    setup(colorbtntext,Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
		}
	}
	/**
	 * @param col - input color
	 * @return newcol - hex code for color*/
	public String GetCol(int col)
	{
		// Pads single hex digits to two, so 10 becomes "0a" and 255 stays "ff"; values above 255
		// give more than two digits. The result is also left in newcol.
		String mycol = Integer.toHexString(col);
		if (mycol.length() == 1)
			newcol = "0"+mycol;
		else
			newcol = mycol;
		return newcol;
	}
	
	/** get pointer information about the selected integer */
	public void getIntInfo()
	{
		// Expects myDB to be open. Reads connectionid and command from the Pointer2 row for
		// integerpointer, then protocol and type from that Connection row. A missing row keeps the
		// previous values. setMaxValue runs even after a failure.
		Cursor e = null;
		Cursor d = null;
		
		try{
			d = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE id=" + integerpointer, null);
			int col_connectionid = d.getColumnIndex("connectionid"); // connection id
			int col_command = d.getColumnIndex("command"); // command
			
			if (d.getCount() > 0){
                d.moveToFirst();
                int connectionid = d.getInt(col_connectionid);
				Addinput.this.intcommand = d.getInt(col_command);
                try{
                    e = DatabaseManager.getCursor(myDB, "SELECT * FROM Connection WHERE id=" + connectionid, null);
                    int column30 = e.getColumnIndex("protocol"); // protocol
					int column31 = e.getColumnIndex("type"); // type
					
					if (e.getCount() > 0){
						e.moveToFirst();
						protocol = e.getInt(column30);
						type = e.getInt(column31);				
					}		
				}catch (Exception exception) {
                    Log.e("Error", "Error2: integer information", exception);
                }
			}
		}catch (Exception exception) {
            Log.e("Error", "Error1: integer information", exception);
        }finally{ // Always close cursors
			if(e!=null)
			{	
		    	if(!e.isClosed())
		    	{
		    		e.close();
				}
			}
			if(d!=null)
			{	
		    	if(!d.isClosed())
		    	{
		    		d.close();
				}
			}
        }
		setMaxValue();
	}
	
	
	/** Sets the integer spinner to the right format
	 * pcom uses 0: write signed integer, 1: write float32, 2: send unsigned DW.
	 */
	public void setSpinnerList(){
		// Fills the integer-type list and selects it for the current state before the listener is
		// attached.
		spinnerIntType = (Spinner) findViewById(R.id.inttypespinner);
		ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(
		this, R.array.IntTypelist, android.R.layout.simple_spinner_item);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerIntType.setAdapter(adapter3);
		setSpinnerIntType();
		spinnerIntType.setOnItemSelectedListener(new IntTypeSelectedListener());
	}

	public void setSpinnersIntFormat(){
		// For pcom, the command decides the format list: float disables the spinner, and unsigned
		// DW uses the long list. For other tcp/udp connections, and for serial, inttype decides,
		// and float enables the float-format text field. In the serial float case the format list
		// is not reloaded.
		s2 = (Spinner) findViewById(R.id.spinner2);
		// tcp/udp
		if (type == TYPE_TCP || type == TYPE_UDP){
			// pcom
			if(protocol == protocol_pcom){
				if (intcommand == pcom_writefloat32){	//float
					s2.setEnabled(false);
					changeFormat();
					
				}
				if (intcommand == pcom_signedinteger){	//signed integer
					s2.setEnabled(true);
					changeFormat();
				}
				if (intcommand == pcom_unsignedDW){// unsigned DW
					s2.setEnabled(true);
					changeFormat2Long();
				}
				s2.setSelection(integerformat);
			}else{ //tcp/udp 
				//float32
				if (inttype == integer_float32){
					s2.setEnabled(false);
					upd_intformat = (EditText) findViewById(R.id.formatFloat);
					upd_intformat.setEnabled(true);
					
					changeFormat();
		        }
				// dec, bin, hexa,ascii
				if (inttype == integer_signed || inttype == integer_unsigned){
					s2.setEnabled(true);
					upd_intformat = (EditText) findViewById(R.id.formatFloat);
					upd_intformat.setEnabled(false);
					
					changeFormat();
				}
				// Long dec, bin, hexa,ascii
				if (inttype == integer_dsigned || inttype == integer_udsigned){
					s2.setEnabled(true);
					upd_intformat = (EditText) findViewById(R.id.formatFloat);
					upd_intformat.setEnabled(false);
					
					changeFormat2Long();
				}
	    		s2.setSelection(integerformat);
			}
        }else{ //serial
			if (inttype == integer_float32){
				s2.setEnabled(false);
				upd_intformat = (EditText) findViewById(R.id.formatFloat);
				upd_intformat.setEnabled(true);
	        }
			// dec, bin, hexa,ascii
			if ((inttype == integer_signed) || (inttype == integer_unsigned)){
				s2.setEnabled(true);
				upd_intformat = (EditText) findViewById(R.id.formatFloat);
				upd_intformat.setEnabled(false);
				
				changeFormat();
			}
			// Long dec, bin, hexa,ascii
			if (inttype == integer_dsigned ||inttype == integer_udsigned){
				s2.setEnabled(true);
				upd_intformat = (EditText) findViewById(R.id.formatFloat);
				upd_intformat.setEnabled(false);
				
				changeFormat2Long();
			}			
    		s2.setSelection(integerformat);
        }
	}
	
	/** Load integer type spinner.
	 * pcom uses 0: write signed integer, 1: write float32, 2: send unsigned DW. 
	 */
	public void setSpinnerIntType(){
		// tcp/udp
		if (type == TYPE_TCP || type == TYPE_UDP){
		// pcom
			if(protocol == protocol_pcom){
				// pcom hides the integer-type row and forces the type from the command: float → 2,
				// unsigned DW → 4, signed → 0. The selection can fire IntTypeSelectedListener,
				// which then sets inttype to that position.
				LinearLayout intTypeLayout = (LinearLayout) findViewById(R.id.LayoutIntType);
				intTypeLayout.setVisibility(LinearLayout.GONE);

				if (intcommand == pcom_writefloat32){	
					//float
					spinnerIntType.setEnabled(false);
					spinnerIntType.setSelection(integer_float32);
	
					upd_intformat = (EditText) findViewById(R.id.formatFloat);
					upd_intformat.setEnabled(true);
					
					
				}
				if (intcommand == pcom_unsignedDW){// unsigned DW
					spinnerIntType.setEnabled(false);
					spinnerIntType.setSelection(integer_udsigned);
	
					upd_intformat = (EditText) findViewById(R.id.formatFloat);
					upd_intformat.setEnabled(false);
				}
				if (intcommand == pcom_signedinteger){	//signed integer
					spinnerIntType.setEnabled(false);
					spinnerIntType.setSelection(integer_signed);
	
					upd_intformat = (EditText) findViewById(R.id.formatFloat);
					upd_intformat.setEnabled(false);		
				}
			}else{ //tcp/udp
				// Otherwise the row is visible, and the spinner follows inttype so the user can
				// change it.
				spinnerIntType.setEnabled(true);
				spinnerIntType.setSelection(inttype);
				LinearLayout intTypeLayout = (LinearLayout) findViewById(R.id.LayoutIntType);
				intTypeLayout.setVisibility(LinearLayout.VISIBLE);
			}
        }else{ //serial
			spinnerIntType.setEnabled(true);
			spinnerIntType.setSelection(inttype);
			LinearLayout intTypeLayout = (LinearLayout) findViewById(R.id.LayoutIntType);
			intTypeLayout.setVisibility(LinearLayout.VISIBLE);
        }
	}
	
	/** Method for verify entered value in the max field. */
	private boolean verifyMaxValue(){ 
		try{
			// Returns true and marks the field when the max exceeds the selected type's upper
			// bound: 32767 for signed, 65535 for unsigned outside pcom, 2147483647 for dsigned,
			// and 4294967295 for udsigned. No lower bound is tested. Text that does not parse
			// returns false, except in the unsigned branch.
			spinnerIntType = (Spinner) findViewById(R.id.inttypespinner);
			if (spinnerIntType.getSelectedItemPosition() == integer_signed){
				EditText text_max = (EditText) findViewById(R.id.maxint);
				if (Long.parseLong(text_max.getText().toString()) > Short.MAX_VALUE){
					text_max.setError(getResources().getString(R.string.signed_plus_Allowed));
					return true;
				}else{
					text_max.setError(null);
					return false;
				}
			}			
			if (spinnerIntType.getSelectedItemPosition() == integer_unsigned){
				EditText text_max = (EditText) findViewById(R.id.maxint);
				int max_input = 0;
				try{
					// Unlike the other branches, the unsigned branch parses as int and reports an
					// error for text that does not parse, including values beyond the int range.
					max_input = Integer.parseInt(text_max.getText().toString());
				}catch (Exception e){
					text_max.setError(getResources().getString(R.string.DWunsigned_plus_Allowed));
					return true;
				}
				
				// For pcom, any value that parses as int is accepted for unsigned.
				if (protocol == protocol_pcom){
					text_max.setError(null);
					return false;
				}
				
				if (max_input > Short.MAX_VALUE*2+1){
					text_max.setError(getResources().getString(R.string.unsigned_plus_Allowed));
					return true;
				}else{
					text_max.setError(null);
					return false;
				}
			}			
			if (spinnerIntType.getSelectedItemPosition() == integer_float32){
				EditText text_max = (EditText) findViewById(R.id.maxint);
				text_max.setError(null);
				return false;
			}
			if (spinnerIntType.getSelectedItemPosition() == integer_dsigned){
				EditText text_max = (EditText) findViewById(R.id.maxint);
				if (Long.parseLong(text_max.getText().toString()) > Integer.MAX_VALUE){
					text_max.setError(getResources().getString(R.string.dsigned_plus_Allowed));
					return true;
				}else{
					text_max.setError(null);
					return false;
				}
			}
			if (spinnerIntType.getSelectedItemPosition() == integer_udsigned){
				EditText text_max = (EditText) findViewById(R.id.maxint);
				if (Long.parseLong(text_max.getText().toString()) > 4294967295l){
					text_max.setError(getResources().getString(R.string.udsigned_plus_Allowed));
					return true;
				}else{
					text_max.setError(null);
					return false;
				}
			}
		}catch (NumberFormatException e){}
        return false;
	}
	
	/** Method for verify entered value in the min field. */
	private boolean verifyMinValue(){
		try{
			// Returns true and marks the field when the min is below the selected type's bound:
			// -32768 for signed, and 0 for unsigned and udsigned. Float always passes. Text that
			// does not parse returns false, and the add handler reports it through its own parse.
			spinnerIntType = (Spinner) findViewById(R.id.inttypespinner);
			if (spinnerIntType.getSelectedItemPosition() == integer_signed){
				EditText text_min = (EditText) findViewById(R.id.minint);
				if (Integer.parseInt(text_min.getText().toString()) < Short.MIN_VALUE){
					text_min.setError(getResources().getString(R.string.signed_minus_Allowed));
					return true;
				}else{
					text_min.setError(null);
					return false;
				}
			}
			
			if (spinnerIntType.getSelectedItemPosition() == integer_unsigned){
				EditText text_min = (EditText) findViewById(R.id.minint);
				int min_input = Integer.parseInt(text_min.getText().toString());
				if (min_input < 0){
					text_min.setError(getResources().getString(R.string.unsigned_minus_Allowed));
					return true;
				}else{
					text_min.setError(null);
					return false;
				}
			}			
			if (spinnerIntType.getSelectedItemPosition() == integer_float32){
				EditText text_min = (EditText) findViewById(R.id.minint);
				text_min.setError(null);
				return false;
			}
			if (spinnerIntType.getSelectedItemPosition() == integer_dsigned){
				EditText text_min = (EditText) findViewById(R.id.minint);
				if (Integer.parseInt(text_min.getText().toString()) < Integer.MIN_VALUE){
					text_min.setError(getResources().getString(R.string.dsigned_minus_Allowed));
					return true;
				}else{
					text_min.setError(null);
					return false;
				}
			}
			if (spinnerIntType.getSelectedItemPosition() == integer_udsigned){
				EditText text_min = (EditText) findViewById(R.id.minint);
				int min_input = Integer.parseInt(text_min.getText().toString());
				if (min_input < 0){
					text_min.setError(getResources().getString(R.string.udsigned_minus_Allowed));
					return true;
				}else{
					text_min.setError(null);
					return false;
				}
			}
		}catch (NumberFormatException e){}
        return false;
	}
	
	public void closeDB(){
		// Closes only an open connection, then clears the field, so repeated calls do nothing.
		if (myDB != null) {
		    if (myDB.isOpen()) {
		    	myDB.close();
		    	myDB = null;
		    }
		}
	}
	public class IntTypeSelectedListener extends OnItemSelectedAdapter
    {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
		{
			// Spinner positions equal the integer_* constants. The min is reset to the new type's
			// lower bound: -32768 for signed, -2147483648 for dsigned, and 0 for udsigned.
			// Unsigned is reset to 0 only when negative, and float is left alone. Then the max
			// limits, the spinners and both checks are refreshed.
			inttype = pos;
			upd_min = (TextView) findViewById(R.id.minint);
	        int min_input = 0;
	        try{
	        	min_input = Integer.parseInt(upd_min.getText().toString());
	        }catch (NumberFormatException e){}
	        try{
				if (inttype == integer_signed) {
					upd_min.setText("-32768");
				}
	        }catch (NumberFormatException e){}
	        try{
				if (inttype == integer_unsigned && min_input < 0) {
					upd_min.setText("0");
				}
	        }catch (NumberFormatException e){}
	        try{
				if (inttype == integer_dsigned) {
					upd_min.setText("-2147483648");
				}
	        }catch (NumberFormatException e){}
	        try{
				if (inttype == integer_udsigned) {
					upd_min.setText("0");
				}
	        }catch (NumberFormatException e){}
	        setMaxValue();
			setSpinnersIntFormat();
			setSpinnerIntType();
			verifyMinValue();
			verifyMaxValue();
        }	
	}
	
	/**Disable download spinner and stop downloading help pdf thread.*/
	@Override
	public void onStop()
	{
		super.onStop();
		// Only acts while a download is running; the flag is cleared first and the thread is then
		// stopped.
		if(helpdownloading)
		{
			helpdownloading=false;
			stopHelpThread();	
		}
	}
	
	/** Method to stop the helpthread */
	public synchronized void stopHelpThread()
	{
		Thread moribund;
        if(helpbackground != null)
        {
            // The field is cleared before the interrupt, so helpbackground no longer refers to the
            // stopping thread.
            moribund = helpbackground;
            helpbackground = null;
            moribund.interrupt();
            boolean retry = true;
            // Off the UI thread only, so leaving the screen does not wait for the download.
            while(retry && Thread.currentThread() != getMainLooper().getThread())
            {
                try
                { 
                	// join is retried after an InterruptedException until it completes.
                	moribund.join();
                	retry=false;
                }catch(InterruptedException e){}
            }
        }
	}
	
	
	
	
}
