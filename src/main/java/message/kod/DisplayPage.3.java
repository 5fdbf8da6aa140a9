package message.kod;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import java.util.List;

import message.kod.database.DatabaseManager;
import message.kod.objects.ListTxtObject;
import message.kod.objects.SliderObject;

public class DisplayPage extends Activity implements UnlockDialog.OnUnlockListener {
	    /**
	     * Static, so it is shared by every instance. It is set true when the workers are started
	     * and false when they are stopped.
	     */
	    public static boolean threadIsRunning = false;
	    static int txtObject = 0;
	    static int intObject = 1;
	    static int imageObject = 2;
	    static int binaryimageObject = 3;
	    static int binarytextObject = 4;
	    static int barObject = 5;
	    static int binarybuttonObject = 6;
	    static int inputObject = 7;
	    static int jumpObject = 8;
	    static int timerObject = 9;
	    static int binaryimagebuttonObject = 11;
	    static int listtextObject = 12;
	    static int sliderObject = 13;

	    private String listItemName;
	    private RelativeLayout layout;
	    private SQLiteDatabase myDB;
	    private Cursor b;
	    private Cursor c;
	    private Cursor d;
	    private Cursor e;
	    String TableName;
	    String TableName2b;
	    
	    Rect bounds;
	    private String backgroundImage;    
	    private String colour;
	    private List<MyConnector> myCommandList;
	    private List<String> images;
	    List<Integer> alphaList;
	    List<ImageView> viewList;
	    private List<String> textlist;
	    int counter; 
	    private Bitmap myBitmap;
	    private Drawable addTCP;
	    private Drawable addUDP;
	    private Drawable addBTX;
	    private List<MyOpenHost> myHostList;
	    private List<MyOpenUDP> myUDPList;
	    private List<MyOpenBTX> myBTXList;
	    private List<MyOpenHost> myRetryList;
	    private ImageView infoPanel;
	    private ImageView tcpImage;
	    private ImageView udpImage;
	    private ImageView btxImage;
	    private TextView tvTCP;
	    private TextView tvUDP;
	    private TextView tvBTX;
	    private int tvTCPLeft;
	    private int tvUDPLeft;
	    private int tvBTXLeft;
	    private int tcpImageLeft;
	    private int udpImageLeft;
	    private int btxImageLeft;

	    private int obj_id;
	    private int obj_type;
	    private int orientation;
	    private int scrwidth;
	    private int tbl_id;
	    private int startup;
	    private int alarm;
	    private int objectcounter;
	    
	    private int panelHeight;
	    private int panelY;
	    private boolean panelMoveup;
	    private boolean panelMovedown;
	    private boolean errState;
	    private boolean errorCOM;
	    private boolean errorTCP;
	    private boolean errorUDP;
	    private boolean errorBTX;
	    private boolean fadeTCP;
	    private boolean fadeUDP;
	    private boolean errorOKCOM;
	    private int fadeCounterTCP;
	    private int fadeCounterUDP;
	    private int fadeCounterBTX;
	    private Runnable doPanelThreadProcessing;
	    private Runnable doBackgroundThreadProcessing;
	   
	    private volatile boolean listening;
	    private volatile boolean restart;
	    private volatile Thread thread;
	    private volatile Thread thread2;
	    
	     
	   @Override
	    public void onDestroy()  {
	    	super.onDestroy();
	    	// The service is stopped only when alarm is 1. Otherwise it keeps running after this
	    	// activity is gone.
	    	if (alarm == 1) {
	    		stopService(new Intent(DisplayPage.this, MyService.class));
	    	}
	    		   
	    }
	    
	    @Override
		public void onResume() {
			super.onResume();
			
			// Threads still running from before are stopped before the views they update are torn
			// down. restart is set so they start again at the end of this method, after the page
			// is rebuilt.
			if (listening == true) {		//still running?
				restart = true;		//yes --> restart
				listening = false;
				threadIsRunning = false;
				stopThread(); 	
				stopThread2(); 	//stop communication status 
			} 
			
				RelativeLayout al = getLayout();			
				if (al != null) {
			        // Detaches the old background so it no longer calls back into the layout that
			        // is about to be dropped.
			        Drawable d = al.getBackground();
					if (d != null) {
			            d.setCallback(null);
			        }
							
					int counter = myCommandList.size();
								
					for (int e = 0; e < counter ; e++) {					
						MyConnector mc = myCommandList.get(e);									
						obj_type = mc.getType();
							
						if (obj_type == txtObject || obj_type == listtextObject || obj_type == intObject || obj_type == binarytextObject) {
								for (int k = 0; k < al.getChildCount() ; k++) {
									int j = al.getChildAt(k).getId(); 
								if (j == mc.getObjectId()) {
									TextView textView = (TextView)al.getChildAt(k); 
									// Failures while detaching listeners are ignored so the
									// teardown goes on.
									try {						
										textView.setOnTouchListener(null);
									} catch (Throwable e1) {
												
									}	
									al.removeViewAt(k);	
								}							
						}
						if (obj_type == intObject) {
							mc.getObject().clear();
						}
						
					} 
					if (obj_type == imageObject || obj_type == binaryimageObject || obj_type == binaryimagebuttonObject || obj_type == barObject) {
						for (int k = 0; k < al.getChildCount() ; k++) {
							int j = al.getChildAt(k).getId(); 
						if (j == mc.getObjectId()) {
							ImageView imageView = (ImageView)al.getChildAt(k); 
							imageView.setImageDrawable(null);
							imageView.setBackgroundDrawable(null);
							try {
								imageView.setOnClickListener(null);	
							} catch (Throwable e1) {
										
							}
							try {
								imageView.setOnLongClickListener(null);	
							} catch (Throwable e1) {
										
							}
							try {
								imageView.setOnTouchListener(null);
							} catch (Throwable e1) {
										
							}
							al.removeViewAt(k);						
						}							
					}
					if (obj_type == binaryimageObject || obj_type == binaryimagebuttonObject) {
						images = mc.getObject();
						alphaList = mc.getAlpha();
						images.clear();
						alphaList.clear();
					}
				}	
				if (obj_type == binarybuttonObject || obj_type == jumpObject) {
					for (int k = 0; k < al.getChildCount() ; k++) {
						int j = al.getChildAt(k).getId(); 
						if (j == mc.getObjectId()) {
										
							if (mc.getFunction() == 1) {
								
								ToggleButton buttonView = (ToggleButton)al.getChildAt(k);
								try {									
									buttonView.setOnClickListener(null);
								} catch (Throwable e1) {
										
								}
								try {	
									buttonView.setOnTouchListener(null);
								} catch (Throwable e1) {
										
								}													
								al.removeViewAt(k);
							} else {							
								
								Button buttonView = (Button)al.getChildAt(k);
								try {									
									buttonView.setOnClickListener(null);
								} catch (Throwable e1) {
									
								}
								try {
									buttonView.setOnLongClickListener(null);
								} catch (Throwable e1) {
									
								}
								try {			
									buttonView.setOnTouchListener(null);
								} catch (Throwable e1) {
									
								}								
								al.removeViewAt(k);	
							}						
						}							
					}
				}
				if (obj_type == inputObject) {
					for (int k = 0; k < al.getChildCount(); k++) {
						int j = al.getChildAt(k).getId(); 
						if (j == mc.getObjectId()) {
							EditText editView = (EditText)al.getChildAt(k);
							try {				
								editView.setOnClickListener(null);
							} catch (Throwable e1) {
								
							}
							try {	
								editView.setOnTouchListener(null);
							} catch (Throwable e1) {
								
							}								
							al.removeViewAt(k);
						}							
					}
				} 
				
				if (obj_type == sliderObject) {
					for (int k = 0; k < al.getChildCount(); k++) {
						int j = al.getChildAt(k).getId(); 
						if (j == mc.getObjectId()) {
							SeekBar seekbar = (SeekBar)al.getChildAt(k);
							try {				
								seekbar.setOnSeekBarChangeListener(null);
							} catch (Throwable e1) {
								
							}									
							al.removeViewAt(k);
						}							
					}
				} 
				
							
			}
			}                  		
			layout = null;
			images.clear();
			textlist.clear();
			viewList.clear();
			myCommandList.clear();
			// View ids restart at 0 on every rebuild. Each created view takes the current counter
			// as its id.
			objectcounter = 0;
		
		  try{ 
			  
			  myDB=DatabaseManager.getUniGoDatabase(this,"UniGO.db"); 	
				
				try {
					// startup keeps its previous value when User2 has no mode=0 row or the query
					// fails.
					c = DatabaseManager.getCursor(myDB, "SELECT * FROM User2 WHERE mode=0",null);	
					int column1 = c.getColumnIndex("startup");
						//move to the first row
					if (c.getCount() > 0) { 
						c.moveToFirst(); 					
						startup = c.getInt(column1);
					}					
				}				
				catch(Exception e) {
							
				} 			 
				
				if (c != null && !c.isClosed()) {
					c.close();
					    
				} 
				
				// A startup flag of 1 forces the threads to start even when none were running
				// before this resume.
				if (startup == 1) {
					restart = true;
				}
				
				try {
					c = DatabaseManager.getCursor(myDB,  "SELECT * FROM User2 WHERE mode=0",null);	
					int column1 = c.getColumnIndex("startup");
					if (c.getCount() > 0) {
						c.moveToFirst(); 					
						startup = c.getInt(column1);
					}	
					
				}				
				catch(Exception e) { 
							
				} 
				
				 
				if (c != null  && !c.isClosed() ) {
					c.close();
					    
				} 
			   		
					// quotes in the page name are doubled so the SQL literal stays intact
					c = DatabaseManager.getCursor(myDB,"SELECT * FROM " + TableName +  " WHERE pagename='" + String.valueOf(listItemName).replace("'", "''") + "'" + " ORDER BY sort",null);						
					int column1    = c.getColumnIndex("colour");
					int column2 = c.getColumnIndex("backgroundimage");
					int column3 = c.getColumnIndex("id");
					int column4 = c.getColumnIndex("orientation");
									
					c.moveToFirst();  
					
					if (c != null) { 
						// The stored colour has no leading '#'. Color.parseColor below throws on a
						// malformed value, and that call is outside any try.
						colour = "#" + c.getString(column1);
						backgroundImage = c.getString(column2);
						tbl_id = c.getInt(column3);
						orientation = c.getInt(column4);						
					} 
		  } 		  
		  catch(Exception e) { 
			  Log.e("Error","Database Error: opening", e);
		  }
		  
		  if (c != null  && !c.isClosed() ) {
				c.close();
				    
			}
	    		   
	    			    		
			layout = new RelativeLayout(this);
		
			if (layout != null && colour != null) {
				layout.setBackgroundColor(Color.parseColor(colour));
			}
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
			(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layoutParams.leftMargin = 0;
			layoutParams.topMargin = 0;
	   			
			// Added before every page object, so the background image is drawn behind all of them.
			// decodeFile yields null when the file is missing, which leaves the image view empty.
			if (backgroundImage != null && !backgroundImage.equals("")) {		
				ImageView newImage = new ImageView(this);
				myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + backgroundImage);
				newImage.setImageBitmap(myBitmap);
				newImage.setScaleType(ImageView.ScaleType.CENTER_CROP); 
				viewList.add(newImage);
			
				layout.addView(newImage, layoutParams);	        
			}
					
				try {								
				 b = DatabaseManager.getCursor(myDB,"SELECT * FROM " + TableName2b +  " WHERE pageid=" + tbl_id + " ORDER BY sort",null);
										 
					int column10 = b.getColumnIndex("id"); 
					int column11 = b.getColumnIndex("objecttype");
					if (b.getCount() > 0) { 
						b.moveToFirst(); 
									
						do { 
							// Types with no matching constant create no view but still advance
							// objectcounter. Value 10 has no constant here.
							obj_id = b.getInt(column10); 
							obj_type = b.getInt(column11);
									    											            
							if (obj_type == txtObject) {
								Objecttxt(layout); 
																													        			
							} 
							if (obj_type == intObject) {
								Objectint(layout);																													        			
							}							
							if (obj_type == imageObject) {
								Objectimage(layout);																									        			
							}
							if (obj_type == binaryimageObject) {
								Objectbinaryimage(layout);																									        			
							}										
							if (obj_type == binarytextObject) {
								Objectbintxt(layout); 		
									
							} 
							if (obj_type == barObject) {
								Objectbar(layout);																				        			
							} 
							if (obj_type == binarybuttonObject) {
								Objectbinbtn(layout); 																											        			
							}	
							if (obj_type == binaryimagebuttonObject) {
								ObjectBinaryImageButton(layout); 																											        			
							}
							if (obj_type == inputObject) {
								Objectinput(layout);																			        			
							} 
							if (obj_type == jumpObject) {
								Objectjump(layout);																			        			
							}
							if (obj_type == timerObject) {									
								Objecttimer(layout);
								
							}	
								
							if (obj_type == listtextObject) {															
								ListTxtObject listofText = new ListTxtObject();
								listofText.createTextListObject(this, myDB, obj_id, objectcounter, layout);
															        			
								// A connector is registered only when the view was actually
								// created.
								if (listofText.getTextView() != null) {
									MyConnector mc = listofText.getMC();
								    myCommandList.add(mc);
								}
							    															        			
							} 
							
							if (obj_type == sliderObject) {															
								SliderObject myslider = new SliderObject();
								myslider.createSliderObject(this, myDB, obj_id, objectcounter, layout, false);
															        			
								if (myslider.getSlider() != null) {
									MyConnector mc = myslider.getMC();
								    myCommandList.add(mc);
								}															        			
							} 
							
																    																				
							objectcounter++;
						}while (b.moveToNext());
													
					} 
				}
				 
				catch(Exception e) { 
					  Log.e("Error","Error Loop objects",e);

				} finally {
					
					// The database is closed whether or not the loop fails. Nothing below uses
					// myDB.
					DatabaseManager.closeUniGoDatabase(this);					
				}  	
			
				Display display = getWindowManager().getDefaultDisplay();
				        DisplayMetrics metrics = new DisplayMetrics();
				        getWindowManager().getDefaultDisplay().getMetrics(metrics);
					    scrwidth = display.getWidth();
					   	addTCP = getResources().getDrawable(R.drawable.no_network);
					   	
					   	RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
						// The panel is one icon height plus 22 px tall. Its top margin is the
						// negative of that, so it starts fully above the screen. Example: a 32 px
						// icon gives panelHeight 54 and topMargin -54.
						panelHeight = addTCP.getIntrinsicHeight() + 22;
						panelY = -(addTCP.getIntrinsicHeight() + 22);
						layoutParams1.leftMargin = 0;
						layoutParams1.topMargin = panelY;
					   	
					   	infoPanel = new ImageView(this);					   	
					   	// The panel and its icons and labels continue the id sequence after the
					   	// page objects. Each one increments objectcounter.
					   	infoPanel.setId(objectcounter);
			   		
			        	Bitmap myBitmap = Bitmap.createBitmap(scrwidth, panelHeight, Bitmap.Config.ARGB_8888);
						Canvas c = new Canvas(myBitmap);
					    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
					    p.setColor(Color.parseColor("#99cccccc"));						
					    // Light strip at the top, darker band from y=20 to the bottom. The black
					    // line starts at y = iconHeight+21, which equals panelHeight-1, so it runs
					    // horizontally along the last row.
					    c.drawRect(0, 0, scrwidth, 19, p);
					    p.setColor(Color.parseColor("#99616161"));						
					    c.drawRect(0, 20, scrwidth, addTCP.getIntrinsicHeight() + 22, p);						
						p.setColor(Color.parseColor("#ff000000"));						
						c.drawLine(0, addTCP.getIntrinsicHeight() + 21,scrwidth, panelHeight - 1, p);								
											
						infoPanel.setImageBitmap(myBitmap);																		
						layout.addView(infoPanel,layoutParams1);		   		
			   		
			   		objectcounter++;					   		
					   
				   	tcpImage = new ImageView(this);					   		
					tcpImage.setImageDrawable(getResources().getDrawable(R.drawable.no_network));		
					tcpImage.setAdjustViewBounds(true);
				   	tcpImage.setId(objectcounter);					   	
					int x = 5;
				   		
				   	RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);						
					layoutParams3.leftMargin = x;
					// The icons sit one pixel above the top edge and are hidden until moved, like
					// the panel.
					layoutParams3.topMargin = -addTCP.getIntrinsicHeight() - 1;
					tcpImageLeft = x;
					layout.addView(tcpImage,layoutParams3);
				   	objectcounter++;
					   		
					RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT ,LayoutParams.FILL_PARENT );
				   		
				   	tvTCP = new TextView(this);
				   	tvTCP.setId(objectcounter);	
				   	tvTCP.setTextSize(8);	
					tvTCP.setTextColor(Color.parseColor("#ffffffff"));					
					String txtTCP = "TCP";
					tvTCP.setText(txtTCP);
							   	
				    Paint textPaint = tvTCP.getPaint();
				                   
					// bounds must already hold a Rect. getTextBounds fills it in place and the
					// same Rect is reused for all three labels.
					textPaint.getTextBounds(txtTCP, 0, txtTCP.length(), bounds);
							   	
					// The label starts half its text width right of the icon's left edge. Example:
					// "TCP" 14 px wide with x=5 gives 12.
					tvTCPLeft = bounds.width() / 2 + x;
					layoutParams6.leftMargin = tvTCPLeft;
					// The labels start a full panel height above the screen, hidden with the
					// panel.
					layoutParams6.topMargin = -addTCP.getIntrinsicHeight() - 22;
							   	
				   	layout.addView(tvTCP, layoutParams6);
					   	
					objectcounter++;
					   	
					udpImage = new ImageView(this);					   	
					addUDP = getResources().getDrawable(R.drawable.no_network);
					udpImage.setImageDrawable(getResources().getDrawable(R.drawable.no_network));
					udpImage.setAdjustViewBounds(true);
				   	udpImage.setId(objectcounter);
					// Icons are laid out left to right with 5 px gaps. Example: with 32 px wide
					// icons, TCP is at 5, UDP at 42 and BTX at 79.
					x = x + addTCP.getIntrinsicWidth() + 5;
						
					RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);						
					layoutParams4.leftMargin = x;
					layoutParams4.topMargin = -addTCP.getIntrinsicHeight() - 1;
					udpImageLeft = x;
					layout.addView(udpImage,layoutParams4);
										   		
					objectcounter++;						   	
						
					RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT ,LayoutParams.FILL_PARENT );
				   		
				   	tvUDP = new TextView(this);
				   	tvUDP.setId(objectcounter);	
				   	tvUDP.setTextSize(8);
					tvUDP.setTextColor(Color.parseColor("#ffffffff"));
					tvUDP.setText("UDP");
					String txtUDP = "UDP";
					tvUDP.setText(txtUDP);
							   	
				   	textPaint = tvUDP.getPaint();
				                   
					textPaint.getTextBounds(txtUDP, 0, txtUDP.length(), bounds);
							   	
					tvUDPLeft = bounds.width() / 2 + x;
					layoutParams8.leftMargin = tvUDPLeft;
					layoutParams8.topMargin = -addTCP.getIntrinsicHeight() - 22;
							   	
					layout.addView(tvUDP, layoutParams8);
					   	
					objectcounter++;
											
					btxImage = new ImageView(this);
									
					addBTX = getResources().getDrawable(R.drawable.bluetooth);
					btxImage.setImageDrawable(getResources().getDrawable(R.drawable.bluetooth));
					btxImage.setAdjustViewBounds(true);
				   	btxImage.setId(objectcounter);
					x = x + addUDP.getIntrinsicWidth() + 5;
					RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);	
						layoutParams5.leftMargin = x;
						btxImageLeft = x;
						layoutParams5.topMargin = -addTCP.getIntrinsicHeight() - 1;
						layout.addView(btxImage,layoutParams5);
										   		
						objectcounter++;		
							
						RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT ,LayoutParams.FILL_PARENT );
				   		
						tvBTX = new TextView(this);
					   	tvBTX.setId(objectcounter);	
					   	tvBTX.setTextSize(8);	
						tvBTX.setTextColor(Color.parseColor("#ffffffff"));	
						String txtBTX = "BTX";
						tvBTX.setText(txtBTX);
							   	
					    textPaint = tvBTX.getPaint();
					    textPaint.getTextBounds(txtBTX, 0, txtBTX.length(), bounds);
							   	
						tvBTXLeft = bounds.width() / 2 + x;
						layoutParams9.leftMargin = tvBTXLeft;
						layoutParams9.topMargin = -addTCP.getIntrinsicHeight() - 22;
							   	
					   	layout.addView(tvBTX, layoutParams9);
									
					fadeCounterTCP = 255;
					fadeCounterUDP = 255;
					fadeCounterBTX = 255;
								
					getWindow().setFormat(1);
										   	
					setContentView(layout);
					// 0 means portrait. Any other stored value means landscape.
					if (orientation == 0) {
					    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else { 
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
	   
					// The retry list is emptied before the workers start, so they begin without
					// entries from an earlier run.
					if (restart == true) {
					
						listening = true;	
						threadIsRunning = true;
						restart = false;
						myRetryList.clear();
											
						mainProcessing();	
						panelProcessing(); //communication status
					}
			    		   				
	} //END OF RESUME															   
	
	public RelativeLayout getLayout() {
		return layout;
	}	

    @Override
    public void onStop() {
		super.onStop();	   	
		
		// Only acts if the workers are running. restart makes the next onResume start them again.
		if (listening == true) {
			restart = true;
			listening = false;
			threadIsRunning = false;
			stopThread();
			// Error, fade and panel flags are reset so the next run starts with no errors shown
			// and the panel hidden.
			errorCOM = false;
			errorTCP = false;
			errorUDP = false;
			
			errState = false;
			
			errorOKCOM = false;
			errorBTX = false;
			fadeTCP = false;
			fadeUDP = false;
			
			errorOKCOM = false;
			
			panelMoveup = false;
			panelMovedown = true;
			panelHeight = 0;					
			panelY = 0;		
			// The status thread is stopped before the host lists are closed and cleared.
			stopThread2();
		
			closeTCPlist();	
			closeUDPlist();
			closeBTXlist();
																		
			myHostList.clear();					
			myUDPList.clear();
			myBTXList.clear();
		}
    }
	
	/**
	 * Clears the field before interrupting, so mainProcessing can start a fresh worker at once.
	 * Then blocks until the old worker has really ended. The join is retried if the calling thread
	 * is interrupted, and that interrupt is dropped. Synchronized with the start methods so a
	 * start and a stop never interleave.
	 */
	public synchronized void stopThread() {
		if(thread != null) {
			Thread moribund = thread;	
			thread = null;
			moribund.interrupt();
			boolean retry = true;
			while(retry) {
				try {						
					moribund.join();
					retry = false;
				}
			catch (InterruptedException e) {
				
			}
		}			
		return;
	}		
}	
	
/**
 * Same stop protocol as stopThread, for the communication status thread.
 */
public synchronized void stopThread2() {
		
	if(thread2 != null) {
			
		Thread moribund2 = thread2;	
			
		thread2 = null;
			
		moribund2.interrupt();
		boolean retry2 = true;
		while(retry2) {		
			try {							
				moribund2.join();
				retry2 = false;
			}
			catch (InterruptedException e) {
					
			}	
		}			
		return;
	}		
}	

/**
 * Starts the status thread only when none is held, so repeated calls while it runs do nothing.
 */
public synchronized void panelProcessing() {
	if (thread2 == null) {
		thread2 = new Thread(null, doPanelThreadProcessing, "Communication status");
		thread2.start();
	}
}

/**
 * Starts the background worker only when none is held, so repeated calls while it runs do nothing.
 */
public synchronized void mainProcessing() {
	if (thread == null) {
		thread = new Thread(null, doBackgroundThreadProcessing, "Background");
		thread.start();
	}
}
	    
}
