/*
 * Checks Main's page list, context menu and options menu after an admin login. openMain logs in
 * through LoginTest and builds Main from the intent Login starts, contextItem calls
 * onContextItemSelected with a chosen item id and list position, and label reads one row's text
 * from the list adapter.
 */
package message.kod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The page list that the admin's login opens. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	static Main openMain() {
		Intent next = LoginTest.login(LoginTest.start(), "admin", "admin");
		// Building from the login intent carries its extras, such as mode 0, into Main.
		return Robolectric.buildActivity(Main.class, next).setup().get();
	}

	static void contextItem(Main main, final int item, final int position) {
		// getMenuInfo is overridden to report the list position the item was chosen at; the target
		// view is null and the row id 0.
		main.onContextItemSelected(new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, 0);
			}
		});
	}

	static String label(ListView list, int position) {
		// Asks the adapter for a new row view at that position and reads its label TextView.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.label)).getText().toString();
	}

	@Test
	public void listsPagesAndDeletesOnlyEmptyOnes() {
		LoginTest.start();
		LoginTest.sql("UniGO.db", "INSERT INTO Page2 (pagename, colour, sort) VALUES ('Pump', 'ff000000', '001')");
		LoginTest.sql("UniGO.db", "INSERT INTO Page2 (pagename, colour, sort) VALUES ('Tank', 'ff000000', '002')");
		LoginTest.sql("UniGO.db", "INSERT INTO Object2 (pageid, name, sort, objecttype) VALUES ((SELECT id FROM Page2 WHERE pagename='Tank'), 'level', '001', 0)");
		Main main = openMain();
		ListView list = main.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Pump", label(list, 0));
		assertEquals("Tank", label(list, 1));

		// Item 3 deletes a page; on "Tank", which owns an object, it is refused with the
		// drop_Objects toast.
		contextItem(main, 3, 1);
		assertEquals(main.getString(R.string.drop_Objects), ShadowToast.getTextOfLatestToast());
		// On the empty "Pump" the page is removed and the list reloads with one row.
		contextItem(main, 3, 0);
		list = main.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Tank", label(list, 0));
	}

	@Test
	public void contextMenuOpensPageEditorAndDesigner() {
		LoginTest.start();
		LoginTest.sql("UniGO.db", "INSERT INTO Page2 (pagename, colour, sort) VALUES ('Pump', 'ff000000', '001')");
		Main main = openMain();
		// Item 0 opens the page for display through "se.andersson.server".
		contextItem(main, 0, 0);
		assertEquals("se.andersson.server", shadowOf(main).getNextStartedActivity().getAction());
		// Item 1 opens the page editor with update set to 1.
		contextItem(main, 1, 0);
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals("se.addpage.server", edit.getAction());
		assertEquals(1, edit.getIntExtra("update", 0));
		// Item 2 starts the designer with the page name "Pump".
		contextItem(main, 2, 0);
		assertEquals("Pump", shadowOf(main).getNextStartedActivity().getStringExtra("page"));
	}

	@Test
	public void optionsMenuFollowsTheMode() {
		// After the admin login (mode 0) each of these items starts its screen by action.
		Main main = openMain();
		shadowOf(main).clickMenuItem(R.id.usersettings);
		assertEquals("se.adminsettings.server", shadowOf(main).getNextStartedActivity().getAction());
		shadowOf(main).clickMenuItem(R.id.project);
		assertEquals("se.guidump.server", shadowOf(main).getNextStartedActivity().getAction());
		shadowOf(main).clickMenuItem(R.id.addpage);
		assertEquals("se.addpage.server", shadowOf(main).getNextStartedActivity().getAction());
		shadowOf(main).clickMenuItem(R.id.alarms);
		assertEquals("se.alarms.server", shadowOf(main).getNextStartedActivity().getAction());
	}
}
