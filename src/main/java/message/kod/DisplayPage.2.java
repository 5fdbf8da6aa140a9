package message.kod;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import message.kod.objects.BarObject;
import message.kod.objects.BinButtonObject;
import message.kod.objects.BinImageButtonObject;
import message.kod.objects.ListTxtObject;
import message.kod.objects.SliderObject;

/**
 * Covers the no-argument Handler constructor, ImageView.setAlpha(int), the BigDecimal.ROUND_*
 * constants and getExternalStorageDirectory().
 */
@SuppressWarnings("deprecation")
public class DisplayPage extends Activity implements UnlockDialog.OnUnlockListener {

	/**
	 * These values are compared with MyConnector.getType() in the update loop.
	 */
	static int intObject = 1;
	static int binaryimageObject = 3;
	static int binarytextObject = 4;
	static int barObject = 5;
	static int binarybuttonObject = 6;
	static int inputObject = 7;
	static int timerObject = 9;
	static int binaryimagebuttonObject = 11;
	static int listtextObject = 12;
	static int sliderObject = 13;

	private int tcpImageLeft;
	private int udpImageLeft;
	private int btxImageLeft;
	private boolean errorCOM;
	private boolean errorTCP;
	private boolean errorUDP;
	private boolean errorBTX;
	private boolean fadeTCP;
	private boolean fadeUDP;
	private boolean fadeBTX;
	private boolean errorOKCOM;
	private int fadeCounterTCP;
	private int fadeCounterUDP;
	private int fadeCounterBTX;
	private ImageView tcpImage;
	private ImageView udpImage;
	private ImageView btxImage;
	private Handler handler;
	private Handler handler2;
	private Cursor pointerCursor;
	private Cursor connectionCursor;

	private int alarm;
	private String listItemName;
	private List<MyConnector> myCommandList;
	private int clonedproject;
	private List<String> images;
	List<Integer> alphaList;
	private List<String> textlist;
	private String value;
	private int format;
	private String storage;
	private String objinteger;
	private int size;
	private Bitmap myBitmap;
	private String image;
	private int alpha;
	private String text;
	private String colourtxt;
	private ImageView imageResp;
	private TextView resptext;
	private int res;
	private int tvTCPLeft;
	private int tvUDPLeft;
	private int tvBTXLeft;
	private TextView tvTCP;
	private TextView tvUDP;
	private TextView tvBTX;

	private int panelHeight;
	private boolean panelMovedown;
	private boolean panelMoveup;
	private int panelCountup;
	private int panelY;
	private ImageView infoPanel;
	private String formatString;
	private BluetoothAdapter bluetoothAdapter;
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras(); // Get Data passed
		 if (extras != null){
			  listItemName = extras.getString("page");
			  alarm = extras.getInt("alarm");
			  clonedproject = extras.getInt("clone");
			  setTitle("UniGO - "+getResources().getString(R.string.add_page)+" '"+listItemName+"'");
		  }
		
		// Only an alarm page starts MyService.
		if (alarm==1){
		startService(new Intent(this, MyService.class));
		}
		
		// A cloned project reads from the app's private files directory instead of external
		// storage.
		if (clonedproject==1){
			storage = Environment.getDataDirectory()+"/data/"+getPackageName()+"/files";
		} else {
			storage = Environment.getExternalStorageDirectory().toString();
		}
		
		//Get bluetooth device on this device
		try{
		      // If the call throws, the exception is ignored and bluetoothAdapter stays null.
		      bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		   
		  } catch (RuntimeException e1) {

		   }
		

		handler2 = new Handler() { //used to animate info panel
			@Override
			public void handleMessage(Message msg) {
				try {
					// Starts the slide-in only when no slide is already running. errorOKCOM marks
					// the panel as shown, so this fires once per error.
					if (errorCOM&&!errorOKCOM&&!panelMoveup&&!panelMovedown){ //error occurred, bring panel into view
						panelMoveup=true;
						// The panel starts fully above the top edge and moves 1 px per message
						// until panelY reaches 0.
						panelY = 0-panelHeight;
						panelCountup=0;
						errorOKCOM=true;
						
					}
					// The slide-out is only allowed once the panel has fully arrived at 0, so the
					// up and down motions never overlap.
					if (!errorCOM&&errorOKCOM&&!panelMoveup&&!panelMovedown&&panelY==0){ //error resolved, put panel out of view
						panelCountup++;
						if (panelCountup<=600){
							panelMovedown=true;
							errorOKCOM=false;
						}
					}
					
					if (panelMoveup){
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); //set Panel
					lp.leftMargin = 0; //Set margin for ImageView
					lp.topMargin = panelY;
					infoPanel.setLayoutParams(lp);
					
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);//set TCP Image
					lp2.leftMargin = tcpImageLeft; //Set margin for ImageView
					lp2.topMargin = panelY+22;
					tcpImage.setLayoutParams(lp2);
					
					RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);//set UDP Image
					lp6.leftMargin = udpImageLeft; //Set margin for ImageView
					lp6.topMargin = panelY+22;
					udpImage.setLayoutParams(lp6);
					
					RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);//set BTX Image
					lp7.leftMargin = btxImageLeft; //Set margin for ImageView
					lp7.topMargin = panelY+22;
					btxImage.setLayoutParams(lp7);
					
					RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); //set TCP TextView
					lp3.leftMargin = tvTCPLeft; //Set margin for TextView
					lp3.topMargin = panelY+1;
					tvTCP.setLayoutParams(lp3);
					
					RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); //set UDP TextView
					lp4.leftMargin = tvUDPLeft; //Set margin for TextView
					lp4.topMargin = panelY+1;
					tvUDP.setLayoutParams(lp4);
					
					RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); //set BTX TextView
					lp5.leftMargin = tvBTXLeft; //Set margin for TextView
					lp5.topMargin = panelY+1;
					tvBTX.setLayoutParams(lp5);
					
					if (panelY==0)
					{
						panelMoveup=false;
					}
					else
					{
						panelY=panelY+1;
					}
					}
					if (panelMovedown){
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						lp.leftMargin = 0; //Set margin for ImageView
						lp.topMargin = panelY;
						infoPanel.setLayoutParams(lp);
						
						RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);//set TCP Image
						lp2.leftMargin = tcpImageLeft; //Set margin for ImageView
						lp2.topMargin = panelY+22;
						tcpImage.setLayoutParams(lp2);
						
						RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);//set UDP Image
						lp6.leftMargin = udpImageLeft; //Set margin for ImageView
						lp6.topMargin = panelY+22;
						udpImage.setLayoutParams(lp6);
						
						RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);//set BTX Image
						lp7.leftMargin = btxImageLeft; //Set margin for ImageView
						lp7.topMargin = panelY+22;
						btxImage.setLayoutParams(lp7);
						
						RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); //set TCP TextView
						lp3.leftMargin = tvTCPLeft; //Set margin for TextView
						lp3.topMargin = panelY+1;
						tvTCP.setLayoutParams(lp3);
						
						RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); //set UDP TextView
						lp4.leftMargin = tvUDPLeft; //Set margin for TextView
						lp4.topMargin = panelY+1;
						tvUDP.setLayoutParams(lp4);
						
						RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); //set BTX TextView
						lp5.leftMargin = tvBTXLeft; //Set margin for TextView
						lp5.topMargin = panelY+1;
						tvBTX.setLayoutParams(lp5);
						
						// Slides out to 22 px beyond the panel height, which also hides the icons
						// that sit 22 px below the panel's top.
						if (panelY==0-(panelHeight+22))
						{
							panelMovedown=false;
						}
						else
						{
							panelY=panelY-1;
						}
						
						
					}
					
					
					
					
					
					// Alpha pulses between 255 and 0 in steps of 5. 255 is a multiple of 5, so
					// both end checks are hit exactly, but the counter must start on a multiple of
					// 5 within 0..255. After the error clears, the fade continues until the icon
					// is back at full opacity.
					if (errorTCP||fadeCounterTCP!=255){ //TCP fade error image
						tcpImage.setAlpha(fadeCounterTCP);
						if (!fadeTCP){
							if (fadeCounterTCP==0){
								fadeTCP=true;
							} else{
								fadeCounterTCP=fadeCounterTCP-5;
							}
						} else {

							if (fadeCounterTCP==255){
								fadeTCP=false;
							} else{
								fadeCounterTCP=fadeCounterTCP+5;
							}
						}
					}
					if (errorUDP||fadeCounterUDP!=255){ //UDP
						udpImage.setAlpha(fadeCounterUDP);
						if (!fadeUDP){
							if (fadeCounterUDP==0){
								fadeUDP=true;
							} else{
								fadeCounterUDP=fadeCounterUDP-5;
							}
						} else {

							if (fadeCounterUDP==255){
								fadeUDP=false;
							} else{
								fadeCounterUDP=fadeCounterUDP+5;
							}
						}
					}
					if (errorBTX||fadeCounterBTX!=255){ //BTX
						btxImage.setAlpha(fadeCounterBTX);
						if (!fadeBTX){
							if (fadeCounterBTX==0){
								fadeBTX=true;
							} else{
								fadeCounterBTX=fadeCounterBTX-5;
							}
						} else {

							if (fadeCounterBTX==255){
								fadeBTX=false;
							} else{
								fadeCounterBTX=fadeCounterBTX+5;
							}
						}
					}
				
				} catch (Exception e) {

					Log.e("Error: Handler2", "Handler Error", e);
				}
			}
		};
		// Each message refreshes every object in myCommandList from its latest result.
		handler = new Handler() { //used to animate buttons and labels

			@Override
			public void handleMessage(Message msg) {
				// Any exception, such as a bad colour string, a short list or a failed cast, ends
				// the loop for this message. Objects after the failing one are then not refreshed
				// on this tick.
				try {
					int count = (int) myCommandList.size();
					for (int i = 0; i < count; i++) {
						RelativeLayout al = getLayout();
						MyConnector mc = myCommandList.get(i);

						if (mc.getType() == binarybuttonObject) {
							
							BinButtonObject binButtonObject = new BinButtonObject(); 
							binButtonObject.updateButtonObject(al, mc); //Call SubClass
						}
						
						// The toggle state returned by the subclass is written back so the next
						// update starts from it.
						if (mc.getType() == binaryimagebuttonObject) {	 //Toogle button	
							BinImageButtonObject binImageButtonObject = new BinImageButtonObject(); 
							boolean state = binImageButtonObject.updateButtonObject(al, mc);//Call SubClass
							mc.setToggleState(state); //Save status of toggle button

						}
						
						
						if (mc.getType() == binarytextObject) {

							res = mc.getResult();
							textlist = (List<String>) mc.getObject();
							
							// A result of 0 selects the first (release) text and colour. Any other
							// value selects the second (click) entry, so the list must hold at
							// least two entries.
							if (res==0){
								text = textlist.get(0); //first text of list text (release)
								colourtxt = mc.getColour(); //first colour of list text
							}else {
								text = textlist.get(1); //second text of list text (click)
								colourtxt = mc.getbackgroundColour(); //second colour of list text
							}
							
							for (int k = 0; k < al.getChildCount(); k++) {
								
								int j = al.getChildAt(k).getId();
								if (j == mc.getObjectId()) {
									resptext = (TextView) al.getChildAt(k);
									resptext.setTextColor(Color.parseColor(colourtxt));
									resptext.setText(text);
								}
							}

						}
						
						  if (mc.getType()== binaryimageObject){
							  
							  res = mc.getResult();
						  		images = (List<String>) mc.getObject(); //list of images
						  		alphaList = mc.getAlpha(); //list of transparency
						  		// The same release/click rule applies here: images and alphaList
						  		// each need two entries.
						  		if (res==0){
						  			image = images.get(0); //first picture (release)
						  			alpha = alphaList.get(0); //first transparency (release)
						  		}else{ //(click)
						  			image = images.get(1); //second picture
						  			alpha = alphaList.get(1); //second transparency (click)
						  		}

						  		
						  		// If decodeFile cannot read the file it returns null, and the view
						  		// is then cleared rather than keeping the old picture.
						  		Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()+"/UniGOPictures/"+image);

						  		for (int k = 0; k < al.getChildCount(); k++) {

									int j = al.getChildAt(k).getId();
									if (j == mc.getObjectId()) {
										imageResp = (ImageView) al.getChildAt(k);
										imageResp.setImageBitmap((myBitmap));
										imageResp.setAlpha(alpha);
									}
								}
						  	
						  		
						   }
						
						if (mc.getType() == timerObject) {// **************Timer
							
							res = mc.getResult();
							int intFormat = mc.getFormat();
							int HH=mc.getHH();
							int MM=mc.getMM();
							int SS=mc.getSS();
							int hh=mc.gethh();
							
							// intFormat picks the layout, for example 3 gives MM:SS and 7 gives
							// HH:MM:SS.hh. Any other value leaves objinteger as whatever the
							// previous object set.
							if (intFormat==0){
								objinteger=number2String(SS);
							}
							if (intFormat==1){
								objinteger=number2String(MM);
							}
							if (intFormat==2){
								objinteger=number2String(SS)+"."+number2String(hh);
							}
							if (intFormat==3){
								objinteger=number2String(MM)+":"+number2String(SS);
							}
							if (intFormat==4){
								objinteger=number2String(HH)+":"+number2String(MM);								
							}
							if (intFormat==5){
								objinteger=number2String(MM)+":"+number2String(SS)+"."+number2String(hh);
							}
							if (intFormat==6){
								objinteger=number2String(HH)+":"+number2String(MM)+":"+number2String(SS);
							}
							if (intFormat==7){
								objinteger=number2String(HH)+":"+number2String(MM)+":"+number2String(SS)+"."+number2String(hh);
							}
							
							for (int k = 0; k < al.getChildCount(); k++) { //Set results

								int j = al.getChildAt(k).getId();
								if (j == mc.getObjectId()) {
									resptext = (TextView) al.getChildAt(k);
									resptext.setText(objinteger);
								}
							}
						}
						if (mc.getType() == barObject) {
							BarObject barObject = new BarObject();
							barObject.updateBarObject(al, mc);
						}
						if (mc.getType() == listtextObject) {
							ListTxtObject listofText = new ListTxtObject();
							listofText.updateTextListObject(al, mc);
						}
						if (mc.getType() == sliderObject) {
							SliderObject myslider = new SliderObject();
							myslider.updateSliderObject(al, mc);
						}
						// && binds tighter than ||, so this runs for every intObject, but for
						// inputObject only when setIntnoread() returns false.
						if (mc.getType() == intObject
								|| mc.getType() == inputObject&&!mc.setIntnoread()) {

							res = mc.getResult();
							int intFormat = mc.getFormat();
							String myTextEnd = mc.getTextEnd();

							if (mc.getObjectType() == 0 
									|| mc.getObjectType() == 1) {
								Log.d("Integer:", "Res: Raw->"+res);
								
								// Reinterpret a 16-bit register as signed: raw 65535 becomes -1
								// and 32768 becomes -32768.
								if (res>32767&&mc.getObjectType() == 0){ //Apply 16bit
									res = res-65536; // for signed integer
								}
								// Reinterpret as unsigned 16-bit: -1 becomes 65535.
								if (res<0&&mc.getObjectType() == 1){ //Apply unsigned 16bit
									res = res+65536;
									Log.d("Unsigned Integer:", "Res: Out->"+res);
								}
								
							} 
							long result;
							if (mc.getObjectType() == 4){
								result = mc.getResult32();
							}else if (mc.getObjectType() == 3){
								result=mc.getResult32();
								// Signed 32-bit view of an unsigned value: 4294967295 becomes -1.
								// Type 4 keeps getResult32() unchanged.
								if (result>2147483647){ //Apply 32bit
									result = result-4294967296L; // for signed 32bit
								}
							} else {		
								  result=res;
							}

							// Linear map from the raw range onto the scale range, computed as
							// (result - intMin + scaleMin) * ((scaleMax - scaleMin) / (intMax -
							// intMin)). The ratio is rounded up to 6 decimals. If intMax equals
							// intMin, divide throws ArithmeticException, which the outer catch
							// logs.
							if (mc.getScaling()==1&&mc.getObjectType() != 2){
								BigDecimal big_intMin = new BigDecimal(mc.getintMin());
								BigDecimal big_scaleMin = new BigDecimal(mc.getscaleMin());
								
								BigDecimal calcres1 = new BigDecimal(Long.toString(result));
								calcres1 = calcres1.subtract(big_intMin);
								calcres1=calcres1.add(big_scaleMin);
								
								BigDecimal calcres2 = new BigDecimal(mc.getscaleMax());
								calcres2=calcres2.subtract(big_scaleMin);
								BigDecimal calcres3 = new BigDecimal(mc.getintMax());
								calcres3 = calcres3.subtract(big_intMin);
								calcres2 = calcres2.divide(calcres3, 6, BigDecimal.ROUND_UP);
								calcres3 = calcres1.multiply(calcres2);
								// Multiply by 10^intFormat so bigDec2String can divide back and
								// show intFormat decimals. For example, scaled 12.345 with format
								// 2 gives 1234.5, and longValue truncates that to 1234, shown as
								// "12.34".
								if (intFormat == 1) {
									BigDecimal calcres4 = new BigDecimal("10");
									calcres3 = calcres3.multiply(calcres4);
								}
								if (intFormat == 2) {
									BigDecimal calcres4 = new BigDecimal(
											"100");
									calcres3 = calcres3.multiply(calcres4);
								}
								if (intFormat == 3) {
									BigDecimal calcres4 = new BigDecimal(
											"1000");
									calcres3 = calcres3.multiply(calcres4);
								}

								if (intFormat == 4) {
									BigDecimal calcres4 = new BigDecimal(
											"10000");
									calcres3 = calcres3.multiply(calcres4);
								}
								if (intFormat == 5) {
									BigDecimal calcres4 = new BigDecimal(
											"100000");
									calcres3 = calcres3.multiply(calcres4);
								}

								if (intFormat == 6) {
									BigDecimal calcres4 = new BigDecimal(
											"1000000");
									calcres3 = calcres3.multiply(calcres4);
								}
								if (intFormat == 7) {
									BigDecimal calcres4 = new BigDecimal(
											"10000000");
									calcres3 = calcres3.multiply(calcres4);
								}
								if (intFormat == 8) {
									BigDecimal calcres4 = new BigDecimal(
											"100000000");
									calcres3 = calcres3.multiply(calcres4);
								}
								if (intFormat == 9) {
									BigDecimal calcres4 = new BigDecimal(
											"1000000000");
									calcres3 = calcres3.multiply(calcres4);
								}
								result=calcres3.longValue();
							}
							
							if (mc.getObjectType() == 0 
									|| mc.getObjectType() == 1||mc.getObjectType() == 3
									|| mc.getObjectType() == 4) {

								if (intFormat == 0) {
									String SpointResp = Long.toString(result);
									value = SpointResp + myTextEnd;
									objinteger = "" + value;
								}

								if (intFormat == 1) {
									bigDec2String(10, 1, myTextEnd, result);
								}

								if (intFormat == 2) {

									bigDec2String(100, 2, myTextEnd, result);
								}

								if (intFormat == 3) {

									bigDec2String(1000, 3, myTextEnd, result);
								}

								if (intFormat == 4) {

									bigDec2String(10000, 4, myTextEnd, result);
								}
								if (intFormat == 5) {

									bigDec2String(100000, 5, myTextEnd, result);
								}

								if (intFormat == 6) {

									bigDec2String(1000000, 6, myTextEnd, result);
								}
								if (intFormat == 7) {

									bigDec2String(10000000, 7, myTextEnd, result);
								}

								if (intFormat == 8) {

									bigDec2String(100000000, 8, myTextEnd, result);
								}
								if (intFormat == 9) {

									bigDec2String(1000000000, 9, myTextEnd, result);
								}
							}
							// The float path sets objinteger itself and skips the integer
							// formatting above.
							if (mc.getObjectType() == 2) { // 32 bit float
								getFloat32(mc, myTextEnd);
							}
							
							
							if (mc.getObjectType() == 4||mc.getObjectType() == 3){
								// The text is rewritten only when the result differs from the last
								// one shown. The verify value is stored only when a child with the
								// matching id exists, so a missing view is retried on every
								// message.
								if (mc.getVerify32()!=mc.getResult32()){
									for (int k1 = 0; k1 < al.getChildCount(); k1++) {
										
										int j = al.getChildAt(k1).getId();
										if (j == mc.getObjectId()) {
											resptext = (TextView) al.getChildAt(k1);
											resptext.setText(objinteger);
											mc.setVerify32(mc.getResult32());
										}
									}				
								}
								} else {
									if (mc.getVerify()!=mc.getResult()){
										for (int k1 = 0; k1 < al.getChildCount(); k1++) {
											
											int j = al.getChildAt(k1).getId();
											if (j == mc.getObjectId()) {
												resptext = (TextView) al.getChildAt(k1);
												resptext.setText(objinteger);
												mc.setVerify(mc.getResult());
											}
										}				
									}
									
								}


						}
					} // for loop

				} catch (Exception e) {

					Log.e("Error: Handler", "Handler Error", e);
				}
			}

			// Divides the long by format (10^dec) to dec decimal places. Dividing an integer by
			// 10^dec at scale dec is always exact, so ROUND_UNNECESSARY never throws here. For
			// example, 1234 with (100, 2) gives "12.34", and -5 with (10, 1) gives "-0.5".
			private void bigDec2String(int format, int dec, String myTextEnd,
					long result) {
				BigDecimal xPointdec = new BigDecimal(Long.toString(result));
				BigDecimal xDiv = new BigDecimal(Integer.toString(format)); // Read
																// value
				BigDecimal xvalue = xPointdec.divide(xDiv, dec,
						BigDecimal.ROUND_UNNECESSARY);
				value = xvalue.toString() + myTextEnd;
				objinteger = "" + value;
			}

			private void getFloat32(MyConnector mc, String myTextEnd) {
				float objFloat;
				
				res = mc.getResult();

				// The 32-bit register value holds IEEE-754 float bits and is not a number to scale
				// as an integer. The first entry of the object list is the DecimalFormat pattern.
				objFloat = Float.intBitsToFloat(res);
				textlist = mc.getObject();
				formatString = textlist.get(0);
				DecimalFormat df2 = new DecimalFormat(formatString);
				
				// This is the same linear map as the integer path, but in float precision. An
				// equal intMax and intMin gives Infinity or NaN instead of an exception.
				if (mc.getScaling()==1){
				float big_intMin = Float.valueOf(mc.getintMin());
				float big_scaleMin = Float.valueOf(mc.getscaleMin());
				
				float calcres1 = objFloat - big_intMin;
				calcres1+=big_scaleMin;
				
				float calcres2 = Float.valueOf(mc.getscaleMax());
				calcres2-=big_scaleMin;
				float calcres3 = Float.valueOf(mc.getintMax());
				calcres3 -= big_intMin;
				calcres2 = calcres2/calcres3;
				calcres3 = calcres1*calcres2;				
				objinteger = df2.format(calcres3)+myTextEnd;
				}else{
				objinteger = df2.format(objFloat)+myTextEnd;
				}
			}


		};
	}

}
