/*
 * Holds a text object's view and connector, and copies a stored text object's layout.
 * copyTextObject opens the main database and the clipboard database. It reads the left, top and
 * size columns of the matching Objecttxt2 row into a MyObjecttxtGUI, then closes both databases in
 * its finally block.
 */
package message.kod.objects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import message.kod.MyConnector;
import message.kod.MyObjecttxtGUI;
import message.kod.database.DatabaseManager;
import message.kod.database.DatabaseManager2;

public class TxtObject {
	
	static int txtObject = 0;
	private TextView tv = null;
	private MyConnector mc = null;

	public void createTextObject(Context context, SQLiteDatabase myDB, int obj_id, int objectcounter, RelativeLayout layout){

		
		}
	
	
	public void updateTextObject(RelativeLayout al,MyConnector mc){
			
	}

	/**
	 * Only the first matching row is read, and with no row nothing is filled in. A failed query is
	 * logged by the inner catch, and a failure opening a database is logged by the outer one.
	 */
	public void copyTextObject(Context context, int obj_id){
		
		MyObjecttxtGUI myObjTxtGUI; 
		SQLiteDatabase srcDB = null; 
						
		int col_left = 0;
		int col_top = 0;
		int col_size = 0;
		
		try{
			// open the main and the clipboard databases
			srcDB = DatabaseManager.getUniGoDatabase(context, "UniGO.db"); 
			DatabaseManager2.getUniGoDatabase(context, "clipboard.db");
			Cursor c = null;
			
			try{
				
				c = DatabaseManager.getCursor(srcDB, "SELECT * FROM Objecttxt2 WHERE objectid="+obj_id, null);
								
				c.getColumnIndex("objecttext");
				c.getColumnIndex("colour");
				col_left = c.getColumnIndex("left"); 
				col_top =  c.getColumnIndex("top");
				col_size =  c.getColumnIndex("size");
				
				if (c.getCount() > 0){	
					
					c.moveToFirst();
					myObjTxtGUI = new MyObjecttxtGUI();
					
					myObjTxtGUI.setLeft(c.getInt(col_left));
					myObjTxtGUI.setTop(c.getInt(col_top));
					myObjTxtGUI.setSize(c.getInt(col_size));

				}
			}catch (Exception e) {
						Log.e("Error", "Error", e);
					}
				} catch (Exception e) {
					Log.e("Error", "Error get remember", e);
				}finally	{	
					DatabaseManager2.closeUniGoDatabase(context);
					DatabaseManager.closeUniGoDatabase(context);																
				}

			}
	
	public TextView getTextView(){
		return tv;
	}

	public MyConnector getMC(){
		return mc;
	}
}
