/*
 * Draws a vertical bar gauge into a bitmap and places it in the ImageView whose id matches the
 * connector's object id. updateBarObject redraws only when the connector's result differs from its
 * stored verify value. It scales the result from the min..max range to the bitmap height, paints
 * the whole bitmap in the background colour, then paints the bottom xHeight pixels in the bar
 * colour. Once the image is set, verify is set to the result, so a later call with an unchanged
 * value does nothing.
 */
package message.kod.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.math.BigDecimal;

import message.kod.MyConnector;

public class BarObject
{
	//BITMAP
     private ImageView imageResp = null;
     
     /**
      * If no child of myParent has the connector's object id, the bitmap is built but verify is
      * not updated, so the next call draws it again.
      */
     public void updateBarObject(RelativeLayout myParent, MyConnector myConnection)
     {
    	if(myConnection.getVerify() != myConnection.getResult())
     	{   			
     		int res = myConnection.getResult();
     		int width = myConnection.getWidth();
     		int height = myConnection.getHeight();
     		String backgroundcolourtxt = myConnection.getbackgroundColour();
     		String colourtxt = myConnection.getColour();
     		
     		//Calculate the length of the bar
     		BigDecimal big_intMin = new BigDecimal(myConnection.getMin());
     		// The scale minimum is fixed at 0, so adding or subtracting it leaves the values
     		// unchanged.
     		BigDecimal big_scaleMin = new BigDecimal(0);
     		
     		// Example: min 0, max 100, height 200, result 50 gives 200/100 = 2.000000, then 50 × 2
     		// = 100 px filled. A max equal to min makes divide throw ArithmeticException.
     		BigDecimal calcres1 = new BigDecimal(Integer.toString(res));
     		
     		//input - min
     		calcres1 = calcres1.subtract(big_intMin);
     		
     		//result + scale min
     		calcres1 = calcres1.add(big_scaleMin);
     		
     		//scale
     		BigDecimal calcres2 = new BigDecimal(myConnection.getHeight());
     		calcres2 = calcres2.subtract(big_scaleMin);
     		
     		//int_max
     		BigDecimal calcres3 = new BigDecimal(myConnection.getMax());
     		
     		calcres3 = calcres3.subtract(big_intMin);
     		
     		//scale/int_max
     		calcres2 = calcres2.divide(calcres3, 6, BigDecimal.ROUND_UP);
     		
     		calcres3 = calcres1.multiply(calcres2);
     		
     		calcres3.intValue();
     		// intValue drops the fraction, so a computed 33.33 px becomes a 33 px bar.
     		int xHeight = calcres3.intValue();
			
 			Bitmap myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
     		Canvas canvas = new Canvas(myBitmap);
     		
     		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
     		// Color.parseColor throws IllegalArgumentException for an unrecognised colour string,
     		// and nothing in this method catches it.
     		paint.setColor(Color.parseColor(backgroundcolourtxt));
     		
     		canvas.drawRect(0, 0, width, height, paint);
     		paint.setColor(Color.parseColor(colourtxt));
     		
     		// The rectangle grows upward from the bottom edge; a result above max makes xHeight
     		// larger than height, so the top goes negative and the whole bitmap is filled.
     		canvas.drawRect(0, height-xHeight, width, height, paint); 
     		
 			//check if object id valid
 		 	for (int e=0; e < myParent.getChildCount(); e++)
			{
 		 		int viewId = myParent.getChildAt(e).getId();
 		 		
			    if(viewId == myConnection.getObjectId())
			    {
			    	imageResp = (ImageView) myParent.getChildAt(e);
			    	imageResp.setImageBitmap(myBitmap);
			    	
			    	myConnection.setVerify(myConnection.getResult());
			    }
			}
     	}
     }
}
