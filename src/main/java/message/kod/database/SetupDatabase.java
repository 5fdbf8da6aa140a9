/*
 * Creates the SQLite schema that the app's page, object, connection, alarm and settings data are
 * stored in. A caller first hands a database to init, and every create method then writes to it;
 * before init the held reference is null, so any create call throws a NullPointerException. Each
 * create method runs one CREATE TABLE IF NOT EXISTS statement, so calling it again on an existing
 * table changes nothing, even when that table lacks a column listed here. No foreign keys are
 * declared, so links such as objectid, pageid, connectionid and parent stay consistent only
 * through the code that writes them.
 */
package message.kod.database;

import android.database.sqlite.SQLiteDatabase;

public class SetupDatabase {

	/**
	 * Set only through init and never opened or closed here, so the caller owns the database's
	 * lifetime.
	 */
	private SQLiteDatabase myDB = null;

	public void init(SQLiteDatabase db) {
		this.myDB = db;
	}

	/**
	 * Both colour columns are NOT NULL with no default, so an insert must supply them, while the
	 * text columns may be null. SQLite ignores the declared VARCHAR lengths, so the 250-character
	 * limit is not enforced by the database.
	 */
	public void createObjectbinarytext2Table() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Objectbinarytext2 (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"objectid INTEGER, " +
				"coilpointer INTEGER, " +
				"textA VARCHAR(250), " +
				"textB VARCHAR(250), " +
				"coloura VARCHAR(8) NOT NULL, " +
				"colourb VARCHAR(8) NOT NULL, " +
				"left INTEGER, " +
				"top INTEGER, " +
				"size INTEGER" +
				");");
	}

	/**
	 * The table made here is Objectslider2, not the name the method suggests, so search for the
	 * table name when tracing its readers and writers. No CHECK ties start or slider to max, so
	 * out-of-range values are stored as given.
	 */
	public void createObjectsliderTable() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Objectslider2 (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"objectid INTEGER, " +
				"pointer INTEGER, " +
				"colorline VARCHAR(8) NOT NULL, " +
				"colorbar VARCHAR(8) NOT NULL, " +
				"left INTEGER, " +
				"top INTEGER, " +
				"width INTEGER, " +
				"height INTEGER, " +
				"max INTEGER, " +
				"start INTEGER, " +
				"slider INTEGER" +
				");");
	}

	/**
	 * Rows inserted without intformat still get the pattern '#' rather than null; min and max
	 * carry no CHECK, so min may exceed max unless the writer prevents it.
	 */
	public void createObjectInputTable(){
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Objectinput (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"objectid INTEGER, " +
				"pointer INTEGER, " +
				"format INTEGER, " +
				"btncolor VARCHAR(8) NOT NULL, " +
				"txtcolor VARCHAR(8) NOT NULL, " +
				"min INTEGER, " +
				"max INTEGER, " +
				"maxlen INTEGER, " +
				"left INTEGER, " +
				"top INTEGER, " +
				"width INTEGER, " +
				"height INTEGER, " +
				"textsize INTEGER, " +
				"type INTEGER, " +
				"intformat VARCHAR(30) DEFAULT '#'" +
				");");
	}

	/**
	 * btncolor and txtcolor must be supplied on every insert; btntext and the layout columns may
	 * be left null.
	 */
	public void createObjectjumpTable() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Objectjump (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"objectid INTEGER, " +
				"pagepointer INTEGER, " +
				"btntext VARCHAR(30), " +
				"btncolor VARCHAR(8) NOT NULL, " +
				"txtcolor VARCHAR(8) NOT NULL, " +
				"left INTEGER, " +
				"top INTEGER, " +
				"width INTEGER, " +
				"height INTEGER, " +
				"textsize INTEGER" +
				");");
	}

	public void createObjectbinarybuttonTable() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Objectbinarybutton (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"objectid INTEGER, " +
				"coilpointer INTEGER, " +
				"function INTEGER, " +
				"btntext VARCHAR(30), " +
				"selbtntext VARCHAR(30), " +
				"btncolor VARCHAR(8) NOT NULL, " +
				"txtcolor VARCHAR(8) NOT NULL, " +
				"left INTEGER, " +
				"top INTEGER, " +
				"width INTEGER, " +
				"height INTEGER, " +
				"textsize INTEGER" +
				");");
	}

	/**
	 * All three image names may be null, and no column here is NOT NULL apart from the key, so an
	 * insert of objectid alone succeeds.
	 */
	public void createObjectbinaryimagebuttonTable() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Objectbinaryimagebutton (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"objectid INTEGER, " +
				"coilpointer INTEGER, " +
				"function INTEGER, " +
				"imageunpressed VARCHAR(250), " +
				"imageonpress VARCHAR(250), " +
				"imagepressed VARCHAR(250), " +
				"imagealpha INTEGER, " +
				"left INTEGER, " +
				"top INTEGER, " +
				"width INTEGER, " +
				"height INTEGER" +
				");");
	}

	/**
	 * width and height may be left null at insert; UpdateWidthHeight.upgradeBinaryImageSize later
	 * sets them from the decoded imageA or imageB file.
	 */
	public void createObjectbinaryimageTable() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Objectbinaryimage (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"objectid INTEGER, " +
				"coilpointer INTEGER, " +
				"imageA VARCHAR(250), " +
				"imageB VARCHAR(250), " +
				"left INTEGER, " +
				"top INTEGER, " +
				"imagealpha1 INTEGER, " +
				"imagealpha2 INTEGER, " +
				"width INTEGER, " +
				"height INTEGER" +
				");");
	}

	/**
	 * objecttext and colour are both required, so a caption row cannot be stored without text.
	 */
	public void createObjecttxt2Table() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Objecttxt2 (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"objectid INTEGER, " +
				"objecttext VARCHAR(30) NOT NULL, " +
				"colour VARCHAR(8) NOT NULL, " +
				"left INTEGER, " +
				"top INTEGER, " +
				"size INTEGER" +
				");");
	}

	/**
	 * jsonlist is the only required column and is declared BLOB, so the list is stored as given
	 * without any text conversion.
	 */
	public void createObjectListtxtTable() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS ObjectListtxt (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"objectid INTEGER, " +
				"jsonlist BLOB NOT NULL, " +
				"pointer INTEGER, " +
				"left INTEGER, " +
				"top INTEGER, " +
				"width INTEGER, " +
				"height INTEGER, " +
				"size INTEGER, " +
				"position INTEGER" +
				");");
	}

	/**
	 * connectionid, pointername, type, command and bit are NOT NULL with no defaults, so every
	 * insert must set them; address may be null, and hexValue and manipulation fall back to 0.
	 */
	public void createPointer2Table() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Pointer2(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"connectionid INTEGER NOT NULL," +
				"pointername VARCHAR(30) NOT NULL," +
				"address INTEGER," +
				"type INTEGER NOT NULL," +
				"command INTEGER NOT NULL," +
				"bit INTEGER NOT NULL, " +
				"hexValue INTEGER DEFAULT 0, " +
				"manipulation INTEGER DEFAULT 0" +
				");");
	}

	/**
	 * width and height may start null; UpdateWidthHeight.upgradeImageSize fills them from the
	 * decoded image file.
	 */
	public void createObjectimageTable() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Objectimage (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"objectid INTEGER, " +
				"image VARCHAR(250), " +
				"left INTEGER, " +
				"top INTEGER, " +
				"imagealpha INTEGER, " +
				"width INTEGER, " +
				"height INTEGER" +
				");");
	}

	/**
	 * sort is declared VARCHAR, which gives it text affinity, so ORDER BY sort compares strings:
	 * '10' sorts before '9'.
	 */
	public void createObject2Table() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Object2 (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"pageid INTEGER, " +
				"name VARCHAR(30) NOT NULL, " +
				"sort VARCHAR(3), " +
				"objecttype INTEGER" +
				");");
	}

	/**
	 * An insert that omits timeout gets 3000 and one that omits retry gets 2.
	 */
	public void createConnectionTable() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Connection(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"connectionname VARCHAR(30) NOT NULL," +
				"ipaddress VARCHAR(50) NOT NULL," +
				"port INTEGER NOT NULL," +
				"modbus_id INTEGER," +
				"protocol INTEGER," +
				"type INTEGER," +
				"connected INTEGER," +
				"timeout INTEGER DEFAULT 3000," +
				"retry INTEGER DEFAULT 2" +
				");");
	}

	/**
	 * The table made here is Plclist; StorePLChelper writes a PLC name here with latitude and
	 * longitude converted to text through String.valueOf, and looks rows up by plcname.
	 */
	public void createPLCConnectionTable() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Plclist(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"plcname VARCHAR(30) NOT NULL, " +
				"latitude VARCHAR(20) NOT NULL, " +
				"longitude VARCHAR(20) NOT NULL, " +
				"usecoordinate INTEGER" +
				");");
	}

	/**
	 * The table made here is Connectionlist; StorePLChelper stores the id of the owning Plclist
	 * row in parent, and later updates a row by matching both id and conid.
	 */
	public void createPLCListTable() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Connectionlist(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"parent INTEGER," +
				"conid INTEGER," +
				"ipaddress VARCHAR(50) NOT NULL," +
				"port INTEGER NOT NULL," +
				"modbus_id INTEGER," +
				"protocol INTEGER," +
				"type INTEGER," +
				"connected INTEGER," +
				"timeout INTEGER DEFAULT 3000," +
				"retry INTEGER DEFAULT 2" +
				");");
	}

	/**
	 * alarm defaults to 0 when an insert leaves it out.
	 */
	public void createAlarmsBinaryTable() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Alarmsbinary (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"objectid INTEGER, " +
				"coilpointer INTEGER, " +
				"trigger INTEGER, " +
				"priority INTEGER, " +
				"description VARCHAR(30), " +
				"alarm INTEGER DEFAULT 0" +
				");");
	}

	public void createAlarmsTable() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Alarms (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"name VARCHAR(30), " +
				"status INTEGER, " +
				"objecttype INTEGER" +
				");");
	}

	public void createObjectbar2Table() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Objectbar2 (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"objectid INTEGER, " +
				"pointer INTEGER, " +
				"colour VARCHAR(8) NOT NULL, " +
				"backgroundcolour VARCHAR(8) NOT NULL, " +
				"left INTEGER, " +
				"top INTEGER, " +
				"width INTEGER, " +
				"height INTEGER, " +
				"min INTEGER, " +
				"max INTEGER" +
				");");
	}

	/**
	 * sort has text affinity here as in Object2, so '10' orders before '9'; title defaults to 1.
	 */
	public void createPage2Table() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Page2(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"pagename VARCHAR(30) NOT NULL," +
				"colour VARCHAR(8) NOT NULL," +
				"sort VARCHAR(3)," +
				"backgroundimage VARCHAR(250)," +
				"titlestate INTEGER," +
				"orientation INTEGER," +
				"title INTEGER DEFAULT 1" +
				");");
	}

	public void createObjectTimerTable() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Objecttimer (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"objectid INTEGER, " +
				"pointer INTEGER, " +
				"format INTEGER, " +
				"colour VARCHAR(8) NOT NULL, " +
				"left INTEGER, " +
				"top INTEGER, " +
				"size INTEGER, " +
				"entry INTEGER" +
				");");
	}

	/**
	 * The four scaling bounds are stored as text defaulting to '0', so readers must parse them as
	 * numbers; scaling itself is an integer defaulting to 0.
	 */
	public void createObjectint2Table() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Objectint2 (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"objectid INTEGER, " +
				"pointer INTEGER, " +
				"format INTEGER, " +
				"colour VARCHAR(8) NOT NULL, " +
				"textend VARCHAR(30), " +
				"left INTEGER, " +
				"top INTEGER, " +
				"size INTEGER, " +
				"type INTEGER, " +
				"intformat VARCHAR(30) DEFAULT '#', " +
				"maxint VARCHAR(20) DEFAULT '0', " +
				"maxscale VARCHAR(20) DEFAULT '0', " +
				"minint VARCHAR(20) DEFAULT '0', " +
				"minscale VARCHAR(20) DEFAULT '0', " +
				"scaling INTEGER DEFAULT 0" +
				");");
	}

	/**
	 * No key column is declared, so rows carry only SQLite's implicit rowid; User2Dao finds a row
	 * by matching username and password and reads its mode.
	 */
	public void createUser2Table() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS User2 (" +
				"mode INTEGER, " +
				"backgroundcolor VARCHAR(8) NOT NULL, " +
				"fontcolor VARCHAR(8) NOT NULL, " +
				"image VARCHAR(250), " +
				"backgroundimage VARCHAR(250), " +
				"username VARCHAR(30), " +
				"password VARCHAR(30), " +
				"startpage INTEGER, " +
				"login INTEGER DEFAULT 1, " +
				"startup INTEGER DEFAULT 0, " +
				"warnings INTEGER DEFAULT 0, " +
				"title INTEGER DEFAULT 1, " +
				"imagelibrary VARCHAR(50) DEFAULT '', " +
				"orientation INTEGER DEFAULT 0, " +
				"editableplc INTEGER DEFAULT 1" +
				");");
	}

	/**
	 * readinfo is the only column without a default, so inserting just readinfo yields a complete
	 * row; like User2 it has no declared key.
	 */
	public void createInfoTable() {
		myDB.execSQL("CREATE TABLE IF NOT EXISTS Info (" +
				"readinfo INTEGER, " +
				"density INTEGER DEFAULT 0, " +
				"width INTEGER DEFAULT 0, " +
				"height INTEGER DEFAULT 0, " +
				"remember INTEGER DEFAULT 0, " +
				"username VARCHAR(30) DEFAULT '', " +
				"password VARCHAR(30) DEFAULT '', " +
				"cloneproject INTEGER DEFAULT 0, " +
				"titlebar INTEGER DEFAULT 0, " +
				"statusbar INTEGER DEFAULT 0" +
				");");

	}

}
