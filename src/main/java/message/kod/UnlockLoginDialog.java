/*
 * A dialog that shows username and password fields and a remember checkbox, prefilled from the
 * values last passed to setRemember, and reports the entries to a listener when OK is pressed. The
 * prefill is read in onCreate, so setRemember has to be called before the dialog is first shown
 * for it to appear. Only the OK and Cancel buttons close the dialog, and only OK notifies the
 * listener.
 */
package message.kod;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

public class UnlockLoginDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Holds 1 when the checkbox is checked and 0 otherwise.
	 */
	private int remember = 0;
	private String userName = "";
	private String passWord = "";
	
	private OnUnlockListener mListener;
	
	Button ok;
    Button cancel;
	CheckBox rememberbtn;
	
	public UnlockLoginDialog(Context context, OnUnlockListener listener) {
		super(context);   
         
        mListener = listener;
	}	
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
         
        setContentView(R.layout.unlocklogin);
        setTitle(getContext().getResources().getString(R.string.Unlock));
        
        EditText userName_txt = (EditText) findViewById(R.id.username);
        userName_txt.setText(userName);
        
        EditText passWord_txt = (EditText) findViewById(R.id.password);
        passWord_txt.setText(passWord);
        
        rememberbtn = (CheckBox) findViewById(R.id.checkRemember);
	    if (remember == 1) {
	    	rememberbtn.setChecked(true);
	    } else {
	    	rememberbtn.setChecked(false);
	    }       
        
        ok = (Button) findViewById(R.id.ok);
        cancel = (Button) findViewById(R.id.cancel);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        
    	// The dialog cannot be dismissed with the back key or by touching outside it, so the two
    	// buttons are the only way out.
    	setCancelable(false);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ok: {				
				EditText userName_txt = (EditText) findViewById(R.id.username);
				EditText passWord_txt = (EditText) findViewById(R.id.password);
				// The typed values replace the stored ones only when at least one field is
				// non-empty. If both are empty, the previously stored credentials are passed to
				// the listener unchanged.
				if (!userName_txt.getText().toString().equals("") || !passWord_txt.getText().toString().equals("")) {
					userName = userName_txt.getText().toString();
					passWord = passWord_txt.getText().toString();
				}
				rememberbtn = (CheckBox) findViewById(R.id.checkRemember);			
	    		if (rememberbtn.isChecked()) {
	    			remember = 1;
	    		} else remember = 0;
	    		// The listener runs before dismiss, and it receives the remember flag as 1 or 0.
	    		mListener.unlockChanged(userName, passWord, remember);
	    		dismiss();
	    		break;
			}
			case R.id.cancel: {
				dismiss();
				break;
			}
		} 
	}
	
	/**
	 * Stores the values that onCreate will use to fill the fields and the checkbox.
	 */
	public void setRemember(String username, String password, int remember) {
		this.remember = remember;
		userName = username;
		passWord = password;
	}
	
	public interface OnUnlockListener {
		void unlockChanged(String userName, String passWord, int remember);
	}
}
