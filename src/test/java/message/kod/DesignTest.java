/*
 * Drives the page designer through Robolectric. page() seeds one page in the database through
 * DisplayPageTest and opens Main. openDesign picks a context item in Main and replays the intent
 * Main started into a set-up Design. The tests then act on views found by their text or type, and
 * check edits both in database rows, read with EditorsTest.row as "|"-joined columns, and in the
 * views a freshly opened Design draws. action and item() hand context-menu choices to the
 * activities the way a long press would.
 */
package message.kod;

import static message.kod.EditorsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Designing a page, and its list of objects. */
@RunWith(RobolectricTestRunner.class)
public class DesignTest {

	/** Main over page "Tank" with a text, an integer, a bar and a button. */
	static Main page() {
		// The connection points at port 502 on loopback and no server is started, so only the
		// stored layout matters here, not live values.
		DisplayPageTest.makePage(0, 0, "127.0.0.1", 502);
		// Pointer 2 (address 5, type 2) is the button's coil; object 4 sorts after the three
		// objects makePage adds, and its button reads 'Start'.
		DisplayPageTest.sql("INSERT INTO Pointer2 (id, connectionid, pointername, address, type, command, bit) VALUES (2, 1, 'pump', 5, 2, 0, 0)",
				"INSERT INTO Object2 (id, pageid, name, sort, objecttype) VALUES (4, 1, 'start', '004', 6)",
				"INSERT INTO Objectbinarybutton (objectid, coilpointer, function, btntext, selbtntext, btncolor, txtcolor, left, top, width, height, textsize) VALUES (4, 2, 2, 'Start', 'On', 'ff888888', 'ff000000', 10, 200, 100, 60, 16)");
		return MainTest.openMain();
	}

	static Design openDesign(Main main) {
		// Context item 2 on row 0 of Main makes Main start the designer; the started intent is
		// then replayed into a fully set-up Design.
		MainTest.contextItem(main, 2, 0);
		return Robolectric.buildActivity(Design.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static TextView showing(Activity a, String text) {
		ArrayList<View> found = new ArrayList<>();
		// TextView matches the searched text case-insensitively as a substring, so ' l' finds the
		// integer's unit suffix; found.get(0) throws when nothing matches, which makes showing an
		// assertion too.
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return (TextView) found.get(0);
	}

	static void action(Design design, View v, int item) {
		// The menu is built for v before the item is chosen, in the same order Android uses for a
		// long press, so the choice applies to v; the menu info is null because these views are
		// not list rows.
		design.onCreateContextMenu(new ContextMenuBuilder(design), v, null);
		design.onContextItemSelected(new RoboMenuItem(item));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showsMovesAndRemovesObjects() throws Exception {
		Main main = page();
		// A picture file named back.png becomes the page background, so Design has to load and
		// draw it with native graphics.
		SettingsTest.picture(SettingsTest.pictures(), "back.png");
		DisplayPageTest.sql("UPDATE Page2 SET backgroundimage='back.png'");
		Design design = openDesign(main);
		TextView caption = showing(design, "Level");
		showing(design, "Start");
		showing(design, " l");

		// Item 2 on the caption readies it for dragging; the touch down at (5,5) and move to
		// (25,35) shift it by 20 and 30, taking its left|top from 10|10 to 30|40.
		action(design, caption, 2);
		caption.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		caption.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 25, 35, 0));
		// Menu3 writes the moved position to Objecttxt2, which the row check then reads.
		shadowOf(design).clickMenuItem(Design.Menu3);
		assertEquals("30|40", row("SELECT left, top FROM Objecttxt2 WHERE objectid=1"));

		// Reopening shows the saved left of 30 is read back into the layout margin.
		design = openDesign(main);
		assertEquals(30, ((RelativeLayout.LayoutParams) showing(design, "Level").getLayoutParams()).leftMargin);
		// Item 1 on the button asks for confirmation in an AlertDialog; the rows are checked only
		// after the positive button.
		action(design, showing(design, "Start"), 1);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets work posted by the dialog click finish before the rows and
		// views are checked.
		shadowOf(Looper.getMainLooper()).idle();
		// Both the Object2 row and the button's own row must go, and no view reading 'Start' may
		// be left in the window.
		assertEquals("0|0", row("SELECT (SELECT count(*) FROM Object2 WHERE id=4), (SELECT count(*) FROM Objectbinarybutton)"));
		ArrayList<View> left = new ArrayList<>();
		design.getWindow().getDecorView().findViewsWithText(left, "Start", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(left.isEmpty());
	}

	@Test
	public void addsAndEditsThroughThePicker() throws Exception {
		Main main = page();
		// Object 6 is a binary image with empty picture names and a 33 px width, which the loop
		// below uses to tell it from the other ImageViews.
		DisplayPageTest.sql("INSERT INTO Object2 (id, pageid, name, sort, objecttype) VALUES (6, 1, 'lamp', '006', 3)",
				"INSERT INTO Objectbinaryimage (objectid, coilpointer, imageA, imageB, left, top, imagealpha1, imagealpha2, width, height) VALUES (6, 2, '', '', 0, 300, 255, 255, 33, 44)");
		Design design = openDesign(main);
		// Item 0 on the caption starts the text editor for object 1.
		action(design, showing(design, "Level"), 0);
		Intent edit = shadowOf(design).getNextStartedActivity();
		assertEquals("se.text.server", edit.getAction());
		assertEquals(1, edit.getIntExtra("objid", 0));
		// With no picture the view can only be recognised by its width; if no ImageView is 33
		// wide, find throws IndexOutOfBoundsException and the test fails.
		for (int i = 0; ; i++) { // a binary image without a first picture
			ImageView v = DisplayPageTest.find(design.getWindow().getDecorView(), ImageView.class, i);
			if (v.getLayoutParams().width == 33) {
				action(design, v, 0);
				break;
			}
		}
		// The same item 0 on the image starts an editor for object 6.
		assertEquals(6, shadowOf(design).getNextStartedActivity().getIntExtra("objid", 0));

		// The add control is the ImageView whose drawable was created from R.drawable.plus;
		// clicking it opens the picker.
		for (int i = 0; ; i++) {
			ImageView v = DisplayPageTest.find(design.getWindow().getDecorView(), ImageView.class, i);
			if (v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == R.drawable.plus) {
				v.performClick();
				break;
			}
		}
		ContextPickerDialog picker = (ContextPickerDialog) ShadowDialog.getLatestDialog();
		ListView types = picker.findViewById(R.id.list);
		// The picker lists 13 object types; position 5 starts the bar editor with the page name
		// 'Tank', so a new bar belongs to this page.
		assertEquals(13, types.getAdapter().getCount());
		shadowOf(types).performItemClick(5);
		Intent add = shadowOf(design).getNextStartedActivity();
		assertEquals("se.bar.server", add.getAction());
		assertEquals("Tank", add.getStringExtra("page"));
	}

	@Test
	public void objectsListsEditsAndDeletesByType() throws Exception {
		// Object 5 is inserted after Design has opened, so the objects list must read the database
		// when it opens.
		Design design = openDesign(page());
		DisplayPageTest.sql("INSERT INTO Object2 (id, pageid, name, sort, objecttype) VALUES (5, 1, 'valve', '005', 11)",
				"INSERT INTO Objectbinaryimagebutton (objectid, coilpointer, function, imageunpressed, imageonpress, imagepressed, imagealpha, left, top, width, height) VALUES (5, 2, 0, '', '', '', 255, 0, 0, 10, 10)");
		// Menu1 starts the objects list, which EditorsTest.open turns into a running activity.
		shadowOf(design).clickMenuItem(Design.Menu1);
		Activity objects = EditorsTest.open(shadowOf(design).getNextStartedActivity());
		Spinner types = objects.findViewById(R.id.spinner);
		int[] at = new int[2];
		types.getLocationInWindow(at);
		// The spinner's bottom edge must lie within the window's height, so it is not pushed off
		// screen.
		assertTrue(at[1] + types.getHeight() <= objects.getWindow().getDecorView().getHeight());
		// Spinner selections are delivered through the main looper, so it is idled before the list
		// is read; selection 1 leaves only 'caption', selection 8 only 'valve'.
		types.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = objects.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("caption", list.getAdapter().getItem(0));
		// item(0, 0) chooses edit on row 0; item(1, 0) further down chooses delete, which is
		// confirmed through an AlertDialog.
		objects.onContextItemSelected(item(0, 0));
		Intent edit = shadowOf(objects).getNextStartedActivity();
		assertEquals("se.text.server", edit.getAction());

		types.setSelection(8);
		shadowOf(Looper.getMainLooper()).idle();
		list = objects.findViewById(R.id.list);
		assertEquals("valve", list.getAdapter().getItem(0));
		objects.onContextItemSelected(item(1, 0));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Deleting removes the Object2 row and the Objectbinaryimagebutton row, and the shown list
		// refreshes to empty.
		assertEquals("0|0", row("SELECT (SELECT count(*) FROM Object2 WHERE id=5), (SELECT count(*) FROM Objectbinaryimagebutton)"));
		assertEquals(0, ((ListView) objects.findViewById(R.id.list)).getAdapter().getCount());

		// The connection menu item opens the connection editor from the list screen too.
		shadowOf(objects).clickMenuItem(R.id.connection);
		assertEquals("se.digitalwebb.server", shadowOf(objects).getNextStartedActivity().getAction());
	}

	/**
	 * RoboMenuItem carries no menu info of its own; the override hands the activity an
	 * AdapterContextMenuInfo for the given position with a null target view and id 0, as a long
	 * press on that list row would.
	 */
	static RoboMenuItem item(int id, final int position) {
		return new RoboMenuItem(id) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return new android.widget.AdapterView.AdapterContextMenuInfo(null, position, 0);
			}
		};
	}
}
