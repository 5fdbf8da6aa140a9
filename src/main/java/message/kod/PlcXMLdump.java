/*
 * Moves the stored PLC list to and from an XML file on external storage. A text view holds the
 * chosen path, and the read, write and mail buttons each take that path as their input. The pick
 * button opens a file chooser whose answer replaces the path. Writing runs on a background thread
 * behind a modal spinner dialog, and fetching the help PDF runs on another thread. Both threads
 * report back by posting codes to one Handler on the UI thread, which shows or hides an inline
 * spinner, dismisses the dialog and shows a toast; the help thread is stopped when the screen
 * stops.
 */
package message.kod;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import message.kod.protocols.ProjectServer;
import message.kod.xml.WritePLCXML;
import message.kod.xml.parseXmlFile;

public class PlcXMLdump extends Activity {
    /**
     * Fixed path of the plclist.db database inside the app's private data directory, built once
     * when the class loads.
     */
    public static final File DATA_DIRECTORY_DATABASE = new File(Environment.getDataDirectory() + "/data/message.kod/databases/plclist.db");
    
    private TextView pickedFile;
    /**
     * Root of external storage, taken when the activity is constructed; the default file name and
     * every picked file name are appended to it.
     */
    private String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
    private SQLiteDatabase myDB = null;
    private ProgressDialog spinnerDialog = null;
    private Handler progressHandler = null;
    Thread background = null;
    Context context = this; 
    private Message msg = null;
    private Cursor c = null;
    private List<String> files = new ArrayList<String>();
    private String newFolder = "/UniGOPictures";
    private ProjectServer projectServer = null;
    Thread helpbackground = null;
    /**
     * Blocks a second help download while one runs; the click handler sets it before the thread
     * starts, and the thread clears it when done, as does onStop.
     */
    private boolean helpdownloading = false;
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only a successful pick changes the path, so a cancelled chooser leaves the current one.
	    // The chooser returns a bare name in the extra "filename", which is joined to the storage
	    // root, e.g. list.xml becomes <root>/list.xml.
	    if (resultCode == Activity.RESULT_OK) {
	        Bundle bundle = data.getExtras();
	        String result = bundle.getString("filename");
	        pickedFile = (TextView) findViewById(R.id.fileuri);
	        pickedFile.setText(extStorageDirectory + "/" + result);
	    }
    }    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.plcxmldump);
		pickedFile = (TextView) findViewById(R.id.fileuri);
		// Default target shown until the user picks another file.
		pickedFile.setText(extStorageDirectory + "/plclist.xml");
		
		// Worker threads post codes here so that view and dialog changes happen on the UI thread:
		// 1 shows and 2 hides the inline spinner used for the help download, and 20 and 21 dismiss
		// the write dialog and toast an error or a success message.
		progressHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				LinearLayout waitspinner = (LinearLayout) findViewById(R.id.LayoutSpinner);
				switch (msg.what){					
					case 1: {
						waitspinner.setVisibility(View.VISIBLE);
						break;
					}
					case 2: {
						waitspinner.setVisibility(View.INVISIBLE);
						break;
					}
					case 20: {
			       	   	spinnerDialog.dismiss();
		              	Context context = getApplicationContext();
			           	CharSequence text = context.getResources().getString(R.string.error_Export);
			          	int duration = Toast.LENGTH_SHORT;
		             	Toast toast = Toast.makeText(context, text, duration);
			            toast.show();
						break;
					}
					case 21: {
				       	// Dismissing a dialog whose window is no longer attached throws
				       	// IllegalArgumentException; it is swallowed so the success toast still
				       	// appears.
				       	try {
				       		spinnerDialog.dismiss();
				       	} catch (IllegalArgumentException e) {}
		              	Context context = getApplicationContext();
			           	CharSequence text = context.getResources().getString(R.string.done_Exporting);
			          	int duration = Toast.LENGTH_SHORT;
		             	Toast toast = Toast.makeText(context, text, duration);
			            toast.show();
			            break;
					}
					
				}
			}
		};
    	
        // Read XML file.
    	Button downloadButton = (Button) findViewById(R.id.read);
    	downloadButton.setOnClickListener(new View.OnClickListener() {
	         
	        @Override
	        public void onClick(View v){ 
	        	pickedFile = (TextView)findViewById(R.id.fileuri);        	
	        	Activity context = (Activity) PlcXMLdump.this.context;
	        	// Reads whatever path the text view shows, so either the default or the last
	        	// picked file is parsed.
	        	String xmlName = pickedFile.getText().toString();
	    		parseXmlFile parseXmlFile= new parseXmlFile();
	    		parseXmlFile.getXML(PlcXMLdump.this.context, xmlName);
        	}
    	});
    	
    	// Prepare PDF.
    	Button helpbtn = (Button) findViewById(R.id.helpbtn);
    	helpbtn.setOnClickListener(new View.OnClickListener() {
   	         
   	        @Override
   	        public void onClick(View v){
   	        	// Repeated taps are ignored while a download is in progress.
   	        	if(!helpdownloading) {
   	        		helpdownloading = true;
   	        		helpbackground = new Thread(new Runnable() {
   	    				public void run() {
   	    					helpdownloading = true;	    					
   	    					// Code 1 makes the handler show the inline spinner before the network
   	    					// work begins.
   	    					msg = progressHandler.obtainMessage();
							msg.what = 1;
							progressHandler.sendMessage(msg);
							
	   	    				String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
	   	    	   			File folder = new File(extStorageDirectory, "pdf");
	   	    	   			// mkdir just returns false when the folder already exists, so repeated
	   	    	   			// downloads reuse it.
	   	    	   			folder.mkdir();

	   	    	   			DownloadFile downloadPDF = new DownloadFile();
	   	    	   			String url = "http://www.docs.example/assets/help/plclistxml.pdf";
	   	    	   			// A result of -1 skips both the download and the viewer; the spinner
	   	    	   			// is still hidden below.
	   	    	   			if(downloadPDF.prepareFile(url) != -1) {
			        	    	downloadPDF.DownloadFromUrl(folder, "Read.pdf");   	    	   			 		
		   	    	   			// Path of the file just saved as Read.pdf in the pdf folder,
		   	    	   			// handed to a PDF viewer.
		   	    	   			File file = new File(Environment.getExternalStorageDirectory() + "/pdf/Read.pdf");
		   	    	   			IntentHelper ih = IntentHelper.getInstance();
		    	   				ih.toPDFserver(PlcXMLdump.this.context, file);
	   	    	   			}
	   	    	   			// Code 2 hides the spinner whether or not the file was fetched.
	   	    	   			msg = progressHandler.obtainMessage();
								msg.what = 2;
								progressHandler.sendMessage(msg);
	   	    					helpdownloading = false;
   	    	   			}
   	    	   		});
   	    			helpbackground.start();
	    		}
   	        }
   	    });

    	// Create XML-file.
    	Button button = (Button) findViewById(R.id.write);
    	button.setOnClickListener(new View.OnClickListener() {
	         
	        @Override
	        public void onClick(View v){
	        	// Writing needs mounted external storage; otherwise only a toast is shown and no
	        	// thread starts.
	        	boolean cardExist = isSDCARDMounted();
	        	if (cardExist == true) {
        	  	    // create progressDialog
       	  	    	spinnerDialog = new ProgressDialog(context);
       	  	    	spinnerDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
       	  	    	spinnerDialog.setTitle(getResources().getString(R.string.writing));
       	  	    	spinnerDialog.setMessage(getResources().getString(R.string.pleasewait));
       	  	    	spinnerDialog.setIndeterminate(false);
       	  	    	// Not cancelable, so the dialog stays until the handler receives code 21 after
       	  	    	// the write.
       	  	    	spinnerDialog.setCancelable(false);
       	  	    	spinnerDialog.show(); 
       	  	    	
       	  	    	background = new Thread(new Runnable() {
	    				public void run() {
	    					pickedFile = (TextView)findViewById(R.id.fileuri);        	
	    		        	String xmlName = pickedFile.getText().toString();
	    		    		WritePLCXML writeXml= new WritePLCXML();
	    		    		// Writes the XML to the shown path on the worker thread, then posts
	    		    		// code 21 so the UI thread closes the dialog and toasts success.
	    		    		writeXml.createPLCXML(context, xmlName);
	   	    		    	
	   	    		    	Message msg = progressHandler.obtainMessage();
	   	    		    	msg.what = 21;
	   	    		    	progressHandler.sendMessage(msg);
	   	    		    }
	   	    		});
	   	    		background.start();
       	  	    	
	        	}
	        	else {
	              	Context context = getApplicationContext();
		           	CharSequence text = getResources().getString(R.string.no_SDCard);
		          	int duration = Toast.LENGTH_SHORT;
	              	Toast toast = Toast.makeText(context, text, duration);
		            toast.show(); 	
	        	}
        	}
    	});
    	
    	// Mail.
        Button button4 = (Button) findViewById(R.id.mail);
        button4.setOnClickListener(new View.OnClickListener() {
        	     
            @Override
            public void onClick(View v){
            	boolean cardExist = isSDCARDMounted();
            	if (cardExist == true) {
                	pickedFile = (TextView)findViewById(R.id.fileuri);        	
                	String zipName = pickedFile.getText().toString();
	 		    		          
                	// Splits the path at its last slash, e.g. /sd/plclist.xml gives dir /sd/ and
                	// name plclist.xml; text without a slash gives an empty dir and the whole text
                	// as the name.
                	String zippedFile = zipName.substring(zipName.lastIndexOf("/") + 1);
                	String dir = zipName.substring(0, zipName.lastIndexOf("/") + 1);
                			     			    
                	// An empty path does nothing. An existing file is passed to a send intent as a
                	// file URI, and a missing file gives an error toast.
                	if ( zipName.length() > 0 ) {
                		File file = new File(dir, zippedFile);
                		if ( file.exists() ) {
                			IntentHelper ih = IntentHelper.getInstance();
                			ih.toActionSend(PlcXMLdump.this, getResources().getString(R.string.mail_Title), 
                					Uri.parse("file://" + zipName), getResources().getString(R.string.mailxml_Text), "plain/text");
                		}
                		else {
	                     	Context context = getApplicationContext();
	           	          	CharSequence text = getResources().getString(R.string.error_File);
	           	          	int duration = Toast.LENGTH_SHORT;
	           	          	Toast toast = Toast.makeText(context, text, duration);
	           	            toast.show(); 
                		}                			
                	}
    		    }
            	else {
	              	Context context = getApplicationContext();
		           	CharSequence text = getResources().getString(R.string.no_SDCard);
		          	int duration = Toast.LENGTH_SHORT;
	              	Toast toast = Toast.makeText(context, text, duration);
		            toast.show();		 				          	
            	}
            }
    	});
    	    	
    	// Select file.
        Button button5 = (Button) findViewById(R.id.pick);
        button5.setOnClickListener(new View.OnClickListener() {
        	     
            @Override
            public void onClick(View v){
            	IntentHelper ih = IntentHelper.getInstance();
            	// Opens the file chooser rooted at external storage; its answer arrives in
            	// onActivityResult.
            	ih.toFileServerGUI(PlcXMLdump.this, extStorageDirectory);
            }
		});
	}
	
	// Find the sdcard.
	private boolean isSDCARDMounted() {
	    // Only the fully mounted state counts; read-only or removed storage returns false.
	    String status = Environment.getExternalStorageState();
	    if (status.equals(Environment.MEDIA_MOUNTED)) {
	      return true;
	    } 
	    return false;
	}
	
	public void ClearData()
	{
		// Empties the Connection and Pointer2 tables through myDB, which has to be open before
		// this is called.
		myDB.execSQL("DELETE FROM " + "Connection" + ";");
		myDB.execSQL("DELETE FROM " + "Pointer2" + ";");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Clears the flag and stops the thread only when a help download is running.
		if (helpdownloading) {
    		helpdownloading = false;
    		stopHelpThread();
    	}
	}

    /**
     * Interrupts the help thread. Off the UI thread it then waits for it to finish, retrying the
     * join after each interruption. The field is nulled first, so repeated calls do nothing.
     */
    public synchronized void stopHelpThread() {
    	if(helpbackground != null) {
			Thread moribund = helpbackground;
			helpbackground = null;
			moribund.interrupt();
			boolean retry = true;
			// Off the UI thread only, so leaving the screen does not wait for the download.
			while(retry && Thread.currentThread() != getMainLooper().getThread()) {
				try {
					moribund.join();
					retry = false;
				}
				catch (InterruptedException e) {}
			}
		}
	}
}
