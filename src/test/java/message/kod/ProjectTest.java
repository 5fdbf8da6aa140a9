/*
 * Robolectric tests for the project screen (Guidump). It exports the database and pictures into a
 * zip archive, starts an empty project, imports archives back, and mails or picks the archive. The
 * tests also cover the help PDFs fetched over HTTP and a TCP server the screen runs while shown.
 * guidump builds a two-page project, links the path the screen copies the database from to this
 * run's database folder, and opens the screen from Main's menu. It keeps the controller in shown
 * so leaveTheScreen can pause and stop it after each test. counts gives a row-count fingerprint
 * that is compared before and after each change.
 */
package message.kod;

import static message.kod.EditorsTest.open;
import static message.kod.EditorsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.FileServerStandIn;

/** The project file screen, the file picker, the help PDFs and the project server. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTest {

	/** The project screen as Main's menu opens it, over a project with two pages, objects, a picture and pointers. */
	static Activity guidump() throws Exception {
		// The archive and the picture folder live on external storage, so it must report mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Main main = EditorsTest.pageWithPointers();
		SettingsTest.picture(SettingsTest.pictures(), "pump.png");
		// Adds page 2 with a background picture, a text object on page 1 and an image object on
		// page 2. counts later reads these as 2 pages, 2 objects, 1 text and 1 image.
		DisplayPageTest.sql("INSERT INTO Page2 (id, pagename, colour, sort, backgroundimage, titlestate, orientation) VALUES (2, 'Silo', 'ff000000', '002', 'pump.png', 0, 0)",
				"INSERT INTO Object2 (id, pageid, name, sort, objecttype) VALUES (1, 1, 'caption', '001', 0)",
				"INSERT INTO Objecttxt2 (objectid, objecttext, colour, left, top, size) VALUES (1, 'Level', 'ffffffff', 10, 10, 20)",
				"INSERT INTO Object2 (id, pageid, name, sort, objecttype) VALUES (2, 2, 'logo', '001', 2)",
				"INSERT INTO Objectimage (objectid, image, left, top, imagealpha, width, height) VALUES (2, 'pump.png', 5, 5, 255, 8, 8)");
		// The screen copies the database from Android's own path: lead that path to this run's database folder.
		File android = Guidump.DATA_DIRECTORY_DATABASE.getParentFile();
		File real = RuntimeEnvironment.getApplication().getDatabasePath("UniGO.db").getParentFile();
		// Anything already at the link path is removed first, because Files.createSymbolicLink
		// throws when its path exists.
		android.getParentFile().mkdirs();
		Files.deleteIfExists(android.toPath());
		Files.createSymbolicLink(android.toPath(), real.toPath());
		shadowOf(main).clickMenuItem(R.id.project);
		shown = Robolectric.buildActivity(Guidump.class, shadowOf(main).getNextStartedActivity()).setup();
		return shown.get();
	}

	/**
	 * Every test calls guidump, so this is set before leaveTheScreen uses it.
	 */
	static ActivityController<Guidump> shown;

	@After
	public void leaveTheScreen() {
		// Stopping the screen stops its project server, as the last test checks, so the next
		// test's screen can listen on the same port.
		shown.pause().stop();
	}

	/**
	 * Columns are pages, objects, text objects, image objects, connections and pointers. After
	 * guidump the result is "2|2|1|1|1|4".
	 */
	static String counts() {
		return row("SELECT (SELECT count(*) FROM Page2), (SELECT count(*) FROM Object2), (SELECT count(*) FROM Objecttxt2), "
				+ "(SELECT count(*) FROM Objectimage), (SELECT count(*) FROM Connection), (SELECT count(*) FROM Pointer2)");
	}

	@Test
	public void exportNewProjectAndImportBringTheProjectBack() throws Exception {
		Activity project = guidump();
		// Export and import both use the path shown in this field; the test reuses it unchanged
		// for the import below.
		String archive = ((EditText) project.findViewById(R.id.fileuri)).getText().toString();
		project.findViewById(R.id.upload).performClick();
		// Export runs in the background, so the done toast marks its end.
		assertTrue(DisplayPageTest.waitFor(() -> project.getString(R.string.done_Exporting).equals(ShadowToast.getTextOfLatestToast())));
		try (ZipFile zip = new ZipFile(archive)) {
			// The archive holds the database as "unigo.db" and each picture under
			// "UniGOPictures/".
			assertTrue(zip.getEntry("unigo.db") != null && zip.getEntry("UniGOPictures/pump.png") != null);
		}
		assertEquals("2|2|1|1|1|4", counts());

		// Deleting the picture first means only the import can bring it back.
		new File(SettingsTest.pictures(), "pump.png").delete();
		project.findViewById(R.id.newproject).performClick();
		assertEquals("0|0|0|0|0|0", counts());

		project.findViewById(R.id.download).performClick();
		assertTrue(DisplayPageTest.waitFor(() -> project.getString(R.string.done_Importing).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("2|2|1|1|1|4", counts());
		assertEquals("Tank;Silo", row("SELECT group_concat(pagename, ';') FROM Page2"));
		assertTrue(new File(SettingsTest.pictures(), "pump.png").isFile());
	}

	/** Imports an archive whose database has that version and the rows the statements make. */
	static void importArchive(Activity project, int version, String... statements) throws Exception {
		File db = new File(RuntimeEnvironment.getApplication().getCacheDir(), "unigo.db");
		// Removing any leftover file makes openOrCreateDatabase start from an empty database.
		db.delete();
		SQLiteDatabase made = SQLiteDatabase.openOrCreateDatabase(db, null);
		for (String statement : statements) made.execSQL(statement);
		// setVersion sets SQLite's user_version, the version the import compares. In these tests
		// 46 is refused and 32 is accepted.
		made.setVersion(version);
		made.close();
		File archive = new File(Environment.getExternalStorageDirectory(), "made.gui");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
			zip.putNextEntry(new ZipEntry("unigo.db"));
			zip.write(Files.readAllBytes(db.toPath()));
			zip.closeEntry();
		}
		((EditText) project.findViewById(R.id.fileuri)).setText(archive.getPath());
		project.findViewById(R.id.download).performClick();
	}

	@Test
	public void anArchiveFromANewerVersionIsRefused() throws Exception {
		Activity project = guidump();
		importArchive(project, 46);
		assertTrue(DisplayPageTest.waitFor(() -> project.getString(R.string.error_Version).equals(ShadowToast.getTextOfLatestToast())));
		// The refused archive leaves the project untouched.
		assertEquals("2|2|1|1|1|4", counts());

		((EditText) project.findViewById(R.id.fileuri)).setText("");
		// An import with an empty path must still close the latest dialog.
		project.findViewById(R.id.download).performClick();
		assertTrue(DisplayPageTest.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
	}

	@Test
	public void anArchiveWithoutScreenSizeKeepsItsImagesAndJumpButtons() throws Exception {
		Activity project = guidump();
		// Version 32 tables have only the columns listed. After import, position and size come
		// through unchanged: 5|5|8|8 for the image and 10|20|100|60 for the jump button.
		importArchive(project, 32,
				"CREATE TABLE Objectimage (id INTEGER, objectid INTEGER, image TEXT, left INTEGER, top INTEGER, imagealpha INTEGER, width INTEGER, height INTEGER)",
				"INSERT INTO Objectimage VALUES (1, 2, 'pump.png', 5, 5, 255, 8, 8)",
				"CREATE TABLE Objectjump (id INTEGER, objectid INTEGER, pagepointer INTEGER, btntext TEXT, btncolor TEXT, txtcolor TEXT, left INTEGER, top INTEGER, width INTEGER, height INTEGER)",
				"INSERT INTO Objectjump VALUES (1, 3, 1, 'Next', 'ff888888', 'ff000000', 10, 20, 100, 60)");
		assertTrue(DisplayPageTest.waitFor(() -> project.getString(R.string.done_Importing).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("5|5|8|8", row("SELECT left, top, width, height FROM Objectimage"));
		assertEquals("10|20|100|60", row("SELECT left, top, width, height FROM Objectjump"));
	}

	@Test
	public void mailsAndPicksTheArchive() throws Exception {
		Activity project = guidump();
		String archive = ((EditText) project.findViewById(R.id.fileuri)).getText().toString();
		// One byte is enough for the archive file to exist when mailed.
		Files.write(new File(archive).toPath(), new byte[] {1});
		project.findViewById(R.id.mail).performClick();
		Intent chooser = shadowOf(project).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("file://" + archive, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

		project.findViewById(R.id.pick).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(project).getNextStartedActivityForResult();
		// The picker is opened with a copy of the intent the screen started for a result.
		Activity picker = open(new Intent(pick.intent));
		ListView files = picker.findViewById(R.id.list);
		int position = 0;
		while (!"unigo.gui".equals(((java.util.Map<?, ?>) files.getAdapter().getItem(position)).get("label"))) position++;
		shadowOf(files).performItemClick(position);
		// Handing the picker's result back to the screen fills the path field with the picked
		// file.
		shadowOf(project).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(archive, ((EditText) project.findViewById(R.id.fileuri)).getText().toString());
	}

	@Test
	public void helpButtonsOpenThePdfsTheFileServerServes() throws Exception {
		// The served tree mirrors "assets/help/<name>". Each file's content names itself, so
		// assertPdf can tell which one was fetched.
		File served = Files.createTempDirectory("served").toFile();
		for (String pdf : new String[] {"gettingstarted.pdf", "projectfile.pdf", "plclistxml.pdf"}) {
			File file = new File(served, "assets/help/" + pdf);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), ("%PDF " + pdf).getBytes());
		}
		int port = DisplayPageTest.freePort();
		FileServerStandIn.serve(port, served);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port));
		try {
			Activity project = guidump();
			Main main = MainTest.openMain();
			shadowOf(main).clickMenuItem(R.id.help);
			assertPdf(main, "gettingstarted.pdf");
			project.findViewById(R.id.helpbtn).performClick();
			assertPdf(project, "projectfile.pdf");
			Activity xml = open(new Intent("se.plcxmldump.server"));
			xml.findViewById(R.id.helpbtn).performClick();
			assertPdf(xml, "plclistxml.pdf");
		} finally {
			// The properties are cleared in finally so no other test is proxied.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/**
	 * Waits for the download to start an activity. It then takes the view intent wrapped in the
	 * chooser and checks the PDF type and that the local file it points to holds the served bytes.
	 */
	static void assertPdf(Activity screen, String served) throws Exception {
		assertTrue(DisplayPageTest.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
		Intent view = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/pdf", view.getType());
		assertEquals("%PDF " + served, new String(Files.readAllBytes(new File(view.getData().getPath()).toPath())));
	}

	@Test
	public void projectServerAnswersWhileTheScreenIsShown() throws Exception {
		Activity project = guidump();
		DisplayPageTest.waitFor(() -> true);
		for (int round = 0; round < 2; round++) // a second client after the first has left
			try (Socket client = new Socket("127.0.0.1", 20257)) {
				client.setSoTimeout(5000);
				OutputStream out = client.getOutputStream();
				java.io.InputStream in = client.getInputStream();
				byte[] buf = new byte[64];
				// The server answers "version" with "2.29". It answers "resolution" with
				// "resolution:<w>;<h>;", both positive numbers without a leading zero.
				out.write("version".getBytes());
				assertEquals("2.29", new String(buf, 0, in.read(buf)));
				out.write("resolution".getBytes());
				String size = new String(buf, 0, in.read(buf));
				assertTrue(size, size.matches("resolution:[1-9][0-9]*;[1-9][0-9]*;"));
				// A read that times out proves there is no extra reply; any data read here fails
				// the test.
				client.setSoTimeout(500);
				try {
					fail("an extra reply: " + new String(buf, 0, in.read(buf)));
				} catch (java.net.SocketTimeoutException once) {
				}
			}
		// Two clients connect at once, and the first must still be answered while the second stays
		// open.
		try (Socket first = new Socket("127.0.0.1", 20257); Socket second = new Socket("127.0.0.1", 20257)) {
			Thread.sleep(1500); // both accepted
			first.setSoTimeout(5000);
			first.getOutputStream().write("version".getBytes());
			byte[] buf = new byte[64];
			assertEquals("2.29", new String(buf, 0, first.getInputStream().read(buf)));
		}
		shown.pause().stop();
		// Once the screen is stopped, nothing accepts on the port, so connecting is refused.
		try (Socket closed = new Socket("127.0.0.1", 20257)) {
			fail("the server still answers after the screen stopped");
		} catch (java.net.ConnectException expected) {
		}
		// Restarting leaves a started screen for leaveTheScreen to pause and stop.
		shown.start();
	}
}
