/*
 * Runs a page live in DisplayPage against a PlcStandIn server on a loopback port, or over a
 * shadowed Bluetooth socket, and checks the values drawn and the values written back. makePage
 * resets the database to one connection with three objects on register 99, and tests add rows with
 * sql before opening the page from Main. The listenings menu item starts polling and, as stop,
 * ends it again. Polling runs off the main thread, so checks go through waitFor, which idles the
 * main looper and retries. The static plc is shared: startPlc replaces it, and both the Bluetooth
 * shadow and the tests read it.
 */
package message.kod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.PlcStandIn;

/** A page shown live, polled from and written to the PLC stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DisplayPageTest.AnsweredDevice.class)
public class DisplayPageTest {

	/**
	 * Set by startPlc and by tests; the Bluetooth link thread reads it for each request, so it
	 * must be assigned before polling starts.
	 */
	static Plc plc;

	/** The stand-in, which spoils its next text-protocol reply or cuts its next reply short when asked, and notes coil 6 after each request. */
	static class Plc extends PlcStandIn {
		/**
		 * volatile because tests set these on the main thread while replies are built on the
		 * server's threads; each flag clears itself after one use.
		 */
		volatile boolean garbleText, cutShort;
		/**
		 * Synchronized because the server thread appends while the test thread reads; one entry
		 * per request, in order, holding coil 6 as it stood right after that request was handled.
		 */
		final List<Long> coil6 = Collections.synchronizedList(new ArrayList<>());

		@Override
		public byte[] answer(byte[] request) {
			// The request is answered normally first, so coil 6 is recorded after any write that
			// request carried.
			byte[] reply = super.answer(request);
			coil6.add(get("coil", 6));
			// Only a request whose byte at index 2 is 101 gets its reply byte at index 12 spoiled,
			// and only once.
			if (garbleText && request[2] == 101) {
				garbleText = false;
				reply[12] = 'Z';
			}
			if (cutShort) {
				cutShort = false;
				// Only the first 5 bytes go back, so the page must survive a short reply and still
				// read the value on a later pass.
				reply = Arrays.copyOf(reply, 5);
			}
			return reply;
		}
	}

	/** A paired device whose serial link the stand-in answers. */
	@Implements(BluetoothDevice.class)
	public static class AnsweredDevice extends ShadowBluetoothDevice {
		@Implementation
		@Override
		protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws java.io.IOException {
			// The shadow socket's streams are crossed here: what the app writes is read as
			// requests, and each answer is fed back as the app's input.
			BluetoothSocket socket = super.createRfcommSocketToServiceRecord(uuid);
			InputStream requests = shadowOf(socket).getOutputStreamSink();
			OutputStream replies = shadowOf(socket).getInputStreamFeeder();
			Thread link = new Thread(() -> {
				byte[] buf = new byte[1024];
				try {
					// Each read is taken as one whole request; the loop ends when read returns 0
					// or -1, or on IOException.
					for (int n; (n = requests.read(buf)) > 0;) {
						replies.write(plc.answer(Arrays.copyOf(buf, n)));
						replies.flush();
					}
				} catch (java.io.IOException e) {
					// the app closed the link
				}
			});
			// A daemon thread, so a link the app never closes cannot keep the test JVM alive.
			link.setDaemon(true);
			link.start();
			return socket;
		}
	}

	/** A loopback port that nothing listens on. */
	static int freePort() throws Exception {
		// Port 0 lets the OS choose a free port; the socket closes on leaving the try, so nothing
		// listens there until a test starts a server on it.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * Each call replaces plc; earlier servers keep running, but the Bluetooth shadow answers from
	 * the newest one.
	 */
	static int startPlc() throws Exception {
		int port = freePort();
		plc = new Plc();
		plc.serve(port);
		return port;
	}

	static void sql(String... statements) {
		// Statements run one at a time against UniGO.db through LoginTest, in the order given.
		for (String s : statements) LoginTest.sql("UniGO.db", s);
	}

	/** A page with a text, an integer and a bar on register 99 of a connection of that type, protocol and address. */
	static void makePage(int type, int protocol, String address, int port) {
		// LoginTest.start comes before the statements; clearing Connection, Pointer2, Page2 and
		// Object2 frees ids 1 to 3 for the inserts below.
		LoginTest.start();
		// Address and port are pasted into the SQL text as given; integer object 2 shows pointer 1
		// followed by ' l', which the tests look for, e.g. '42 l'.
		sql("DELETE FROM Connection", "DELETE FROM Pointer2", "DELETE FROM Page2", "DELETE FROM Object2",
				"INSERT INTO Connection (id, connectionname, ipaddress, port, modbus_id, protocol, type, connected) VALUES (1, 'plc', '" + address + "', " + port + ", 1, " + protocol + ", " + type + ", 1)",
				"INSERT INTO Pointer2 (id, connectionid, pointername, address, type, command, bit) VALUES (1, 1, 'level', 99, 0, 0, 0)",
				"INSERT INTO Page2 (id, pagename, colour, sort, backgroundimage, titlestate, orientation) VALUES (1, 'Tank', 'ff000000', '001', '', 0, 0)",
				"INSERT INTO Object2 (id, pageid, name, sort, objecttype) VALUES (1, 1, 'caption', '001', 0)",
				"INSERT INTO Objecttxt2 (objectid, objecttext, colour, left, top, size) VALUES (1, 'Level', 'ffffffff', 10, 10, 20)",
				"INSERT INTO Object2 (id, pageid, name, sort, objecttype) VALUES (2, 1, 'value', '002', 1)",
				"INSERT INTO Objectint2 (objectid, pointer, format, colour, textend, left, top, size, type) VALUES (2, 1, 0, 'ffffffff', ' l', 10, 60, 20, 0)",
				"INSERT INTO Object2 (id, pageid, name, sort, objecttype) VALUES (3, 1, 'bar', '003', 5)",
				"INSERT INTO Objectbar2 (objectid, pointer, colour, backgroundcolour, left, top, width, height, min, max) VALUES (3, 1, 'ff00ff00', 'ff0000ff', 200, 10, 20, 100, 0, 100)");
	}

	static DisplayPage openFromMain() {
		// Context item 0 on row 0 of Main starts DisplayPage; the intent is replayed into a fully
		// set-up activity.
		Main main = MainTest.openMain();
		MainTest.contextItem(main, 0, 0);
		return Robolectric.buildActivity(DisplayPage.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * Depth-first, parent before children; every TextView's text is collected, which includes
	 * Buttons and EditTexts.
	 */
	static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	static boolean waitFor(BooleanSupplier condition) throws Exception {
		// Up to 200 tries 50 ms apart, about 10 s; idling the main looper first runs UI updates
		// the polling thread has posted, so the condition can see them.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			Thread.sleep(50);
		}
		return false;
	}

	static boolean shows(DisplayPage page, String text) throws Exception {
		return waitFor(() -> texts(page.getWindow().getDecorView(), new ArrayList<>()).contains(text));
	}

	/**
	 * Views of that type in depth-first order; an n past the end throws IndexOutOfBoundsException,
	 * which bar() turns into null.
	 */
	static <T extends View> T find(View v, Class<T> type, int n) {
		List<T> all = new ArrayList<>();
		collect(v, type, all);
		return all.get(n);
	}

	private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) out.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
	}

	static void stop(DisplayPage page) {
		// The same listenings item that starts polling stops it.
		shadowOf(page).clickMenuItem(R.id.listenings);
	}

	@Test
	public void showsThePageWithThePlcValues() throws Exception {
		int port = startPlc();
		// Register 99 holds 42 before the page opens, yet the first draw shows '0 l', so the
		// reading comes only from polling.
		plc.set("reg", 99, 42);
		makePage(0, 0, "127.0.0.1", port);
		// A second bar on pointer 1 with range 20 to 120 and height 200, and two integers of type
		// 3 reading the same pointer 1.
		sql("INSERT INTO Object2 (id, pageid, name, sort, objecttype) VALUES (4, 1, 'raised', '004', 5)",
				"INSERT INTO Objectbar2 (objectid, pointer, colour, backgroundcolour, left, top, width, height, min, max) VALUES (4, 1, 'ff00ff00', 'ff0000ff', 250, 10, 20, 200, 20, 120)",
				"INSERT INTO Object2 (id, pageid, name, sort, objecttype) VALUES (5, 1, 'long', '005', 1)",
				"INSERT INTO Objectint2 (objectid, pointer, format, colour, textend, left, top, size, type) VALUES (5, 1, 0, 'ffffffff', ' k', 10, 110, 20, 3)",
				"INSERT INTO Object2 (id, pageid, name, sort, objecttype) VALUES (6, 1, 'same long', '006', 1)",
				"INSERT INTO Objectint2 (objectid, pointer, format, colour, textend, left, top, size, type) VALUES (6, 1, 0, 'ffffffff', ' m', 10, 160, 20, 3)");
		DisplayPage page = openFromMain();
		List<String> drawn = texts(page.getWindow().getDecorView(), new ArrayList<>());
		assertTrue(drawn.contains("Level"));
		assertTrue(drawn.contains("0 l"));
		shadowOf(page).clickMenuItem(R.id.listenings);
		// Starting polling shows the Started toast at once.
		assertEquals(page.getString(R.string.Started), ShadowToast.getTextOfLatestToast());
		assertTrue(shows(page, "42 l"));
		// The second 32-bit value on the same register takes the first one's reading.
		assertTrue(shows(page, "42 m"));
		View root = page.getWindow().getDecorView();
		assertTrue(waitFor(() -> {
			// Bar 3 runs 0 to 100 over 100 px, so 42 fills rows 58 to 99 from the bottom: rows 99
			// and 60 are green, row 50 the blue background.
			Bitmap bar = bar(root, 100);
			return bar != null && bar.getPixel(10, 99) == 0xff00ff00 && bar.getPixel(10, 60) == 0xff00ff00 && bar.getPixel(10, 50) == 0xff0000ff;
		}));
		// From 20 to 120, 42 fills 22 of the 100 steps: 44 of 200 px.
		assertTrue(waitFor(() -> {
			// 44 px from the bottom of 200 are rows 156 to 199, so row 157 is green and row 154
			// blue.
			Bitmap bar = bar(root, 200);
			return bar != null && bar.getPixel(10, 157) == 0xff00ff00 && bar.getPixel(10, 154) == 0xff0000ff;
		}));
		stop(page);
	}

	/** The drawn bitmap of the bar of that height, or null while there is none. */
	static Bitmap bar(View root, int height) {
		// Walks the ImageViews in order until one shows a bitmap of exactly that height.
		for (int i = 0; ; i++) {
			ImageView v;
			try {
				v = find(root, ImageView.class, i);
			} catch (IndexOutOfBoundsException e) {
				return null;
			}
			if (v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getHeight() == height)
				return ((BitmapDrawable) v.getDrawable()).getBitmap();
		}
	}

	@Test
	public void pollsOverUdpAndWithEachProtocol() throws Exception {
		// Pairs of {connection type, protocol}; each case polls a fresh server with a value unique
		// to it, e.g. {2, 1} expects '10 l'.
		int[][] cases = {{2, 0}, {0, 1}, {2, 1}, {0, 2}, {2, 2}};
		for (int[] c : cases) {
			int port = startPlc();
			// The value goes into both reg and MI, so whichever area the protocol reads holds it;
			// DW 99 backs the binary text added for protocol 1.
			plc.set("reg", 99, 7 + c[0] + c[1]);
			plc.set("MI", 99, 7 + c[0] + c[1]);
			plc.set("DW", 99, 0x10000);
			// The first reply is unreadable text, or an RTU datagram shorter than asked for.
			plc.garbleText = c[0] == 0 && c[1] == 1;
			plc.cutShort = c[0] == 2 && c[1] == 2;
			makePage(c[0], c[1], "127.0.0.1", port);
			// Protocol 1 also gets pointer 2 with command 7 and bit 1 on address 99, shown by a
			// binary text reading 'Off' or 'On'.
			if (c[1] == 1)
				sql("INSERT INTO Pointer2 (id, connectionid, pointername, address, type, command, bit) VALUES (2, 1, 'word', 99, 0, 7, 1)",
						"INSERT INTO Object2 (id, pageid, name, sort, objecttype) VALUES (4, 1, 'flag', '004', 4)",
						"INSERT INTO Objectbinarytext2 (objectid, coilpointer, textA, textB, coloura, colourb, left, top, size) VALUES (4, 2, 'Off', 'On', 'ffffffff', 'ff00ff00', 10, 110, 20)");
			DisplayPage page = openFromMain();
			shadowOf(page).clickMenuItem(R.id.listenings);
			// The message names the failing case; a spoiled or short first reply must not stop
			// later passes from showing the value.
			assertTrue("type " + c[0] + " protocol " + c[1], shows(page, (7 + c[0] + c[1]) + " l"));
			// A bit of a double word read with a three-letter command.
			assertTrue(c[1] != 1 || shows(page, "On"));
			// Polling stops before the next case replaces plc and the database.
			stop(page);
		}
	}

	@Test
	public void eachEntryKeepsToItsOwnLink() throws Exception {
		int port = startPlc();
		plc.set("reg", 99, 42);
		// A second, separate server that is not kept in plc, so its register 99 is never set here.
		int second = freePort();
		new Plc().serve(second);
		makePage(0, 0, "127.0.0.1", port);
		// Each row is {type, host, port, suffix}: a second link to the main server, a TCP link to
		// a port with no listener, an unresolvable host, and the other server.
		String[][] links = {{"2", "127.0.0.1", "" + port, "u"}, {"0", "127.0.0.1", "" + freePort(), "x"},
				{"2", "nosuchhost.invalid", "" + port, "n"}, {"2", "127.0.0.1", "" + second, "v"}};
		for (int i = 0; i < links.length; i++) {
			String[] l = links[i];
			// Entry i gets connection and pointer i+2 and integer object i+4, placed 40 px further
			// down each time, with the suffix as its name and unit.
			sql("INSERT INTO Connection (id, connectionname, ipaddress, port, modbus_id, protocol, type, connected) VALUES (" + (i + 2) + ", '" + l[3] + "', '" + l[1] + "', " + l[2] + ", 1, 0, " + l[0] + ", 1)",
					"INSERT INTO Pointer2 (id, connectionid, pointername, address, type, command, bit) VALUES (" + (i + 2) + ", " + (i + 2) + ", '" + l[3] + "', 99, 0, 0, 0)",
					"INSERT INTO Object2 (id, pageid, name, sort, objecttype) VALUES (" + (i + 4) + ", 1, '" + l[3] + "', '00" + (i + 4) + "', 1)",
					"INSERT INTO Objectint2 (objectid, pointer, format, colour, textend, left, top, size, type) VALUES (" + (i + 4) + ", " + (i + 2) + ", 0, 'ffffffff', ' " + l[3] + "', 10, " + (100 + 40 * i) + ", 20, 0)");
		}
		DisplayPage page = openFromMain();
		shadowOf(page).clickMenuItem(R.id.listenings);
		// '42 u' shows the extra link to the main server is read; '0 x' shows the failed TCP entry
		// kept its initial value.
		assertTrue(shows(page, "42 u"));
		// The TCP entry whose connect failed sends nothing over the links of the entries before it.
		assertTrue(texts(page.getWindow().getDecorView(), new ArrayList<>()).contains("0 x"));
		// Descriptors open in this process on Linux, counted after the first pass to compare
		// against ten more passes.
		int files = new File("/proc/self/fd").list().length;
		// Each new value must show before the next is set, so each step proves at least one more
		// poll.
		for (int v = 43; v < 53; v++) {
			plc.set("reg", 99, v);
			assertTrue(shows(page, v + " l"));
		}
		// Neither the second UDP device nor the unknown host leaves channels open pass after pass.
		assertTrue(new File("/proc/self/fd").list().length < files + 10);
		stop(page);
	}

	@Test
	public void buttonAndInputWriteToThePlc() throws Exception {
		int port = startPlc();
		makePage(0, 0, "127.0.0.1", port);
		// Pointer 2 is coil 5 for the button, pointer 3 register 10 for the input (0 to 1000, at
		// most 5 characters), pointer 4 coil 6 for the image button.
		sql("INSERT INTO Pointer2 (id, connectionid, pointername, address, type, command, bit) VALUES (2, 1, 'pump', 5, 2, 0, 0)",
				"INSERT INTO Pointer2 (id, connectionid, pointername, address, type, command, bit) VALUES (3, 1, 'setpoint', 10, 3, 0, 0)",
				"INSERT INTO Object2 (id, pageid, name, sort, objecttype) VALUES (4, 1, 'start', '004', 6)",
				"INSERT INTO Objectbinarybutton (objectid, coilpointer, function, btntext, selbtntext, btncolor, txtcolor, left, top, width, height, textsize) VALUES (4, 2, 2, 'Start', 'On', 'ff888888', 'ff000000', 10, 200, 100, 60, 16)",
				"INSERT INTO Object2 (id, pageid, name, sort, objecttype) VALUES (5, 1, 'set', '005', 7)",
				"INSERT INTO Objectinput (objectid, pointer, format, btncolor, txtcolor, min, max, maxlen, left, top, width, height, textsize, type) VALUES (5, 3, 0, 'ffffffff', 'ff000000', 0, 1000, 5, 10, 300, 150, 60, 16, 0)",
				"INSERT INTO Pointer2 (id, connectionid, pointername, address, type, command, bit) VALUES (4, 1, 'horn', 6, 2, 0, 0)",
				"INSERT INTO Object2 (id, pageid, name, sort, objecttype) VALUES (6, 1, 'horn', '006', 11)",
				"INSERT INTO Objectbinaryimagebutton (objectid, coilpointer, function, imageunpressed, imageonpress, imagepressed, imagealpha, left, top, width, height) VALUES (6, 4, 0, '', '', '', 255, 200, 200, 60, 60)");
		DisplayPage page = openFromMain();
		shadowOf(page).clickMenuItem(R.id.listenings);
		View root = page.getWindow().getDecorView();
		// The first Button is Start and the first EditText the input; the Done editor action
		// submits the typed value.
		find(root, Button.class, 0).performClick();
		EditText input = find(root, EditText.class, 0);
		input.setText("321");
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Both writes reach the server: coil 5 set to 1 and register 10 to 321.
		assertTrue(waitFor(() -> plc.get("coil", 5) == 1 && plc.get("reg", 10) == 321));

		// Register 10 is cleared so any later write of the refused input would show.
		plc.set("reg", 10, 0);
		input.setText(".");
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// '.' is refused with the out-of-range error set on the field.
		assertEquals(page.getString(R.string.input_number_not_range), input.getError().toString());
		plc.set("reg", 99, 43);
		// '43 l' proves a poll ran after the refused input, yet register 10 stayed 0.
		assertTrue(shows(page, "43 l"));
		assertEquals(0, plc.get("reg", 10));

		// A momentary press holds the coil for a whole pass, so another request sees it set.
		ImageButton horn = find(root, ImageButton.class, 0);
		// Down and up come back to back; the coil must still read 1 on two successive requests.
		horn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		horn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// coil6 must hold a 1 and the coil must later drop back to 0; the entry after the first 1
		// must be 1 as well.
		assertTrue(waitFor(() -> plc.coil6.contains(1L) && plc.get("coil", 6) == 0));
		assertEquals(1L, (long) plc.coil6.get(plc.coil6.indexOf(1L) + 1));
		stop(page);
	}

	@Test
	public void showsTheErrorStripWhenThePlcIsGone() throws Exception {
		// Nothing listens on this port, so every poll fails.
		int port = freePort();
		makePage(0, 0, "127.0.0.1", port);
		DisplayPage page = openFromMain();
		View root = page.getWindow().getDecorView();
		TextView strip = null;
		// The strip is the TextView reading 'TCP'; find throws if there is none.
		for (int i = 0; strip == null; i++)
			if ("TCP".contentEquals(find(root, TextView.class, i).getText())) strip = find(root, TextView.class, i);
		final TextView tcp = strip;
		// A negative top margin keeps the strip out of sight above the page; a margin of 0 or more
		// shows it.
		assertTrue(((RelativeLayout.LayoutParams) tcp.getLayoutParams()).topMargin < 0);
		shadowOf(page).clickMenuItem(R.id.listenings);
		assertTrue(waitFor(() -> ((RelativeLayout.LayoutParams) tcp.getLayoutParams()).topMargin >= 0));
		stop(page);
		// A server now answers on the same port, so a second start must hide the strip again once
		// polls succeed.
		plc = new Plc();
		plc.serve(port);
		Thread.sleep(100); // a strip thread left running would see the stop by now
		shadowOf(page).clickMenuItem(R.id.listenings);
		assertTrue(waitFor(() -> ((RelativeLayout.LayoutParams) tcp.getLayoutParams()).topMargin < 0));
		stop(page);
	}

	@Test
	public void pollsOverBluetooth() throws Exception {
		// plc must exist before the socket is made, since the link thread answers from it.
		startPlc();
		plc.set("reg", 99, 55);
		// The device is bonded and the connection of type 1 uses its address, so the page opens an
		// RFCOMM socket that AnsweredDevice answers.
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
		makePage(1, 0, "00:11:22:33:44:55", 0);
		DisplayPage page = openFromMain();
		shadowOf(page).clickMenuItem(R.id.listenings);
		assertTrue(shows(page, "55 l"));
		stop(page);
	}

	@Test
	public void startPageIsLeftOnlyWithTheAdminCredentials() throws Exception {
		makePage(0, 0, "127.0.0.1", 1);
		// With login off and start page 1 for the mode 0 user, Login goes straight to a page
		// instead of Main.
		sql("UPDATE User2 SET login=0, startpage=1 WHERE mode=0");
		Login login = LoginTest.start();
		Intent next = org.robolectric.Shadows.shadowOf(login).getNextStartedActivity();
		assertEquals("se.andersson.server", next.getAction());
		DisplayPage page = Robolectric.buildActivity(DisplayPage.class, next).setup().get();
		// Unlock asks for credentials in UnlockDialog; a wrong password toasts unlock_error and
		// leaves the page open.
		shadowOf(page).clickMenuItem(R.id.unlock);
		UnlockDialog dialog = (UnlockDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.username)).setText("admin");
		((EditText) dialog.findViewById(R.id.password)).setText("wrong");
		dialog.findViewById(R.id.ok).performClick();
		assertEquals(page.getString(R.string.unlock_error), ShadowToast.getTextOfLatestToast());
		assertTrue(!page.isFinishing());
		shadowOf(page).clickMenuItem(R.id.unlock);
		dialog = (UnlockDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.username)).setText("admin");
		((EditText) dialog.findViewById(R.id.password)).setText("admin");
		// The right credentials finish the page.
		dialog.findViewById(R.id.ok).performClick();
		assertTrue(page.isFinishing());
	}
}
