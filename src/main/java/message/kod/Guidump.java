/*
 * Provides the screen for a UniGO project: export, import, clear, mail and help. Export copies the
 * app's SQLite database to external storage and collects every picture the project tables name
 * into the shared files list. It then zips the copy and the pictures to the path shown in the file
 * field, which the import, mail and pick actions also read or set. Work started off the UI thread
 * reports back through progressHandler codes. onStart and onStop start and stop a ProjectServer
 * and any running worker threads.
 */
package message.kod;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import message.kod.database.DatabaseManager;
import message.kod.database.InfoDao;
import message.kod.protocols.ProjectServer;

public class Guidump extends Activity {
    /**
     * Absolute path of the app's live database; the export copies this file byte for byte before
     * zipping.
     */
    public static final File DATA_DIRECTORY_DATABASE = new File(Environment.getDataDirectory() + "/data/message.kod/databases/UniGO.db"); 

	/**
	 * Root of external storage; the picture folder, the temporary database copy and the default
	 * zip path are all built under it.
	 */
	private String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	/**
	 * Set by GetPictures and the new-project button, then read by the table scans and ClearData,
	 * which assume it is already open.
	 */
	private SQLiteDatabase myDB = null;

	/**
	 * Created on each export click; handler codes 20 and 21 dismiss it, so those codes must only
	 * follow a show.
	 */
	private ProgressDialog spinnerDialog = null;
	/**
	 * Built in onCreate on the UI thread, so messages sent from worker threads are handled there,
	 * where views may be changed.
	 */
	private Handler progressHandler = null;
	
	/**
	 * Kept so stopHelpThread can interrupt and join the help download.
	 */
	Thread helpbackground = null;
	/**
	 * Kept so stopGFXThread can interrupt and join the export worker.
	 */
	Thread gfxbackground = null;
    
    Context context = this;

	private Message msg = null;

	/**
	 * Shared by all five table scans; each reassigns it and closes it in its finally, so the scans
	 * must run one after another.
	 */
	private Cursor c = null;

	/**
	 * Paths handed to Compress; the export clears it, adds the database copy first, then
	 * GetPictures appends picture paths without duplicates.
	 */
	private List<String> files = new ArrayList<String>();

	/**
	 * Folder under external storage against which picture names from the database are resolved.
	 */
	private String newFolder = "/UniGOPictures";
	
	/**
	 * "v" plus the package version name, appended to the mail text; stays empty if the package
	 * lookup fails.
	 */
	private String versionNo = "";

	/**
	 * Width and height are stored in portrait order by the runnable posted in onCreate, then
	 * passed to LoadProject and ProjectServer.
	 */
	private int scrWidth;
	private int scrHeight;
	/**
	 * Bar heights are measured after layout and passed to LoadProject and InfoDao.
	 */
	private int StatusBarHeight = 0;
	private int TitleBarHeight = 0;
	private TextView pickedFile;
	
	private ProjectServer projectServer = null;
	/**
	 * True only when ProjectServer.Start succeeded, so onStop shuts down only a server that
	 * started.
	 */
	private boolean serving = false;
	private boolean helpdownloading = false;
	private boolean gfxdownloading = false;

	/**
	 * Copies the whole source with one channel transferTo from offset 0 over its size; both
	 * channels are closed in finally even if the transfer throws.
	 */
	private static void copyFile(File src, File dst) throws IOException {
		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel = new FileOutputStream(dst).getChannel();

		try
		{
			inChannel.transferTo(0, inChannel.size(),outChannel);

		}
		finally
		{
			if (inChannel != null) inChannel.close();
			if (outChannel != null) outChannel.close();
		}
	}
	
	/**
	 * Opens the database, runs the five table scans that append picture paths, and closes the
	 * database in finally. Each scan catches its own exceptions, so one failing table does not
	 * stop the others.
	 */
	public void GetPictures(){
		try {

			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");

			getBinImagestoZip();
			getImagesButtonstoZip();
			getBackgroundImagestoZip();
			getImagestoZip();
			getLoginImagestoZip();

		}
		catch(Exception e){

			Log.e("Error","Database Error opening database", e);
		
		} finally{
			DatabaseManager.closeUniGoDatabase(this);
		}

	}

	/**
	 * Takes all three button-state image names from each row; an empty table skips the loop,
	 * because moveToFirst is only called when the count is above zero.
	 */
	private void getImagesButtonstoZip(){
		try {
			String sql = "SELECT * FROM Objectbinaryimagebutton";
			c = DatabaseManager.getCursor(myDB, sql, null);

			int col_imageunpressed = c.getColumnIndex("imageunpressed");
			int col_imageonpress = c.getColumnIndex("imageonpress");
			int col_imagepressed = c.getColumnIndex("imagepressed");

			if (c.getCount() > 0) {
				c.moveToFirst();
				do { 
					String imageunpressed = c.getString(col_imageunpressed);
					String imageonpress = c.getString(col_imageonpress);
					String imagepressed = c.getString(col_imagepressed);

					addtoZipList(imageunpressed);
					addtoZipList(imageonpress);
					addtoZipList(imagepressed);

				} while (c.moveToNext());
			}
		} catch (Exception e) {
		
			Log.e("Error","Database Error exporting objectbinaryimagebutton", e);
		
		}finally {
			if (c != null && !c.isClosed()){
				c.close();
			}
		}	
	}

	/**
	 * Adds a picture only if its name is non-empty, the file exists in the picture folder and its
	 * path is not yet listed. Example: "a.png" used by two buttons yields one entry
	 * ".../UniGOPictures/a.png".
	 */
	private void addtoZipList(String image){

		if(image != null && image.length() > 0){
			File file = new File(extStorageDirectory + newFolder + "/" + image);
			if(file.exists()){
				boolean fileExist = false;
				List<String> checkList = files;
				for (int o = 0; o < checkList.size(); o++)
				{
					// Whole-string comparison, so names that differ only in letter case count as
					// different files.
					if(files.get(o).equals(extStorageDirectory + newFolder + "/" + image))
					{
						fileExist = true;
					}
				}
				if(!fileExist)
				{ 
					files.add(extStorageDirectory + newFolder + "/" + image);	
				}
			}	
		}
	}

	/**
	 * Collects the login image and background image of each User2 row.
	 */
	private void getLoginImagestoZip(){
		try {
			String sql = "SELECT * FROM User2";
			
			c = DatabaseManager.getCursor(myDB, sql, null);
			int column1 = c.getColumnIndex("image");
			int column2 = c.getColumnIndex("backgroundimage");

			if (c.getCount() > 0) {
				c.moveToFirst();
				do { 

					String image = c.getString(column1);
					String backgroundimage = c.getString(column2);

					addtoZipList(image);
					addtoZipList(backgroundimage);

				} while (c.moveToNext());
			}			
		}
		catch (Exception e)
		{
			Log.e("Error","Database Error importing User2", e);
		}finally {
			if (c != null && !c.isClosed()){
				c.close();
			}
		}
	}

	/**
	 * One image column per Objectimage row.
	 */
	private void getImagestoZip(){
		try {
			String sql = "SELECT * FROM Objectimage";
			
			c = DatabaseManager.getCursor(myDB, sql, null);
			int column1 = c.getColumnIndex("image");

			if (c.getCount() > 0) {
				c.moveToFirst();
				do { 

					String image = c.getString(column1);

					addtoZipList(image);

				} while (c.moveToNext());
			}			
		}
		catch (Exception e)
		{
			Log.e("Error","Database Error importing objectimage", e);
		}finally {
			if (c != null && !c.isClosed()){
				c.close();
			}
		}
	}

	/**
	 * Page background images come from Page2.
	 */
	private void getBackgroundImagestoZip(){
		try {
			String sql = "SELECT * FROM Page2";
			
			c = DatabaseManager.getCursor(myDB, sql, null);
			int column1 = c.getColumnIndex("backgroundimage");

			if (c.getCount() > 0) {
				c.moveToFirst();
				do { 

					String backgroundimage  = c.getString(column1);

					addtoZipList(backgroundimage);

				} while (c.moveToNext());
			}			
		}
		catch (Exception e)
		{
			Log.e("Error","Database Error importing backgroundimage", e);
		}finally {
			if (c != null && !c.isClosed()){
				c.close();
			}
		}
	}

	/**
	 * Both imageA and imageB of each Objectbinaryimage row are collected.
	 */
	private void getBinImagestoZip(){
		try {
			String sql = "SELECT * FROM Objectbinaryimage";
			
			c = DatabaseManager.getCursor(myDB, sql, null);
			
			int column1 = c.getColumnIndex("imageA");
			int column2 = c.getColumnIndex("imageB");

			if (c.getCount() > 0) {
				c.moveToFirst();
				do { 

					String imageA = c.getString(column1);
					String imageB = c.getString(column2);

					addtoZipList(imageA);
					addtoZipList(imageB);

				} while (c.moveToNext());
			}			
		}
		catch (Exception e)
		{
			Log.e("Error","Database Error importing objectbinaryimage", e);
		}finally {
			if (c != null && !c.isClosed()){
				c.close();
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any OK result is taken as a file pick: the "filename" extra is joined to external
		// storage and shown as the zip path that the export, import and mail buttons read back.
		if (resultCode == RESULT_OK) {
			
			String result = data.getExtras().getString("filename");
			pickedFile = (TextView)findViewById(R.id.fileuri);
			pickedFile.setText(extStorageDirectory + "/" + result);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guidump);

		getMetrics();
		PackageInfo pInfo = null;
		try{
			// Looks up this app's own package for its version name; the exception is swallowed,
			// leaving versionNo empty.
			pInfo = getPackageManager().getPackageInfo ("message.kod", PackageManager.GET_META_DATA);
		}catch (PackageManager.NameNotFoundException e){
		}

		if(pInfo != null){
			versionNo = "v" + pInfo.versionName;
		}

        pickedFile = (TextView)findViewById(R.id.fileuri);
        // Default zip path until the user picks another file.
        pickedFile.setText(extStorageDirectory + "/unigo.gui");
        
		progressHandler = new Handler(){
			public void handleMessage(Message msg){


				int duration;

				LinearLayout waitspinner = (LinearLayout) findViewById(R.id.LayoutSpinner);  

				// Codes 1 and 2 show and hide the inline spinner layout (0 and 4 are View.VISIBLE
				// and View.INVISIBLE); 21 and 20 end an export with a success or error toast.
				switch (msg.what) { 
				case 1: // show spinner
					waitspinner.setVisibility(0);
					break;
				case 2: // hide spinner
					waitspinner.setVisibility(4);
					break;
				case 21: // export done
					spinnerDialog.dismiss();
					//Toast
					String message = getResources().getString(R.string.done_Exporting);
					duration = Toast.LENGTH_SHORT;
					Context context = Guidump.this.context.getApplicationContext();
					Toast toast = Toast.makeText(context, message, duration);
					toast.show();
					break;
				case 20: // export error
					spinnerDialog.dismiss();
					//Toast
					String message2 = getResources().getString(R.string.error_Export);
					duration = Toast.LENGTH_SHORT;
					Context context2 = Guidump.this.context.getApplicationContext();
					Toast toast2 = Toast.makeText(context2, message2, duration);
					toast2.show();
					break;

				}

			}
		};
		
		projectServer = new ProjectServer();
		
		//Get screen settings
		Display display = getWindowManager().getDefaultDisplay(); 
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		
		// Provisional width until the posted runnable stores values measured after layout.
		scrWidth = display.getWidth();
		
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		View view = getWindow().getDecorView();

		// Posted so it runs after the decor view is laid out, when the visible frame and the
		// content view's top hold real values.
		view.post(new Runnable() {
			public void run() {
				Rect rectgle= new Rect();
				Window window= getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				
				StatusBarHeight= rectgle.top;
				
				int contentViewTop= window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
				// Example: content top 75 with a 25-pixel status bar gives a title bar height of
				// 50.
				TitleBarHeight= contentViewTop - StatusBarHeight;
				// set values depending on orientation
				if(metrics.widthPixels < metrics.heightPixels){
					scrWidth = metrics.widthPixels; 
					scrHeight = metrics.heightPixels; 
				}else{
					scrWidth = metrics.heightPixels; 
					scrHeight = metrics.widthPixels;
				}
				
				projectServer.setWidth(scrWidth);
				projectServer.setHeight(scrHeight);
			} 
		}); 
		

		Button downloadButton = (Button)findViewById(R.id.download);
		downloadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The import runs on the UI thread inside this click, so the flag is set and
				// cleared within one call.
				if(!gfxdownloading){
					gfxdownloading = true;
					
					pickedFile = (TextView)findViewById(R.id.fileuri);
					Activity activity = (Activity) context;
					String zipName = pickedFile.getText().toString();
					
					LoadProject loadProject = new LoadProject();
					loadProject.setWidth(scrWidth);
					loadProject.setHeight(scrHeight);
					loadProject.StatusBarHeight(StatusBarHeight);
					loadProject.TitleBarHeight(TitleBarHeight);
					// LoadProject receives screen sizes and bar heights before init, then loads
					// the GUI database from the path shown in the field.
					loadProject.init(false, context, null, activity);
					loadProject.loadGuiDatabase(zipName, extStorageDirectory);
					
					gfxdownloading = false;
				}
			}
		});
		
		Button helpbtn = (Button)findViewById(R.id.helpbtn);
		helpbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if(!helpdownloading){
					helpdownloading = true;
					// The help download runs off the UI thread and brackets its work with handler
					// codes 1 and 2.
					helpbackground = new Thread(new Runnable() { 
						public void run() {  
							helpdownloading = true;
							Message msg = progressHandler.obtainMessage();
							msg.what = 1;
							progressHandler.sendMessage(msg);

							String rootPath = Environment.getExternalStorageDirectory().toString();
							File Dir = new File(rootPath, "pdf");
							Dir.mkdir();

							String path = "http://docs.example/assets/help/projectfile.pdf";
							String pdfName = "Read.pdf";

							DownloadFile downloadPDF = new DownloadFile();
							// A result of -1 skips both the download and opening the PDF; the
							// spinner is hidden either way.
							int res = downloadPDF.prepareFile(path);
							if(res != -1)
							{
								downloadPDF.DownloadFromUrl(Dir, pdfName);
								File file = new File(Environment.getExternalStorageDirectory()+"/pdf/"+pdfName); 
								IntentHelper ih = IntentHelper.getInstance();
								ih.toPDFserver(context, file);

							}

							msg = progressHandler.obtainMessage();
							msg.what = 2;
							progressHandler.sendMessage(msg);
							// Cleared last, so the button can start another download only once
							// this one has finished.
							helpdownloading = false;
						}
					});

					helpbackground.start();
				}
			}
		});
		
		Button button = (Button)findViewById(R.id.upload);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				InfoDao infoDao = new InfoDao(context);
				infoDao.init();
				// Stores the title and status bar heights through InfoDao before the export.
				infoDao.UpdateNoEditArea(TitleBarHeight, StatusBarHeight);
				infoDao.close();
				
				boolean cardExist = isSDCARDMounted();
				if(cardExist){
					spinnerDialog = new ProgressDialog(context);
					spinnerDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					spinnerDialog.setTitle(getResources().getString(R.string.writing));
					spinnerDialog.setMessage(getResources().getString(R.string.pleasewait));
					spinnerDialog.setIndeterminate(false);
					// Not cancelable; only handler code 20 or 21 closes it.
					spinnerDialog.setCancelable(false);
					spinnerDialog.show();

					gfxbackground = new Thread(new Runnable() { 
						public void run() {  
							try {
									// The database is copied to external storage so it can be
									// zipped alongside the pictures.
									File file = new File(extStorageDirectory, "unigo.db");
									file.createNewFile();
									copyFile(DATA_DIRECTORY_DATABASE, file);
									// Order matters: clear the list, add the database copy first,
									// then append the pictures.
									files.clear();
									files.add(extStorageDirectory + "/unigo.db");

									GetPictures();
									pickedFile = (TextView)findViewById(R.id.fileuri);
									String zipName = pickedFile.getText().toString();

									Compress c = new Compress(files,zipName);
									c.zip();

									// The temporary database copy is removed once the zip has been
									// written.
									File file2 = new File(extStorageDirectory + "/unigo.db");
									if(file2.exists()){
										file2.delete();
									}

									Message msg = progressHandler.obtainMessage();
									msg.what = 21;
									progressHandler.sendMessage(msg); 
							}
							catch (IOException e) {
								Message msg = progressHandler.obtainMessage();
								msg.what = 20;
								progressHandler.sendMessage(msg);
							}
						}});

					gfxbackground.start();
				}else{
					//Toast No SDCard error msg
					String message = getResources().getString(R.string.no_SDCard);
					int duration = Toast.LENGTH_SHORT;

					Context context2 = Guidump.this.getApplicationContext();
					Toast toast = Toast.makeText(context2, message, duration);
					toast.show();


				}
			}});

		Button button3 = (Button)findViewById(R.id.newproject);
		button3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try{

					// Opens the database, empties the project tables through ClearData, then
					// closes it; any exception shows the database error toast.
					myDB = DatabaseManager.getUniGoDatabase(Guidump.this, "UniGO.db");
					ClearData();
					DatabaseManager.closeUniGoDatabase(Guidump.this);

				} catch(Exception e){

					//Toast Database Error
					String message = getResources().getString(R.string.error_Database);
					int duration = Toast.LENGTH_SHORT;

					Context context = getApplicationContext();
					Toast toast = Toast.makeText(context, message, duration);
					toast.show();

				}

			}});

		Button button4 = (Button)findViewById(R.id.mail);
		button4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean cardExist = isSDCARDMounted();
				if(cardExist){

					pickedFile = (TextView)findViewById(R.id.fileuri);
					
					String zipName = pickedFile.getText().toString();

					// Splits at the last slash: "/sdcard/x.gui" gives dir "/sdcard/" and name
					// "x.gui"; text without a slash gives an empty dir and the whole text as the
					// name.
					String zippedFile = zipName.substring(zipName.lastIndexOf("/")+1);
					String dir = zipName.substring(0,zipName.lastIndexOf("/")+1);

					// Empty text sends nothing and shows no toast.
					if(zipName.length() > 0){
						File file = new File(dir,zippedFile);
						if(file.exists()){
							//Email
							IntentHelper ih = IntentHelper.getInstance();
							// Sends the zip as a file URI, with the version number appended to the
							// body text.
							ih.toActionSend( 
									Guidump.this,
									getResources().getString(R.string.mail_Title),
									Uri.parse("file://" + zipName),
									getResources().getString(R.string.mail_Text) + " " + versionNo,
									"plain/text");

						}else{
							//Toast No File to send error msg
							String message = getResources().getString(R.string.error_File);
							int duration = Toast.LENGTH_SHORT;

							Context context = getApplicationContext();
							Toast toast = Toast.makeText(context, message, duration);
							toast.show();
						}
					}
				}else{
					//Toast No SDCard error msg
					String message = getResources().getString(R.string.no_SDCard);
					int duration = Toast.LENGTH_SHORT;

					Context context = getApplicationContext();
					Toast toast = Toast.makeText(context, message, duration);
					toast.show();
				}
			}});

		Button button5 = (Button)findViewById(R.id.pick);
		button5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IntentHelper ih = IntentHelper.getInstance();
				// Opens the file picker rooted at external storage; the choice comes back through
				// onActivityResult.
				ih.toFileServerGUI(Guidump.this, extStorageDirectory);
			}});
	}
	
	private void getMetrics(){
		DisplayMetrics metrics = new DisplayMetrics();
		int width = 0;
	    int height = 0;
	    
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);

	    width = metrics.widthPixels;
	    height = metrics.heightPixels;
	    
	}

	/**
	 * Only MEDIA_MOUNTED counts; a read-only mount is treated as no card.
	 */
	private boolean isSDCARDMounted(){
		String status = Environment.getExternalStorageState();

		if (status.equals(Environment.MEDIA_MOUNTED))
			return true;

		return false;
	}

	/**
	 * Clears the PLC list, then deletes every row of the project tables, leaving their schemas in
	 * place; myDB must already be open. No transaction wraps the deletes, so a failure midway
	 * leaves the earlier tables empty.
	 */
	public void ClearData(){

		ClearPLCList clearplclist = new ClearPLCList();
		clearplclist.clearPLCList(context);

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
	 * The project server answers on TCP 20257 while this screen is shown.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// mainProcessing is only entered for a server whose Start reported success.
		serving = projectServer.Start();
		if(serving){
			projectServer.mainProcessing();
		}
	}

	/**
	 * Shuts the server down with StopRunning, stopThread and Stop in that order, then stops any
	 * worker thread whose flag is still set.
	 */
	public void onStop() {
		super.onStop();
		if(serving){
			serving = false;
			projectServer.StopRunning(false);
			projectServer.stopThread();
			projectServer.Stop();
		}
		if(gfxdownloading)
		{
			// Flags are cleared before stopping, so the buttons can start new work when the screen
			// returns.
			gfxdownloading = false;
			stopGFXThread();
		}
		if(helpdownloading){
			helpdownloading = false;
			stopHelpThread();
		}
	}

	/**
	 * Clearing the field before the interrupt makes a second call return at once. Off the UI
	 * thread, the join is retried until it completes without interruption, so such a caller blocks
	 * until the thread has ended; the UI thread does not wait for the download.
	 */
	synchronized public void stopGFXThread() {
		if (gfxbackground != null) {
			Thread moribund = gfxbackground;
			gfxbackground = null;
			moribund.interrupt();
			boolean retry = true;

			// On the main thread the loop condition is false at once, so only the interrupt is
			// sent.
			while (retry && Thread.currentThread() != getMainLooper().getThread()) {
				try {
					moribund.join();
					retry = false;
				} 
				catch (InterruptedException e) { }
			}
		}
	}
	
	/**
	 * Works like stopGFXThread for the help download: the field is cleared, the thread
	 * interrupted, and it is joined only off the UI thread.
	 */
	synchronized public void stopHelpThread() {
		if (helpbackground != null) {
			Thread moribund = helpbackground;
			helpbackground = null;
			moribund.interrupt();
			boolean retry = true;

			while (retry && Thread.currentThread() != getMainLooper().getThread()) {
				try {
					moribund.join();
					retry = false;
				} 
				catch (InterruptedException e) { }
			}
		}
	} 
}
