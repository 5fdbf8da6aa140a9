/*
 * Each test reaches the connections screen the way a user does, from a page with pointers through
 * the objects list's menu. It then opens editors from the options menu or from a row's context
 * item and checks what lands in the Connection and Pointer2 tables. The helpers wrap the
 * click-then-open pattern so that each step reads as one call. The TCP/UDP test runs against
 * DisplayPageTest's simulated PLC with a faked connected Wi-Fi network. The Bluetooth test uses a
 * faked bonded device. The pointer test also covers the in-use guard and the address range checks.
 */
package message.kod;

import static message.kod.EditorsTest.editor;
import static message.kod.EditorsTest.fill;
import static message.kod.EditorsTest.open;
import static message.kod.EditorsTest.row;
import static message.kod.EditorsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Collections;

import message.kod.addActivites.Addbtx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The connections list, its TCP/UDP and Bluetooth editors, and the pointers of a connection. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {

	/** The connections list as the objects list's menu opens it. */
	static Activity connections() throws Exception {
		// The page left by pageWithPointers has connection plc at row 0 with four pointers, as the
		// first test asserts.
		Main main = EditorsTest.pageWithPointers();
		Activity objects = editor(main, m -> EditorsTest.ih.toObjectServer(m, 1, "Tank"));
		shadowOf(objects).clickMenuItem(R.id.connection);
		return open(shadowOf(objects).getNextStartedActivity());
	}

	/**
	 * Clicks an options item and returns the activity built from the intent that click started.
	 */
	static Activity fromMenu(Activity list, int item) throws Exception {
		shadowOf(list).clickMenuItem(item);
		return open(shadowOf(list).getNextStartedActivity());
	}

	/**
	 * Fires context item `item` for row `position` directly, as a long press and a choice would,
	 * then opens the started activity.
	 */
	static Activity fromRow(Activity list, int item, int position) throws Exception {
		list.onContextItemSelected(DesignTest.item(item, position));
		return open(shadowOf(list).getNextStartedActivity());
	}

	/**
	 * The adapter holds plain strings, so an item's text is the label shown at that row.
	 */
	static String label(Activity list, int position) {
		return ((ListView) list.findViewById(R.id.list)).getAdapter().getItem(position).toString();
	}

	@Test
	public void listsConnectionsAndOpensTheirEditorsAndPointers() throws Exception {
		Activity list = connections();
		assertEquals("plc", label(list, 0));
		assertEquals("se.addconnection.server", fromMenu(list, R.id.addtcp).getIntent().getAction());
		assertEquals("se.btx.server", fromMenu(list, R.id.addbtx).getIntent().getAction());
		// Context item 0 edits a row and item 1 lists its pointers, matching Connections' menu
		// indexes.
		Activity edit = fromRow(list, 0, 0);
		assertEquals("plc", text(edit, R.id.connectionname));
		Activity pointers = fromRow(list, 1, 0);
		assertEquals(Pointers.class, pointers.getClass());
		assertEquals(4, ((ListView) pointers.findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void addsTcpAndUdpConnections() throws Exception {
		int port = DisplayPageTest.startPlc();
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Gives the editor a connected Wi-Fi network before the port check that must turn the
		// status icon green.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Activity list = connections();
		Activity tcp = fromMenu(list, R.id.addtcp);
		fill(tcp, R.id.connectionname, "stand-in", R.id.ipaddress, "127.0.0.1", R.id.socket, Integer.toString(port), R.id.idaddress, "1");
		EditText portField = tcp.findViewById(R.id.socket);
		// Taking focus off the port field starts the check against the simulated PLC; the test
		// then polls until the round_green icon shows.
		portField.getOnFocusChangeListener().onFocusChange(portField, false);
		assertTrue(DisplayPageTest.waitFor(() -> ((ImageView) tcp.findViewById(R.id.status)).getDrawable() != null
				&& shadowOf(((ImageView) tcp.findViewById(R.id.status)).getDrawable()).getCreatedFromResId() == R.drawable.round_green));
		tcp.findViewById(R.id.addconnection_btn).performClick();
		assertTrue(tcp.isFinishing());
		// Protocol 0 and type 0 come from the spinners left untouched; retry is compared with
		// whatever the editor displays.
		assertEquals("127.0.0.1|" + port + "|1|0|0|" + text(tcp, R.id.retrytxt), row("SELECT ipaddress, port, modbus_id, protocol, type, retry FROM Connection WHERE connectionname='stand-in'"));

		Activity udp = fromMenu(list, R.id.addtcp);
		((Spinner) udp.findViewById(R.id.spinner2)).setSelection(1);
		// Idling the main looper delivers spinner2's selection callback before the other spinner
		// changes; the expected row shows protocol 1 and type 2.
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) udp.findViewById(R.id.spinner)).setSelection(1);
		fill(udp, R.id.connectionname, "udp", R.id.ipaddress, "127.0.0.1", R.id.socket, Integer.toString(port), R.id.idaddress, "2");
		udp.findViewById(R.id.addconnection_btn).performClick();
		assertEquals("1|2|1", row("SELECT protocol, type, connected FROM Connection WHERE connectionname='udp'"));

		list = connections();
		// The test expects udp at row 2, after plc and the TCP connection added first.
		Activity edit = fromRow(list, 0, 2);
		assertEquals("udp", text(edit, R.id.connectionname));
		fill(edit, R.id.idaddress, "3");
		edit.findViewById(R.id.addconnection_btn).performClick();
		// Editing changes only modbus_id, to 3; protocol and type are kept.
		assertEquals("1|2|3", row("SELECT protocol, type, modbus_id FROM Connection WHERE connectionname='udp'"));

		Activity taken = fromMenu(list, R.id.addtcp);
		fill(taken, R.id.connectionname, "udp", R.id.ipaddress, "127.0.0.1", R.id.socket, "1", R.id.idaddress, "1");
		taken.findViewById(R.id.addconnection_btn).performClick();
		// Reusing the name udp is refused with object_Error1, and the count shows no row was
		// added.
		assertEquals(taken.getString(R.string.object_Error1), ShadowToast.getTextOfLatestToast());
		assertEquals("3", row("SELECT count(*) FROM Connection"));
	}

	@Test
	public void addsABluetoothConnectionWithAPairedDevice() throws Exception {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName("Tank PLC");
		// The picker lists bonded devices, so this single device becomes its row 0.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
		Activity list = connections();
		Activity btx = fromMenu(list, R.id.addbtx);
		btx.findViewById(R.id.image_btn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(btx).getNextStartedActivityForResult();
		// The picker is started for a result but not run on its own here, so the test opens it,
		// clicks row 0 and feeds its result back to the editor.
		Activity picker = open(new Intent(pick.intent));
		shadowOf((ListView) picker.findViewById(R.id.list)).performItemClick(0);
		shadowOf(btx).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The picked device's name fills in the connection name.
		assertEquals("Tank PLC", text(btx, R.id.connectionname));
		fill(btx, R.id.idaddress, "1");
		btx.findViewById(R.id.addconnection_btn).performClick();
		assertTrue(btx.isFinishing());
		// The Bluetooth address is stored in the ipaddress column, with type 1 and protocol 0.
		assertEquals("00:11:22:33:44:55|1|0", row("SELECT ipaddress, type, protocol FROM Connection WHERE connectionname='Tank PLC'"));

		list = connections();
		Activity edit = fromRow(list, 0, 1);
		// Row 1 has type 1, so its edit opens Addbtx rather than the TCP/UDP editor.
		assertEquals(Addbtx.class, edit.getClass());
		fill(edit, R.id.idaddress, "7");
		edit.findViewById(R.id.addconnection_btn).performClick();
		assertEquals("7", row("SELECT modbus_id FROM Connection WHERE connectionname='Tank PLC'"));

		Activity cancelled = open(new Intent(pick.intent));
		cancelled.finish();
		// Finishing the picker without a choice gives RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
	}

	@Test
	public void addsEditsAndDeletesPointers() throws Exception {
		Activity pointers = fromRow(connections(), 1, 0);
		Activity add = fromMenu(pointers, R.id.addpointer);
		fill(add, R.id.pointername, "temperature", R.id.address, "100");
		add.findViewById(R.id.btAddPointer).performClick();
		assertTrue(add.isFinishing());
		// An address entered as 100 is stored as 99; the editor stores the entered address less
		// one.
		assertEquals("1|99|0|0", row("SELECT connectionid, address, type, command FROM Pointer2 WHERE pointername='temperature'"));

		Activity flag = fromMenu(pointers, R.id.addpointer);
		((Spinner) flag.findViewById(R.id.spinner)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		fill(flag, R.id.pointername, "alarm", R.id.address, "8");
		flag.findViewById(R.id.btAddPointer).performClick();
		// Spinner position 1 gives type 1, and the entered address 8 is stored as 7.
		assertEquals("7|1", row("SELECT address, type FROM Pointer2 WHERE pointername='alarm'"));

		pointers = fromRow(connections(), 1, 0);
		// Row 4 is the new temperature pointer; 200 entered is stored as 199.
		Activity edit = fromRow(pointers, 0, 4);
		assertEquals("temperature", text(edit, R.id.pointername));
		fill(edit, R.id.address, "200");
		edit.findViewById(R.id.btAddPointer).performClick();
		assertEquals("199", row("SELECT address FROM Pointer2 WHERE pointername='temperature'"));

		// Object 9 uses pointer 1, so deleting that pointer must be refused.
		DisplayPageTest.sql("INSERT INTO Object2 (id, pageid, name, sort, objecttype) VALUES (9, 1, 'value', '001', 1)",
				"INSERT INTO Objectint2 (objectid, pointer, format, colour, textend, left, top, size, type) VALUES (9, 1, 0, 'ffffffff', '', 0, 0, 20, 0)");
		pointers.onContextItemSelected(DesignTest.item(1, 0));
		assertEquals(pointers.getString(R.string.inuse_Object), ShadowToast.getTextOfLatestToast());
		// Item 1 deletes a pointer: row 0 is in use and is kept, while row 4 is deleted.
		pointers.onContextItemSelected(DesignTest.item(1, 4));
		assertEquals("1|0", row("SELECT (SELECT count(*) FROM Pointer2 WHERE id=1), (SELECT count(*) FROM Pointer2 WHERE pointername='temperature')"));

		// With protocol 1 the editor checks addresses when input is done, so 5000 is rejected with
		// pcomaddress_Invalid_mi.
		DisplayPageTest.sql("UPDATE Connection SET protocol=1 WHERE id=1");
		Activity pcom = fromMenu(pointers, R.id.addpointer);
		EditText address = pcom.findViewById(R.id.address);
		address.setText("5000");
		address.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		assertEquals(pcom.getString(R.string.pcomaddress_Invalid_mi), address.getError().toString());
		Activity setFlag = fromMenu(pointers, R.id.addpointer);
		((Spinner) setFlag.findViewById(R.id.spinner)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) setFlag.findViewById(R.id.spinner2)).setSelection(1); // a memory bit: 0 to 8191
		shadowOf(Looper.getMainLooper()).idle();
		address = setFlag.findViewById(R.id.address);
		address.setText("2000");
		address.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		// 2000 passes here while 5000 failed above, so the allowed range depends on the two
		// spinners' choices.
		assertEquals(null, address.getError());
	}
}
