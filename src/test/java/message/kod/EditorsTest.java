/*
 * Drives the page editor and seven object editors end to end under Robolectric. Each test seeds
 * UniGO.db, opens Main through the admin login, starts an editor with the same IntentHelper call
 * the app makes, fills its fields and saves, then reads the stored rows back as pipe-joined
 * strings. open resolves an implicit intent to its Activity class and runs the full lifecycle, and
 * editor chains a start call on Main into open. Each object test adds object 1 on page "Tank",
 * reopens it for editing and checks that only the changed column moved.
 */
package message.kod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Consumer;

import message.kod.addActivites.Addscale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A page and the first seven object editors, started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

	/**
	 * Resolves the intent's action to the activity class the manifest declares, then builds that
	 * class with the intent and runs setup, so the screen is created, started and resumed as if
	 * launched; a class that is not an Activity fails in asSubclass with ClassCastException.
	 */
	static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> screen = Class.forName(LoginTest.target(intent)).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Throws ClassCastException if the view is not an EditText.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads only the first result row of UniGO.db, joining its columns with "|", e.g.
	 * "Tank|ff102030|001|1"; a query with no rows yields an empty string.
	 */
	static String row(String sql) {
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("UniGO.db", Context.MODE_PRIVATE, null);
		Cursor c = db.rawQuery(sql, null);
		StringBuilder s = new StringBuilder();
		if (c.moveToFirst())
			for (int i = 0; i < c.getColumnCount(); i++) s.append(i == 0 ? "" : "|").append(c.getString(i));
		c.close();
		db.close();
		return s.toString();
	}


	/** Main over a page "Tank" with a connection and an integer, a flag and a set-flag pointer. */
	static Main pageWithPointers() {
		// Starting Login first creates the tables the inserts need; INSERT OR REPLACE with fixed
		// ids lets the tests refer to page 1 and pointers 1 to 4 by number.
		LoginTest.start();
		// Pointer types 0 to 3 go to ids 1 to 4; the tests never choose a pointer, and the stored
		// columns below show which id each editor ends up with.
		DisplayPageTest.sql("INSERT OR REPLACE INTO Page2 (id, pagename, colour, sort, backgroundimage, titlestate, orientation) VALUES (1, 'Tank', 'ff000000', '001', '', 0, 0)",
				"INSERT OR REPLACE INTO Connection (id, connectionname, ipaddress, port, modbus_id, protocol, type, connected) VALUES (1, 'plc', '127.0.0.1', 502, 1, 0, 0, 1)",
				"INSERT OR REPLACE INTO Pointer2 (id, connectionid, pointername, address, type, command, bit) VALUES (1, 1, 'level', 99, 0, 0, 0)",
				"INSERT OR REPLACE INTO Pointer2 (id, connectionid, pointername, address, type, command, bit) VALUES (2, 1, 'running', 5, 1, 0, 0)",
				"INSERT OR REPLACE INTO Pointer2 (id, connectionid, pointername, address, type, command, bit) VALUES (3, 1, 'pump', 6, 2, 0, 0)",
				"INSERT OR REPLACE INTO Pointer2 (id, connectionid, pointername, address, type, command, bit) VALUES (4, 1, 'setpoint', 10, 3, 0, 0)");
		// openMain starts Login again and logs in as admin, returning Main over these rows.
		return MainTest.openMain();
	}

	/**
	 * Runs the start call on Main, then opens the activity it started; if nothing was started,
	 * getNextStartedActivity returns null and the test fails in open.
	 */
	static Activity editor(Main main, Consumer<Main> start) throws Exception {
		start.accept(main);
		return open(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Takes alternating view ids and texts, e.g. (R.id.lefttxt, "10", R.id.toptxt, "20"); an odd
	 * count throws ArrayIndexOutOfBoundsException and a misplaced type a ClassCastException.
	 */
	static void fill(Activity a, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) type(a, (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
	}

	/**
	 * Works for any TextView, EditText included.
	 */
	static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The app's own intent builder: the three-argument calls open an empty add form, and the
	 * five-argument ones, with TOP, reopen object 1 in update mode.
	 */
	static final IntentHelper ih = IntentHelper.getInstance();
	static final int TOP = Intent.FLAG_ACTIVITY_CLEAR_TOP;

	/** Every row of the query on that database: columns joined by "|", rows by ";". */
	static String rows(String database, String sql) {
		// Unlike row, walks every row of the given database; two rows of two columns give
		// "spare|0;level|120".
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(database, Context.MODE_PRIVATE, null);
		Cursor c = db.rawQuery(sql, null);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext())
			for (int i = 0; i < c.getColumnCount(); i++) s.append(s.length() == 0 ? "" : (i == 0 ? ";" : "|")).append(c.getString(i));
		c.close();
		db.close();
		return s.toString();
	}

	/** Picks a colour in the colour dialog that the button opens. */
	static void pickColor(Activity a, int button, int alpha, int red, int green, int blue) {
		a.findViewById(button).performClick();
		// The click just made opens the dialog, so the latest dialog is the picker.
		ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		((SeekBar) picker.findViewById(R.id.alpha_bar)).setProgress(alpha);
		((SeekBar) picker.findViewById(R.id.red_bar)).setProgress(red);
		((SeekBar) picker.findViewById(R.id.green_bar)).setProgress(green);
		((SeekBar) picker.findViewById(R.id.blue_bar)).setProgress(blue);
		// Ok applies the four channel values; editors store them as hex alpha-red-green-blue, so
		// 255, 16, 32, 48 becomes "ff102030".
		picker.findViewById(R.id.ok).performClick();
	}

	/**
	 * Adds page "Tank" from the options menu, edits it from the list's context menu, then checks
	 * that a used name and an empty name are both refused.
	 */
	@Test
	public void addsEditsAndListsAPage() throws Exception {
		Main main = MainTest.openMain();
		shadowOf(main).clickMenuItem(R.id.addpage);
		Activity add = open(shadowOf(main).getNextStartedActivity());
		type(add, R.id.pagename, "Tank");
		pickColor(add, R.id.select, 255, 16, 32, 48);
		((Spinner) add.findViewById(R.id.spinner)).setSelection(1);
		// Saving stores sort "001" for the first page and orientation 1 from spinner position 1.
		add.findViewById(R.id.addpage_btn).performClick();
		assertTrue(add.isFinishing());
		assertEquals("Tank|ff102030|001|1", row("SELECT pagename, colour, sort, orientation FROM Page2"));

		// A fresh login and Main show the saved page in the list.
		main = MainTest.openMain();
		assertEquals("Tank", MainTest.label((ListView) main.findViewById(R.id.list), 0));
		// Context item 1 at position 0 opens the page editor in update mode for "Tank".
		MainTest.contextItem(main, 1, 0);
		Activity edit = open(shadowOf(main).getNextStartedActivity());
		assertEquals("Tank", ((EditText) edit.findViewById(R.id.pagename)).getText().toString());
		type(edit, R.id.pagename, "Silo");
		edit.findViewById(R.id.addpage_btn).performClick();
		// The colour was not touched in the editor, so it keeps "ff102030" while the name changes.
		assertEquals("Silo|ff102030", row("SELECT pagename, colour FROM Page2"));

		shadowOf(main).clickMenuItem(R.id.addpage);
		Activity again = open(shadowOf(main).getNextStartedActivity());
		type(again, R.id.pagename, "Silo");
		again.findViewById(R.id.addpage_btn).performClick();
		// A name another page already holds keeps the screen open with the object_Error1 toast.
		assertFalse(again.isFinishing());
		assertEquals(again.getString(R.string.object_Error1), ShadowToast.getTextOfLatestToast());
		type(again, R.id.pagename, "");
		again.findViewById(R.id.addpage_btn).performClick();
		// An empty name gives object_Information instead; neither attempt writes a row, so the
		// count stays 1.
		assertEquals(again.getString(R.string.object_Information), ShadowToast.getTextOfLatestToast());
		assertEquals("1", row("SELECT count(*) FROM Page2"));
	}

	/**
	 * Adds a text object, edits its text, then shows that a name already used on the page and an
	 * empty name are refused with toasts.
	 */
	@Test
	public void textObject() throws Exception {
		Main main = pageWithPointers();
		Activity add = editor(main, m -> ih.toTextServer(m, 1, "Tank"));
		fill(add, R.id.textname, "caption", R.id.Objecttext, "Level", R.id.lefttxt, "10", R.id.toptxt, "20", R.id.sizetxt, "18");
		pickColor(add, R.id.select, 255, 255, 0, 0);
		add.findViewById(R.id.addtxt_btn).performClick();
		assertTrue(add.isFinishing());
		// The first object on page 1 gets sort "001" and objecttype 0; its details go to
		// Objecttxt2 under objectid 1.
		assertEquals("1|caption|001|0", row("SELECT pageid, name, sort, objecttype FROM Object2"));
		// Colour 255, 255, 0, 0 is stored as "ffff0000"; position and size keep the typed values.
		assertEquals("Level|ffff0000|10|20|18", row("SELECT objecttext, colour, left, top, size FROM Objecttxt2 WHERE objectid=1"));
		Activity edit = editor(main, m -> ih.toTextServer(m, 1, 1, "Tank", TOP));
		// The form is filled from the stored row before any typing.
		assertEquals("Level", text(edit, R.id.Objecttext));
		fill(edit, R.id.Objecttext, "Height");
		edit.findViewById(R.id.addtxt_btn).performClick();
		assertEquals("Height|ffff0000|10|20|18", row("SELECT objecttext, colour, left, top, size FROM Objecttxt2 WHERE objectid=1"));

		Activity taken = editor(main, m -> ih.toTextServer(m, 1, "Tank"));
		fill(taken, R.id.textname, "caption", R.id.Objecttext, "Other", R.id.lefttxt, "1", R.id.toptxt, "2", R.id.sizetxt, "18");
		taken.findViewById(R.id.addtxt_btn).performClick();
		// "caption" already names object 1 on this page, so saving is refused with object_Error1.
		assertEquals(taken.getString(R.string.object_Error1), ShadowToast.getTextOfLatestToast());
		fill(taken, R.id.textname, "");
		taken.findViewById(R.id.addtxt_btn).performClick();
		assertEquals(taken.getString(R.string.object_Information), ShadowToast.getTextOfLatestToast());
		assertFalse(taken.isFinishing());
		// Clearing the name switches the toast to object_Information; the screen stays open and no
		// second Object2 row exists.
		assertEquals("1", row("SELECT count(*) FROM Object2"));
	}

	/**
	 * Adds an integer object whose scale is set in the Addscale dialog, then edits its text
	 * ending.
	 */
	@Test
	public void integerObject() throws Exception {
		Main main = pageWithPointers();
		Activity add = editor(main, m -> ih.toIntegerServer(m, 1, "Tank"));
		fill(add, R.id.integername, "value", R.id.textend, " l", R.id.leftint, "10", R.id.topint, "60", R.id.sizeint, "20");
		add.findViewById(R.id.scaledialog).performClick();
		// The scaledialog button shows an Addscale dialog whose four fields and checkbox become
		// maxint, minint, maxscale, minscale and scaling.
		Addscale scale = (Addscale) ShadowDialog.getLatestDialog();
		((EditText) scale.findViewById(R.id.intmax)).setText("1.5");
		((EditText) scale.findViewById(R.id.intmin)).setText("0");
		((EditText) scale.findViewById(R.id.scalemax)).setText("100");
		((EditText) scale.findViewById(R.id.scalemin)).setText("0");
		((CheckBox) scale.findViewById(R.id.checkbox)).setChecked(true);
		scale.findViewById(R.id.ok).performClick();
		// A raw maximum of "1.5" is rejected on ok with dot_Invalid as the field error, leaving
		// the dialog open for a second try.
		assertEquals(add.getString(R.string.dot_Invalid), ((EditText) scale.findViewById(R.id.intmax)).getError().toString());
		((EditText) scale.findViewById(R.id.intmax)).setText("1000");
		scale.findViewById(R.id.ok).performClick();
		// With "1000" ok closes the dialog; the values reach the table only when addint_btn saves.
		assertFalse(scale.isShowing());
		add.findViewById(R.id.addint_btn).performClick();
		assertTrue(add.isFinishing());
		assertEquals("1|value|001|1", row("SELECT pageid, name, sort, objecttype FROM Object2"));
		// Pointer 1 is "level"; textend keeps its leading space.
		assertEquals("1| l|10|60|20", row("SELECT pointer, textend, left, top, size FROM Objectint2 WHERE objectid=1"));
		// The checked box is stored as scaling 1.
		assertEquals("1000|0|100|0|1", row("SELECT maxint, minint, maxscale, minscale, scaling FROM Objectint2 WHERE objectid=1"));
		Activity edit = editor(main, m -> ih.toIntegerServer(m, 1, 1, "Tank", TOP));
		// Only textend changes; pointer, position and size stay as saved.
		fill(edit, R.id.textend, " m3");
		edit.findViewById(R.id.addint_btn).performClick();
		assertEquals("1| m3|10|60|20", row("SELECT pointer, textend, left, top, size FROM Objectint2 WHERE objectid=1"));
	}

	/**
	 * Adds an image object by choosing a PNG through the picture picker, then edits its width.
	 */
	@Test
	public void imageObject() throws Exception {
		Main main = pageWithPointers();
		Activity add = editor(main, m -> ih.toImageServer(m, 1, "Tank"));
		// Marks external storage as mounted and writes a 30 by 40 PNG into UniGOPictures, the file
		// the picker then lists first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File pictures = new File(Environment.getExternalStorageDirectory(), "UniGOPictures");
		pictures.mkdirs();
		try (FileOutputStream png = new FileOutputStream(new File(pictures, "pump.png"))) {
			Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		// image_btn starts the picker for a result; the test opens the picker itself from a copy
		// of that request.
		add.findViewById(R.id.image_btn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		Activity picker = open(new Intent(pick.intent));
		// Clicking the first listed file, pump.png, sets the picker's result code and intent.
		shadowOf((ListView) picker.findViewById(R.id.list)).performItemClick(0);
		// Hands that result back to the editor as the answer to its original request.
		shadowOf(add).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The result fills the file name and, from the bitmap, width "30".
		assertEquals("pump.png", text(add, R.id.imageuri));
		assertEquals("30", text(add, R.id.widthbtn));
		// Typed values replace those defaults, so 70 by 80 is saved, not the picture's 30 by 40.
		fill(add, R.id.imagename, "logo", R.id.leftint, "5", R.id.topint, "6", R.id.widthbtn, "70", R.id.heightbtn, "80");
		add.findViewById(R.id.addimage_btn).performClick();
		assertTrue(add.isFinishing());
		assertEquals("1|logo|001|2", row("SELECT pageid, name, sort, objecttype FROM Object2"));
		assertEquals("pump.png|5|6|70|80", row("SELECT image, left, top, width, height FROM Objectimage WHERE objectid=1"));
		Activity edit = editor(main, m -> ih.toImageServer(m, 1, 1, "Tank", TOP));
		fill(edit, R.id.widthbtn, "90");
		edit.findViewById(R.id.addimage_btn).performClick();
		assertEquals("pump.png|5|6|90|80", row("SELECT image, left, top, width, height FROM Objectimage WHERE objectid=1"));
	}

	/**
	 * Adds a two-state image object with file names typed directly, then changes its second image.
	 */
	@Test
	public void binaryImageObject() throws Exception {
		Main main = pageWithPointers();
		Activity add = editor(main, m -> ih.toBinaryImageServer(m, 1, "Tank"));
		fill(add, R.id.imagename, "lamp", R.id.imageuri, "off.png", R.id.imageuri2, "on.png", R.id.leftint, "5", R.id.topint, "6", R.id.widthbtn, "70", R.id.heightbtn, "80");
		add.findViewById(R.id.addimage_btn).performClick();
		assertTrue(add.isFinishing());
		assertEquals("1|lamp|001|3", row("SELECT pageid, name, sort, objecttype FROM Object2"));
		// coilpointer 2 is "running", the type-1 pointer; imageA and imageB come from imageuri and
		// imageuri2.
		assertEquals("2|off.png|on.png|5|6|70|80", row("SELECT coilpointer, imageA, imageB, left, top, width, height FROM Objectbinaryimage WHERE objectid=1"));
		Activity edit = editor(main, m -> ih.toBinaryImageServer(m, 1, 1, "Tank", TOP));
		fill(edit, R.id.imageuri2, "lit.png");
		edit.findViewById(R.id.addimage_btn).performClick();
		assertEquals("2|off.png|lit.png|5|6|70|80", row("SELECT coilpointer, imageA, imageB, left, top, width, height FROM Objectbinaryimage WHERE objectid=1"));
	}

	/**
	 * Adds a two-state text object and edits its second text.
	 */
	@Test
	public void binaryTextObject() throws Exception {
		Main main = pageWithPointers();
		Activity add = editor(main, m -> ih.toBinaryTextServer(m, 1, "Tank"));
		fill(add, R.id.textname, "state", R.id.textA, "Stopped", R.id.textB, "Running", R.id.lefttxt, "5", R.id.toptxt, "6", R.id.sizetxt, "18");
		// select2 sets colourb; 255, 0, 255, 0 gives "ff00ff00".
		pickColor(add, R.id.select2, 255, 0, 255, 0);
		add.findViewById(R.id.addtext_btn).performClick();
		assertTrue(add.isFinishing());
		assertEquals("1|state|001|4", row("SELECT pageid, name, sort, objecttype FROM Object2"));
		assertEquals("2|Stopped|Running|ff00ff00|5|6|18", row("SELECT coilpointer, textA, textB, colourb, left, top, size FROM Objectbinarytext2 WHERE objectid=1"));
		Activity edit = editor(main, m -> ih.toBinaryTextServer(m, 1, 1, "Tank", TOP));
		fill(edit, R.id.textB, "On");
		edit.findViewById(R.id.addtext_btn).performClick();
		assertEquals("2|Stopped|On|ff00ff00|5|6|18", row("SELECT coilpointer, textA, textB, colourb, left, top, size FROM Objectbinarytext2 WHERE objectid=1"));
	}

	/**
	 * Adds a bar object with range 0 to 200, then raises the maximum to 300.
	 */
	@Test
	public void barObject() throws Exception {
		Main main = pageWithPointers();
		Activity add = editor(main, m -> ih.toBarServer(m, 1, "Tank"));
		fill(add, R.id.integername, "bar", R.id.leftbar, "5", R.id.topbar, "6", R.id.widthbar, "20", R.id.heightbar, "100", R.id.minint, "0", R.id.maxint, "200");
		// select2 here sets the bar colour, "ff0000ff" for blue.
		pickColor(add, R.id.select2, 255, 0, 0, 255);
		add.findViewById(R.id.addbar_btn).performClick();
		assertTrue(add.isFinishing());
		assertEquals("1|bar|001|5", row("SELECT pageid, name, sort, objecttype FROM Object2"));
		assertEquals("1|ff0000ff|5|6|20|100|0|200", row("SELECT pointer, colour, left, top, width, height, min, max FROM Objectbar2 WHERE objectid=1"));
		Activity edit = editor(main, m -> ih.toBarServer(m, 1, 1, "Tank", TOP));
		fill(edit, R.id.maxint, "300");
		edit.findViewById(R.id.addbar_btn).performClick();
		assertEquals("1|ff0000ff|5|6|20|100|0|300", row("SELECT pointer, colour, left, top, width, height, min, max FROM Objectbar2 WHERE objectid=1"));
	}

	/**
	 * Adds through toAddBinButtonServer but reopens through toBinaryButtonServer, two different
	 * IntentHelper calls for one object.
	 */
	@Test
	public void binaryButtonObject() throws Exception {
		Main main = pageWithPointers();
		Activity add = editor(main, m -> ih.toAddBinButtonServer(m, 1, "Tank"));
		fill(add, R.id.buttonname, "start", R.id.buttontxta, "Start", R.id.buttontxtb, "On", R.id.leftbtn, "5", R.id.topbtn, "6", R.id.widthbtn, "100", R.id.heightbtn, "60", R.id.textsize, "16");
		((Spinner) add.findViewById(R.id.spinner2)).setSelection(2);
		add.findViewById(R.id.addbutton_btn).performClick();
		assertTrue(add.isFinishing());
		assertEquals("1|start|001|6", row("SELECT pageid, name, sort, objecttype FROM Object2"));
		// Spinner2 position 2 is stored as function 2; coilpointer 3 is "pump", the type-2
		// pointer.
		assertEquals("3|2|Start|On|5|6|100|60|16", row("SELECT coilpointer, function, btntext, selbtntext, left, top, width, height, textsize FROM Objectbinarybutton WHERE objectid=1"));
		Activity edit = editor(main, m -> ih.toBinaryButtonServer(m, 1, 1, "Tank", TOP));
		fill(edit, R.id.buttontxta, "Go");
		edit.findViewById(R.id.addbutton_btn).performClick();
		// Only btntext changes from "Start" to "Go".
		assertEquals("3|2|Go|On|5|6|100|60|16", row("SELECT coilpointer, function, btntext, selbtntext, left, top, width, height, textsize FROM Objectbinarybutton WHERE objectid=1"));
	}
}
