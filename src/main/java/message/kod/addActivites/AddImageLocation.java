/*
 * Dialog that edits an image library URL and reports the accepted value to a SetLocationListener
 * supplied by the caller. OK checks the text and calls libraryChanged before dismissing, while
 * cancel dismisses without calling it. The help button downloads a help PDF into a pdf folder on
 * external storage and opens it through IntentHelper.
 */
package message.kod.addActivites;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;

import message.kod.DownloadFile;
import message.kod.IntentHelper;
import message.kod.R;

public class AddImageLocation extends Dialog implements View.OnClickListener{
	
	 private SetLocationListener mListener;
	 Button ok, cancel, helpbtn;
	 private Context context;
	 private String imageLibrary = "";
	 
	 public interface SetLocationListener{
	    void libraryChanged(String url);
	 }
	 
	public AddImageLocation(Context context, SetLocationListener listener, String imageLibrary) {
	    super(context);
	    this.mListener = listener;
	    this.imageLibrary = imageLibrary;
	    this.context = context;
	 }
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.imagelibrary_dialog);
	    this.setTitle(getContext().getResources().getString(R.string.imageurl));
	    
	    ok = (Button)findViewById(R.id.ok);
		cancel = (Button)findViewById(R.id.cancel);
		helpbtn = (Button)findViewById(R.id.helpbtn);
	    
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		helpbtn.setOnClickListener(this);
		
		EditText imageLibrary_String = (EditText)findViewById(R.id.libraryurl) ;
		imageLibrary_String.setText(imageLibrary);
		
		// The back key cannot close the dialog, so only OK or cancel end it.
		this.setCancelable(false);
	 }
	 public void onClick(View v){
			
			switch (v.getId()) 
			{
			case R.id.helpbtn:
				String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
	             // Create a new folder in SD Card             
	             File folder = new File(extStorageDirectory, "pdf");
	             folder.mkdir();
	             DownloadFile downloadPDF = new DownloadFile();
	             String url = "http://www.helpdocs.example/assets/help/imagelibrary.pdf";
	             int fileLen = downloadPDF.prepareFile(url);
	             // A return of -1 from prepareFile skips both the download and the viewer.
	             if( fileLen != -1){
		             downloadPDF.DownloadFromUrl(folder, "Read.pdf");
					 
		             // Builds the same path as the folder and file name given to DownloadFromUrl.
		             File file = new File(Environment.getExternalStorageDirectory() + "/pdf/" + "Read.pdf");
		             IntentHelper ih = IntentHelper.getInstance();
		             ih.toPDFserver(context, file);
	             }
			break;
			
			case R.id.ok:
				EditText imageLibrary_String = (EditText)findViewById(R.id.libraryurl) ;
				imageLibrary = imageLibrary_String.getText().toString();
				if(!imageLibrary.equals("") && imageLibrary.indexOf("http://")==-1)
				{
					imageLibrary_String.setError(getContext().getResources().getString(R.string.url_Invalid));
				}else{
					 mListener.libraryChanged(imageLibrary);
			    	 dismiss();
				}
		    	
			break;
			
			case R.id.cancel:
				dismiss();
			break;
			}
		}
	 
}
