/*
 * Reads a user's mode from the User2 table by matching username and password.
 */
package message.kod.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class User2Dao {

    private Context context;
    SQLiteDatabase myDB;

    public User2Dao(Context context) {
        this.context = context;
    }

    public void init() {
        // Must run before getMode, since getMode queries the database opened here.
        myDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db");
    }

    public int getMode(String username, String password) {

        final String sql = "SELECT * FROM User2 WHERE username='" + escape(username) + "' AND password='" + escape(password) + "'";

        Cursor cursor = DatabaseManager.getCursor(myDB, sql, null);

        //Get the column id
        int col_id = cursor.getColumnIndex("mode");

        cursor.moveToFirst();

        // Stays -1 when no row matches; with several matches the first row's mode is returned.
        int mode = -1;

        if (cursor.getCount() > 0) {
            
            mode = cursor.getInt(col_id);

        }
        return mode;
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
