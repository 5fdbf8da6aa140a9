/*
 * Watches remote controllers for binary alarms and alerts the user while they are active. onCreate
 * reads the enabled binary alarms from UniGO.db and has alarmBinary turn each one into a
 * MyConnector in myCommandList. _startService then clears the local alarmList.db, takes a partial
 * wake lock and starts a timer that runs _getAlarmUpdate every 30 seconds. Each poll opens a TCP
 * socket per connector, sends a Modbus (TCP or RTU) or Unitronics read, takes one bit of the reply
 * and compares it with the trigger. Matches are tracked in alarmList.db, and unreleased ones raise
 * a notification, vibration or sound. The fields name, description, alarms and priority are
 * scratch state shared by alarmBinary and the poll loop.
 */
package message.kod;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import message.kod.database.DatabaseManager;

import org.apache.http.util.EncodingUtils;

public class MyService extends Service {

	private static final int PRIORITY_LOW = 0;
	private static final int PRIORITY_MIDDLE = 1;
	private static final int PRIORITY_HIGH = 2;

	private static final int HELLO_ID = 1;
	/**
	 * In milliseconds, and used three ways: as the poll period, the connect timeout and the read
	 * timeout. One unreachable device can therefore hold a poll for up to 30 s to connect plus 30
	 * s to read.
	 */
	private static final long UPDATE_INTERVAL = 30000;

	/**
	 * Object type code for binary alarms. onCreate builds connectors only for Alarms rows of this
	 * type, and each connector carries it through to the objecttype column of alarmList.db.
	 */
	static int binaryAlarm = 0;

	String TableName = "Alarms";
	String TableName3 = "Connection";

	/**
	 * Acquired in _startService so the CPU keeps running the timer while the screen is off, and
	 * released in _shutdownService.
	 */
	private static PowerManager.WakeLock wakeLock = null;

	private String name;
	private String description;
	private String command;
	private int pointer;
	private int obj_id;
	private int obj_type;
	private int status;
	/**
	 * Set true by _startService; _getAlarmUpdate does nothing while it is false.
	 */
	private boolean listening = false;
	/**
	 * Filled by alarmBinary during onCreate, before the timer starts, and only read by each poll.
	 */
	List<MyConnector> myCommandList = new ArrayList<MyConnector>();
	List<Integer> larmList = new ArrayList<Integer>();
	SQLiteDatabase myDB = null;
	Cursor alarmListCursor = null;
	Cursor alarmCursor = null;
	Cursor pointerCursor = null;
	Cursor connectionCursor = null;
	SQLiteDatabase alarmDB = null;
	private List<String> names = new ArrayList<String>();
	/**
	 * Hold the format (0 vibrate, 1 vibrate and sound, 2 sound) and the priority (0 blue, 1 white,
	 * 2 red LED) of the row or connector last handled.
	 */
	private int alarms = 0;
	private int priority = 0;
	private int objectcounter = 0;
	private int trigger = 0;

	private Timer timer = new Timer();
	
	/**
	 * Set when a Unitronics reply does not echo the sent command letters; a failed check blocks
	 * the trigger match for that connector.
	 */
	boolean verify_Fail=false;
	
	/**
	 * Indexed by the Pointer2 command column in alarmBinary. A stored bit of 0 picks a coil list
	 * and any other bit an integer list; the Modbus codes are the function codes 01 (coils) and
	 * 03/04 (registers).
	 */
	String command_Int_Modbus[]={"03","04"};
	String command_Int_Uni[]={"RW","GF","GT","GP","GX","GY","RNF","RND","RNL"};
	String command_Coil_Modbus[]={"01"};
	String command_Coil_Uni[]={"RE","RA","RB","GS","RT","RM"};

	@Override
	public IBinder onBind(Intent intent) {
		// Run as a started service only; returning null refuses binding.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		List<String> myList = new ArrayList<String>();
		try {
			// obj_id, obj_type, name and status are fields rather than locals because alarmBinary
			// reads them for the current row.
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			alarmListCursor = DatabaseManager.getCursor(myDB,
					"SELECT * FROM Alarms", null);
			int column1 = alarmListCursor.getColumnIndex("id");
			int column2 = alarmListCursor.getColumnIndex("objecttype");
			int column3 = alarmListCursor.getColumnIndex("name");
			int column4 = alarmListCursor.getColumnIndex("status");
			if (alarmListCursor.getCount() > 0) {
				alarmListCursor.moveToFirst();
				do {
					obj_id = alarmListCursor.getInt(column1);
					obj_type = alarmListCursor.getInt(column2);
					name = alarmListCursor.getString(column3);
					status = alarmListCursor.getInt(column4);
					// Only enabled binary alarms (status 1) become connectors, while objectcounter
					// counts each row read.
					if (obj_type == binaryAlarm && status == 1)
						alarmBinary();
					objectcounter++;
				} while (alarmListCursor.moveToNext());

			}
		} catch (Exception e) {
			Log.e("Error", "Error alarmlist", e);
		} finally {
			if (alarmListCursor != null && !alarmListCursor.isClosed())
				alarmListCursor.close();
			// The main database is closed once the connectors exist; polling uses only the
			// in-memory connectors and alarmList.db.
			closeDB();
		}
		// Called after the loop so the timer's first run, which fires at once, sees the full
		// connector list.
		_startService();
	}

	@Override
	public void onDestroy() {
		_shutdownService();
	}

	// On destroy
	private void _shutdownService() {
		// Cancelling stops future polls, but a poll already running finishes; releasing the wake
		// lock lets the device sleep again.
		if (timer != null)
			timer.cancel();
		if (wakeLock != null && wakeLock != null)
			wakeLock.release();
		Log.i(getClass().getSimpleName(), "Timer stopped!!!");
	}

	/**
	 * All setup happens in onCreate, so repeated start requests add nothing.
	 */
	@Override
	public void onStart(Intent intent, int startid) {

	}

	private void _startService() {

		try {
			alarmDB = openOrCreateDatabase("alarmList.db",
					Context.MODE_PRIVATE, null);
			// Dropping and recreating the table clears alarm records left from an earlier run, so
			// each service start begins with no known alarms.
			alarmDB.execSQL("drop table IF EXISTS Alarms;");
			alarmDB.execSQL("CREATE TABLE IF NOT EXISTS Alarms (id INTEGER PRIMARY KEY AUTOINCREMENT, objectid INTEGER, name VARCHAR(30), description VARCHAR(30), value INTEGER, time INTEGER, release INTEGER, priority INTEGER, objecttype INTEGER);");
		} catch (Exception e) {
			Log.e("Error", "Error drop data", e);
		} finally {
			closeAlarmDB();
		}
		listening = true;
		PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "UniGO");
		wakeLock.acquire();
		// A delay of 0 runs the first poll at once on the timer thread, then every
		// UPDATE_INTERVAL. At fixed rate, a poll that overruns makes the following ones run back
		// to back.
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				_getAlarmUpdate();
			}
		}, 0, UPDATE_INTERVAL);
		Log.i(getClass().getSimpleName(), "Timer Service");
	}

	/**
	 * Polls each connector once and counts the triggered alarms that are still unreleased. A
	 * stored row with release 0 counts again on each poll. A row with any other release is deleted
	 * without counting, so a later match inserts it afresh and counts. Network and parse errors
	 * skip only the current connector.
	 */
	private void _getAlarmUpdate() {
		int value = 0;
		int j = 0;
		int alarm = 0;
		int counter = myCommandList.size();
		if (listening) {
			try {
				// Reopened on every poll and closed in the outer finally.
				alarmDB = openOrCreateDatabase("alarmList.db",
						Context.MODE_PRIVATE, null);
				// Reset once per poll, so the LED colour after the loop follows the highest
				// priority seen.
				priority = 0;
				for (j = 0; j < counter; j++) {
					MyConnector mc = myCommandList.get(j);
					String connection = mc.getIpnumber();
					int protocol = mc.getProtocol();
					int port = mc.getPort();
					List<String> myList = mc.getObject();
					name = myList.get(0);
					int myTrigger = mc.getTrigger();
					int connectionId = mc.getConnectionId();
					short comAddress = mc.getAddress();
					String cc = mc.getCommand();
					InetSocketAddress address = new InetSocketAddress(
							connection, port);

					// A new socket per connector per poll; the finally closes it even when connect
					// or read fails.
					Socket socket = new Socket();

					try {
						socket.connect(address, (int) UPDATE_INTERVAL);
						socket.setSoTimeout((int) UPDATE_INTERVAL);
						InputStream input = socket.getInputStream();
						OutputStream output = socket.getOutputStream();
						short ack = 1;
						int bytesRead = 0;
						byte[] encodedBytes;
						// A single read of up to 1024 bytes, so only the part of a reply that has
						// already arrived is seen.
						byte[] response = new byte[1024];
						switch (protocol) {

						case 0:
						case 2:
							Modbus modbus = new Modbus();
							// Protocol 2 sends the same read as an RTU frame, whose data starts at
							// byte 3 instead of byte 9.
							int data = 9;
							if (protocol == 2) {
								encodedBytes = modbus.createCommandStringRTU(comAddress, connectionId, cc);
								data = 3;
							} else {
								encodedBytes = modbus.createCommandString(ack,
									comAddress, connectionId, cc);
							}
							output.write(encodedBytes);
							bytesRead = input.read(response);
							if (bytesRead > 0) {
								// Coil replies carry the data in one byte and register replies in
								// two, high byte first.
								if (cc == "01")
									value = response[data];
								else if (cc == "03" || cc == "04")
									value = DisplayPage.twoBytesToShort(response[data], response[data + 1]);
								// The connector stores a register bit 1-based, so subtract one for
								// bitTest. A flag is stored with bit 0 and is bit 0 of its reply.
								int mybit = Math.max(mc.getBit()-1, 0);
								// Example: a register value of 0x0005 with a stored bit of 3 gives
								// mybit 2; bits 0 to 2 are 1, 0, 1, so the result is 1.
								value = bitTest(mybit,value);
								// After bitTest the value is 0 or 1, so a trigger of any other
								// value never matches.
								if (value == myTrigger) {
									names = mc.getObject();
									name = names.get(0);
									description = names.get(1);
									if (description == null)
										description = "";
									alarms = mc.getFormat();
									// Keeps the highest function level among this poll's matches
									// for the LED colour.
									if (mc.getFunction() > priority)
										priority = mc.getFunction();
									// Only the first row found for this objectid decides the
									// outcome.
									try {
										alarmCursor = alarmDB
												.rawQuery(
														"SELECT * FROM Alarms where objectid="
																+ mc.getObjectId(),
														null);
										int column1 = alarmCursor
												.getColumnIndex("release");
										int column2 = alarmCursor
												.getColumnIndex("id");
										if (alarmCursor.getCount() > 0) {
											alarmCursor.moveToFirst();
											int id = alarmCursor.getInt(column2);

											// Release 0 means the alarm is stored and not yet
											// released, so it counts again; any other release
											// deletes the row instead.
											if (alarmCursor.getInt(column1) == 0)
												alarm++;
											else {
												try {
													alarmDB.execSQL("DELETE FROM Alarms WHERE id="
																	+ id + ";");
												} catch (Exception e) {
													Log.e("Error",
															"Error remove alarms database",
															e);
												}

											}
										} else {
											alarm++;
											long when = System
													.currentTimeMillis();
											// Name and description are bound as parameters, and
											// the numbers are concatenated. New rows start with
											// release 0 and priority 0.
											alarmDB.execSQL("INSERT INTO Alarms (objectid, name, description, value, time, release, priority, objecttype) VALUES ("
													+ mc.getObjectId()
													+ ", ?, ?, "
													+ value
													+ ", "
													+ when
													+ ", 0, 0, "
													+ mc.getType() + ");",
													new Object[] { name, description });
										}
									} catch (Exception e) {
										Log.e("Error", "Database Error", e);
									} finally {
										if (alarmCursor != null
												&& !alarmCursor.isClosed())
											alarmCursor.close();
									}
								}
								// Stored only when a reply arrived.
								mc.setResult(value);
							}
							break;

						case 1:
							Unitronics unitronics = new Unitronics();
							encodedBytes = unitronics.createCommandString(ack,
									comAddress, connectionId, cc, false, 0);
							output.write(encodedBytes);
							bytesRead = input.read(response);
							// Start from 0, so a failed check tests a zero value.
							value = 0;
							if (bytesRead > 0) {
								if ((cc == "RE") || (cc == "RA") || (cc == "RB")
										|| (cc == "GS") || (cc == "RT")
										|| (cc == "RM")) {
									// The reply must echo the command letters at offset 10 before
									// its value is trusted.
									byte[] b_verify = EncodingUtils
											.getAsciiBytes(cc);
									verify_Fail = false;
									for (int k = 0; k < command_Coil_Uni[k]
											.length(); k++) {
										if (b_verify[k] != response[k + 10])
											verify_Fail = true;
									}
									if(!verify_Fail){
										String getBool = new String(response,
											12, 1);
										// The single character at offset 12 is read as an octal
										// digit, so '1' gives 1. A character outside 0-7 throws,
										// and the catch below skips this connector.
										value = Integer.parseInt(getBool, 8);
									}
								} else {
									// A register command echoes its two letters at offset 10,
									// followed by four hex digits.
									byte[] b_verify = EncodingUtils
											.getAsciiBytes(cc);
									verify_Fail = false;
									for (int k = 0; k < 2; k++) {
										if (b_verify[k] != response[k + 10])
											verify_Fail = true;
									}
									if(!verify_Fail){
										// Four hex digits from offset 12; for example "00FF" gives
										// 255.
										value = Integer.parseInt(new String(response,
											12, 4), 16);
									}
								}
								// With a stored bit of 0, a coil reply of 0 or 1 passes through
								// bitTest unchanged.
								int mybit = Math.max(mc.getBit()-1, 0);
								value = bitTest(mybit, value);
								// A failed echo check never raises an alarm, even when the zero
								// value equals the trigger.
								if (value == myTrigger && verify_Fail == false) {
									names = mc.getObject();
									name = names.get(0);
									description = names.get(1);
									if (description == null)
										description = "";
									alarms = mc.getFormat();
									if (mc.getFunction() > priority)
										priority = mc.getFunction();
									try {
										alarmCursor = alarmDB
												.rawQuery(
														"SELECT * FROM Alarms where objectid="
																+ mc.getObjectId(),
														null);
										int column1 = alarmCursor
												.getColumnIndex("release");
										int column2 = alarmCursor
												.getColumnIndex("id");
										if (alarmCursor.getCount() > 0) {
											alarmCursor.moveToFirst();
											int myid = alarmCursor.getInt(column2);
											if (alarmCursor.getInt(column1) == 0)
												alarm++;
											else {
												try {
													alarmDB.execSQL("DELETE FROM Alarms WHERE id="
																	+ myid + ";");
												} catch (Exception e) {
													Log.e("Error",
															"Error", e);
												}
											}
										} else {
											alarmCursor.moveToFirst();
											alarm++;
											long when = System
													.currentTimeMillis();
											alarmDB.execSQL("INSERT INTO Alarms (objectid, name, description, value, time, release, priority, objecttype) VALUES ("
													+ mc.getObjectId()
													+ ", ?, ?, "
													+ value
													+ ", "
													+ when
													+ ", 0, 0, "
													+ mc.getType() + ");",
													new Object[] { name, description });
											// Logs the same insert with the values filled in, for
											// debugging.
											Log.e("Debug:", "INSERT INTO Alarms (objectid, name, description, value, time, release, priority, objecttype) VALUES ("
											+ mc.getObjectId()
											+ ", '"
											+ name
											+ "', '"
											+ description
											+ "', "
											+ value
											+ ", "
											+ when
											+ ", 0, 0, "
											+ mc.getType() + ");");
										}
									} catch (Exception e) {											
										Log.e("Error", "Error insert alarm database", e);
									} finally {
										if (alarmCursor != null
												&& !alarmCursor.isClosed())
											alarmCursor.close();
									}
								}
							}
							break;
						}
						input.close();
						output.close();
						socket.close();

					} catch (UnknownHostException e) {
						Log.d("MyService", "Could not find the requested host",
								e);
						e.printStackTrace();
					}

					catch (IOException | NumberFormatException e) {
						Log.d("MyService", "IoException", e);
						e.printStackTrace();
					} finally {
						try {
							socket.close();
						} catch (IOException e) {
							Log.d("MyService", "IoException", e);
						}
					}

				}
				// Notification id 1 is reused, so each alerting poll replaces the previous
				// notification instead of adding another.
				if (alarm > 0) {
					String ns = Context.NOTIFICATION_SERVICE;

					int ekim = 1;

					NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

					int icon = android.R.drawable.ic_popup_reminder;
					CharSequence tickerText = "please check your status";
					long when = System.currentTimeMillis();

					Notification notification = new Notification(icon,
							tickerText, when);
					Context context = getApplicationContext();
					CharSequence contentTitle = "UniGO";
					CharSequence contentText = "Alarm! - UniGO";
					Intent notificationIntent = new Intent(this, Alarmlist.class);
					PendingIntent contentIntent = PendingIntent.getActivity(
							this, 0, notificationIntent, 0);

					notification.setLatestEventInfo(context, contentTitle,
							contentText, contentIntent);
					// Any other priority value leaves the LED colour unset.
					if (priority == 0)
						notification.ledARGB = Color.BLUE;
					else if (priority == 1)
						notification.ledARGB = Color.WHITE;
					else if (priority == 2)
						notification.ledARGB = Color.RED;
					// Assigning flags replaces any earlier ones; the LED blinks 100 ms on and 100
					// ms off.
					notification.flags = Notification.FLAG_SHOW_LIGHTS;
					notification.ledOnMS = 100;
					notification.ledOffMS = 100;
					mNotificationManager.notify(ekim, notification);

					// Waits 1000 ms, then gives four 950 ms vibrations separated by 50 ms gaps;
					// the repeat index -1 plays it once.
					long[] pattern1 = new long[] { 1000, 950, 50, 950, 50,
							950, 50, 950 };

					// alarms holds the format of the last connector that matched in this poll.
					if (alarms == 0) {
						vibratePad(pattern1);
					} else if (alarms == 1) {
						vibratePad(pattern1);
						playSound();
					} else if (alarms == 2)
						playSound();
				}
			} catch (Exception e) {
				Log.e("Error", "Error", e);
			} finally {
				closeAlarmDB();
			}

		}
	}

	/**
	 * Any exception is swallowed so that a vibration failure never stops the poll.
	 */
	private void vibratePad(long[] pattern1) {
		try {
			Vibrator myVib = (Vibrator) this
					.getSystemService(Context.VIBRATOR_SERVICE);

			myVib.vibrate(pattern1, -1);
		} catch (Exception e) {

		}

	}

	/**
	 * Each call creates its own player, which releases itself when playback completes.
	 */
	private void playSound() {
		MediaPlayer mp = MediaPlayer.create(this, R.raw.alarm_1);
		mp.seekTo(0);
		mp.start();
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});

	}

	/**
	 * Builds the connector for the Alarms row held in obj_id and name. Alarmsbinary gives the
	 * pointer, trigger, description, format and priority; Pointer2 gives the device address,
	 * connection, command index and bit; Connection gives host, port, unit id and protocol. Only
	 * the first row of each lookup is used, and a missing row at any step adds no connector.
	 */
	private void alarmBinary() {
		int address = 0;
		int connectionid = 0;
		int result = 0;
		try {
			alarmCursor = DatabaseManager.getCursor(myDB,
					"SELECT * FROM Alarmsbinary WHERE objectid = " + obj_id,
					null);
			int column1 = alarmCursor.getColumnIndex("coilpointer");
			int column2 = alarmCursor.getColumnIndex("trigger");
			int column3 = alarmCursor.getColumnIndex("objectid");
			int column4 = alarmCursor.getColumnIndex("description");
			int col_alarm = alarmCursor.getColumnIndex("alarm");
			int col_priority = alarmCursor.getColumnIndex("priority");
			if (alarmCursor.getCount() > 0) {
				alarmCursor.moveToFirst();
				pointer = alarmCursor.getInt(column1);
				trigger = alarmCursor.getInt(column2);
				description = alarmCursor.getString(column4);
				alarms = alarmCursor.getInt(col_alarm);
				priority = alarmCursor.getInt(col_priority);
				try {
					pointerCursor = DatabaseManager.getCursor(myDB,
							"SELECT * FROM Pointer2 WHERE id = " + pointer,
							null);
					int col_address = pointerCursor.getColumnIndex("address");
					int col_conid = pointerCursor
							.getColumnIndex("connectionid");
					int col_command = pointerCursor.getColumnIndex("command");
					int col_bit = pointerCursor.getColumnIndex("bit");
					if (pointerCursor.getCount() > 0) {
						pointerCursor.moveToFirst();
						connectionid = pointerCursor.getInt(col_conid);
						// The command column is an index into the command arrays.
						address = pointerCursor.getInt(col_command);
						result = pointerCursor.getInt(col_bit);
						short myAddress = pointerCursor
								.getShort(col_address);
						try {
							connectionCursor = DatabaseManager
									.getCursor(myDB,
											"SELECT * FROM Connection WHERE id = "
													+ connectionid, null);
							int column10 = connectionCursor
									.getColumnIndex("ipaddress");
							int column11 = connectionCursor
									.getColumnIndex("port");
							int column12 = connectionCursor
									.getColumnIndex("modbus_id");
							int column13 = connectionCursor
									.getColumnIndex("protocol");
							if (connectionCursor.getCount() > 0) {
								connectionCursor.moveToFirst();
								int protocol = connectionCursor
										.getInt(column13);
								// Protocols 0 and 2 share the Modbus codes. For example, bit 0
								// with index 0 gives "01", and bit 3 with index 1 gives "04". Any
								// other protocol keeps the previous value of command.
								if (protocol==0){
									if (result==0)
										command=command_Coil_Modbus[address];
									else
										command=command_Int_Modbus[address];
								}
								if (protocol==1){
									if (result==0)
										command=command_Coil_Uni[address];
									else
										command=command_Int_Uni[address];
								}
								if (protocol==2){
									if (result==0)
										command=command_Coil_Modbus[address];
									else
										command=command_Int_Modbus[address];
								}
								MyConnector mc = new MyConnector();
								List<String> myList = new ArrayList<String>();
								myList.add(name);
								myList.add(description);
								mc.setType(binaryAlarm);
								mc.setAddress(myAddress);
								mc.setIpnumber(connectionCursor
										.getString(column10));
								mc.setPort(connectionCursor.getInt(column11));
								mc.setConnectionId(connectionCursor
										.getInt(column12));
								int object = alarmCursor.getInt(column3);
								mc.setObjectId(alarmCursor.getInt(column3));
								mc.setProtocol(protocol);
								mc.setObject(myList);
								mc.setCommand(command);
								mc.setTrigger(trigger);
								mc.setResult(0);
								mc.setFormat(alarms);
								mc.setFunction(priority);
								// Stores the raw Pointer2 bit; each poll converts it to a 0-based
								// index.
								mc.setBit(result);
								myCommandList.add(mc);

							}

						} catch (Exception e) {
							Log.e("Error", "Error", e);
						}
					}
				} catch (Exception e) {
					Log.e("Error", "Error", e);
				}

			}
		} catch (Exception e) {
			Log.e("Error", "Error", e);
		} finally {
			if (alarmCursor != null && !alarmCursor.isClosed())
				alarmCursor.close();
			if (pointerCursor != null && !pointerCursor.isClosed())
				pointerCursor.close();
			if (connectionCursor != null && !connectionCursor.isClosed())
				connectionCursor.close();
		}
	}

	/**
	 * Nulls the field so later checks treat the database as closed.
	 */
	public void closeDB() {
		if (myDB != null && myDB.isOpen()) {
			myDB.close();
			myDB = null;
		}
	}

	public void closeAlarmDB() {
		if (alarmDB != null && alarmDB.isOpen()) {
			alarmDB.close();
			alarmDB = null;
		}
	}

	/**
	 * Returns bit number bit of value, where 0 is the lowest, by shifting right. For example,
	 * bitTest(1, 6) returns 1 because 6 is 110 in binary. A negative bit returns 0.
	 */
	private int bitTest(int bit, int value) {
		int res = 0;
		for (int i = 0; i <= bit; i++) {
			res = value & 0x01;
			value >>= 1;
		}
		return res;
	}
}
