/*
 * Modal dialog for editing a scaling setup: raw maximum and minimum, scaled maximum and minimum,
 * and a scaling on/off checkbox. The constructor stores the starting values, and onCreate copies
 * them into the fields and wires up the buttons. OK checks all four fields, then hands the strings
 * and the flag to OnScaleListener and closes; on any error the dialog stays open with the errors
 * shown on the fields. The help button starts one background thread that downloads a PDF into the
 * "pdf" folder on external storage and opens it, while a Handler shows and hides a wait spinner;
 * onStop interrupts and joins that thread.
 */
package message.kod.addActivites;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;

import message.kod.DownloadFile;
import message.kod.IntentHelper;
import message.kod.R;

public class Addscale extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Reset at the start of every OK press, then set by any field that fails validation.
	 */
	private boolean fail = false;
	private String intMax="0";
	private String intMin="0";
	private String scaleMax="0";
	private String scaleMin="0";
	/**
	 * 1 when the checkbox is ticked, 0 otherwise.
	 */
	private int scaling = 0;
	Button ok;
	Button cancel;
	private OnScaleListener mListener;
	private int integertype=0;
	/**
	 * The only integertype value whose fields may contain a decimal point.
	 */
	private static final int integer_float32 = 2;
	private Context context;
	Button helpbtn;
	
	/**
	 * Prevents a second help download from starting while one is running.
	 */
	private boolean helpdownloading = false;
	/**
	 * Created in onCreate on the UI thread so the download thread can change the spinner's
	 * visibility through messages: 1 shows it, 2 hides it.
	 */
	private Handler progressHandler = null;
	Thread helpbackground = null;
	private Message msg = null;
	
	/** Constructor */
	public Addscale(Context context, OnScaleListener listener, String intMax, String intMin, String scaleMax, String scaleMin, int scaling, int integertype) {
		super(context);
		mListener = listener;
		this.intMax = intMax;
		this.intMin = intMin;
		this.scaleMax = scaleMax;
		this.scaleMin = scaleMin;
		this.scaling = scaling;
		this.integertype=integertype;
		this.context = context;
	}

	/** Called when the dialog is first created. */
	@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.addscale);
				
				setTitle(getContext().getResources().getString(R.string.scale));
				
				ok = (Button)findViewById(R.id.ok);
				cancel = (Button)findViewById(R.id.cancel);
				helpbtn = (Button)findViewById(R.id.helpbtn);
				ok.setOnClickListener(this);
				cancel.setOnClickListener(this);
				helpbtn.setOnClickListener(this);
		
				EditText intMax_integer = (EditText) findViewById(R.id.intmax);
				intMax_integer.setText(intMax);
				EditText intMin_integer = (EditText) findViewById(R.id.intmin);
				intMin_integer.setText(intMin);
				
				EditText scaleMax_integer = (EditText) findViewById(R.id.scalemax);
				scaleMax_integer.setText(scaleMax);
				EditText scaleMin_integer = (EditText) findViewById(R.id.scalemin);
				scaleMin_integer.setText(scaleMin);
				
				CheckBox c1=(CheckBox) findViewById(R.id.checkbox);
				if(scaling == 1){
					c1.setChecked(true);
				}
				// The back key does not close the dialog, so it closes only through OK or Cancel.
				this.setCancelable(false);
				// Shows or hides the wait spinner while the help file downloads
				progressHandler = new Handler()
				{
					public void handleMessage(Message msg)
					{
						
						LinearLayout waitspinner = (LinearLayout) findViewById(R.id.LayoutSpinner);
						switch (msg.what)
			    			{
			    			case 1:
				    			waitspinner.setVisibility(LinearLayout.VISIBLE);
						        break;
			    			case 2:
			    				waitspinner.setVisibility(LinearLayout.INVISIBLE);
			    				break;
			    			}
					}
				};
			}

	/** Handles clicks on the help, ok and cancel buttons */
	public void onClick(View v) {
		switch (v.getId()) {
		 case R.id.helpbtn:
			
			 // A tap while a download is running is ignored.
			 if(!helpdownloading){
				 helpdownloading = true;
				 helpbackground = new Thread(new Runnable()
				 {			 
					 public void run()
					 {
						    helpdownloading = true;
						    msg = progressHandler.obtainMessage();
						    msg.what = 1;
					        progressHandler.sendMessage(msg); 
					        
					        
					        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
					        File folder = new File(extStorageDirectory, "pdf");
							// The return value of mkdir is ignored, so a folder that already
							// exists is fine.
							folder.mkdir();
							
							DownloadFile downloadPDF = new DownloadFile();
							String url = "http://www.help-site.example/assets/help/scaling.pdf";
							// A result of -1 from prepareFile skips both the download and opening
							// the viewer, but the spinner is still hidden below.
							if(downloadPDF.prepareFile(url) != -1){
								downloadPDF.DownloadFromUrl(folder, "Read.pdf");
								
								//Open PDF in local reader
								File file = new File(Environment.getExternalStorageDirectory()+"/pdf/Read.pdf");
								IntentHelper ih = IntentHelper.getInstance();
								ih.toPDFserver(context, file);
								
							}
							
							
							msg = progressHandler.obtainMessage();
							msg.what = 2;
							progressHandler.sendMessage(msg);
							
							helpdownloading = false;
					 }	
				 });
				 helpbackground.start();
			 }
		break;
		 
		case R.id.ok:
			EditText intMax_integer = (EditText) findViewById(R.id.intmax);
			EditText intMin_integer = (EditText) findViewById(R.id.intmin);
			EditText scaleMax_integer = (EditText) findViewById(R.id.scalemax);
			EditText scaleMin_integer = (EditText) findViewById(R.id.scalemin);
			// Every field is checked on each press instead of stopping at the first error, so all
			// problems show at once.
			this.fail =false;			
			if(intMax_integer.getText().toString().equals("")) {
				intMax_integer.setError(getContext().getResources().getString(R.string.empty_Invalid));
				fail=true;
			} else {
				intMax=intMax_integer.getText().toString();
				// Example: "1.5" gets dot_Invalid when integertype is 0 but passes when it is 2;
				// the typed text is stored in intMax even when it fails.
				if(intMax.indexOf(".") != -1 && integertype != integer_float32) {
					intMax_integer.setError(getContext().getResources().getString(R.string.dot_Invalid));
					fail=true;
				}
			}
			if(intMin_integer.getText().toString().equals("")) {
				intMin_integer.setError(getContext().getResources().getString(R.string.empty_Invalid));
				fail=true;
			} else {
				intMin=intMin_integer.getText().toString();
				if(intMin.indexOf(".") != -1 && integertype != integer_float32) {
					intMin_integer.setError(getContext().getResources().getString(R.string.dot_Invalid));
					fail=true;
				}
			}
			if(scaleMax_integer.getText().toString().equals("")) {
				scaleMax_integer.setError(getContext().getResources().getString(R.string.empty_Invalid));
				fail=true;
			} else {
				scaleMax=scaleMax_integer.getText().toString();
				if(scaleMax.indexOf(".") != -1 && integertype != integer_float32 ) {
					scaleMax_integer.setError(getContext().getResources().getString(R.string.dot_Invalid));
					fail=true;
				}
			}
			if(scaleMin_integer.getText().toString().equals("")) {
				scaleMin_integer.setError(getContext().getResources().getString(R.string.empty_Invalid));
				fail=true;
			} else {
				scaleMin=scaleMin_integer.getText().toString();
				if(scaleMin.indexOf(".") != -1 && integertype != integer_float32) {
					scaleMin_integer.setError(getContext().getResources().getString(R.string.dot_Invalid));
					fail=true;
				}
			}
			CheckBox c1 = (CheckBox) findViewById(R.id.checkbox);
			if(c1.isChecked()) {
				scaling = 1;
			} else {
				scaling = 0;
			}
			// The listener receives values only when all four fields passed.
			if(!fail) {
				mListener.scaleChanged(intMax,intMin,scaleMax,scaleMin,scaling);
				dismiss();
			}
			break;
		 case R.id.cancel:
			dismiss();
			break;
		 default:
			 break;
		}
	}
	
	/** Called when window is not visible */
    @Override
    public void onStop() {
    	super.onStop();
    	// A running download is stopped when the dialog is no longer visible.
    	if(helpdownloading){
    		helpdownloading = false;
    		stopHelpThread();
    	}

    }
    /** Stop the download thread */
	public synchronized void stopHelpThread() {	
		// The field is cleared before the interrupt; join runs only off the main thread and is
		// retried if the waiting thread is itself interrupted.
		if (helpbackground != null){
			Thread moribund = helpbackground;     
			helpbackground = null;
			moribund.interrupt();
			boolean retry = true;             
			while(retry && Thread.currentThread() != Looper.getMainLooper().getThread()) {
				try {   
					moribund.join();                     
					retry = false;                 
				} catch (InterruptedException e) {                 }             
			}        
		}     
	}
	
	/** Interface OnScaleListener receives intMax, intMin, scaleMax, scaleMin and scaling when OK button is clicked */
	public static interface OnScaleListener{
		/**
		 * Receives the four validated strings and the scaling flag, 1 or 0.
		 */
		public void scaleChanged(String intMax, String intMin, String scaleMax, String scaleMin, int scaling);
	}
}
