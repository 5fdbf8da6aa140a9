/*
 * The first test drives the alarm screens through menu clicks and context items on a page that
 * already has pointers, and checks each step against the database rows it should write. The second
 * seeds connections, pointers and binary alarms straight into the database and starts MyService
 * against DisplayPageTest's simulated PLC. It then waits for the notification, the vibration and
 * the alarmList.db rows the service produces. Finally it releases one alarm from the list and runs
 * one poll by reflection to see the list rebuilt. Background results are awaited by polling
 * instead of fixed sleeps.
 */
package message.kod;

import static message.kod.EditorsTest.editor;
import static message.kod.EditorsTest.fill;
import static message.kod.EditorsTest.open;
import static message.kod.EditorsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Vibrator;
import android.widget.ListView;
import android.widget.Spinner;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The alarm list and editor, and the alarm service with the alarms it raises. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

	@Test
	public void addsEditsTogglesAndDeletesAlarms() throws Exception {
		Main main = EditorsTest.pageWithPointers();
		// Pointer 5 is the one the new alarm selects below, which the expected coilpointer 5
		// confirms.
		DisplayPageTest.sql("INSERT INTO Pointer2 (id, connectionid, pointername, address, type, command, bit) VALUES (5, 1, 'overheat', 20, 0, 0, 3)");
		shadowOf(main).clickMenuItem(R.id.alarms);
		Activity alarms = open(shadowOf(main).getNextStartedActivity());
		// Opening the alarm list also starts MyService.
		assertEquals(MyService.class.getName(), shadowOf(alarms).getNextStartedService().getComponent().getClassName());

		shadowOf(alarms).clickMenuItem(R.id.alarmbin);
		Activity add = open(shadowOf(alarms).getNextStartedActivity());
		Spinner pointers = add.findViewById(R.id.spinner);
		assertEquals(2, pointers.getAdapter().getCount());
		fill(add, R.id.alarmname, "hot", R.id.description, "tank too hot");
		// Spinner position 1 is pointer 5, inserted above.
		pointers.setSelection(1);
		((Spinner) add.findViewById(R.id.spinner2)).setSelection(1);
		((Spinner) add.findViewById(R.id.spinnerChoice)).setSelection(2);
		((Spinner) add.findViewById(R.id.spinnerPriority)).setSelection(2);
		add.findViewById(R.id.addalarm_btn).performClick();
		assertTrue(add.isFinishing());
		// Joins Alarms with Alarmsbinary on objectid, so one string checks the values the editor
		// wrote to both tables.
		assertEquals("hot|1|0|5|1|2|tank too hot|2", row("SELECT name, status, objecttype, coilpointer, trigger, priority, description, alarm FROM Alarms JOIN Alarmsbinary ON Alarms.id=objectid"));

		alarms = open(new Intent("se.alarms.server"));
		// Context item 0 on row 0 opens the editor for the only alarm.
		alarms.onContextItemSelected(DesignTest.item(0, 0));
		Activity edit = open(shadowOf(alarms).getNextStartedActivity());
		fill(edit, R.id.description, "too hot");
		edit.findViewById(R.id.addalarm_btn).performClick();
		assertEquals("hot|too hot", row("SELECT name, description FROM Alarms JOIN Alarmsbinary ON Alarms.id=objectid"));

		// Item 1 turns status from 1 to 0, and item 2 deletes the alarm from both tables.
		alarms.onContextItemSelected(DesignTest.item(1, 0));
		assertEquals("0", row("SELECT status FROM Alarms"));
		alarms.onContextItemSelected(DesignTest.item(2, 0));
		assertEquals("0|0", row("SELECT (SELECT count(*) FROM Alarms), (SELECT count(*) FROM Alarmsbinary)"));
	}

	/**
	 * Polls the shadow NotificationManager until something is posted and returns the first
	 * notification; the assertion fails if waitFor gives up first.
	 */
	static Notification waitForNotification() throws Exception {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(DisplayPageTest.waitFor(() -> shadowOf(nm).getAllNotifications().size() > 0));
		return shadowOf(nm).getAllNotifications().get(0);
	}

	@Test
	public void serviceRaisesFlagRegisterBitAndRtuAlarmsThatAlarmlistReleases() throws Exception {
		int port = DisplayPageTest.startPlc();
		DisplayPageTest.plc.set("coil", 5, 1);
		// 0x0400 has only bit 10 set counting from 0, and MI 100 = 2 only bit 1. Because alarms on
		// bits 11 and 2 are expected to fire, a pointer's bit counts from 1.
		DisplayPageTest.plc.set("reg", 20, 0x0400);
		DisplayPageTest.plc.set("MI", 100, 2);
		// The text-protocol device's first reply is unreadable; the other alarms are raised all the same.
		DisplayPageTest.plc.garbleText = true;
		LoginTest.start();
		DisplayPageTest.sql("INSERT INTO Connection (id, connectionname, ipaddress, port, modbus_id, protocol, type, connected) VALUES (1, 'plc', '127.0.0.1', " + port + ", 1, 0, 0, 1)",
				"INSERT INTO Connection (id, connectionname, ipaddress, port, modbus_id, protocol, type, connected) VALUES (2, 'rtu', '127.0.0.1', " + port + ", 1, 2, 0, 1)",
				"INSERT INTO Pointer2 (id, connectionid, pointername, address, type, command, bit) VALUES (1, 1, 'running', 5, 1, 0, 0)",
				"INSERT INTO Pointer2 (id, connectionid, pointername, address, type, command, bit) VALUES (2, 1, 'overheat', 20, 0, 0, 11)",
				"INSERT INTO Pointer2 (id, connectionid, pointername, address, type, command, bit) VALUES (3, 2, 'pump', 5, 1, 0, 0)",
				"INSERT INTO Alarms (id, name, status, objecttype) VALUES (1, 'running', 1, 0)",
				"INSERT INTO Alarmsbinary (objectid, coilpointer, trigger, priority, description, alarm) VALUES (1, 1, 1, 2, 'motor on', 0)",
				"INSERT INTO Alarms (id, name, status, objecttype) VALUES (2, 'hot', 1, 0)",
				"INSERT INTO Alarmsbinary (objectid, coilpointer, trigger, priority, description, alarm) VALUES (2, 2, 1, 2, 'too hot', 0)",
				"INSERT INTO Alarms (id, name, status, objecttype) VALUES (3, 'pump', 1, 0)",
				"INSERT INTO Alarmsbinary (objectid, coilpointer, trigger, priority, description, alarm) VALUES (3, 3, 1, 2, 'pump on', 0)",
				"INSERT INTO Pointer2 (id, connectionid, pointername, address, type, command, bit) VALUES (4, 1, 'spare', 6, 1, 0, 0)",
				"INSERT INTO Alarms (id, name, status, objecttype) VALUES (4, 'spare', 1, 0)",
				"INSERT INTO Alarmsbinary (objectid, coilpointer, trigger, priority, description, alarm) VALUES (4, 4, 1, 0, 'spare on', 0)",
				"INSERT INTO Connection (id, connectionname, ipaddress, port, modbus_id, protocol, type, connected) VALUES (3, 'text', '127.0.0.1', " + port + ", 1, 1, 0, 1)",
				"INSERT INTO Pointer2 (id, connectionid, pointername, address, type, command, bit) VALUES (5, 3, 'word', 100, 0, 0, 2)",
				"INSERT INTO Alarms (id, name, status, objecttype) VALUES (5, 'word', 1, 0)",
				"INSERT INTO Alarmsbinary (objectid, coilpointer, trigger, priority, description, alarm) VALUES (5, 5, 1, 0, 'word bit', 0)");
		MyService service = Robolectric.buildService(MyService.class).create().get();
		Notification notification = waitForNotification();
		assertEquals(Color.RED, notification.ledARGB);
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// Polled because the vibration pattern exists only once the service has raised its alarms.
		assertTrue(DisplayPageTest.waitFor(() -> shadowOf(vibrator).getPattern() != null && shadowOf(vibrator).getPattern().length == 8));
		// Running, hot and pump are raised in objectid order. Spare stays off because coil 6 is
		// clear, and word is missing because its first reply was garbled.
		assertTrue(DisplayPageTest.waitFor(() -> EditorsTest.rows("alarmList.db", "SELECT name FROM Alarms ORDER BY objectid").equals("running;hot;pump")));

		// Replays the notification's content intent to open Alarmlist as a tap on it would.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		Activity list = Robolectric.buildActivity(Alarmlist.class, open).setup().get();
		assertEquals(3, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());
		list.onContextItemSelected(DesignTest.item(0, 0));
		// Only the first row, running, gets release 1.
		assertEquals("1;0;0", EditorsTest.rows("alarmList.db", "SELECT release FROM Alarms ORDER BY objectid"));

		// _getAlarmUpdate is private, so it is called by reflection to run exactly one poll at a
		// known moment.
		Method poll = MyService.class.getDeclaredMethod("_getAlarmUpdate");
		poll.setAccessible(true);
		poll.invoke(service);
		// After this poll the released running alarm is gone, and word, now read cleanly, is added
		// after hot and pump.
		assertEquals("hot;pump;word", EditorsTest.rows("alarmList.db", "SELECT name FROM Alarms ORDER BY objectid"));
		// plc is a static field of DisplayPageTest, so register 20 is reset here rather than left
		// at the alarm value.
		DisplayPageTest.plc.set("reg", 20, 0);
		service.onDestroy();
	}
}
