/*
 * Builds and later refreshes a one-line TextView whose text and colour are chosen from a JSON list
 * by the connector's integer result. createTextListObject reads the ObjectListtxt row for obj_id,
 * follows its pointer to a Pointer2 row and then that row's connectionid to a Connection row. It
 * creates the TextView from the first list entry and fills a MyConnector with the address,
 * connection settings, command and the JSON string. updateTextListObject takes that JSON string
 * back from the connector, parses it and shows the entry whose index equals the result. The view
 * and connector are kept in tv and mc and exposed through getTextView and getMC.
 */
package message.kod.objects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import message.kod.MyConnector;
import message.kod.database.DatabaseManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListTxtObject
{
	/**
	 * Stored in the connector through setType to mark it as a list-of-text object.
	 */
	static int listtextObject = 12; //object no. list of text
	
	/**
	 * These are the values of the position column that map to a gravity; any other value leaves
	 * the TextView's default gravity.
	 */
	private static final int LEFT = 0;
	private static final int CENTER = 1;
	private static final int RIGHT = 2;
	
	private TextView tv = null;
	private MyConnector mc = null;
	
	/**
	 * Both arrays are indexed by the pointer's command column: protocols 0 and 2 use
	 * command_Int_Modbus and protocol 1 uses command_Int_Uni. An index out of range throws and is
	 * caught by the connection-level catch, so no view is created.
	 */
	String[] command_Int_Modbus = {"03","04"};
	String[] command_Int_Uni = {"RW", "GF", "GT", "GP", "GX", "GY", "RNF", "RND"};
	
	//LIST OF TEXT
    public void updateTextListObject(RelativeLayout myParent, MyConnector myConnection)
    {
    	int res = myConnection.getResult();

		JSONArray listofText = new JSONArray();
		
		//Code for creating my message display
    	List<String>textlist = myConnection.getObject(); //array
    	
    	// Element 0 of the connector's object list is the whole JSON string stored there by
    	// createTextListObject.
    	String jsonString = new String(textlist.get(0));
    	
    	// If parsing fails, listofText stays empty, so the length check below fails and the view
    	// is left as it is.
    	try 
		{
    		//Get the JSON array
			listofText = new JSONArray(jsonString);

		} 
    	catch (JSONException e) 
		{
		}
    	
    	String text = "";
		String textColor = "";
		
		// Example: with three entries, result 2 shows the third entry and result 3 changes
		// nothing. A negative result passes this check, getJSONObject then throws, and text stays
		// empty, so the view is blanked.
		if(res < listofText.length())
		{
			try 
			{
				//get the current text
				JSONObject obj = listofText.getJSONObject(res);
				
				text = obj.getString("text");
				// Colours are stored without a leading '#', so "FF0000" becomes "#FF0000" for
				// parseColor.
				textColor = "#" + obj.getString("color");
		    	
			} 
			catch (JSONException f) 
			{
				f.printStackTrace();
			}
		
	    	// check if object id valid
		 	for (int e=0; e < myParent.getChildCount(); e++)
			{
		 		int viewId = myParent.getChildAt(e).getId();
		 		
			    if(viewId == myConnection.getObjectId())
			    {
			    	tv = (TextView) myParent.getChildAt(e);
		 			
		 			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		 			layoutParams.leftMargin = myConnection.getX();
		 			layoutParams.topMargin = myConnection.getY();
		 			tv.setWidth(tv.getWidth());
		 			// textColor stays empty only when reading "text" or "color" threw; in that
		 			// case the colour is skipped rather than passing an empty string to
		 			// parseColor.
		 			if(!textColor.isEmpty())
		 			{
		 				tv.setTextColor(Color.parseColor(textColor));
		 			}
		 			tv.setText(text);
			    }
			}
		}
    }
	
    /**
     * objectcounter becomes both the view id and the connector's object id, and the update methods
     * match child views against that id. Each nested query has its own catch, so a failure at any
     * level is logged and no view is added.
     */
    public void createTextListObject(Context context, SQLiteDatabase myDB, int obj_id, int objectcounter, RelativeLayout parent)
    {
    	Cursor objectCursor = null;
    	Cursor pointerCursor = null;
    	Cursor connection = null;
    	String text = "";
		String textColor = "";
		String jsonString;
		int connectionid;
    	int pointer;
    	int align;
    	
    	short myAddress;
    	
    	List<String> myList = new ArrayList<>();
    	JSONArray listofText = new JSONArray();
    	
    	try
		{			
			objectCursor = DatabaseManager.getCursor(myDB, "SELECT * FROM ObjectListtxt WHERE objectid=" + obj_id, null);

			int col_objectid = objectCursor.getColumnIndex("objectid");
			int col_pointer = objectCursor.getColumnIndex("pointer");
			int col_jsonlist = objectCursor.getColumnIndex("jsonlist");
			int col_left = objectCursor.getColumnIndex("left");
			int col_top = objectCursor.getColumnIndex("top");
			int col_width = objectCursor.getColumnIndex("width");
			int col_height = objectCursor.getColumnIndex("height");
			int col_size = objectCursor.getColumnIndex("size");
			int col_position = objectCursor.getColumnIndex("position");

			// With no ObjectListtxt row nothing is built, and mc and tv keep whatever values they
			// had before.
			if(objectCursor.getCount() > 0)
			{
				//move to first row
				objectCursor.moveToFirst();
	
				// mc is created before the pointer lookup, so if a later step fails, mc holds only
				// its sql id.
				mc = new MyConnector();
				mc.setSqlId(objectCursor.getInt(col_objectid));
				
				pointer = objectCursor.getInt(col_pointer);
				
				try
				{			
					//Query to get the pointer info
					pointerCursor = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE id=" + pointer, null);

					//pointer columns
					int col_address = pointerCursor.getColumnIndex("address");
					int col_connectionid = pointerCursor.getColumnIndex("connectionid");
					int col_command = pointerCursor.getColumnIndex("command");
	
					// On an empty cursor moveToFirst simply returns false, and the count check
					// that follows skips the work.
					pointerCursor.moveToFirst();
					
					if(pointerCursor.getCount() > 0)
					{
						connectionid = pointerCursor.getInt(col_connectionid);
						int commandPos = pointerCursor.getInt(col_command);
	
						myAddress = pointerCursor.getShort(col_address);
						
						try
						{			
							//Query to get the connection info
							connection = DatabaseManager.getCursor(myDB, "SELECT * FROM Connection WHERE id=" + connectionid, null);
	
							int col_ipaddress = connection.getColumnIndex("ipaddress");
							int col_port = connection.getColumnIndex("port");
							int col_modbusid = connection.getColumnIndex("modbus_id");
							int col_protocol = connection.getColumnIndex("protocol");
							int col_type = connection.getColumnIndex("type");
							int col_connected = connection.getColumnIndex("connected");
							int col_timeout = connection.getColumnIndex("timeout");
							int col_retry = connection.getColumnIndex("retry");
							
							String cc = "";
							
							int protocol;
							int type;
							boolean connected;
							
							if(connection.getCount() > 0)
							{
								connection.moveToFirst();

								protocol = connection.getInt(col_protocol);
								type = connection.getInt(col_type);
								
								if(connection.getInt(col_connected) == 1)
								{
									connected = true;
								}
								else
								{
									connected = false;
								}
								
								//CHECK THE COMMAND AND GET THE POSTION
								if(protocol == 0)
								{
									cc = command_Int_Modbus[commandPos];
								}
								if(protocol == 1)
								{
									cc = command_Int_Uni[commandPos];
								}
								if(protocol == 2)
								{
									cc = command_Int_Modbus[commandPos];
								}
							
		                		// The jsonlist column is read as a blob and turned into text with
		                		// the platform default charset.
		                		jsonString = new String(objectCursor.getBlob(col_jsonlist));
		                		
		                		// An unparseable list throws JSONException here, which the
		                		// connection-level catch logs, so no view is created.
		                		listofText = new JSONArray(jsonString);
		                		
		                		try 
		    					{
		    						//get the current text
		    						JSONObject obj = listofText.getJSONObject(0);
		    						
		    						text = obj.getString("text");
		    						textColor = "#" + obj.getString("color");
		    				    	
		    					} 
		    					catch (JSONException e) 
		    					{
		    						e.printStackTrace();
		    					}
								
								int left = objectCursor.getInt(col_left);
								int top = objectCursor.getInt(col_top);
								
								int width = objectCursor.getInt(col_width);
								int height = objectCursor.getInt(col_height);
								
								int size = objectCursor.getInt(col_size);
								align = objectCursor.getInt(col_position);
								
								//set the original top and left
								mc.setX(left);
								mc.setY(top);
					        	
					        	//Set up the list of text display
					        	tv = new TextView(context);
					        	tv.setTextSize(size);
					        	// If the first entry lacks "text" or "color", textColor is empty
					        	// and parseColor throws; the exception is caught below and the
					        	// view is never added.
					        	tv.setTextColor(Color.parseColor(textColor));
					        	tv.setId(objectcounter);
					        	tv.setWidth(width);
					        	tv.setText(text);
					   			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					        	layoutParams.leftMargin = left;
								layoutParams.topMargin = top;
								// Limiting the view to one line keeps long entries from growing
								// its height past the fixed width layout.
								tv.setMaxLines(1);
								if(align == LEFT)
								{
									tv.setGravity(Gravity.LEFT);	
								}
								if(align == CENTER)
								{
									tv.setGravity(Gravity.CENTER);	
								}
								if(align == RIGHT)
								{
									tv.setGravity(Gravity.RIGHT);
								}
					        	parent.addView(tv, layoutParams);
					        	
					        	mc.setWidth(width);
					        	mc.setHeight(height);
								
								// The full JSON string, not a single entry, becomes element 0,
								// which updateTextListObject reads back.
								myList.add(jsonString);
								
								mc.setType(listtextObject); //list of text
				        		mc.setAddress(myAddress);
				        		mc.setIpnumber(connection.getString(col_ipaddress));
				        		mc.setPort(connection.getInt(col_port));
				        		// The connection id given to the connector is the modbus_id
				        		// column, not the Connection row's id.
				        		mc.setConnectionId(connection.getInt(col_modbusid));
				        		mc.setTimeout(connection.getInt(col_timeout));
				        		mc.setRetry(connection.getInt(col_retry));
				        		mc.setProtocol(protocol);
				        		mc.setConnectType(type);
				        		mc.setConnected(connected);
				        		mc.setBit(0);
				        		mc.setObject(myList);
				        		mc.setCommand(cc);
				        		// The result starts at 0, which matches the first entry already
				        		// displayed.
				        		mc.setResult(0);
				        		mc.setObjectType(0);
				        		mc.setCoilbutton(0);
				        		mc.setObjectId(objectcounter);
							}
						}
						catch(Exception error)
						{
							Log.e("Error", "Error Objectlisttext" , error);
						}
						
						// Each cursor is closed after its own try block, so it is released even
						// when the work inside failed.
						if(connection != null)
				        {
				        	if(!connection.isClosed())
				        	{
				        		connection.close();
				        	}
				        }
					}
				}
				catch(Exception error)
				{
					Log.e("Error", "Error" , error);
				}
				
				if(pointerCursor != null)
		        {
		        	if(!pointerCursor.isClosed())
		        	{
		        		pointerCursor.close();
		        	}
		        }
			}
		}
		catch(Exception error)
		{
			Log.e("Error", "Error" , error);
		}
		
		if(objectCursor != null)
        {
        	if(!objectCursor.isClosed())
        	{
        		objectCursor.close();
        	}
        }
	}
    
	/**
	 * Returns the view from the most recent successful create call, or null before any.
	 */
	public TextView getTextView()
	{
		return tv;
	}
	
	public MyConnector getMC()
	{
		return mc;
	}
}
