/*
 * Runs the app's entry screen. On each resume it makes sure the SQLite databases and their tables
 * exist, migrates UniGO.db when its stored version differs from the expected one, and then does
 * one of three things: copies a bundled project into app storage, shows a login screen, or goes
 * straight on to another activity. Settings read from the admin row of User2 (start page, login
 * flag, editable flag, colours, images, orientation) drive both the layout and later navigation.
 * When login is on, the login button opens an unlock dialog whose callback, unlockChanged, checks
 * the credentials and routes by mode. The fields pagepointer, login, editableplc, clonedproject
 * and quit carry state between these steps, so setupGui and chkCloned must run before navigation
 * reads them.
 */
package message.kod;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import message.kod.database.DatabaseManager;
import message.kod.database.InfoDao;
import message.kod.database.Page2Dao;
import message.kod.database.SetupDatabase;
import message.kod.database.UpgradeDatabase;
import message.kod.database.User2Dao;

/**
 * Receives the unlock dialog's result through unlockChanged, which does the credential check and
 * routing.
 */
public class Login extends Activity implements UnlockLoginDialog.OnUnlockListener{

	/**
	 * Codes stored in User2.orientation; setupGui maps them to requested screen orientations.
	 */
	private static final int ROTATING = 0;
	private static final int PORTRAIT = 1;
	private static final int LANDSCAPE = 2;
	private ViewGroup mainView = null;
	private Context context = this;
	private String extStorageDirectory = "";
	private String TableName = "User2";// Database table name
	/**
	 * Values of the User2.mode column, also returned by User2Dao.getMode; -1 from getMode means no
	 * matching user.
	 */
	static int ADMIN = 0;
	static int USER = 1;
	/**
	 * Schema version UniGO.db is expected to have; when the version read in setupDatabase differs,
	 * updateOldVersion seeds or upgrades and then stamps this value.
	 */
	private int mNewVersion = 45;
	private int version = 0;
	private int plcListNewVersion = 1;
	private int plclistversion = 0;
	private int editableplc = 0;
	/**
	 * Id of the start page row in Page2, taken from the admin row's startpage column; -1
	 * (NONE_SELECTEDPAGE) means no start page.
	 */
	private int pagepointer = 0;
	private int login = 0;
	/**
	 * Set to 1 once navigation has been launched; the next time navigateToNextPage runs it
	 * finishes this activity instead of navigating again.
	 */
	private int quit = 0;
	private int NONE_SELECTEDPAGE = -1;
	int size = 0;
	/**
	 * Screen density in tenths, e.g. a density of 1.5 is stored as 15.
	 */
	private int density = 0;
	private int width = 0;
	private int height = 0;
	private int remember = 0;
	private String username = "";
	private String password = "";
	private int StatusBarHeight = 0;
	private int TitleBarHeight = 0;
	private UnlockLoginDialog unlockDialog;
	private boolean isInTestMode;
	private boolean isLoggedIn;
	private int clonedproject = 0;
	private int CLONED = 1;
	private int resourceId = 0;
	private AlertDialog termsDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume(); 
		// Internal files directory of the app; makeClone writes unigo.gui here and loads the
		// project from it.
		extStorageDirectory = Environment.getDataDirectory()+"/data/"+context.getPackageName()+"/files";
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
		// Must run first: it creates missing tables and reads the stored schema version that the
		// next checks compare.
		setupDatabase();
		GetVersion getversion = new GetVersion();
		String versionNo = getversion.getVersionNumber(this);
		if(version != mNewVersion){	
			updateOldVersion();
		}
		if(plclistversion != plcListNewVersion){	
			updateOldPlclistVersion();
		}
		// An Info row with cloneproject = 1 means a bundled project was already copied, so the
		// copy step is skipped on later resumes.
		chkCloned();
		if(clonedproject != CLONED){
			if(check4Clone()){
				makeClone();
			}
			else{
				setupGui(versionNo);
				getRememberNameAndPassword();
				// Without login the screen is skipped and the app jumps directly to the next page.
				int checkLoggedin = checkLoggedin();
				if(login == 0){
					String listItemName = getListItemName(); 
					navigateToNextPage(listItemName);
				}
				setLoginButtonAlphaColor();
				getMetrics();
				// The terms dialog appears only while no Info row has readinfo = 1, which includes
				// the case where the query failed.
				if(checkLoggedin == 0){
					showLoginTerms();
				}
				
			}
		}
		else{
			setupGui(versionNo);
			getRememberNameAndPassword();
			int checkLoggedin = checkLoggedin();
			if(login == 0){
				String listItemName = getListItemName(); 
				navigateToNextPage(listItemName);
			}
			setLoginButtonAlphaColor();
			getMetrics();
			if(checkLoggedin == 0){
				showLoginTerms();
			}
		}
		Button loginButton = (Button) findViewById(R.id.login_btn);
		// Only when login is 1 was the login layout set as content, so the button is wired only
		// then; makeClone also sets login to 1 for this purpose.
		if (login == 1)
		{
			loginButton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
				unlockDialog = new UnlockLoginDialog(Login.this, Login.this);
				unlockDialog.setRemember(username, password, remember);
				unlockDialog.show();
				}
			});
		}
		closeDB();
		
	}
	// A bundled raw "unigo" resource marks this build as a cloned project
	private boolean check4Clone(){
		// getIdentifier returns 0 when no such resource exists.
		resourceId = getResources().getIdentifier("unigo", "raw", getPackageName());
		if(resourceId != 0){
			return true;
		}
		return false;
	}
	// Copies the bundled project into app storage and loads it
	private boolean makeClone(){
		File directory =new File(Environment.getDataDirectory()+"/data/"+getPackageName()+"/files/");
		directory.mkdir();
		File file = new File(Environment.getDataDirectory()+"/data/"+getPackageName()+"/files/", "unigo.gui");
		try {
			file.createNewFile();
		} catch (IOException e) {
			Log.e("Error", "Error create file",e);
			return false;
		}
		
		final InputStream ins = getResources().openRawResource(resourceId);
		
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Copies in 1 KB chunks until read reports the end of the stream.
			final byte[] buf = new byte[1024];
			int len;
			while ((len = ins.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.close();
			ins.close();
		} catch (IOException e) {
			Log.e("Error", "Error copy file",e);
			// A partial copy is deleted so a broken project file is not loaded later.
			file.delete();
			return false;
		} finally {
			try { if(out != null) out.close(); } catch (IOException e) { }
			try { ins.close(); } catch (IOException e) { }
		}
		if(file.exists()){
			getMetrics();
			InfoDao infoDao  = new InfoDao(this);
			infoDao.init();
			// Records the current metrics and a login row in Info right after the copy, before the
			// project is loaded.
			infoDao.addReadInfo(density, width, height, remember,"user", "user", true,0,0);
			closeDB();
			// Makes onResume attach the unlock dialog to the login button after this method
			// returns.
			login = 1;
			mainView = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.login, null);
			setContentView(mainView);
			Activity activity = (Activity) context;
			View loginlayout = findViewById(R.id.loginlayout);
			LoadProject loadProject = new LoadProject();
			loadProject.init(true, context, loginlayout, activity);
			loadProject.loadGuiDatabase(extStorageDirectory+"/unigo.gui",extStorageDirectory);
		}
		// Returns true even if the file is missing at this point; the caller ignores the result.
		return true;
	}
	
	/**
	 * Leaves clonedproject unchanged when no row matches or the query fails.
	 */
	private void chkCloned(){
		SQLiteDatabase myDB = null;
		try  
		{  
			myDB=DatabaseManager.getUniGoDatabase(this,"UniGO.db");
			Cursor c=DatabaseManager.getCursor(myDB, "SELECT * FROM Info where cloneproject = 1", null);
			int col_clonedproject = c.getColumnIndex("cloneproject");
			if(c.getCount() > 0){
				c.moveToFirst();
				clonedproject 	= c.getInt(col_clonedproject);
			}
		}  
		catch (Exception e)  
		{  
			Log.e("Error", "Error get remember", e); 
			return;
		}  
		finally
		{  
			DatabaseManager.closeUniGoDatabase(this);
		}
	}
	
	private void getMetrics(){
		Rect rectgle = new Rect();
		Window window = getWindow();
		// The visible frame's top edge is the status bar height; the content view's top minus that
		// gives the title bar height.
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		DisplayMetrics metrics = new DisplayMetrics();          
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		StatusBarHeight = rectgle.top;
		int contentViewTop = 
		window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		TitleBarHeight= contentViewTop - StatusBarHeight;
		
		density = (int)(metrics.density * 10);
		// Normalises so width is the shorter side, e.g. a 1920x1080 landscape display gives width
		// 1080 and height 1920.
		if(metrics.widthPixels < metrics.heightPixels){
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
		else{
			width = metrics.heightPixels;
			height = metrics.widthPixels;
		}
		
	}
	
	@Override
	public void onPause(){
		// Dialogs are dismissed here so they do not outlive the activity's window.
		super.onPause();
		if(unlockDialog != null)
			unlockDialog.dismiss();
		if(termsDialog != null)
			termsDialog.dismiss();
	}
	
	
	private void showLoginTerms(){
		String versionNo = null;
		GetVersion getversion = new GetVersion();
		versionNo = getversion.getVersionNumber(this);
		termsDialog = new AlertDialog.Builder(this)
    	.setTitle("UniGO " + versionNo)
    	.setMessage(getResources().getString(R.string.login_Terms))
    	.setPositiveButton(android.R.string.ok, null)
    	.create();
    	termsDialog.show();
    }
	
	
	private void setLoginButtonAlphaColor(){
		Button btn;
		btn = (Button)findViewById(R.id.login_btn);
		if(btn != null){
			// Alpha 60 of 255 makes the button background mostly see-through.
			btn.getBackground().setAlpha(60);
		}		
	}
	
	private void navigateToNextPage(String listItemName){
		// A selected start page together with login on goes to toMainServer with mode 1; any other
		// case goes to toAnderssonServer with the page id, which may be -1.
		if(pagepointer != NONE_SELECTEDPAGE && login == 1){
			if(quit == 1){
				finish();
			}else{
				quit = 1;
				IntentHelper ih = IntentHelper.getInstance(); 
				ih.toMainServer(this, 1,clonedproject);
			}
		} else {
			if(quit == 1){
				finish();
			}
			else{
				quit = 1;
				IntentHelper ih = IntentHelper.getInstance(); 
				ih.toAnderssonServer(this, pagepointer, listItemName, 1);
			}
		}
	}
	
	/**
	 * Returns the pagename of the Page2 row whose id is pagepointer, or null when none matches; on
	 * an error pagepointer becomes -1 so later routing treats it as no page.
	 */
	private String getListItemName(){
		String listItemName = null;
		SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase( Login.this, "UniGO.db");
		try{  
			
			Cursor k = DatabaseManager.getCursor(myDB, "SELECT * FROM Page2 Where id=" + pagepointer,null);
			int column10 = k.getColumnIndex("pagename");
			if(k.getCount() > 0){
				k.moveToFirst();
				listItemName = k.getString(column10);
			}
		}  
		catch (Exception e){
			pagepointer = -1;  
			return listItemName;
		}  
		finally{
			DatabaseManager.closeUniGoDatabase(this);
		}
		return listItemName;
	}
	
	/**
	 * Returns how many Info rows have readinfo = 1; an error leaves it at 0.
	 */
	private int checkLoggedin(){
		int checkLoggedin = 0;
		SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase( Login.this, "UniGO.db"); 
		try  {
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM Info where readinfo=1",null);
			checkLoggedin = c.getCount();
		}
		catch (Exception e)
		{
			Log.e("Error", "Error database terms readed",e);
		}  
		finally
		{  
			
			DatabaseManager.closeUniGoDatabase(this);
		}
		return checkLoggedin;
	}
	
	/**
	 * Reads the first User2 row with mode ADMIN. Only when its login flag is 1 does it inflate the
	 * login layout and apply the colour, background image, orientation and logo. Otherwise no
	 * content view is set and only pagepointer, login and editableplc are updated.
	 */
	private void setupGui(String versionNo){
		
		SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		try  
		{  
			
			Cursor i = DatabaseManager.getCursor(myDB,  "SELECT * FROM User2 WHERE mode=" + ADMIN,null);
				int column1 = i.getColumnIndex("backgroundcolor");
				int column3 = i.getColumnIndex("image");
				int column4 = i.getColumnIndex("backgroundimage");
				int column5 = i.getColumnIndex("startpage");
				int column6 = i.getColumnIndex("login");
				int col_orientation = i.getColumnIndex("orientation");
				int col_editableplc = i.getColumnIndex("editableplc");
				if(i.getCount() > 0){
				i.moveToFirst();
				pagepointer = i.getInt(column5);
				login = i.getInt(column6);
				editableplc = i.getInt(col_editableplc);
				if(login == 1)
					{
						mainView = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.login, null);
						setContentView(mainView);
						// Colours are stored without the hash, e.g. FF000000 becomes #FF000000 for
						// Color.parseColor.
						String backgroundcolor ="#"+i.getString(column1);
						String logo = i.getString(column3);
						String backgroundImage = i.getString(column4);
						View loginlayout = findViewById(R.id.loginlayout);
						loginlayout.setBackgroundColor(Color.parseColor(backgroundcolor));
						if(backgroundImage.length() > 0){
							// Orientation is applied only when a background image is configured.
							int orientation = i.getInt(col_orientation);
							if(orientation == ROTATING){
								setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
							}
							if(orientation == PORTRAIT){
								setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							}
							if(orientation == LANDSCAPE){
								setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							}
							String urlAddress = null;
							// Cloned projects keep their pictures under internal storage; others
							// use external storage. Both use a UniGOPictures subfolder.
							if(clonedproject == CLONED)
								urlAddress = Environment.getDataDirectory()+"/data/"+getPackageName()+"/files";
							else
								urlAddress = Environment.getExternalStorageDirectory().toString();
							File file = new File(urlAddress + "/UniGOPictures/", backgroundImage);
							if (file.exists()){
								Drawable d = Drawable.createFromPath(urlAddress + "/UniGOPictures/" + backgroundImage);
								loginlayout.setBackgroundDrawable(d);
							}
						}
						else{
							// With neither background image nor logo, a built-in drawable is shown
							// and landscape is forced.
							if(logo.length() == 0){
								setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								loginlayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.newbluescada));
							}
						}
							
						if(logo.length() > 0){
							String logoDir = (clonedproject == CLONED) ? Environment.getDataDirectory()+"/data/"+getPackageName()+"/files" : Environment.getExternalStorageDirectory().toString();
							File file = new File(logoDir + "/UniGOPictures/", logo);
							if (file.exists()){
								ImageView newImage;
								Bitmap myBitmap;
								newImage = (ImageView)findViewById(R.id.mylogo);
								myBitmap = BitmapFactory.decodeFile(logoDir + "/UniGOPictures/" + logo);
								newImage.setImageBitmap(myBitmap);
								newImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
								newImage.setImageBitmap(myBitmap);
							}
						}
					}
				}
			}  
			catch (Exception e)
			{
				Log.e("Error", "Error database login",e);
			}  
			finally
			{  
					DatabaseManager.closeUniGoDatabase(this);
			}  
	}
	
	/**
	 * Runs inside one transaction. If anything throws, setTransactionSuccessful is never reached,
	 * so the seed rows and the version stamp are rolled back and the exception propagates to
	 * onResume.
	 */
	private void updateOldVersion(){
		SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		myDB.beginTransaction();
		try{
			// Version 0 means a freshly created file. Two default rows are seeded only if User2 is
			// empty: an admin row (mode 0, editableplc 1) and a user row (mode 1, editableplc 0),
			// both with startpage -1 and login 1.
			if(version == 0){
				Cursor c= DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableName + ";",null);
				if (c.getCount() < 1){
					if (c != null && !c.isClosed()){
							   c.close();
					}
					String sqladmin = "INSERT INTO User2 (mode, backgroundcolor, fontcolor, image, backgroundimage, username, password, startpage, login, startup, warnings, title, imagelibrary, orientation, editableplc) VALUES ("+ADMIN+", 'FF000000', 'FFCCCCCC', '', '', 'admin', 'admin', -1, 1, 0, 0, 1, '', 0, 1);";
					myDB.execSQL(sqladmin);
					String squser = "INSERT INTO User2 (mode, backgroundcolor, fontcolor, image, backgroundimage, username, password, startpage, login, startup, warnings, title, imagelibrary, orientation, editableplc) VALUES ("+USER+", 'FF000000', 'FFCCCCCC', '', '', 'user', 'user', -1, 1, 0, 0, 1, '', 0, 0);";
					myDB.execSQL(squser);
				}
				// Stamping the new version makes later resumes skip this method.
				myDB.setVersion(mNewVersion); 	
			} else {
				// version != 0, then this must be an upgrade of the schema:
				onUpgrade(myDB, version, mNewVersion);
				myDB.setVersion(mNewVersion); 
			}		
			
			myDB.setTransactionSuccessful();
		}finally{
			   myDB.endTransaction();
			   DatabaseManager.closeUniGoDatabase(this);
		}
	}
	
	/**
	 * Only stamps plclist.db with plcListNewVersion inside a transaction; no tables are changed
	 * here.
	 */
	private void updateOldPlclistVersion(){
		SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(this, "plclist.db");
		myDB.beginTransaction();
		try{
			if(plclistversion == 0){
				myDB.setVersion(plcListNewVersion); 	
			} else {
				// version != 0, then this must be an upgrade of the schema:
				myDB.setVersion(plcListNewVersion); 
			}			
			myDB.setTransactionSuccessful();
		}finally{
			   myDB.endTransaction();
			   DatabaseManager.closeUniGoDatabase(this);
		}
	}
	
	private void setupDatabase(){
		SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
		// Read before any table is created, so a new database still reports 0 here and is seeded
		// in updateOldVersion.
		version = myDB.getVersion();
		SetupDatabase createTable = new SetupDatabase();
		createTable.init(myDB);
		createTable.createInfoTable();
		createTable.createUser2Table();
		createTable.createObjectint2Table();
		createTable.createObjectTimerTable();
		createTable.createPage2Table();
		createTable.createObjectbar2Table();
		createTable.createAlarmsTable();
		createTable.createAlarmsBinaryTable();
		createTable.createConnectionTable();
		createTable.createObject2Table();
		createTable.createObjectimageTable();
		createTable.createPointer2Table();
		createTable.createObjecttxt2Table();
		createTable.createObjectbinaryimageTable();
		createTable.createObjectbinarybuttonTable();
		createTable.createObjectbinaryimagebuttonTable();
		createTable.createObjectjumpTable();
		createTable.createObjectInputTable();
		createTable.createObjectbinarytext2Table();
		createTable.createObjectListtxtTable();
		createTable.createObjectsliderTable();
		DatabaseManager.closeUniGoDatabase(this);
		
		// The same SetupDatabase instance is re-pointed at plclist.db for its two tables;
		// clipboard.db is only opened and closed here.
		SQLiteDatabase plcDB = DatabaseManager.getUniGoDatabase(this, "plclist.db");
		createTable.init(plcDB);
		createTable.createPLCConnectionTable();
		createTable.createPLCListTable();
		
		DatabaseManager.closeUniGoDatabase(this);
		DatabaseManager.getUniGoDatabase(this, "clipboard.db");
		DatabaseManager.closeUniGoDatabase(this);
	}
	
	public void onUpgrade(SQLiteDatabase myDB, int oldVersion, int newVersion) {
		UpgradeDatabase upgradeDatabase = new UpgradeDatabase(myDB, oldVersion);
		upgradeDatabase.upgrade();
	}

	/**
	 * Stores the entered values, then looks up the user's mode. For a match it adds the Info login
	 * row when none exists, or updates it otherwise, fetches the start page name, and routes. Mode
	 * 1 with start page 5 and editableplc 0 goes to toAnderssonServer with page 5. An admin always
	 * goes to toMainServer.
	 */
	public void unlockChanged(String  user, String password, int remember){
		this.remember = remember;
		username = user;
		this.password = password;
		InfoDao infoDao = new InfoDao(this);
		infoDao.init();
		User2Dao user2Dao = new User2Dao(this);
		user2Dao.init();
		Page2Dao page2Dao = new Page2Dao(this);
		page2Dao.init();
		
		try{
			
			String listItemName = null;
			
			int checkLoggedin = infoDao.getCheckLoggedIn();
			int mode = user2Dao.getMode(user, password);
			
			if(mode != -1){

				if(checkLoggedin == 0){
					infoDao.addReadInfo(density, width, height, remember, user, password, false,0,0);
				} else {
					infoDao.UpdateReadInfo(density, width, height, remember, user, password);
				}
				
				// The page name is also looked up for mode 1 when no start page is set; a lookup
				// failure sets pagepointer to -1.
				if(pagepointer != NONE_SELECTEDPAGE || mode == 1){
					try   {
						listItemName = page2Dao.getListItemName(pagepointer);
					}
					catch (Exception e) {
						pagepointer = -1;
						Log.e("Error", "Error login", e);
					}   
				}
				isLoggedIn = true;
				// In test mode only isLoggedIn is set and no activity is started.
				if(isInTestMode == false){
					if(pagepointer != NONE_SELECTEDPAGE && mode != ADMIN){
						IntentHelper ih = IntentHelper.getInstance(); 
						// editableplc comes from the admin row read in setupGui, not from the
						// user's own row.
						if(editableplc == 0)
							ih.toAnderssonServer(this, pagepointer, listItemName, 1);
						else
							ih.toPLCServer(this,(int)mode);
						quit = 1;
					} else {
						IntentHelper ih = IntentHelper.getInstance(); 
						if(mode == ADMIN){
							ih.toMainServer(this, mode,clonedproject);
						}else{
							if(editableplc == 0 && mode == USER){
								ih.toMainServer(this, mode,clonedproject);
								}
							if(editableplc == 1 && mode == USER){
								ih.toPLCServer(this,(int)mode);
							}
						}
						
					}
				}
				

			} else {
				// Unknown credentials only show a short toast; the dialog's fields are left as
				// entered.
				isLoggedIn = false;
				Context context = getApplicationContext();
				CharSequence text = getResources().getString(R.string.login_Error2);
				int duration = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
			}
		}  
		catch (Exception e)   {
			Log.e("Error", "Error login database", e);
		}
		finally {  
			closeDB();
		}
			
	}
	
	public void closeDB(){
		DatabaseManager.closeUniGoDatabase(this);
	}
	
	/**
	 * Accessors exposing the dialog and login result, plus a switch that suppresses navigation in
	 * unlockChanged.
	 */
	public UnlockLoginDialog getUnlockDialog(){
		return unlockDialog;
	}
	
	public boolean isLoggedIn(){
		return isLoggedIn;
	}
	
	public void setTestMode(boolean testMode){
		isInTestMode = testMode;
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Drops drawable references in the whole view tree so bitmaps loaded in setupGui can be
		// collected, then requests a collection.
		nullViewDrawablesRecursive(mainView);
		mainView = null;
		System.gc();
	}
	
	/**
	 * Casting a non-group view throws and is caught, which skips the child loop; every view has
	 * its own drawables cleared after its children.
	 */
	private void nullViewDrawablesRecursive(View view){
		if(view != null){
			try{
				ViewGroup viewGroup = ((ViewGroup) view);
				int childCount = viewGroup.getChildCount();
				for (int index = 0; index < childCount; index++) {
						View child = viewGroup.getChildAt(index);
						nullViewDrawablesRecursive(child);
				}
			}catch(Exception e){
			}
				nullViewDrawable(view);
		}
	}
	
	/**
	 * The ImageView cast fails for other view types and is ignored, so only image views get their
	 * image cleared.
	 */
	private void nullViewDrawable(View view ){
		try{
			view.setBackgroundDrawable(null);
		}catch(Exception e){
		}
		try{
			ImageView imageView = ((ImageView) view);
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
		}catch(Exception e){
		}
	}
	
	/**
	 * Loads the saved credentials only from an Info row with remember = 1; with no such row both
	 * are reset to empty. The values prefill the unlock dialog.
	 */
	private void getRememberNameAndPassword(){
		SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase( this, "UniGO.db");
		try  
		{  
			Cursor c=DatabaseManager.getCursor(myDB, "SELECT * FROM Info where remember = 1", null);
			
			int col_remember = c.getColumnIndex("remember");
			int col_username = c.getColumnIndex("username");
			int col_password = c.getColumnIndex("password");
			if(c.getCount() > 0){
				c.moveToFirst();
				remember = c.getInt(col_remember);
				if(remember == 1){
					username = c.getString(col_username);
					password = c.getString(col_password);
				}
			} else {
				username = "";
				password = "";
			}
		}  
		catch (Exception e)   {
			Log.e("Error", "Error get remember", e); 	
		}  
		finally {  
			DatabaseManager.closeUniGoDatabase(this);
		}
	}
}
