/*
 * Asks for a user name and password and hands both, as typed, to the listener when OK is pressed;
 * Cancel only dismisses. The listener is fixed at construction, and the fields are read only at
 * click time, so the dialog keeps no credentials of its own.
 */
package message.kod;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class UnlockDialog extends Dialog implements android.view.View.OnClickListener {

	private OnUnlockListener mListener;
	
	Button ok;
    Button cancel;
	
	public UnlockDialog(Context context, OnUnlockListener listener) {
		super(context);   
         
        mListener = listener;
	}	
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
         
        setContentView(R.layout.unlock);
        setTitle(getContext().getResources().getString(R.string.Unlock));
        
        ok = (Button) findViewById(R.id.ok);
        cancel = (Button) findViewById(R.id.cancel);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ok: {				
				EditText userName_txt = (EditText) findViewById(R.id.username);
				EditText passWord_txt = (EditText) findViewById(R.id.password);
	    		// Neither field is checked; an empty field is passed as an empty string, and
	    		// dismiss follows only after the listener returns.
	    		mListener.unlockChanged(userName_txt.getText().toString(), passWord_txt.getText().toString());
	    		dismiss();
	    		break;
			}
			case R.id.cancel: {
				dismiss();
				break;
			}
		} 
	}
	
	public interface OnUnlockListener {
		void unlockChanged(String userName, String passWord);
	}
}
