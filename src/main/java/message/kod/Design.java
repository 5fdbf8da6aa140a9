/*
 * Builds an editable preview of one stored page and lets the user add, edit, move and delete the
 * objects on it. onResume reads the page row, then every object row of that page in sort order,
 * and a builder method per object type reads that type's table, creates the view with the next id
 * from objectcounter and records a MyConnector in myCommandList that links the view id to the
 * database id, position and size. A long press on a view opens a context menu that stores the
 * chosen object's type and database id in shared fields: Edit opens an editor, Remove deletes the
 * rows and rebuilds, and Move installs a drag listener whose final position the options menu
 * writes back. The builders share scratch fields such as left, top, width, height and the current
 * connector, so each builder must finish before the next one starts.
 */
package message.kod;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import message.kod.database.DatabaseManager;
import message.kod.objects.ListTxtObject;
import message.kod.objects.SliderObject;
import message.kod.objects.TxtObject;

/**
 * Implements the picker dialog's listener so that a tap in the add-object picker comes back
 * through menuSelected with the position the user chose.
 */
public class Design extends Activity implements ContextPickerDialog.OnColorChangedListener {
	/**
	 * Opened through DatabaseManager before each read or write and closed again afterwards, so
	 * every handler that writes reassigns it rather than relying on an open handle.
	 */
	SQLiteDatabase myDB = null;
    /**
     * Scratch bitmap reused by each method that decodes a picture file or creates a blank bitmap;
     * only the latest decode is kept here.
     */
    private Bitmap myBitmap;
    /**
     * These view fields hold the view that was last created or last chosen from the context menu;
     * the Move and Apply handlers act on whichever of them matches the chosen object type.
     */
    private ImageView newImage;
    private ImageButton newImageButton;
    private EditText newInput;
    private SeekBar newSeekBar;
    private Button newButton;
    
    /**
     * Page background colour with a leading '#' added, so Color.parseColor can read it as a hex
     * colour.
     */
    private String colour;
    private String backgroundcolourtxt;
    private String backgroundImage;
    private String image;
    /**
     * Button behaviour code copied from the current row or connector; imageButtonRegisterListener
     * reads this field, not the connector, so callers set it first.
     */
    private int function;
    private String btnText;
    private String selbtnText;
    private String textend;
    private String btnColor;
    private String txtcolor;
    /**
     * Placeholder text shown by value and timer objects in the editor instead of a live value.
     */
    private String objectinteger;
    private String colourtxt;
    private String objecttexten;
    
    /**
     * Root view of the page; it is rebuilt on every onResume, and getLayout returns the previous
     * instance so its children can be detached first.
     */
    private RelativeLayout layout = null;
    private MyConnector mc;
    private TextView tv;
    /**
     * Scratch size values shared by the builders and by the drag code, which seeds them from the
     * chosen object's connector.
     */
    private int height;
 	private int width; 
 	private int size;
 	private int pointer; 	
 	private int format;
 	/**
 	 * Database id of the page row; object rows are selected by pageid equal to this value.
 	 */
 	private int tbl_id;
 	/**
 	 * Object2 row id of the object being built in the loop; each builder uses it to select its own
 	 * type table by objectid.
 	 */
 	private int obj_id;
 	private int obj_type;
 	private int top;
 	private int left; 
 	private int orientation; 
 	/**
 	 * Screen size in pixels, used as the right and bottom limit when dragging; scrheight is filled
 	 * only after the first layout pass.
 	 */
 	private int scrwidth;
 	private int scrheight;
	
 	
	/**
	 * Page table, queried by pagename.
	 */
	String TableName = "Page2";
	/**
	 * Prefix joined with a type suffix, for example "Object" plus "image" gives the Objectimage
	 * table.
	 */
	String TableName2 = "Object";
	/**
	 * Table with one row per object on a page, holding its id, objecttype and sort order.
	 */
	String TableName3 = "Object2";
	
	
	/**
	 * Touch position inside the dragged view at the last down or up event; each move event
	 * measures its offset from here.
	 */
	private float startTouchX = 0f;
	private float startTouchY = 0f;
	/**
	 * Pending position of the dragged object; the Apply option writes these two values to the
	 * object's table.
	 */
	private int newX = 0;
	private int newY = 0;
	/**
	 * 0 when the context menu belongs to the add button and 1 when it belongs to an object;
	 * onContextItemSelected acts only when it is 1, so add-button item ids 1 and 2 never reach
	 * Remove or Move.
	 */
	private int menuChoice = 0;
	private int alpha = 0;
	
	/**
	 * True while an object is being moved; it switches the options menu to Apply and blocks the
	 * add picker and the context menus.
	 */
	private boolean actionMove = false;
	
	/**
	 * Next view id to assign; it restarts at 0 on each rebuild and grows by one per created view
	 * or object row.
	 */
	private int objectcounter = 0;
	/**
	 * View id of the plus button, used to tell its context menu and its removal apart from the
	 * object views.
	 */
	private int myAddbutton = 0;
	/**
	 * Object type and database id of the object chosen in the context menu; Edit, Remove, Move and
	 * Apply all read these two values.
	 */
	private int myObject;
	private int myObjid;
	/**
	 * Name of the page being edited, taken from the "page" extra and passed on to every editor the
	 * activity opens.
	 */
	private String listItemName = "";
	/**
	 * Object name in single quotes for the removal prompt, or two quotes when the name cannot be
	 * read.
	 */
	private String ObjDelete = "";
	private Resources res = null;
	
	/**
	 * Options menu item ids; the Apply item uses Menu3, and the Menu4 case copies a text object.
	 */
	public static final int Menu1 = 2;
	public static final int Menu2 = 3;
	public static final int Menu3 = 4;
    public static final int Menu4 = 5;
    
      
    private Drawable addpic;
     
    /**
     * One connector per object view of the current build; touch handlers search it by view id, and
     * the Move seeding searches it by database id.
     */
    List<MyConnector> myCommandList = new ArrayList<MyConnector>();
    /**
     * Image views created during the build, including the background picture; the list is cleared
     * on each rebuild.
     */
    List<ImageView> viewList = new ArrayList<ImageView>();
    /**
     * Add-object picker, kept so onPause can dismiss it.
     */
    ContextPickerDialog objectDialog = null;
    
    
    //Objects
    static int txtObject = 0;
  	/**
  	 * Object type codes as stored in the objecttype column; onResume dispatches on them and the
  	 * context menu groups them by view class.
  	 */
  	static int intObject = 1;
  	static int imageObject = 2;
  	static int binaryimageObject = 3;
  	static int binarytextObject = 4;
  	static int barObject = 5;
  	static int binarybuttonObject = 6;
  	static int inputObject = 7;
  	static int jumpObject = 8;
  	static int timerObject = 9;
  	static int binaryimagebuttonObject = 11;
  	static int listtextObject = 12;
  	static int sliderObject = 13;
  	
  	
  // Button objects
	private static final int btn_click = 0;
	/**
	 * Button function codes read from the function column; btn_toggle selects a ToggleButton or
	 * the toggle touch behaviour, and the other four select a plain button or the press behaviour.
	 */
	private static final int btn_toggle = 1;
	private static final int btn_set = 2;
    private static final int btn_reset = 3;
    private static final int btn_push = 4;
    
  
        
/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
      // Only the page name is read here; the page itself is built in onResume, which runs after
      // onCreate and again each time the activity comes back to the front.
      super.onCreate(savedInstanceState);
      
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
      		// If the extra is absent, listItemName stays an empty string; if present but null, the
      		// page query in onResume searches for the text null.
      		listItemName = extras.getString("page");
      		setTitle("UniGO - "+getResources().getString(R.string.Design) + " '"+listItemName + "'");
      }      
    }
    
    
 
   
    @Override
    public void onPause() {
        // The picker is dismissed on pause so it is not left showing over a paused activity.
        super.onPause();
        if (objectDialog != null)
        	objectDialog.dismiss();
        
      }

    @Override
    public void onResume() {
      // Tears down the views of the previous build, clears the shared lists, reloads the page and
      // all its objects from the database, then adds the plus button and measures the usable
      // screen height.
      super.onResume(); 
     
      //remove views objects from memory
      RelativeLayout al = getLayout();
      if (al != null) {
    	  int j, k, counter, e;
    	  // The background drawable's callback is cleared so the drawable no longer refers back to
    	  // the old layout.
    	  Drawable d = al.getBackground();
    	  if (d != null)
    		  d.setCallback(null);
    	  k = 0;
    	  // Finds the plus button by its id, drops its drawables and listeners, and removes it
    	  // from the old layout.
    	  while (k < al.getChildCount()) {
    		  j = (int) al.getChildAt(k).getId();
    		  if (j == myAddbutton) {
    			  ImageView imageView = (ImageView) al.getChildAt(k);
    			  imageView.setImageDrawable(null);
    			  imageView.setBackgroundDrawable(null);    			  
    			  try {imageView.setOnLongClickListener(null);} catch (Throwable e1) {}
    			  try {imageView.setOnTouchListener(null);} catch (Throwable e1) {}
    			  al.removeViewAt(k);
    			  }
    		  k++;
    		  }
    	  	// remove views
    		counter = myCommandList.size();
       		for (e = 0; e < counter; e++){
       			MyConnector mc = myCommandList.get(e);
       			obj_type =  mc.getType();            			       
       			// Text-like types, including list text and timer, are held in TextViews, so only a
       			// touch listener needs clearing.
       			if (obj_type == txtObject || obj_type == listtextObject || obj_type == intObject || obj_type == binarytextObject || obj_type == timerObject) {
       				k = 0;
       				while (k < al.getChildCount()) {
           				 j = (int) al.getChildAt(k).getId();
           				 if (j == mc.getObjectId()) {
           					TextView textView = (TextView) al.getChildAt(k);
           					try {textView.setOnTouchListener(null);} catch (Throwable e1) {}
           					al.removeViewAt(k);
           				 }
           				 k++;
           			}
       			}
       			// Image-like types are held in ImageViews, so their drawables are dropped as well
       			// as their click, long-click and touch listeners.
       			if (obj_type == imageObject || obj_type == binaryimageObject || obj_type == binaryimagebuttonObject || obj_type == barObject || obj_type == sliderObject) {
       				k = 0;
       				while (k < al.getChildCount()) {
           				j = (int) al.getChildAt(k).getId();
           				if (j == mc.getObjectId()) {
           					ImageView imageView = (ImageView) al.getChildAt(k);
           					imageView.setImageDrawable(null);
           					imageView.setBackgroundDrawable(null); 
           					try {imageView.setOnClickListener(null);} catch (Throwable e1) {}
           					try {imageView.setOnLongClickListener(null);} catch (Throwable e1) {}
           					try {imageView.setOnTouchListener(null);} catch (Throwable e1) {}
           					al.removeViewAt(k);
           				}
           				k++;
       				}
       			}
       			// The cast depends on the stored function: btn_toggle objects were built as
       			// ToggleButton, all others as Button.
       			if (obj_type == binarybuttonObject || obj_type == jumpObject) {
       				k = 0;
       				while (k < al.getChildCount()) {
           				j = (int) al.getChildAt(k).getId();
           				if (j == mc.getObjectId()) {
           					if (mc.getFunction() == btn_toggle) {
           						ToggleButton buttonView = (ToggleButton) al.getChildAt(k);
           						try {buttonView.setOnClickListener(null);} catch (Throwable e1) {}
           						try {buttonView.setOnTouchListener(null);} catch (Throwable e1) {}
           						al.removeViewAt(k);
           					}
           				 else {
           					Button buttonView = (Button) al.getChildAt(k);
           					try {buttonView.setOnClickListener(null);} catch (Throwable e1) {}
           					try {buttonView.setOnTouchListener(null);} catch (Throwable e1) {}
           					al.removeViewAt(k);
           					}
           				}
           				k++;
           			}
       			}
       			// Input objects are EditText views built by Objectinput.
       			if (obj_type == inputObject) {
       				k = 0;
       				while (k < al.getChildCount()) {
           				j = (int) al.getChildAt(k).getId();
           				if (j == mc.getObjectId()) {
           					EditText editView = (EditText) al.getChildAt(k);
           					try {editView.setOnClickListener(null);} catch (Throwable e1) {}
           					try {editView.setOnTouchListener(null);} catch (Throwable e1) {}
           					al.removeViewAt(k);
       					}
       				k++;
           			}
       			}
			}
		}
              
      // Resets all build state so the new pass starts numbering views at 0 with empty connector
      // and image lists.
      layout = null;
      myCommandList.clear();
      objectcounter = 0;
      
      viewList.clear();
     
      Cursor c = null;
      try {
  		myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
  		// The page name comes from the intent, so it is quoted with sqlEscapeString; the numeric
  		// ids used in later queries are concatenated directly.
  		c = DatabaseManager.getCursor(myDB, "SELECT * FROM "+ TableName + " WHERE pagename=" + DatabaseUtils.sqlEscapeString(String.valueOf(listItemName)), null);
  		int column1 = c.getColumnIndex("colour");
	    int column2 = c.getColumnIndex("backgroundimage");
	    int column3 = c.getColumnIndex("id");
	    int column4 = c.getColumnIndex("orientation");
	    // With no matching page row, colour, backgroundImage, tbl_id and orientation keep the
	    // values from any earlier pass.
	    if (c.getCount()>0) {
	    	c.moveToFirst();	    		    		    	
			colour = "#"+c.getString(column1);
			backgroundImage = c.getString(column2);
			tbl_id = c.getInt(column3);
			orientation = c.getInt(column4);
	    }
	            
  	} catch (Exception e) {
  		Log.e("Error", "Error pagename", e);
  	} finally {
  		if (c != null && !c.isClosed())
  			c.close();		
  	}
  	
     layout = new RelativeLayout(this);  
     
     layout.getBottom();
     // colour must be a valid hex colour after the '#' is added, otherwise parseColor throws.
     layout.setBackgroundColor(Color.parseColor(colour));
     
     // Ids are handed out in build order: with a background picture the layout gets 0, the picture
     // 1, the first object 2, the second 3, and the plus button the next free number.
     layout.setId(objectcounter);
     objectcounter = objectcounter + 1;
     
     RelativeLayout.LayoutParams lp03 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
     lp03.leftMargin = 0;
     lp03.topMargin = 0; 
	 
	 // An empty backgroundImage means no picture; any other name is loaded from the UniGOPictures
	 // folder on external storage and cropped to fill the page.
	 if (backgroundImage.equals("") == false) {
		 newImage = new ImageView(this);
		 // decodeFile returns null when the file cannot be read, and the ImageView then shows
		 // nothing.
		 myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + backgroundImage);
		 newImage.setImageBitmap(myBitmap);
		 newImage.setScaleType(ScaleType.CENTER_CROP);
		 newImage.setId(objectcounter);
		 viewList.add(newImage);
		 layout.addView(newImage, lp03);
		 objectcounter = objectcounter + 1;
		 }
	
     // Add objects
    try {
    	// Rows are read in sort order, and views added later are drawn over earlier ones, so the
    	// sort column sets the stacking order.
    	Cursor b = DatabaseManager.getCursor(myDB, "SELECT * FROM "+ TableName3 + " WHERE pageid=" + tbl_id + " ORDER BY sort", null);
    	int column1 = b.getColumnIndex("id");
	    int column2 = b.getColumnIndex("objecttype");
	    if (b.getCount()>0) {
	    	b.moveToFirst();
	    	do {			    		
				obj_id = b.getInt(column1);
			    obj_type = b.getInt(column2);
			    // Each type code calls its own builder, which reads obj_id and objectcounter from
			    // fields, adds the view to the layout and appends a connector.
			    if (obj_type == txtObject){
			    	Objecttxt(layout);
			    }
			    if (obj_type == intObject){
			    	Objectint(layout);
			    }
			    if (obj_type == imageObject){
			    	Objectimage(layout);
			    }
			    if (obj_type == binaryimageObject){
			    	Objectbinaryimage(layout);
			    }		    
			    if (obj_type ==binarytextObject){
			    	Objectbintxt(layout);
			    }
			    if (obj_type == barObject){
			    	Objectbar(layout);
			    }
			    if (obj_type == binarybuttonObject){
			    	Objectbinbtn(layout);
			    }
			    if (obj_type ==binaryimagebuttonObject){
			    	ObjectBinaryImageButton(layout);
			    }
			    if (obj_type == inputObject){
			    	Objectinput(layout);
			    }			    
			    if (obj_type == jumpObject){
			    	Objectjump(layout);
			    }
			    if (obj_type == timerObject){
			    	Objecttimer(layout);
			    }
			    if (obj_type == listtextObject){
			    	// List text and slider objects are built by helper classes; this method only
			    	// takes their connector and view, registering the view for the context menu
			    	// when the helper returns one.
			    	ListTxtObject listofText = new ListTxtObject();
			    	listofText.createTextListObject(this, myDB, obj_id, objectcounter, layout);
			    	mc = listofText.getMC();
			    	myCommandList.add(mc);
			    	tv = listofText.getTextView();
			    	if (tv != null)
			    		registerForContextMenu(tv);
			    }
			    if (obj_type == sliderObject){
			    	SliderObject myslider = new SliderObject();
			    	myslider.createSliderObject(this, myDB, obj_id, objectcounter, layout, true);
			    	mc = myslider.getMC();
			    	myCommandList.add(mc);
			    	ImageView sliderimage = myslider.getSliderImage();
			    	if (sliderimage != null)
			    		registerForContextMenu(sliderimage);
			    	
			    }
			    // The counter grows for every row, whatever its type, so view ids follow row order
			    // even when a builder adds nothing.
			    objectcounter = objectcounter + 1;
			    }while (b.moveToNext());
		    } 
		} catch (Exception e) {
			Log.e("Error", "Error Loop objects", e);
	  	} finally {
	  		// The database is closed after all objects are read; later handlers reopen it before
	  		// writing.
	  		DatabaseManager.closeUniGoDatabase(this);
	  	}
	
     // Sets a 32-bit window format, which keeps the alpha values of images and bars.
     getWindow().setFormat(PixelFormat.RGBA_8888);
 
     setContentView(layout);
	    
	    // The plus button is added last, so it is drawn above every object.
	    newImage = new ImageView(this);
	    Display display = getWindowManager().getDefaultDisplay(); 
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    // Width in pixels of the default display, used to centre the plus button and as the drag
	    // limit.
	    scrwidth = display.getWidth();
	    
	    addpic = getResources().getDrawable(R.drawable.plus);
     
    	newImage.setImageDrawable(getResources().getDrawable(R.drawable.plus));
    	newImage.setAdjustViewBounds(true);
    	newImage.setId(objectcounter);
    	// Centres the icon horizontally: on a 480-pixel screen with a 64-pixel icon, x is 240
    	// minus 32, which gives 208.
    	int x = scrwidth / 2 - addpic.getIntrinsicWidth() / 2;
    	int y = 20;
    	
    	RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	lp1.leftMargin = x;
    	lp1.topMargin = y; 
    
    	layout.addView(newImage, lp1);
		
		// A tap on the plus button opens the add-object picker; createmenuOption ignores it while
		// an object is being moved.
		newImage.setOnClickListener(new View.OnClickListener() {    
          public void onClick(View view) {  
        	  createmenuOption();
          }           
      });
		
		// The counter is not advanced after this, so the plus button keeps the last id used in the
		// build.
		myAddbutton = objectcounter;    
		
		// stored orientation 0 means portrait
		if (orientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		// Runs after the layout has been attached and laid out, so the decor and content view
		// sizes are real values.
		layout.post(new Runnable() {
	        public void run() {
	        	Rect rectgle= new Rect();
	        	Window window= getWindow();
	        	window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
	        	int StatusBarHeight= rectgle.top;
	        	int contentViewTop= 
	        	          window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
	        	int TitleBarHeight= contentViewTop - StatusBarHeight;
	        	// Usable height is the decor height minus the content top; for a decor 800 pixels
	        	// high with content starting at 75, scrheight is 725.
	        	scrheight = window.getDecorView().getHeight() - contentViewTop;
	        }
	    });
	}
			
	/**
	 * Reads one Objecttxt2 row into the shared fields, creates the connector, then builds a
	 * TextView at the stored left and top with the stored size and colour.
	 */
	private void Objecttxt(RelativeLayout layout) {
		Cursor c = null;
		try {
			  c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objecttxt2 WHERE objectid="+ obj_id,null);
			  int column1 = c.getColumnIndex("objecttext");
			  int column2 = c.getColumnIndex("colour");
			  int column4 = c.getColumnIndex("left");
			  int column5 = c.getColumnIndex("top");
			  int column6 = c.getColumnIndex("size");
			  int column7 = c.getColumnIndex("objectid");
			  // Without a row, the connector and the text fields keep what the previous builder
			  // left, and the view below is built from those values.
			  if (c.getCount()>0) {
				  c.moveToFirst();
				  mc = new MyConnector();
				  mc.setType(txtObject);
				  // The connector's object id is the view id assigned below, which is how touch
				  // and menu handlers find this record from a view.
				  mc.setObjectId(objectcounter);
				  mc.setSqlId(c.getInt(column7));
				  objecttexten = c.getString(column1);
				  colourtxt = "#"+c.getString(column2);
				  left = c.getInt(column4);
				  top = c.getInt(column5);
				  size = c.getInt(column6);
				  mc.setX(left);
				  mc.setY(top);
			  }
		    }
		   catch (Exception e) {
		    	Log.e("Error", "Error Objecttext", e);
		   } finally {
		    	if (c != null && !c.isClosed())
		    		c.close();		
		  }
		
		   // The view is built after the cursor is closed, from the shared fields filled above.
		   RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		  	 lp1.leftMargin = left;
		  	 lp1.topMargin = top; 
		  	 
		  	 tv = new TextView(this);
		     // setTextSize(float) treats the value as scaled pixels, so the stored size is scaled
		     // by the device's font settings.
		     tv.setTextSize(size);
		     tv.setTextColor(Color.parseColor(colourtxt));
		     tv.setText(objecttexten);
		     tv.setId(objectcounter);
		  	 
		  	 layout.addView(tv, lp1);
		  	 
		     Rect bounds = new Rect();
		  	 Paint textPaint = tv.getPaint();
		  	 // Width is the pixel width of the text's bounding box as drawn by this view's paint;
		  	 // the connector uses it as the object's width for dragging.
		  	 textPaint.getTextBounds(objecttexten,0,objecttexten.length(),bounds);
		  	 height = bounds.height();
		  	 width = bounds.width();
		  	 
		  	 mc.setWidth(width);
			 // Height here comes from the view's measured height at this moment, while the other
			 // text builders use the text bounds height.
			 mc.setHeight(tv.getMeasuredHeight());
			 
			 myCommandList.add(mc);
		
		    // Registering makes a long press call onCreateContextMenu with this view.
		    registerForContextMenu(tv);
		    
	}

	/**
	 * Same steps as Objecttxt, but reads the Objectbinarytext2 table and shows only the textA text
	 * in the coloura colour.
	 */
	private void Objectbintxt(RelativeLayout layout) {
		Cursor c = null;
		try {
			  c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectbinarytext2 WHERE objectid="+ obj_id,null);
			  int column1 = c.getColumnIndex("textA");
			  int column2 = c.getColumnIndex("coloura");
			  int column4 = c.getColumnIndex("left");
			  int column5 = c.getColumnIndex("top");
			  int column6 = c.getColumnIndex("size");
			  int column7 = c.getColumnIndex("objectid");
			  if (c.getCount()>0) {
				  c.moveToFirst();
				  mc = new MyConnector();
				  mc.setType(binarytextObject);
				  mc.setObjectId(objectcounter);
				  mc.setSqlId(c.getInt(column7));
				  objecttexten = c.getString(column1);
				  colourtxt = "#"+c.getString(column2);
				  left = c.getInt(column4);
				  top = c.getInt(column5);
				  size = c.getInt(column6);
				  mc.setX(left);
				  mc.setY(top);
			  }
		    }
		   catch (Exception e) {
		    	Log.e("Error", "Error Objectbinarytext", e);
		   } finally {
		    	if (c != null && !c.isClosed())
		    		c.close();		
		  }
		  
		   RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		  	 lp2.leftMargin = left;
		  	 lp2.topMargin = top; 
		  	 
		  	 tv = new TextView(this);
		     tv.setTextSize(size);
		     tv.setTextColor(Color.parseColor(colourtxt));
		     tv.setText(objecttexten);
		     tv.setId(objectcounter);
		  	 
		  	 layout.addView(tv, lp2);
		  	 
		     Rect bounds = new Rect();
		  	 Paint textPaint = tv.getPaint();
		  	 textPaint.getTextBounds(objecttexten,0,objecttexten.length(),bounds);
		  	 height = bounds.height();
		  	 width = bounds.width();
		  	 
		  	 mc.setWidth(width);
			 // Height comes from the text bounds, unlike Objecttxt.
			 mc.setHeight(height);
			 
			 myCommandList.add(mc);
		
		    registerForContextMenu(tv);
		    
	}


	/**
	 * Reads one Objectimage row and, only when a row exists, shows the stored picture stretched to
	 * the stored width and height with the stored alpha, then records the connector.
	 */
	private void Objectimage(RelativeLayout layout) {
		Cursor c = null;
		try {
				// The table name resolves to Objectimage.
				c = DatabaseManager.getCursor(myDB, "SELECT * FROM "+ TableName2 + "image WHERE objectid=" + obj_id,null);
			  	int column1 = c.getColumnIndex("image");
			  	int column2 = c.getColumnIndex("left");
			  	int column3 = c.getColumnIndex("top");
			  	int column4 = c.getColumnIndex("objectid");
			  	int column5 = c.getColumnIndex("imagealpha");
			  	int col_width = c.getColumnIndex("width");
				int col_height = c.getColumnIndex("height");
			  	if (c.getCount()>0) {
			  		c.moveToFirst();
			  		mc = new MyConnector();
			  		mc.setType(imageObject);
			  		mc.setObjectId(objectcounter);
			  		mc.setSqlId(c.getInt(column4));
			  		image = c.getString(column1);
			  		left = c.getInt(column2);
			  		top = c.getInt(column3);
			  		width = c.getInt(col_width);
					height = c.getInt(col_height);
			  		alpha = c.getInt(column5);
			  		
			  		mc.setX(left);
					mc.setY(top);

					// Unlike the text builders, the view gets the exact stored size instead of
					// wrapping its content.
					RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(width, height);
			  		lp3.leftMargin = left;
			  		lp3.topMargin = top; 
			  		
			  		ImageView newImage = new ImageView(this);	
				   	myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + image);
				   	newImage.setImageBitmap(myBitmap);
				   	newImage.setScaleType(ScaleType.FIT_XY);
				   	newImage.setId(objectcounter);
				   	// ImageView.setAlpha(int) takes a value from 0, fully transparent, to 255,
				   	// fully opaque.
				   	newImage.setAlpha(alpha);
				   	viewList.add(newImage);
				   	
				   	layout.addView(newImage, lp3);
					
					mc.setWidth(width);
					mc.setHeight(height);
					
			  		myCommandList.add(mc);
			  		
			  		registerForContextMenu(newImage);
					}
			} catch (Exception e) {
		    	Log.e("Error", "Error Objectimage", e);
		    } finally {
	    		if (c != null && !c.isClosed())
	    			c.close();		
		    }
			return;
	 }
	
	/**
	 * Same steps as Objectimage but reads the Objectbinaryimage table and shows only imageA;
	 * everything happens inside the row check, so a missing row adds no view.
	 */
	private void Objectbinaryimage(RelativeLayout layout) {
		Cursor c = null;
		try {
		   // The table name resolves to Objectbinaryimage.
		   c = DatabaseManager.getCursor(myDB, "SELECT * FROM "+ TableName2 + "binaryimage WHERE objectid="+ obj_id,null);
		    int column1 = c.getColumnIndex("imageA");
		    int column2 = c.getColumnIndex("left");
		    int column3 = c.getColumnIndex("top");
		    int column4 = c.getColumnIndex("objectid");
		    int column5 = c.getColumnIndex("imagealpha1");
		    int col_width = c.getColumnIndex("width");
			int col_height = c.getColumnIndex("height");
		    if (c.getCount()>0) {
		    	c.moveToFirst();
		    	mc = new MyConnector();
		    	mc.setType(binaryimageObject);
		    	mc.setObjectId(objectcounter);
		    	mc.setSqlId(c.getInt(column4));
		    	image = c.getString(column1);
		    	left = c.getInt(column2);
		    	top = c.getInt(column3);
		    	width = c.getInt(col_width);
				height = c.getInt(col_height);
		    	alpha = c.getInt(column5);
		    	
		    	mc.setX(left);
				mc.setY(top);

				RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(width, height);
		    	lp3.leftMargin = left;
		    	lp3.topMargin = top; 
		    		
		    	ImageView newImage = new ImageView(this);	
		    	// With an empty image name the ImageView is still added at the stored size but
		    	// shows nothing, and alpha is not applied.
		    	if (image.length()>0) {
				   	Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + image);
				   	newImage.setImageBitmap(myBitmap);
				   	newImage.setScaleType(ScaleType.FIT_XY);
				   	newImage.setAlpha(alpha);
		    	}
		    	newImage.setId(objectcounter);
			    	
		    	layout.addView(newImage, lp3);
				
		    	mc.setWidth(width);
				mc.setHeight(height);
				
		    	myCommandList.add(mc);
		    		
		    	registerForContextMenu(newImage);
			}
		} catch (Exception e) {
	    	Log.e("Error", "Error Objectbinaryimage", e);
	    } finally {
    		if (c != null && !c.isClosed())
    			c.close();		
	    }
		return;
		
	}

	/**
	 * Builds the editor preview of a value object: reads its Objectint2 row, checks that its
	 * Pointer2 row exists, and shows placeholder text built from the format code and the suffix
	 * text.
	 */
	private void Objectint(RelativeLayout layout) {
		Cursor c = null;
        Cursor d = null;
        try {
			  c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectint2 WHERE objectid="+ obj_id,null);
			  int column1 = c.getColumnIndex("pointer");
			  int column2 = c.getColumnIndex("format");
			  int column3 = c.getColumnIndex("colour");
			  int column4 = c.getColumnIndex("textend");
			  int column5 = c.getColumnIndex("left");
			  int column6 = c.getColumnIndex("top");
			  int column7 = c.getColumnIndex("size");
			  int column8 = c.getColumnIndex("objectid");
			  if (c.getCount()>0) {
				  c.moveToFirst();
				  mc = new MyConnector();
				  mc.setType(intObject);
				  mc.setObjectId(objectcounter);
				  mc.setSqlId(c.getInt(column8));
				  // Id of the Pointer2 row this object is bound to; only the existence of that row
				  // is checked here.
				  pointer =  c.getInt(column1);
				  format = c.getInt(column2);
				  colourtxt = "#"+c.getString(column3);
				  textend = c.getString(column4);
				  // Stored text keeps apostrophes as &quot;, which are turned back before display.
				  textend = textend.replaceAll("&quot;","'");
				  // Cleared first, so a missing Pointer2 row or a format outside 0 to 9 shows an
				  // empty text.
				  objectinteger = "";
				  left = c.getInt(column5);
				  top = c.getInt(column6);
				  size = c.getInt(column7);
				  mc.setX(left);
				  mc.setY(top);
				  
				  try {
						  d = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE id=" + pointer, null);
						  if (d.getCount()>0) {
							  d.moveToFirst();
						  	
							  // Format 0 shows a whole-number placeholder, and formats 1 to 9 show
							  // one decimal; with suffix " V", format 0 gives "0 V" and format 3
							  // gives "0.0 V".
							  if (format == 0) objectinteger = "0" + textend;
							  if (format == 1) objectinteger = "0.0" + textend;
							  if (format == 2) objectinteger = "0.0" + textend;
							  if (format == 3) objectinteger = "0.0" + textend;
							  if (format == 4) objectinteger = "0.0" + textend;
							  if (format == 5) objectinteger = "0.0" + textend;
							  if (format == 6) objectinteger = "0.0" + textend;
							  if (format == 7) objectinteger = "0.0" + textend;
							  if (format == 8) objectinteger = "0.0" + textend;
							  if (format == 9) objectinteger = "0.0" + textend;
						  	}
						  }
					 	catch (Exception e) {
					    	Log.e("Error", "Error", e);
							 }
				  }
		    }
		   catch (Exception e) {
		    	Log.e("Error", "Error", e);
		   } finally {
		    	// Both cursors are closed in one finally block, so a failure in either query still
		    	// releases them.
		    	if (d != null && !d.isClosed())
		    		d.close();	
		    	if (c != null && !c.isClosed())
		    		c.close();
		  }
		  
		   RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    	lp3.leftMargin = left;
		    	lp3.topMargin = top; 
		    	
		    	tv = new TextView(this);
		    	tv.setTextSize(size);
		    	tv.setTextColor(Color.parseColor(colourtxt));
		    	tv.setText(objectinteger);
		    	tv.setId(objectcounter);
		    	
		    	layout.addView(tv, lp3);
		    	
		    	Rect bounds = new Rect();
				Paint textPaint = tv.getPaint();
				// Width and height come from the bounds of the placeholder text, so an empty
				// placeholder gives a size of 0.
				textPaint.getTextBounds(objectinteger,0,objectinteger.length(),bounds);
				height = bounds.height();
				width = bounds.width();
				
				mc.setWidth(width);
				mc.setHeight(height);
				
				myCommandList.add(mc);
		    	
		    	registerForContextMenu(tv);
	}

	/**
	 * Builds the preview of a timer object from its Objecttimer row, choosing a zero pattern from
	 * the format code, and adds it as a TextView like the value object.
	 */
	private void Objecttimer(RelativeLayout layout) {
		Cursor c = null;
        Cursor d = null;
        try {
			  c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objecttimer WHERE objectid="+ obj_id,null);
			  int column1 = c.getColumnIndex("pointer");
			  int column2 = c.getColumnIndex("format");
			  int column3 = c.getColumnIndex("colour");
			  int column4 = c.getColumnIndex("left");
			  int column5 = c.getColumnIndex("top");
			  int column6 = c.getColumnIndex("size");
			  int column7 = c.getColumnIndex("objectid");
			  if (c.getCount()>0) {
				  c.moveToFirst();
				  mc = new MyConnector();
				  mc.setType(timerObject);
				  mc.setObjectId(objectcounter);
				  mc.setSqlId(c.getInt(column7));
				  pointer =  c.getInt(column1);
				  format = c.getInt(column2);
				  colourtxt = "#"+c.getString(column3);
				  left = c.getInt(column4);
				  top = c.getInt(column5);
				  size = c.getInt(column6);
				  mc.setX(left);
				  mc.setY(top);
				  
				  try {
					  	d = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE id=" + pointer, null);
					  	d.moveToFirst();
					  	if (d != null) {
							  // Each format code maps to a fixed pattern, for example 3 gives
							  // "00:00" and 7 gives "00:00:00.00"; for a code outside 0 to 8 the
							  // field keeps its earlier value.
							  if (format == 0) objectinteger = "00";
							  if (format == 1) objectinteger = "00";
							  if (format == 2) objectinteger = "00.00";
							  if (format == 3) objectinteger = "00:00";
							  if (format == 4) objectinteger = "00:00";
							  if (format == 5) objectinteger = "00:00.00";
							  if (format == 6) objectinteger = "00:00:00";
							  if (format == 7) objectinteger = "00:00:00.00";
							  if (format == 8) objectinteger = "000000.00";
					  	}
				  	}						 		
				  	 catch (Exception e) {
				  	    	Log.e("Error", "Error", e);
				  	 }
		    }
			}
		   catch (Exception e) {
		    	Log.e("Error", "Error", e);
		   } finally {
		    	if (d != null && !d.isClosed())
		    		d.close();	
		    	if (c != null && !c.isClosed())
		    		c.close();
		  }
		  
		  RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    	lp3.leftMargin = left;
		    	lp3.topMargin = top; 
		    	
		    	tv = new TextView(this);
		    	tv.setTextSize(size);
		    	tv.setTextColor(Color.parseColor(colourtxt));
		    	tv.setText(objectinteger);
		    	tv.setId(objectcounter);
		    	
		    	layout.addView(tv, lp3);
		    	
		    	Rect bounds = new Rect();
				Paint textPaint = tv.getPaint();
				textPaint.getTextBounds(objectinteger,0,objectinteger.length(),bounds);
				height = bounds.height();
				width = bounds.width();
				
				mc.setWidth(width);
				mc.setHeight(height);
				
				myCommandList.add(mc);
		    	
		    	registerForContextMenu(tv);
		    	
	}

	/**
	 * Builds a bar preview from its Objectbar2 row as a bitmap: the whole area in the background
	 * colour and the lower half in the bar colour.
	 */
	private void Objectbar(RelativeLayout layout) {
		Cursor c = null;
        try {
			  c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectbar2 WHERE objectid="+ obj_id,null);
			  int column1 = c.getColumnIndex("pointer");
			  int column2 = c.getColumnIndex("colour");
			  int column3 = c.getColumnIndex("backgroundcolour");
			  int column4 = c.getColumnIndex("left");
			  int column5 = c.getColumnIndex("top");
			  int column6 = c.getColumnIndex("width");
			  int column7 = c.getColumnIndex("height");
			  int column10 = c.getColumnIndex("objectid");
			  if (c.getCount()>0) {
				  c.moveToFirst();
				  mc = new MyConnector();
				  mc.setType(barObject);
				  mc.setObjectId(objectcounter);
				  mc.setSqlId(c.getInt(column10));
				  pointer = c.getInt(column1);
				  colourtxt = "#"+c.getString(column2);
				  backgroundcolourtxt = "#"+c.getString(column3);
				  left = c.getInt(column4);
				  top = c.getInt(column5);
				  width = c.getInt(column6);
				  height = c.getInt(column7);

				  mc.setX(left);
				  mc.setY(top);
				  mc.setWidth(width);
				  mc.setHeight(height);
				  
				  // The connector is recorded inside the row check here, while the bitmap below is
				  // drawn either way.
				  myCommandList.add(mc);
			   } 
		  } catch (Exception e) {
		    	Log.e("Error", "Error Objectbar", e);
		  } finally {
		    	if (c != null && !c.isClosed())
		    		c.close();  
		  }
		  RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    	lp3.leftMargin = left;
		    	lp3.topMargin = top; 
		    	  
		    	 newImage = new ImageView(this);
		         // createBitmap needs a positive width and height, otherwise it throws and the bar
		         // is not added.
		         Bitmap myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		         Canvas canvas = new Canvas(myBitmap);
		         Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		         p.setColor(Color.parseColor(backgroundcolourtxt));
		         canvas.drawRect(0, 0, width, height, p);
		         p.setColor(Color.parseColor(colourtxt));
		         // The fill starts at half the height, so for a 100-pixel-high bar rows 50 to 100
		         // use the bar colour as a fixed half-full preview.
		         canvas.drawRect(0, height / 2, width, height, p);
		         newImage.setImageBitmap(myBitmap);
		         newImage.setId(objectcounter);
		              
		         layout.addView(newImage, lp3);
		    	
		    	 registerForContextMenu(newImage);
	}

	/**
	 * Reads an Objectbinarybutton row, records its connector with the function code, then creates
	 * a ToggleButton for btn_toggle or a plain Button for the other four codes.
	 */
	private void Objectbinbtn(RelativeLayout layout) {
		Cursor c = null;
		
		try {
			  
			  c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectbinarybutton WHERE objectid="+ obj_id, null);
			  int column2 = c.getColumnIndex("function");
			  int column3 = c.getColumnIndex("btntext");
			  int column4 = c.getColumnIndex("selbtntext");
			  int column5 = c.getColumnIndex("btncolor");
			  int column7 = c.getColumnIndex("txtcolor");
			  int column9 = c.getColumnIndex("left");
			  int column10 = c.getColumnIndex("top");
			  int column11 = c.getColumnIndex("width");
			  int column12 = c.getColumnIndex("height");
			  int col_textsize = c.getColumnIndex("textsize");
			  int column13 = c.getColumnIndex("objectid");
			  
			  if (c.getCount()>0) {
				  c.moveToFirst();
				  mc = new MyConnector();
				  mc.setType(binarybuttonObject);
				  mc.setObjectId(objectcounter);
				  mc.setSqlId(c.getInt(column13));
				  function =  c.getInt(column2);
				  btnText = c.getString(column3);
				  selbtnText = c.getString(column4);
				  // Stored texts keep apostrophes as &quot;, decoded the same way as in Objectint.
				  btnText = btnText.replaceAll("&quot;","'");
				  selbtnText = selbtnText.replaceAll("&quot;","'");
				  btnColor = "#"+c.getString(column5);
				  txtcolor = "#"+c.getString(column7);
				  left = c.getInt(column9);
				  top = c.getInt(column10);
				  width = c.getInt(column11);
				  height = c.getInt(column12);
				  size = c.getInt(col_textsize);
				  
				  mc.setX(left);
				  mc.setY(top);
				  mc.setWidth(width);
				  mc.setHeight(height);
				  mc.setFunction(function);
				  
				  myCommandList.add(mc);
				  
			  	}
			  }
			 catch (Exception e) {
			    	Log.e("Error", "Error", e);
			} finally {
			    	if (c != null && !c.isClosed())
			    		c.close();  
			}
			  
			RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp4.leftMargin = left;
			lp4.topMargin = top; 
		    	    
			// A function code outside 0 to 4 adds no view, although its connector was already
			// recorded.
			if (function == btn_click || function == btn_set || function == btn_reset || function == btn_push) {
				Button newButton = new Button(this); 
				newButton.setWidth(width);
				newButton.setHeight(height);
		    	// MULTIPLY tints the platform button background with the stored colour instead of
		    	// replacing it, so the button keeps its shape.
		    	newButton.getBackground().setColorFilter(Color.parseColor(btnColor), PorterDuff.Mode.MULTIPLY);
		    	newButton.setTextColor(Color.parseColor(txtcolor));
		    	newButton.setText(btnText);
		    	newButton.setTextSize(size);
		    	newButton.setId(objectcounter);
				
				layout.addView(newButton, lp4);
				
				registerForContextMenu(newButton);
		    }
			  
			if (function == btn_toggle) {
				ToggleButton newButton = new ToggleButton(this); 
				newButton.setWidth(width);
				newButton.setHeight(height);
		    	newButton.getBackground().setColorFilter(Color.parseColor(btnColor), PorterDuff.Mode.MULTIPLY);
		    	newButton.setTextColor(Color.parseColor(txtcolor));
		    	newButton.setText(btnText);
		    	// The off text is the normal label and the on text is the selected label, so the
		    	// preview shows both states when toggled.
		    	newButton.setTextOff(btnText);
		    	newButton.setTextOn(selbtnText);
		    	newButton.setTextSize(size);
		    	newButton.setId(objectcounter);
				
				layout.addView(newButton, lp4);
				
				registerForContextMenu(newButton);
				
			}
		}

		/**
		 * Reads an Objectjump row and builds a plain Button with the stored text, colours, size
		 * and text size; the button gets no click action here, only the context menu.
		 */
		private void Objectjump(RelativeLayout layout) {
			Cursor c = null;
			
			try {
				  c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectjump WHERE objectid="+ obj_id, null);
				  int column2 = c.getColumnIndex("btntext");
				  int column3 = c.getColumnIndex("btncolor");
				  int column4 = c.getColumnIndex("txtcolor");
				  int column5 = c.getColumnIndex("left");
				  int column6 = c.getColumnIndex("top");
				  int column7 = c.getColumnIndex("width");
				  int column8 = c.getColumnIndex("height");
				  int col_textsize = c.getColumnIndex("textsize");
				  int column9 = c.getColumnIndex("objectid");
				  
				  if (c.getCount()>0) {
					  c.moveToFirst();
					  mc = new MyConnector();
					  mc.setType(jumpObject);
					  mc.setObjectId(objectcounter);
					  mc.setSqlId(c.getInt(column9));
					  btnText = c.getString(column2);
					  // Apostrophes are decoded from &quot; as in the other builders.
					  btnText = btnText.replaceAll("&quot;","'");
					  btnColor = "#"+c.getString(column3);
					  txtcolor = "#"+c.getString(column4);
					  left = c.getInt(column5);
					  top = c.getInt(column6);
					  width = c.getInt(column7);
					  height = c.getInt(column8);
					  size = c.getInt(col_textsize);
					  
					  mc.setX(left);
					  mc.setY(top);
					  mc.setWidth(width);
					  mc.setHeight(height);
					  
					  myCommandList.add(mc);
				  	}
				  }
				 catch (Exception e) {
				    	Log.e("Error", "Error", e);
			   } finally {
				   	if (c != null && !c.isClosed())
				   	c.close();
			   }
				  
				RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp4.leftMargin = left;
				lp4.topMargin = top; 
			    	    
				Button newButton = new Button(this); 
				newButton.setWidth(width);
				newButton.setHeight(height);
			    newButton.getBackground().setColorFilter(Color.parseColor(btnColor), PorterDuff.Mode.MULTIPLY);
			    newButton.setTextColor(Color.parseColor(txtcolor));
			    newButton.setText(btnText);
			    newButton.setTextSize(size);
			    newButton.setId(objectcounter);
					
				layout.addView(newButton, lp4);
					
				registerForContextMenu(newButton);
			
		}
	
		/**
		 * Reads an Objectbinaryimagebutton row, stores its three state pictures and alpha in the
		 * connector, shows the unpressed picture as the button background and attaches the press
		 * behaviour for its function.
		 */
		private void ObjectBinaryImageButton(RelativeLayout layout) {
			Cursor c = null;
				
			try {
		  		c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectbinaryimagebutton WHERE objectid=" + obj_id, null);
		        int col_function = c.getColumnIndex("function");
		        int col_imageunpressed = c.getColumnIndex("imageunpressed");
		        int col_imageonpress = c.getColumnIndex("imageonpress");
		        int col_imagepressed = c.getColumnIndex("imagepressed");
		        int col_imagealpha = c.getColumnIndex("imagealpha");
		        int col_left = c.getColumnIndex("left");
		        int col_top = c.getColumnIndex("top");
		        int col_width = c.getColumnIndex("width");
		        int col_height = c.getColumnIndex("height");
		        int col_objectid = c.getColumnIndex("objectid");

		        if (c.getCount() > 0) {
		        	c.moveToFirst();
		          
		        	mc = new MyConnector();
		        
		        	// Picture names are stored in state order: index 0 unpressed, 1 while pressed,
		        	// 2 pressed; btnImageChange indexes this list with its state argument.
		        	List<String> images = new ArrayList<String>();
		        	List<Integer> alphaList = new ArrayList<Integer>();
		        
		        	mc.setType(binaryimagebuttonObject);
		        	mc.setObjectId(objectcounter);
		        	mc.setSqlId(c.getInt(col_objectid));
		        	
		        	function =  c.getInt(col_function);
		        	
		        	String imageunpressed = c.getString(col_imageunpressed);
		        	String imageonpress = c.getString(col_imageonpress);
		        	String imagepressed = c.getString(col_imagepressed);
		        	
		        	images.add(imageunpressed);
		        	images.add(imageonpress);
		        	images.add(imagepressed);
		        	
		        	mc.setObject(images); 
		 
		        	left = c.getInt(col_left);
		        	top = c.getInt(col_top);
		        	width = c.getInt(col_width);
		        	height = c.getInt(col_height);
		        	alpha = c.getInt(col_imagealpha);
		        	
		        	// Only one alpha value is stored, and every state uses element 0.
		        	alphaList.add(alpha);
		        	mc.setAlpha(alphaList);
		        	
		        	mc.setX(left);
		        	mc.setY(top);
		        	mc.setWidth(width);
		        	mc.setHeight(height);
		        	mc.setFunction(function);
					
					myCommandList.add(mc);
					  
					  
					RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(width, height);
			    	lp4.leftMargin = left;
			    	lp4.topMargin = top; 
			    		
			    	ImageButton newImageButton = new ImageButton(this);
			    	newImageButton.setId(objectcounter);
			    	// Without an unpressed picture, a transparent bitmap of the stored size fills
			    	// the button so it still has a surface to touch.
			    	if (imageunpressed.length() > 0) {
					   	myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + imageunpressed);
					   	newImageButton.setScaleType(ScaleType.FIT_XY);
			    	} else {
			    		myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			       }
			       	// The picture is set as the background rather than the image, so it is
			       	// stretched to the button's bounds, and the alpha is applied to the drawable.
			       	Drawable d = new BitmapDrawable(myBitmap);
					alphaList = mc.getAlpha();
					d.setAlpha(alphaList.get(0));
					newImageButton.setBackgroundDrawable(d);
			       	
			    	// Listeners are attached before the view is added, using the function field
			    	// read from this row.
			    	imageButtonRegisterListener(newImageButton);
		        	
			    	layout.addView(newImageButton, lp4);
			      	
			    	registerForContextMenu(newImageButton);
		        
		        	}
			  } catch (Exception e) {
			    	Log.e("Error", "Error", e);
			        } finally {
			        	if (c != null && !c.isClosed())
			        		c.close();
			        }
		}

		
		/**
		 * Attaches the touch handler that swaps the pictures of an image button by function:
		 * press-style codes show picture 1 while down and picture 0 on release, and btn_toggle
		 * alternates between pictures 0 and 2.
		 */
		private void imageButtonRegisterListener(View newImageButton) {
			if (function == btn_click || function == btn_set || function == btn_reset) {
		        newImageButton.setOnTouchListener(new OnTouchListener() {
		        	
		            @Override
		            public boolean onTouch(View v, MotionEvent event) {
		            	// The connector is looked up by view id on each event, so the listener
		            	// keeps working after the list is rebuilt, as long as the id is present.
		            	MyConnector mc = getCommandPointer(v);
		                if (event.getAction() == MotionEvent.ACTION_DOWN) {
		                	btnImageChange(v, 1);
		                	}
		                if (event.getAction() == MotionEvent.ACTION_UP) {
		                	btnImageChange(v, 0);
		                	// Clearing the time after btnImageChange ends the long-press timing
		                	// for this press; see btnImageChange for the 800 ms check.
		                	mc.setTime(0);
		                	}
		                // Returning true consumes every event, so the platform long press never
		                // fires and the context menu has to be opened by btnImageChange instead.
		                return true;
		                }
		          });
			}
			// btn_push uses the same down and up picture swap as the click, set and reset codes.
			if (function == btn_push) {
		        newImageButton.setOnTouchListener(new OnTouchListener() {
		            @Override
		            public boolean onTouch(View v, MotionEvent event) {
		            	MyConnector mc = getCommandPointer(v);
		            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
		            		btnImageChange(v, 1);
		            		}
		                if (event.getAction() == MotionEvent.ACTION_UP) {
		                	btnImageChange(v, 0);
		                    mc.setTime(0);
		                    }
		                return true;
		                }
		          });
			}
			// Toggle state lives in the connector: each down flips it, and the up event shows
			// picture 2 if it is now on and picture 0 if it is off.
			if (function == btn_toggle) {
		        newImageButton.setOnTouchListener(new OnTouchListener() {
		            @Override
		            public boolean onTouch(View v, MotionEvent event) {
		            	MyConnector mc = getCommandPointer(v);
		            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
		            		if(mc.getToggleState() == false) {
		            			btnImageChange(v, 1);
		            			mc.setToggleState(true);
		            		} else {
		                		btnImageChange(v, 1);
		                		mc.setToggleState(false);
		                		}
		            		}
		                if (event.getAction() == MotionEvent.ACTION_UP) {
		                	if(mc.getToggleState() == true) {
		                		btnImageChange(v, 2);
		                		mc.setTime(0);
		                		} else {
		                			btnImageChange(v, 0);
		                			mc.setTime(0);
		                			}
		                }
		                return true;
		                }
		          });
			}
		}

		/**
		 * Reads an Objectinput row and adds a numeric EditText at the stored position and width,
		 * with the stored colours and a pixel text size.
		 */
		private void Objectinput(RelativeLayout layout) {
			Cursor c = null;
			
			try {
				  c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectinput WHERE objectid="+ obj_id,null);
				  int column1 = c.getColumnIndex("pointer");
				  int column2 = c.getColumnIndex("format");
				  int column3 = c.getColumnIndex("btncolor");
				  int column4 = c.getColumnIndex("txtcolor");
				  int column5 = c.getColumnIndex("left");
				  int column6 = c.getColumnIndex("top");
				  int column7 = c.getColumnIndex("width");			  				  
				  int column9 = c.getColumnIndex("objectid");
				  int column12 = c.getColumnIndex("textsize");
				  if (c.getCount()>0) {
					  c.moveToFirst();
					  mc = new MyConnector();
					  mc.setType(inputObject);
					  mc.setObjectId(objectcounter);
					  mc.setSqlId(c.getInt(column9));
					  pointer =  c.getInt(column1);
					  format = c.getInt(column2);
					  btnColor = "#"+c.getString(column3);
					  txtcolor = "#"+c.getString(column4);
					  left = c.getInt(column5);
					  top = c.getInt(column6);
					  width = c.getInt(column7);
					  size = c.getInt(column12);
					  
					  mc.setX(left);
					  mc.setY(top);
					  mc.setWidth(width);
				  	}
			    }
			   catch (Exception e) {
			    	Log.e("Error", "Error", e);
			   } finally {
			    	if (c != null && !c.isClosed())
			    		c.close();	
			  }
			  
			  RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			    	lp4.leftMargin = left;
			    	lp4.topMargin = top; 
			    	    
			    	EditText newInput = new EditText(this);
			    	newInput.setWidth(width);
			    	// Text size is given in raw pixels here, while the other builders use scaled
			    	// pixels.
			    	newInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			    	newInput.getBackground().setColorFilter(Color.parseColor(btnColor), PorterDuff.Mode.MULTIPLY);
			    	newInput.setTextColor(Color.parseColor(txtcolor));
			    	// Allows only numbers with a decimal point on the soft keyboard.
			    	newInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			    	newInput.setId(objectcounter);
			    	
			    	layout.addView(newInput, lp4);
			    	
			    	// The height is read right after addView, before any layout pass, and is then
			    	// recorded in the connector.
			    	height = newInput.getHeight();
			    	mc.setHeight(height);
			    	
			    	myCommandList.add(mc);
					
			    	registerForContextMenu(newInput);
		}

		/**
		 * Returns the root layout of the current build, or null before the first build.
		 */
		public RelativeLayout getLayout() {
			return layout;
		}

	
    /**
     * Rebuilt every time the menu opens: outside move mode it offers Add Objects and Connections,
     * and during a move it offers only the Apply item.
     */
    @Override
 	public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        if (actionMove == false) {	
 	        menu.add(0, Menu1, 0, getResources().getString(R.string.Add_Objects)).setIcon(android.R.drawable.ic_menu_add); 
 	        menu.add(0, Menu2, 0, getResources().getString(R.string.Connections)).setIcon(android.R.drawable.ic_menu_add);
		} else {
			menu.add(0, Menu3, 0, getResources().getString(R.string.applyObject)).setIcon(android.R.drawable.ic_menu_add);
		}
 		return super.onPrepareOptionsMenu(menu);
	}
     
     
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    IntentHelper ih = IntentHelper.getInstance();
    switch (item.getItemId()) {		
	  		case Menu1:
	  			// Opens the object editor for this page using the page row id and name.
	  			ih.toObjectServer(this, tbl_id, listItemName);
	  			return true;
	  		case Menu2:
	  			ih.toDigitalwebbServer(this);
	  			return true;
	  		// Ends move mode and saves newX and newY as left and top in the type table of the
	  		// moved object, then removes the drag listener from the view field that the Move case
	  		// used.
	  		case Menu3:
	  			actionMove = false;
	  			if (txtObject == myObject) {
	  				tv.setOnTouchListener(null);
	  				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
	  				// Positions are stored by objectid, which is the database id kept in myObjid
	  				// when the context menu opened.
	  				myDB.execSQL("UPDATE Objecttxt2 SET left=" + newX + ", top="+ newY +" WHERE objectid=" + myObjid);
	  				DatabaseManager.closeUniGoDatabase(this);
	  			}
	  			if (listtextObject == myObject) {
	  				tv.setOnTouchListener(null);
	  				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
	  				myDB.execSQL("UPDATE ObjectListtxt SET left=" + newX + ", top="+ newY +" WHERE objectid=" + myObjid);
	  				DatabaseManager.closeUniGoDatabase(this);
	  			}
	  			if (intObject == myObject) {
	  				tv.setOnTouchListener(null);
	  				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
	  				myDB.execSQL("UPDATE Objectint2 SET left=" + newX + ", top="+ newY +" WHERE objectid=" + myObjid);
	  				DatabaseManager.closeUniGoDatabase(this);
	  			}
	  			if (binarytextObject == myObject) {
	  				tv.setOnTouchListener(null);
	  				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
	  				myDB.execSQL("UPDATE Objectbinarytext2 SET left=" + newX + ", top="+ newY +" WHERE objectid=" + myObjid);
	  				DatabaseManager.closeUniGoDatabase(this);
	  			}
	  			if (imageObject == myObject) {
	  				// Image, binary image, slider and bar objects are dragged through the newImage
	  				// field.
	  				newImage.setOnTouchListener(null);
	  				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
	  				myDB.execSQL("UPDATE Objectimage SET left=" + newX + ", top="+ newY +" WHERE objectid=" + myObjid);
	  				DatabaseManager.closeUniGoDatabase(this);
	  			}
	  			if (binaryimageObject == myObject) {
	  				newImage.setOnTouchListener(null);
	  				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
	  				myDB.execSQL("UPDATE Objectbinaryimage SET left=" + newX + ", top="+ newY +" WHERE objectid=" + myObjid);
	  				DatabaseManager.closeUniGoDatabase(this);
	  			}
	  			if (sliderObject == myObject) {
	  				newImage.setOnTouchListener(null);
	  				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
	  				myDB.execSQL("UPDATE Objectslider2 SET left=" + newX + ", top="+ newY +" WHERE objectid=" + myObjid);
	  				DatabaseManager.closeUniGoDatabase(this);
	  			}
	  			if (barObject == myObject) {
	  				newImage.setOnTouchListener(null);
	  				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
	  				myDB.execSQL("UPDATE Objectbar2 SET left=" + newX + ", top="+ newY +" WHERE objectid=" + myObjid);
	  				DatabaseManager.closeUniGoDatabase(this);
	  			}
	  			if (binarybuttonObject == myObject) {
	  				newButton.setOnTouchListener(null);
	  				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
	  				myDB.execSQL("UPDATE Objectbinarybutton SET left=" + newX + ", top="+ newY +" WHERE objectid=" + myObjid);
	  				DatabaseManager.closeUniGoDatabase(this);
	  			}
	  			// Image buttons lose their press handler when the drag listener replaces it, so it
	  			// is attached again with the function read back from the matching connector.
	  			if (binaryimagebuttonObject == myObject) {
	  				newImageButton.setOnTouchListener(null);
	  				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
	  				myDB.execSQL("UPDATE Objectbinaryimagebutton SET left=" + newX + ", top="+ newY +" WHERE objectid=" + myObjid);
	  				DatabaseManager.closeUniGoDatabase(this);
	  				int mycount = myCommandList.size();
	  				for (int w = 0; w < mycount; w++) {
	  					MyConnector mc = myCommandList.get(w);
	  					if (newImageButton.getId() == mc.getObjectId()) {
	  						function = mc.getFunction();
	  						imageButtonRegisterListener(newImageButton);
	  					}
	  				}
	  			}
	  			if (jumpObject == myObject) {
	  				newButton.setOnTouchListener(null);
	  				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
	  				myDB.execSQL("UPDATE Objectjump SET left=" + newX + ", top="+ newY +" WHERE objectid=" + myObjid);
	  				DatabaseManager.closeUniGoDatabase(this);
	  			}
	  			if (inputObject == myObject) {
	  				newInput.setOnTouchListener(null);
	  				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
	  				myDB.execSQL("UPDATE Objectinput SET left=" + newX + ", top="+ newY +" WHERE objectid=" + myObjid);
	  				DatabaseManager.closeUniGoDatabase(this);
	  			}
	  			if (timerObject == myObject) {
	  				tv.setOnTouchListener(null);
	  				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
	  				myDB.execSQL("UPDATE Objecttimer SET left=" + newX + ", top="+ newY +" WHERE objectid=" + myObjid);
	  				DatabaseManager.closeUniGoDatabase(this);
	  			}
	  			return true;
	  		// Copies the chosen text object through TxtObject; other types are ignored here.
	  		case Menu4:
	  			if (txtObject == myObject) {
	  				TxtObject objText = new TxtObject();
	  				objText.copyTextObject(this, myObjid);
	  			}
	  			return true;
	  		}
  			return super.onOptionsItemSelected(item);
 		}

    /**
     * Builds one of two context menus: the add-object list for the plus button, or the Edit,
     * Remove and Move actions for an object view; nothing is shown during a move.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        if (v.getId() == myAddbutton && actionMove == false) {
        	res = getResources();
        	menuChoice = 0;
       		menu.clear();
       		menu.setHeaderTitle(getResources().getString(R.string.Objects));
       		// Entry 0 of the array is skipped, so item ids start at 1 and match the array index.
       		String[] menuItems = getResources().getStringArray(R.array.Addobjectlist);
       		for (int i = 0; i < menuItems.length; i++) {
       			if (i != 0)
       				menu.add(Menu.NONE, i, i, menuItems[i]);
       		}
       		return;
       	} else if (actionMove == false){
       		int counter = myCommandList.size();
       		for (int e = 0; e < counter; e++){
       			int t = v.getId();
       			MyConnector mc = myCommandList.get(e);
       			if (v.getId() == mc.getObjectId()){
       				menuChoice = 1;
       				myObject =  mc.getType();
       				myObjid = mc.getSqlId();
       				// The view is stored in the field for its view class so the Move and Apply
       				// steps can reach it later.
       				if (txtObject == myObject  || listtextObject == myObject || intObject == myObject || binarytextObject == myObject || timerObject == myObject) 
       					tv = (TextView)v;
       				if (binaryimageObject == myObject || imageObject == myObject || barObject == myObject || sliderObject == myObject)
       					newImage = (ImageView)v;
       				if (binarybuttonObject == myObject || jumpObject == myObject)
       					newButton = (Button)v;
       				if (binaryimagebuttonObject == myObject)
       					newImageButton = (ImageButton)v;
       				if (inputObject == myObject)
       					newInput = (EditText)v;
       				
       				menu.clear();
       		        menu.setHeaderTitle(getResources().getString(R.string.Action));
       		  		// Each action's item id is its array index, so the array order must stay Edit,
       		  		// Remove, Move to match the cases in onContextItemSelected.
       		  		String[] menuItems = getResources().getStringArray(R.array.myDesignlist);
       		  		for (int w = 0; w < menuItems.length; w++) {
       		  			menu.add(Menu.NONE, w, w, menuItems[w]);
       		  			}
       		  		}
       			}
       		}
       	}

    
    /**
     * Runs the chosen action on the object stored by onCreateContextMenu; every path returns true,
     * so nothing falls through to the default handling.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
	IntentHelper ih = IntentHelper.getInstance();
		switch (item.getItemId()) {
			// Each editor gets mode 1 with the object's database id and the page name, and the
			// clear-top flag.
			case 0: //Edit
				if (menuChoice == 1) {
						if (txtObject == myObject) 
							ih.toTextServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (intObject == myObject)
							ih.toIntegerServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (imageObject == myObject)
							ih.toImageServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (binaryimageObject == myObject)
							ih.toBinaryImageServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (binarytextObject == myObject) 
							ih.toBinaryTextServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (barObject == myObject)
							ih.toBarServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (binarybuttonObject == myObject) 
							ih.toBinaryButtonServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (binaryimagebuttonObject == myObject)
							ih.toBinaryImageButtonServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (inputObject == myObject) 
							ih.toInputServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (jumpObject == myObject)
							ih.toJumpServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (listtextObject == myObject)
							ih.toListtextServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (sliderObject == myObject)
							ih.toSliderServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (timerObject == myObject)
							ih.toTimerServer(this, 1, myObjid, listItemName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
				return true;
			case 1: //Remove
				if (menuChoice == 1) {
						// Only the positive button deletes; the negative button just closes the
						// dialog.
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						    switch (which){
						    case DialogInterface.BUTTON_POSITIVE:
						    	myDB = DatabaseManager.getUniGoDatabase(Design.this, "UniGO.db");
						    	if (txtObject == myObject) {
						    		// Both the Object2 row and the row in the type table are
						    		// deleted, keyed by the same database id.
						    		myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
						    		myDB.execSQL("DELETE FROM Objecttxt2 WHERE objectid=" + myObjid + ";");
						    	}
						    	if (intObject == myObject) {
						    		myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
						    		myDB.execSQL("DELETE FROM Objectint2 WHERE objectid=" + myObjid + ";");
						    	}
						    	if (imageObject == myObject) {
						    		myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
						    		myDB.execSQL("DELETE FROM Objectimage WHERE objectid=" + myObjid + ";");
						    	}
						    	if (binaryimageObject == myObject) {
						    		myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
						    		myDB.execSQL("DELETE FROM Objectbinaryimage WHERE objectid=" + myObjid + ";");
						    	}
						    	if (binarytextObject == myObject) {
						    		myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
						    		myDB.execSQL("DELETE FROM Objectbinarytext2 WHERE objectid=" + myObjid + ";");
						    	}
						    	if (barObject == myObject) {
						    		myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
						    		myDB.execSQL("DELETE FROM Objectbar2 WHERE objectid=" + myObjid + ";");
						    	}
						    	if (binarybuttonObject == myObject) {
						    		myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
						    		myDB.execSQL("DELETE FROM Objectbinarybutton WHERE objectid=" + myObjid + ";");
						    	}
						    	if (binaryimagebuttonObject == myObject) {
						    		myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
						    		myDB.execSQL("DELETE FROM Objectbinaryimagebutton WHERE objectid=" + myObjid + ";");
						    	}
						    	if (inputObject == myObject) {
						    		myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
						    		myDB.execSQL("DELETE FROM Objectinput WHERE objectid=" + myObjid + ";");
						    	}
						    	if (jumpObject == myObject) {
						    		myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
						    		myDB.execSQL("DELETE FROM Objectjump WHERE objectid=" + myObjid + ";");
						    	}
						    	if (timerObject == myObject) {
						    		myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
						    		myDB.execSQL("DELETE FROM Objecttimer WHERE objectid=" + myObjid + ";");
						    	}
						    	if (listtextObject == myObject) {
						    		myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
						    		myDB.execSQL("DELETE FROM ObjectListtxt WHERE objectid=" + myObjid + ";");
						    	}
						    	if (sliderObject == myObject) {
						    		myDB.execSQL("DELETE FROM Object2 WHERE id=" + myObjid + ";");
						    		myDB.execSQL("DELETE FROM Objectslider2 WHERE objectid=" + myObjid + ";");
						    	}
						    	
						    	DatabaseManager.closeUniGoDatabase(Design.this);
						    	  
						    	// Calling onResume directly rebuilds the page from the database,
						    	// so the removed object disappears without restarting the
						    	// activity.
						    	onResume();
						    	break;
						    	case DialogInterface.BUTTON_NEGATIVE:
						    	//No button clicked
						    	break;
						    	}
						    }
						};
						
						// Reads the object's name for the prompt; any failure leaves the two-quote
						// default in place.
						try {
							myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
							Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM Object2 WHERE id=" + myObjid, null);
							int column1 = c.getColumnIndex("name");
							ObjDelete = " ''";
						    if (c.getCount()>0) {
						    	c.moveToFirst();	    		    	
						    	ObjDelete =  " '" +c.getString(column1) + "'";
						    }
						} catch (Exception e) {
							
						} finally {
							DatabaseManager.closeUniGoDatabase(Design.this);
						}						
						AlertDialog.Builder builder = new AlertDialog.Builder(Design.this);
						builder.setMessage(getResources().getString(R.string.areyousure)+ "\n" + getResources().getString(R.string.removeobject) + ObjDelete)
							   .setPositiveButton(getResources().getString(R.string.dialog_yes), dialogClickListener)
						       .setNegativeButton(getResources().getString(R.string.dialog_no), dialogClickListener).show();
					}
				return true;
			// Enters move mode: the chosen object's stored position and size seed the drag fields,
			// then a drag listener matching the view class is attached.
			case 2: //Move
				if (menuChoice == 1) {
					actionMove = true;
					if (txtObject == myObject || intObject == myObject ||binarytextObject == myObject || binaryimageObject == myObject 
							|| imageObject == myObject || barObject == myObject || binarybuttonObject == myObject || binaryimagebuttonObject == myObject 
							|| inputObject == myObject || jumpObject == myObject || timerObject == myObject || listtextObject == myObject || sliderObject == myObject) {
						// The connector is found by database id, so newX, newY, width and height
						// start from the object's current saved values.
						int mycount = myCommandList.size();
						for (int w = 0; w < mycount; w++) {
							MyConnector mc = myCommandList.get(w);
							if (myObjid == mc.getSqlId()) {
								newX = mc.getX();
								newY = mc.getY();
								width = mc.getWidth();
								height = mc.getHeight();
							}
						}
					}
					if (txtObject == myObject || intObject == myObject ||binarytextObject == myObject || timerObject == myObject || listtextObject == myObject) {
						
						// Drags text objects; each move event adds the finger offset from the last
						// down point to newX and newY and moves the view there.
						tv.setOnTouchListener(new OnTouchListener() {
							public boolean onTouch(View view, MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									if (actionMove == true) {
										startTouchX = event.getX();
										startTouchY = event.getY();
									}
									break;
								case MotionEvent.ACTION_MOVE:
									if (actionMove == true) {
									   	TextView tv = (TextView) view;
										int mycount = myCommandList.size();
										for (int w = 0; w < mycount; w++) {
											MyConnector mc = myCommandList.get(w);
											if (view.getId() == mc.getObjectId()){
												
												// The offset is measured inside the view, which
												// moves with the finger, so each event adds only the
												// new movement since the view was last placed.
												float dx =  event.getX() - startTouchX;
												float dy =  event.getY() - startTouchY;
									
												newX += (int) dx;
												newY += (int) dy;			
												
												// X is kept between 0 and the screen width minus the
												// view width: on a 480-pixel screen a 100-pixel text
												// moved to 410 is pulled back to 380.
												if (newX >= 0) {
													if (newX >= scrwidth - view.getWidth()) {
														newX = scrwidth - view.getWidth() ;
													} else {
														mc.setX(newX);	
													}
												} else {
													newX = 0;
													mc.setX(newX);
												}
												// Y is stored without bounds for text objects.
												mc.setY(newY);
											}
										}
										// The width is fixed to the current view width so the text
										// keeps its size while it moves.
										LayoutParams layoutParams = new RelativeLayout.LayoutParams(view.getWidth(), LayoutParams.WRAP_CONTENT);
										layoutParams.leftMargin = newX;
										layoutParams.topMargin = newY;
										tv.setLayoutParams(layoutParams);
									}
									break;
								case MotionEvent.ACTION_UP:
									if (actionMove == true) {
									startTouchX = event.getX();
									startTouchY = event.getY();
									}
									break;
								}
								return true;
								}
							});
					}
					
					if (inputObject == myObject) {
						// Same drag for input fields, but the limits use the width and height
						// fields seeded from the connector instead of the view size, and Y is also
						// kept inside scrheight.
						newInput.setOnTouchListener(new OnTouchListener() {
							public boolean onTouch(View view, MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									if (actionMove == true) {
										startTouchX = event.getX();
										startTouchY = event.getY();
									}
									break;
								case MotionEvent.ACTION_MOVE:
									if (actionMove == true) {
										EditText newInput  = ((EditText)view);
										int mycount = myCommandList.size();
										for (int w = 0; w < mycount; w++) {
											MyConnector mc = myCommandList.get(w);
											if (view.getId() == mc.getObjectId()){
												
												float dx =  event.getX() - startTouchX;
												float dy =  event.getY() - startTouchY;
									
												newX += (int) dx;
												newY += (int) dy;			
												
												if (newX >= 0) {
													if (newX >= scrwidth - width) {
														newX = scrwidth - width ;
													} else {
														mc.setX(newX);	
													}
												} else {
													newX = 0;
													mc.setX(newX);
												}
												if (newY > 0) {
													if (newY >= scrheight - height) {
														newY = scrheight - height ;
													} else {
														mc.setY(newY);	
													}
												} else {
													newY = 0;
													mc.setY(newY);
												}
											}
										}
										LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
										layoutParams.leftMargin = newX;
										layoutParams.topMargin = newY;
										newInput.setLayoutParams(layoutParams);
									}
									break;
								case MotionEvent.ACTION_UP:
									if (actionMove == true) {
									startTouchX = event.getX();
									startTouchY = event.getY();
									}
									break;
								}
								return true;
								}
							});
					}
					
					if (binarybuttonObject == myObject || jumpObject == myObject) {
						// Same drag for binary buttons and jump buttons, with X and Y limited by
						// the view size; the stored width and height are set again on each move.
						newButton.setOnTouchListener(new OnTouchListener() {
							public boolean onTouch(View view, MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									if (actionMove == true) {
										startTouchX = event.getX();
										startTouchY = event.getY();
									}
									break;
								case MotionEvent.ACTION_MOVE:
									if (actionMove == true) {
										Button newButton  = ((Button)view);
										int mycount = myCommandList.size();
										for (int w = 0; w < mycount; w++) {
											MyConnector mc = myCommandList.get(w);
											if (view.getId() == mc.getObjectId()){
												
												float dx =  event.getX() - startTouchX;
												float dy =  event.getY() - startTouchY;
									
												newX += (int) dx;
												newY += (int) dy;			
												
												if (newX >= 0) {
													if (newX >= scrwidth - view.getWidth()) {
														newX = scrwidth - view.getWidth() ;
													} else {
														mc.setX(newX);	
													}
												} else {
													newX = 0;
													mc.setX(newX);
												}
												if (newY > 0) {
													if (newY >= scrheight - view.getHeight()) {
														newY = scrheight - view.getHeight() ;
													} else {
														mc.setY(newY);	
													}
												} else {
													newY = 0;
													mc.setY(newY);
												}
											}
										}
										LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
										layoutParams.leftMargin = newX;
										layoutParams.topMargin = newY;
										newButton.setWidth(width);
										newButton.setHeight(height);
										newButton.setLayoutParams(layoutParams);
									}
									break;
								case MotionEvent.ACTION_UP:
									if (actionMove == true) {
									startTouchX = event.getX();
									startTouchY = event.getY();
									}
									break;
								}
								return true;
								}
							});
					}
					
					if (binaryimagebuttonObject == myObject) {
						// Same drag for image buttons; the new layout keeps the stored width and
						// height so the stretched background keeps its size.
						newImageButton.setOnTouchListener(new OnTouchListener() {
							public boolean onTouch(View view, MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									if (actionMove == true) {
										startTouchX = event.getX();
										startTouchY = event.getY();
									}
									break;
								case MotionEvent.ACTION_MOVE:
									if (actionMove == true) {
										ImageButton newImageButton  = ((ImageButton)view);
										int mycount = myCommandList.size();
										for (int w = 0; w < mycount; w++) {
											MyConnector mc = myCommandList.get(w);
											if (view.getId() == mc.getObjectId()){
												
												float dx =  event.getX() - startTouchX;
												float dy =  event.getY() - startTouchY;
									
												newX += (int) dx;
												newY += (int) dy;			
												
												if (newX >= 0) {
													if (newX >= scrwidth - view.getWidth()) {
														newX = scrwidth - view.getWidth() ;
													} else {
														mc.setX(newX);	
													}
												} else {
													newX = 0;
													mc.setX(newX);
												}
												if (newY > 0) {
													if (newY >= scrheight - view.getHeight()) {
														newY = scrheight - view.getHeight() ;
													} else {
														mc.setY(newY);	
													}
												} else {
													newY = 0;
													mc.setY(newY);
												}
											}
										}
										LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
										layoutParams.leftMargin = newX;
										layoutParams.topMargin = newY;
										newImageButton.setLayoutParams(layoutParams);
									}
									break;
								case MotionEvent.ACTION_UP:
									if (actionMove == true) {
									startTouchX = event.getX();
									startTouchY = event.getY();
									}
									break;
								}
								return true;
								}
							});
					}
					
					if (binaryimageObject == myObject || imageObject == myObject || barObject == myObject || sliderObject == myObject) {
						// Same drag for image, binary image, bar and slider objects, except that
						// each move restarts from the connector's last saved X and Y instead of
						// the running newX and newY.
						newImage.setOnTouchListener(new OnTouchListener() {
							public boolean onTouch(View view, MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									if (actionMove == true) {
										startTouchX = event.getX();
										startTouchY = event.getY();
									}
									break;
								case MotionEvent.ACTION_MOVE:
									if (actionMove == true) {
										ImageView newImage  = ((ImageView)view);
										int mycount = myCommandList.size();
										for (int w = 0; w < mycount; w++) {
											MyConnector mc = myCommandList.get(w);
											if (view.getId() == mc.getObjectId()){
												
												float dx =  event.getX() - startTouchX;
												float dy =  event.getY() - startTouchY;
													
		                                        newX = mc.getX();
		                                        newY = mc.getY();
												
												newX += (int) dx;
												newY += (int) dy;			
												
												if (newX >= 0) {
													if (newX >= scrwidth - view.getWidth()) {
														newX = scrwidth - view.getWidth() ;
													} else {
														mc.setX(newX);	
													}
												} else {
													newX = 0;
													mc.setX(newX);
												}
												if (newY > 0) {
													if (newY >= scrheight - view.getHeight()) {
														newY = scrheight - view.getHeight() ;
													} else {
														mc.setY(newY);	
													}
												} else {
													newY = 0;
													mc.setY(newY);
												}
											}
										}
										// The view keeps its current laid-out size at the new
										// margins.
										LayoutParams layoutParams = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
										layoutParams.leftMargin = newX;
										layoutParams.topMargin = newY;
										newImage.setLayoutParams(layoutParams);
									}
									break;
								case MotionEvent.ACTION_UP:
									if (actionMove == true) {
									startTouchX = event.getX();
									startTouchY = event.getY();
									}
									break;
								}
								return true;
								}
							});
					}
				}
				return true;
			}			
			return true;
		}
		
		/**
		 * Shows picture state 0, 1 or 2 for the image button behind the view and times the press;
		 * when more than 800 ms pass between two calls, it opens the context menu for that button.
		 */
		private void btnImageChange(View v, int state) {
			int btncount = myCommandList.size();
			for (int w = 0; w < btncount; w++) {
				MyConnector mc = myCommandList.get(w);
				if (v.getId() == mc.getObjectId()) {
					List<String> images = mc.getObject();
					// state indexes the list filled by ObjectBinaryImageButton: 0 unpressed, 1
					// while pressed, 2 pressed.
					String myimage = images.get(state);
			        if (myimage.length() > 0) {
					   	myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + myimage);
			        } else {
			        	// A missing picture for a state shows a transparent bitmap of the
			        	// connector's size, so the button keeps its area.
			        	myBitmap = Bitmap.createBitmap( mc.getWidth(), mc.getHeight(), Bitmap.Config.ARGB_8888);
			       }
			       	Drawable d = new BitmapDrawable(myBitmap);
					d.setAlpha(mc.getAlpha().get(0));
					v.setBackgroundDrawable(d);
					// The first call of a press records the time; for example a down at 1000 ms
					// and an up at 1900 ms gives 900, which is over 800, so the menu opens.
					if (mc.getTime() == 0) {
						 mc.setTime(System.currentTimeMillis());
					} else {	
						 // long press opens the context menu
						 if ((System.currentTimeMillis()) - (mc.getTime()) > 800) {
							 // The touch handler is removed before opening the menu and attached
							 // again afterwards, using the current function field.
							 v.setOnTouchListener(null);
							 openContextMenu(v);
							 mc.setTime(0); 
							 imageButtonRegisterListener(v);
						 }
					}
				}
			}
		}

		/**
		 * Linear search of the connectors by view id; returns null when the view has no connector.
		 */
		private MyConnector getCommandPointer(View v) {
			MyConnector mc;
			for (int i = 0; i < myCommandList.size(); i++) {
				mc = myCommandList.get(i);
				if (v.getId() == mc.getObjectId()) {
					return mc;
				}
			}
			return null;
		}
		
		/**
		 * Opens the add-object picker with one icon and one label per object kind; while an object
		 * is being moved it does nothing.
		 */
		private void createmenuOption() {
			if (actionMove == false) {
				List<Integer> drawlist = new ArrayList<Integer>();
			 
				// Icon order must match the label order from Addobjectlist after its first entry
				// is dropped, because the picker pairs them by position.
				drawlist.add(R.drawable.label);
				drawlist.add(R.drawable.value);
				drawlist.add(R.drawable.image);
				drawlist.add(R.drawable.binaryimage);
				drawlist.add(R.drawable.binarylabel);
				drawlist.add(R.drawable.bar);
				drawlist.add(R.drawable.binarybutton);
				drawlist.add(R.drawable.binaryimagebutton);
				drawlist.add(R.drawable.input);
				drawlist.add(R.drawable.jumppage);
				drawlist.add(R.drawable.timer);
				drawlist.add(R.drawable.listlabel);
				drawlist.add(R.drawable.slider);
		 	
				String title = getResources().getString(R.string.Objects);
		  	 
				String[] objects = getResources().getStringArray(R.array.Addobjectlist);
				List<String> objectlist = getListArray(objects);
             	         
				objectDialog = new ContextPickerDialog(Design.this, (ContextPickerDialog.OnColorChangedListener) Design.this, title, drawlist, objectlist);
				objectDialog.show();
			}
		}
	  
		
  	  /**
  	   * Copies the array without its first entry, so picker position 0 corresponds to array entry
  	   * 1.
  	   */
  	  private List<String> getListArray(String[] objects) {
  		
  		List<String> objectlist = new ArrayList<String>();
  		
	  		for (int i = 0; i < objects.length; i++) {
	  			if (i != 0)
	  				objectlist.add(objects[i]);
	  		}
  		return objectlist;
  	  }
		
	  /**
	   * Receives the picker position and opens the editor for that object kind on this page; a
	   * position outside 0 to 13 does nothing.
	   */
	  @Override
	  public void menuSelected(int myObject) {
		  IntentHelper ih = IntentHelper.getInstance();
		  switch (myObject) {
		    case 0:
		    	ih.toTextServer(this, tbl_id, listItemName);
		      break;
		    case 1:
		    	ih.toIntegerServer(this, tbl_id, listItemName);
		      break;
		    case 2:
		    	ih.toImageServer(this, tbl_id, listItemName);
		      break;
		    case 3:
		    	ih.toBinaryImageServer(this, tbl_id, listItemName);
		      break;
		    case 4:
		    	ih.toBinaryTextServer(this, tbl_id, listItemName);
		      break;
		    case 5:
		    	ih.toBarServer(this, tbl_id, listItemName);
		      break;
		    case 6:
		    	// This case returns instead of breaking, which has the same effect because nothing
		    	// follows the switch.
		    	ih.toAddBinButtonServer(this, tbl_id, listItemName);
		      return;
		    case 7:
		    	ih.toAddBinImageButtonServer(this, tbl_id, listItemName);
		      break;
		    case 8:
		    	ih.toInputServer(this, tbl_id, listItemName);
		      break;
		    case 9:
		    	ih.toJumpServer(this, tbl_id, listItemName);
		      break;
		    case 10:
		    	ih.toTimerServer(this, tbl_id, listItemName);
		      break;
		    case 11:
		    	ih.toListtextServer(this, tbl_id, listItemName);
		      break;
		    case 12:
		    	ih.toSliderServer(this, tbl_id, listItemName);
		      break;
		    // Position 13 opens the meter editor, which has no builder in this class.
		    case 13:
		    	ih.toMeterServer(this, tbl_id, listItemName);
		      break;
		    default:
		      break;
		  }
		  
	  }

   }
