/*
 * Switches an ImageButton between two images to follow a binary result and returns the toggle
 * state the caller should keep. updateButtonObject acts only when coilbutton is 0, function is 1
 * and intsend is false. It compares the connector's toggle state with the result and calls
 * btnImageChange with image index 0 for off or 2 for on. btnImageChange loads the named picture
 * from the UniGOPictures folder on external storage, or makes a blank bitmap of the connector's
 * size when the name is empty, and applies the first alpha value.
 */
package message.kod.objects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.List;

import message.kod.MyConnector;

public class BinImageButtonObject 
{	
	/**
	 * When nothing changes, the connector's current toggle state is returned; the new state is
	 * only returned and is not written back to myConnection here.
	 */
	public boolean updateButtonObject(RelativeLayout layout, MyConnector myConnection)
	{
		boolean state = myConnection.getToggleState();
		
		if(myConnection.getCoilbutton() == 0)
		{
			if(myConnection.getFunction() == 1)
	    	{
	    		if(myConnection.getIntsend() == false)
	    		{
	    			for (int e=0; e < layout.getChildCount(); e++)
					{
	    				int viewId = layout.getChildAt(e).getId();
	
					   	if(viewId == myConnection.getObjectId())
					   	{
					       ImageButton myBtn = (ImageButton) layout.getChildAt(e);
					       
					       if(myConnection.getToggleState() == true && myConnection.getResult() == 0)
					       {
					    	   btnImageChange(myConnection, myBtn, 0);
					    	   state = false;
					       }
					       else if(myConnection.getToggleState() == false && myConnection.getResult() == 1)
					       {
					    	   // Index 2 holds the "on" image, so the list from getObject needs at
					    	   // least three entries, or get throws IndexOutOfBoundsException.
					    	   btnImageChange(myConnection, myBtn, 2);
					    	   state = true;
					       }
					   	}
					}
	    		}
	    	}
		}
		
		return state;
    }
	
	//UPDATE THE IMAGEBUTTON - STATE 0 AND 1
	//Set the imagebutton background to the picture
	private void btnImageChange(MyConnector myConnection, View myBtn, int state)
	{
		Drawable d;
		
		List<String>mylist = myConnection.getObject();
		
		//array
		String myimage = (String)mylist.get(state);
		Bitmap myBitmap = null;
		
        if(myimage.length() > 0)
        {
        	//convert to a bitmap
        	myBitmap = BitmapFactory.decodeFile((Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + myimage));
        }
        else
        {
        	// A newly created ARGB_8888 bitmap is fully transparent, so an empty image name gives
        	// an invisible background.
        	myBitmap = Bitmap.createBitmap(myConnection.getWidth(), myConnection.getHeight(), Bitmap.Config.ARGB_8888);
        }
        
		//convert the bitmap to a drawable and assign to button
		d = new BitmapDrawable(myBitmap);
		myConnection.getAlpha();
		// getAlpha returns a list, and only its first element, cast to Integer, is used as the
		// drawable's alpha.
		d.setAlpha((Integer)myConnection.getAlpha().get(0));
		
		//set to the buttons background
		myBtn.setBackgroundDrawable(d);
	}
}
