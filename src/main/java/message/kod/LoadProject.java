/*
 * Imports a packaged project into the app's local database. A zip is unpacked, its unigo.db is
 * opened as the source, and each table is copied row by row into the local UniGO.db, with defaults
 * filled in for columns that older export versions lack. init must run first on a thread with a
 * Looper, because it builds the Handler through which the background import thread dismisses the
 * spinner, shows result toasts and sets the login background. loadGuiDatabase starts that thread,
 * which clears the target tables and then calls the set* copiers in a fixed order. getInfo,
 * setPages and setObjects fill state (project screen size, page and object orientation) that later
 * copiers use to rescale buttons and images to the size given through setWidth and setHeight. The
 * copiers share one cursor field and a set of scratch coordinate fields, so they must run one at a
 * time.
 */
package message.kod;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import message.kod.database.DatabaseManager;
import message.kod.database.UpdateWidthHeight;

import org.json.JSONArray;

/**
 * An instance holds state across an import run. The page and object lists and the project screen
 * values are refilled by each import, while scalar fields such as priority, type, user or
 * orientation keep whatever the previous row or run left until something writes them again.
 */
public class LoadProject {
    /**
     * Value of function that marks a toggle button; setNewCoordButton gives such buttons a minimum
     * scaled height of 100 instead of 96.
     */
    private static final int btn_toggle = 1;
    
    /**
     * exDB is the source opened from the unpacked unigo.db and myDB is the local target. Both are
     * assigned on the background thread, and closeExtDB sets exDB back to null after closing it.
     */
    private SQLiteDatabase exDB = null, myDB = null;
    /**
     * Single cursor shared by every copier. Each copier reassigns it and closes it in its finally
     * block, so two copiers must never run at the same time on one instance.
     */
    private Cursor c = null; 
    private ProgressDialog spinnerDialog = null;
    /**
     * Holds only the latest message posted to progressHandler; each post obtains a fresh Message
     * before filling what and arg1.
     */
    private Message msg = null;
    private Handler progressHandler = null;
    /**
     * Worker started by loadGuiDatabase that runs the whole copy off the calling thread.
     */
    Thread background = null;
    
	//Variables
    boolean cardExist = false;
    /**
     * Set by loadGuiDatabase, either forced true for internal-database imports or taken from the
     * external storage state; both must be true before any import starts.
     */
    boolean cardWriteable = false;
    /**
     * Credentials written into each User2 row; set per row for modes 0 and 1, otherwise kept from
     * the previous row or left at the empty starting value.
     */
    private String user = "";
    private String password = "";
	/**
	 * Connection type and connected flag for setConnections. They are not reset per row, so older
	 * exports reuse the last value stored, starting from 0.
	 */
	private int type = 0;
	private int connected = 0;
	private int login = 0;
	private int startup = 0;
	private int warnings = 0;
	/**
	 * Alpha values for the image copiers, reset to 255 at the start of each row before the
	 * version-gated reads.
	 */
	private int alpha1 = 0, alpha2 = 0;
	private int pagepointer = 0;
	private int titlestate = 0;
	/**
	 * Page orientation that chooses the scaling branch in both setNewCoord methods, which compare
	 * it with PORTRAIT. It is written per page by setPages and per object by setBinarybutton, and
	 * read by every scaling copier.
	 */
	private int orientation;
	private int priority = 0;
	/**
	 * Button function of the row being scaled; setNewCoordButton compares it with btn_toggle to
	 * pick the minimum height.
	 */
	private int function = 0;
	/**
	 * Scratch geometry for the row being copied. Copiers load it, setNewCoordButton or
	 * setNewCoordObject rewrite it in place, and the insert then reads the results back from these
	 * fields.
	 */
	private int width = 0;
	private int height = 0;
	private int top = 0;
	private int left = 0;
	/**
	 * Target screen size from setWidth and setHeight. Both start at zero, so they must be set
	 * before loadGuiDatabase for the scaling to use real values.
	 */
	private int my_width = 0;
	private int my_height = 0;
	/**
	 * Screen size recorded in the export's Info table, normalised by getInfo so that project_width
	 * holds the larger side.
	 */
	private int project_density = 0;
	private int project_width = 0;
	private int project_height = 0;
	private int StatusBarHeight = 0;
	private int TitleBarHeight = 0;
	/**
	 * Height of the title and status bars on the project screen. In the landscape scaling branch
	 * it is taken off the long side and added to the short side.
	 */
	private int noEditarea = 0;
	/**
	 * Gates all rescaling. It starts true, but getInfo sets it false at the start of each import
	 * and true again only when an Info row is read.
	 */
	private boolean screenstatus = true;
	/**
	 * Rebuilt by setPages and setObjects on each import; objectList gives setBinarybutton each
	 * object's page orientation.
	 */
	private List<MyPageGUI> pageList = new ArrayList<MyPageGUI>();
	private List<MyObjectGUI> objectList = new ArrayList<MyObjectGUI>();
	private String description = "";
    boolean threadIsRunning = false;
    /**
     * When true the storage checks are skipped, the success toast is suppressed and setUser posts
     * message 22 to apply the login background and orientation.
     */
    private boolean typeOfDatabase = false;
    Context context = null;
    private View loginlayout = null;
    /**
     * Picture file name from the User2 row of mode 0, read on the background thread and used by
     * message 22.
     */
    private String backgroundImage = null;
    private static final int ORIENTATION_LANDSCAPE = 1;
    /**
     * Values carried in arg1 of message 22, taken from the User2 orientation column; PORTRAIT is
     * also the value the scaling methods test orientation against.
     */
    private static final int ROTATING = 0;
    private static final int PORTRAIT = 1;
    private static final int LANDSCAPE = 2;

	/**
	 * Must be called before loadGuiDatabase, on a thread with a Looper, since the no-argument
	 * Handler binds to the calling thread's Looper. Every handleMessage branch then runs on that
	 * thread, which is what allows it to touch the dialog, toasts and views. The activity is used
	 * only by message 22 to change the requested orientation.
	 */
	public void init(boolean typeOfDatabase, Context context, View loginlayout, Activity activity) {
		this.typeOfDatabase = typeOfDatabase;
		this.context = context;
		this.loginlayout = loginlayout;
		progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Codes 10 to 14 end an import and 20 and 21 an export. Each of these dismisses
				// spinnerDialog, so the dialog must already exist when they arrive. Code 22 only
				// sets orientation and background and leaves the dialog showing.
				switch (msg.what) {
				case 10:
					spinnerDialog.dismiss();
					// The success toast appears only for imports from external storage;
					// internal-database imports finish silently.
					if (!typeOfDatabase) {
						Context context1 = context.getApplicationContext();
		                CharSequence text = context.getResources().getString(R.string.done_Importing);
		                // Zero is the value of Toast.LENGTH_SHORT; every toast in this class uses
		                // it.
		                int duration = 0;
		                Toast toast = Toast.makeText(context1, text, duration);
		                toast.show();
					}
					break;
				case 11:
					spinnerDialog.dismiss();
					Context context1 = context.getApplicationContext();
	                CharSequence text = context.getResources().getString(R.string.error_Database);
	                int duration = 0;
	                Toast toast = Toast.makeText(context1, text, duration);
	                toast.show();
					break;
				case 12:
					spinnerDialog.dismiss();
					Context context2 = context.getApplicationContext();
	                CharSequence text2 = context.getResources().getString(R.string.error_Import);
	                int duration2 = 0;
	                Toast toast2 = Toast.makeText(context2, text2, duration2);
	                toast2.show();
					break;
				case 13:
					spinnerDialog.dismiss();
					Context context3 = context.getApplicationContext();
	                CharSequence text3 = context.getResources().getString(R.string.error_File);
	                int duration3 = 0;
	                Toast toast3 = Toast.makeText(context3, text3, duration3);
	                toast3.show();
					break;
				case 14:
					spinnerDialog.dismiss();
					Context context4 = context.getApplicationContext();
	                CharSequence text4 = context.getResources().getString(R.string.error_Version);
	                int duration4 = 0;
	                Toast toast4 = Toast.makeText(context4, text4, duration4);
	                toast4.show();
					break; 
				case 20:
					spinnerDialog.dismiss();
					Context context5 = context.getApplicationContext();
	                CharSequence text5 = context.getResources().getString(R.string.error_Export);
	                int duration5 = 0;
	                Toast toast5 = Toast.makeText(context5, text5, duration5);
	                toast5.show();
					break;
				case 21:
					spinnerDialog.dismiss();
					Context context6 = context.getApplicationContext();
	                CharSequence text6= context.getResources().getString(R.string.done_Exporting);
	                int duration6 = 0;
	                Toast toast6 = Toast.makeText(context6, text6, duration6);
	                toast6.show();
					break;
				// Sent by setUser during an internal-database import, so it is handled before
				// message 10, which the same thread posts later.
				case 22:
					//Set orientation and background image
					if(backgroundImage == null) break;
			     	// An empty name skips the orientation change but still goes on to the file
			     	// lookup below. An arg1 other than 0, 1 or 2 leaves the requested orientation
			     	// unchanged.
			     	if(backgroundImage.length()>0) {
			     		if(msg.arg1 == ROTATING) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			            if(msg.arg1 == PORTRAIT) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			            if(msg.arg1 == LANDSCAPE) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			     	}
			     	// Pictures are looked up in the UniGOPictures folder under the app's files
			     	// directory on internal storage. A missing file leaves the current background
			     	// in place.
			     	String urlAddress = Environment.getDataDirectory()+"/data/"+context.getPackageName()+"/files";
			     	File file = new File(urlAddress+"/UniGOPictures/", backgroundImage);
					if(file.exists()) {
			            Drawable d = Drawable.createFromPath(urlAddress+"/UniGOPictures/"+backgroundImage);
			            //Set the Drawable as the background of loginlayout
			            loginlayout.setBackgroundDrawable(d);
					}
					break;
				}
			}
		};
	}
	
	/**
	 * Checks storage, shows a non-cancelable spinner and starts the copy on a new thread. It
	 * returns at once, and the result arrives later as a handler message. zipName is the full path
	 * of the archive, and extStorageDirectory is the folder it is unpacked into, which must then
	 * contain unigo.db.
	 */
	public void loadGuiDatabase(final String zipName, final String extStorageDirectory){
		if (typeOfDatabase){
			cardExist = true;
	    	cardWriteable = true;
		}
		else {
			cardExist = isSDCARDMounted();
			cardWriteable = isSDCARDWriteable();
		}
		// If either check fails, no thread starts and only a toast explains why.
		if (cardExist && cardWriteable) {
		    spinnerDialog = new ProgressDialog(context);
		    spinnerDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    spinnerDialog.setTitle(context.getResources().getString(R.string.installing));
		    spinnerDialog.setMessage(context.getResources().getString(R.string.pleasewait));
		    spinnerDialog.setIndeterminate(false);
		    spinnerDialog.setCancelable(false);
	        spinnerDialog.show();
	            	
	        background = new Thread(new Runnable() {
		        public void run() {
		        	// The path is split at the last slash, so a/b/proj.zip gives dir a/b/ and
		        	// zippedFile proj.zip. An empty zipName also passes through here, because
		        	// lastIndexOf returns -1 and both substrings become empty.
		        	String zippedFile = zipName.substring(zipName.lastIndexOf("/") + 1);
					String dir = zipName.substring(0, zipName.lastIndexOf("/") + 1);
					// An empty zipName posts the missing-file message, which dismisses spinnerDialog.
					if (zipName.length()>0) {
						File file = new File(dir, zippedFile);
						if(file.exists()) {
							// Unpacks the archive into extStorageDirectory; the next step opens
							// unigo.db directly under that folder.
							Decomp d = new Decomp(zipName, extStorageDirectory+"/");
							d.unzip();
							
							try {
								String fileName = extStorageDirectory+"/unigo.db";
								// Flag 0 opens the file read-write. A missing or unreadable file
								// throws here, which ends in message 12.
								exDB = SQLiteDatabase.openDatabase(fileName, null, 0);
								myDB = DatabaseManager.getUniGoDatabase(context,"UniGO.db");
								// getVersion returns the SQLite user_version of each file. An
								// export newer than the local schema, for example 45 against 44,
								// is refused with message 14 before anything is cleared.
								int exportversion = exDB.getVersion();
					        	try {
					        		int version = myDB.getVersion();
					        		if (exportversion <= version) {
					        			// Order matters. ClearData empties the target first, and
					        			// getInfo sets the project screen values and screenstatus
					        			// that later scaling uses. setPages builds pageList, which
					        			// setObjects needs to build objectList, which
					        			// setBinarybutton searches for orientation. An error
					        			// inside a copier's query or row loop is logged there and
					        			// only cuts that table short, so the run still ends with
					        			// message 10. A failure in ClearData or in the first steps
					        			// of setUser reaches the database-error catch below
					        			// instead.
					        			ClearData();
					        			getInfo(exportversion);
						        		setPages();
						        		setObjects();
						        		setUser();
						        		setConnections();
						        		setPointers();
						        		setAlarms();
						        		setAlarmbinary();
						        		setText();
						        		setInt();
						        		setInput();
						        		setImage();
										setBinaryimage();
										setBar();
						        		setBinarytext();
						        		setBinarybutton(exportversion);
						        		setBinaryimagebutton();
						        		setTextList(exportversion);
						        		setJumpbutton(exportversion);
						        		setTimer();
						        		setSlider(exportversion);
						        		// Exports before 32 also get UpdateWidthHeight's image and
						        		// binary image size upgrades on the local database. Export
						        		// 32 itself gets neither these upgrades nor screen
						        		// scaling, because getInfo enables scaling only above 32.
						        		if (exportversion < 32) {
						        			UpdateWidthHeight updateWidthHeight = new UpdateWidthHeight();
						        			updateWidthHeight.upgradeImageSize(myDB);
											updateWidthHeight.upgradeBinaryImageSize(myDB);
						        		}
						        		// Success is posted before the local database is closed
						        		// and the unpacked unigo.db is deleted, so the toast can
						        		// appear while that cleanup is still running.
						        		msg = progressHandler.obtainMessage();
										msg.what = 10;
										progressHandler.sendMessage(msg);
										DatabaseManager.closeUniGoDatabase(context);
										File file1 = new File(extStorageDirectory+"/unigo.db");
										if (file1.exists()) {
											file1.delete();
										}
					        		}
					        		else {
					        			// On a version mismatch the local database is closed with
					        			// no table cleared or written.
					        			DatabaseManager.closeUniGoDatabase(context);
					        			msg = progressHandler.obtainMessage();
			        	        		msg.what = 14;
			        	        		progressHandler.sendMessage(msg);
					        		}
					        	}
					        	catch (Exception e7) {
					        		//Database error
					        		msg = progressHandler.obtainMessage();
		        	        		msg.what = 11;
		        	        		progressHandler.sendMessage(msg);
		        	        	}
					        	// Closes the source after the inner try, on both the success path
					        	// and the database-error path.
					        	closeExtDB();
							} 
							catch (Exception e8) {
			        			//Import error
			        			msg = progressHandler.obtainMessage();
	        	        		msg.what = 12;
	        	        		progressHandler.sendMessage(msg);
			        		}
						}
						else {
							//No file on SDCARD
							msg = progressHandler.obtainMessage();
        	        		msg.what = 13;
        	        		progressHandler.sendMessage(msg);
						}
					}
					else {
						msg = progressHandler.obtainMessage();
						msg.what = 13;
						progressHandler.sendMessage(msg);
					}
		        } // End run
		    });
	        background.start();
	        
		} else {
			// When both checks fail, the no-card text wins because it is assigned last.
			CharSequence text = "";
	        if(!cardWriteable){
	        	text = context.getResources().getString(R.string.write_SDCard);
	        }
	        if(!cardExist){
	        	text = context.getResources().getString(R.string.no_SDCard);
	        }
	        int duration = 0;
	        Toast toast = Toast.makeText(context, text, duration);
	        toast.show();
		}
	}
	
	/**
	 * Empties each target table that the copiers refill, except User2, which setUser clears
	 * itself. There is no surrounding transaction, so an exception partway through leaves the
	 * earlier tables empty and is handled by the caller's database-error path.
	 */
	public void ClearData(){
		myDB.execSQL("DELETE FROM Connection;");
    	myDB.execSQL("DELETE FROM Pointer2;");
    	myDB.execSQL("DELETE FROM Page2;");
    	myDB.execSQL("DELETE FROM Object2;");
    	myDB.execSQL("DELETE FROM Alarms;");
    	myDB.execSQL("DELETE FROM Alarmsbinary;");
    	myDB.execSQL("DELETE FROM Objecttxt2;");
    	myDB.execSQL("DELETE FROM ObjectListtxt");
    	myDB.execSQL("DELETE FROM Objectint2;");
    	myDB.execSQL("DELETE FROM Objectinput;");
    	myDB.execSQL("DELETE FROM Objectimage;");
    	myDB.execSQL("DELETE FROM Objectbinaryimage;");
    	myDB.execSQL("DELETE FROM Objectbinarytext2;");
    	myDB.execSQL("DELETE FROM Objectbar2;");
    	myDB.execSQL("DELETE FROM Objectbinarybutton;");
    	myDB.execSQL("DELETE FROM Objectbinaryimagebutton;");
    	myDB.execSQL("DELETE FROM Objectjump;");
    	myDB.execSQL("DELETE FROM Objecttimer;");
    	myDB.execSQL("DELETE FROM Objectslider2;");
	}
	
	/**
	 * Copies Alarmsbinary rows. Priority and description are read only from version 15 up; below
	 * that the fields keep their previous values, starting at 0 and an empty string. The alarm
	 * value defaults to 2 unless the export is above 39.
	 */
	public void setAlarmbinary() {
        //Alarm binary
    	try {
    		int version = exDB.getVersion();
    		c = DatabaseManager.getCursor(exDB, "SELECT * FROM Alarmsbinary",null);
    		int col_id = c.getColumnIndex("id");
    		int col_objectid = c.getColumnIndex("objectid");
    		int col_coilpointer = c.getColumnIndex("coilpointer");
    		int col_trigger = c.getColumnIndex("trigger");
    		int col_priority = c.getColumnIndex("priority");
    		int col_description = c.getColumnIndex("description"); 
    		int col_alarm = c.getColumnIndex("alarm"); 
    		// getCount guards the do-while, because on an empty cursor moveToFirst leaves no row
    		// to read. Every copier below follows the same pattern.
    		if(c != null && c.getCount()>0) {
    			c.moveToFirst();
    			do {
    				if(version > 14) {
    					priority = c.getInt(col_priority);
    					description = c.getString(col_description);
    				}
    				int alarm = 2;
    				if(version > 39) alarm = c.getInt(col_alarm);
    				myDB.execSQL("INSERT INTO Alarmsbinary (id, objectid, coilpointer, trigger, priority, description, alarm) VALUES (?, ?, ?, ?, ?, ?, ?);",
    						new Object[] {c.getInt(col_id), c.getInt(col_objectid), c.getInt(col_coilpointer), c.getInt(col_trigger), priority, String.valueOf(description), alarm});
        		} while (c.moveToNext());
    		}
    	}
    	catch (Exception e1) {
    		Log.e("Error", "Database Error importing binaryalarms",e1);
    	}
    	finally {
    		// Closing in finally releases the shared cursor even when a row fails, before the next
    		// copier reassigns it.
    		if(c != null && !c.isClosed()){
    			c.close();
       		}
    	}
	}
	
	/**
	 * Copies Alarms rows as they are; this table has no version-dependent columns.
	 */
	public void setAlarms() {
        //Alarm
    	try {
    		c = DatabaseManager.getCursor(exDB, "SELECT * FROM Alarms",null);
    		int col_id = c.getColumnIndex("id");
    		int col_name = c.getColumnIndex("name");
    		int col_status = c.getColumnIndex("status");
    		int col_objecttype = c.getColumnIndex("objecttype");
    		if(c != null && c.getCount()>0) {
    			c.moveToFirst();
    			do {
    				// String.valueOf turns a null text column into the string "null" rather than
    				// binding SQL NULL, and the same holds for each text column copied this way.
    				myDB.execSQL("INSERT INTO Alarms (id, name, status, objecttype) VALUES (?, ?, ?, ?);",
    						new Object[] {c.getInt(col_id), String.valueOf(c.getString(col_name)), c.getInt(col_status), c.getInt(col_objecttype)});
    			} while (c.moveToNext());
    		}
    	}
    	catch (Exception e1) {
    		Log.e("Error", "Database Error importing alarms",e1);
    	}
    	finally {
    		if(c != null && !c.isClosed()){
        		c.close();
        	}
    	}
	}

	/**
	 * Copies Objectbar2 rows with their stored coordinates; bars are not rescaled.
	 */
	public void setBar() {
        //Objectbar
    	try {
    		c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objectbar2",null);
    		int col_id = c.getColumnIndex("id");
    		int col_objectid = c.getColumnIndex("objectid");
    		int col_pointer = c.getColumnIndex("pointer");
    		int col_colour = c.getColumnIndex("colour");
    		int col_backgroundcolour = c.getColumnIndex("backgroundcolour");
    		int col_left = c.getColumnIndex("left");
    		int col_top = c.getColumnIndex("top");
    		int col_width = c.getColumnIndex("width");
    		int col_height = c.getColumnIndex("height");
    		int col_min = c.getColumnIndex("min");
    		int col_max = c.getColumnIndex("max");
    		if(c != null && c.getCount()>0) {
    			c.moveToFirst();
    			do {
    				myDB.execSQL("INSERT INTO Objectbar2 (id, objectid, pointer, colour, backgroundcolour, left, top, width, height, min, max) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
    						new Object[] {c.getInt(col_id), c.getInt(col_objectid), c.getInt(col_pointer), String.valueOf(c.getString(col_colour)), String.valueOf(c.getString(col_backgroundcolour)), c.getInt(col_left), c.getInt(col_top), c.getInt(col_width), c.getInt(col_height), c.getInt(col_min), c.getInt(col_max)});
    			} while (c.moveToNext());
    		}
    	}
    	catch (Exception e1) {
    		Log.e("Error", "Database Error importing objectbar",e1);
    	}
    	finally {
    		if(c != null && !c.isClosed()){
        		c.close();
        	}
    	}
	}
	
	/**
	 * Copies Objectbinarybutton rows and rescales each one to the target screen when screenstatus
	 * is set. textsize is read only above export 43 and is 12 otherwise.
	 */
	public void setBinarybutton(int exportversion) {
        //Objectbinarybutton
    	try {
    		c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objectbinarybutton",null);
    		int col_id = c.getColumnIndex("id");
    		int col_objectid = c.getColumnIndex("objectid");
    		int col_coilpointer = c.getColumnIndex("coilpointer");
    		int col_function = c.getColumnIndex("function");
    		int col_btntext = c.getColumnIndex("btntext");
    		int col_selbtntext = c.getColumnIndex("selbtntext");
    		int col_btncolor = c.getColumnIndex("btncolor");
    		int col_txtcolor = c.getColumnIndex("txtcolor");
    		int col_left = c.getColumnIndex("left");
    		int col_top = c.getColumnIndex("top");
    		int col_width = c.getColumnIndex("width");
    		int col_height = c.getColumnIndex("height");
    		int col_textsize = c.getColumnIndex("textsize");
    		if(c != null && c.getCount()>0) {
    			c.moveToFirst();
    			do {
    				int objectid = c.getInt(col_objectid);
    				function = c.getInt(col_function);
    				width = c.getInt(col_width);
    				height = c.getInt(col_height);
    				left = c.getInt(col_left);
    				top = c.getInt(col_top);
    				int size = 12;
    				if (exportversion > 43) size = c.getInt(col_textsize);
    				// Orientation comes from the object's page through objectList. If no entry
    				// matches, it stays at whatever setPages or an earlier row left; if an id
    				// repeats, the last matching entry wins.
    				if (screenstatus) {
						for (int i=0;i<objectList.size();i++) {
							if (objectList.get(i).getId() == objectid) {
								orientation = objectList.get(i).getOrienting();
							}
						}
						// Scaling is skipped only when the screen, given portrait-first, matches
						// the landscape-normalised project. For example, my_width 800 and
						// my_height 1280 against a 1280 x 800 project copy the row unchanged.
						if (my_height != project_width || my_width != project_height) {
							setNewCoordButton(my_width, my_height, project_width, project_height);
						}
					}
					// function, left, top, width and height are read back from the fields that the
					// rescale may have rewritten.
					myDB.execSQL("INSERT INTO Objectbinarybutton (id, objectid, coilpointer, function, btntext, selbtntext, btncolor, txtcolor, left, top, width, height, textsize) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
							new Object[] {c.getInt(col_id), objectid, c.getInt(col_coilpointer), function, String.valueOf(c.getString(col_btntext)), String.valueOf(c.getString(col_selbtntext)), String.valueOf(c.getString(col_btncolor)), String.valueOf(c.getString(col_txtcolor)), left, top, width, height, size});
    			} while (c.moveToNext());
    		}
    	}
    	catch (Exception e1) {
    		Log.e("Error", "Database Error importing objectbinarybutton",e1);
    	}
    	finally {
    		if(c != null && !c.isClosed()) {
    			c.close();
    		}
    	}
	}
	
	/**
	 * Copies image buttons and rescales them with setNewCoordObject, so no minimum height applies.
	 * Orientation is not looked up per row, so the value left by the previous copier decides the
	 * scaling branch.
	 */
	public void setBinaryimagebutton() {
        //Objectbinaryimagebutton
    	try {
    		c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objectbinaryimagebutton",null);
    		int col_id = c.getColumnIndex("id");
    		int col_objectid = c.getColumnIndex("objectid");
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
    		if(c != null && c.getCount()>0) {
    			c.moveToFirst();
    			do {
    				width = c.getInt(col_width);
    				height = c.getInt(col_height);
    				left = c.getInt(col_left);
    				top = c.getInt(col_top);
    				if (screenstatus && (my_height != project_width || my_width != project_height)) {
						setNewCoordObject(my_width, my_height, project_width, project_height);
					}
    				myDB.execSQL("INSERT INTO Objectbinaryimagebutton (id, objectid, coilpointer, function, imageunpressed, imageonpress, imagepressed, imagealpha, left, top, width, height) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
    						new Object[] {c.getInt(col_id), c.getInt(col_objectid), c.getInt(col_coilpointer), c.getInt(col_function), String.valueOf(c.getString(col_imageunpressed)), String.valueOf(c.getString(col_imageonpress)), String.valueOf(c.getString(col_imagepressed)), c.getString(col_imagealpha), left, top, width, height});
    			} while (c.moveToNext());
    		}
    	}
    	catch (Exception e1) {
    		Log.e("Error", "Database Error importing objectbinaryimagebutton",e1);
    	}
    	finally {
    		if(c != null && !c.isClosed()) {
    			c.close();
    		}
    	}
	}
	
	/**
	 * ObjectListtxt is read only from exports above 36; older exports leave the target table empty
	 * after ClearData.
	 */
	public void setTextList(int version) {
		if(version > 36) {
			//Objecttext list
	    	try {
	    		c = DatabaseManager.getCursor(exDB, "SELECT * FROM ObjectListtxt",null);
	    		int col_id = c.getColumnIndex("id");
	    		int col_objectid = c.getColumnIndex("objectid");
	    		int col_pointer = c.getColumnIndex("pointer");
	    		int col_jsonlist = c.getColumnIndex("jsonlist");
	    		int col_left = c.getColumnIndex("left");
	    		int col_top = c.getColumnIndex("top");
	    		int col_width = c.getColumnIndex("width");
	    		int col_height = c.getColumnIndex("height");
	    		int col_size = c.getColumnIndex("size");
	    		int col_position = c.getColumnIndex("position");
	    		if(c != null && c.getCount()>0) {
	    			c.moveToFirst();
	    			do {
	    				// The blob is decoded with the platform default charset and parsed. A
	    				// malformed array throws JSONException, which ends this table's loop while
	    				// keeping the rows already inserted.
	    				String jsonString = new String(c.getBlob(col_jsonlist));
	    				JSONArray listofText = new JSONArray(jsonString);
	    				myDB.execSQL("INSERT INTO ObjectListtxt (id, objectid, jsonlist, pointer,  left, top, width, height, size, position) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
	    						new Object[] {c.getInt(col_id), c.getInt(col_objectid), listofText.toString(), c.getInt(col_pointer), c.getInt(col_left), c.getInt(col_top), c.getInt(col_width), c.getInt(col_height), c.getInt(col_size), c.getInt(col_position)});
	    			} while (c.moveToNext());
	    		}
	    	}
	    	catch (Exception e1) {
	    		Log.e("Error", "Database Error importing objecttextlist",e1);
	    	}
	    	finally {
	    		if(c != null && !c.isClosed()){
	        		c.close();
	        	}
	    	}
		}
	}
	
	/**
	 * Copies Objectbinaryimage rows with unscaled positions. Both alphas are 255 unless the export
	 * is above 15.
	 */
	public void setBinaryimage() {
        //Objectbinaryimage
    	try {
    		int version = exDB.getVersion();
    		c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objectbinaryimage",null);
    		int col_id = c.getColumnIndex("id");
    		int col_objectid = c.getColumnIndex("objectid");
    		int col_coilpointer = c.getColumnIndex("coilpointer");
    		int col_imageA = c.getColumnIndex("imageA");
    		int col_imageB = c.getColumnIndex("imageB");
    		int col_left = c.getColumnIndex("left");
    		int col_top = c.getColumnIndex("top");
    		int col_imagealpha1 = c.getColumnIndex("imagealpha1");
    		int col_imagealpha2 = c.getColumnIndex("imagealpha2");
    		if(c != null && c.getCount()>0) {
    			c.moveToFirst();
    			do {
    				alpha1 = 255;
    				alpha2 = 255;
    				if(version > 15) {
    					alpha1 = c.getInt(col_imagealpha1);
    					alpha2 = c.getInt(col_imagealpha2);
    				}
    				myDB.execSQL("INSERT INTO Objectbinaryimage (id, objectid, coilpointer, imageA, imageB, left, top, imagealpha1, imagealpha2) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);",
    						new Object[] {c.getInt(col_id), c.getInt(col_objectid), c.getInt(col_coilpointer), String.valueOf(c.getString(col_imageA)), String.valueOf(c.getString(col_imageB)), c.getInt(col_left), c.getInt(col_top), alpha1, alpha2});
    			} while (c.moveToNext());
    		}
    	}
    	catch (Exception e1) {
    		Log.e("Error", "Database Error importing objectbinaryimage",e1);
    	}
    	finally {
    		if(c != null && !c.isClosed()){
        		c.close();
        	}
    	}
	}
	
	/**
	 * Copies Objectbinarytext2 rows with their stored positions and size; there are no
	 * version-dependent columns.
	 */
	public void setBinarytext() {	
        //Objectbinarytext2
    	try {
    		c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objectbinarytext2",null);
    		int col_id = c.getColumnIndex("id");
    		int col_objectid = c.getColumnIndex("objectid");
    		int col_coilpointer = c.getColumnIndex("coilpointer");
    		int col_textA = c.getColumnIndex("textA");
    		int col_textB = c.getColumnIndex("textB");
    		int col_coloura = c.getColumnIndex("coloura");
    		int col_colourb = c.getColumnIndex("colourb");
    		int col_left = c.getColumnIndex("left");
    		int col_top = c.getColumnIndex("top");
    		int col_size = c.getColumnIndex("size");
    		if(c != null && c.getCount()>0) {
    			c.moveToFirst();
    			do {
    				myDB.execSQL("INSERT INTO Objectbinarytext2 (id, objectid, coilpointer, textA, textB, coloura, colourb, left, top, size) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
    						new Object[] {c.getInt(col_id), c.getInt(col_objectid), c.getInt(col_coilpointer), String.valueOf(c.getString(col_textA)), String.valueOf(c.getString(col_textB)), String.valueOf(c.getString(col_coloura)), String.valueOf(c.getString(col_colourb)), c.getInt(col_left), c.getInt(col_top), c.getInt(col_size)});
    			} while (c.moveToNext());
    		}
    	}
    	catch (Exception e1) {
    		Log.e("Error", "Database Error importing objectbinarytext",e1);
    	}
    	finally {
    		if(c != null && !c.isClosed()){
        		c.close();
        	}
    	}
	}
	
	/**
	 * Copies Connection rows. Timeout and retry default to 3000 and 3 unless the export is above
	 * 23.
	 */
	public void setConnections() {
        //Connections
    	try {
    		int version = exDB.getVersion();
			c = DatabaseManager.getCursor(exDB, "SELECT * FROM Connection",null);
			int col_connectionname = c.getColumnIndex("connectionname");
			int col_ipaddress = c.getColumnIndex("ipaddress");
			int col_port = c.getColumnIndex("port");
			int col_modbus_id = c.getColumnIndex("modbus_id");
			int col_id = c.getColumnIndex("id");
			int col_protocol = c.getColumnIndex("protocol");
			int col_type = c.getColumnIndex("type");
			int col_connected = c.getColumnIndex("connected");
			int col_timeout = c.getColumnIndex("timeout");
			int col_retry = c.getColumnIndex("retry");
			if(c != null && c.getCount()>0) {
				c.moveToFirst();
				do {
					// type and connected are fields, so below versions 20 and 21 each row reuses
					// the last value stored, starting from 0.
					if(version > 19) {
						type = c.getInt(col_type);
					}
					if(version > 20) {
						connected = c.getInt(col_connected);
					}
					int timeout =3000;
					int retry = 3;
					if(version > 23) {
						timeout = c.getInt(col_timeout);
						retry = c.getInt(col_retry);
					}
					myDB.execSQL("INSERT INTO Connection (id, connectionname, ipaddress, port, modbus_id, protocol, type, connected, timeout, retry) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
							new Object[] {c.getInt(col_id), String.valueOf(c.getString(col_connectionname)), String.valueOf(c.getString(col_ipaddress)), c.getInt(col_port), c.getInt(col_modbus_id), c.getInt(col_protocol), type, connected, timeout, retry});
				} while (c.moveToNext());
			}
    	}
    	catch (Exception e1) {
    		Log.e("Error", "Database Error importing connections",e1);
    	}
    	finally {
    		if(c != null && !c.isClosed()){
        		c.close();
        	}
    	}
	}
	
	/**
	 * Copies Objectimage rows, scaling width, height, left and top when screenstatus allows.
	 */
	public void setImage() {
        //Objectimage
    	try {
    		int version = exDB.getVersion();
    		c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objectimage",null);
    		int col_id = c.getColumnIndex("id");
    		int col_objectid = c.getColumnIndex("objectid");
    		int col_image = c.getColumnIndex("image");
    		int col_left = c.getColumnIndex("left");
    		int col_top = c.getColumnIndex("top");
    		int col_imagealpha = c.getColumnIndex("imagealpha");
    		int col_width = c.getColumnIndex("width");
    		int col_height = c.getColumnIndex("height");
    		if(c != null && c.getCount()>0) {
    			c.moveToFirst();
    			do {
    				// Alpha defaults to 255 up to version 15. Width, height, left and top are read
    				// into the fields that setNewCoordObject scales.
    				alpha1 = 255;
    				if(version > 15) {
    					alpha1 = c.getInt(col_imagealpha);
    				}
    				if(version > 32) {
    					c.getInt(col_width);
        				c.getInt(col_height);
    				}
    				width = c.getInt(col_width);
    				height = c.getInt(col_height);		
    				left = c.getInt(col_left);
    				top = c.getInt(col_top);
					if (screenstatus && (my_height != project_width || my_width != project_height)) {
						setNewCoordObject(my_width, my_height, project_width, project_height);
					}
    				myDB.execSQL("INSERT INTO Objectimage (id, objectid, image, left, top, imagealpha, width, height) VALUES (?, ?, ?, ?, ?, ?, ?, ?);",
    						new Object[] {c.getInt(col_id), c.getInt(col_objectid), String.valueOf(c.getString(col_image)), left, top, alpha1, width, height});
    			} while (c.moveToNext());
    		}
    	}
    	catch (Exception e1) {
    		Log.e("Error", "Database Error importing objectimage",e1);
    	}
    	finally {
    		if(c != null && !c.isClosed()){
        		c.close();
        	}
    	}
	}
	
	/**
	 * Copies Objectinput rows with their stored coordinates. Type and number format are read only
	 * above export 34; older rows get type 0 and format "#".
	 */
	public void setInput() {	
        //Objectinput
    	try {
    		int version = exDB.getVersion();
    		c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objectinput",null);
    		int col_id = c.getColumnIndex("id");
    		int col_objectid = c.getColumnIndex("objectid");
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
    		int col_height = c.getColumnIndex("height");
    		int col_textsize = c.getColumnIndex("textsize");
    		int col_type = c.getColumnIndex("type");
    		int col_intformat = c.getColumnIndex("intformat");
    		if(c != null && c.getCount()>0) {
    			c.moveToFirst();
    			do {
    				int inttype = 0;
    				String formatString = "#";
    				if(version > 34) {
    					inttype = c.getInt(col_type);
    					formatString = c.getString(col_intformat);
    				}
    				myDB.execSQL("INSERT INTO Objectinput (id, objectid, pointer, format, btncolor, txtcolor, min, max, maxlen, left, top, width, height, textsize, type, intformat) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
    						new Object[] {c.getInt(col_id), c.getInt(col_objectid), c.getInt(col_pointer), c.getInt(col_format), String.valueOf(c.getString(col_btncolor)), String.valueOf(c.getString(col_txtcolor)), c.getInt(col_min), c.getInt(col_max), c.getInt(col_maxlen), c.getInt(col_left), c.getInt(col_top), c.getInt(col_width), c.getInt(col_height), c.getInt(col_textsize), inttype, String.valueOf(formatString)});
    			} while (c.moveToNext());
    		}
    	}
    	catch (Exception e1) {
    		Log.e("Error", "Database Error importing objectinputs",e1);
    	}
    	finally {
    		if(c != null && !c.isClosed()){
        		c.close();
        	}
    	}
	}
	
	/**
	 * Copies Objectint2 rows. Type and format are read above version 25, with defaults 0 and "#".
	 * The scaling bounds are read above 27, with defaults "0" and scaling 0, and are kept as
	 * strings as read.
	 */
	public void setInt() {
        //Objectint
    	try {
    		int version = exDB.getVersion();
    		c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objectint2",null);
    		int col_id = c.getColumnIndex("id");
    		int col_objectid = c.getColumnIndex("objectid");
    		int col_pointer = c.getColumnIndex("pointer");
    		int col_format = c.getColumnIndex("format");
    		int col_colour = c.getColumnIndex("colour");
    		int col_textend = c.getColumnIndex("textend");
    		int col_left = c.getColumnIndex("left");
    		int col_top = c.getColumnIndex("top");
    		int col_size = c.getColumnIndex("size");
    		int col_type = c.getColumnIndex("type");
    		int col_intformat = c.getColumnIndex("intformat");
    		int col_maxint = c.getColumnIndex("maxint");
    		int col_maxscale = c.getColumnIndex("maxscale");
    		int col_minint = c.getColumnIndex("minint");
    		int col_minscale = c.getColumnIndex("minscale");
    		int col_scaling = c.getColumnIndex("scaling");
    		if(c != null && c.getCount()>0) {
    			c.moveToFirst();
    			do {
    				int inttype = 0;
    				String formatString = "#";
    				if(version > 25) {
    					inttype = c.getInt(col_type);
    					formatString = c.getString(col_intformat);
    				}
    				int scaling = 0;
    				String maxint = "0";
    				String maxscale = "0";
    				String minint = "0";
    				String minscale = "0";
    				if(version > 27) {
    					maxint = c.getString(col_maxint);
        				maxscale = c.getString(col_maxscale);
        				minint = c.getString(col_minint);
        				minscale = c.getString(col_minscale);
        				scaling = c.getInt(col_scaling);
    				}
    				myDB.execSQL("INSERT INTO Objectint2 (id, objectid, pointer, format, colour, textend, left, top, size, type, intformat, maxint, maxscale, minint, minscale, scaling) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
    						new Object[] {c.getInt(col_id), c.getInt(col_objectid), c.getInt(col_pointer), c.getInt(col_format), String.valueOf(c.getString(col_colour)), String.valueOf(c.getString(col_textend)), c.getInt(col_left), c.getInt(col_top), c.getInt(col_size), inttype, String.valueOf(formatString), String.valueOf(maxint), String.valueOf(maxscale), String.valueOf(minint), String.valueOf(minscale), scaling});
    			} while (c.moveToNext());
    		}
    	}
    	catch (Exception e1) {
    		Log.e("Error", "Database Error importing objectint",e1);
    	}
    	finally {
    		if(c != null && !c.isClosed()){
        		c.close();
        	}
    	}
	}
	
	/**
	 * Copies jump buttons, scaled like binary buttons. function is set to 0, so setNewCoordButton
	 * applies the 96 minimum rather than the toggle one. Orientation is not looked up per row.
	 */
	public void setJumpbutton(int exportversion) {
        //Objectjump
    	try {
    		c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objectjump",null);
    		int col_id = c.getColumnIndex("id");
    		int col_pagepointer = c.getColumnIndex("pagepointer");
    		int col_btntext = c.getColumnIndex("btntext");
    		int col_btncolor = c.getColumnIndex("btncolor");
    		int col_txtcolor = c.getColumnIndex("txtcolor");
    		int col_left = c.getColumnIndex("left");
    		int col_top = c.getColumnIndex("top");
    		int col_width = c.getColumnIndex("width");
    		int col_height = c.getColumnIndex("height");
    		int col_objectid = c.getColumnIndex("objectid");
    		int col_textsize = c.getColumnIndex("textsize");
    		if(c != null && c.getCount()>0) {
    			c.moveToFirst();
    			do {
    				function = 0;
    				width = c.getInt(col_width);
    				height = c.getInt(col_height);
    				left = c.getInt(col_left);
    				top = c.getInt(col_top);
    				int size = 12;
    				if (exportversion > 43) size = c.getInt(col_textsize);
    				if (screenstatus && (my_height != project_width || my_width != project_height)) {
						setNewCoordButton(my_width, my_height, project_width, project_height);
					}
    				myDB.execSQL("INSERT INTO Objectjump (id, objectid, pagepointer, btntext, btncolor, txtcolor, left, top, width, height, textsize) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
    						new Object[] {c.getInt(col_id), c.getInt(col_objectid), c.getInt(col_pagepointer), String.valueOf(c.getString(col_btntext)), String.valueOf(c.getString(col_btncolor)), String.valueOf(c.getString(col_txtcolor)), left, top, width, height, size});
    			} while (c.moveToNext());
    		}
    	}
    	catch (Exception e1) {
    		Log.e("Error", "Database Error importing objectsjumps",e1);
    	}
    	finally {
    		if(c != null && !c.isClosed()){
        		c.close();
        	}
    	}
	}
	
	/**
	 * Copies Object2 and rebuilds objectList from it. It must run after setPages, because
	 * setObjectList matches each object's pageid against pageList.
	 */
	public void setObjects() {
		objectList.clear();
        //Objects
    	try {
    		c = DatabaseManager.getCursor(exDB, "SELECT * FROM Object2",null);
    		int col_id = c.getColumnIndex("id");
    		int col_pageid = c.getColumnIndex("pageid");
    		int col_name = c.getColumnIndex("name");
    		int col_sort = c.getColumnIndex("sort");
    		int col_objecttype = c.getColumnIndex("objecttype");
    		if(c != null && c.getCount()>0) {
    			c.moveToFirst();
    			do {
    				int pageid = c.getInt(col_pageid);
    				int objectid = c.getInt(col_id);
    				setObjectList(pageid, objectid);
    				myDB.execSQL("INSERT INTO Object2 (id, pageid, name, sort, objecttype) VALUES (?, ?, ?, ?, ?);",
    						new Object[] {c.getInt(col_id), c.getInt(col_pageid), String.valueOf(c.getString(col_name)), String.valueOf(c.getString(col_sort)), c.getInt(col_objecttype)});
    			} while (c.moveToNext());
    		}
    	}
    	catch (Exception e1) {
    		Log.e("Error", "Database Error importing objects",e1);
    	}
    	finally {
    		if(c != null && !c.isClosed()){
        		c.close();
        	}
    	}
	}
	
	/**
	 * Adds one entry per page whose id equals pageid, carrying that page's orientation. With no
	 * matching page nothing is added; with a repeated page id the object is added once per match.
	 */
	private void setObjectList(int pageid, int objectid) {
    	for (int i=0; i < pageList.size(); i++) {
    		if (pageid == pageList.get(i).getId()) {
    			MyObjectGUI newObject = new MyObjectGUI();
    			newObject.setId(objectid);
    			newObject.setPageId(pageid);
    			newObject.setOrienting(pageList.get(i).getOrienting());
    			objectList.add(newObject);
    		}
    	}
       }
	
	/**
	 * Copies Page2 and rebuilds pageList. The titlestate and orientation columns are read only
	 * above version 10; below that, pageList stays empty and both fields keep their prior values
	 * for the insert. title defaults to 1 up to version 26.
	 */
	public void setPages() {
        //Page2
    	try {
    		int version = exDB.getVersion();
    		c = DatabaseManager.getCursor(exDB, "SELECT * FROM Page2",null);
    		int col_id = c.getColumnIndex("id");
    		int col_pagename = c.getColumnIndex("pagename");
    		int col_colour = c.getColumnIndex("colour");
    		int col_sort = c.getColumnIndex("sort");
    		int col_backgroundimage = c.getColumnIndex("backgroundimage");
    		// These indexes stay 0 when the columns are not looked up, and they are read only
    		// under the same version check.
    		int col_titlestate = 0;
    		int col_orientation = 0;
    		if(version > 10) {
    			col_titlestate = c.getColumnIndex("titlestate");
    			col_orientation = c.getColumnIndex("orientation");
    		}
    		int col_title = c.getColumnIndex("title");
    		pageList.clear();
    		if(c != null && c.getCount()>0) {
    			c.moveToFirst();
    			do {
    				if(version > 10) {
    					titlestate = c.getInt(col_titlestate);
    					orientation = c.getInt(col_orientation);
    					
    					MyPageGUI pages = new MyPageGUI();
    					pages.setId(c.getInt(col_id));
    					pages.setOrienting(orientation);
    					pageList.add(pages);
    					
    				}
    				int title = 1; //Default 1
    				if(version > 26) {
    					title = c.getInt(col_title);
    				}
    				myDB.execSQL("INSERT INTO Page2 (id, pagename, colour, sort, backgroundImage, titlestate, orientation, title) VALUES (?, ?, ?, ?, ?, ?, ?, ?);",
    						new Object[] {c.getInt(col_id), String.valueOf(c.getString(col_pagename)), String.valueOf(c.getString(col_colour)), String.valueOf(c.getString(col_sort)), String.valueOf(c.getString(col_backgroundimage)), titlestate, orientation, title});
    			} while (c.moveToNext());
    		}
    	}
    	catch (Exception e1) {
    		Log.e("Error", "Database Error importing pages",e1);
    	}
    	finally {
    		if(c != null && !c.isClosed()){
        		c.close();
        	}
    	}
	}
	
	/**
	 * Copies Pointer2 rows. bit is read above 13, hexValue above 28 and manipulation above 40;
	 * each is 0 otherwise.
	 */
	public void setPointers() {
        //Pointers
    	try {
    		int version = exDB.getVersion();
    		c = DatabaseManager.getCursor(exDB, "SELECT * FROM Pointer2",null);
    		int col_pointername = c.getColumnIndex("pointername");
    		int col_address = c.getColumnIndex("address");
    		int col_type = c.getColumnIndex("type");
    		int col_command = c.getColumnIndex("command");
    		int col_id = c.getColumnIndex("id");
    		int col_connectionid = c.getColumnIndex("connectionid");
    		int col_bit = c.getColumnIndex("bit");
    		int col_hexvalue = c.getColumnIndex("hexValue");
    		int col_manipulation = c.getColumnIndex("manipulation");
    		if(c != null && c.getCount()>0) {
    			c.moveToFirst();
    			do {
    				int bit = 0;
    				if (version > 13) bit = c.getInt(col_bit);
    				int hexValue = 0;
    				if (version > 28) hexValue = c.getInt(col_hexvalue);
    				int manipulation = 0;
    				if (version > 40) manipulation = c.getInt(col_manipulation);
    				myDB.execSQL("INSERT INTO Pointer2 (id, connectionid, pointername, address, type, command, bit, hexValue, manipulation) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);",
    						new Object[] {c.getInt(col_id), c.getInt(col_connectionid), String.valueOf(c.getString(col_pointername)), c.getInt(col_address), c.getInt(col_type), c.getInt(col_command), bit, hexValue, manipulation});
    			} while (c.moveToNext());
    		}
    	}
    	catch (Exception e1) {
    		Log.e("Error", "Database Error importing pointers",e1);
    	}
    	finally {
    		if(c != null && !c.isClosed()){
        		c.close();
        	}
    	}
	}
	
	/**
	 * Copies Objecttxt2 rows without scaling. The size column is read into width and height, and
	 * width is written back as size, so the value reaches the table unchanged.
	 */
	public void setText() {
        //Objecttext
    	try {
    		c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objecttxt2",null);
    		int col_id = c.getColumnIndex("id");
    		int col_objectid = c.getColumnIndex("objectid");
    		int col_objecttext = c.getColumnIndex("objecttext");
    		int col_colour = c.getColumnIndex("colour");
    		int col_left = c.getColumnIndex("left");
    		int col_top = c.getColumnIndex("top");
    		int col_size = c.getColumnIndex("size");
    		if(c != null && c.getCount()>0) {
    			c.moveToFirst();
    			do {
    				width = c.getInt(col_size);
        			height = c.getInt(col_size);
    				left = c.getInt(col_left);
    				top = c.getInt(col_top);
    				if (my_height == project_width) {
						
					}
    				myDB.execSQL("INSERT INTO Objecttxt2 (id, objectid, objecttext, colour, left, top, size) VALUES (?, ?, ?, ?, ?, ?, ?);",
    						new Object[] {c.getInt(col_id), c.getInt(col_objectid), String.valueOf(c.getString(col_objecttext)), String.valueOf(c.getString(col_colour)), left, top, width});
    			} while (c.moveToNext());
    		}
    	}
    	catch (Exception e1) {
    		Log.e("Error", "Database Error importing objecttext",e1);
    	}
    	finally {
    		if(c != null && !c.isClosed()){
        		c.close();
        	}
    	}
	}
	
	/**
	 * Copies Objecttimer rows as stored; there are no version-dependent columns and no scaling.
	 */
	public void setTimer() {	
        //Objecttimer
    	try {
    		c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objecttimer",null);
    		int col_id = c.getColumnIndex("id");
    		int col_objectid = c.getColumnIndex("objectid");
    		int col_pointer = c.getColumnIndex("pointer");
    		int col_format = c.getColumnIndex("format");
    		int col_colour = c.getColumnIndex("colour");
    		int col_left = c.getColumnIndex("left");
    		int col_top = c.getColumnIndex("top");
    		int col_size = c.getColumnIndex("size");
    		int col_entry = c.getColumnIndex("entry");
    		if(c != null && c.getCount()>0) {
    			c.moveToFirst();
    			do {
    				myDB.execSQL("INSERT INTO Objecttimer (id, objectid, pointer, format, colour, left, top, size, entry) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);",
    						new Object[] {c.getInt(col_id), c.getInt(col_objectid), c.getInt(col_pointer), c.getInt(col_format), String.valueOf(c.getString(col_colour)), c.getInt(col_left), c.getInt(col_top), c.getInt(col_size), c.getInt(col_entry)});
    			} while (c.moveToNext());
    		}
    	}
    	catch (Exception e1) {
    		Log.e("Error", "Database Error importing objecttimer",e1);
    	}
    	finally {
    		if(c != null && !c.isClosed()){
    			c.close();
       		}
    	}
	}
	
	/**
	 * Sliders are read only from exports above 43, and the slider column only above 44, with a
	 * default of 0.
	 */
	public void setSlider(int exportversion) {
		if (exportversion > 43) {
			//Objectslider
			try {
				c = DatabaseManager.getCursor(exDB, "SELECT * FROM Objectslider2",null);
				int col_id = c.getColumnIndex("id");
				int col_objectid = c.getColumnIndex("objectid");
				int col_pointer = c.getColumnIndex("pointer");
				int col_colorline = c.getColumnIndex("colorline");
				int col_colorbar = c.getColumnIndex("colorbar");
				int col_left = c.getColumnIndex("left");
				int col_top = c.getColumnIndex("top");
				int col_width = c.getColumnIndex("width");
				int col_height = c.getColumnIndex("height");
				int col_max = c.getColumnIndex("max");
				int col_start = c.getColumnIndex("start");
				int col_slider = c.getColumnIndex("slider");
				if(c != null && c.getCount()>0) {
					c.moveToFirst();
					do {
						int slider = 0;
						if (exportversion > 44) slider = c.getInt(col_slider);
						myDB.execSQL("INSERT INTO Objectslider2 (id, objectid, pointer, colorline, colorbar, left, top, width, height, max, start, slider) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
								new Object[] {c.getInt(col_id), c.getInt(col_objectid), c.getInt(col_pointer), String.valueOf(c.getString(col_colorline)), String.valueOf(c.getString(col_colorbar)), c.getInt(col_left), c.getInt(col_top), c.getInt(col_width), c.getInt(col_height), c.getInt(col_max), c.getInt(col_start), slider});
					} while (c.moveToNext());
				}
			}
			catch (Exception e1) {
				Log.e("Error", "Database Error importing objectslider",e1);
			}
			finally {
				if(c != null && !c.isClosed()){
					c.close();
				}
			}
		}
	}
	
	/**
	 * Reads the first Info row into the project screen fields; any further rows are ignored.
	 */
	public void getInfo(int exportversion) {
		// screenstatus stays false unless an Info row is read. When it is false, buttons, jump
		// buttons, images and image buttons are inserted unscaled.
		screenstatus = false; //No screen test for version 32 or lower
		// The Info query runs only for exports above 32.
		if (exportversion > 32) {
    		try {
    			c = DatabaseManager.getCursor(exDB, "SELECT * FROM Info",null);
    			int col_density = c.getColumnIndex("density");
        		int col_width = c.getColumnIndex("width");
        		int col_height = c.getColumnIndex("height");
        		int col_titlebar = c.getColumnIndex("titlebar");
        		int col_statusbar = c.getColumnIndex("statusbar");
        		if(c != null && c.getCount()>0) {
        			c.moveToFirst();
        			project_density = c.getInt(col_density);
        			project_width = c.getInt(col_width);
        			project_height = c.getInt(col_height);
        			int project_titlebar = 0;
        			int project_statusbar = 0;
        			// Title and status bar heights are read only above 43. At export 43 exactly
        			// both stay 0, so noEditarea becomes 0 below.
        			if (exportversion > 43) {
        				project_titlebar = c.getInt(col_titlebar);
        				project_statusbar = c.getInt(col_statusbar);
        			}
        			screenstatus = true;
        			//Keep the project width as the larger side
        			if (project_width < project_height) {
						int width = project_width;
						int height = project_height;
						project_width = height;
						project_height = width;
					}
        			ProjectConvert convertproject = new ProjectConvert();
        			// Before 43, the non-edit height comes from ProjectConvert.getEditArea, using
        			// the density and normalised size.
        			if (exportversion < 43) {
        				noEditarea = convertproject.getEditArea(project_density, project_width, project_height);	
        			}
        			else {
        				noEditarea = project_titlebar+project_statusbar;
        			}
        		}
    		}
    		catch (Exception e) {
    			Log.e("Error", "Can't get screen resolution", e);
    		}
    		finally {
    			if(c != null && !c.isClosed()){
    				c.close();
    			}
    		}
		}
	}
	
	/**
	 * Replaces User2 with the export's rows and fills defaults for older exports: start page -1 up
	 * to 16, login 1 up to 21, startup 0 up to 22, warnings 0 up to 24, title 1 up to 26, image
	 * library empty up to 29, orientation 0 up to 30 and editable flag 0 up to 38.
	 */
	public void setUser() {
		//User2
    	myDB.execSQL("DELETE FROM User2;");
		int version = exDB.getVersion();
		try {
    		c = DatabaseManager.getCursor(exDB, "SELECT * FROM User2",null);
        	int col_mode = c.getColumnIndex("mode");
        	int col_backgroundcolor = c.getColumnIndex("backgroundcolor");
        	int col_fontcolor = c.getColumnIndex("fontcolor");
        	int col_image = c.getColumnIndex("image");
        	int col_backgroundimage = c.getColumnIndex("backgroundimage");
        	int col_username = c.getColumnIndex("username");
        	int col_password = c.getColumnIndex("password");
        	int col_startpage = c.getColumnIndex("startpage");
        	int col_login = c.getColumnIndex("login");
        	int col_startup = c.getColumnIndex("startup");
        	int col_warnings = c.getColumnIndex("warnings");
        	int col_title = c.getColumnIndex("title");
        	int col_imagelibrary = c.getColumnIndex("imagelibrary");
        	int col_Orientation = c.getColumnIndex("orientation");
        	int col_editableplc = c.getColumnIndex("editableplc");
        	if(c != null && c.getCount()>0) {
        		c.moveToFirst();
        		do {
        			pagepointer = -1;
        			if (version > 16) pagepointer = c.getInt(col_startpage);
        			login = 1;
        			if (version > 21) login = c.getInt(col_login);
        			startup = 0;
        			if (version > 22) startup = c.getInt(col_startup);
        			warnings = 0;
        			if (version > 24) warnings = c.getInt(col_warnings);
        			int title = 1; //Default 1
    				if(version > 26) {
    					title = c.getInt(col_title);
    				}
    				String imageLibrary = "";
    				if(version > 29) {
    					imageLibrary = c.getString(col_imagelibrary);
    				}
    				int orientation = 0; //Rotate
    				if(version > 30) {
    					orientation = c.getInt(col_Orientation);
    				}
        			// Mode 0 and mode 1 rows get fixed credentials. Any other mode keeps user and
        			// password from the previous row, or the empty starting values.
        			if (c.getInt(col_mode) == 0) {
        				user = "admin";
        				password = "admin";
        				// Only for internal-database imports, the background image name and
        				// orientation are passed to the handler thread as message 22.
        				if (typeOfDatabase) {
        					backgroundImage = c.getString(col_backgroundimage);
        					// The orientation read here is passed to message 22 in arg1.
        					orientation = c.getInt(col_Orientation);
        					msg = progressHandler.obtainMessage();
        		    		msg.what = 22;
        		    		msg.arg1 = orientation;
    		    			progressHandler.sendMessage(msg);
        		   		}
        			}
        			if (c.getInt(col_mode) == 1) {
        				user = "user";
        				password = "user";
        			}
        			int project_editableplc = 0;
    				if(version > 38) {
    					project_editableplc = c.getInt(col_editableplc);
    				}
        			myDB.execSQL("INSERT INTO User2 (mode, backgroundcolor, fontcolor, image, backgroundimage, username, password, startpage, login, startup, warnings, title, imagelibrary, orientation, editableplc) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
        					new Object[] {c.getInt(col_mode), String.valueOf(c.getString(col_backgroundcolor)), String.valueOf(c.getString(col_fontcolor)), String.valueOf(c.getString(col_image)), String.valueOf(c.getString(col_backgroundimage)), user, password, pagepointer, login, startup, warnings, title, String.valueOf(imageLibrary), orientation, project_editableplc});
        		}
        		while (c.moveToNext());
        	}
    	}
    	catch (Exception e) {
    		Log.e("Error","Database Error importing user2", e);
    	}
    	finally {
    		if(c != null && !c.isClosed()){
        		c.close();
        	}
    	}
	}
	
	//Closes the chosen database
    public void closeExtDB() {
    	// A second call does nothing, because exDB is set to null after closing.
    	if (exDB != null && exDB.isOpen()) {
            exDB.close();
            exDB = null;
        }
    }
    
    /**
     * True only when external storage is mounted read-write.
     */
    private boolean isSDCARDMounted(){
    	String status = Environment.getExternalStorageState();
    	return status.equals(Environment.MEDIA_MOUNTED);
    }

	/**
	 * True for every storage state except read-only mounting, including unmounted. loadGuiDatabase
	 * also requires isSDCARDMounted, so both checks must hold.
	 */
	private boolean isSDCARDWriteable() {
    	String status = Environment.getExternalStorageState();
    	return !status.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
	}
	
	/**
	 * Rescales the field geometry from project to screen coordinates and enforces a minimum
	 * height. The parameters shadow the fields of the same names, and the callers pass those same
	 * fields.
	 */
	private void setNewCoordButton(int my_width, int my_height, int project_width, int project_height) {
		
		BigDecimal scrHeight = new BigDecimal(0);;
		BigDecimal scrWidth = new BigDecimal(0);;
		BigDecimal proHeight = new BigDecimal(0);;
		BigDecimal proWidth = new BigDecimal(0);;
			
		// Any orientation other than PORTRAIT, including 0, takes the landscape branch, where
		// noEditarea is moved from the project's long side to its short side. For example, a 1280
		// x 800 project with noEditarea 100 gives proHeight 1180 and proWidth 900.
		if (orientation != PORTRAIT) {
			//Landscape mode
			scrHeight =  new BigDecimal(my_height);
			proHeight =  new BigDecimal(project_width-noEditarea);
			proWidth =  new BigDecimal(noEditarea+project_height);
			scrWidth =  new BigDecimal(my_width);
		}
		else {
			//Portrait mode
			scrWidth =  new BigDecimal(my_width);
			proWidth =  new BigDecimal(project_width);
			scrHeight =  new BigDecimal(my_height);
			proHeight =  new BigDecimal(project_height);
		}
		
		BigDecimal my_widthvalue = new BigDecimal(width);
		BigDecimal my_heightvalue = new BigDecimal(height);
		BigDecimal my_leftvalue = new BigDecimal(left);
		BigDecimal my_topvalue = new BigDecimal(top);
		
		// Ratios are cut to 9 decimals, so a 1920 x 1080 screen gives 1920/900 = 2.133333333 and
		// 1080/1180 = 0.915254237. A zero divisor throws ArithmeticException, which the calling
		// copier catches.
		BigDecimal wvalue = scrWidth.divide(proWidth, 9, BigDecimal.ROUND_DOWN);
		BigDecimal hvalue = scrHeight.divide(proHeight, 9, BigDecimal.ROUND_DOWN);
		
		BigDecimal widthvalue = wvalue.multiply(my_widthvalue);
		BigDecimal heightvalue = hvalue.multiply(my_heightvalue);
		BigDecimal xvalue = wvalue.multiply(my_leftvalue);
		BigDecimal yvalue = hvalue.multiply(my_topvalue);
		
		// intValue truncates. With the ratios above, width 200 becomes 426, height 80 becomes 73,
		// left 50 becomes 106 and top 40 becomes 36.
		width = widthvalue.intValue();
		height = heightvalue.intValue();
		// The scaled height is then raised to at least 100 for toggle buttons and 96 for the rest,
		// so 73 becomes 96. Width, left and top are not clamped.
		if (function == btn_toggle) {
			if (height < 100) height = 100;
		}
		else {
			 if (height < 96) height = 96;
		}
		left = xvalue.intValue();
		top = yvalue.intValue();
	}
	
	/**
	 * Applies the same scaling as setNewCoordButton without the minimum height, for images and
	 * image buttons. With the same example, an 80-high image becomes 73.
	 */
	private void setNewCoordObject(int my_width, int my_height, int project_width, int project_height) {
		BigDecimal scrHeight = new BigDecimal(0);;
		BigDecimal scrWidth = new BigDecimal(0);;
		BigDecimal proHeight = new BigDecimal(0);;
		BigDecimal proWidth = new BigDecimal(0);;
			
		if (orientation != PORTRAIT) {
			//Landscape mode
			scrHeight =  new BigDecimal(my_height);
			proHeight =  new BigDecimal(project_width-noEditarea);
			proWidth =  new BigDecimal(noEditarea+project_height);
			scrWidth =  new BigDecimal(my_width);
		}
		else {
			//Portrait mode
			scrWidth =  new BigDecimal(my_width);
			proWidth =  new BigDecimal(project_width);
			scrHeight =  new BigDecimal(my_height);
			proHeight =  new BigDecimal(project_height);
		}
		BigDecimal my_widthvalue = new BigDecimal(width);
		BigDecimal my_heightvalue = new BigDecimal(height);
		BigDecimal my_leftvalue = new BigDecimal(left);
		BigDecimal my_topvalue = new BigDecimal(top);
		
		BigDecimal wvalue = scrWidth.divide(proWidth, 9, BigDecimal.ROUND_DOWN);
		BigDecimal hvalue = scrHeight.divide(proHeight, 9, BigDecimal.ROUND_DOWN);
		
		BigDecimal widthvalue = wvalue.multiply(my_widthvalue);
		BigDecimal heightvalue = hvalue.multiply(my_heightvalue);
		BigDecimal xvalue = wvalue.multiply(my_leftvalue);
		BigDecimal yvalue = hvalue.multiply(my_topvalue);
		
		width = widthvalue.intValue();
		height = heightvalue.intValue();
		left = xvalue.intValue();
		top = yvalue.intValue();
	}
    
    /**
     * Target screen width for the scaling; set it before loadGuiDatabase.
     */
    public void setWidth(int width){
    	my_width = width;
    }
    
    /**
     * Target screen height for the scaling; together with the width it decides whether rows are
     * rescaled.
     */
    public void setHeight(int height){
    	my_height = height;
    }
    
    public void StatusBarHeight(int StatusBarHeight){
    	this.StatusBarHeight = StatusBarHeight;
    }
    
    public void TitleBarHeight(int TitleBarHeight){
    	this.TitleBarHeight = TitleBarHeight;
    }
}
