/*
 * Brings an existing SQLite database from the schema version it was opened at up to the current
 * one. The constructor stores the database and the old version, and upgrade then runs each step
 * whose threshold is above that version, in ascending order, so each step sees the schema left by
 * the steps before it. The early steps copy rows from an old table into a table with a 2 suffix
 * and drop the old table. The later steps add columns with ALTER TABLE. Each step catches its own
 * exceptions, so a step that fails part way normally leaves the later steps to run.
 */
package message.kod.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Holds one database and one version for a single upgrade pass. It opens no transaction itself, so
 * each execSQL commits on its own unless the caller already has one open.
 */
public class UpgradeDatabase {
    /**
     * The database every step works on. The step methods take it as a parameter that shadows this
     * field, and upgrade passes this field in.
     */
    private SQLiteDatabase myDB;
    /**
     * Version the database had before the upgrade. It is set only in the constructor and read only
     * by upgrade to choose which steps run.
     */
    private int oldVersion;

    /**
     * Only stores its arguments; nothing touches the database until upgrade is called.
     */
    public UpgradeDatabase(SQLiteDatabase inDB, int inOldVersion){
        myDB = inDB;
        oldVersion = inOldVersion;
    }

    /**
     * Checks thresholds in rising order and runs every step whose threshold is above oldVersion.
     * For example, oldVersion 30 runs the steps for 31, 32, 33, 35, 38, 39, 40, 41, 43, 44 and 45.
     * Versions with no step of their own fall through to the next threshold, so 12 and 13 both
     * start at the step for 14. oldVersion 0 runs every step except upgradeEqualTo17.
     */
    public void upgrade(){
        // Steps 3 through 10 read the old tables and fill their 2-suffixed replacements. They must
        // come before the ALTER steps that add columns to those replacements, such as Pointer2 in
        // the steps for 14, 29 and 41.
        if (oldVersion < 3) {
            upgradeLessThan3(myDB);
        }
        if (oldVersion < 4) {
            upgradeLessThan4(myDB);
        }
        if (oldVersion < 5){
            upgradeLessThan5(myDB);
        }
        if (oldVersion < 6) {
            upgradeLessThan6(myDB);
        }
        if (oldVersion < 7){
            upgradeLessThan7(myDB);
        }
        if (oldVersion < 8){
            upgradeLessThan8(myDB);
        }
        if (oldVersion < 9){
            upgradeLessThan9(myDB);
        }
        if (oldVersion < 10){
            upgradeLessThan10(myDB);
        }
        if (oldVersion < 11){
            upgradeLessThan11(myDB);
        }
        if (oldVersion < 14){
            upgradeLessThan14(myDB);
        }
        if (oldVersion < 14){
            upgradeLessThan14(myDB);
        }
        if (oldVersion < 15){
            upgradeLessThan15(myDB);
        }
        if (oldVersion < 16){
            upgradeLessThan16(myDB);
        }
        if (oldVersion < 17){
            upgradeLessThan17(myDB);
        }
        // Unlike its neighbours, this step runs only when the old version is exactly 17. Below 16
        // the same column is added in upgradeLessThan16, and versions 18 and 19 skip it.
        if (oldVersion == 17){
            upgradeEqualTo17(myDB);
        }
        if (oldVersion < 20){
            upgradeLessThan20(myDB);
        }
        if (oldVersion < 21){
            upgradeLessThan21(myDB);
        }
        if (oldVersion < 22){
            upgradeLessThan22(myDB);
        }
        if (oldVersion < 23){
            upgradeLessThan23(myDB);
        }
        if (oldVersion < 24){
            upgradeLessThan24(myDB);
        }
        if (oldVersion < 25){
            upgradeLessThan25(myDB);
        }
        if (oldVersion < 26){
            upgradeLessThan26(myDB);
        }
        if (oldVersion < 27){
            upgradeLessThan27(myDB);
        }
        if (oldVersion < 28){
            upgradeLessThan28(myDB);
        }
        if (oldVersion < 29){
            upgradeLessThan29(myDB);
        }
        if (oldVersion < 30){
            upgradeLessThan30(myDB);
        }
        if (oldVersion < 31){
            upgradeLessThan31(myDB);
        }
        // The two UpdateWidthHeight calls run only on databases older than 32, and only after
        // upgradeLessThan32 has tried to add width and height to Objectimage and
        // Objectbinaryimage.
        if (oldVersion < 32){
            upgradeLessThan32(myDB);
            UpdateWidthHeight upgradesize = new UpdateWidthHeight();
            upgradesize.upgradeImageSize(myDB);
            upgradesize.upgradeBinaryImageSize(myDB);
        }
        if (oldVersion < 33){
            upgradeLessThan33(myDB);
        }
        if (oldVersion < 35){
            upgradeLessThan35(myDB);
        }
        if (oldVersion < 38){
            upgradeLessThan38(myDB);
        }
        if (oldVersion < 39){
            upgradeLessThan39(myDB);
        }
        if (oldVersion < 40){
            upgradeLessThan40(myDB);
        }
        if (oldVersion < 41){
            upgradeLessThan41(myDB);
        }
        if (oldVersion < 43){
            upgradeLessThan43(myDB);
        }
        if (oldVersion < 44){
            upgradeLessThan44(myDB);
        }
        if (oldVersion < 45){
            upgradeLessThan45(myDB);
        }
    }

    /**
     * Adds slider to Objectslider2 with default 0, so existing rows read 0. From this step down to
     * the step for 29, a failure is logged under the UpgradeDatabase tag and upgrade carries on.
     */
    private void upgradeLessThan45(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE Objectslider2 ADD slider INTEGER DEFAULT 0");
        }catch (Exception e){
            Log.e("UpgradeDatabase","Could not upgrade to less than 45", e);
        }
    }

    /**
     * Adds textsize with default 12 to both Objectbinarybutton and Objectjump; the number is
     * concatenated into the SQL text. Both ALTERs share one try, so if the first fails, for
     * instance because SQLite rejects a column that already exists, the second is never tried.
     */
    private void upgradeLessThan44(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE Objectbinarybutton ADD textsize INTEGER DEFAULT " + 12);
            myDB.execSQL("ALTER TABLE Objectjump ADD textsize INTEGER DEFAULT " + 12);
        }catch (Exception e){
            Log.e("UpgradeDatabase","Could not upgrade to less than 44", e);
        }
    }

    /**
     * Adds titlebar and statusbar to Info, both defaulting to 0. As in the other multi-column
     * steps, a failure on the first column skips the second.
     */
    private void upgradeLessThan43(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE Info ADD titlebar INTEGER DEFAULT 0");
            myDB.execSQL("ALTER TABLE Info ADD statusbar INTEGER DEFAULT 0");
        }catch (Exception e){
            Log.e("UpgradeDatabase","Could not upgrade to less than 43", e);
        }
    }

    /**
     * Adds manipulation, default 0, to Pointer2, the table upgradeLessThan10 fills from Pointer.
     */
    private void upgradeLessThan41(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE Pointer2 ADD manipulation INTEGER DEFAULT 0");
        }catch (Exception e){
            Log.e("UpgradeDatabase","Could not upgrade to less than 41", e);
        }
    }

    /**
     * Adds alarm to Alarmsbinary; existing rows get 2 rather than 0.
     */
    private void upgradeLessThan40(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE Alarmsbinary ADD alarm INTEGER DEFAULT 2");
        }catch (Exception e){
            Log.e("UpgradeDatabase","Could not upgrade to less than 40", e);
        }
    }

    /**
     * Adds editableplc to User2 with default 0.
     */
    private void upgradeLessThan39(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE User2 ADD editableplc INTEGER DEFAULT 0");
        }catch (Exception e){
            Log.e("UpgradeDatabase","Could not upgrade to less than 39", e);
        }
    }

    /**
     * Adds cloneproject to Info with default 0.
     */
    private void upgradeLessThan38(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE Info ADD cloneproject INTEGER DEFAULT 0");
        }catch (Exception e){
            Log.e("UpgradeDatabase","Could not upgrade to less than 38", e);
        }

    }

    /**
     * Adds to Objectinput the same pair of columns that upgradeLessThan26 adds to Objectint2: type
     * defaulting to 0 and intformat defaulting to the text '#'.
     */
    private void upgradeLessThan35(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE Objectinput ADD type INTEGER DEFAULT 0");
            myDB.execSQL("ALTER TABLE Objectinput ADD intformat VARCHAR(30) DEFAULT '#'");
        }catch (Exception e){
            Log.e("UpgradeDatabase","Could not upgrade to less than 35", e);
        }

    }

    /**
     * Adds remember, username and password to Info. The two text columns default to the empty
     * string rather than NULL, so rows that existed before read ''.
     */
    private void upgradeLessThan33(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE Info ADD remember INTEGER DEFAULT 0");
            myDB.execSQL("ALTER TABLE Info ADD username VARCHAR(30) DEFAULT ''");
            myDB.execSQL("ALTER TABLE Info ADD password VARCHAR(30) DEFAULT ''");
        }catch (Exception e){
            Log.e("UpgradeDatabase","Could not upgrade to less than 33", e);
        }
    }

    /**
     * Adds width and height, default 0, to both image tables, so every existing image row starts
     * with 0 for both. All four ALTERs share one try, so a failure on Objectimage skips
     * Objectbinaryimage.
     */
    private void upgradeLessThan32(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE Objectimage ADD width INTEGER DEFAULT 0");
            myDB.execSQL("ALTER TABLE Objectimage ADD height INTEGER DEFAULT 0");

            myDB.execSQL("ALTER TABLE Objectbinaryimage ADD width INTEGER DEFAULT 0");
            myDB.execSQL("ALTER TABLE Objectbinaryimage ADD height INTEGER DEFAULT 0");
        }catch (Exception e){
            Log.e("UpgradeDatabase","Could not upgrade to less than 32", e);
        }
    }


    /**
     * Adds density, width and height to Info and orientation to User2 in one try. A failure on any
     * ALTER skips the ones after it in this list.
     */
    private void upgradeLessThan31(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE Info ADD density INTEGER DEFAULT 0");
            myDB.execSQL("ALTER TABLE Info ADD width INTEGER DEFAULT 0");
            myDB.execSQL("ALTER TABLE Info ADD height INTEGER DEFAULT 0");
            myDB.execSQL("ALTER TABLE User2 ADD orientation INTEGER DEFAULT 0");
        }catch (Exception e){
            Log.e("UpgradeDatabase","Could not upgrade to less than 31", e);
        }
    }

    /**
     * Adds imagelibrary to User2 as text of up to 50 characters, defaulting to ''.
     */
    private void upgradeLessThan30(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE User2 ADD imagelibrary VARCHAR(50) DEFAULT ''");
        }catch (Exception e){
            Log.e("UpgradeDatabase","Could not upgrade to less than 30", e);
        }
    }

    /**
     * Adds hexValue to Pointer2 with default 0.
     */
    private void upgradeLessThan29(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE Pointer2 ADD hexValue INTEGER DEFAULT 0");
        }catch (Exception e){
            Log.e("UpgradeDatabase","Could not upgrade to less than 29", e);
        }
    }

    /**
     * Adds five columns to Objectint2: four text columns defaulting to the string '0', and scaling
     * defaulting to the number 0. From this step down, failures are swallowed without any log
     * entry.
     */
    private void upgradeLessThan28(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE Objectint2 ADD maxint VARCHAR(20) DEFAULT '0'");
            myDB.execSQL("ALTER TABLE Objectint2 ADD maxscale VARCHAR(20) DEFAULT '0'");
            myDB.execSQL("ALTER TABLE Objectint2 ADD minint VARCHAR(20) DEFAULT '0'");
            myDB.execSQL("ALTER TABLE Objectint2 ADD minscale VARCHAR(20) DEFAULT '0'");
            myDB.execSQL("ALTER TABLE Objectint2 ADD scaling INTEGER DEFAULT 0");
        }catch (Exception e){
            //Support project being updated a second time
        }
    }

    /**
     * Adds title to both User2 and Page2 with default 1, so existing users and pages read 1, not
     * 0.
     */
    private void upgradeLessThan27(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE User2 ADD title INTEGER DEFAULT 1");
            myDB.execSQL("ALTER TABLE Page2 ADD title INTEGER DEFAULT 1");
        }catch (Exception e){
            //Support project being updated a second time
        }
    }

    /**
     * Adds type and intformat to Objectint2, the table upgradeLessThan7 fills from Objectint
     * earlier in the same pass.
     */
    private void upgradeLessThan26(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE Objectint2 ADD type INTEGER DEFAULT 0");
            myDB.execSQL("ALTER TABLE Objectint2 ADD intformat VARCHAR(30) DEFAULT '#'");
        }catch (Exception e){
            //Support project being updated a second time
        }
    }

    /**
     * Adds warnings to User2 with default 0.
     */
    private void upgradeLessThan25(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE User2 ADD warnings INTEGER DEFAULT 0");
        }catch (Exception e){
            //Support project being updated a second time
        }
    }

    /**
     * Adds timeout and retry to Connection; existing connections get 3000 and 2. The SQL sets no
     * unit and only stores the numbers.
     */
    private void upgradeLessThan24(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE Connection ADD timeout INTEGER DEFAULT 3000");
            myDB.execSQL("ALTER TABLE Connection ADD retry INTEGER DEFAULT 2");
        }catch (Exception e){
            //Support project being updated a second time
        }
    }

    /**
     * Adds startup to User2 with default 0.
     */
    private void upgradeLessThan23(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE User2 ADD startup INTEGER DEFAULT 0");
        }catch (Exception e){
            //Support project being updated a second time
        }
    }

    /**
     * Adds login to User2 with default 1, so existing users read 1.
     */
    private void upgradeLessThan22(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE User2 ADD login INTEGER DEFAULT 1");
        }catch (Exception e){
            //Support project being updated a second time
        }
    }

    /**
     * Adds connected to Connection with default 0.
     */
    private void upgradeLessThan21(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE Connection ADD connected INTEGER DEFAULT 0");
        }catch (Exception e){
            //Support project being updated a second time
        }
    }

    /**
     * Adds type to Connection with default 0.
     */
    private void upgradeLessThan20(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE Connection ADD type INTEGER DEFAULT 0");
        }catch (Exception e){
            //Support project being updated a second time
        }
    }

    /**
     * Adds imagealpha2 to Objectbinaryimage with default 255, the same column and default that
     * upgradeLessThan16 adds. If the column is already there, the ALTER fails and the failure is
     * ignored.
     */
    private void upgradeEqualTo17(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE Objectbinaryimage ADD imagealpha2 INTEGER DEFAULT 255");
        }catch (Exception e){
            //Support project being updated a second time
        }
    }

    /**
     * Adds startpage to User2 with default -1. upgradeLessThan9 writes -1 into startpage for the
     * users it copies, so both paths give -1.
     */
    private void upgradeLessThan17(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE User2 ADD startpage INTEGER DEFAULT -1");
        }catch (Exception e){
            //Support project being updated a second time
        }
    }

    /**
     * Adds imagealpha to Objectimage, and imagealpha1 and imagealpha2 to Objectbinaryimage, all
     * defaulting to 255. Because all three share one try, if imagealpha already exists neither
     * binary-image column is added here.
     */
    private void upgradeLessThan16(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE Objectimage ADD imagealpha INTEGER DEFAULT 255");
            myDB.execSQL("ALTER TABLE Objectbinaryimage ADD imagealpha1 INTEGER DEFAULT 255");
            myDB.execSQL("ALTER TABLE Objectbinaryimage ADD imagealpha2 INTEGER DEFAULT 255");
        }catch (Exception e){
            //Support project being updated a second time
        }
    }

    /**
     * Adds priority and description to Alarmsbinary with no DEFAULT, so existing rows hold NULL in
     * both.
     */
    private void upgradeLessThan15(SQLiteDatabase myDB) {
        try {
            myDB.execSQL("ALTER TABLE Alarmsbinary ADD priority INTEGER");
            myDB.execSQL("ALTER TABLE Alarmsbinary ADD description VARCHAR(30)");
        }catch (Exception e){
            //Support project being updated a second time
        }
    }

    /**
     * Adds bit to Pointer2 with no DEFAULT, so rows that existed before read NULL.
     */
    private void upgradeLessThan14(SQLiteDatabase myDB) {
        try {
            myDB.execSQL(
                    "ALTER TABLE Pointer2 ADD bit INTEGER");
        }catch (Exception e){
            //Support project being updated a second time
        }
    }

    /**
     * Adds titlestate and orientation to Page2, both without a default, so existing pages hold
     * NULL in each.
     */
    private void upgradeLessThan11(SQLiteDatabase myDB){
        try {
            myDB.execSQL(
                    "ALTER TABLE Page2 ADD titlestate INTEGER");

            myDB.execSQL(
                    "ALTER TABLE Page2 ADD orientation INTEGER");
        }catch (Exception e){//Support project being updated a second time
        }
    }

    /**
     * Copies every Pointer row into Pointer2, keeping id and connectionid, then drops Pointer. It
     * is the only copy step that checks getCount first, so an empty Pointer skips the loop and is
     * still dropped. If a read or insert throws, the catch drops Pointer anyway: rows not yet
     * copied are not carried over, and rows already inserted stay in Pointer2.
     */
    private void upgradeLessThan10(SQLiteDatabase myDB){
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getCursor(myDB,"SELECT * FROM Pointer", null);

            // Each column is looked up by name once, before the loop, so the row reads use fixed
            // indexes.
            final int COL_POINTERNAME = cursor.getColumnIndex("pointername");
            final int COL_ADDRESS = cursor.getColumnIndex("address");
            final int COL_TYPE = cursor.getColumnIndex("type");
            final int COL_COMMAND = cursor.getColumnIndex("command");
            final int COL_ID = cursor.getColumnIndex("id");
            final int COL_connectionid = cursor.getColumnIndex("connectionid");

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    int id = cursor.getInt(COL_ID);
                    String pointerName = cursor.getString(COL_POINTERNAME);
                    // Pointer keeps the address as text, and Pointer2 receives it as an int; for
                    // example, "120" becomes 120, and an empty or non-numeric address becomes 0.
                    final int address = cursor.getInt(COL_ADDRESS);
                    int type = cursor.getInt(COL_TYPE);
                    int command = cursor.getInt(COL_COMMAND);
                    int connectionid = cursor.getInt(COL_connectionid);

                    // Pointer has no bit, and Pointer2 as the app creates it wants one: 0, no bit.
                    myDB.execSQL("INSERT INTO Pointer2 (id, connectionid, pointername, address, type, command, bit) VALUES (?, ?, ?, ?, ?, ?, ?);", new Object[]{id, connectionid, pointerName, address, type, command, 0});

                } while (cursor.moveToNext());
            }

            // Pointer is dropped here only after every row has been inserted into Pointer2.
            myDB.execSQL("drop table IF EXISTS Pointer;");

        }catch (Exception e){
            // Runs when the SELECT or any row copy fails. IF EXISTS keeps the drop from failing
            // when Pointer is absent. An exception thrown here is not caught and leaves upgrade,
            // after the finally block has closed the cursor.
            myDB.execSQL("drop table IF EXISTS Pointer;");
        }finally {
            // The cursor stays null when the query itself threw, hence the check before closing
            // it.
            if (cursor != null) {
                if (!cursor.isClosed()){
                    cursor.close();
                }
            }
        }
    }

    /**
     * Moves each User row into User2. Mode, username and password are copied, and the other
     * columns get fixed values written in the SQL: colours FF000000 and FFCCCCCC, empty image and
     * backgroundimage, and startpage -1. User is then dropped.
     */
    private void upgradeLessThan9(SQLiteDatabase myDB){
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getCursor(myDB,"SELECT * FROM User", null);

            final int COL_MODE = cursor.getColumnIndex("mode");
            final int COL_USERNAME = cursor.getColumnIndex("username");
            final int COL_PASSWORD = cursor.getColumnIndex("password");

            // The result of moveToFirst is not checked. On an empty User table it returns false,
            // the first getInt throws, and control goes to the catch, which drops User with
            // nothing copied.
            cursor.moveToFirst();

            if (cursor != null){
                do {
                    int mode = cursor.getInt(COL_MODE);
                    String username = cursor.getString(COL_USERNAME);
                    String password = cursor.getString(COL_PASSWORD);

                    myDB.execSQL("INSERT INTO User2 (mode, backgroundcolor, fontcolor, image, backgroundimage, username, password, startpage) VALUES (?, 'FF000000', 'FFCCCCCC', '', '', ?, ?, -1);", new Object[]{mode, username, password});
                }while(cursor.moveToNext());
            }

            // The catch drops User as well, so after this step User is gone whether or not the
            // copy finished, unless the drop itself throws.
            myDB.execSQL("drop table IF EXISTS User;");
        }catch(Exception e){
            myDB.execSQL("drop table IF EXISTS User;");
        }finally {
            if (cursor != null) {
                if (!cursor.isClosed()){
                    cursor.close();
                }
            }
        }
    }

    /**
     * Copies Objectbinarytext into Objectbinarytext2. The old table has one colour and the new one
     * has two, coloura and colourb. Both get the same value, FF followed by the old colour, so
     * 336699 becomes FF336699 in both columns.
     */
    private void upgradeLessThan8(SQLiteDatabase myDB){
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getCursor(myDB,"SELECT * FROM Objectbinarytext", null);


            final int COL_COLOUR = cursor.getColumnIndex("colour");
            final int COL_TEXTA = cursor.getColumnIndex("textA");
            final int COL_TEXTB = cursor.getColumnIndex("textB");
            final int COL_LEFT = cursor.getColumnIndex("left");
            final int COL_TOP = cursor.getColumnIndex("top");
            final int COL_COILPOINTER = cursor.getColumnIndex("coilpointer");
            final int COL_SIZE = cursor.getColumnIndex("size");
            final int COL_OBJECTID = cursor.getColumnIndex("objectid");

            cursor.moveToFirst();

            if (cursor != null) {
                do {

                    // A NULL colour becomes the text FFnull, since Java string concatenation turns
                    // null into "null".
                    String textColour = "FF" + cursor.getString(COL_COLOUR);
                    String textA = cursor.getString(COL_TEXTA);
                    String textB = cursor.getString(COL_TEXTB);

                    int coilpointer = cursor.getInt(COL_COILPOINTER);
                    int left = cursor.getInt(COL_LEFT);
                    int top = cursor.getInt(COL_TOP);
                    int size = cursor.getInt(COL_SIZE);

                    int objectid = cursor.getInt(COL_OBJECTID);

                    String sql = "INSERT INTO Objectbinarytext2 (objectid, coilpointer, textA, textB, coloura, colourb, left, top, size) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);";

                    myDB.execSQL(sql, new Object[]{objectid, coilpointer, textA, textB, textColour, textColour, left, top, size});
                } while (cursor.moveToNext());
            }

            // As in the other copy steps from 5 to 10, the old table is dropped both on the
            // success path and in the catch.
            myDB.execSQL("drop table IF EXISTS Objectbinarytext;");
        }catch(Exception e){
            myDB.execSQL("drop table IF EXISTS Objectbinarytext;");
        }finally {
            if (cursor != null) {
                if (!cursor.isClosed()){
                    cursor.close();
                }
            }
        }
    }

    /**
     * Copies Objectint into Objectint2, keeping objectid, pointer, format, textend, position and
     * size, and prefixing the colour with FF. The ALTER steps for 26 and 28 later add more columns
     * to Objectint2.
     */
    private void upgradeLessThan7(SQLiteDatabase myDB){
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getCursor(myDB,"SELECT * FROM Objectint", null);

            final int COL_POINTER = cursor.getColumnIndex("pointer");
            final int COL_FORMAT = cursor.getColumnIndex("format");
            final int COL_COLOUR = cursor.getColumnIndex("colour");
            final int COL_TEXTEND = cursor.getColumnIndex("textend");
            final int COL_LEFT = cursor.getColumnIndex("left");
            final int COL_TOP = cursor.getColumnIndex("top");
            final int COL_SIZE = cursor.getColumnIndex("size");
            final int COL_OBJECTID = cursor.getColumnIndex("objectid");

            // As in the other copy steps, an empty Objectint makes the first read throw, and the
            // catch drops the table.
            cursor.moveToFirst();

            if (cursor != null) {
                do {

                    int integerpointer = cursor.getInt(COL_POINTER);
                    int integerformat = cursor.getInt(COL_FORMAT);

                    String textColour = "FF" + cursor.getString(COL_COLOUR);
                    String textEnd = cursor.getString(COL_TEXTEND);

                    int left = cursor.getInt(COL_LEFT);
                    int top = cursor.getInt(COL_TOP);
                    int size = cursor.getInt(COL_SIZE);

                    int objectid = cursor.getInt(COL_OBJECTID);

                    String sql = "INSERT INTO Objectint2 (objectid, pointer, format, colour, textend, left, top, size) VALUES (?, ?, ?, ?, ?, ?, ?, ?);";

                    myDB.execSQL(sql, new Object[]{objectid, integerpointer, integerformat, textColour, textEnd, left, top, size});
                } while (cursor.moveToNext());
            }

            myDB.execSQL("drop table IF EXISTS Objectint;");
        }catch(Exception e){
            myDB.execSQL("drop table IF EXISTS Objectint;");
        }finally {
            if (cursor != null) {
                if (!cursor.isClosed()){
                    cursor.close();
                }
            }
        }
    }

    /**
     * Copies Objecttxt into Objecttxt2 with objectid, text, position and size unchanged and the
     * colour prefixed with FF, then drops Objecttxt.
     */
    private void upgradeLessThan6(SQLiteDatabase myDB){
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getCursor(myDB,"SELECT * FROM Objecttxt", null);

            final int COL_OBJECTTEXT = cursor.getColumnIndex("objecttext");
            final int COL_COLOUR = cursor.getColumnIndex("colour");
            final int COL_LEFT = cursor.getColumnIndex("left");
            final int COL_TOP = cursor.getColumnIndex("top");
            final int COL_SIZE = cursor.getColumnIndex("size");
            final int COL_OBJECTID = cursor.getColumnIndex("objectid");

            cursor.moveToFirst();

            if (cursor != null) {
                do {

                    String textObjecttxt = cursor.getString(COL_OBJECTTEXT);
                    String textColour = "FF" + cursor.getString(COL_COLOUR);

                    int size = cursor.getInt(COL_SIZE);
                    int left = cursor.getInt(COL_LEFT);
                    int top = cursor.getInt(COL_TOP);

                    int objectid = cursor.getInt(COL_OBJECTID);

                    String sql = "INSERT INTO Objecttxt2 (objectid, objecttext, colour, left, top, size) VALUES (?, ?, ?, ?, ?, ?);";

                    myDB.execSQL(sql, new Object[]{objectid, textObjecttxt, textColour, left, top, size});

                } while (cursor.moveToNext());
            }

            myDB.execSQL("drop table IF EXISTS Objecttxt;");
        }catch(Exception e){
            myDB.execSQL("drop table IF EXISTS Objecttxt;");
        }finally {
            if (cursor != null) {
                if (!cursor.isClosed()){
                    cursor.close();
                }
            }
        }
    }

    /**
     * Copies Objectbar into Objectbar2, keeping pointer, position, width, height, min, max and
     * objectid, then drops Objectbar.
     */
    private void upgradeLessThan5(SQLiteDatabase myDB){
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getCursor(myDB,"SELECT * FROM Objectbar", null);

            final int COL_POINTER = cursor.getColumnIndex("pointer");
            final int COL_COLOUR = cursor.getColumnIndex("colour");
            final int COL_BACKGROUNDCOLOUR = cursor.getColumnIndex("backgroundcolour");
            final int COL_LEFT = cursor.getColumnIndex("left");
            final int COL_TOP = cursor.getColumnIndex("top");
            final int COL_WIDTH = cursor.getColumnIndex("width");
            final int COL_HEIGHT = cursor.getColumnIndex("height");
            final int COL_MIN = cursor.getColumnIndex("min");
            final int COL_MAX = cursor.getColumnIndex("max");
            final int COL_OBJECTID = cursor.getColumnIndex("objectid");

            cursor.moveToFirst();

            if (cursor != null) {
                do {

                    int integerpointer = cursor.getInt(COL_POINTER);

                    // Each colour gets the FF prefix on its own; for example, 00FF00 and 000000
                    // become FF00FF00 and FF000000.
                    String colourtxt = "FF" + cursor.getString(COL_COLOUR);
                    String backgroundcolourtxt = "FF" + cursor.getString(COL_BACKGROUNDCOLOUR);

                    int left = cursor.getInt(COL_LEFT);
                    int top = cursor.getInt(COL_TOP);
                    int width = cursor.getInt(COL_WIDTH);
                    int height = cursor.getInt(COL_HEIGHT);
                    int min = cursor.getInt(COL_MIN);
                    int max = cursor.getInt(COL_MAX);

                    int objectid = cursor.getInt(COL_OBJECTID);

                    String sql = "INSERT INTO Objectbar2 (objectid, pointer, colour, backgroundcolour, left, top, width, height, min, max) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

                    myDB.execSQL(sql, new Object[]{objectid, integerpointer, colourtxt, backgroundcolourtxt, left, top, width, height, min, max});

                } while (cursor.moveToNext());
            }

            myDB.execSQL("drop table IF EXISTS Objectbar;");
        }catch(Exception e){
            myDB.execSQL("drop table IF EXISTS Objectbar;");
        }finally {
            if (cursor != null) {
                if (!cursor.isClosed()){
                    cursor.close();
                }
            }
        }
    }

    /**
     * Copies Object into Object2, keeping id, pageid, name and objecttype and giving every row the
     * sort text '001'. Unlike steps 5 to 10, the catch here is empty: if the copy fails, Object is
     * not dropped, and any rows already inserted stay in Object2.
     */
    private void upgradeLessThan4(SQLiteDatabase myDB){
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getCursor(myDB,"SELECT * FROM Object", null);

            final int COL_OBJECTTYPE = cursor.getColumnIndex("objecttype");
            final int COL_ID = cursor.getColumnIndex("id");
            final int COL_PAGEID = cursor.getColumnIndex("pageid");
            final int COL_NAME = cursor.getColumnIndex("name");

            cursor.moveToFirst();

            if (cursor != null) {
                do {

                    int objectId = cursor.getInt(COL_ID);
                    int pageId = cursor.getInt(COL_PAGEID);

                    String textName = cursor.getString(COL_NAME);

                    int Objecttype = cursor.getInt(COL_OBJECTTYPE);

                    // '001' is the same literal for every row, so all copied objects start with
                    // equal sort values.
                    myDB.execSQL("INSERT INTO Object2 (id, pageid, name, sort, objecttype) VALUES (?, ?, ?, '001', ?);", new Object[]{objectId, pageId, textName, Objecttype});

                } while (cursor.moveToNext());
            }

            // Object is dropped only when the whole loop finished without an exception.
            myDB.execSQL("drop table IF EXISTS Object;");
        }catch(Exception e){
        }finally {
            if (cursor != null) {
                if (!cursor.isClosed()){
                    cursor.close();
                }
            }
        }
    }


    /**
     * Copies Page into Page2, keeping id, pagename and backgroundimage and setting sort to '001'.
     * The colour gets a lowercase ff prefix, so 336699 becomes ff336699, while the copy steps from
     * 5 to 8 use uppercase FF.
     */
    private void upgradeLessThan3(SQLiteDatabase myDB){
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getCursor(myDB,"SELECT * FROM Page", null);

            final int COL_PAGENAME = cursor.getColumnIndex("pagename");
            final int COL_ID = cursor.getColumnIndex("id");
            final int COL_COLOUR = cursor.getColumnIndex("colour");
            final int COL_BACKGROUNDIMAGE = cursor.getColumnIndex("backgroundimage");

            cursor.moveToFirst();

            if (cursor != null) {
                do {

                    String pageName = cursor.getString(COL_PAGENAME);
                    int pageId = cursor.getInt(COL_ID);
                    String colour = cursor.getString(COL_COLOUR);
                    String backgroundImage = cursor.getString(COL_BACKGROUNDIMAGE);

                    String background = "ff" + colour;

                    myDB.execSQL("INSERT INTO Page2 (id, pagename, colour, sort, backgroundImage) VALUES (?, ?, ?, '001', ?);", new Object[]{pageId, pageName, background, backgroundImage});

                } while (cursor.moveToNext());
            }

            // Reached only after every row is copied. The empty catch leaves Page in place on any
            // failure. An empty Page makes the first getString throw, so an empty Page is also
            // kept.
            myDB.execSQL("drop table IF EXISTS Page;");
        }catch(Exception e){
        }finally {
            if (cursor != null) {
                if (!cursor.isClosed()){
                    cursor.close();
                }
            }
        }
    }
}
