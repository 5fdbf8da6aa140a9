/*
 * On every resume, createList reloads the name and type of each Connection row from UniGO.db and
 * rebuilds the adapter, so changes made in the editors show on return. The context menu finds the
 * long-pressed row by position in the parallel lists, and its item ids are the string array's
 * indexes. Editing picks the editor by type: a Bluetooth row goes to the Bluetooth editor, any
 * other row to the TCP/UDP editor, both with mode 1 and the connection name.
 */
package message.kod;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import message.kod.database.DatabaseManager;

/**
 * Lists the connections of the project. The options menu adds a TCP/UDP or a Bluetooth connection;
 * the context menu of a row edits that connection in the editor of its type or lists its pointers.
 */
public class Connections extends Activity {
	/**
	 * The Connection.type value that sends editing to the Bluetooth editor; every other type uses
	 * the TCP/UDP editor.
	 */
	private static final int TYPE_BTX = 1;

	/**
	 * These lists run parallel to the list rows: index n holds the name and type shown at position n.
	 */
	List<String> names = new ArrayList<String>();
	List<Integer> types = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connections);
	}

	@Override
	public void onResume() {
		super.onResume();
		createList();
	}

	private void createList() {
		// Both lists are cleared first because onResume runs again each time an editor closes;
		// without this every row would be listed twice.
		names.clear();
		types.clear();
		try {
			SQLiteDatabase myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			Cursor c = DatabaseManager.getCursor(myDB, "SELECT connectionname, type FROM Connection", null);
			while (c.moveToNext()) {
				names.add(c.getString(0));
				types.add(c.getInt(1));
			}
		} catch (Exception e) {
			// If the query fails, the lists keep the rows read so far, and the database is still
			// closed in finally.
			Log.e("Error", "Error Connections list", e);
		} finally {
			DatabaseManager.closeUniGoDatabase(this);
		}
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.listitem, names));
		// Registered on each rebuild so that a long press on any row opens the context menu.
		registerForContextMenu(list);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == R.id.list) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			menu.setHeaderTitle(names.get(info.position));
			String[] menuItems = getResources().getStringArray(R.array.menu);
			for (int i = 0; i < menuItems.length; i++) {
				// 0 edits the connection, 1 lists its pointers
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		String name = names.get(info.position);
		IntentHelper ih = IntentHelper.getInstance();
		// Only items 0 (edit) and 1 (pointers) act; any further array entry does nothing but still
		// returns true.
		if (item.getItemId() == 0) {
			if (types.get(info.position) == TYPE_BTX)
				ih.toBtxServer(this, 1, name);
			else
				ih.toConnectionServer(this, 1, name);
		}
		if (item.getItemId() == 1) {
			ih.toAddPositionServer(this, name);
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu connections_menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.connections_menu, connections_menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		IntentHelper ih = IntentHelper.getInstance();
		switch (item.getItemId()) {
			case R.id.addtcp:
				ih.toConnectionServer(this);
				break;
			case R.id.addbtx:
				ih.toBtxServer(this);
				break;
		}
		return true;
	}
}
