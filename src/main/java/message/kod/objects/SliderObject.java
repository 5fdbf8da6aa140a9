/*
 * Builds a slider widget from stored configuration and keeps it in step with a MyConnector.
 * createSliderObject follows three linked rows: the Objectslider2 row, its Pointer2 row, and that
 * pointer's Connection row. It fills a new MyConnector with position, address, link settings and a
 * protocol-specific command string. It then adds either an interactive SeekBar or, in display
 * mode, a static ImageView drawn with the same line and thumb. The view id and the connector's
 * object id both come from objectcounter, which is how updateSliderObject finds the view again.
 * The SeekBar listener and updateSliderObject share the connector: user moves queue a value to
 * send, and received results move the thumb.
 */
package message.kod.objects;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import message.kod.Colors;
import message.kod.DisplayPage;
import message.kod.MyConnector;
import message.kod.R;
import message.kod.database.DatabaseManager;

public class SliderObject implements SeekBar.OnSeekBarChangeListener{

	private SeekBar slider = null;
	private ImageView newImage = null;
	private MyConnector mc = null;
	/**
	 * Type code passed to MyConnector.setType for every connector this class creates.
	 */
	static int sliderObject = 13;
	private Colors colors = null;
	
	/**
	 * Command strings picked by the pointer's command column when the connection protocol is 0 or
	 * 2, so commandPos 1 selects "A6".
	 */
	String[] command_Intset_Modbus = {"06", "A6"};
	/**
	 * Command strings for protocol 1, indexed the same way, so commandPos may be 0 to 3 here but
	 * only 0 to 1 for the other protocols.
	 */
	String[] command_Intset_Uni = {"SW","SNF","SND","SNL"};
	
	/**
	 * Drawable resource ids filled by createList, three per thumb style.
	 */
	private List<Integer> drawlist = new ArrayList<Integer>();
	
	/**
	 * mc.getVerify holds the last result already applied, so each new result is handled once and
	 * later calls do nothing until the result changes.
	 */
	public void updateSliderObject(RelativeLayout al,MyConnector mc){
		
		// only act when the connector holds a result that has not been shown yet
		if (mc.getVerify() != mc.getResult()){
			int res = mc.getResult();
			// Every child is scanned because the slider is located by its view id, which
			// createSliderObject set equal to the connector's object id.
			for(int k = 0; k < al.getChildCount(); k++){
				int j = al.getChildAt(k).getId();
				if(j == mc.getObjectId()){
					slider = (SeekBar)al.getChildAt(k);
					// Both branches copy the result into verify, which marks it as handled.
					if(mc.setIntnoread()){ 
						// keep the current position, just acknowledge the result
						slider.setProgress(slider.getProgress());
						mc.setVerify(mc.getResult());
					} else { // show the received value
						// A progress set here reports fromUser as false, so the listener does not
						// send the value back; SeekBar clamps a result outside 0 to max.
						slider.setProgress(res); 
						mc.setVerify(mc.getResult());
					}
				}				
			}
		}
	}
	
	/**
	 * mode false builds an interactive SeekBar, and true builds a non-interactive ImageView
	 * picture of it. Any exception from a query, a missing column or a bad index is logged and no
	 * view is added. Each cursor is closed after its own try block, whether or not that block
	 * failed.
	 */
	public void createSliderObject(Context context, SQLiteDatabase myDB, int obj_id, int objectcounter, RelativeLayout layout, boolean mode){

		colors = new Colors();
		Cursor c = null;
		boolean connected = false;
		String cc = "";
		String[] colorVal;
		String linecolor = "";
		String mycolor = "";
		int left = 0;
		int top = 0;
		int width = 0;
		int max = 0;
		int start = 0;
		int sel_slider = 0;
		int color = -1;
		int pointer = 0;
		int connectionid =0;
		short myAddress = 0;
		int commandPos = 0;
		
		int col_objectid = 0;
		int col_pointer = 0;
		int col_colorline = 0;
		int col_left = 0;
		int col_top = 0;
		int col_width = 0;
		int col_max = 0;
		int col_start = 0;
		int col_slider = 0;
		
		createList(); // fills the thumb drawable list
		
		try{
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectslider2 WHERE objectid="+obj_id, null);
			
			col_objectid = c.getColumnIndex("objectid");
			col_pointer = c.getColumnIndex("pointer");
			col_colorline = c.getColumnIndex("colorline");
			col_left = c.getColumnIndex("left"); 
			col_top =  c.getColumnIndex("top");
			col_width =  c.getColumnIndex("width");
			col_max = c.getColumnIndex("max");
			col_start = c.getColumnIndex("start");
			col_slider = c.getColumnIndex("slider");

			// With no matching Objectslider2 row nothing is created, and the mc field keeps
			// whatever it held before.
			if(c.getCount() > 0){
				c.moveToFirst();
				
				mc = new MyConnector();
				mc.setSqlId(c.getInt(col_objectid));
				pointer = c.getInt(col_pointer);
				
				Cursor d = null;

				try{
					// The pointer row supplies the device address, the connection to use and the
					// index into the command arrays.
					d = DatabaseManager.getCursor(myDB, "SELECT * FROM Pointer2 WHERE id="+pointer, null);
					
					int col_address = d.getColumnIndex("address");
					int col_connectionid = d.getColumnIndex("connectionid");
					int col_command = d.getColumnIndex("command");
							
					d.moveToFirst();

					if (d.getCount() > 0){
						connectionid = d.getInt(col_connectionid);
						commandPos = d.getInt(col_command);
						myAddress  = (short)d.getShort(col_address);; 
						
						Cursor e = null;  
						
						try {
							e = DatabaseManager.getCursor(myDB, "SELECT * FROM Connection WHERE id="+connectionid, null);
							
							int col_ipaddress = e.getColumnIndex("ipaddress");
							int col_port = e.getColumnIndex("port");
							int col_modbusid = e.getColumnIndex("modbus_id");
							int col_protocol = e.getColumnIndex("protocol");
							int col_type = e.getColumnIndex("type");
							int col_connected = e.getColumnIndex("connected");
							int col_timeout = e.getColumnIndex("timeout");
							int col_retry = e.getColumnIndex("retry");
							
							if (e.getCount() > 0){
								
								e.moveToFirst();
								
								int protocol = e.getInt(col_protocol);
								int type = e.getInt(col_type);
								if(e.getInt(col_connected) == 1) {connected = true;} else {connected = false;}
								
								// Protocols 0 and 2 share the Modbus list and protocol 1 uses the
								// other one; for any other protocol cc stays empty. An
								// out-of-range commandPos throws, is logged by the catch below,
								// and leaves the slider uncreated.
								if (protocol == 0) {
									cc = command_Intset_Modbus[commandPos];
								}
								if (protocol == 1) {
									cc = command_Intset_Uni[commandPos];
								}
								if (protocol == 2) {
									cc = command_Intset_Modbus[commandPos];
								}
								
								// Geometry and style are read from the slider row only here, after
								// the connection row is known to exist.
								left = c.getInt(col_left); 
								top = c.getInt(col_top);
								width = c.getInt(col_width);
								max = c.getInt(col_max);
								start = c.getInt(col_start); 
								sel_slider = c.getInt(col_slider);
								linecolor = c.getString(col_colorline);

								mc.setX(left);
								mc.setY(top);
								mc.setWidth(width);
								mc.setHeight(0);
								mc.setType(sliderObject);
								mc.setAddress(myAddress);
								mc.setIpnumber(e.getString(col_ipaddress));
								mc.setPort(e.getInt(col_port));
								// The connection's modbus_id column is what is stored as the
								// connector id.
								mc.setConnectionId(e.getInt(col_modbusid));
								mc.setTimeout(e.getInt(col_timeout));
								mc.setRetry(e.getInt(col_retry));
								mc.setProtocol(protocol);
								mc.setConnectType(type);
								mc.setConnected(connected);
								mc.setBit(0);
								mc.setStart(start);
								mc.setCommand(cc);
								mc.setResult(0);
								mc.setObjectType(0);
								mc.setCoilbutton(0);
								mc.setObjectId(objectcounter);

								// Colors turns the stored line colour into four comma-separated
								// numbers, which are used in order as alpha, red, green and blue.
								mycolor = getCommaSeparatedColor(linecolor);
								colorVal = mycolor.split(",");
								
								color = Color.argb(Integer.parseInt(colorVal[0]),Integer.parseInt(colorVal[1]),Integer.parseInt(colorVal[2]),Integer.parseInt(colorVal[3]));
								
								// Thumb states are matched in order, so pressed wins over focused
								// and the empty state set is the fallback. For example, sel_slider
								// 2 uses list entries 6, 7 and 8.
								final StateListDrawable states = new StateListDrawable();
										
								// use our SeekBar image resources selected by user.
								states.addState(new int[] {android.R.attr.state_pressed}, 
										context.getResources().getDrawable(drawlist.get((sel_slider*3))));
								states.addState(new int[] {android.R.attr.state_focused}, 
										context.getResources().getDrawable(drawlist.get((sel_slider*3)+1)));
								states.addState(new int[] { }, 
										context.getResources().getDrawable(drawlist.get((sel_slider*3)+2)));
								
								// The view is as tall as the thumb drawable's intrinsic height and
								// is placed by margins, so left and top are pixel offsets inside
								// the RelativeLayout.
								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,states.getIntrinsicHeight());
								layoutParams.leftMargin = left;
								layoutParams.topMargin = top;
								
								if (mode == false){ //normal mode
								
									slider = new SeekBar(context);
									slider.setMax(max);
									slider.setId(objectcounter);
									slider.setThumb(states);
									slider.setThumbOffset(0); //use full width to calculate anchor.
		
									// The progress track is drawn by hand as a 4-pixel bar centred
									// vertically. With a 48-pixel thumb, the rectangle spans y 22
									// to 26.
									Bitmap progbm = Bitmap.createBitmap(2, states.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
									Canvas prog = new Canvas(progbm);
									Paint progp = new Paint(Paint.ANTI_ALIAS_FLAG);
									RectF rect = new RectF(0,((states.getIntrinsicHeight())/2)-2,width,((states.getIntrinsicHeight())/2)+2);
		
									progp.setColor(color);
									
									layout.addView(slider, layoutParams);
									prog.drawRect(rect, progp);
									
									BitmapDrawable progdraw = new BitmapDrawable(progbm);
									
									// The replacement drawable takes over the bounds of the
									// default progress drawable so it draws in the same area. The
									// bounds must be read before the drawable is swapped.
									Rect bounds = slider.getProgressDrawable().getBounds();
									slider.setProgressDrawable(progdraw);
									slider.getProgressDrawable().setBounds(bounds);
									slider.refreshDrawableState();
	
									//now lets set the slider to be able to listen to user activity.
						            class yourListener implements SeekBar.OnSeekBarChangeListener {
						                @Override
						                public void onProgressChanged(SeekBar seekBar, int progress,
						                        boolean fromUser) {						                	
											// Values are forwarded only while the display thread
											// runs and only for user changes, so setProgress calls
											// from updateSliderObject do not reach the connector.
											if(fromUser && DisplayPage.threadIsRunning == true){
												// Clearing intnoread lets the next received result
												// move the thumb again, instead of being ignored by
												// updateSliderObject.
												mc.setIntsend(true);
												mc.setIntnoread(false);
												mc.setValue(progress);
											}
						                }
						
						                @Override
						                public void onStartTrackingTouch(SeekBar seekBar) {
						                }
						
						                @Override
						                public void onStopTrackingTouch(SeekBar seekBar) {
						                }
						            };
						
						            slider.setOnSeekBarChangeListener(new yourListener());
								
								} else { //make an imageview instead of a slider (display) mode
									newImage = new ImageView(context);
									
		
									// Display mode draws the same centred line across the full
									// width, then draws the pressed-state thumb on top of it.
									Bitmap progbm = Bitmap.createBitmap(width, states.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
									Canvas prog = new Canvas(progbm);
									Paint progp = new Paint(Paint.ANTI_ALIAS_FLAG);
		
									progp.setColor(color);
									prog.drawRect(0,((states.getIntrinsicHeight())/2)-2,width,((states.getIntrinsicHeight())/2)+2,progp);
									Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawlist.get((sel_slider*3)));
									
									Canvas prog2 = new Canvas(progbm);
									// The thumb is centred horizontally at the top edge. With
									// width 300 and a 32-pixel thumb, it is drawn at x = 150 - 16
									// = 134.
									prog2.drawBitmap(bitmap, ((width/2)-(states.getIntrinsicWidth()/2)), 0, progp);
									
									newImage.setId(objectcounter);
									newImage.setImageBitmap(progbm);
									
								
									layout.addView(newImage, layoutParams);
									
								}
							}
						} catch (Exception r){
							Log.e("Error","Error Objectslider", r);
						}
						if(e != null){
							if (e.isClosed() == false){e.close();}
						}
						
					}
				} catch (Exception e) {
					Log.e("Error","Error", e);
				}
				if(d != null){
					if (d.isClosed() == false){d.close();}
				}
			}
		} catch (Exception e) {
			Log.e("Error","Error", e);
		}
		if(c != null){
			if (c.isClosed() == false){c.close();}
		}
	
	}
	
	/**
	 * Valid sel_slider values are therefore 0 to 4, using entry sel_slider*3 plus 0, 1 or 2 for
	 * the pressed, focused and normal states.
	 */
	private void createList(){
		// three thumb drawables (pressed, focused, normal) per slider style
		
		drawlist.add(Integer.valueOf(R.drawable.scrubber_control_pressed_holo));
		drawlist.add(Integer.valueOf(R.drawable.scrubber_control_focused_holo));
		drawlist.add(Integer.valueOf(R.drawable.scrubber_control_normal_holo));
		
		drawlist.add(Integer.valueOf(R.drawable.black_scrubber_control_pressed_holo));
		drawlist.add(Integer.valueOf(R.drawable.black_scrubber_control_focused_holo));
		drawlist.add(Integer.valueOf(R.drawable.black_scrubber_control_normal_holo));
		
		drawlist.add(Integer.valueOf(R.drawable.red_scrubber_control_pressed_holo));
		drawlist.add(Integer.valueOf(R.drawable.red_scrubber_control_focused_holo));
		drawlist.add(Integer.valueOf(R.drawable.red_scrubber_control_normal_holo));
		
		drawlist.add(Integer.valueOf(R.drawable.white_scrubber_control_pressed_holo));
		drawlist.add(Integer.valueOf(R.drawable.white_scrubber_control_focused_holo));
		drawlist.add(Integer.valueOf(R.drawable.white_scrubber_control_normal_holo));

		drawlist.add(Integer.valueOf(R.drawable.green_scrubber_control_pressed_holo));
		drawlist.add(Integer.valueOf(R.drawable.green_scrubber_control_focused_holo));
		drawlist.add(Integer.valueOf(R.drawable.green_scrubber_control_normal_holo));
	}

	public SeekBar getSlider(){
		return slider;
	}
	
	public ImageView getSliderImage(){
		return newImage;
	}
	
	public MyConnector getMC(){
		return mc;
	}
		
	/**
	 * Depends on colors having been created in createSliderObject before this is called.
	 */
	private String getCommaSeparatedColor(String color){

		String commaSeparatedColor;

		colors.setColors(color);
		commaSeparatedColor = colors.toCommaSeparatedString();

		return commaSeparatedColor;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
	
}
