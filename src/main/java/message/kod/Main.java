/*
 * Shows the stored pages as a list and sends the user from there to the other screens. mode, taken
 * from the launching intent, picks the admin menus (0) or the user menus, both for the options
 * menu and for each page's long-press menu. onResume rebuilds the list from the Page2 table each
 * time the screen comes back. It keeps ids, names and pages as parallel lists by row position,
 * which the context menu handlers index into. A help item downloads a PDF on a background thread
 * and closes its spinner through progressHandler, and onStop interrupts that thread. A background
 * service runs from onCreate until onDestroy.
 */
package message.kod;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.kod.database.DatabaseManager;
import message.kod.database.GenericDao;

public class Main extends Activity{
    
	Context context = this;
	SQLiteDatabase myDB = null;
	/**
	 * 0 selects the admin menus; without extras the field keeps its default of 0.
	 */
	private int mode;
	private int tbl_id;
	private static final String ICON_KEY = "icon";
	private static final String LABEL_KEY = "label";
	/**
	 * ids, names and pages are parallel lists indexed by list row; createList replaces them, and
	 * the context menu handlers read them by position.
	 */
	List<Integer> ids = new ArrayList<Integer>();
	List<String> names = new ArrayList<String>();
	List<Integer> pages = new ArrayList<Integer>();
	String TableName = "Page2";
	String TableName2 = "Object2";
	private Cursor pageCursor = null;
	private Cursor objectCursor = null;
	Thread helpbackground = null;
	private Handler progressHandler = null;
	private ProgressDialog spinnerDialog = null;
	/**
	 * Set while the help thread runs, so a second help request does nothing until it ends.
	 */
	private boolean helpdownloading = false;
	private Message msg = null;
	AlertDialog infoDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainpage);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		// Started here and stopped in onDestroy, so the service runs for this activity's lifetime.
		startService(new Intent(this, MyService.class));
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mode = extras.getInt("mode");
		}
		closeDB();
		// Code 21 comes from the help thread and closes its spinner on the UI thread.
		progressHandler = new Handler(){
		    public void handleMessage(Message msg) {
		        switch (msg.what) {
		            case 21:
			            spinnerDialog.dismiss();
		                break;
		        }
		    }
		};
	}	
/** 
 * Inflates the admin menu or the user menu depending on the mode.
*/
	@Override
	public boolean onCreateOptionsMenu(Menu main) {
		MenuInflater inflater = getMenuInflater();
		if(mode==0){
		inflater.inflate(R.menu.main, main);
		}else{
		inflater.inflate(R.menu.main_user, main);
		}
		return true;
	}
	/**
	 * This method is for what the different menu items should do.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			IntentHelper ih = IntentHelper.getInstance();
		switch (item.getItemId()) {
			case R.id.project:
				ih.toGuiDumpServer(this, mode);
			    break;
			case R.id.usersettings:
				// The same menu item opens the admin screen in mode 0 and the user settings screen
				// otherwise.
				if(mode==0){
					ih.toAdminServer(this, mode);
				}else{
					ih.toUserSettingsServer(this, mode);
				}
				break;
			case R.id.addpage:
				ih.toAddPageServer(this);
				break;
			case R.id.alarms:
				ih.toAlarmsServer(this);
				break;
			case R.id.info:
				setupInfoDialog();
				break;
			case R.id.help:
				helpGettingstarted();
				break;
		}
		// Reports every item as handled, known or not.
		return true;
	}
	
	private void setupInfoDialog() {
		GetVersion getversion = new GetVersion();
		String versionNo = getversion.getVersionNumber(context);
		infoDialog = new AlertDialog.Builder(this)
		.setTitle("UniGO "+versionNo)
		.setMessage(getResources().getString(R.string.Author_Info)+getResources().getString(R.string.login_Terms))
		.setPositiveButton(android.R.string.ok, null)
		.create();
		infoDialog.show();
	}
	
	private void helpGettingstarted(){
		if(!helpdownloading){
			 helpdownloading = true;
			 // Shown before the thread starts; it cannot be cancelled, so it stays until code 21
			 // arrives.
			 spinnerDialog = new ProgressDialog(context);
		     spinnerDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		     spinnerDialog.setTitle(getResources().getString(R.string.reading));
		     spinnerDialog.setMessage(getResources().getString(R.string.pleasewait));
		     spinnerDialog.setIndeterminate(false);
		     spinnerDialog.setCancelable(false);
		     spinnerDialog.show();
			
			helpbackground = new Thread(new Runnable() {
				
				
				@Override
				public void run(){
					String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
					File folder = new File(extStorageDirectory, "pdf");
					// mkdir creates only the last folder and leaves an existing one in place.
					folder.mkdir();
					DownloadFile downloadPDF = new DownloadFile();
					String url ="http://www.files.example/assets/help/gettingstarted.pdf";
					// -1 means the file could not be reached; the PDF viewer is not opened then.
					int fileLen = downloadPDF.prepareFile(url);
					if(fileLen != -1){
						downloadPDF.DownloadFromUrl(folder, "Read.pdf");
						File file = new File(Environment.getExternalStorageDirectory()+"/pdf/Read.pdf");
						IntentHelper ih = IntentHelper.getInstance();
						ih.toPDFserver(context, file);
					} 
					// Sent on success and on failure alike, so the spinner closes in both cases.
					msg = progressHandler.obtainMessage();
					msg.what = 21;
					progressHandler.sendMessage(msg);
					helpdownloading = false;
				}
			});
			helpbackground.start();
		}	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopService(new Intent(this, MyService.class));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The layout is set again and the list rebuilt each time the activity returns, so pages
		// added, edited or deleted on other screens appear.
		setContentView(R.layout.mainpage);
		createList();
	}

	private void createList() {
		ids.clear();
		names.clear();
		try {
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			GenericDao genericDao = new GenericDao(this, myDB);
			// The returned map holds lists under "id", "name" and "page"; the page values become
			// each row's icon resource.
			HashMap<String, List> map = genericDao.getIdAndNames(TableName, "pagename", R.drawable.page, -1);
			this.ids = map.get("id");
			this.names = map.get("name");
			this.pages = map.get("page");
		
			List<Map<String, Object>> alarmlist = new ArrayList<Map<String, Object>>();
			// Builds one row per name, so pages must have at least as many entries as names.
			for(int i=0;i<names.size();i++){
				alarmlist.add(createIconDetailListItemMap(pages.get(i), names.get(i)));
			}
			String[] types = new String[]{ICON_KEY, LABEL_KEY};
			ListView list = (ListView) findViewById(R.id.list);
			// The key order ICON_KEY, LABEL_KEY matches the view ids icon and label.
			SimpleAdapter myadapter = new SimpleAdapter(this, alarmlist, R.layout.alarmlist2, types, new int[]{R.id.icon,R.id.label});
			  list.setAdapter(myadapter);
	      // A long press on a row opens the menu built in onCreateContextMenu.
	      registerForContextMenu(list);
		} catch (Exception e) {
			Log.e("Error", "Error Main listpages" ,e);
		} finally {
			if (pageCursor != null && !pageCursor.isClosed()) {
				pageCursor.close();
			}
			closeDB();
		}
		closeDB();
	}

/**
 * The context Menu for deleting or updating page
 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId()==R.id.list) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// The pressed row's position indexes names, so the header shows that page's name.
			menu.setHeaderTitle(names.get(info.position));
			String[] menuItems;
			if(mode==0){
				menuItems = getResources().getStringArray(R.array.Pagelist);
			}else{
				menuItems = getResources().getStringArray(R.array.Pagelist2);
			}
			// Item ids are the array indexes, which onContextItemSelected maps to actions: 0 opens
			// the page, and in admin mode 1 edits it, 2 opens the designer and 3 deletes it.
			for (int i = 0; i<menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int menuItemIndex = item.getItemId();
		String listItemName = names.get(info.position);
		 // Opening works in both modes; the other items are acted on only in mode 0.
		 if(menuItemIndex == 0){
			 IntentHelper ih = IntentHelper.getInstance();
			 ih.toAnderssonServer(this, ids.get(info.position), listItemName, 0);
		 }
		 if(mode==0){
			 if(menuItemIndex == 1){
				 IntentHelper ih = IntentHelper.getInstance();
				 ih.toAddPageServer(this, 1, ids.get(info.position), listItemName);
			 }
			 if(menuItemIndex == 2){
				 IntentHelper ih = IntentHelper.getInstance();
				 ih.toDesignServer(this, ids.get(info.position), listItemName);
			 }
			 if(menuItemIndex == 3){
				 // Delete looks up the page id by name and refuses while any Object2 row has that
				 // pageid. A page with two objects only shows a toast, while one with none is
				 // deleted by name.
				 try {
						myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
						pageCursor = myDB.rawQuery("SELECT * FROM "+TableName+" WHERE pagename=?", new String[]{listItemName});
						int idCol = pageCursor.getColumnIndex("id");
						
						if(pageCursor.getCount()>0){
							pageCursor.moveToFirst();
							tbl_id = pageCursor.getInt(idCol);
							   
							objectCursor = DatabaseManager.getCursor(myDB, "SELECT * FROM "+TableName2+" WHERE pageid="+tbl_id, null );
							if(objectCursor.getCount()>0){
								  Context context = getApplicationContext();
								   CharSequence text = getResources().getString(R.string.drop_Objects);
								   int duration = Toast.LENGTH_SHORT;
								   Toast toast = Toast.makeText(context, text, duration);
								   toast.show();
							}else{
								myDB.execSQL("DELETE FROM "+TableName+" WHERE pagename=?;", new Object[]{listItemName});	
							}
						}	 
				} catch (Exception e) {
						Log.e("Error", "Error" ,e);
				} finally {
					if (objectCursor != null && !objectCursor.isClosed()) {
						objectCursor.close();
					}
					if (pageCursor != null && !pageCursor.isClosed()) {
						pageCursor.close();
					}
				}
				closeDB();	
				setContentView(R.layout.mainpage);
				// Rebuilds the list so a deleted page disappears.
				createList();
			 }
		 }
		 closeDB();
		 return true;	 
	}
	
	public void closeDB(){
		DatabaseManager.closeUniGoDatabase(this);
	}
	
	public AlertDialog getInfoDialog(){
		return infoDialog;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Only a running help download is stopped, and the flag is cleared first.
		if(helpdownloading){
			helpdownloading = false;
			this.stopHelpThread();
		}
	}

	public synchronized void stopHelpThread(){
		if(helpbackground != null){
		  // The field is cleared before the interrupt, so a second call finds null and returns;
		  // synchronized keeps two callers from taking the same thread.
		  Thread moribund = helpbackground;
		  helpbackground = null;
		  moribund.interrupt();
		  boolean retry = true;
		  // Off the UI thread only, so leaving the screen does not wait for the download.
		  while (retry && Thread.currentThread() != getMainLooper().getThread()) {
		    try {
		      // An interrupted join is retried, so the loop ends only once the thread has
		      // finished.
		      moribund.join();
		      retry = false;
		    } catch (InterruptedException e) {
		      
		    }
		  }
		}
	}
	
	/**
	 * Builds one row for the SimpleAdapter in createList, with the icon and label under the keys
	 * that adapter maps to its views.
	 */
	public static Map<String, Object> createIconDetailListItemMap(int icon, CharSequence label) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put(ICON_KEY, icon);
        item.put(LABEL_KEY, label);
        return item;
    }

	
}
