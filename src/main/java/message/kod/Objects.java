/*
 * Shows the objects that belong to one page, read from the Object2 table, and lets the user filter
 * them by type with a spinner. Picking an entry opens the add, edit or delete flow. onCreate takes
 * the page id and name from the intent extras and wires up the spinner and the Add button.
 * onResume and every spinner selection rebuild the list through createList. createList fills buff1
 * with row ids and buff2 with names in the same order as the ListView, so one list position
 * indexes both; the context-menu handlers depend on that alignment. Add and edit dispatch on the
 * numeric object type through IntentHelper, and delete removes the Object2 row plus the row in a
 * per-type table.
 */
package message.kod;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import message.kod.database.DatabaseManager;

public class Objects extends Activity {

	Context context = this; 
	
	/**
	 * Each database method reopens this handle and closes it through DatabaseManager, so the field
	 * only holds the most recent handle.
	 */
	SQLiteDatabase myDB = null;
	
	//Objects
	private int selObject = -1; //Standard select to none is equal to all.
	/**
	 * Spinner position; 0 is the entry the Add button rejects with an alert.
	 */
	private int objPos = 0;
	
	/**
	 * Prefix of the per-type detail tables; the delete path appends a type-specific suffix to it.
	 */
	String TableName = "Object";
	/**
	 * Table listing every object on a page, with pageid, objecttype, name, id and sort columns
	 * used below.
	 */
	String TableName2 = "Object2"; 
	
	private String sql = "";
	
	/**
	 * Page id read from the "objectid" extra; every query uses it as the pageid filter.
	 */
	private int tbl_id;
	private String listItemName = "";
	/**
	 * Name of the object whose context menu was opened, used to look its row up again.
	 */
	private String listItemName2 = "";
	private int objectdata;
	private int objectid;
	
	/**
	 * Row ids (buff1) and names (buff2) in list order, so info.position from the context menu
	 * indexes both.
	 */
	List<Integer> buff1 = new ArrayList<Integer>();
	List<String> buff2 = new ArrayList<String>();	
	
	//Values are corresponds to the values in the object table 
	static final int txtObject = 0;
	static final int intObject = 1;
	static final int imageObject = 2;
	static final int binaryimageObject = 3;
	static final int binarytextObject = 4;
	static final int barObject = 5;
	static final int binarybuttonObject = 6;
	static final int inputObject = 7;
	static final int jumpObject = 8;
	static final int timerObject = 9;
	static final int binaryimagebuttonObject = 11;
	static final int listtextObject = 12;
	static final int sliderObject = 13;
	
	/**
	 * Maps spinner position to type code: position 0 gives -1 (no filter), position 8 gives 11 and
	 * position 9 gives 7. The entry order of the Addobjectlist resource must therefore match this
	 * list.
	 */
	List<Integer> objectSqllist = new ArrayList<Integer>(Arrays.asList(-1, 0, 1, 2, 3, 4, 5, 6, 11, 7, 8, 9, 12, 13));
	
	View.OnCreateContextMenuListener contextListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.objects);
		
		Bundle extras = getIntent().getExtras();
		// Without extras, tbl_id stays 0 and the spinner is never set up.
		if(extras !=null)
		{
			tbl_id = extras.getInt("objectid");
			listItemName = extras.getString("page");
			
			setTitle("UniGO - " + getResources().getString(R.string.Add_objectto) + " '" + listItemName + "'");
			
			createSpinner();
		}    
		
		Button button = (Button) findViewById(R.id.add_btn);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if(objPos == 0)
				{
					AlertDialog LDialog = new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.Alert)).setMessage(getResources().getString(R.string.select_Type)).setPositiveButton(android.R.string.ok, null).create();
					LDialog.show();
				}
				else
				{					
					IntentHelper ih = IntentHelper.getInstance ();
					// Opens the add screen for the chosen type with the page id and name; any code
					// without a case does nothing.
					switch (selObject)
					{
						case txtObject:  ih.toTextServer (Objects.this, tbl_id, listItemName); break;
						case intObject:  ih.toIntegerServer (Objects.this, tbl_id, listItemName); break;
						case imageObject:  ih.toImageServer (Objects.this, tbl_id, listItemName); break;
						case binaryimageObject:  ih.toBinaryImageServer (Objects.this, tbl_id, listItemName); break;
						case binarytextObject: ih.toBinaryTextServer (Objects.this, tbl_id, listItemName); break;
						case barObject:  ih.toBarServer (Objects.this, tbl_id, listItemName); break;
						case binarybuttonObject: ih.toAddBinButtonServer (Objects.this, tbl_id, listItemName); break;
						case inputObject:  ih.toInputServer (Objects.this, tbl_id, listItemName); break;
						case jumpObject:  ih.toJumpServer (Objects.this, tbl_id, listItemName); break;
						case timerObject:  ih.toTimerServer (Objects.this, tbl_id, listItemName); break;
						case binaryimagebuttonObject:  ih.toAddBinImageButtonServer (Objects.this, tbl_id, listItemName); break;
						case listtextObject:  ih.toListtextServer (Objects.this, tbl_id, listItemName); break;
						case sliderObject: ih.toSliderServer (Objects.this, tbl_id, listItemName); break;
						default: break;
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		// Rebuilding here makes objects added or edited on another screen appear when the user
		// returns.
		super.onResume();
        createList();
    }
    
    /**
     * Queries the page's objects in sort order, applying the type filter when one is set, then
     * rebinds the ListView and both buffers.
     */
    private void createList()
    {
    	List<String> buff = new ArrayList<String>();
    	// Clearing both buffers first keeps their indexes aligned with the new adapter rows.
    	buff1.clear();
    	buff2.clear();
    	   
    	try
    	{
    		myDB = DatabaseManager.getUniGoDatabase (this, "UniGO.db");
    		
    		sql = "";
    		
    		// For example, selObject 3 and tbl_id 5 produce "SELECT * FROM Object2 WHERE
    		// objecttype=3 AND pageid=5 ORDER BY sort".
    		if(selObject != -1){
   				sql = "objecttype=" + selObject + " AND ";
   			}
    		
    		Cursor c = DatabaseManager.getCursor (myDB, "SELECT * FROM " + TableName2 + " WHERE " + sql + "pageid=" + tbl_id + " ORDER BY sort", null);
    	
	    	int column1 = c.getColumnIndex("name");
			int column2 = c.getColumnIndex("id");		    		    	   
			
		
			// An empty result leaves all three lists empty, so the list shows no rows.
			if(c.getCount() > 0)
	   		{
				c.moveToFirst();
	    		do	   			
	    		{
	    			String name = c.getString(column1);
	   				int id_int = c.getInt(column2);
	   				
	   				buff1.add(id_int);
	    			buff2.add(name);
	   				buff.add(name);	   				
	    			   			
	    		}while (c.moveToNext());
	    	}
    	}
    	catch (Exception e)
    	{
    		Log.e("Error", "Error", e);
		}
		finally
		{
			// Runs on success and on failure, so the database is closed before the adapter is
			// bound.
			DatabaseManager.closeUniGoDatabase (Objects.this);
		}
	    				
    	ListView list = (ListView) findViewById(R.id.list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.listitem, buff);
			
		list.setAdapter(adapter);
		registerForContextMenu(list);
    }

    
    /*CONTEXT MENU*/
    @Override 
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// Only the object list gets this menu, and its header is the name of the pressed row.
		if(v.getId() == R.id.list) 
		{
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    	
			menu.setHeaderTitle(buff2.get(info.position)); 
			
			String[] menuItems = getResources().getStringArray(R.array.menupointer_ctx);
	 	
			for (int i = 0; i<menuItems.length; i++)
			{
	    		// Each item id equals its index in the array; onContextItemSelected treats id 0 as
	    		// open and id 1 as delete.
	    		menu.add(0, i, i, menuItems[i]);
	    	}
			
	    	return;
	    }
	}
	
    @Override
 	public boolean onContextItemSelected (MenuItem item)
 	{
     	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo(); 
     	int menuItemIndex = item.getItemId();
        
        getResources().getStringArray(R.array.menuobject_ctx);
 	    // Saved in a field so that the delete dialog's listener can still read it after this
 	    // method returns.
 	    listItemName2 = buff2.get(info.position);
 	    
        if(menuItemIndex == 0)
        {
        	
        	myDB = DatabaseManager.getUniGoDatabase (Objects.this, "UniGO.db");
        	 
        	// Looks the row up by page and name; if several rows share the name, only the first
        	// row's type is used.
        	Cursor c = DatabaseManager.getCursor (myDB, "SELECT * FROM " + TableName2 + " WHERE pageid=" + tbl_id +" AND name=?", new String[] { listItemName2 }); 
			int column1 = c.getColumnIndex("objecttype");
				
			c.moveToFirst();					
            if(c!=null )
            {			          				
            	objectdata = c.getInt(column1);								
			}
            
            DatabaseManager.closeUniGoDatabase (Objects.this);
            
            IntentHelper ih = IntentHelper.getInstance ();
            
        	// Each branch opens the screen for the object's type and passes 1, the row id, the
        	// page name and the object name, with FLAG_ACTIVITY_CLEAR_TOP.
        	if(0 == objectdata) ih.toTextServer (Objects.this, 1, buff1.get(info.position), listItemName, listItemName2, android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	if(1 == objectdata) ih.toIntegerServer (Objects.this, 1, buff1.get(info.position), listItemName, listItemName2, android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	if(2 == objectdata) ih.toImageServer (Objects.this, 1, buff1.get(info.position), listItemName, listItemName2, android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	if(3 == objectdata) ih.toBinaryImageServer (Objects.this, 1, buff1.get(info.position), listItemName, listItemName2, android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
         	if(4 == objectdata) ih.toBinaryTextServer (Objects.this, 1, buff1.get(info.position), listItemName, listItemName2, android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	if(5 == objectdata) ih.toBarServer (Objects.this, 1, buff1.get(info.position), listItemName, listItemName2, android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	if(6 == objectdata) ih.toAddBinButtonServer (Objects.this, 1, buff1.get(info.position), listItemName, listItemName2, android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
          	if(7 == objectdata) ih.toInputServer (Objects.this, 1, buff1.get(info.position), listItemName, listItemName2, android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	if(8 == objectdata) ih.toJumpServer (Objects.this, 1, buff1.get(info.position), listItemName, listItemName2, android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	if(9 == objectdata) ih.toTimerServer (Objects.this, 1, buff1.get(info.position), listItemName, listItemName2, android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	if(11 == objectdata) ih.toAddBinImageButtonServer (Objects.this, 1, buff1.get(info.position), listItemName, listItemName2, android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	if(12 == objectdata) ih.toListtextServer (Objects.this, 1, buff1.get(info.position), listItemName, listItemName2, android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	if(13 == objectdata) ih.toSliderServer (Objects.this, 1, buff1.get(info.position), listItemName, listItemName2, android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	
        	
        }
        
        // Deletion runs only after the user confirms in the dialog built below.
        if(menuItemIndex == 1)
        {     	
        	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		 	    @Override
		 	    public void onClick(DialogInterface dialog, int which) 
		 	    {
		 	        switch (which) 
		 	        {  
		 	        	case DialogInterface.BUTTON_POSITIVE:        	
	            			// The row is fetched again when Yes is pressed, which gives its type
	            			// and id at that moment.
	            			myDB = DatabaseManager.getUniGoDatabase (Objects.this, "UniGO.db");
	                		Cursor c = DatabaseManager.getCursor (myDB, "SELECT * FROM " + TableName2 + " WHERE pageid=" + tbl_id +" AND name=?", new String[] { listItemName2 }); 
	            			int column1 = c.getColumnIndex("objecttype");
	            			int column2 = c.getColumnIndex("id");	           				
	
	            			c.moveToFirst();					
	                		if (c!=null)
	                		{			          				
	                			objectdata = c.getInt(column1);
	                			objectid = c.getInt(column2);
	                		
		                		// The suffix chooses the detail table; for example, type 5 gives
		                		// "Object" + "bar2", so the second DELETE targets Objectbar2.
		                		String tableTitle = "Na";
		                		if(0 == objectdata) tableTitle = "txt2";
			                	if(1 == objectdata) tableTitle = "int2";
			                  	if(2 == objectdata) tableTitle = "image";
			                  	if(3 == objectdata) tableTitle = "binaryimage";
			                    if(4 == objectdata) tableTitle = "binarytext2";
			                  	if(5 == objectdata) tableTitle = "bar2";
			                  	if(6 == objectdata) tableTitle = "binarybutton";
			                  	if(7 == objectdata) tableTitle = "input";
			                  	if(8 == objectdata) tableTitle = "jump";
			                  	if(9 == objectdata) tableTitle = "timer";
			                  	if(12 == objectdata) tableTitle = "Listtxt";
			                  	if(13 == objectdata) tableTitle = "slider2";
			                  	if(11 == objectdata) tableTitle = "binaryimagebutton";
			                  	
			                  	// Removes the page's list row by id, then the detail row whose
			                  	// objectid matches.
			                  	myDB.execSQL("DELETE FROM " + TableName2 + " WHERE pageid=" + tbl_id + " AND id=?", new Object[] { objectid });
			    				myDB.execSQL("DELETE FROM " + TableName + tableTitle + " WHERE objectid=" + objectid + ";");
	    					}
	            			
	                		DatabaseManager.closeUniGoDatabase (Objects.this);
	    					
	            			// Refreshes the list so the deleted object disappears.
	            			createList();
			 	            break;
		 	        	
		 	        	case DialogInterface.BUTTON_NEGATIVE: break;			        
				    }	    // switch			        
				}	// OnClick
			};
	    			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);			
		
				builder.setMessage(getResources().getString(R.string.areyousure)).setPositiveButton(getResources().getString(R.string.dialog_yes), dialogClickListener).setNegativeButton(getResources().getString(R.string.dialog_no), dialogClickListener).show();
				    
		}	
		
		// Returns true for every item, so the selection counts as handled.
		return true;
 	}
    
    
    
    
    /**
     * Binds the type names from the Addobjectlist resource to the spinner and restores the last
     * position.
     */
    private void createSpinner()
    {
    	Spinner s = (Spinner) findViewById(R.id.spinner);
    	ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.Addobjectlist, android.R.layout.simple_spinner_item);
    		 	    
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	s.setAdapter(adapter);
    	    	    
    	s.setSelection(objPos);    		

    	s.setOnItemSelectedListener(new MyOnItemSelectedListener());
	}
    
	
	public class MyOnItemSelectedListener extends OnItemSelectedAdapter {		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
		{	
			if(pos == 0)
			{			
				// Stores the type code and position and then rebuilds the list; position 0 yields
				// -1, which removes the type filter.
				selObject = objectSqllist.get(pos);
				objPos = pos;
				createList();
			}
			else
			{
				selObject = objectSqllist.get(pos);
				objPos = pos;
				createList();
			}			
		}
	}
    
    
    
    
    @Override
	public boolean onCreateOptionsMenu (Menu object_menu)
	{
		MenuInflater object = getMenuInflater ();
		// Fills the options menu from the obj_menu resource.
		object.inflate (R.menu.obj_menu, object_menu);
    	return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
        switch (item.getItemId()) 
        {         
        	case R.id.connection:  
        		
	          	// Starts whichever activity handles this action string; startActivity throws
	          	// ActivityNotFoundException if none is installed.
	          	Intent intent2 = new Intent("se.digitalwebb.server");
		        startActivity(intent2);		        
		        break;        
        }
        // Returns true for every item, including ones with no case.
        return true;
	}
}
