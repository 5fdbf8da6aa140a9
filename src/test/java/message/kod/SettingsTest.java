/*
 * Robolectric tests for the admin tab host, the stored login look, the admin password check, the
 * user's start page and flags, and the image library download. The helpers screen, pictures and
 * picture are also used by other test classes to build screens and place PNG files in the picture
 * folder.
 */
package message.kod;

import static message.kod.EditorsTest.fill;
import static message.kod.EditorsTest.open;
import static message.kod.EditorsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.FileServerStandIn;

/** The admin tabs, the user's settings and the image library download. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Builds the activity with an empty intent, runs it through setup and returns it.
	 */
	static <T extends Activity> T screen(Class<T> type) {
		return Robolectric.buildActivity(type, new Intent()).setup().get();
	}

	/**
	 * Marks storage mounted and returns the picture folder under it; the folder is not created
	 * here.
	 */
	static File pictures() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return new File(Environment.getExternalStorageDirectory(), "UniGOPictures");
	}

	/**
	 * Creates the folder if needed and writes a blank 8 by 8 PNG with the given name.
	 */
	static void picture(File folder, String name) throws Exception {
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void adminTabsHoldTheThreeSettingsScreens() throws Exception {
		Main main = MainTest.openMain();
		shadowOf(main).clickMenuItem(R.id.usersettings);
		TabActivity tabs = (TabActivity) open(shadowOf(main).getNextStartedActivity());
		String[][] expected = {{"LOGIN", Loginsettings.class.getName()}, {"ADMIN", Adminsettings.class.getName()}, {"USER", AdminUsersettings.class.getName()}};
		for (String[] tab : expected) {
			// Each tab is looked up by its tag and must start the matching settings class.
			TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getSpecByTag(tab[0]);
			assertEquals(tab[1], shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void loginLookIsStoredAndShownAtTheNextStart() throws Exception {
		File pictures = pictures();
		picture(pictures, "logo.png");
		picture(pictures, "back.png");
		LoginTest.login(LoginTest.start(), "admin", "admin");
		Loginsettings settings = screen(Loginsettings.class);
		// The picked values 255, 0, 0, 128 are stored as "ff000080".
		EditorsTest.pickColor(settings, R.id.select, 255, 0, 0, 128);
		fill(settings, R.id.imageuri, "logo.png", R.id.imageuri2, "back.png");
		((Spinner) settings.findViewById(R.id.sel_orientation)).setSelection(2);
		settings.findViewById(R.id.updateuser_btn).performClick();
		assertEquals("ff000080|logo.png|back.png|2", row("SELECT backgroundcolor, image, backgroundimage, orientation FROM User2 WHERE mode=0"));

		// A fresh login screen applies the stored orientation, background picture and logo.
		Login login = LoginTest.start();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, login.getRequestedOrientation());
		assertTrue(login.findViewById(R.id.loginlayout).getBackground() instanceof BitmapDrawable);
		assertTrue(((ImageView) login.findViewById(R.id.mylogo)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void adminPasswordChangesOnlyWhenBothEntriesMatch() throws Exception {
		LoginTest.start();
		Adminsettings admin = screen(Adminsettings.class);
		// Entries that differ are refused with password_Error, an empty entry with empty_Invalid.
		// Only a matching pair finishes the screen.
		fill(admin, R.id.password, "secret", R.id.verifypassword, "secrets");
		admin.findViewById(R.id.updateuser_btn).performClick();
		assertEquals(admin.getString(R.string.password_Error), ShadowToast.getTextOfLatestToast());
		fill(admin, R.id.verifypassword, "");
		admin.findViewById(R.id.updateuser_btn).performClick();
		assertEquals(admin.getString(R.string.empty_Invalid), ShadowToast.getTextOfLatestToast());
		fill(admin, R.id.verifypassword, "secret");
		admin.findViewById(R.id.updateuser_btn).performClick();
		assertTrue(admin.isFinishing());
		// The old password no longer logs in, and login returns null; the new one leads to the
		// main screen.
		assertNull(LoginTest.login(LoginTest.start(), "admin", "admin"));
		assertEquals("se.main.server", LoginTest.login(LoginTest.start(), "admin", "secret").getAction());
	}

	@Test
	public void userStartPageAndFlagsDecideWhereTheUserLands() throws Exception {
		LoginTest.start();
		// Page 1, "Tank", gives the start-page spinner an entry to select.
		DisplayPageTest.sql("INSERT INTO Page2 (id, pagename, colour, sort, backgroundimage, titlestate, orientation) VALUES (1, 'Tank', 'ff000000', '001', '', 0, 0)");
		AdminUsersettings users = screen(AdminUsersettings.class);
		((Spinner) users.findViewById(R.id.spinner)).setSelection(1);
		((CheckBox) users.findViewById(R.id.checkBox3)).setChecked(false);
		fill(users, R.id.username, "operator", R.id.password, "shift", R.id.verifypassword, "shift");
		users.findViewById(R.id.updateuser_btn).performClick();
		// Entry 1 is stored as start page 1, and the cleared checkbox as editableplc 0. Such a
		// user lands on the named page rather than the PLC list.
		assertEquals("1|0", row("SELECT startpage, editableplc FROM User2 WHERE mode=0"));
		Intent next = LoginTest.login(LoginTest.start(), "operator", "shift");
		assertEquals("se.andersson.server", next.getAction());
		assertEquals("Tank", next.getStringExtra("page"));

		Usersettings own = screen(Usersettings.class);
		fill(own, R.id.password, "night", R.id.verifypassword, "night");
		own.findViewById(R.id.updateuser_btn).performClick();
		// The user's own settings screen writes the mode=1 row with the new password.
		assertEquals("operator|night", row("SELECT username, password FROM User2 WHERE mode=1"));
	}

	@Test
	public void downloadsTheImageLibraryThroughTheFileServer() throws Exception {
		// The served tree holds library/UniGOPictures.zip with two 40 by 40 PNGs.
		File served = new File(System.getProperty("java.io.tmpdir"), "served" + System.nanoTime());
		File zipFolder = new File(served, "library");
		zipFolder.mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(zipFolder, "UniGOPictures.zip")))) {
			for (String name : new String[] {"pump.png", "valve.png"}) {
				zip.putNextEntry(new ZipEntry(name));
				Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, zip);
				zip.closeEntry();
			}
		}
		int port = DisplayPageTest.freePort();
		FileServerStandIn.serve(port, served);
		File pictures = pictures();
		LoginTest.start();
		Loginsettings settings = screen(Loginsettings.class);
		settings.findViewById(R.id.setimagelibrary).performClick();
		EditText address = ShadowDialog.getLatestDialog().findViewById(R.id.libraryurl);
		address.setText("ftp://127.0.0.1/library");
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// An ftp address is refused in the dialog with url_Invalid shown on the field.
		assertEquals(settings.getString(R.string.url_Invalid), address.getError().toString());
		// A missing http path is accepted. The download ends with its progress dialog closed and
		// no picture written.
		address.setText("http://127.0.0.1:" + port + "/missing");
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		settings.findViewById(R.id.download).performClick();
		assertTrue(DisplayPageTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing()));
		assertFalse(new File(pictures, "pump.png").exists());

		settings.findViewById(R.id.setimagelibrary).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.libraryurl)).setText("http://127.0.0.1:" + port + "/library");
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		settings.findViewById(R.id.download).performClick();
		// With the right address, both pictures are unpacked into the folder and the downloaded
		// zip is removed.
		assertTrue(DisplayPageTest.waitFor(() -> new File(pictures, "pump.png").isFile() && new File(pictures, "valve.png").isFile()
				&& !new File(pictures, "UniGOPictures.zip").exists()));
	}
}
