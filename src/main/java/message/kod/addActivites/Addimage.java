/*
 * Adds an image object to a page, or edits one, keeping its data in two tables: Object2 holds the
 * name, sort key and object type, and Objectimage, keyed by objectid, holds the file name,
 * position, alpha and size. In edit mode (extra "update" equal to 1), onCreate loads both rows for
 * the "objid" extra; in add mode the sort field starts at "001". The color button opens
 * FaderPickerDialog, whose colorChanged callback stores the alpha. The file button opens a file
 * picker, and onActivityResult fills in the file name and reads the image's pixel size. The save
 * button validates every field, enforces a unique name across Object2, then either updates both
 * rows or inserts the Object2 row, reads its new id back by name and inserts the linked
 * Objectimage row.
 */
package message.kod.addActivites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import message.kod.FaderPickerDialog;
import message.kod.IntentHelper;
import message.kod.R;
import message.kod.database.DatabaseManager;

public class Addimage extends Activity implements FaderPickerDialog.OnColorChangedListener
{
	private TextView addbtn, upd_name, upd_image;
	private String listItemName="";
	/**
	 * tbl_id is the page id written into pageid on insert; objectid is the edited object's id, and
	 * in add mode it is replaced by the new row's id before the Objectimage insert.
	 */
	private int tbl_id, objectid;
	SQLiteDatabase myDB = null;
	private int intarg = 0;
	String TableName = "Object";
	String TableNameb = "Object2";
	/**
	 * Written as objecttype for every object created here.
	 */
	static int imageObject = 2;
	private TextView colorbutton;
	/**
	 * Used as the alpha in Color.argb, so it should lie between 0 and 255; the default 255 draws
	 * an opaque white swatch, and the value is saved to imagealpha.
	 */
	public int color = 255;
	public String newcol = "";
	private EditText upd_width;
	private EditText upd_height;
	/**
	 * Id of the Object2 row whose name matches the entered name in edit mode, compared against
	 * objectid.
	 */
	private int check_id;
	private TextView upd_left;
	private TextView upd_top;
	private TextView upd_sort;
	/**
	 * Resolved when the activity is constructed and passed as the start folder of the file picker.
	 */
	private String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
	boolean fail=false;
	private int Objecttype = imageObject;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addimage);
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
			tbl_id = extras.getInt("pageid");
			listItemName = extras.getString("page");
			objectid = extras.getInt("objid");
			intarg = extras.getInt("update");
			setTitle("UniGO - " + getResources().getString(R.string.Add_imageto) + " '"+ listItemName +"'");
		}
		if(intarg == 1)  
		{   

			addbtn = (TextView) findViewById(R.id.addimage_btn);
			addbtn.setText(getResources().getString(R.string.Update_Image));

			Cursor c = null;
			try
			{
				myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
				c = DatabaseManager.getCursor(myDB,"SELECT * FROM " + TableNameb + " WHERE id="+ objectid,null);
				int column1 = c.getColumnIndex("name");
				int column3 = c.getColumnIndex("sort");
				if(c.getCount()>0)
				{
					c.moveToFirst();
					upd_name = (TextView) findViewById(R.id.imagename);
					upd_name.setText(c.getString(column1));
					upd_sort = (TextView) findViewById(R.id.sort);
					upd_sort.setText(c.getString(column3));
				}
			}
			catch(Exception e)
			{
				Log.e("Error", "Error", e);
			}
			finally
			{
				if(c!=null && !c.isClosed()){
					c.close();
				}
			}
			try
			{
				// Reuses the still-open myDB, because TableName + "image" reads the Objectimage
				// row for the same object.
				c = DatabaseManager.getCursor(myDB,"SELECT * FROM " + TableName + "image WHERE objectid="+ objectid,null);
				int column1 = c.getColumnIndex("image");
				int column2 = c.getColumnIndex("left");
				int column3 = c.getColumnIndex("top");
				int column4 = c.getColumnIndex("imagealpha");
				int col_width = c.getColumnIndex("width");
				int col_height = c.getColumnIndex("height");
				if(c.getCount()>0)
				{
					c.moveToFirst();
					// Loading the stored alpha makes both the swatch and the picker's starting
					// value match the saved image.
					color = c.getInt(column4);
					upd_image = (TextView) findViewById(R.id.imageuri);
					upd_image.setText(c.getString(column1));
					upd_left = (TextView) findViewById(R.id.leftint);
					upd_left.setText(c.getString(column2));
					upd_top = (TextView) findViewById(R.id.topint);
					upd_top.setText(c.getString(column3));
					upd_width = (EditText) findViewById(R.id.widthbtn);
					upd_width.setText(c.getString(col_width));
					upd_height = (EditText) findViewById(R.id.heightbtn);
					upd_height.setText(c.getString(col_height));
					colorbutton = (TextView) findViewById(R.id.select);
					setup(colorbutton, Color.argb(color, 255, 255, 255));
				}
			}
			catch(Exception e)
			{
				Log.e("Error", "Error", e);
			}
			finally
			{
				if(c!=null && !c.isClosed()){
					c.close();
				}
			}
		}
		else
		{  	
			addbtn = (TextView) findViewById(R.id.addimage_btn);
			addbtn.setText(getResources().getString(R.string.Add_Image));
			upd_sort = (TextView) findViewById(R.id.sort);
			// Default sort key; on save, keys longer than three characters are rejected.
			upd_sort.setText("001");
			colorbutton = (TextView) findViewById(R.id.select);
			setup(colorbutton, Color.argb(color, 255, 255, 255));
		}
		Button btn = (Button) findViewById(R.id.select);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog opens with the current alpha and reports the chosen value through
				// colorChanged.
				new FaderPickerDialog(Addimage.this, Addimage.this, color).show();
			}
		});
		Button button2 = (Button) findViewById(R.id.image_btn);
		button2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				IntentHelper ih = IntentHelper.getInstance();
				// The chosen file name arrives in onActivityResult under "filename".
				ih.toFileServer(Addimage.this, extStorageDirectory);
				}
		});
		Button button = (Button) findViewById(R.id.addimage_btn);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The zero defaults are kept only when parsing fails, and a failed parse also sets
				// fail, so they are never saved.
				int left_int = 0, top_int = 0, width = 0, height = 0;
				EditText textName_int = (EditText)findViewById(R.id.imagename);
				String textName = textName_int.getText().toString();
				textName=textName.replaceAll("'","");
				EditText imageText = (EditText)findViewById(R.id.imageuri);
				String image = imageText.getText().toString();
				// Quotes are removed from the file name because it is placed inside a quoted SQL
				// literal in the Objectimage statements.
				image=image.replaceAll("'","");
				EditText sort_txt = (EditText)findViewById(R.id.sort);
				String sort = sort_txt.getText().toString();

				fail=false;
				// Each numeric field is checked separately and marks its own error, so every
				// invalid field is flagged at once instead of only the first.
				try  
				{
					upd_left =(EditText)findViewById(R.id.leftint);
					left_int = Integer.parseInt(upd_left.getText().toString());
				}
				catch(NumberFormatException nfe)
				{
					upd_left.setError(getResources().getString(R.string.input_Invalid));
					fail=true;
				}
				try  
				{
					upd_top =(EditText)findViewById(R.id.topint);
					top_int = Integer.parseInt(upd_top.getText().toString());
				}
				catch(NumberFormatException nfe)
				{
					upd_top.setError(getResources().getString(R.string.input_Invalid));
					fail=true;
				}
				try  
				{
					upd_width = (EditText)findViewById(R.id.widthbtn);
					width = Integer.parseInt(upd_width.getText().toString());
					// Only 0 is rejected here; text that does not parse is handled by the catch
					// below.
					if(width==0){
						upd_width.setError(getResources().getString(R.string.input_Invalid));
						fail=true;
					}
				}
				catch(NumberFormatException nfe)
				{
					upd_width.setError(getResources().getString(R.string.input_Invalid));
					fail=true;
				}
				try  
				{
					upd_height = (EditText)findViewById(R.id.heightbtn);
					height = Integer.parseInt(upd_height.getText().toString());
					if(height==0){
						upd_height.setError(getResources().getString(R.string.input_Invalid));
						fail=true;
					}
				}
				catch(NumberFormatException nfe)
				{
					upd_height.setError(getResources().getString(R.string.input_Invalid));
					fail=true;
				}
				// For example "0001" is rejected while "001" passes.
				if(sort.length()>3){
					sort_txt.setError(getResources().getString(R.string.sort_Invalid));
					fail=true;
				}
				// An empty name or file name only gets an error marker here; the combined
				// condition below is what blocks saving.
				if(textName_int.getText().toString().equals("")){
					textName_int.setError(getResources().getString(R.string.empty_Invalid));
				}
				if(imageText.getText().toString().equals("")){
					imageText.setError(getResources().getString(R.string.empty_Invalid));
				}
				if(textName_int.getText().toString().equals("") || imageText.getText().toString().equals("") || fail)
				{
					String info;
					// Chooses the toast text: the sort-specific message when the sort check fails,
					// otherwise the generic one.
					if(sort.replaceAll("'","\u00ef\u00bf\u00bd").length()>3){
						info = getResources().getString(R.string.sort_Invalid2);
					}
					else{
						info = getResources().getString(R.string.object_Information);
					}
					Context context = getApplicationContext();
					CharSequence text = info;
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				}
				else
				{
					myDB = DatabaseManager.getUniGoDatabase(Addimage.this, "UniGO.db");

					// Matches names across the whole table, not only the current page, so names
					// must be unique everywhere.
					Cursor c = DatabaseManager.getCursor(myDB,"SELECT * FROM " + TableNameb + " where name="+ "'" + textName + "'",null);

					// In edit mode, remembers which object already holds the entered name, so
					// keeping the same name stays allowed.
					if(intarg == 1 && c.getCount()>0){
						int column5 = c.getColumnIndex("id");
						c.moveToFirst();
						if(c!= null)
						{
							check_id = c.getInt(column5);
						}
					} 
					if(c.getCount()>=1 && intarg != 1)
					{
						Context context = getApplicationContext();
						CharSequence text = getResources().getString(R.string.object_Error1);
						int duration = Toast.LENGTH_SHORT;

						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
					}
					else{
						if(intarg == 1)
						{

							// Editing object 7 with a name held by object 9 gives check_id 9,
							// which differs from 7, so the save is refused.
							if(check_id != objectid && c.getCount()!= 0)
							{
								Context context = getApplicationContext();
								CharSequence text = getResources().getString(R.string.object_Error1);
								int duration = Toast.LENGTH_SHORT;

								Toast toast = Toast.makeText(context, text, duration);
								toast.show();
							}
							else
							{       
								// Name and sort are bound as parameters, while the id is inserted
								// into the SQL text.
								myDB.execSQL("UPDATE "+ TableNameb + " SET " 
										+ "name=?," + " sort=?"
										+ " WHERE id=" + objectid,
										new Object[] { textName, sort });

								myDB.execSQL("UPDATE "+ "Objectimage SET"
										+ " image='" + image 
										+ "'," + " left=" + left_int
										+ "," + " top=" + top_int
										+ "," + " imagealpha =" + color 
										+ "," + " width=" + width 
										+ "," + " height=" + height 
										+ " WHERE objectid=" + objectid );
							}
						}
						else
						{	      	
							myDB.execSQL("INSERT INTO " + TableNameb + " (pageid, name, sort, objecttype)" 
									+" VALUES ("+ tbl_id + ", ?, ?, "+ Objecttype+ ");",
									new Object[] { textName, sort });
							//get object id
							try{
								c.close();
								// The new id is read back by name, and the first matching row is
								// taken; the uniqueness check above makes that the row just
								// inserted.
								c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + TableNameb + " WHERE name='"+ textName + "'", null);
								int column1 = c.getColumnIndex("id");
								c.moveToFirst();
								if(c!=null)
								{
									objectid = c.getInt(column1);
								}
							} catch (Exception e)
							{
								Log.e("Error", "Error", e);
							}
							myDB.execSQL("INSERT INTO " + "Objectimage (objectid, image, left, top, imagealpha, width, height)" 
									+" VALUES ("+objectid + ", '"+image+"', "+left_int+", "+top_int+", "+color+", " +width+ ", " +height+ ");");   

						}
						if(myDB != null)
							myDB.close();
						// finish does not end this method, so the cursor cleanup below still runs.
						Addimage.this.finish();
					}
					if(!c.isClosed())
						c.close();
				}
			}
		});
	}
	/**
	 * Sets the width and height fields to the pixel size of the chosen file in UniGOPictures on
	 * external storage; an empty name or a missing file leaves them unchanged.
	 */
	private void getImageSize(String result){
		File image = new File(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/", result);
		if(image.exists() && !result.equals("")){
			Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + result);
			// decodeFile returns null when the file is not a readable image
			if(myBitmap != null){
				int width = myBitmap.getWidth();
				int height = myBitmap.getHeight();
				upd_width = (EditText) findViewById(R.id.widthbtn);
				upd_width.setText(Integer.toString(width));
				upd_height = (EditText) findViewById(R.id.heightbtn);
				upd_height.setText(Integer.toString(height));
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 

		if (resultCode == RESULT_OK) { 
			Bundle res = data.getExtras(); 
			String result = res.getString("filename"); 
			upd_image = (TextView) findViewById(R.id.imageuri);
			upd_image.setText(result);
			getImageSize(result);
		} 
	}
	/**
	 * setCompoundDrawables draws the drawable at its own bounds, so the 48x32 bounds are set first
	 * to give the rounded swatch its size.
	 */
	private void setup(TextView tv, int color) 
	{

		PaintDrawable left = new PaintDrawable(color);

		left.setCornerRadius(8);

		left.setBounds(0, 0, 48, 32);
		tv.setCompoundDrawables(left, null, null, null);
	}	
	@Override
	public void colorChanged(int newColor) {
		color = newColor;
		setup(colorbutton, Color.argb( newColor, 255, 255, 255));
	}
	/**
	 * Returns the value as lowercase hex padded to at least two digits and also stores it in
	 * newcol; for example, 10 gives "a", padded to "0a", and 255 gives "ff".
	 */
	public String GetCol(int col) {
        String mycol = Integer.toHexString(col);
        if(mycol.length()==1) {
        	newcol = "0" + mycol; 
        } else { 
        	newcol = mycol; 
        }
        return newcol;  
    }
	/**
	 * Nulls the field after closing, so a second call does nothing.
	 */
	public void closeDB()
	{
		if (myDB != null && myDB.isOpen())
		{
			myDB.close();
			myDB = null;
		}
	}
}
