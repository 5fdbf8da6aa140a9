/*
 * Keeps a ToggleButton's checked state in line with the connector's result, but only when
 * coilbutton is 0 and function is 1. The button is found by matching child view ids against the
 * connector's object id. A result of 0 unchecks it and a result of 1 checks it; any other result
 * leaves it unchanged.
 */
package message.kod.objects;

import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import message.kod.MyConnector;

public class BinButtonObject 
{
	//binary button object
	public void updateButtonObject(RelativeLayout layout, MyConnector myConnection)
	{
		if(myConnection.getCoilbutton() == 0)
		{
			if(myConnection.getFunction() == 1)
	    	{
	    		for (int e=0; e < layout.getChildCount(); e++)
				{
	    			int viewId = layout.getChildAt(e).getId();

				   	if(viewId == myConnection.getObjectId())
				   	{
				       ToggleButton myBtn = (ToggleButton) layout.getChildAt(e);

				       if(myBtn.isChecked() == true && myConnection.getResult() == 0)
					   {
						   myBtn.setChecked(false);
					   }
					   else if(myBtn.isChecked() == false && myConnection.getResult() == 1)
					   {
						   myBtn.setChecked(true);
					   }
				   	}
				}
	    	}
		}
	}
}
