/*
 * Edits the settings row stored for mode 0 in the User2 table: a colour chosen with a picker, two
 * image paths picked through a file browser, a warnings count, an orientation and an image library
 * location. onCreate loads that row into fields and widgets. The listeners and callbacks then
 * change those fields, and the update button writes them back in one UPDATE and closes the screen.
 * A download button fetches a picture zip on a background thread, which reports to the UI through
 * progressHandler by message codes. The thread then unpacks the zip into a folder on external
 * storage and deletes it.
 */
package message.kod;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import message.kod.addActivites.AddImageLocation;
import message.kod.database.DatabaseManager;

public class Loginsettings extends Activity implements ColorPickerDialog.OnColorChangedListener, AddImageLocation.SetLocationListener{
	
	/**
	 * Colour swatch view; setup draws the current colour as its left drawable, and the same view
	 * id is also bound as the picker button below.
	 */
	private TextView colorbutton;
	private Spinner orientationSpinner;
	Context context = this;
	/**
	 * Converts the stored colour column; its methods are used by getColors and getBackgroundColor.
	 */
	private Colors colors;
	static int ADMIN = 0;
	/**
	 * Picker colour as "alpha,red,green,blue" decimals; it is split on commas and parsed back into
	 * four ints for Color.argb, so it must always keep four parts.
	 */
	public String color = "255,0,0,0";
	/**
	 * The same colour as eight hex digits in alpha, red, green, blue order, built by GetCol; this
	 * is the value saved to the backgroundcolor column.
	 */
	private String backgroundColor = "ff000000";
	private int warnings = 0;
	private int title = 1;
	ImageView image;
	public String newcol = "";
	/**
	 * Holds the column value that getColors and getBackgroundColor convert, so it must be set
	 * before either is called.
	 */
	private String upd_color;
	private String url = "";
	/**
	 * Size reported by prepareFile; it becomes the progress dialog's maximum.
	 */
	private int fileLen = 0;
	private final int PREPEREDOWNLOAD = 1;
	private final int DOWNLOADDIALOG = 2;
	private String imageLibrary ="";
	SQLiteDatabase myDB = null;
	private DownloadManager dm = null; 
	private ProgressDialog progressDialog = null;
    private ProgressDialog spinnerDialog = null;
	private Handler progressHandler = null;
	Thread background = null;
	private TextView upd_imageA, upd_imageB;
	String TableName = "User2";
	/**
	 * Which image field the next file browser result fills: 0 for imageuri, 1 for imageuri2.
	 */
	private int sel = 0;
	private int orientation = 0;
	private String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginsettings);
		dm = new DownloadManager();
		colors = new Colors();
		
			colorbutton = (TextView) findViewById(R.id.select);
			// Draws an opaque black swatch first, so the button has a colour even when the query
			// below fails or finds no row.
			setup(colorbutton, 0xff000000);
		
		Cursor cursor = null;
		try {			
			myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
			// Only the row whose mode equals ADMIN (0) is read; if none exists, the field defaults
			// stay in place and are shown.
			cursor = DatabaseManager.getCursor(myDB, "SELECT * FROM "+TableName+" WHERE mode="+ADMIN, null);
			  int backgroundColorCol = cursor.getColumnIndex("backgroundcolor");
		      int font = cursor.getColumnIndex("fontcolor");
		      int image = cursor.getColumnIndex("image");
		      int backgroundImage = cursor.getColumnIndex("backgroundimage");
		      int warningsCol = cursor.getColumnIndex("warnings");
		      int imageLibrary = cursor.getColumnIndex("imagelibrary");
		      // These locals shadow the fields of the same names, which is why the assignments
		      // below go through this.
		      int orientation = cursor.getColumnIndex("orientation");
		      if(cursor.getCount()>0){
	            	cursor.moveToFirst();
	            	upd_color = cursor.getString(backgroundColorCol);
	            	// getColors and getBackgroundColor both convert upd_color, which at this point
	            	// holds the backgroundcolor column.
	            	color = getColors();
		    	    backgroundColor = getBackgroundColor();                                    
	                String[] colorVal = color.split(",");
					
					colorbutton = (TextView) findViewById(R.id.select);
					// Turns the "a,r,g,b" string into an int colour; for example "255,0,0,0" gives
					// opaque black.
					setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
					
	            	upd_color = cursor.getString(font);
	            	upd_imageA = (TextView)findViewById(R.id.imageuri);
	            	upd_imageA.setText(cursor.getString(image));
	            	upd_imageB = (TextView) findViewById(R.id.imageuri2);
	            	upd_imageB.setText(cursor.getString(backgroundImage));
	            	this.imageLibrary = cursor.getString(imageLibrary);
	            	this.orientation = cursor.getInt(orientation);
	            	this.warnings = cursor.getInt(warningsCol);
	            }
		      
		} catch (Exception e) {
			Log.e("Error", "Database Error, loading admin settings", e);
		} finally {
			// Runs whether or not the query failed, so the cursor and the database are released
			// before the widgets are set up.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			DatabaseManager.closeUniGoDatabase(this);
		}
				
			Spinner spinner2 = (Spinner)findViewById(R.id.spinner2);
		    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.retryList, android.R.layout.simple_spinner_item);
		    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    spinner2.setAdapter(adapter);
		    // The stored integers are used directly as positions, so warnings and orientation are
		    // indexes into the retryList and loginOrientation arrays.
		    spinner2.setSelection(warnings);
		    // The warnings spinner shows the stored value but cannot be changed here; its position
		    // is still written back on update.
		    spinner2.setEnabled(false);
		    orientationSpinner = 	(Spinner)findViewById(R.id.sel_orientation);
		    ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.loginOrientation, android.R.layout.simple_spinner_item);
		    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    orientationSpinner.setAdapter(adapter2);
		    orientationSpinner.setSelection(orientation);
		    // Marks the download button by whether an image library location is set.
		    this.setButtonURLState();
		
			Button btn = (Button) findViewById(R.id.select);
				btn.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
		                // Opens the picker on the current colour; the choice comes back through
		                // colorChanged.
		                new ColorPickerDialog(Loginsettings.this, Loginsettings.this, color).show();
		                
					}
			});
			
			Button setLibrary_btn = (Button) findViewById(R.id.setimagelibrary);
			setLibrary_btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
						// The chosen location comes back through libraryChanged.
						new AddImageLocation(Loginsettings.this, Loginsettings.this, imageLibrary).show();
				}
			});
			
			Button button2 = (Button) findViewById(R.id.image_btn);
			button2.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
			 		// Records which field the result is for, because onActivityResult tells the
			 		// two buttons apart only by sel and not by request code.
			 		sel = 0;
			 		 IntentHelper ih = IntentHelper.getInstance();
					 ih.toFileServer(Loginsettings.this, extStorageDirectory);
				}
			});
			
			Button button3 = (Button) findViewById(R.id.image_btn2);
			button3.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					sel = 1;
					IntentHelper ih = IntentHelper.getInstance();
					ih.toFileServer(Loginsettings.this, extStorageDirectory);
				}
			});
				
			Button button = (Button) findViewById(R.id.updateuser_btn);
		    button.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
							orientationSpinner = (Spinner)findViewById(R.id.sel_orientation);
							orientation = orientationSpinner.getSelectedItemPosition();
							
							Spinner spinner2 = (Spinner)findViewById(R.id.spinner2);
							warnings = spinner2.getSelectedItemPosition();
							
							EditText et = (EditText) findViewById(R.id.imageuri);
							String imageA = et.getText().toString();
							
							EditText et2 = (EditText) findViewById(R.id.imageuri2);
							String imageB = et2.getText().toString();
							
							myDB =  DatabaseManager.getUniGoDatabase(Loginsettings.this, "UniGO.db");
							// String values go in as bound arguments, while the integer fields are
							// concatenated into the SQL; fontcolor is always written as ffffffff
							// and title as 1.
							myDB.execSQL("UPDATE "+TableName+" SET backgroundcolor=?, fontcolor='ffffffff'"+
							", image=?, backgroundimage=?, warnings="+warnings+", title="+title+", imagelibrary=?, orientation="+orientation+
							" WHERE mode="+ADMIN, new Object[]{backgroundColor, imageA, imageB, imageLibrary});
							DatabaseManager.closeUniGoDatabase(Loginsettings.this);
							// Closes the screen once the row is written.
							finish();
				    }
			});
		    
		    Button button4 = (Button) findViewById(R.id.download);
			button4.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					url = "";
					// An empty library location selects the built-in default address; otherwise
					// the zip is expected directly under the location.
					if(imageLibrary.equals("")){
						url = "http://www.files.example/assets/files/UniGOPictures.zip";
					}else{
						url = imageLibrary+"/UniGOPictures.zip";
					}	
					    background = new Thread( new Runnable() {
						public void run() {
							// prepareFile returns -1 when the file cannot be reached; nothing is
							// shown and nothing is written then.
							fileLen = dm.prepareFile(url);
							if(fileLen!=-1){
								 	// Network work runs on this thread, while dialogs are created
								 	// only on the UI thread by posting codes to progressHandler.
								 	Message msg = progressHandler.obtainMessage();
								    msg.what = DOWNLOADDIALOG;
								    progressHandler.sendMessage(msg);
									
								    String newFolder = "/UniGOPictures/";
								    String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
								    File myNewFolder = new File(extStorageDirectory + newFolder);
								    myNewFolder.mkdirs();
									
								    String zipFile = Environment.getExternalStorageDirectory()+"/UniGOPictures/UniGOPictures.zip";
								    // The handler is passed in, so DownloadFromUrl can post
								    // progress to it.
								    boolean downOkey = dm.DownloadFromUrl(progressHandler, zipFile);
								    if(downOkey){
								    	// Closes the download dialog before unpacking; the failure
								    	// branch sends the same code, so that dialog is closed
								    	// either way.
								    	progressHandler.sendEmptyMessage(30);
								    	String unzipLocation = Environment.getExternalStorageDirectory()+"/UniGOPictures/";
									    // Unpacks into the same folder that holds the zip, then
									    // deletes the zip so only the extracted files remain.
									    Decomp decompressor = new Decomp(zipFile, unzipLocation);
									    decompressor.unzip();
									    File file = new File(zipFile);
									    if (file.exists()) {
								             file.delete();
								        }
									    // Closes the installing spinner once unpacking and cleanup
									    // are done.
									    progressHandler.sendEmptyMessage(40);
								    }else{
								    progressHandler.sendEmptyMessage(30);
								    }
							}
						}
				    });
					    background.start(); 
				    }
			});
			
			// Assigned at the end of onCreate, yet before any click can start the thread, since
			// clicks are only handled after onCreate returns. DOWNLOADDIALOG shows the progress
			// bar, 10 moves it, 20 shows the spinner, and 30 and 40 close them.
			progressHandler = new Handler(){
			    public void handleMessage(Message msg) {
			        switch (msg.what) {
			            case DOWNLOADDIALOG:
			            	   progressDialog = new ProgressDialog(context);
			                   progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			                   progressDialog.setMessage(getResources().getString(R.string.downloading));
			                   // The bar's maximum is the size from prepareFile, so arg1 in code
			                   // 10 is read on that same scale.
			                   progressDialog.setMax(fileLen);
			                   progressDialog.setCancelable(false);
			                   progressDialog.setProgress(0);
			                   progressDialog.show();
			                break;
						case 10:
							// Moves the bar only while the dialog is on screen.
							if(progressDialog.isShowing()){
			    			progressDialog.setProgress(msg.arg1);
			    			}
							break;
			            case 20:
			                spinnerDialog = new ProgressDialog(context);
			                spinnerDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			                spinnerDialog.setTitle(getResources().getString(R.string.installing));
			                spinnerDialog.setMessage(getResources().getString(R.string.pleasewait));
			                spinnerDialog.setIndeterminate(false);
			                spinnerDialog.setCancelable(false);
			                spinnerDialog.show();
			                break;
			            // The download thread closes the dialogs through here, after they were shown.
			            case 30:
			                progressDialog.dismiss();
			                break;
			            case 40:
			                spinnerDialog.dismiss();
			                break;
			        }
			    }
			};
		
	}
	
	private String getBackgroundColor(){
		// Returns what Colors derives from upd_color; the result is used as the hex string in
		// backgroundColor.
		String defaultColor = colors.getDefaultColor(upd_color);
		return defaultColor;
	}
	
	private String getColors(){
		// Colors takes upd_color and gives it back as the comma string that onCreate splits into
		// four ints.
		colors.setColors(upd_color);
		String colorString = colors.toColorString();
		return colorString;
	}
	
	private void setup(TextView tv, int color) {
		
		// Rounded 48 by 32 swatch filled with the given ARGB colour; setCompoundDrawables draws
		// only drawables whose bounds are already set, so setBounds is required.
		PaintDrawable left = new PaintDrawable(color);	
				
		left.setCornerRadius(8.0f);
		left.setBounds(0, 0, 48, 32);
			
		tv.setCompoundDrawables(left, null, null, null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Cancelled or failed picks change nothing.
		 if(resultCode == RESULT_OK){	
			 	// Takes the path from the "filename" extra and writes it into the field chosen by
			 	// sel.
			 	String result= data.getExtras().getString("filename");
			if(sel==0){
			 	upd_imageA = (TextView)findViewById(R.id.imageuri);
	  		 	upd_imageA.setText(result);
			}
	        if(sel==1){ 
	         upd_imageB = (TextView) findViewById(R.id.imageuri2);
	  		 upd_imageB.setText(result);
	        }
	     }
	}
	/**
	 * Listen for change in color and here is were the color goes to.
	 */
	@Override
	public void colorChanged(int alpha,int red, int green, int blue) {
		// Example: alpha 255, red 0, green 128, blue 16 gives "255,0,128,16" here and "ff008010"
		// on the next line.
		color = alpha+","+red+","+green+","+blue;
		backgroundColor = GetCol(alpha)+GetCol(red)+GetCol(green)+GetCol(blue);
		String[] colorVal = color.split(",");
		setup(colorbutton, Color.argb(Integer.parseInt(colorVal[0]), Integer.parseInt(colorVal[1]), Integer.parseInt(colorVal[2]), Integer.parseInt(colorVal[3])));
	}
    /**
     * Hex of one channel, padded to two digits: 10 gives "0a" and 255 gives "ff". Values outside
     * 0..255 give a different number of digits. The result is also left in newcol.
     */
    public String GetCol(int col){
		String mycol = Integer.toHexString(col);
		if(mycol.length()==1){
			newcol = "0"+mycol;
		}else{
			newcol = mycol;
			}
		return newcol;
	}

	@Override
	public void libraryChanged(String getImageLibrary) {
		// Only the field changes here; it is saved when the update button is pressed.
		this.imageLibrary = getImageLibrary;
		setButtonURLState();
	}

	private void setButtonURLState() {
		Button btn2 = (Button) findViewById(R.id.download);
		Drawable UrlStateImage;
		// An empty location shows the star off, and any set location shows it on.
		if(imageLibrary.equals(""))
		{
			UrlStateImage = getResources().getDrawable(android.R.drawable.btn_star_big_off);
		}
		else
		{
			UrlStateImage = getResources().getDrawable(android.R.drawable.btn_star_big_on);
		}
		// Bounds taken from the drawable's own size are needed for setCompoundDrawables to draw
		// it.
		UrlStateImage.setBounds(0, 0, UrlStateImage.getIntrinsicWidth(), UrlStateImage.getIntrinsicHeight());
		btn2.setCompoundDrawables(UrlStateImage, null, null, null);
	}

}
