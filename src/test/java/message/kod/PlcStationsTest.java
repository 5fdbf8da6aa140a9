/*
 * Robolectric tests for the PLC list screen and its tabbed station editor, reading back what the
 * editor writes to the plclist.db tables. plcList seeds three connections and logs in a user who
 * lands on the list. editor opens the station editor from a tile, and eth and btx fill its network
 * and Bluetooth tabs. The first test adds, edits, uses, maps and deletes stations. The second
 * writes the list to an XML file, clears it, reads it back and mails it. Within the first test the
 * steps depend on order: North, South and West get station ids 1, 2 and 3, and later queries on
 * parent 1 and parent 3 rely on that.
 */
package message.kod;

import static message.kod.EditorsTest.fill;
import static message.kod.EditorsTest.open;
import static message.kod.EditorsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;

import message.kod.addActivites.AddBtxPicker;
import message.kod.addActivites.AddGPSPicker;
import message.kod.addActivites.AddNetworkPicker;
import message.kod.addActivites.PLCList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The PLC stations, their editor, and the list as XML. */
@RunWith(RobolectricTestRunner.class)
public class PlcStationsTest {

	/** The PLC list where a user with the editable-PLC flag lands, over a TCP, a UDP and a Bluetooth connection. */
	static PLCList plcList() {
		LoginTest.start();
		// Seeds three connections whose type column is 0, 2 and 1. The same types come back per
		// conid in the Connectionlist check of the first test, so conid 3 is the Bluetooth one.
		// Only ids 1 and 2 are marked connected.
		DisplayPageTest.sql("INSERT OR REPLACE INTO Connection (id, connectionname, ipaddress, port, modbus_id, protocol, type, connected) VALUES (1, 'tcp', '', 0, 0, 0, 0, 1)",
				"INSERT OR REPLACE INTO Connection (id, connectionname, ipaddress, port, modbus_id, protocol, type, connected) VALUES (2, 'udp', '', 0, 0, 1, 2, 1)",
				"INSERT OR REPLACE INTO Connection (id, connectionname, ipaddress, port, modbus_id, protocol, type, connected) VALUES (3, 'btx', '', 0, 0, 0, 1, 0)");
		// Logging in with the editable-PLC user gives the intent that starts the list; setup then
		// runs its create, start and resume.
		Intent next = LoginTest.login(LoginTest.start(), "user", "user");
		return (PLCList) Robolectric.buildActivity(PLCList.class, next).setup().get();
	}

	/** Opens the station editor from a tile's context menu (the add tile is position 0). */
	static void editor(PLCList list, int item, int position) throws Exception {
		// For the add tile, the editor is started by building the context menu with menu info at
		// position 0. For any other tile, the context item with the given id is selected at that
		// position instead.
		if (position == 0) {
			list.onCreateContextMenu(new com.android.internal.view.menu.ContextMenuBuilder(list), list.findViewById(R.id.GridView01),
					new android.widget.AdapterView.AdapterContextMenuInfo(null, 0, 0));
		} else {
			list.onContextItemSelected(DesignTest.item(item, position));
		}
		// Whichever activity the menu started, in practice the station editor, is opened so its
		// tabs exist for the helpers below.
		open(shadowOf(list).getNextStartedActivity());
	}

	static ActivityController<AddNetworkPicker> eth(String name, String... addresses) {
		ActivityController<AddNetworkPicker> tab = Robolectric.buildActivity(AddNetworkPicker.class, new Intent()).setup();
		AddNetworkPicker eth = tab.get();
		if (name != null) fill(eth, R.id.connectionname, name);
		for (int i = 0; i < addresses.length; i++) {
			((Spinner) eth.findViewById(R.id.connectionspinner)).setSelection(i);
			// Running the main looper delivers the spinner's selection callback now, so it runs
			// before the fields below are filled rather than after.
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			fill(eth, R.id.ipaddress, addresses[i], R.id.socket, "50" + i, R.id.idaddress, "1");
		}
		return tab;
	}

	/**
	 * The arguments alternate view id and text, as EditorsTest.fill takes them.
	 */
	static ActivityController<AddBtxPicker> btx(Object... idsAndTexts) {
		ActivityController<AddBtxPicker> tab = Robolectric.buildActivity(AddBtxPicker.class, new Intent()).setup();
		fill(tab.get(), idsAndTexts);
		return tab;
	}

	@Test
	public void stationsAreAddedEditedCopiedMappedAndDeleted() throws Exception {
		PLCList list = plcList();
		editor(list, 0, 0);
		ActivityController<AddNetworkPicker> north = eth("North", "127.0.0.2", "127.0.0.3");
		// Pausing the network tab, as a tab switch does, keeps its entries for the save that the
		// Bluetooth tab's OK performs. The row check shows both tabs' values stored together.
		north.pause();
		AddBtxPicker btx = btx(R.id.btxdevice, "00:11:22:33:44:55", R.id.idaddress, "4").get();
		btx.findViewById(R.id.ok).performClick();
		assertTrue(btx.isFinishing());
		// "North|0" is the name with no coordinate in use. Then each connection gives conid,
		// address, port and type: the Bluetooth connection stores its device address as ipaddress,
		// with port 0 and type 1.
		assertEquals("North|0;1|127.0.0.2|500|0;2|127.0.0.3|501|2;3|00:11:22:33:44:55|0|1",
				EditorsTest.rows("plclist.db", "SELECT plcname, usecoordinate FROM Plclist") + ";" + EditorsTest.rows("plclist.db", "SELECT conid, ipaddress, port, type FROM Connectionlist"));

		list = plcList();
		editor(list, 0, 0);
		// A station filled only on the network tab with a single address is refused with an
		// information toast, and the count stays at one.
		ActivityController<AddNetworkPicker> missing = eth("Empty", "127.0.0.4");
		missing.get().findViewById(R.id.ok).performClick();
		assertEquals(missing.get().getString(R.string.object_Information), ShadowToast.getTextOfLatestToast());
		assertEquals("1", EditorsTest.rows("plclist.db", "SELECT count(*) FROM Plclist"));

		// The GPS tab's get-coordinate button needs the location permission and a last known fix.
		// Here that fix is 59.5, 18.25.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(59.5);
		fix.setLongitude(18.25);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		editor(list, 0, 0);
		eth("South", "127.0.0.5", "127.0.0.6").pause();
		AddGPSPicker gps = Robolectric.buildActivity(AddGPSPicker.class, new Intent()).setup().get();
		((CheckBox) gps.findViewById(R.id.checkBox_Coordinate)).setChecked(true);
		gps.findViewById(R.id.getcoordinate).performClick();
		gps.findViewById(R.id.ok).performClick();
		// Checking the box and fetching the fix stores both coordinates and sets usecoordinate to
		// 1.
		assertEquals("South|59.5|18.25|1", EditorsTest.rows("plclist.db", "SELECT plcname, latitude, longitude, usecoordinate FROM Plclist WHERE plcname='South'"));

		editor(list, 0, 0);
		ActivityController<AddNetworkPicker> west = eth("West", "127.0.0.7", "127.0.0.8");
		west.pause();
		btx(R.id.btxdevice, "66:77:88:99:AA:BB", R.id.idaddress, "9").pause();
		// Saving from the resumed network tab still stores the paused Bluetooth tab's device and
		// modbus id 9. With no GPS step, West keeps empty coordinates and usecoordinate 0; it is
		// station 3.
		west.resume().get().findViewById(R.id.ok).performClick();
		assertEquals("West|||0;66:77:88:99:AA:BB|9", EditorsTest.rows("plclist.db", "SELECT plcname, latitude, longitude, usecoordinate FROM Plclist WHERE plcname='West'")
				+ ";" + EditorsTest.rows("plclist.db", "SELECT ipaddress, modbus_id FROM Connectionlist WHERE parent=3 AND conid=3"));

		list = plcList();
		// Item 1 on tile 1 edits North. eth(null) changes no selection, so the fields show spinner
		// entry 0's stored address.
		editor(list, 1, 1);
		ActivityController<AddNetworkPicker> editTab = eth(null);
		AddNetworkPicker edit = editTab.get();
		assertEquals("127.0.0.2", ((EditText) edit.findViewById(R.id.ipaddress)).getText().toString());
		fill(edit, R.id.socket, "1502");
		editTab.pause();
		btx(R.id.btxdevice, "00:11:22:33:44:66").get().findViewById(R.id.ok).performClick();
		assertEquals("1502;00:11:22:33:44:66", EditorsTest.rows("plclist.db", "SELECT port FROM Connectionlist WHERE parent=1 AND conid=1")
				+ ";" + EditorsTest.rows("plclist.db", "SELECT ipaddress FROM Connectionlist WHERE parent=1 AND conid=3"));

		// Item 0 on tile 1 copies North's connections, including the new port 1502, into the
		// Connection table and starts the main screen.
		list.onContextItemSelected(DesignTest.item(0, 1));
		assertEquals("se.main.server", shadowOf(list).getNextStartedActivity().getAction());
		assertEquals("127.0.0.2|1502|0;127.0.0.3|501|2;00:11:22:33:44:66|0|1",
				row("SELECT group_concat(ipaddress || '|' || port || '|' || type, ';') FROM Connection"));

		// Item 3 on tile 2, South, starts a map view whose data carries its stored coordinates.
		list.onContextItemSelected(DesignTest.item(3, 2));
		Intent map = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertTrue(map.getDataString().contains("59.5,18.25"));

		// Item 2 on tile 1 deletes North with its connection rows, leaving South and West with
		// three each.
		list.onContextItemSelected(DesignTest.item(2, 1));
		assertEquals("South;West", EditorsTest.rows("plclist.db", "SELECT plcname FROM Plclist"));
		assertEquals("2|3;3|3", EditorsTest.rows("plclist.db", "SELECT parent, count(*) FROM Connectionlist GROUP BY parent"));
	}

	@Test
	public void stationsGoToXmlAndComeBack() throws Exception {
		// The XML screen reads and writes the file at the path it shows, under external storage,
		// so storage is marked mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PLCList list = plcList();
		editor(list, 0, 0);
		eth("North", "127.0.0.2", "127.0.0.3").pause();
		btx(R.id.btxdevice, "00:11:22:33:44:55", R.id.idaddress, "4").get().findViewById(R.id.ok).performClick();
		// Connection rows are snapshotted before the round trip, so the read can be compared
		// column for column.
		String stored = EditorsTest.rows("plclist.db", "SELECT conid, ipaddress, port, modbus_id, type FROM Connectionlist");

		shadowOf(list).clickMenuItem(R.id.store);
		Activity xml = open(shadowOf(list).getNextStartedActivity());
		String path = ((EditText) xml.findViewById(R.id.fileuri)).getText().toString();
		xml.findViewById(R.id.write).performClick();
		// Writing runs in the background, so the test waits until the file has content before
		// clearing.
		assertTrue(DisplayPageTest.waitFor(() -> new File(path).length() > 0));
		shadowOf(list).clickMenuItem(R.id.clear);
		assertEquals("0", EditorsTest.rows("plclist.db", "SELECT count(*) FROM Plclist"));
		// Reading the file restores the station name and every connection column that was stored.
		xml.findViewById(R.id.read).performClick();
		assertEquals("North", EditorsTest.rows("plclist.db", "SELECT plcname FROM Plclist"));
		assertEquals(stored, EditorsTest.rows("plclist.db", "SELECT conid, ipaddress, port, modbus_id, type FROM Connectionlist"));

		// Mailing wraps a send intent in a chooser.
		xml.findViewById(R.id.mail).performClick();
		Intent mail = shadowOf(xml).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}
}
