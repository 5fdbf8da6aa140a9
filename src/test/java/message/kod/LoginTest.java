/*
 * Exercises Login under Robolectric: start launches it as the launcher would, login drives the
 * login button's dialog and returns the intent Login starts next, and sql writes straight into a
 * named database between starts. The tests cover first-run database setup and the terms dialog,
 * upgrading an old Pointer table, where admin and user logins lead, and a refused password. Tests
 * change the User2 row with mode 0 and start Login again to see the effect.
 */
package message.kod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start and the login, through Login as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	static Login start() {
		return Robolectric.buildActivity(Login.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	/** Logs in through the login button and its dialog; returns the screen Login starts, or null. */
	static Intent login(Login login, String user, String password) {
		// The click shows an UnlockLoginDialog; ok submits the typed name and password.
		login.findViewById(R.id.login_btn).performClick();
		UnlockLoginDialog dialog = (UnlockLoginDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.username)).setText(user);
		((EditText) dialog.findViewById(R.id.password)).setText(password);
		dialog.findViewById(R.id.ok).performClick();
		// Null when no activity was started; getNextStartedActivity also takes the intent off
		// Robolectric's queue, so repeated logins each see only their own start.
		return shadowOf(login).getNextStartedActivity();
	}

	static void sql(String db, String sql) {
		SQLiteDatabase d = RuntimeEnvironment.getApplication().openOrCreateDatabase(db, Context.MODE_PRIVATE, null);
		d.execSQL(sql);
		d.close();
	}

	static String target(Intent intent) {
		// Maps an implicit intent, e.g. action "se.main.server", to the activity class name the
		// manifest gives; if nothing resolves, resolveActivity returns null and this line throws
		// NullPointerException.
		return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
	}

	@Test
	public void startSetsUpDatabasesAndShowsLoginWithTermsOnFirstRun() {
		Login login = start();
		Application app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = app.openOrCreateDatabase("UniGO.db", Context.MODE_PRIVATE, null);
		// Start creates UniGO.db at schema version 45 with an "admin" user row of mode 0.
		assertEquals(45, db.getVersion());
		Cursor c = db.rawQuery("SELECT username, password FROM User2 WHERE mode=0", null);
		assertTrue(c.moveToFirst());
		assertEquals("admin", c.getString(0));
		c.close();
		db.close();
		// It also creates plclist.db at version 1 with a Plclist table; the query only has to
		// succeed.
		SQLiteDatabase plc = app.openOrCreateDatabase("plclist.db", Context.MODE_PRIVATE, null);
		assertEquals(1, plc.getVersion());
		plc.rawQuery("SELECT * FROM Plclist", null).close();
		plc.close();
		assertNotNull(login.findViewById(R.id.login_btn));
		AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(terms.isShowing());
		assertEquals(app.getString(R.string.login_Terms), shadowOf(terms).getMessage());
	}

	@Test
	public void anOlderDatabaseKeepsEveryPointerOnUpgrade() {
		// Seeds a version-9 database whose Pointer table stores addresses as text, one of them
		// empty.
		sql("UniGO.db", "CREATE TABLE Pointer (id INTEGER, connectionid INTEGER, pointername TEXT, address TEXT, type INTEGER, command INTEGER)");
		sql("UniGO.db", "INSERT INTO Pointer VALUES (1, 1, 'spare', '', 0, 0)");
		sql("UniGO.db", "INSERT INTO Pointer VALUES (2, 1, 'level', '120', 0, 0)");
		sql("UniGO.db", "PRAGMA user_version = 9");
		start();
		// Upgrading copies both rows into Pointer2, the empty address becoming "0" and "120" kept.
		assertEquals("spare|0;level|120", EditorsTest.rows("UniGO.db", "SELECT pointername, address FROM Pointer2 ORDER BY id"));
	}

	@Test
	public void termsAreShownOnlyUntilTheFirstLoginAndTheLookComesFromUser2() {
		// One successful login ends the first run, so the next start shows no terms dialog.
		login(start(), "admin", "admin");
		sql("UniGO.db", "UPDATE User2 SET backgroundcolor='FF00FF00', image='nologo.png' WHERE mode=0");
		// Clears recorded dialogs so the null check sees only the second start.
		ShadowDialog.reset();
		Login again = start();
		assertNull(ShadowDialog.getLatestDialog());
		// backgroundcolor "FF00FF00" from User2 becomes the layout's background colour 0xFF00FF00.
		ColorDrawable background = (ColorDrawable) again.findViewById(R.id.loginlayout).getBackground();
		assertEquals(0xFF00FF00, background.getColor());
	}

	@Test
	public void adminOpensMain() {
		Intent next = login(start(), "admin", "admin");
		assertEquals("se.main.server", next.getAction());
		assertEquals(Main.class.getName(), target(next));
		assertEquals(0, next.getIntExtra("mode", -1));
	}

	@Test
	public void userGoesWhereTheAdminFlagsSay() {
		start();
		// A user login goes to "se.iconplc.server" while editableplc on the mode-0 row keeps its
		// initial value.
		Intent next = login(start(), "user", "user");
		assertEquals("se.iconplc.server", next.getAction());
		// With editableplc 0 the user gets Main in mode 1 instead.
		sql("UniGO.db", "UPDATE User2 SET editableplc=0 WHERE mode=0");
		next = login(start(), "user", "user");
		assertEquals("se.main.server", next.getAction());
		assertEquals(1, next.getIntExtra("mode", -1));
		sql("UniGO.db", "INSERT INTO Page2 (pagename, colour, sort) VALUES ('Pump', 'ff000000', '001')");
		// Setting startpage to the page's id sends the user straight to that page, with its name
		// in the "page" extra.
		sql("UniGO.db", "UPDATE User2 SET startpage=(SELECT id FROM Page2) WHERE mode=0");
		next = login(start(), "user", "user");
		assertEquals("se.andersson.server", next.getAction());
		assertEquals("Pump", next.getStringExtra("page"));
	}

	@Test
	public void wrongPasswordIsRefused() {
		Login login = start();
		// Nothing starts, isLoggedIn stays false and the login_Error2 toast shows.
		assertNull(login(login, "admin", "wrong"));
		assertFalse(login.isLoggedIn());
		assertEquals(login.getString(R.string.login_Error2), ShadowToast.getTextOfLatestToast());
	}
}
