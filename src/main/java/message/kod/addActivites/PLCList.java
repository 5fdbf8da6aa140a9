/*
 * Shows the stored PLC entries as a grid of icons and routes each entry to transfer, edit, delete
 * or map screens. Each time the activity resumes, createList reloads parallel lists (ids, names,
 * icons, coordinate flags, latitudes, longitudes) from plclist.db through GenericDao. Each list
 * shares its index with the grid position, and position 0 is the "Add PLC" cell. The context menu
 * handlers read these lists by the long-pressed position. The mode and clonedproject values come
 * from the launching intent and are passed on to the next screens.
 */
package message.kod.addActivites;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.kod.ClearPLCList;
import message.kod.DownloadFile;
import message.kod.GetVersion;
import message.kod.IntentHelper;
import message.kod.R;
import message.kod.database.DatabaseManager;
import message.kod.database.GenericDao;
import message.kod.database.transferPLC;

public class PLCList extends Activity {

	/**
	 * Both keys are written by createIconDetailListItemMap and read by the SimpleAdapter "from"
	 * array in createList, so the two must stay equal.
	 */
	private static final String LABEL_KEY = "label";
	private static final String ICON_KEY = "icon";

	SQLiteDatabase myDB = null;
	/**
	 * Parallel lists: entry i of each describes grid cell i, and createList replaces all six with
	 * the lists GenericDao returns.
	 */
	List<Integer> ids = new ArrayList<Integer>();
	List<String> names = new ArrayList<String>();
	List<Integer> pages = new ArrayList<Integer>();
	List<Integer> useCoordinateList = new ArrayList<Integer>();
	List<String> latitudes = new ArrayList<String>();
	List<String> longitudes = new ArrayList<String>();
	AlertDialog infoDialog;
	Context context = this;
	String TableName2 = "Object2";
	/**
	 * Stays 0 when the intent has no extras; the context menu only loads its item labels when this
	 * is 1.
	 */
	private int mode;
	/**
	 * Assigned by the delete branch of onContextItemSelected and closed again in createList's
	 * finally block.
	 */
	private Cursor c = null;
	private int clonedproject;

	/**
	 * Reads mode and clonedproject once; the grid itself is built in onResume, which also runs
	 * after onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainswitch);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		// Get the bundle
		Bundle extras = getIntent().getExtras();
		// Get data via the key
		if (extras != null) {
			mode = extras.getInt("mode");
			clonedproject = extras.getInt("clonedproject");
		}
	}

	/**
	 * Inflating in "Main menu" with (Inflating moves up hidden item)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu main) {
		// Returning true makes the inflated menu visible.
		getMenuInflater().inflate(R.menu.plclist_user, main);
		return true;
	}

	/**
	 * The Main menu items
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Each branch hands off to IntentHelper, except clear, which stays on this screen and
		// rebuilds the grid.
		IntentHelper ih = IntentHelper.getInstance();
		switch (item.getItemId()) {
		case R.id.usersettings:
			ih.toUserSettingsServer(PLCList.this, mode);
			break;
		case R.id.store:
			ih.toXMLDumpServer(this);
			break;
		case R.id.clear:
			cleanPLCList();
			break;
		default:

		}
		return true;
	}

	/**
	 * Clear PLCList
	 */
	private void cleanPLCList() {
		// Empties the stored PLC list, then reloads so the grid shows only the "Add PLC" cell, if
		// ClearPLCList removed every row.
		ClearPLCList clearplclist = new ClearPLCList();
		clearplclist.clearPLCList(context);
		createList();

	}

	/**
	 * Creates Alert Dialog as "About"
	 */
	@SuppressWarnings("unused")
	private void setupInfoDialog() {
		// The title is the fixed prefix plus the version string; the message joins the author and
		// terms strings with no separator between them.
		GetVersion getversion = new GetVersion();
		String versionNo = getversion.getVersionNumber(context);

		infoDialog = new AlertDialog.Builder(this).setTitle("UniGO " + versionNo)
				.setMessage(getResources().getString(R.string.Author_Info) + getResources().getString(R.string.login_Terms)).setPositiveButton(android.R.string.ok, null)
				.create();
		infoDialog.show();

	}

	/**
	 * On help gettingstarted, data will be saved in sd card
	 */
	@SuppressWarnings("unused")
	private void helpGettingstarted() {
		// The "pdf" folder is created on external storage if it does not exist; mkdir simply
		// returns false when it already does.
		String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		File folder = new File(extStorageDirectory, "pdf");
		folder.mkdir();

		// Check file is downloading
		DownloadFile downloadPDF = new DownloadFile();
		String url = "http://www.appvendor.example/assets/help/gettingstarted.pdf";

		// The download and viewer launch happen only when prepareFile returns something other than
		// -1.
		if (downloadPDF.prepareFile(url) != -1) {
			downloadPDF.DownloadFromUrl(folder, "Read.pdf");

			// This path must match the folder and "Read.pdf" name passed to DownloadFromUrl above.
			File file = new File(Environment.getExternalStorageDirectory() + "/pdf/Read.pdf");
			IntentHelper ih = IntentHelper.getInstance();
			ih.toPDFserver(context, file);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();

		// The layout is set again so findViewById in createList returns the grid of this fresh
		// layout before the adapter is attached.
		setContentView(R.layout.mainswitch);

		// -- Create the list
		createList();

	}

	/**
	 * Insert into list
	 */
	private void createList() {
		// ids and names are emptied first, so if the load fails before the lists are reassigned,
		// no stale name or id stays for a cell.
		ids.clear();
		names.clear();
		try {
			// The handle is cached by DatabaseManager under this activity's class, and it is
			// closed in the finally block below.
			myDB = DatabaseManager.getUniGoDatabase(this, "plclist.db");

			// The placeholder drawable argument makes GenericDao put the "Add PLC" entry at index
			// 0, ahead of the table rows.
			GenericDao genericDao = new GenericDao(this, myDB);
			 HashMap<String, List> result = genericDao.getIdAndNames("Plclist", "plcname", R.drawable.plc, R.drawable.addplc);
			 ids = (List<Integer>) result.get("id");
			 useCoordinateList = (List<Integer>) result.get("coordinate");
			 latitudes = (List<String>) result.get("latitude");
			 longitudes = (List<String>) result.get("longitude");
			 names = (List<String>) result.get("name");
			 pages = (List<Integer>) result.get("page"); 
			 

			// Each map pairs the icon from pages with the label from names. For example, two
			// stored PLCs yield three maps: the add cell plus two rows.
			List<Map<String, Object>> fillMaps = new ArrayList<Map<String, Object>>();

			for (int i = 0; i < names.size(); i++) {
				fillMaps.add(createIconDetailListItemMap(pages.get(i), names.get(i)));
			}
			// The adapter binds ICON_KEY to R.id.icon and LABEL_KEY to R.id.label by matching
			// array order.
			String[] from = new String[] { ICON_KEY, LABEL_KEY };
			GridView list = (GridView) findViewById(R.id.GridView01);
			SimpleAdapter simple = new SimpleAdapter(this, fillMaps, R.layout.iconplc, from, new int[] { R.id.icon, R.id.label });
			list.setAdapter(simple);
			registerForContextMenu(list);

		} catch (Exception e) {
			Log.e("Error", "Error Plclist", e);
		} finally {
			if ((c != null) && (!c.isClosed()))
				c.close();

			// Closing through DatabaseManager also closes the cursor GenericDao opened, because
			// getCursor registered it against this database.
			DatabaseManager.closeUniGoDatabase(this);
		}
	}

	/**
	 * ContextMenu for every list item
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		// SimpleAdapter reports an item's position as its id, so pos equals info.position here.
		if (v.getId() == R.id.GridView01) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

			final int pos = (int) (info.id);

			// Position 0 is the "Add PLC" cell; a long press there opens the PLC picker with 0
			// instead of a menu.
			if (pos != 0) {
				menu.setHeaderTitle(names.get(info.position));
				String[] menuItems = null;
				if (mode == 1) {
					menuItems = getResources().getStringArray(R.array.PLCGridlist);
				}
				
				// The map item (index 3) is only shown when the PLC uses coordinates
				for (int i = 0; i < menuItems.length; i++) {
					// Menu item ids equal array indexes. Items 0 to 2 are always added, and item 3
					// only when that PLC's coordinate flag is 1. For example, flag 0 gives three
					// items, and flag 1 gives four; entries past index 3 are never added.
					if (useCoordinateList.get(pos) == 1 && i == 3) {
						menu.add(Menu.NONE, i, i, menuItems[i]);
					}
					else if (i < 3) {
						menu.add(Menu.NONE, i, i, menuItems[i]);
					}
				}
			} else {
				IntentHelper ih = IntentHelper.getInstance();
				ih.toPLCPicker(this, 0);
			}

		}
	}

	/**
	 * Dispatches on the menu item id set in onCreateContextMenu: 0 transfer, 1 edit, 2 delete, 3
	 * map.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int menuItemIndex = item.getItemId();
		// The name is taken by grid position, and the edit and delete branches look the row up
		// again by this name.
		String listItemName = names.get(info.position);

		// Save project from Xml, into database
		// If PLC database status is Nok, it will not get into Main view
		if (menuItemIndex == 0) {
			// The PLC id for this cell is copied into the working data. The main screen opens only
			// when insert reports success.
			int selPLC = ids.get(info.position);
			if (menuItemIndex == 0) {
				transferPLC transferplc = new transferPLC();
				if (transferplc.insert(context, selPLC)) {
					IntentHelper ih = IntentHelper.getInstance();
					ih.toMainServer(PLCList.this, mode, clonedproject);
				}
			}
		}
		if (menuItemIndex == 1) {
			try {
				// Get PLC from database
				SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(context, "plclist.db");

				// When several rows share the name, only the first match's id is used.
				Cursor c = DatabaseManager.getCursor(myDB, "SELECT * FROM Plclist WHERE plcname=?", new String[] { listItemName });
				int col_id = c.getColumnIndex("id");

				if (c.getCount() > 0) {
					c.moveToFirst();					
					IntentHelper ih = IntentHelper.getInstance();
					int selectedPLC = c.getInt(col_id);
					// Mode 1 opens the picker for editing the PLC with this id, unlike the 0
					// passed for a new PLC.
					ih.toPLCPicker(PLCList.this, 1, selectedPLC);
				}
			} catch (Exception e) {
				Log.d("Error: database", "Open database");
			} finally {				
				DatabaseManager.closeUniGoDatabase(context);
			}
		}

		if (menuItemIndex == 2) {
			try {
				myDB = DatabaseManager.getUniGoDatabase(this, "plclist.db");
				// Delete one PLC
				c = DatabaseManager.getCursor(myDB, "SELECT * FROM Plclist WHERE plcname=?", new String[] { listItemName });
				int col_id = c.getColumnIndex("id");

				// The id is needed for the Connectionlist delete, so it is read before the Plclist
				// row is removed.
				if (c.getCount() > 0) {
					c.moveToFirst();
					int parentid = c.getInt(col_id);
					// The id is read before anything is deleted, because the Plclist row is gone
					// after the second delete. Connectionlist rows go first, by that id as parent.
					myDB.execSQL("DELETE FROM Connectionlist WHERE parent=" + parentid + ";");
					myDB.execSQL("DELETE FROM Plclist WHERE plcname=?;", new Object[] { listItemName });
				}
			} catch (Exception e) {
				Log.e("Error", "Error", e);
			} finally {				
				DatabaseManager.closeUniGoDatabase(this);
			}
			// The layout is reset and the list reloaded so the deleted PLC disappears from the
			// grid at once.
			setContentView(R.layout.mainswitch);
			createList();
		}
		if (menuItemIndex == 3) {
			// Coordinates come from the lists loaded in createList, at the same position as the
			// pressed cell.
			openMap(latitudes.get(info.position), longitudes.get(info.position));
		}
		// Releases the cached handle on every path; when nothing is open it does nothing.
		DatabaseManager.closeUniGoDatabase(this);
		return true;

	}

	/**
	 * Returns null until setupInfoDialog has run.
	 */
	public AlertDialog getInfoDialog() {
		return infoDialog;
	}

	/**
	 * createIconDetailListItemMap Create a map containing the output as: 1.
	 * label is the text on the button 2. icon is the resource id of the icon
	 * 
	 * @param icon
	 * @param label
	 * @return Map<String,Object>
	 */
	public static Map<String, Object> createIconDetailListItemMap(int icon, CharSequence label) {
		// Gives the icon resource id and label for one grid cell, under the keys the adapter
		// reads.
		Map<String, Object> item = new HashMap<String, Object>();
		item.put(ICON_KEY, icon);
		item.put(LABEL_KEY, label);
		return item;
	}

	/**
	 * Open Map * Directly into coordinate (Home region)
	 * 
	 * @param latitude
	 * @param longitude
	 */
	@SuppressWarnings("unused")
	private void openMapGeo(String latitude, String longitude) {
		// Latitude and longitude are inserted as given. For example, "59.3" and "18.0" give
		// "geo:59.3,18.0?z=17&q=59.3,18.0": zoom 17, with a pin on the same point.
		Intent intent2 = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude + "?z=17&q=" + latitude + "," + longitude));
		startActivity(intent2); 

	}

	/**
	 * Open Map * Directly into webbrowser (Hybrid map)
	 * 
	 * @param latitude
	 * @param longitude
	 */
	@SuppressWarnings("unused")
	private void openMapUrl(String latitude, String longitude) {
		// Opens a web map query for the point, for devices without the maps app.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/?q=" + latitude + "," + longitude));
		startActivity(intent);

	}

	/**
	 * Check google application exists
	 */
	private void openMap(String latitude, String longitude) {
		// getApplicationInfo throws NameNotFoundException when the maps package is not installed,
		// which sends the call to the web fallback.
		try {
			getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
			// GMaps is installed
			openMapGeo(latitude, longitude);
		} catch (PackageManager.NameNotFoundException e) {
			// GMaps is NOT installed
			openMapUrl(latitude, longitude);
		}
	}
}
