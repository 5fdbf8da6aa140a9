/*
 * Activity form that adds an integer display object to a page or edits an existing one, storing it
 * as one row in Object2 and a matching row in Objectint2. onCreate reads the intent extras,
 * prefills the form from both tables when "update" is 1, then fills the pointer spinner from
 * Pointer2 and builds the format and integer type spinners. Choosing a pointer runs getIntInfo,
 * which reads the pointer's command and its connection's protocol and transport type, and those
 * values decide which format list, which integer types and whether the free format field are
 * offered. Colour, scaling, size and text ending edits update shared fields and redraw a sample
 * value in the preview. The add button checks the inputs and looks for a name clash before it
 * inserts or updates both rows and finishes.
 */
package message.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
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

/**
 * The activity is its own listener for the colour picker, the scaling dialog and text edits in the
 * size and text ending fields, so those callbacks write straight into the fields below.
 */
public class Addint extends Activity implements ColorPickerDialog.OnColorChangedListener, Addscale.OnScaleListener, TextWatcher{
		
		/**
		 * Protocol codes as stored in the protocol column of the Connection table; the spinner
		 * methods compare protocol only against protocol_pcom.
		 */
		private static final int protocol_modbusip = 0;
		private static final int protocol_pcom = 1;
		private static final int protocol_modbusrtu = 2;
		/**
		 * Transport codes from the type column of the Connection table; TCP and UDP connections
		 * take the protocol-dependent branches of the spinner methods, and any other type takes
		 * the branch that goes by the integer type spinner.
		 */
		private static final int TYPE_TCP = 0;
		private static final int TYPE_BTX = 1;
		private static final int TYPE_UDP = 2;
		/**
		 * Integer type codes that equal positions in the IntTypelist spinner:
		 * MyOnItemSelectedListener3 stores the selected position in integertype, and
		 * setSpinnerIntType selects by it.
		 */
		private static final int integer_signed = 0;
		private static final int integer_unsigned = 1;
		private static final int integer_float32 = 2;
		private static final int integer_dsigned = 3;
		private static final int integer_udsigned = 4;
		/**
		 * Value written to the objecttype column of Object2 for each object this form inserts.
		 */
		static int intObject = 1;
		// pcom register values
		private static final int pcom_signedinteger = 0;
		/**
		 * Compared with the command column of the chosen Pointer2 row; for PCOM each command fixes
		 * the integer type shown, so pcom_DW selects position 4 (integer_udsigned) and pcom_ML
		 * selects position 3 (integer_dsigned).
		 */
		private static final int pcom_float32 = 6;
		private static final int pcom_DW = 7;
		private static final int pcom_ML = 8;
		/**
		 * Text view whose left drawable is a swatch of the current colour; it is set only in
		 * onCreate, so colorChanged relies on onCreate having run.
		 */
		private TextView colorbutton;
		/**
		 * Current colour as decimal "a,r,g,b", handed to ColorPickerDialog as its starting colour
		 * and split on commas to paint the swatch.
		 */
		public String color = "255,255,255,255";
		Context context = this;
		/**
		 * Holds the last two-digit hex string produced by GetCol.
		 */
		public String newcol = "";
		/**
		 * Set when an update would take another object's name; it keeps the activity open so the
		 * user can change the name.
		 */
		private boolean existFail;
		/**
		 * Raw value of the colour column read in update mode, later converted by getColor and
		 * getIntegerColor.
		 */
		private String upd_color;
		/**
		 * tbl_id is the page id from the extras and goes into pageid on insert; objectid is the
		 * Object2 id being edited, and after an insert it is replaced by the id of the new row.
		 */
		private int tbl_id, objectid;
		/**
		 * Id of the Object2 row that already has the typed name, read only in update mode.
		 */
		private int check_id;
		/**
		 * s holds pointers, s2 the display formats and s3 the integer types.
		 */
		private Spinner s;
		private Spinner s2;
		private Spinner s3;
		private TextView addbtn;
	    private TextView upd_name;
	    private TextView upd_sort;
	    private EditText upd_intformat;
	    private TextView upd_left;
	    private TextView upd_top;
	    private EditText upd_size;
	    private EditText upd_textend;
	    /**
	     * Preview text size, kept in step with the size field and the seek bar; 50 for a new
	     * object and held to at most 200 by afterTextChanged.
	     */
	    private int size = 50;
	    SQLiteDatabase myDB = null;
	    Colors colors;
	    ImageView image;
	    /**
	     * Guards against starting a second help download while one runs; the download thread
	     * clears it when done.
	     */
	    private boolean helpdownloading=false;
	    Thread helpbackground=null;
	    /**
	     * Created in onCreate on the UI thread, so the download thread shows and hides the wait
	     * layout by posting messages to it.
	     */
	    private Handler progressHandler = null;
	    private Message msg=null;
		/**
		 * Current colour as eight hex digits in a, r, g, b order, the form saved to the colour
		 * column and parsed with a leading "#" for the preview; for example 255,0,128,0 gives
		 * "ff008000".
		 */
		private String integerColor = "ffffffff";
	    /**
	     * 1 when the intent asks to update an existing object; any other value makes the form add
	     * a new one.
	     */
	    private int intarg = 0; 
	    /**
	     * Id of the chosen Pointer2 row; the add button and MyOnItemSelectedListener take it from
	     * buff by spinner position.
	     */
	    private int integerpointer = 0;
	    /**
	     * Position in the format spinner; drawInteger picks the sample's decimal places from it
	     * and it is saved to the format column.
	     */
	    private int integerformat = 0;
	    /**
	     * Position in the integer type spinner, compared with the integer_ codes and saved to the
	     * type column.
	     */
	    private int integertype = 0;
	    /**
	     * protocol, type and intcommand are filled by getIntInfo; they start at 0, so before any
	     * lookup the connection counts as TYPE_TCP.
	     */
	    private int protocol=0;
	    private int type=0;
	    private int intcommand=0;
	    /**
	     * Scaling bounds kept as strings, passed to Addscale, returned through scaleChanged and
	     * saved unchanged; scaling 0 shows the checkbox off.
	     */
	    private String intMax = "0";
	    private String intMin = "0";
	    private String scaleMax = "0";
	    private String scaleMin = "0";
	    private int scaling = 0;
	    /**
	     * Text last shown in the preview; drawInteger keeps the previous value when integerformat
	     * has no sample of its own.
	     */
	    private String objectinteger = "";
	    String TableName = "Object";
		/**
		 * Table whose rows with type 0 fill the pointer spinner.
		 */
		String TableName2 = "Pointer2";
		private String listItemName = "";
		/**
		 * True when the chosen integer type is double width; drawInteger then uses nine-digit
		 * samples, which match the long format list.
		 */
		boolean state = false;
		/**
		 * Reset on every add button click and set by any field that fails its check.
		 */
		boolean fail=false;
		private int Objecttype = intObject;
		/**
		 * Pointer2 ids in spinner order, so position i of the pointer spinner maps to buff.get(i);
		 * filled by createSpinner.
		 */
		private ArrayList<Integer> buff = new ArrayList<Integer>();
		
		
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.addint);
	        // Message what 1 makes the wait layout visible and what 2 hides it; other codes are
	        // ignored.
	        progressHandler = new Handler(){
				@Override
				public void handleMessage(Message msg){
					LinearLayout waitspinner = (LinearLayout) findViewById(R.id.LayoutSpinner);
					switch (msg.what){
						case 1: waitspinner.setVisibility(View.VISIBLE);
						break;
						case 2: waitspinner.setVisibility(View.INVISIBLE);
						break;
					}
				}
			};
			colors = new Colors();
			// Without extras the page id, object id and update flag stay 0, so the form opens in
			// add mode.
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				 tbl_id = extras.getInt("pageid");
				 listItemName = extras.getString("page");
				 extras.getString("intname"); 
				 objectid = extras.getInt("objid");
		         intarg = extras.getInt("update");
		         this.setTitle("UniGO - "+getResources().getString(R.string.Add_Integerto)+" '"+listItemName+"'");
			}
			colors = new Colors();
			// Update mode: the Object2 row supplies name and sort, then the Objectint2 row
			// supplies everything else.
			if (intarg == 1)
			{
				addbtn = (TextView) findViewById(R.id.addint_btn);
				addbtn.setText(getResources().getString(R.string.Update_Int));
		        Cursor c = null;
		        try {
		    		// The database is not closed in the first finally because the Objectint2 query
		    		// below reuses myDB; the second finally closes it.
		    		myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		    		c = DatabaseManager.getCursor(myDB,"SELECT * FROM Object2"+" WHERE id="+objectid, null);
		    		 int column1 = c.getColumnIndex("name");
		   	   	  	 int column3 = c.getColumnIndex("sort");
		    		 // Only the first row is read; with no row the name and sort fields keep their
		    		 // layout defaults.
		    		 if (c.getCount() > 0) {
		    	            c.moveToFirst();
		    	            upd_name = (TextView) findViewById(R.id.integername);
		    	            upd_name.setText(c.getString(column1));
		    	            upd_sort = (TextView) findViewById(R.id.sort);
		    	            upd_sort.setText(c.getString(column3));
		    	        }
		        } catch (Exception e) {
		            Log.e("Error", "Error", e);
		        } finally {
		            if (c != null && !c.isClosed()) {
		                c.close();
		            }
		        }
		        try {
		        	Cursor d = DatabaseManager.getCursor(myDB,"SELECT * FROM Objectint2"+" WHERE objectid="+objectid, null);
		    		int col_pointer = d.getColumnIndex("pointer");
		    		int col_format = d.getColumnIndex("format");
		    	  	 int column3 = d.getColumnIndex("colour");
		    	  	 int column4 = d.getColumnIndex("textend");
		   	   	  	 int column5 = d.getColumnIndex("left");
		   	   	  	 int column6 = d.getColumnIndex("top");
		   	   	  	 int column7 = d.getColumnIndex("size");
		   	   	  	int col_inttype = d.getColumnIndex("type");
		   	   	  	int column9 = d.getColumnIndex("intformat");
		   	   	  	int column10 = d.getColumnIndex("maxint");
		   	   	  	int column11 = d.getColumnIndex("maxscale");
		   	   	  	int column12 = d.getColumnIndex("minint");
		   	   	  	int column13 = d.getColumnIndex("minscale");
		   	   	  	int column14 = d.getColumnIndex("scaling");
		    		if (d.getCount() > 0) {
		    	            d.moveToFirst();
		    	            // The stored colour is converted twice: to decimal a,r,g,b for the
		    	            // picker and swatch, and to hex for saving and the preview.
		    	            upd_color = d.getString(column3);
		    	            color = getColor();
		    	            integerColor = getIntegerColor();
		    	            String[] colorVal = color.split(",");
		    	            colorbutton = (TextView) findViewById(R.id.select);
		    	            setup(colorbutton,android.graphics.Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]),Integer.parseInt(colorVal[2]),Integer.parseInt(colorVal[3])));
		    	            upd_intformat = (EditText) findViewById(R.id.formatFloat);
		    	            upd_intformat.setText(d.getString(column9));
		    	            // These values are only stored here; createSpinner and setSpinnerList
		    	            // set the spinners from them afterwards.
		    	            integerpointer =  d.getInt(col_pointer);
		    	            integerformat = d.getInt(col_format);
		    	            integertype = d.getInt(col_inttype);
		    	            intMax = d.getString(column10);
		    	            scaleMax = d.getString(column11);
		    	            intMin = d.getString(column12);
		    	            scaleMin = d.getString(column13);
		    	            scaling =  d.getInt(column14);
		    	            // The checkbox on the scale button shows whether the loaded object has
		    	            // scaling turned on.
		    	            setButtonScaleState(scaling);
		    	            upd_textend = (EditText) findViewById(R.id.textend);
		    	            // This reverses the encoding applied on save, so "&quot;" becomes a
		    	            // single quote again.
		    	            String textend = d.getString(column4).replaceAll("&quot;", "'");
		    	            upd_textend.setText(textend);
		    	            upd_left = (TextView) findViewById(R.id.leftint);
		    	            upd_left.setText(d.getString(column5));
		    	            upd_top = (TextView) findViewById(R.id.topint);
		    	            upd_top.setText(d.getString(column6));
		    	            upd_size = (EditText) findViewById(R.id.sizeint);
		    	            upd_size.setText(d.getString(column7));
		    	            // A stored size that is not a number throws here; the catch logs it
		    	            // and the fields below stay unfilled.
		    	            size = Integer.parseInt(d.getString(column7));
		    	            SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
		    	            btnSize.setProgress(size);
		    	            // Reads the pointer's command and connection settings through the
		    	            // still open myDB, which setSpinnerList needs before the spinners are
		    	            // built.
		    	            getIntInfo();
		    	        }
		        } catch (Exception e) {
		            Log.e("Error", "Error", e);
		        } finally {
		        	 // Closes the database opened for the first query, whether or not the reads
		        	 // above succeeded.
		        	 DatabaseManager.closeUniGoDatabase(this);
		        }
			}else
			{
				// Add mode defaults: sort "001", size 50 on field and seek bar, and format "#".
				addbtn = (TextView) findViewById(R.id.addint_btn);
                addbtn.setText(getResources().getString(R.string.Add_Int));
                upd_sort = (TextView) findViewById(R.id.sort);
                upd_sort.setText("001");
                colorbutton = (TextView) findViewById(R.id.select);
                // -1 is 0xFFFFFFFF as an ARGB int, opaque white, matching the default values of
                // color and integerColor.
                setup(colorbutton,-1);
                upd_size = (EditText) findViewById(R.id.sizeint);
	            upd_size.setText("50");
	            SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
	            btnSize.setProgress(50);
	            upd_intformat = (EditText) findViewById(R.id.formatFloat);
	            upd_intformat.setText("#");
			}
			// The watchers are attached only now, so the setText calls above do not run
			// afterTextChanged; both fields share one watcher, so editing the text ending also
			// redraws the preview.
			upd_size = (EditText) findViewById(R.id.sizeint);
	         upd_size.addTextChangedListener(this);
	         upd_textend = (EditText) findViewById(R.id.textend);
	         upd_textend.addTextChangedListener(this);
	         // createSpinner fills buff and the pointer spinner before setSpinnerList builds the
	         // format and type spinners from the current integerformat and integertype.
	         createSpinner();
	         setSpinnerList();
	         drawInteger(state);
	        final Button btn = (Button) findViewById(R.id.select);
	        btn.setOnClickListener(new View.OnClickListener() { 
	          public void onClick(View v) { 
	            // The dialog starts from the decimal colour string and reports the choice back
	            // through colorChanged.
	            new ColorPickerDialog(Addint.this,Addint.this,color).show();
	          }
	        });
	        Button btn2 = (Button) findViewById(R.id.scaledialog);
	        btn2.setOnClickListener(new View.OnClickListener() { 
		          public void onClick(View v) { 
		            // The dialog gets the current bounds, scaling flag and integer type, and its
		            // result comes back through scaleChanged.
		            new Addscale(Addint.this, Addint.this, intMax, intMin, scaleMax, scaleMin, scaling, integertype).show();
		          }
		        });
	        Button helpbtn = (Button) findViewById(R.id.helpbtn);
	        helpbtn.setOnClickListener(new View.OnClickListener() { 
		          public void onClick(View v) { 
		        	  if (helpdownloading==false){
							helpdownloading=true;
							// Network and file work run off the UI thread; the views change only
							// through progressHandler.
							helpbackground = new Thread(new Runnable(){
								public void run(){
									helpdownloading=true;
									msg = progressHandler.obtainMessage();
									msg.what = 1;
						            progressHandler.sendMessage(msg);
						            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
						            File folder = new File(extStorageDirectory, "pdf");
						            // The pdf folder is created on external storage if it is not
						            // already there.
						            folder.mkdir();
						            DownloadFile downloadpdf = new DownloadFile();
						            String url = "http://www.helpdocs.example/assets/help/integers.pdf";
						            // A prepareFile result of -1 is treated as not found, and then
						            // nothing is downloaded or opened.
						            Boolean webfound = (downloadpdf.prepareFile(url) != -1);
						            if(webfound == true){
						                // The file is saved as Read.pdf in the pdf folder and then
						                // handed to IntentHelper to open.
						                downloadpdf.DownloadFromUrl(folder,"Read.pdf");
						                File file = new File(Environment.getExternalStorageDirectory()+"/pdf/Read.pdf");
						                IntentHelper ih = IntentHelper.getInstance();
						                ih.toPDFserver(context,file);
						            }
									// The wait layout is hidden and the flag cleared whether or
									// not the file was found.
									msg = progressHandler.obtainMessage();
									msg.what = 2;
						            progressHandler.sendMessage(msg);
						            helpdownloading=false;
								}
							});
							helpbackground.start();
		        	  }
		          }
		        });
	        SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
	        // Drags on the seek bar change the preview size through seekSizeChangeListener.
	        btnSize.setOnSeekBarChangeListener(seekSizeChangeListener);
	        final Button button = (Button) findViewById(R.id.addint_btn);
	        
	        button.setOnClickListener(new View.OnClickListener() { 
		          public void onClick(View v) { 
		        	  Spinner s = (Spinner) findViewById(R.id.spinner);
				         // The pointer id is looked up by spinner position in buff; with no
				         // pointers createSpinner has disabled this button.
				         integerpointer = (Integer)buff.get((int)s.getSelectedItemPosition());
				         Spinner s2 = (Spinner) findViewById(R.id.spinner2);
				         integerformat = (int)s2.getSelectedItemPosition();
				         Spinner s3 = (Spinner) findViewById(R.id.spinner3);
				         integertype = (int)s3.getSelectedItemPosition();
				         int left_int=0;
				         int top_int=0;
				         int size_int=0;
				         EditText textName_int = (EditText) findViewById(R.id.integername);
				         String textName = textName_int.getText().toString();
				         // Single quotes are removed from the name, which is then placed inside
				         // quoted SQL literals in the name lookups below.
				         textName = textName.replaceAll("'", "");
				         EditText textendText = (EditText) findViewById(R.id.textend);
				         String textend = textendText.getText().toString();
				         // Single quotes in the text ending are stored as "&quot;". onCreate turns
				         // them back into quotes when an existing object is loaded.
				         textend = textend.replaceAll("'", "&quot;");
				         upd_sort = (EditText) findViewById(R.id.sort);
				         String sort = upd_sort.getText().toString();
				         upd_intformat = (EditText) findViewById(R.id.formatFloat);
				         String formatString = upd_intformat.getText().toString();
				         // Each left, top or size value that does not parse marks its own field
				         // with an error and sets fail, so all bad fields are shown at once.
				         fail = false;
				         try {
				      	    upd_left = (EditText) findViewById(R.id.leftint);
				      		left_int = Integer.parseInt(upd_left.getText().toString());
				         } catch (NumberFormatException e) {
				      	  String parseerror = getResources().getString(R.string.input_Invalid);
				            upd_left.setError(parseerror);
				                fail = true;
				            }
				         try {
						      upd_top = (EditText) findViewById(R.id.topint);
						      top_int = Integer.parseInt(upd_top.getText().toString());
						 } catch (NumberFormatException r) {
							 String parseerror = getResources().getString(R.string.input_Invalid);
							 upd_top.setError(parseerror);
							 fail = true;
						 }
						 try {
						      upd_size = (EditText) findViewById(R.id.sizeint);
						      size_int = Integer.parseInt(upd_size.getText().toString());
						 } catch (NumberFormatException t) {
							 String parseerror = getResources().getString(R.string.input_Invalid);
							 upd_size.setError(parseerror);
							 fail = true;
						 }
						 // Sort values longer than three characters are refused; "001" is the
						 // default length.
						 if (sort.length() > 3)
							{
								String parseerror3 = getResources().getString(R.string.sort_Invalid);
					            upd_sort.setError(parseerror3);
					            fail = true;
							}
						 // An empty name only marks the field; the save condition below tests the
						 // name itself rather than fail.
						 if (textName_int.getText().toString().equals(""))
							{
								String parseerror3 = getResources().getString(R.string.empty_Invalid);
								textName_int.setError(parseerror3);
							}
						if (!textName_int.getText().toString().equals("") && fail == false)
		   	        	{
		   	        		myDB = DatabaseManager.getUniGoDatabase(Addint.this, "UniGO.db");
		   	        		// Any Object2 row with the same name, on any page, counts as a clash.
		   	        		Cursor c = DatabaseManager.getCursor(myDB,"SELECT * FROM Object2 where name='" + textName + "'", null);
		   			        existFail = false;
		   			        // In update mode the id of the row holding the name is kept, to tell
		   			        // this object's own name from another object's.
		   			        if (intarg == 1)
		   			        {
		   			        	if (c.getCount() > 0) {
		   		    	            int column5 = c.getColumnIndex("id");
		   		    	            if (c.getCount() > 0) {
		   		    	            c.moveToFirst();
		   		    	            check_id = c.getInt(column5);
		   		    	            }
		   		    	        }
		   			        }
		   			        // Saving goes ahead when no row has the name, or in update mode, where
		   			        // the name may belong to this same object.
		   			        if(c.getCount() < 1 || intarg == 1){
				                if (intarg == 1){
				                	// A name held by another object is refused with a toast; a
				                	// name held only by this object, or by none, is saved.
				                	if (check_id != objectid && c.getCount() != 0)
				                	{
				                		Context context = getApplicationContext();
			   		 					CharSequence text = getResources().getString(R.string.object_Error1);
			   		 					int duration = Toast.LENGTH_SHORT;
			   		 					Toast toast = Toast.makeText(context, text, duration);
			   		 					toast.show();
			   		 					existFail = true;
				                	}else
				                	{
				                		// Name, sort, colour, text ending, format string and
				                		// scaling bounds go in as bind arguments, while the
				                		// numeric fields are joined into the SQL text.
				                		myDB.execSQL("UPDATE Object2 SET name=?," + " sort=?" + " WHERE id="+objectid, new Object[]{textName, sort});
				                		myDB.execSQL("UPDATE Objectint2 SET pointer="+integerpointer + "," + " format="+integerformat + "," + " colour=?," + " textend=?," + " left="+left_int + "," + " top="+top_int + "," + " size="+size_int+ "," +" type="+integertype+ "," +" intformat=?,"+" maxint=?,"+" maxscale=?,"+" minint=?,"+" minscale=?,"+" scaling="+scaling + " WHERE objectid="+objectid,
				                				new Object[]{integerColor, textend, formatString, intMax, scaleMax, intMin, scaleMin});
				                	}
				                	if (c != null && !c.isClosed()) {
					    				c.close();
					    				}
				                }
				                else{
				                	if (c != null && !c.isClosed()) {
					    				c.close();
					    				}
				                	// The insert goes in two steps: the Object2 row first, then
				                	// its id is read back by name so the Objectint2 row can point
				                	// to it.
				                	myDB.execSQL("INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES (" + tbl_id + ", ?, ?, "+ Objecttype +");", new Object[]{textName, sort});
				                	try {
				                		// The lookup by name finds the new row because the check
				                		// above found no earlier row with that name.
				                		c = DatabaseManager.getCursor(myDB,"SELECT * FROM Object2"+" WHERE name='"+textName+"'", null);
				                		int column1 = c.getColumnIndex("id");
				                		if (c.getCount() > 0) {
				                			c.moveToFirst();
				                			objectid = c.getInt(column1);
				                			}
				                	} catch (Exception e) {
				                			Log.e("Error", "Error", e);
				                	} finally {
				                			if (c != null && !c.isClosed()) {
				                	    				c.close();
				                	    				}
				                	}
					                myDB.execSQL("INSERT INTO Objectint2 (objectid, pointer, format, colour, textend, left, top, size, type, intformat, maxint, maxscale, minint, minscale, scaling) VALUES (" + objectid + ", "+integerpointer  + ", " +integerformat  + ", ?, ?, " +left_int + ", "+top_int + ", "+size_int + ", " +integertype +", ?, ?, ?, ?, ?, "+scaling+");",
					                		new Object[]{integerColor, textend, formatString, intMax, scaleMax, intMin, scaleMin});
				                }	
				                // The database is closed before finish, and the activity stays
				                // open only when existFail was set.
				                DatabaseManager.closeUniGoDatabase(Addint.this);
				                if(existFail == false){
				                	finish();
				                }
				   	        } else {
					        		// Add mode with a name already taken: the cursor and database
					        		// are closed and a toast explains the clash.
					        		if (c != null && !c.isClosed()) {
				    				c.close();
				    				}
					        		DatabaseManager.closeUniGoDatabase(Addint.this);
				        			Context context = getApplicationContext();
			 					CharSequence text = getResources().getString(R.string.object_Error1);
			 					int duration = Toast.LENGTH_SHORT;
			 					Toast toast = Toast.makeText(context, text, duration);
			 					toast.show();
				        		}
		   					
		   	        	} else {
		   	        		// Validation failed: a general message is shown, or the sort-specific
		   	        		// one when the sort value is too long.
		   	        		Context context = getApplicationContext();
		   					CharSequence text = getResources().getString(R.string.object_Information);
		   					int duration = Toast.LENGTH_SHORT;
		   					String checksort = sort.replaceAll("'", "&quot;");
		   					// Each quote grows by five characters when replaced, so "1'" becomes
		   					// "1&quot;" (7 characters). A sort value that is too long gets its own
		   					// message instead of the general one.
		   					if (checksort.length() > 3){
		   						text = getResources().getString(R.string.sort_Invalid2);
		   					}
		   					Toast toast = Toast.makeText(context, text, duration);
		   					toast.show();
		   	        		
		   	        		}
		          }
		        });
	        
	    }
	    
	    /**
	     * Converts the stored colour with Colors.getDefaultColor into the hex form kept in
	     * integerColor.
	     */
	    private String getIntegerColor()
	    {
	    	return colors.getDefaultColor(upd_color);
	    }
	    
	    /**
	     * Loads the stored colour into the shared Colors instance and returns its decimal form,
	     * which onCreate splits into four argb parts.
	     */
	    private String getColor()
	    {
	    	colors.setColors(upd_color);
	    	return colors.toColorString();
	    }
	    
	    /**
	     * Fills the pointer spinner and buff from Pointer2 rows with type 0; with no rows, or on
	     * any error, the add button is disabled, since saving needs a pointer.
	     */
	    private void createSpinner()
	    {
	    	Cursor c = null;
	    	try {
	    		myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
	    		c = DatabaseManager.getCursor(myDB,"SELECT * FROM "+TableName2+" WHERE type=0", null);
	    		int column1 = c.getColumnIndex("pointername");
	   	  	 	int column2 = c.getColumnIndex("id");
	    		// moveToFirst comes before the count checks; the do-while below needs the cursor
	    		// on the first row.
	    		c.moveToFirst();
	    		if (c.getCount() == 0)
				 {
					 addbtn = (Button) findViewById(R.id.addint_btn);
					 addbtn.setEnabled(false);
				 }
	    		if (c.getCount() > 0) {
					 ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
					 s = (Spinner) findViewById(R.id.spinner);
			    	 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    	 s.setAdapter(adapter);
			    	 int menuSelected=0;
		             do {
		            	 String name = c.getString(column1);
		            	 int id = c.getInt(column2);
		            	 buff.add(id);
		            	 // In update mode the row whose id matches the loaded pointer is selected.
		            	 if (id == integerpointer && intarg == 1)
		            	 {
		            		 Spinner s = (Spinner) findViewById(R.id.spinner);
		            	     s.setSelection(menuSelected);
		            	     integerpointer = menuSelected;
		            	 }
		            	 adapter.add(name);
		            	 menuSelected++;
		             } while (c.moveToNext());
		             
		             // The listener is attached after all rows are in the adapter, because it
		             // indexes buff by the selected position.
		             s.setOnItemSelectedListener(new MyOnItemSelectedListener());
		            }
	        } catch (Exception e) {
	            Log.e("Error", "Error", e);
	            addbtn = (Button) findViewById(R.id.addint_btn);
				addbtn.setEnabled(false);
	        } finally {
	            if (c != null && !c.isClosed()) {
	                c.close();
	            }
	            // The database is closed whether the query succeeded or not.
	            DatabaseManager.closeUniGoDatabase(this);
	        }
	    }
	    
	 /**
	  * Pointer changes reload the connection settings and rebuild both dependent spinners, since
	  * the protocol and transport decide what they may offer.
	  */
	 public class MyOnItemSelectedListener extends OnItemSelectedAdapter{
			@Override
	        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
			   	 Spinner s = (Spinner) findViewById(R.id.spinner);
		         integerpointer = (Integer)buff.get((int)s.getSelectedItemPosition()); 
		         try {
			         // getIntInfo reads through myDB, so the database is opened just for that call
			         // and closed in the finally.
			         myDB = DatabaseManager.getUniGoDatabase(Addint.this, "UniGO.db");
					 getIntInfo();
		         } catch (Exception e) {
		            	Log.e("Error", "Error: can't get intinfo", e);
		         } finally {
		        	    DatabaseManager.closeUniGoDatabase(Addint.this);
		         }
		         setSpinnersIntFormat();
		         setSpinnerIntType();
	     }
	        
	 }

	 /**
	  * Format changes only store the new position and redraw the preview.
	  */
	 public class MyOnItemSelectedListener2 extends OnItemSelectedAdapter{
		@Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
		    integerformat = pos;
		    drawInteger(state);
	     }
	        
	 }
	 
	 /**
	  * Draws a rounded 48 by 32 swatch of the given ARGB colour to the left of the text;
	  * setCompoundDrawables needs the bounds set first.
	  */
	 private void setup(TextView tv,int color)
	 {
		 PaintDrawable left = new PaintDrawable(color);
		 left.setCornerRadius(8);
		 left.setBounds(0, 0, 48, 32);
		 tv.setCompoundDrawables(left, null, null, null);
	 }

	@Override
	public void colorChanged(int a, int r, int g, int b) {
		// Both colour forms are rebuilt from the picker's channels; for example a=255, r=10, g=0,
		// b=200 gives "255,10,0,200" and "ff0a00c8".
		color = a+","+r+","+g+","+b;
		integerColor = GetCol(a)+GetCol(r)+GetCol(g)+GetCol(b);
		String[] colorVal = color.split(",");
        setup(colorbutton,android.graphics.Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]),Integer.parseInt(colorVal[2]),Integer.parseInt(colorVal[3])));
        drawInteger(state);
	}

	/**
	 * Returns the value as lower-case hex padded to two digits, so 10 gives "0a" and 255 gives
	 * "ff"; values above 255 give three digits.
	 */
	public String GetCol(int col)
	{
    	String mycol = Integer.toHexString(col);
    	if(mycol.length() == 1)
    	{
    		newcol = "0"+mycol;
    	}
    	else
    	{
    		newcol=mycol;
    	}
    	return newcol;
	}

    /**
     * Shows a sample number with the chosen decimal places plus the text ending: with state false
     * formats 0 to 3 apply, for example format 2 gives "123.45", and with state true formats 0 to
     * 9 apply on a nine-digit sample.
     */
    public void drawInteger(boolean state){
    	EditText textendText = (EditText) findViewById(R.id.textend);
		String textend = textendText.getText().toString();
    	if (state == false){
    		if(integerformat == 0){
    			objectinteger = "12345"+textend;
			}
    		if(integerformat == 1){
    			objectinteger = "1234.5"+textend;
			}
			if(integerformat == 2){
				objectinteger = "123.45"+textend;
			}
			if(integerformat == 3){
				objectinteger = "12.345"+textend;
			}
    	}
    	else{
    		if(integerformat == 0){
    			objectinteger = "123456789"+textend;
			}
			if(integerformat == 1){
				objectinteger = "12345678.9"+textend;
			}
			if(integerformat == 2){
				objectinteger = "1234567.89"+textend;
			}
			if(integerformat == 3){
				objectinteger = "123456.789"+textend;
			}
			if(integerformat == 4){
				objectinteger = "12345.6789"+textend;
			}
			if(integerformat == 5){
				objectinteger = "1234.56789"+textend;
			}
			if(integerformat == 6){
				objectinteger = "123.456789"+textend;
			}
			if(integerformat == 7){
				objectinteger = "123.456789"+textend;
			}
			if(integerformat == 8){
				objectinteger = "12.3456789"+textend;
			}
			if(integerformat == 9){
				objectinteger = "1.23456789"+textend;
    		}
    	}
    	// The preview takes the current size and the hex colour with a "#" added for
    	// Color.parseColor.
    	TextView preview_Text =(TextView)findViewById(R.id.preview);
		preview_Text.setTextSize(size);
		preview_Text.setTextColor(Color.parseColor("#"+integerColor));
		preview_Text.setText(objectinteger);
	}
	
	/**
	 * Only drags by the user are handled, so setProgress calls from afterTextChanged do not come
	 * back here.
	 */
	private SeekBar.OnSeekBarChangeListener seekSizeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        	if (fromUser == true) {
	            switch(seekBar.getId()) {
		            case R.id.seekSize:
		           		SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
		           		size = btnSize.getProgress();
		           		upd_size = (EditText) findViewById(R.id.sizeint);
		           		// Writing the size field also runs afterTextChanged, which sets the same
		           		// progress again and redraws.
		           		upd_size.setText(Integer.toString(size));
		           		drawInteger(state);
		           	break;
		            default:break;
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

	/**
	 * Callback from Addscale; the values are kept until the next add or update writes them to
	 * Objectint2.
	 */
	@Override
	public void scaleChanged(String intMaxst, String intMinst,
			String scaleMaxst, String scaleMinst, int scalingint) {
		intMax = intMaxst;
		intMin = intMinst;
		scaleMax = scaleMaxst;
		scaleMin = scaleMinst;
		scaling = scalingint;
		setButtonScaleState(scalingint);
	}
	
	/**
	 * Shows an unchecked box on the scale button when scaling is 0 and a checked box for any other
	 * value.
	 */
	private void setButtonScaleState(int scalingint){
		Button btn2 = (Button) findViewById(R.id.scaledialog);
		Drawable scaleImage;
		if (scalingint == 0)
		{
			scaleImage = getResources().getDrawable(android.R.drawable.checkbox_off_background);
		}
		else
		{
			scaleImage = getResources().getDrawable(android.R.drawable.checkbox_on_background);
		}
		scaleImage.setBounds(0, 0, scaleImage.getIntrinsicWidth(), scaleImage.getIntrinsicHeight());
		btn2.setCompoundDrawables(scaleImage, null, null, null);
	}

	/**
	 * Runs for edits to the size field and to the text ending field, and in both cases it checks
	 * the size field and redraws the preview.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		SeekBar btnSize = (SeekBar) findViewById(R.id.seekSize);
	     upd_size = (EditText) findViewById(R.id.sizeint);
		 if(!upd_size.getText().toString().equals(""))
		 {
		 // More than nine characters is clamped to 200 before any parse; nine digits still fit in
		 // an int, so for example "350" or "12345678901" both become 200.
		 if (upd_size.getText().length() > 9 || Integer.parseInt(upd_size.getText().toString()) > 200)
		 {
			 // Setting the text to "200" runs this method again, which then takes the else branch
			 // with 200.
			 upd_size.setText("200");
			 btnSize.setProgress(Integer.parseInt(upd_size.getText().toString()));
      		 size = 200;
      		 drawInteger(state);
            }
            else
            {
            	btnSize.setProgress(Integer.parseInt(upd_size.getText().toString()));
            	size = Integer.parseInt(upd_size.getText().toString());
            	drawInteger(state);
            }
		 }else{
			 // An empty size field sets size and the seek bar to 0 rather than failing to parse.
			 btnSize.setProgress(0);
	     		size = 0;
	     		drawInteger(state);
		 }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Required by TextWatcher; only afterTextChanged does any work.
		Log.d("Addint.beforeTextChanged", "Not implemented");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.d("Addint.onTextChanged", "Not implemented");
	}
	
	/**
	 * Reads the chosen pointer's command and connection id from Pointer2, then the connection's
	 * protocol and transport type; myDB must already be open, and when a row is missing the fields
	 * keep their earlier values.
	 */
	public void getIntInfo(){
        Cursor d = null;
        Cursor e = null;
        try {
    		d = DatabaseManager.getCursor(myDB,"SELECT * FROM Pointer2"+" WHERE id="+integerpointer, null);
    		int column20 = d.getColumnIndex("connectionid");
    		int column21 = d.getColumnIndex("command");
    		if (d.getCount() > 0) {
    			d.moveToFirst();
    			int connectionid = d.getInt(column20);
    			intcommand = d.getInt(column21);
    			try {
    		          e = DatabaseManager.getCursor(myDB,"SELECT * FROM Connection"+" WHERE id="+connectionid, null);
    		         int column30 = e.getColumnIndex("protocol");
    		         int column31 = e.getColumnIndex("type");
    		         if (e.getCount() > 0) {
    		             e.moveToFirst();
    		             protocol = e.getInt(column30);
    		             type = e.getInt(column31);
			        }
			     } catch (Exception exception) {
			          Log.e("Error", "Error2: integer information", exception);
			     }
	        }
	     } catch (Exception exception) {
	          Log.e("Error", "Error1: integer information", exception);
    	} finally {
	    	// The inner cursor is closed before the outer one, and each only if it was opened.
	    	if (e != null && !e.isClosed()) {
	             e.close();
		    }
	    	if (d != null && !d.isClosed()) {
	             d.close();
		    }
	    }
	}
	
	/**
	 * The format spinner is set up first, then the type spinner, whose listener is attached only
	 * after its first selection is set.
	 */
	public void setSpinnerList(){
		setSpinnersIntFormat();
		s3 = (Spinner) findViewById(R.id.spinner3);
        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(this, R.array.IntTypelist, android.R.layout.simple_spinner_item);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s3.setAdapter(adapter3);
        setSpinnerIntType();
        s3.setOnItemSelectedListener(new MyOnItemSelectedListener3());
	}
	
	/**
	 * Short format list; integerformat is capped at 3, the highest position drawInteger handles
	 * for short samples.
	 */
	private void changeFormat(){
		if(integerformat >3)
        {
        	integerformat=3;
        }
        s2 = (Spinner) findViewById(R.id.spinner2);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.Format, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s2.setAdapter(adapter2);
        s2.setOnItemSelectedListener(new MyOnItemSelectedListener2());
	}
	/**
	 * Long format list for double width types; no cap is needed because drawInteger handles
	 * positions up to 9.
	 */
	private void changeFormat2Long(){
		s2 = (Spinner) findViewById(R.id.spinner2);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.FormatLong, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s2.setAdapter(adapter2);
        s2.setOnItemSelectedListener(new MyOnItemSelectedListener2());
	}
	
	/**
	 * Chooses the format list from the transport: non-TCP/UDP connections and non-PCOM TCP/UDP
	 * connections go by the integer type, PCOM over TCP/UDP goes by the pointer's command, and
	 * each branch ends by selecting integerformat.
	 */
	public void setSpinnersIntFormat(){
		s2 = (Spinner) findViewById(R.id.spinner2);
		if(type != TYPE_TCP && type != TYPE_UDP){
		// A float type disables the format spinner and enables the free format string field
		// instead.
		if(integertype == integer_float32)
        {
        	s2.setEnabled(false);
        	upd_intformat = (EditText) findViewById(R.id.formatFloat);
      	    upd_intformat.setEnabled(true);
      	    state=false;
        	if(integerformat >3)
            {
            	integerformat=3;
            }
            changeFormat();
        }
        // Plain integer types use the format spinner with the short list, and the free format
        // field is disabled.
        if(integertype == integer_signed || integertype == integer_unsigned)
        {
        	s2.setEnabled(true);
        	upd_intformat = (EditText) findViewById(R.id.formatFloat);
      	    upd_intformat.setEnabled(false);
      	    state=false;
      	    changeFormat();
        }
        // Double width types use the long format list, and state switches drawInteger to
        // nine-digit samples.
        if(integertype == integer_dsigned || integertype == integer_udsigned)
        {
        	s2.setEnabled(true);
        	upd_intformat = (EditText) findViewById(R.id.formatFloat);
      	    upd_intformat.setEnabled(false);
      	    state=true;
      	    changeFormat2Long();
        }
        s2.setSelection(integerformat);
		}else if(protocol == protocol_pcom)
		{
			// For PCOM the command fixes the value width: float32 disables the format spinner,
			// signed integer uses the short list, and DW or ML use the long list.
			if(intcommand == pcom_float32)
	        {
	        	s2.setEnabled(false);
	      	    state=false;
	            changeFormat();
	        }
	        if(intcommand == pcom_signedinteger)
	        {
	        	s2.setEnabled(true);
	      	    state=false;
	      	    changeFormat();
	        }
	        if(intcommand == pcom_DW || intcommand == pcom_ML)
	        {
	        	s2.setEnabled(true);
	      	    state=true;
	      	    changeFormat2Long();
	        }
	        s2.setSelection(integerformat);
		}
		else{
			if(integertype == integer_float32)
	        {
	        	s2.setEnabled(false);
	        	upd_intformat = (EditText) findViewById(R.id.formatFloat);
	      	    upd_intformat.setEnabled(true);
	      	    state=false;
	            changeFormat();
	        }
	        if(integertype == integer_signed || integertype == integer_unsigned)
	        {
	        	s2.setEnabled(true);
	        	upd_intformat = (EditText) findViewById(R.id.formatFloat);
	      	    upd_intformat.setEnabled(false);
	      	    state=false;
	      	    changeFormat();
	        }
	        if(integertype == integer_dsigned || integertype == integer_udsigned)
	        {
	        	s2.setEnabled(true);
	        	upd_intformat = (EditText) findViewById(R.id.formatFloat);
	      	    upd_intformat.setEnabled(false);
	      	    state=true;
	      	    changeFormat2Long();
	        }
	        s2.setSelection(integerformat);
		}
	}
	
	/**
	 * For PCOM over TCP or UDP the type spinner is hidden, disabled and forced to match the
	 * pointer's command; otherwise it is shown, enabled and set to integertype.
	 */
	public void setSpinnerIntType(){
		if(type != TYPE_TCP && type != TYPE_UDP){
			s3.setEnabled(true);
    		s3.setSelection(integertype);
    		LinearLayout intTypeLayout = (LinearLayout) findViewById(R.id.LayoutIntType);
    		intTypeLayout.setVisibility(View.VISIBLE);
		}
		else if(protocol == protocol_pcom)
		{
			LinearLayout intTypeLayout = (LinearLayout) findViewById(R.id.LayoutIntType);
			intTypeLayout.setVisibility(View.GONE);
			if(intcommand == pcom_float32)
	        {
	        	s3.setEnabled(false);
	        	// Position 2 is integer_float32, so a float PCOM command also enables the free
	        	// format field.
	        	s3.setSelection(2);
	        	upd_intformat = (EditText) findViewById(R.id.formatFloat);
	      	    upd_intformat.setEnabled(true);
	        }
	        if(intcommand == pcom_signedinteger)
	        {
	        	s3.setEnabled(false);
	        	s3.setSelection(0);
	        	upd_intformat = (EditText) findViewById(R.id.formatFloat);
	      	    upd_intformat.setEnabled(false);
	        }
	        if(intcommand == pcom_DW)
	        {
	        	s3.setEnabled(false);
	        	s3.setSelection(4);
	        	upd_intformat = (EditText) findViewById(R.id.formatFloat);
	      	    upd_intformat.setEnabled(false);
	        }
	        if(intcommand == pcom_ML)
	        {
	        	s3.setEnabled(false);
	        	s3.setSelection(3);
	        	upd_intformat = (EditText) findViewById(R.id.formatFloat);
	      	    upd_intformat.setEnabled(false);
	        }
		}else{
			s3.setEnabled(true);
			s3.setSelection(integertype);
			LinearLayout intTypeLayout = (LinearLayout) findViewById(R.id.LayoutIntType);
    		intTypeLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Changing the integer type can change the format list and how the type spinner is shown, so
	 * both setup methods run again.
	 */
	public class MyOnItemSelectedListener3 extends OnItemSelectedAdapter{
		@Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
		    integertype = pos;
		    setSpinnersIntFormat();
		    setSpinnerIntType();
	     }
	        
	 }
	    
	 
	 
	@Override
	public void onStop() {
	      super.onStop();   // Always call the superclass method first
	      // The flag is cleared here so the help button can start a new download when the activity
	      // is shown again.
	      if(helpdownloading == true){
	    	  helpdownloading=false;
	    	  stopHelpThread();
	      }
	}
	 

    /**
     * The help thread is interrupted. Off the UI thread it is then joined until it has really
     * ended; the UI thread does not wait for the download.
     */
    public synchronized void stopHelpThread() {
        if (helpbackground != null) {
        	// The field is cleared before the interrupt, so a second call finds no thread and
        	// returns at once.
        	Thread moribund = helpbackground;
            helpbackground = null;
            moribund.interrupt();

            // wait until the help thread has ended, retrying on interruption
            boolean retry = true;
            while (retry && Thread.currentThread() != getMainLooper().getThread()) {
                try {
                	moribund.join();
                    retry = false;
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
