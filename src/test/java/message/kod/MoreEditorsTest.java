/*
 * Drives seven more object editors end to end with EditorsTest's helpers: each test seeds page
 * "Tank" with pointers, adds object 1 through the editor the app would start, checks its Object2
 * row and its type's detail table, then reopens it and changes a field. The objecttype values
 * asserted run from 7 to 13, following EditorsTest's 0 to 6. The input test also covers refused
 * names, and the list-of-texts test checks entries stored as a JSON array.
 */
package message.kod;

import static message.kod.EditorsTest.TOP;
import static message.kod.EditorsTest.editor;
import static message.kod.EditorsTest.fill;
import static message.kod.EditorsTest.ih;
import static message.kod.EditorsTest.pageWithPointers;
import static message.kod.EditorsTest.pickColor;
import static message.kod.EditorsTest.row;
import static message.kod.EditorsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The other seven object editors, started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class MoreEditorsTest {

	/**
	 * Adds an input object, raises its maximum, then checks that a used name and an empty name are
	 * refused.
	 */
	@Test
	public void inputObject() throws Exception {
		Main main = pageWithPointers();
		Activity add = editor(main, m -> ih.toInputServer(m, 1, "Tank"));
		fill(add, R.id.inputname, "set", R.id.minint, "0", R.id.maxint, "1000", R.id.maxlength, "5", R.id.leftint, "5", R.id.topint, "6", R.id.widthbar, "150", R.id.inputsize, "16");
		add.findViewById(R.id.addinput_btn).performClick();
		assertTrue(add.isFinishing());
		assertEquals("1|set|001|7", row("SELECT pageid, name, sort, objecttype FROM Object2"));
		// Pointer 4 is "setpoint", the type-3 pointer; height is stored as 150, equal to the
		// width, though only widthbar was filled.
		assertEquals("4|0|1000|5|5|6|150|150|16", row("SELECT pointer, min, max, maxlen, left, top, width, height, textsize FROM Objectinput WHERE objectid=1"));
		Activity edit = editor(main, m -> ih.toInputServer(m, 1, 1, "Tank", TOP));
		fill(edit, R.id.minint, "0", R.id.maxint, "2000");
		edit.findViewById(R.id.addinput_btn).performClick();
		// Height is left out of this check; apart from max 2000 the columns keep their values.
		assertEquals("4|0|2000|5|5|6|150|16", row("SELECT pointer, min, max, maxlen, left, top, width, textsize FROM Objectinput WHERE objectid=1"));

		Activity taken = editor(main, m -> ih.toInputServer(m, 1, "Tank"));
		fill(taken, R.id.inputname, "set", R.id.leftint, "5", R.id.topint, "6", R.id.widthbar, "150", R.id.inputsize, "16");
		taken.findViewById(R.id.addinput_btn).performClick();
		// "set" already names an object on the page, so object_Error1 is toasted.
		assertEquals(taken.getString(R.string.object_Error1), ShadowToast.getTextOfLatestToast());
		fill(taken, R.id.inputname, "");
		taken.findViewById(R.id.addinput_btn).performClick();
		// An empty name is flagged on the field itself with empty_Invalid rather than by toast,
		// and still no row is added.
		assertEquals(taken.getString(R.string.empty_Invalid), ((EditText) taken.findViewById(R.id.inputname)).getError().toString());
		assertFalse(taken.isFinishing());
		assertEquals("1", row("SELECT count(*) FROM Object2"));
	}

	@Test
	public void jumpButtonObject() throws Exception {
		Main main = pageWithPointers();
		// A second page "Silo" with id 2 gives the jump button a target.
		DisplayPageTest.sql("INSERT INTO Page2 (id, pagename, colour, sort, backgroundimage, titlestate, orientation) VALUES (2, 'Silo', 'ff000000', '002', '', 0, 0)");
		Activity add = editor(main, m -> ih.toJumpServer(m, 1, "Tank"));
		fill(add, R.id.buttonname, "toSilo", R.id.buttontxta, "Silo", R.id.leftbtn, "5", R.id.topbtn, "6", R.id.widthbtn, "100", R.id.heightbtn, "60", R.id.textsize, "16");
		((Spinner) add.findViewById(R.id.spinner)).setSelection(1);
		add.findViewById(R.id.addbutton_btn).performClick();
		assertTrue(add.isFinishing());
		assertEquals("1|toSilo|001|8", row("SELECT pageid, name, sort, objecttype FROM Object2"));
		// Spinner position 1 resolves to page id 2, stored as pagepointer.
		assertEquals("2|Silo|5|6|100|60|16", row("SELECT pagepointer, btntext, left, top, width, height, textsize FROM Objectjump WHERE objectid=1"));
		Activity edit = editor(main, m -> ih.toJumpServer(m, 1, 1, "Tank", TOP));
		// On edit the spinner is preselected to the stored target page.
		assertEquals("Silo", ((Spinner) edit.findViewById(R.id.spinner)).getSelectedItem().toString());
		fill(edit, R.id.buttontxta, "Go to silo");
		edit.findViewById(R.id.addbutton_btn).performClick();
		assertEquals("2|Go to silo|5|6|100|60|16", row("SELECT pagepointer, btntext, left, top, width, height, textsize FROM Objectjump WHERE objectid=1"));
	}

	@Test
	public void timerObject() throws Exception {
		Main main = pageWithPointers();
		Activity add = editor(main, m -> ih.toTimerServer(m, 1, "Tank"));
		fill(add, R.id.timername, "runtime", R.id.lefttimer, "5", R.id.toptimer, "6", R.id.sizetimer, "18");
		Spinner format = add.findViewById(R.id.spinner2);
		// Format item 1 is "mm"; position 6 is stored as format 6.
		assertEquals("mm", format.getAdapter().getItem(1).toString());
		format.setSelection(6);
		add.findViewById(R.id.addtimer_btn).performClick();
		assertTrue(add.isFinishing());
		assertEquals("1|runtime|001|9", row("SELECT pageid, name, sort, objecttype FROM Object2"));
		// Pointer 1 is "level".
		assertEquals("1|6|5|6|18", row("SELECT pointer, format, left, top, size FROM Objecttimer WHERE objectid=1"));
		Activity edit = editor(main, m -> ih.toTimerServer(m, 1, 1, "Tank", TOP));
		fill(edit, R.id.sizetimer, "24");
		edit.findViewById(R.id.addtimer_btn).performClick();
		assertEquals("1|6|5|6|24", row("SELECT pointer, format, left, top, size FROM Objecttimer WHERE objectid=1"));
	}

	@Test
	public void imageButtonObject() throws Exception {
		Main main = pageWithPointers();
		// Added through toAddBinImageButtonServer but reopened through toBinaryImageButtonServer.
		Activity add = editor(main, m -> ih.toAddBinImageButtonServer(m, 1, "Tank"));
		fill(add, R.id.buttonname, "valve", R.id.unpressedimageuri, "up.png", R.id.onpressimageuri, "down.png", R.id.pressedimageuri, "on.png", R.id.leftbtn, "5", R.id.topbtn, "6", R.id.widthbtn, "64", R.id.heightbtn, "64");
		((Spinner) add.findViewById(R.id.spinner2)).setSelection(1);
		add.findViewById(R.id.addbutton_btn).performClick();
		assertTrue(add.isFinishing());
		assertEquals("1|valve|001|11", row("SELECT pageid, name, sort, objecttype FROM Object2"));
		// Spinner2 position 1 gives function 1; coilpointer 3 is "pump"; the three image fields
		// map to unpressed, on-press and pressed.
		assertEquals("3|1|up.png|down.png|on.png|5|6|64|64", row("SELECT coilpointer, function, imageunpressed, imageonpress, imagepressed, left, top, width, height FROM Objectbinaryimagebutton WHERE objectid=1"));
		Activity edit = editor(main, m -> ih.toBinaryImageButtonServer(m, 1, 1, "Tank", TOP));
		fill(edit, R.id.pressedimageuri, "open.png");
		edit.findViewById(R.id.addbutton_btn).performClick();
		assertEquals("3|1|up.png|down.png|open.png|5|6|64|64", row("SELECT coilpointer, function, imageunpressed, imageonpress, imagepressed, left, top, width, height FROM Objectbinaryimagebutton WHERE objectid=1"));
	}

	@Test
	public void listOfTextsObject() throws Exception {
		Main main = pageWithPointers();
		Activity add = editor(main, m -> ih.toListtextServer(m, 1, "Tank"));
		fill(add, R.id.textname, "mode", R.id.lefttxt, "5", R.id.toptxt, "6", R.id.width, "120", R.id.height, "40", R.id.sizetxt, "18", R.id.Objecttext, "Off");
		pickColor(add, R.id.select, 255, 255, 0, 0);
		// addtolistview appends the current text and colour as an entry, making "Off" in red the
		// first one.
		add.findViewById(R.id.addtolistview).performClick();
		fill(add, R.id.Objecttext, "On");
		pickColor(add, R.id.select, 255, 0, 255, 0);
		// Saving with "On" still in the field adds it, in green, as the second entry.
		add.findViewById(R.id.addtxt_btn).performClick();
		assertTrue(add.isFinishing());
		assertEquals("1|mode|001|12", row("SELECT pageid, name, sort, objecttype FROM Object2"));
		// jsonlist is cast to TEXT so getString returns the JSON; each entry holds "text" and a
		// hex "color".
		assertEquals("1|5|6|18|[{\"text\":\"Off\",\"color\":\"ffff0000\"},{\"text\":\"On\",\"color\":\"ff00ff00\"}]",
				row("SELECT pointer, left, top, size, CAST(jsonlist AS TEXT) FROM ObjectListtxt WHERE objectid=1"));
		Activity edit = editor(main, m -> ih.toListtextServer(m, 1, 1, "Tank", TOP));
		// On opening, the editor shows the first entry's text.
		assertEquals("Off", text(edit, R.id.Objecttext));
		fill(edit, R.id.Objecttext, "Stopped");
		edit.findViewById(R.id.addtxt_btn).performClick();
		// Editing the field changes only that first entry; "On" stays second with its colour.
		assertEquals("[{\"text\":\"Stopped\",\"color\":\"ffff0000\"},{\"text\":\"On\",\"color\":\"ff00ff00\"}]",
				row("SELECT CAST(jsonlist AS TEXT) FROM ObjectListtxt WHERE objectid=1"));
	}

	@Test
	public void sliderObject() throws Exception {
		Main main = pageWithPointers();
		Activity add = editor(main, m -> ih.toSliderServer(m, 1, "Tank"));
		fill(add, R.id.slidername, "speed", R.id.left, "5", R.id.top, "6", R.id.width, "300", R.id.maxint, "100");
		((Spinner) add.findViewById(R.id.barspinner)).setSelection(2);
		add.findViewById(R.id.addslider_btn).performClick();
		assertTrue(add.isFinishing());
		assertEquals("1|speed|001|13", row("SELECT pageid, name, sort, objecttype FROM Object2"));
		// Barspinner position 2 is stored as slider 2; pointer 4 is "setpoint".
		assertEquals("4|5|6|300|100|2", row("SELECT pointer, left, top, width, max, slider FROM Objectslider2 WHERE objectid=1"));
		Activity edit = editor(main, m -> ih.toSliderServer(m, 1, 1, "Tank", TOP));
		fill(edit, R.id.maxint, "200");
		edit.findViewById(R.id.addslider_btn).performClick();
		assertEquals("4|5|6|300|200|2", row("SELECT pointer, left, top, width, max, slider FROM Objectslider2 WHERE objectid=1"));
	}

	@Test
	public void meterObject() throws Exception {
		Main main = pageWithPointers();
		Activity add = editor(main, m -> ih.toMeterServer(m, 1, "Tank"));
		fill(add, R.id.metername, "gauge", R.id.Objecttext, "Pressure", R.id.lefttxt, "5", R.id.toptxt, "6", R.id.sizetxt, "18");
		add.findViewById(R.id.addtxt_btn).performClick();
		assertTrue(add.isFinishing());
		// Meter objects save into Objecttxt2, the table text objects use, but with objecttype 10.
		assertEquals("1|gauge|001|10", row("SELECT pageid, name, sort, objecttype FROM Object2"));
		assertEquals("Pressure|5|6|18", row("SELECT objecttext, left, top, size FROM Objecttxt2 WHERE objectid=1"));
		// The edit intent is built by hand rather than through IntentHelper: action
		// "se.meter.server" with update 1, objid 1 and page "Tank".
		Activity edit = editor(main, m -> m.startActivity(new Intent("se.meter.server").putExtra("update", 1).putExtra("objid", 1).putExtra("page", "Tank")));
		assertEquals("gauge", text(edit, R.id.metername));
		fill(edit, R.id.Objecttext, "Flow");
		edit.findViewById(R.id.addtxt_btn).performClick();
		// The join checks that the name in Object2 and the text in Objecttxt2 belong to the same
		// object after the edit.
		assertEquals("gauge|Flow|5|6|18", row("SELECT name, objecttext, left, top, size FROM Object2 JOIN Objecttxt2 ON Object2.id=objectid"));
	}
}
