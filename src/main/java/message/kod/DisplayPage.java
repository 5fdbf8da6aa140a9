/*
 * Shows one page of a project as live views. onResume reads the page row and its object rows from
 * the SQLite database and builds a view for each object in a RelativeLayout. It also registers a
 * MyConnector for each object that talks to a device, in myCommandList, with the view's id as its
 * object id. While listening, a background thread walks that list every 100 ms, opening or reusing
 * TCP, UDP or Bluetooth links, exchanging Modbus, Unitronics or serial-style requests and storing
 * the results in the connectors. After each pass it posts to handler, which copies the results
 * into the views. A second thread posts to handler2 every 25 ms to slide a status panel in and out
 * and fade the link icons. Threads, links and error flags are instance fields that both threads
 * share, so onStop, onResume and the menu stop the threads before they tear links down.
 */
package message.kod;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.channels.DatagramChannel;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ToggleButton;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Set;
import message.kod.database.DatabaseManager;
import message.kod.objects.BarObject;
import message.kod.objects.BinButtonObject;
import message.kod.objects.BinImageButtonObject;
import message.kod.objects.ListTxtObject;
import message.kod.objects.SliderObject;
import message.kod.protocols.BluetoothProtocol;
import org.apache.http.util.EncodingUtils;

/**
 * Besides the page display, the activity receives the result of UnlockDialog through
 * unlockChanged, which checks the typed credentials against the User2 table.
 */
@SuppressWarnings("deprecation")
public class DisplayPage extends Activity implements UnlockDialog.OnUnlockListener {

    private static final int SCALEON = 1;

    // connection types
    private static final int TYPE_TCP = 0;
    /**
     * The worker compares MyConnector.getConnectType() with the same numbers: 0 opens a TCP
     * socket, 1 a Bluetooth RFCOMM socket and 2 a UDP channel.
     */
    private static final int TYPE_BTX = 1;
    private static final int TYPE_UDP = 2;

    // button functions
    private static final int btn_click = 0;
    /**
     * Button function codes as the listeners and the worker treat them: 0, 2 and 3 make a plain
     * press button, 1 a toggle, and 4 a button that reports both press and release. In the coil
     * write path, 2 always writes 1, 3 always writes 0, 1 writes the inverse of the last result,
     * and 0 writes 1 and then schedules a 0.
     */
    private static final int btn_toggle = 1;
    private static final int btn_set = 2;
    private static final int btn_reset = 3;
    private static final int btn_push = 4;

    // integer formats
    private static final int integer_signed = 0;
    /**
     * Object type codes stored per connector. handler turns 0 into a signed 16-bit value, 1 into
     * an unsigned 16-bit value, 2 into an IEEE float, 3 into a signed 32-bit value and 4 into an
     * unsigned 32-bit value.
     */
    private static final int integer_unsigned = 1;
    private static final int integer_float32 = 2;
    private static final int integer_dsigned = 3;
    private static final int integer_udsigned = 4;

    /**
     * Word-order choice read from the pointer's manipulation column. With 0 the worker takes the
     * first register of a 32-bit reply as the low word. With 1 it swaps the two registers before
     * combining them.
     */
    final int MANIPULATED_NONE        = 0x00;
    final int MANIPULATED_REVERSEDWORD= 0x01;

    /**
     * Static, so the value is shared by every instance of the activity. It is the loop condition
     * of the background worker and is cleared together with listening.
     */
    public static boolean threadIsRunning = false;
    /**
     * Volatile because the UI thread sets it while the worker and panel threads poll it as their
     * loop condition. The read helpers also check it, so that they stop waiting for a reply.
     */
    private volatile boolean listening = false;
    /**
     * Set whenever listening is stopped by the lifecycle or by a page rebuild. The next onResume
     * then starts both threads again after the new views exist.
     */
    private volatile boolean restart = false;
    /**
     * Holds the worker started by mainProcessing. stopThread sets it to null before joining, so a
     * second mainProcessing call can create a new worker.
     */
    private volatile Thread thread = null;
    /**
     * Status-panel thread started by panelProcessing and ended by stopThread2. It only posts
     * messages; all view changes happen in handler2.
     */
    private volatile Thread thread2 = null;

    private Drawable addTCP;
    private Drawable addUDP;
    private Drawable addBTX;
    private ImageView tcpImage;                          // Image
    private ImageView udpImage;                          // Image
    private ImageView btxImage;                          // Image
    /**
     * Horizontal positions computed once in onResume. handler2 needs them because it rebuilds the
     * LayoutParams of each icon on every movement step.
     */
    private int tcpImageLeft=0;
    private int udpImageLeft=0;
    private int btxImageLeft=0;
    private TextView tvTCP;                              // connection display
    private TextView tvUDP;                              // connection display
    private TextView tvBTX;                              // connection display
    /**
     * Left margins of the TCP, UDP and BTX labels. Each one is its icon's x plus half the measured
     * text width, and handler2 reuses it when moving the panel.
     */
    private int tvTCPLeft;
    private int tvUDPLeft;
    private int tvBTXLeft;

    /**
     * Cleared at the start of each worker pass and set by any failed connect or read. If it is
     * still false at the end of the pass, all link error flags are cleared.
     */
    private boolean errState=false;
    private int retryUDP=0;                              // switch in case of no answer and retry to open udp port
    private boolean errorCOM=false;                      // flag if no connection is serviced
    private boolean errorTCP=false;                      // flag if tcp has a problem communication
    private boolean errorUDP=false;                      // flag if udp has a problem communication
    private boolean errorBTX=false;                      // flag if btx has a problem communication
    /**
     * Direction of each icon's fade cycle: false while alpha is falling towards 0, true while it
     * is rising back to 255.
     */
    private boolean fadeTCP=false;                       // begin fading symbol
    private boolean fadeUDP=false;                       // begin fading symbol
    private boolean fadeBTX=false;                       // begin fading symbol
    /**
     * Marks that the panel has been brought into view for the current error. The show animation
     * therefore starts only once, and the hide animation starts only after errorCOM clears.
     */
    private boolean errorOKCOM=false;                    // flag if connection is ready
    /**
     * Current alpha of each link icon. 255 is fully opaque and steps of 5 land exactly on 0 and
     * 255, which the equality tests in handler2 rely on.
     */
    private int fadeCounterTCP=255;
    private int fadeCounterUDP=255;
    private int fadeCounterBTX=255;
    private boolean connected;

    /**
     * Both handlers are created in onCreate on the UI thread, so their handleMessage bodies run
     * there and may touch views. The background threads only post empty messages to them.
     */
    private Handler handler = null;                     // display Projekt
    private Handler handler2=null;                      // Panels
    int counter = 0;

    /**
     * Database handle opened in onResume and used by every Object builder while the page is built.
     * The jump button and unlockChanged reopen it.
     */
    private SQLiteDatabase myDB = null;
    private Cursor b = null;
    private Cursor c = null;
    private Cursor d = null;
    /**
     * Cursors shared by all builders: c for the object row, d for the Pointer2 row and e for the
     * Connection row. Builders whose catch variable is also named e reach this one as this.e.
     */
    private Cursor e = null;
    private RelativeLayout layout = null;
    Rect bounds = new Rect();

    /**
     * Table names used in the page, object and connection queries. Object-specific table names are
     * written directly in each builder's query.
     */
    String TableName = "Page2";                                              // Page
    String TableName2 = "Object";                                          // Objekt
    String TableName2b = "Object2";                                        // Objekt
    String TableName3 = "Connection";                                        // Connection

    /**
     * Values of the objecttype column in Object2. onResume dispatches on them to a builder, and
     * handler, onResume and the worker compare MyConnector.getType() against them.
     */
    static int txtObject = 0;
    static int intObject=1;
    static int imageObject = 2;
    static int binaryimageObject = 3;
    static int binarytextObject=4;
    static int barObject = 5;
    static int binarybuttonObject=6;
    static int inputObject = 7;
    static int jumpObject=8;
    static int timerObject=9;
    static int meterObject=10;
    static int binaryimagebuttonObject=11;
    static int listtextObject=12;
    static int sliderObject=13;

    /**
     * Scratch fields filled by whichever Object builder ran last. A builder reads its row into
     * them and then builds its view from them, so a builder that finds no row reuses the previous
     * object's values.
     */
    private int obj_id; // ObjektID
    private int obj_type; // Objekt Typ
    private int top;
    private int left;
    private int width;
    private int height;
    private String text;
    private String formatString;
    private int size;
    private int orientation;
    private int res;
    private String textend;
    private String backgroundImage;
    private String image;
    private String value;
    private String btnText;
    private String selbtnText;
    private String colour;
    private String textA;
    private String textB;
    private String imageA;
    private String imageB;
    private String backgroundcolourtxt;
    private int function;
    private int maxlen;
    private int resValue;
    private long resValue32;
    private long inputValue;
    private int format=0;
    private String coilColorA;
    private String coilColorB;
    private String txtcolor;
    private String btnColor;
    private int alpha;
    private String colourtxt;
    private String cc;
    private int tbl_id;
    private int coil;
    private int alarm=0;
    private int objecttype;
    private String objectinteger;
    private String objinteger;
    private String objecttexten;
    private boolean blank;
    private int pointer;
    private int scrwidth;

    private Bitmap myBitmap;

    private EditText resp;
    private TextView resptext;

    /**
     * The startup column of the User2 row with mode 0. A value of 1 makes onResume start listening
     * automatically and changes which options menu is shown.
     */
    private int startup=0;

    /**
     * Counts object rows while the page is built and is used as both the view id and the
     * connector's object id. This shared number is the only link between a view and its
     * MyConnector.
     */
    private int objectcounter=0;

    /**
     * Scaling bounds kept as strings from Objectint2 and parsed into BigDecimal or float in
     * handler when a value is displayed.
     */
    private String intMax="0";
    private String intMin="0";
    private String scaleMax="0";
    private String scaleMin="0";
    private int scaling=0;

    private String listItemName = "";

    /**
     * Entry n holds 1 << n for n from 0 to 15. bitSet and bitClear index it by bit number, so a
     * bit number outside 0 to 15 throws IndexOutOfBoundsException.
     */
    private List<Integer> flagList = new ArrayList<Integer>(Arrays.asList(0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x400, 0x800, 0x1000, 0x2000, 0x4000, 0x8000));    // flags

    /**
     * One entry per object that needs polling or input handling, in page order. The worker reads
     * it off the UI thread, while handler and the listeners read it on the UI thread; only
     * onResume replaces its contents.
     */
    private List<MyConnector> myCommandList = new ArrayList<>();                          // list of commands
    private List<String> images = new ArrayList<>();                          // list image Objects
    private ImageView infoPanel;
    private ImageView imageResp;
    private List<String> textlist = new ArrayList<>();                          // list of texts
    /**
     * Open TCP links keyed by address and port. myHostList2 is scratch space that closeTCPlist
     * uses to keep the links that survive a pass, and myRetryList counts failed connects per host.
     */
    private List<MyOpenHost> myHostList = new ArrayList<>();                   // list of connections
    private List<MyOpenHost> myHostList2 = new ArrayList<>();                   // list of connections
    private List<MyOpenHost> myRetryList = new ArrayList<>();                   // list of connections to retry
    /**
     * UDP counterparts of the host lists, each entry holding a DatagramChannel and its Selector.
     */
    private List<MyOpenUDP> myUDPList = new ArrayList<>();                   // list of connections
    private List<MyOpenUDP> myUDPList2 = new ArrayList<>();                   // list of connections
    private List<MyOpenUDP> myUDPRetryList = new ArrayList<>();                   // list of connections to retry
    /**
     * Open Bluetooth links keyed by device address. Each entry also counts consecutive empty
     * replies in its retry value.
     */
    private List<MyOpenBTX> myBTXList = new ArrayList<>();                   // list of connections BTX

    //// Panel
    private int panelHeight=0;
    private int panelCountup=0;
    private boolean panelMoveup=false;
    private boolean panelMovedown=false;
    private int panelY=0;
    /////

    private Socket socket = null;
    /**
     * Channel and selector chosen by setUDPlist for the current entry. readUDP and readSerialUDP
     * use them directly.
     */
    private DatagramChannel udpChannel = null;
    private Selector selector = null;
    InetAddress serverAddr = null;

    // BTX
    private BluetoothSocket btxsocket = null;
    private BluetoothAdapter bluetoothAdapter=null;
    private BluetoothDevice device=null;
    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord in setBTXList.
     */
    private static final UUID SerialPortServiceClass_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Streams of whichever TCP or Bluetooth link was selected last. The request writes, read,
     * readSerial and the BluetoothProtocol calls all use these fields, so each entry must select
     * its link before it writes.
     */
    InputStream input = null;
    OutputStream output = null;



    /**
     * The pointer row's command column is an index into these tables. Protocols 0 and 2 use the
     * Modbus tables and protocol 1 the Uni ones. The worker compares commands by reference, and
     * that works because every connector gets the very String object held in these arrays.
     */
    String[] command_Int_Modbus ={"03","04"};                                   // INPUT INTEGER
    String[] command_Intset_Modbus ={"06","A6"};                                // SET INTEGER

    String[] command_Int_Uni ={"RW","GF","GT","GP","GX","GY","RNF","RND","RNL"};// INPUT INTEGER
    String[] command_Intset_Uni ={"SW","SNF","SND","SNL"};                      // SET INTEGER

    String[] command_Coil_Modbus ={"01"};                                       // INPUT BOOLEAN
    String[] command_Coil_Uni ={"RE","RA","RB","GS","RT","RM"};                 // INPUT BOOLEAN

    String[] command_Coilset_Modbus ={"05","15"};                               // SET BOOLEAN
    String[] command_Coilset_Uni ={"SA","SB","SS"};                             // SET BOOLEAN

    /**
     * Read commands whose length bounds the verification loop for Unitronics coil status replies
     * in the button path.
     */
    String[] status_Coilset_Uni ={"RA","RB","GS"};                              // DISPLAY BOOLEAN

    /**
     * The clone extra; 1 selects internal app storage in onCreate.
     */
    private int clonedproject=0;

    /**
     * Scratch references to a connector's alpha list and to the image views created for the page.
     * onResume clears viewList before each rebuild.
     */
    List<Integer> alphaList = new ArrayList<>();
    List<ImageView> viewList = new ArrayList<>();

    /**
     * Storage root chosen in onCreate from the clone extra.
     */
    private String storage = "";

    public DisplayPage() {
    }

    // triggers the panel handler every 25 ms while listening
    private Runnable doPanelThreadProcessing = new Runnable() {
        // Runs on thread2 and does no view work itself; each empty message makes handler2 advance
        // the panel and the fades by one step.
        public void run() {

            while (!Thread.currentThread().isInterrupted()&&listening) {

                Message message = Message.obtain();

                handler2.sendEmptyMessage(0);

                try {
                    // An interrupt during sleep throws here and clears the interrupt flag, so the
                    // loop then ends through the listening test. Every caller of stopThread2 sets
                    // listening to false first.
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    Log.e("Error: Thread","Panel Error", e);
                    thread2 = null;
                }

            }
        }
    };


    // runs the background processing and triggers the display handler every 100 ms
    private Runnable doBackgroundThreadProcessing = new Runnable() {
        public void run() {

            while (!Thread.currentThread().isInterrupted()&&threadIsRunning) {

                // One full pass over myCommandList, including all network waits, runs on this
                // background thread. The 100 ms sleep is added after the pass, so a slow device
                // stretches the refresh interval.
                int interpreted = backgroundThreadProcessing();


                Message message = Message.obtain();
                message.arg1=interpreted;

                // Only the wake-up matters: handler ignores the message and reads the results that
                // the pass stored into each MyConnector.
                handler.sendEmptyMessage(0);



                try {
                    // As in the panel loop, an interrupt here clears the flag, and the loop exits
                    // because threadIsRunning was set to false before stopThread was called.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Log.e("Error: Thread","Error", e);
                    thread = null;
                }

            }
        }
    };

	private Cursor pointerCursor;

	private Cursor connectionCursor;

	

	
	/**
	 * Only reads the start parameters and creates the two handlers; views, connectors and threads
	 * are built in onResume, which Android calls after onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The page name selects the Page2 row that onResume loads, alarm decides whether MyService
		// runs, and clone selects the storage root.
		Bundle extras = getIntent().getExtras(); // Get Data passed
		 if (extras != null){
			  listItemName = extras.getString("page");
			  alarm = extras.getInt("alarm");
			  clonedproject = extras.getInt("clone");
			  setTitle("UniGO - "+getResources().getString(R.string.add_page)+" '"+listItemName+"'");
		  }
		
		// The service started here is stopped in onDestroy under the same alarm test, so both
		// lifecycle methods must keep that test in step.
		if (alarm==1){
		startService(new Intent(this, MyService.class));
		}
		
		if (clonedproject==1){
			storage = Environment.getDataDirectory()+"/data/"+getPackageName()+"/files";
		} else {
			storage = Environment.getExternalStorageDirectory().toString();
		}
		
		//Get bluetooth device on this device
		try{
		      // getDefaultAdapter returns null on a device without Bluetooth. A RuntimeException
		      // is ignored and also leaves the field null, which setBTXList treats as no link on
		      // the first connect.
		      bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		   
		  } catch (RuntimeException e1) {

		   }
		

		// Runs every 25 ms while the panel thread is alive. It decides whether the panel should
		// slide in or out, moves all seven panel views by one pixel, and steps the fade of each
		// link icon that has an error.
		handler2 = new Handler() { //used to animate info panel
			@Override
			public void handleMessage(Message msg) {
				try {
					// The first tick after an error, with no movement in progress, starts the
					// slide in from a top margin of -panelHeight. errorOKCOM then blocks a restart
					// until the error clears.
					if (errorCOM&&!errorOKCOM&&!panelMoveup&&!panelMovedown){ //error occurred, bring panel into view
						panelMoveup=true;
						panelY = 0-panelHeight;
						panelCountup=0;
						errorOKCOM=true;
						
					}
					// panelCountup was zeroed when the panel slid in, so on this first tick it
					// becomes 1, passes the 600 limit, and the slide out starts at once.
					if (!errorCOM&&errorOKCOM&&!panelMoveup&&!panelMovedown&&panelY==0){ //error resolved, put panel out of view
						panelCountup++;
						if (panelCountup<=600){
							panelMovedown=true;
							errorOKCOM=false;
						}
					}
					
					// Every view is moved through a new LayoutParams each tick. The icons sit 22
					// pixels and the labels 1 pixel below the panel top, so they travel with it.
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
					
					// The slide in stops at a top margin of 0. With a panel height of 70 it takes
					// 70 ticks, about 1.75 s at 25 ms per tick.
					if (panelY==0)
					{
						panelMoveup=false;
					}
					else
					{
						panelY=panelY+1;
					}
					}
					// The slide out continues until panelY equals -(panelHeight + 22), which hides
					// the panel 22 pixels further up than the position the slide in starts from.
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
						
						// Exact equality works because panelY moves by 1 per tick from 0. The
						// target must stay reachable in whole steps or the panel would never stop.
						if (panelY==0-(panelHeight+22))
						{
							panelMovedown=false;
						}
						else
						{
							panelY=panelY-1;
						}
						
						
					}
					
					
					
					
					
					// While errorTCP is set, alpha falls 255 to 0 and climbs back in steps of 5,
					// 51 ticks each way. When the error clears mid-cycle the counter keeps moving
					// until it is back at 255, and only then does this block stop running.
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
		// Copies each connector's latest result into the view whose id equals its object id. Runs
		// on the UI thread after every worker pass.
		handler = new Handler() { //used to animate buttons and labels

			@Override
			public void handleMessage(Message msg) {
				try {
					// Indexed loop over the live list. Only onResume changes the list, and it also
					// runs on the UI thread, so the list cannot change during this loop.
					int count = (int) myCommandList.size();
					for (int i = 0; i < count; i++) {
						RelativeLayout al = getLayout();
						MyConnector mc = myCommandList.get(i);

						// Button rendering is delegated to BinButtonObject with the layout and the
						// connector.
						if (mc.getType() == binarybuttonObject) {
							
							BinButtonObject binButtonObject = new BinButtonObject(); 
							binButtonObject.updateButtonObject(al, mc); //Call SubClass
						}
						
						// The returned state is written back to the connector so that the next
						// touch on a function-1 image button starts from it.
						if (mc.getType() == binaryimagebuttonObject) {	 //Toogle button	
							BinImageButtonObject binImageButtonObject = new BinImageButtonObject(); 
							boolean state = binImageButtonObject.updateButtonObject(al, mc);//Call SubClass
							mc.setToggleState(state); //Save status of toggle button

						}
						
						
						// A result of 0 selects the first text and colour; any other value selects
						// the second. The worker stores the raw status byte or the tested bit as
						// the result.
						if (mc.getType() == binarytextObject) {

							res = mc.getResult();
							textlist = (List<String>) mc.getObject();
							
							if (res==0){
								text = textlist.get(0); //first text of list text (release)
								colourtxt = mc.getColour(); //first colour of list text
							}else {
								text = textlist.get(1); //second text of list text (click)
								colourtxt = mc.getbackgroundColour(); //second colour of list text
							}
							
							// Views are found by scanning the children for the id equal to the
							// connector's object id, since both come from the same objectcounter
							// value.
							for (int k = 0; k < al.getChildCount(); k++) {
								
								int j = al.getChildAt(k).getId();
								if (j == mc.getObjectId()) {
									resptext = (TextView) al.getChildAt(k);
									resptext.setTextColor(Color.parseColor(colourtxt));
									resptext.setText(text);
								}
							}

						}
						
						  // Same 0 or non-0 selection as the text case, choosing between two image
						  // names and two alpha values stored on the connector.
						  if (mc.getType()== binaryimageObject){
							  
							  res = mc.getResult();
						  		images = (List<String>) mc.getObject(); //list of images
						  		alphaList = mc.getAlpha(); //list of transparency
						  		if (res==0){
						  			image = images.get(0); //first picture (release)
						  			alpha = alphaList.get(0); //first transparency (release)
						  		}else{ //(click)
						  			image = images.get(1); //second picture
						  			alpha = alphaList.get(1); //second transparency (click)
						  		}

						  		
						  		// The chosen file is decoded again on every handler tick; a
						  		// missing file gives a null bitmap, which clears the image.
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
						
						// The worker stores hours, minutes, seconds and hundredths through
						// Gettime. For example, with format 6 and values 1, 2 and 3, number2String
						// produces "01:02:03".
						if (mc.getType() == timerObject) {// **************Timer
							
							res = mc.getResult();
							int intFormat = mc.getFormat();
							int HH=mc.getHH();
							int MM=mc.getMM();
							int SS=mc.getSS();
							int hh=mc.gethh();
							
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
						// Reads as intObject, or inputObject while setIntnoread() is false.
						// Tapping an input field sets that flag, so a value being typed is not
						// overwritten until focus leaves the field.
						if (mc.getType() == intObject
								|| mc.getType() == inputObject&&!mc.setIntnoread()) {

							res = mc.getResult();
							int intFormat = mc.getFormat();
							String myTextEnd = mc.getTextEnd();

							if (mc.getObjectType() == 0 
									|| mc.getObjectType() == 1) {
								Log.d("Integer:", "Res: Raw->"+res);
								
								// twoBytesToShort already sign-extends the high byte, so raw
								// values above 32767 appear only when a result was copied from
								// elsewhere. For example, 65535 becomes -1 here.
								if (res>32767&&mc.getObjectType() == 0){ //Apply 16bit
									res = res-65536; // for signed integer
								}
								// For unsigned display a negative raw value gets 65536 added. For
								// example, the bytes 0xFF and 0xFF give -1 from twoBytesToShort,
								// which becomes 65535.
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
								// Type 3 keeps its 32 bits in result32. Values above 2147483647
								// are shifted into the negative range, so 4294967295 becomes -1.
								if (result>2147483647){ //Apply 32bit
									result = result-4294967296L; // for signed 32bit
								}
							} else {		
								  result=res;
							}

							// Linear scaling in BigDecimal: (raw - intMin + scaleMin) times
							// (scaleMax - scaleMin) / (intMax - intMin), then multiplied by ten to
							// the power of the format to keep the decimals. For example, raw 500
							// with intMin 0, intMax 1000, scaleMin 0, scaleMax 100 and format 1
							// gives 50.0, which is stored as 500. If intMax equals intMin, the
							// divide throws ArithmeticException, and the catch at the end of
							// handleMessage skips the remaining connectors for that tick.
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
								// The ratio is rounded up to six decimal places before the
								// multiplication, so ratios with more digits are slightly
								// enlarged.
								calcres2 = calcres2.divide(calcres3, 6, BigDecimal.ROUND_UP);
								calcres3 = calcres1.multiply(calcres2);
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
								// longValue drops any fraction that is still left after the
								// power-of-ten shift; bigDec2String then divides by the same power
								// to place the decimal point.
								result=calcres3.longValue();
							}
							
							if (mc.getObjectType() == 0 
									|| mc.getObjectType() == 1||mc.getObjectType() == 3
									|| mc.getObjectType() == 4) {

								// Format n prints the integer with n decimal places by dividing by
								// ten to the power of n. Format 0 prints it unchanged.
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
							// Float objects skip the integer formatting above; getFloat32 sets
							// objinteger from the raw 32-bit pattern.
							if (mc.getObjectType() == 2) { // 32 bit float
								getFloat32(mc, myTextEnd);
							}
							
							
							// The view is written only when the result differs from the verify
							// value saved at the last update, which keeps unchanged numbers from
							// being redrawn every tick.
							if (mc.getObjectType() == 4||mc.getObjectType() == 3){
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

			// Divides the scaled integer by format, which is ten to the power of dec. For example,
			// -1234 with format 100 and dec 2 becomes "-12.34" plus the unit text. The division is
			// always exact at that scale, so ROUND_UNNECESSARY never throws.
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

			// Reinterprets the 32-bit result as an IEEE float and formats it with the
			// DecimalFormat pattern stored as the first entry of the connector's text list.
			// Scaling uses the same formula as the integer path but in float arithmetic, so equal
			// intMax and intMin give Infinity or NaN instead of an exception.
			private void getFloat32(MyConnector mc, String myTextEnd) {
				float objFloat;
				
				res = mc.getResult();

				objFloat = Float.intBitsToFloat(res);
				textlist = mc.getObject();
				formatString = textlist.get(0);
				DecimalFormat df2 = new DecimalFormat(formatString);
				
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

	    
	     
	   /**
	    * Stops the alarm service started in onCreate; threads and links are ended earlier in
	    * onStop.
	    */
	   @Override
	    public void onDestroy()  {
	    	super.onDestroy();
	    	if (alarm == 1) {
	    		stopService(new Intent(DisplayPage.this, MyService.class));
	    	}
	    		   
	    }

	    
	    /**
	     * Rebuilds the whole page each time: it stops any running threads, detaches the old views,
	     * reloads page and object rows, builds new views and the status panel, and then restarts
	     * listening if restart was set. The jump button also calls it directly after changing
	     * listItemName.
	     */
	    @Override
		public void onResume() {
			super.onResume();
			
			// Stopping here marks restart, so the threads started at the end of this method serve
			// the rebuilt page and not the old views.
			if (listening == true) {		//still running?
				restart = true;		//yes --> restart
				listening = false;
				threadIsRunning = false;
				stopThread(); 	
				stopThread2(); 	//stop communication status 
			} 
			
				RelativeLayout al = getLayout();			
				if (al != null) {
			        Drawable d = al.getBackground();
					if (d != null) {
			            // Detaches the old background drawable from its view before the layout is
			            // replaced.
			            d.setCallback(null);
			        }
							
					int counter = myCommandList.size();
								
					// Walks the old connectors and strips listeners and drawables from their
					// views. The old layout itself is discarded further down, when a new one is
					// created.
					for (int e = 0; e < counter ; e++) {					
						MyConnector mc = myCommandList.get(e);									
						obj_type = mc.getType();
							
						if (obj_type == txtObject || obj_type == listtextObject || obj_type == intObject || obj_type == binarytextObject) {
								for (int k = 0; k < al.getChildCount() ; k++) {
									int j = al.getChildAt(k).getId(); 
								if (j == mc.getObjectId()) {
									TextView textView = (TextView)al.getChildAt(k); 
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
			// The counter goes back to 0, so views and connectors of the rebuilt page get ids
			// starting at 0 again.
			layout = null;
			images.clear();
			textlist.clear();
			viewList.clear();
			myCommandList.clear();
			objectcounter = 0;
		
		  try{ 
			  
			  myDB=DatabaseManager.getUniGoDatabase(this,"UniGO.db"); 	
				
				try {
					// Reads the startup flag from the User2 row with mode 0. A missing table or
					// row is ignored, and startup keeps its earlier value.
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
				
				// Automatic start: with startup 1 the threads are started at the end of this
				// method, even if listening was off.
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
					// The first Page2 row whose name matches is used. With no row the getString
					// call throws, the catch logs it, and colour, backgroundImage, tbl_id and
					// orientation keep their earlier values.
					int column1    = c.getColumnIndex("colour");
					int column2 = c.getColumnIndex("backgroundimage");
					int column3 = c.getColumnIndex("id");
					int column4 = c.getColumnIndex("orientation");
									
					c.moveToFirst();  
					
					if (c != null) { 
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
	   			
			// The background image is added first so it is drawn below every object view, which
			// RelativeLayout draws in the order they were added.
			if (backgroundImage != null && !backgroundImage.equals("")) {		
				ImageView newImage = new ImageView(this);
				myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + backgroundImage);
				newImage.setImageBitmap(myBitmap);
				newImage.setScaleType(ImageView.ScaleType.CENTER_CROP); 
				viewList.add(newImage);
			
				layout.addView(newImage, layoutParams);	        
			}
					
				try {								
				 // Object rows come in sort order. Each builder reads obj_id and obj_type from the
				 // fields set here and uses objectcounter as the id for its view and connector.
				 b = DatabaseManager.getCursor(myDB,"SELECT * FROM " + TableName2b +  " WHERE pageid=" + tbl_id + " ORDER BY sort",null);
										 
					int column10 = b.getColumnIndex("id"); 
					int column11 = b.getColumnIndex("objecttype");
					if (b.getCount() > 0) { 
						b.moveToFirst(); 
									
						do { 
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
								
							// List-text and slider objects build their own views and connectors; a
							// connector is registered only when a view was actually created.
							if (obj_type == listtextObject) {															
								ListTxtObject listofText = new ListTxtObject();
								listofText.createTextListObject(this, myDB, obj_id, objectcounter, layout);
															        			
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
							
																    																				
							// Incremented for every row, even when the builder added nothing, so
							// an object's id always equals its row position.
							objectcounter++;
						}while (b.moveToNext());
													
					} 
				}
				 
				catch(Exception e) { 
					  Log.e("Error","Error Loop objects",e);

				} finally {
					
					// The database is closed only after every builder has run, because all of them
					// query through myDB.
					DatabaseManager.closeUniGoDatabase(this);					
				}  	
			
				Display display = getWindowManager().getDefaultDisplay();
				        DisplayMetrics metrics = new DisplayMetrics();
				        getWindowManager().getDefaultDisplay().getMetrics(metrics);
					    scrwidth = display.getWidth();
					   	addTCP = getResources().getDrawable(R.drawable.no_network);
					   	
					   	RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
						// The panel is the icon height plus 22 pixels tall and starts hidden above
						// the layout. With a 48-pixel icon, panelHeight is 70 and panelY is -70.
						panelHeight = addTCP.getIntrinsicHeight() + 22;
						panelY = -(addTCP.getIntrinsicHeight() + 22);
						layoutParams1.leftMargin = 0;
						layoutParams1.topMargin = panelY;
					   	
					   	infoPanel = new ImageView(this);					   	
					   	// The panel and its icons and labels take ids after the last object id, so
					   	// lookups by object id never find them.
					   	infoPanel.setId(objectcounter);
			   		
			        	// Draws the panel once: a light band in the top 20 rows, a darker band
			        	// below it, and a black line along the bottom edge.
			        	Bitmap myBitmap = Bitmap.createBitmap(scrwidth, panelHeight, Bitmap.Config.ARGB_8888);
						Canvas c = new Canvas(myBitmap);
					    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
					    p.setColor(Color.parseColor("#99cccccc"));						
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
					// Icons are laid out from x = 5, each placed after the previous one plus 5
					// pixels. For example, with 48-pixel icons the UDP icon starts at 58 and the
					// BTX icon at 111.
					int x = 5;
				   		
				   	RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);						
					layoutParams3.leftMargin = x;
					// Negative top margins keep the icons and labels hidden until handler2 first
					// moves the panel into view.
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
				                   
					textPaint.getTextBounds(txtTCP, 0, txtTCP.length(), bounds);
							   	
					// Each label is offset from its icon's x by half the measured width of its own
					// text.
					tvTCPLeft = bounds.width() / 2 + x;
					layoutParams6.leftMargin = tvTCPLeft;
					layoutParams6.topMargin = -addTCP.getIntrinsicHeight() - 22;
							   	
				   	layout.addView(tvTCP, layoutParams6);
					   	
					objectcounter++;
					   	
					udpImage = new ImageView(this);					   	
					addUDP = getResources().getDrawable(R.drawable.no_network);
					udpImage.setImageDrawable(getResources().getDrawable(R.drawable.no_network));
					udpImage.setAdjustViewBounds(true);
				   	udpImage.setId(objectcounter);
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
									
					// All fades restart from fully opaque, so handler2 stays idle until a link
					// error is set.
					fadeCounterTCP = 255;
					fadeCounterUDP = 255;
					fadeCounterBTX = 255;
								
					getWindow().setFormat(1);
										   	
					setContentView(layout);
					// Orientation 0 from the page row locks portrait; any other value locks
					// landscape.
					if (orientation == 0) {
					    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else { 
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
	   
					// Threads start only after setContentView, because handler looks views up in
					// the new layout as soon as the first pass ends.
					if (restart == true) {
					
						listening = true;	
						threadIsRunning = true;
						restart = false;
						myRetryList.clear();
											
						mainProcessing();	
						panelProcessing(); //communication status
					}
			    		   				
	}
 //END OF RESUME															   
	
	public RelativeLayout getLayout() {
		// The layout field is replaced on every rebuild; handler and the input listeners call this
		// on each use so they always search the current page.
		return layout;
	}
	

    /**
     * Only acts while listening. It marks restart so onResume resumes polling, stops the worker
     * before resetting flags and panel state, stops the panel thread, and then closes every link.
     * That order means neither thread runs while the links are torn down.
     */
    @Override
    public void onStop() {
		super.onStop();	   	
		
		if (listening == true) {
			restart = true;
			listening = false;
			threadIsRunning = false;
			stopThread();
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
			stopThread2();
		
			// listening is already false here, so closeTCPlist and closeUDPlist close every entry
			// instead of keeping any open.
			closeTCPlist();	
			closeUDPlist();
			closeBTXlist();
																		
			myHostList.clear();					
			myUDPList.clear();
			myBTXList.clear();
		}
    }

	
	/**
	 * Clears the field first so mainProcessing can start a new worker, then interrupts and joins
	 * the old one. The join is retried when the calling thread is interrupted, so the method
	 * returns only after the worker has ended.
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
 * Same stop-and-join sequence as stopThread, for the panel thread.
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
 * Synchronized with stopThread2 and starts a thread only when none is recorded, so repeated calls
 * cannot run two panel threads.
 */
public synchronized void panelProcessing() {
	if (thread2 == null) {
		thread2 = new Thread(null, doPanelThreadProcessing, "Communication status");
		thread2.start();
	}
}


/**
 * Starts the worker only when none is recorded. The worker's loop needs threadIsRunning to be true
 * already, or it exits at once.
 */
public synchronized void mainProcessing() {
	if (thread == null) {
		thread = new Thread(null, doBackgroundThreadProcessing, "Background");
		thread.start();
	}
}


	/**
	 * One polling pass: for each connector it picks or opens the link of its connect type, sends
	 * the request for its object type and protocol, parses the reply and stores the result in the
	 * connector. It returns the last parsed value, which the caller ignores. Error flags set
	 * during the pass are cleared at the end only if nothing failed.
	 */
	private int backgroundThreadProcessing(){
		resValue=0;
		resValue32=0;
		int i = 0;
		int length = myCommandList.size();
		errState = false;
		
		if ((listening == true) && (blank == false)){
			
			while ((i < length) && (blank == false))
			{
				
				MyConnector mc = myCommandList.get(i);
				String connection = mc.getIpnumber();
				int protocol = mc.getProtocol();
				int port = mc.getPort();
				int connectionId = mc.getConnectionId();
				int comAddress = mc.getAddress();
				int setcoil = mc.getCoilbutton();
				function = mc.getFunction();
				connected = mc.getConnected();
				int connectedType = mc.getConnectType();
				int objectType = mc.getObjectType();
				String currentCommand = mc.getCommand();
				int bit = mc.getBit();
				BluetoothProtocol btLinkProtocol=new BluetoothProtocol(listening);
				
				//reuse the result of an earlier entry that reads the same value over the same connection
				boolean cmpIP= false;
					
				boolean flagStooge = false;
				
				// A read entry that matches an earlier entry on address, device id, protocol,
				// port, command, host, object type, bit and connect type copies that entry's
				// results instead of sending its own request. Earlier buttons, inputs and sliders
				// never serve as sources, because their stored results come from writes. When
				// several earlier entries match, the last one wins.
				if (i != 0) { 
					for (int l = 0; ((l < i) && (listening==true)); l++) {
						MyConnector l_mc = myCommandList.get(l);
						cmpIP= connection.equals(l_mc.getIpnumber());
						if((comAddress ==  l_mc.getAddress()) && (connectionId ==  l_mc.getConnectionId()) 
								&& (protocol ==  l_mc.getProtocol()) 
								&& (port ==  l_mc.getPort()) 
								&& currentCommand == l_mc.getCommand()
								&& cmpIP == true
								&& objectType==l_mc.getObjectType() 
								&& (l_mc.getType() != binarybuttonObject)
								&& (l_mc.getType() != binaryimagebuttonObject)
								&& (l_mc.getType() != inputObject)
								&& (l_mc.getType() != sliderObject)
								&& bit == l_mc.getBit()
								&& connectedType == l_mc.getConnectType()) {
							mc.setResult(l_mc.getResult());
							mc.setResult32(l_mc.getResult32());
							mc.setHH(l_mc.getHH());
							mc.setMM(l_mc.getMM());
							mc.setSS(l_mc.getSS());
							mc.sethh(l_mc.gethh());
							flagStooge = true;
						}
					}
				}
			
				// Only entries with their own request select a link. Jump entries are skipped
				// because they never talk to a device.
				if (flagStooge == false) {
					if(mc.getConnectType() == 0){
						if((mc.getType() != jumpObject)){
							setTCPlist(connection, port, connected, mc.getTimeout(), mc.getRetry());
							// A null socket after setTCPlist means the connect failed. The error
							// flags raised here show the panel and make the end of the pass keep
							// the errors.
							if (socket == null){
								errorTCP = true;
								errorCOM = true;
								errState = true;
							}
						}
					}
					
					if(mc.getConnectType() == 2){
						if((mc.getType() != jumpObject)){
							setUDPlist(connection, port, connected, mc.getTimeout(), mc.getRetry());
							if (udpChannel == null){
								errorUDP = true;
								errorCOM = true;
								errState = true;
							}
						}
					}
					if(mc.getConnectType() == 1){
						if((mc.getType() != jumpObject)){
							setBTXList(connection);
							if (btxsocket == null){
								errorBTX = true;
								errorCOM = true;
								errState = true;
							}
						}
					}
					// An entry goes on if the link of its own connect type is non-null, or if it is
					// a jump entry. The connect type branches below pick which link is written to.
					if((mc.getConnectType() == 0 && socket != null) || (mc.getConnectType() == 2 && udpChannel != null) || (mc.getConnectType() == 1 && btxsocket != null) || (mc.getType() == jumpObject)){
						
						// count holds the number of reply bytes and stays 0 when no request was
						// sent or no reply came. Every parse below tests it first, so a failed
						// exchange leaves resValue as it was.
						int count = 0;
						short ack=1;
						try {
							// A fresh zero-filled buffer for each entry, so bytes from an earlier
							// reply cannot leak into this one.
							byte[] response = new byte[1024];
							
							// Jump entries take part in the pass only to get a zero result; their
							// page change happens in the button's click listener.
							if(mc.getType()==jumpObject){
								mc.setResult(0);
							}
							
							//*****************************************************readings to be stored into the arrayList.....................................................************************
							if((mc.getType()==barObject) || (mc.getType()==intObject) || (mc.getType()==listtextObject) || (mc.getType()==timerObject)){
								
								// Protocol 0 sends one request style over TCP or UDP and an
								// RTU-style request over Bluetooth. Reply data therefore starts at
								// index 9 for TCP and UDP and at index 3 for Bluetooth.
								if(protocol==0){
									
									if(mc.getType()==timerObject){
										Modbus modbus=new Modbus();
										if(mc.getConnectType() == 0){
											byte[] encodedBytes = modbus.createTimerString(ack,comAddress, connectionId, currentCommand);
											output.write(encodedBytes);
											// read waits up to 3 s for the first byte and then
											// takes whatever is available in a single read call.
											count = read(response, connection,port);
										}
									
										if(mc.getConnectType() == 2){
											byte[] encodedBytes = modbus.createTimerString(ack,comAddress, connectionId, currentCommand);
											
											ByteBuffer buf = ByteBuffer.wrap(encodedBytes);
											udpChannel.write(buf);
											count = this.readUDPandVerify(encodedBytes, response, connection, port);
										}
										
										if(mc.getConnectType() == 1){
											byte[] encodedBytes=modbus.createTimerStringRTU(comAddress,connectionId);
											
											// The error flags are passed by value, so
											// setBluetoothError copies the outcome back from
											// btLinkProtocol afterwards. The expected reply length
											// here is 9 bytes.
											count = btLinkProtocol.readSerialBTX(encodedBytes,  response, 9, input,output, errorBTX, errorCOM,errState);
											setBluetoothError(btLinkProtocol, connection, count);
										}
									
									}
									else{
										Modbus modbus=new Modbus();
										if(mc.getConnectType() == 0){
											if((mc.getObjectType()==0) || (mc.getObjectType()==1)){
												byte[] encodedBytes=modbus.createCommandString(ack,comAddress, connectionId, currentCommand);
												output.write(encodedBytes);
												count=read(response, connection, port);
											}else if((mc.getObjectType()==2) || (mc.getObjectType()==3) || (mc.getObjectType()==4)){
												byte[] encodedBytes=modbus.createStringLong(ack,comAddress, connectionId, currentCommand);
												output.write(encodedBytes);
												count=read(response, connection, port);
											}
										}
										if(mc.getConnectType() == 2){   
											if((mc.getObjectType()==0) || (mc.getObjectType()==1)){
												byte[] encodedBytes=modbus.createCommandString(ack,comAddress, connectionId, currentCommand);
												count=readUDPandVerify(encodedBytes,response, connection, port);
											}else if((mc.getObjectType()==2) || (mc.getObjectType()==3) || (mc.getObjectType()==4)){
												byte[] encodedBytes=modbus.createStringLong(ack,comAddress, connectionId, currentCommand);
												count=readUDPandVerify(encodedBytes,response, connection, port);
											}
										}
										if(mc.getConnectType() == 1){
											if((mc.getObjectType()==0) || (mc.getObjectType()==1)){
												byte[] encodedBytes=modbus.createCommandStringRTU(comAddress,connectionId, currentCommand);
												count = btLinkProtocol.readSerialBTX(encodedBytes, response, 7, input,output, errorBTX, errorCOM,errState);
												setBluetoothError(btLinkProtocol, connection, count);
											}else if((mc.getObjectType()==2) || (mc.getObjectType()==3) || (mc.getObjectType()==4)){
												byte[] encodedBytes=modbus.createStringLongRTU(comAddress, connectionId);
												
												count = btLinkProtocol.readSerialBTX(encodedBytes,  response, 9, input,output, errorBTX, errorCOM,errState);
												setBluetoothError(btLinkProtocol, connection, count);
											}
										}
									}
									// Results are parsed only for the read commands "03" and "04".
									// Commands come from the shared arrays, so the reference
									// comparison matches equal commands.
									if((count>0) && (currentCommand=="03" || currentCommand=="04")){
										if(mc.getType()==timerObject){
											int timervalue = 0;
											if(mc.getConnectType() == 0 || mc.getConnectType() == 2){
												// fourBytesToShort takes its third and fourth bytes
												// as the high word. Here response[11..12] is the
												// high word and response[9..10] the low word of a
												// timer count in hundredths of a second.
												timervalue=fourBytesToShort(response[9],response[10],response[11],response[12]);
											}
											if(mc.getConnectType() == 1){
												timervalue=fourBytesToShort(response[3],response[4],response[5],response[6]);
											}
											
											this.Gettime(mc, timervalue);
											resValue=0;
											resValue32=0;
										}else{
											
											if(mc.getConnectType() == 0 || mc.getConnectType() == 2){
												if((mc.getObjectType()==0) || (mc.getObjectType()==1)){
													// Two data bytes are read with the first one as the
													// high byte and sign-extended. For example, 0x01 and
													// 0x2C give 300.
													resValue=twoBytesToShort(response[9],response[10]);
												}
												if(mc.getObjectType()==2){
													// The float takes its first register,
													// response[9..10], as the high word, because of the
													// argument order given to fourBytesToShort.
													resValue=fourBytesToShort(response[11],response[12],response[9],response[10]);
												}
												if((mc.getObjectType()==3)){
													if (mc.getManipulation() == 0){
														// Manipulation 0 takes the first register as the low
														// word; manipulation 1 swaps them. For example,
														// registers 0x0001 and 0x0002 give 0x00020001 with 0
														// and 0x00010002 with 1.
														resValue32=fourBytesToShort(response[9],response[10],response[11],response[12]);
													} else if (mc.getManipulation() == 1){
														resValue32=fourBytesToShort(response[11],response[12],response[9],response[10]);
													}
												}
												if((mc.getObjectType()==4)){	
													if (mc.getManipulation() == 0){
														// Type 4 uses fourBytesToLong, so the combined value
														// stays non-negative in the long range, from 0 to
														// 4294967295.
														resValue32=fourBytesToLong(response[9],response[10],response[11],response[12]);
													} else if (mc.getManipulation() == 1){
														resValue32=fourBytesToLong(response[11],response[12],response[9],response[10]);
													}
												}
											}
											if(mc.getConnectType() == 1){
												if((mc.getObjectType()==0) || (mc.getObjectType()==1)){
													resValue=twoBytesToShort(response[3],response[4]);
												}
												if(mc.getObjectType()==2){
													resValue=fourBytesToShort(response[5],response[6],response[3],response[4]);
												}
												if((mc.getObjectType()==3)){
													if (mc.getManipulation() == 0){
														resValue32=fourBytesToShort(response[3],response[4],response[5],response[6]);
													} else if (mc.getManipulation() == 1){
														resValue32=fourBytesToShort(response[5],response[6],response[3],response[4]);
													}
												}
												if((mc.getObjectType()==4)){	
													if (mc.getManipulation() == 0){
														resValue32=fourBytesToShort(response[3],response[4],response[5],response[6]);
													} else if (mc.getManipulation() == 1){
														resValue32=fourBytesToShort(response[5],response[6],response[3],response[4]);
													}
												}
											}
										}
									}
									
									// For UDP the value is stored only while errorUDP is false.
									// TCP and Bluetooth entries store resValue whether or not this
									// entry's read succeeded.
									if(mc.getConnectType() == 2){
										if(errorUDP == false){
											if((mc.getObjectType()==4) || (mc.getObjectType()==3)){
												mc.setResult32(resValue32);
											}else{
												mc.setResult(resValue);
											}
										}
									}else{
										if((mc.getObjectType()==4) || (mc.getObjectType()==3)){
											mc.setResult32(resValue32);
										}else{
											mc.setResult(resValue);
										}
									}
								}
								
								// Protocol 1 exchanges ASCII frames over TCP or UDP only; an entry
								// with connect type 1 sends nothing here.
								if(protocol==1){
									
									if (mc.getConnectType() == 0){
										Unitronics unitronics=new Unitronics();
										byte[] encodedBytes2=unitronics.createCommandString(ack, comAddress, connectionId, currentCommand,false,0);
										
										output.write(encodedBytes2);
										count = read(response, connection, port);
									}
									if(mc.getConnectType() == 2){
										Unitronics unitronics=new Unitronics();
										byte[] encodedBytes2=unitronics.createCommandString(ack, comAddress, connectionId, currentCommand,false,0);
										
										ByteBuffer.wrap(encodedBytes2);
										count=this.readUDPandVerify(encodedBytes2,response, connection, port);
									}
									
									// The reply must echo the first two letters of the command at
									// offsets 10 and 11; otherwise resValue is not updated from
									// this reply.
									if(count>0 && (currentCommand=="RW" || currentCommand=="GF"|| currentCommand=="GT"|| currentCommand=="GP" 
										|| currentCommand == "GX" || currentCommand == "GY" || currentCommand == "RNF" || currentCommand == "RND" || currentCommand == "RNL")){
									
										//-----------------------verification for Int--------------------------//
										byte[] b_verify=EncodingUtils.getAsciiBytes(currentCommand);
										boolean verify_Fail=false;
										for(int k=0;k<2;k++)
										if(b_verify[k]!=response[k+10])
											verify_Fail=true;
										if(verify_Fail==false)
										{
											if(currentCommand == "GP" || currentCommand == "GT"){
												
												// Timers come as eight hex digits from offset 12, in
												// hundredths of a second. For example, "00000BB8" is
												// 3000, which Gettime splits into 30 seconds.
												String hex = new String(response, 12, 8);
												int timervalue = Integer.parseInt(hex,16);
												this.Gettime(mc, timervalue);
												resValue=0;
											}else{
												if(currentCommand == "RNF" || currentCommand == "RND" || currentCommand == "RNL"){
													if(currentCommand == "RNF"){
														String hex = new String(response, 12, 4);
														String hex2 = new String(response, 16 ,4);
														// RNF joins two four-digit halves with the second
														// half first: halves "0001" and "0002" give
														// 0x00020001, which is 131073. resValue gets the
														// same bits for the float display.
														resValue32 = Long.parseLong(hex2+hex,16);
														resValue=(int)resValue32;
													}
													if(currentCommand == "RND"){
														String hex = new String(response, 12, 4);
														String hex2 = new String(response, 16 ,4);
														// RND and RNL keep the halves in reply order: "0001"
														// and "0002" give 0x00010002, which is 65538.
														resValue32 = Long.parseLong(hex+hex2,16);
													}
													if(currentCommand == "RNL"){
														String hex = new String(response, 12, 4);
														String hex2 = new String(response, 16 ,4);
														resValue32 = Long.parseLong(hex+hex2,16);
													}
												}
												else{
													String hex = new String(response, 12, 4);
													// Four hex digits give 0 to 65535. A non-hex byte
													// there makes parseInt throw NumberFormatException,
													// which the handler below catches like an I/O failure.
													resValue =Integer.parseInt(hex,16);
												}
											}
										}
										
										//----------------------------------------------------------------------------------------//
									}
									
									if((mc.getConnectType() == 2)){
										if(errorUDP == false){
											if((mc.getObjectType()==4) || (mc.getObjectType()==3)){
												mc.setResult32(resValue32);
											}else{
												mc.setResult(resValue);
											}
										}
									}
									
									// Unitronics TCP results are stored only while errorTCP is
									// false, mirroring the UDP rule above.
									if((mc.getConnectType() == 0)){
										if(errorTCP == false){
											if((mc.getObjectType()==4) || (mc.getObjectType()==3)){
												mc.setResult32(resValue32);
											}else{
												mc.setResult(resValue);
											}
										}
									}
								}
								
								// Protocol 2 sends RTU-style frames over TCP or UDP, reading until
								// 7 or 9 bytes arrive. Data therefore starts at index 3 for both
								// links, and Bluetooth is not served.
								if(protocol==2){
									
									Modbus modbus=new Modbus();
									if(mc.getType() == timerObject){
										if(mc.getConnectType() == 0){
											byte[] encodedBytes=modbus.createTimerStringRTU(comAddress, connectionId);
											output.write(encodedBytes);	
											count=readSerial(response, 9, connection, port);
										}
									
										if(mc.getConnectType() == 2){
											byte[] encodedBytes=modbus.createTimerStringRTU(comAddress, connectionId);
											count=readSerialUDPandVerify(encodedBytes, response, 9, connection, port);
										}
										
									}else{
										
										if(mc.getConnectType() == 0){
											if((mc.getObjectType()==0) || (mc.getObjectType()==1)){
												byte[] encodedBytes=modbus.createCommandStringRTU(comAddress, connectionId, currentCommand);
												output.write(encodedBytes);	
												count=readSerial(response, 7, connection, port);
											}
											if((mc.getObjectType()==2) || (mc.getObjectType()==3) || (mc.getObjectType()==4)){
												byte[] encodedBytes=modbus.createStringLongRTU(comAddress, connectionId);
												output.write(encodedBytes);	
												count=readSerial(response, 9, connection, port);
											}
										}
										
										if(mc.getConnectType() == 2){
											if((mc.getObjectType()==0) || (mc.getObjectType()==1)){
												byte[] encodedBytes=modbus.createCommandStringRTU(comAddress, connectionId, currentCommand);
												count=readSerialUDPandVerify(encodedBytes, response, 7, connection, port);
											}
											
											if((mc.getObjectType()==2) || (mc.getObjectType()==3) || (mc.getObjectType()==4)){
												byte[] encodedBytes=modbus.createStringLongRTU(comAddress, connectionId);
												ByteBuffer.wrap(encodedBytes);
												count=readSerialUDPandVerify(encodedBytes, response, 9, connection, port);
											}
										}
									}
									
									// Only timer replies over TCP or UDP set timervalue. Other
									// connect types pass 0 to Gettime, which yields all-zero
									// fields.
									if((count>0 && (currentCommand== "03" || currentCommand== "04")))
									{
										if(mc.getType() == timerObject){
											int timervalue = 0;
											if(mc.getConnectType() == 0 || mc.getConnectType() == 2){
												timervalue=fourBytesToShort(response[3],response[4],response[5],response[6]);
											}
											this.Gettime(mc, timervalue);
											resValue=0;
										}else{
											if((mc.getConnectType() == 0) || (mc.getConnectType() == 2)){
												if((mc.getObjectType()==0) || (mc.getObjectType()==1)){
													resValue=twoBytesToShort(response[3],response[4]);
												}
												if(mc.getObjectType()==2){
													resValue=fourBytesToShort(response[5],response[6],response[3],response[4]);
												}
												if((mc.getObjectType()==3)){
													if (mc.getManipulation() == 0){
														resValue32=fourBytesToShort(response[3],response[4],response[5],response[6]);
													} else if (mc.getManipulation() == 1){
														resValue32=fourBytesToShort(response[5],response[6],response[3],response[4]);
													}
												}
												if((mc.getObjectType()==4)){	
													if (mc.getManipulation() == 0){
														resValue32=fourBytesToShort(response[3],response[4],response[5],response[6]);
													} else if (mc.getManipulation() == 1){
														resValue32=fourBytesToShort(response[5],response[6],response[3],response[4]);
													}
												}
											}
										}
									}
								
									if(mc.getConnectType() == 2){
										if(errorUDP == false){
											if((mc.getObjectType()==4) || (mc.getObjectType()==3)){
												mc.setResult32(resValue32);
											}else{
												mc.setResult(resValue);
											}
										}
									}
									else{
										if((mc.getObjectType()==4) || (mc.getObjectType()==3)){
											mc.setResult32(resValue32);
										}else{
											mc.setResult(resValue);
										}
									}
								}
							}
							
							// Reads as inputObject, or sliderObject while setIntnoread() is false.
							// Input fields always enter this block, while sliders skip it while
							// their read is suppressed.
							if(mc.getType()==inputObject || mc.getType()==sliderObject && mc.setIntnoread()==false){
								// A pending write set by inputWrite or a slider. Every branch
								// clears intsend after sending, so a value is written once and the
								// entry goes back to reading on later passes.
								if(mc.getIntsend()==true){
									long writeInt=mc.getValue();
									
									if(protocol==0){
										
										Modbus modbus=new Modbus();
										if(mc.getConnectType() == 0){
											if((mc.getObjectType()==0) || (mc.getObjectType()==1)){
												// Single 16-bit values are written with "06". Floats
												// and 32-bit values are passed "16" to the long
												// builders.
												byte[] encodedBytes =  modbus.createsetIntString(ack, comAddress, connectionId, "06", (int)writeInt);
												output.write(encodedBytes);
												count = read(response, connection, port);
												mc.setIntsend(false);
											}
											if(mc.getObjectType()==2){
												byte[] encodedBytes =  modbus.createsetIntStringLong(ack, comAddress, connectionId, "16", (int)writeInt);
												output.write(encodedBytes);
												count = read(response, connection, port);
												mc.setIntsend(false);
											}
											if((mc.getObjectType()==3) || (mc.getObjectType()==4)){
												//Send word and ready for reply
												byte[] encodedBytes =  modbus.createsetDIntStringLong(ack, comAddress, connectionId, "16", (int)writeInt);
												output.write(encodedBytes);
												count = read(response, connection, port);
												mc.setIntsend(false);
											}
										}
										if(mc.getConnectType() == 2){
											if((mc.getObjectType()==0) || (mc.getObjectType()==1)){
												byte[] encodedBytes =  modbus.createsetIntString(ack, comAddress, connectionId, "06", (int)writeInt);
												count = this.readUDPandVerify(encodedBytes, response, connection, port);
												mc.setIntsend(false);
											}
											if(mc.getObjectType()==2){
												byte[] encodedBytes =  modbus.createsetIntStringLong(ack, comAddress, connectionId, "16", (int)writeInt);
												count = this.readUDPandVerify(encodedBytes, response, connection, port);
												mc.setIntsend(false);
											}
											if((mc.getObjectType()==3) || (mc.getObjectType()==4)){
												//Send word and ready for reply
												byte[] encodedBytes =  modbus.createsetDIntStringLong(ack, comAddress, connectionId, "16", writeInt);
												count = this.readUDPandVerify(encodedBytes, response, connection, port);
												mc.setIntsend(false);
											}
										}
										
										// Over Bluetooth every write expects an 8-byte reply.
										if(mc.getConnectType() == 1){
											if((mc.getObjectType()==0) || (mc.getObjectType()==1)){
												byte[] encodedBytes=modbus.createsetIntStringRTU(comAddress, connectionId, (int)writeInt);
												count = btLinkProtocol.readSerialBTX(encodedBytes, response, 8, input,output, errorBTX, errorCOM,errState);
												setBluetoothError(btLinkProtocol, connection, count);
												mc.setIntsend(false);
											}
											if(mc.getObjectType()==2){
												byte[] encodedBytes=modbus.createsetIntStringLongRTU(comAddress, connectionId, (int)writeInt);
												count = btLinkProtocol.readSerialBTX(encodedBytes, response, 8, input,output, errorBTX, errorCOM,errState);
												setBluetoothError(btLinkProtocol, connection, count);
												mc.setIntsend(false);
											}
											if((mc.getObjectType()==3) || (mc.getObjectType()==4)){
												byte[] encodedBytes=modbus.createsetDIntStringLongRTU(comAddress, connectionId, (int)writeInt);
												count = btLinkProtocol.readSerialBTX(encodedBytes, response, 8, input,output, errorBTX, errorCOM,errState);
												setBluetoothError(btLinkProtocol, connection, count);
												mc.setIntsend(false);
											}
										}
									}
									
									if(protocol==1){
										Unitronics unitronics=new Unitronics();
										if(mc.getConnectType() == 0){
											byte[] encodedBytes2=unitronics.createCommandString(ack, comAddress, connectionId, currentCommand, false, (int)writeInt);
											output.write(encodedBytes2);
											count = read(response, connection, port);
										}
										if(mc.getConnectType() == 2){
											byte[] encodedBytes2=unitronics.createCommandString(ack, comAddress, connectionId, currentCommand,false, (int)writeInt);
											count=this.readUDPandVerify(encodedBytes2,response, connection, port);
										}
										mc.setIntsend(false);
									}
									
									if(protocol==2){
										
										if(mc.getConnectType() == 0){
											if((mc.getObjectType()==0) || (mc.getObjectType()==1)){
												Modbus modbus2=new Modbus();
												byte[] encodedBytes =  modbus2.createsetIntStringRTU(comAddress, connectionId, (int)writeInt);
												output.write(encodedBytes);	
												count=readSerial(response, 8, connection, port);
											}
											if(mc.getObjectType()==2){
												Modbus modbus2=new Modbus();
												byte[] encodedBytes =  modbus2.createsetIntStringLongRTU(comAddress, connectionId, (int)writeInt);
												output.write(encodedBytes);	
												count =readSerial(response, 8, connection, port);
											}
											if((mc.getObjectType()==3) || (mc.getObjectType()==4)){
												Modbus modbus2=new Modbus();
												byte[] encodedBytes =  modbus2.createsetDIntStringLongRTU(comAddress, connectionId, (int)writeInt);
												output.write(encodedBytes);
												count =readSerial(response, 8, connection, port);
											}
										}

										if(mc.getConnectType() == 2){
											if((mc.getObjectType()==0) || (mc.getObjectType()==1)){
												Modbus modbus2=new Modbus();
												byte[] encodedBytes =  modbus2.createsetIntStringRTU(comAddress, connectionId, (int)writeInt);
												count=this.readSerialUDPandVerify(encodedBytes, response, 8, connection, port);
											}
											if(mc.getObjectType()==2){
												Modbus modbus2=new Modbus();
												byte[] encodedBytes =  modbus2.createsetIntStringLongRTU(comAddress, connectionId, (int)writeInt);
												count =this.readSerialUDPandVerify(encodedBytes, response, 8, connection, port);
											}
											if((mc.getObjectType()==3) || (mc.getObjectType()==4)){
												Modbus modbus2=new Modbus();
												byte[] encodedBytes =  modbus2.createsetDIntStringLongRTU(comAddress, connectionId, (int)writeInt);
												count =this.readSerialUDPandVerify(encodedBytes, response, 8, connection, port);
											}
										}
										
										mc.setIntsend(false);
									}
									
								}
								else{

									// Without a pending write the entry reads back its current
									// device value. getModbusReadFunction maps the write command
									// to a read command, for example "06" to "03" and "A6" to
									// "04".
									String rc = this.getModbusReadFunction(currentCommand);
									
									if(protocol==0){
										
										Modbus modbus=new Modbus();
										if(mc.getConnectType() == 0){
											if((mc.getObjectType()==0) || (mc.getObjectType()==1)){
												byte[] encodedBytes=modbus.createCommandString(ack,comAddress, connectionId, rc);
												output.write(encodedBytes);
												count=read(response, connection, port);
											}else if((mc.getObjectType()==2) || (mc.getObjectType()==3) || (mc.getObjectType()==4)){
												byte[] encodedBytes=modbus.createStringLong(ack,comAddress, connectionId, rc);
												output.write(encodedBytes);
												count=read(response, connection, port);
											}
										}
										if(mc.getConnectType() == 2){   
											if((mc.getObjectType()==0) || (mc.getObjectType()==1)){
												byte[] encodedBytes=modbus.createCommandString(ack,comAddress, connectionId, rc);
												count=readUDPandVerify(encodedBytes,response, connection, port);
											}else if((mc.getObjectType()==2) || (mc.getObjectType()==3) || (mc.getObjectType()==4)){
												byte[] encodedBytes=modbus.createStringLong(ack,comAddress, connectionId, rc);
												count=readUDPandVerify(encodedBytes,response, connection, port);
											}
										}
										if(mc.getConnectType() == 1){
											if((mc.getObjectType()==0) || (mc.getObjectType()==1)){
												byte[] encodedBytes=modbus.createCommandStringRTU(comAddress,connectionId, rc);
												count = btLinkProtocol.readSerialBTX(encodedBytes, response, 7, input,output, errorBTX, errorCOM,errState);
												setBluetoothError(btLinkProtocol, connection, count);
											}else if((mc.getObjectType()==2) || (mc.getObjectType()==3) || (mc.getObjectType()==4)){
												byte[] encodedBytes=modbus.createStringLongRTU(comAddress, connectionId);
												count = btLinkProtocol.readSerialBTX(encodedBytes, response, 9, input,output, errorBTX, errorCOM,errState);
												setBluetoothError(btLinkProtocol, connection, count);
											}
										}
									
										// Reply fields are parsed only for entries whose write
										// command is "06", using the same offsets and word orders
										// as the read path.
										if((count>0 && currentCommand== "06")){
											if((mc.getConnectType() == 0) || (mc.getConnectType() == 2)){
												if((mc.getObjectType()==0) || (mc.getObjectType()==1)){
													resValue=twoBytesToShort(response[9],response[10]);
												}
												if((mc.getObjectType()==2)){
													resValue=fourBytesToShort(response[11],response[12],response[9],response[10]);
												}
												if((mc.getObjectType()==3)){
													if (mc.getManipulation() == 0){
														resValue32=fourBytesToShort(response[9],response[10],response[11],response[12]);
													} else if (mc.getManipulation() == 1){
														resValue32=fourBytesToShort(response[11],response[12],response[9],response[10]);
													}
												}
												if((mc.getObjectType()==4)){	
													if (mc.getManipulation() == 0){
														resValue32=fourBytesToLong(response[9],response[10],response[11],response[12]);	
													}
													if (mc.getManipulation() == 1){
														resValue32=fourBytesToLong(response[11],response[12],response[9],response[10]);
													}
												}
											}
											if(mc.getConnectType() == 1){
												if((mc.getObjectType()==0) || (mc.getObjectType()==1)){
													resValue=twoBytesToShort(response[3],response[4]);
												}
												else if((mc.getObjectType()==2)){
													resValue=fourBytesToShort(response[5],response[6],response[3],response[4]);
												}
												else if((mc.getObjectType()==3)){
													if (mc.getManipulation() == 0){
														resValue32=fourBytesToShort(response[3],response[4],response[5],response[6]);
													} else if (mc.getManipulation() == 1){
														resValue32=fourBytesToShort(response[5],response[6],response[3],response[4]);
													}
												}
												else if((mc.getObjectType()==4)){	
													if (mc.getManipulation() == 0){
														resValue32=fourBytesToLong(response[3],response[4],response[5],response[6]);
													} else if (mc.getManipulation() == 1){
														resValue32=fourBytesToLong(response[5],response[6],response[3],response[4]);
													}
												}
											}
										}
									
										// Stored only when bytes came back, so a failed exchange
										// keeps the field's previous value.
										if((count > 0)){
											if((mc.getObjectType()==0) || (mc.getObjectType()==1) || (mc.getObjectType()==2)){
												mc.setResult(resValue);
											} else if((mc.getObjectType()==3) || (mc.getObjectType()==4)){
												mc.setResult32(resValue32);
											}
										}
									}
									
									if(protocol==1){
										
										// Unitronics inputs read back with a command chosen by
										// object type: RW for 16-bit values, RNF for floats, RND
										// for type 4 and RNL for type 3.
										String ReadCommand="";
										if((mc.getObjectType()==0) || (mc.getObjectType()==1)) ReadCommand="RW";
										if(mc.getObjectType()==2) ReadCommand="RNF";
										if(mc.getObjectType()==4) ReadCommand="RND";
										if(mc.getObjectType()==3) ReadCommand="RNL";
										
										if(mc.getConnectType() == 0){
											Unitronics unitronics=new Unitronics();
											byte[] encodedBytes2=unitronics.createCommandString(ack, comAddress, connectionId, ReadCommand,false,0);
											
											output.write(encodedBytes2);
											count = read(response, connection, port);
										}
										if(mc.getConnectType() == 2){
											Unitronics unitronics=new Unitronics();
											byte[] encodedBytes2=unitronics.createCommandString(ack, comAddress, connectionId, ReadCommand,false,0);

											count=this.readUDPandVerify(encodedBytes2,response, connection, port);
										}
										
										//-----------------------verification for Int--------------------------//
									
										if(count>0 && (currentCommand=="SW" || currentCommand=="SF"|| currentCommand=="SNF"|| currentCommand=="SND" 
										|| currentCommand == "SNL" || currentCommand == "SNJ")){
										
											// b_verify holds the two-letter read command that the
											// reply must echo at offsets 10 and 11 before the
											// value digits are parsed.
											byte[] b_verify=null;
											boolean verify_Fail=false;
											
											if(currentCommand=="SW") b_verify=EncodingUtils.getAsciiBytes("RW");
											if(currentCommand=="SF") b_verify=EncodingUtils.getAsciiBytes("GF");
											if(currentCommand=="SNF") b_verify=EncodingUtils.getAsciiBytes("RN");
											if(currentCommand=="SND") b_verify=EncodingUtils.getAsciiBytes("RN");
											if(currentCommand=="SNL") b_verify=EncodingUtils.getAsciiBytes("RN");
											if(currentCommand=="SNJ") b_verify=EncodingUtils.getAsciiBytes("RN");
											
											for(int k=0;k<command_Int_Uni[k].length();k++)
											if(b_verify[k]!=response[k+10])
												verify_Fail=true;
											if(verify_Fail==false)
											{
												
												// SNF and SNJ join the halves with the second first,
												// and the double and long variants keep reply order,
												// as in the read path. SW and SF take four hex
												// digits.
												if(currentCommand == "SNF"){
													String hex = new String(response, 12, 4);
													String hex2 = new String(response, 16 ,4);
													resValue32 = Long.parseLong(hex2+hex,16);
													resValue=(int)resValue32;
												}
												if(currentCommand == "SNJ"){
													String hex = new String(response, 12, 4);
													String hex2 = new String(response, 16 ,4);
													resValue32 = Long.parseLong(hex2+hex,16);
												}
												if((currentCommand == "RND" || currentCommand == "RNL" || currentCommand == "SND" || currentCommand == "SNL") ){
													String hex = new String(response, 12, 4);
													String hex2 = new String(response, 16 ,4);
													resValue32 = Long.parseLong(hex+hex2,16);
												}
												if((currentCommand == "SW" || currentCommand == "SF")){
													String hex = new String(response, 12, 4);
													resValue =Integer.parseInt(hex,16);
												}
											}
										}
										
										if((mc.getConnectType() == 0)){
											if(errorTCP == false){
												if((mc.getObjectType()==4) || (mc.getObjectType()==3)){
													mc.setResult32(resValue32);
												}else{
													mc.setResult(resValue);
												}
											}
										}
										if(mc.getConnectType() == 2){
											if(errorUDP == false){
												if((mc.getObjectType()==4) || (mc.getObjectType()==3)){
													mc.setResult32(resValue32);
												}else{
													mc.setResult(resValue);
												}
											}
										}
									}
									
									// RTU read-back for protocol 2, with 7-byte replies for 16-bit
									// values and 9-byte replies for longer ones.
									if(protocol==2){
										
										if(mc.getConnectType() == 0){
											Modbus modbus=new Modbus();
											if((mc.getObjectType()==0) || (mc.getObjectType()==1)){
												byte[] encodedBytes=modbus.createCommandStringRTU(comAddress,connectionId, rc);
												output.write(encodedBytes);	
												count=readSerial(response, 7, connection, port);
											}
							
											if((mc.getObjectType()==2) || (mc.getObjectType()==3) || (mc.getObjectType()==4)){
												byte[] encodedBytes=modbus.createStringLongRTU(comAddress, connectionId);
												output.write(encodedBytes);	
												count=readSerial(response, 9, connection, port);
											}
										}
										
										if(mc.getConnectType() == 2){
											Modbus modbus2=new Modbus();
											if((mc.getObjectType()==0) || (mc.getObjectType()==1)){
												byte[] encodedBytes=modbus2.createCommandStringRTU(comAddress, connectionId, rc);
												count=readSerialUDPandVerify(encodedBytes, response, 7, connection, port);
											}

											if((mc.getObjectType()==2) || (mc.getObjectType()==3) || (mc.getObjectType()==4)){
												byte[] encodedBytes=modbus2.createStringLongRTU(comAddress, connectionId);
												count=readSerialUDPandVerify(encodedBytes, response, 9, connection, port);
											}
										}
										// resValue takes the first register for TCP and UDP; types
										// 3 and 4 also combine both registers into resValue32.
										if((count>0) && (currentCommand=="06"))
										{
											if((mc.getConnectType() == 0) || (mc.getConnectType() == 2)){
												resValue=twoBytesToShort(response[3],response[4]);
											}
											if((mc.getObjectType()==3)){
												if (mc.getManipulation() == 0){
													resValue32=fourBytesToShort(response[3],response[4],response[5],response[6]);
												} else if (mc.getManipulation() == 1){
													resValue32=fourBytesToShort(response[5],response[6],response[3],response[4]);
												}
											}
											if((mc.getObjectType()==4)){	
												if (mc.getManipulation() == 0){
													resValue32=fourBytesToShort(response[3],response[4],response[5],response[6]);
												} else if (mc.getManipulation() == 1){
													resValue32=fourBytesToShort(response[5],response[6],response[3],response[4]);
												}
											}
										}
										if(mc.getConnectType() == 2){
											if(errorUDP == false){
												if((mc.getObjectType()==4) || (mc.getObjectType()==3)){
													mc.setResult32(resValue32);
												}else{
													mc.setResult(resValue);
												}
											}
										}else{
											if((mc.getObjectType()==4) || (mc.getObjectType()==3)){
												mc.setResult32(resValue32);
											}else{
												mc.setResult(resValue);
											}
										}
									}
								}
							}
							
							// Binary text and image objects read a whole coil when bit is 0.
							// Otherwise they read a register and keep only the selected bit, so
							// the handler sees 0 or 1.
							if((mc.getType()==binaryimageObject) || (mc.getType()==binarytextObject) ){
								
								if(mc.getBit()==0){  //no bit selection
									if(protocol==0){
										Modbus modbus=new Modbus();
										if(mc.getConnectType() == 0){
											byte[] encodedBytes=modbus.createCommandString(ack,comAddress, connectionId, currentCommand);
											output.write(encodedBytes);	
											count = read(response, connection, port);
										}
										if(mc.getConnectType() == 2){
											byte[] encodedBytes=modbus.createCommandString(ack,comAddress, connectionId, currentCommand);
											count=readUDPandVerify(encodedBytes,response, connection, port);
										}
										if(mc.getConnectType() == 1){
											byte[] encodedBytes=modbus.createCommandStringRTU(comAddress,connectionId, currentCommand);
											count = btLinkProtocol.readSerialBTX(encodedBytes,  response, 6, input,output, errorBTX, errorCOM,errState);
											setBluetoothError(btLinkProtocol, connection, count);
										}
										
										if(count>0 && (currentCommand=="01")){
											if((mc.getConnectType() == 0) ||  (mc.getConnectType() == 2)){
												// The whole coil status byte becomes the result.
												// handler treats 0 as the first state and any other
												// value as the second.
												resValue=response[9];
											}
											if(mc.getConnectType() == 1){
												resValue=response[3];
											}
										}
										mc.setResult(resValue);
									}
									
									if(protocol==1){
										if(mc.getConnectType() == 0){
											Unitronics unitronics=new Unitronics();
											byte[] encodedBytes2=unitronics.createCommandString(ack, comAddress, connectionId, currentCommand,false,0);
											output.write(encodedBytes2);
											count = read(response, connection, port);
										}
										if (mc.getConnectType() == 2){
											Unitronics unitronics=new Unitronics();
											byte[] encodedBytes2=unitronics.createCommandString(ack,comAddress, connectionId, currentCommand,false,0);
											count=this.readUDPandVerify(encodedBytes2,response, connection, port);
										}
										//-----------------------verification for Bit image--------------------------//
										
										if(count>0 && (currentCommand=="RE" || currentCommand=="RA"|| currentCommand=="RB"|| currentCommand=="GS" || currentCommand == "RT" || currentCommand == "RM")){
										
											// The reply must echo the command letters at offsets
											// 10 and 11. The status is then one octal digit at
											// offset 12, so '0' gives 0 and '1' gives 1.
											byte[] b_verify=EncodingUtils.getAsciiBytes(currentCommand);
											boolean verify_Fail=false;
											
											for(int k=0;k<command_Coil_Uni[k].length();k++)
											if(b_verify[k]!=response[k+10])
												verify_Fail=true;
											if(verify_Fail==false)
											{
												String hex = new String(response, 12, 1);
												resValue =Integer.parseInt(hex,8);
											}
											else
												resValue=0;
										}
						
										//----------------------------------------------------------------------------------------//
										
										mc.setResult(resValue);
									}
									
									if(protocol==2){
										
										Modbus modbus=new Modbus();
										if(mc.getConnectType() == 0){
											byte[] encodedBytes=modbus.createCommandStringRTU(comAddress, connectionId, currentCommand);
											output.write(encodedBytes);	
											count=readSerial(response, 6, connection, port);
										}
										if(mc.getConnectType() == 2){
											byte[] encodedBytes=modbus.createCommandStringRTU(comAddress, connectionId, currentCommand);
											count=readSerialUDPandVerify(encodedBytes, response, 6, connection, port);
										}
										
										if(count>0 && (currentCommand=="01"))
										{
											if((mc.getConnectType() == 0) || (mc.getConnectType() == 2))
											resValue=response[3];
										}
										mc.setResult(resValue);
									}
								}
								else{
									//BIT--------------------------------//////////////////////////////////////////////////////////////////////////////////////////////
									
									if(protocol==0){
										Modbus modbus=new Modbus();
										if(mc.getConnectType() == 0){
											byte[] encodedBytes=modbus.createCommandString(ack,comAddress, connectionId, currentCommand);
											output.write(encodedBytes);	
											count = read(response, connection, port);
										}
										
										if(mc.getConnectType() == 2){
											byte[] encodedBytes=modbus.createCommandString(ack,comAddress, connectionId, currentCommand);
											count=readUDPandVerify(encodedBytes,response, connection, port);
										}
										if(mc.getConnectType() == 1){
											byte[] encodedBytes=modbus.createCommandStringRTU(comAddress,connectionId, currentCommand);
											count = btLinkProtocol.readSerialBTX(encodedBytes,  response, 7, input,output, errorBTX, errorCOM,errState);
											setBluetoothError(btLinkProtocol, connection, count);
										}
										
										if(count>0 && (currentCommand=="03" || currentCommand=="04"))
										{
											if((mc.getConnectType() == 0) || (mc.getConnectType() == 2)){
												resValue=twoBytesToShort(response[9],response[10]);}
											if(mc.getConnectType() == 1){
												resValue=twoBytesToShort(response[3],response[4]);}
										}
										
										// The pointer's bit column counts from 1 and bitTest
										// counts from 0. For example, bit 3 tests mask 0x04.
										int mybit=bit-1;  //ACTUAL bit start from 0
										resValue=bitTest(mybit,resValue);
										mc.setResult(resValue);
									}
									
									if(protocol==1){
										Unitronics unitronics=new Unitronics();
										if(mc.getConnectType() == 0){
											byte[] encodedBytes2=unitronics.createCommandString(ack, comAddress, connectionId, currentCommand,false,0);
											output.write(encodedBytes2);
											count = read(response, connection, port);
										}
										
										if (mc.getConnectType() == 2){
											byte[] encodedBytes2=unitronics.createCommandString(ack,comAddress, connectionId, currentCommand,false,0);
											count=this.readUDPandVerify(encodedBytes2,response, connection, port);
										}
										
										//-----------------------verification for Int--------------------------//
										
										if(count>0 && (currentCommand=="RW" || currentCommand=="GF"|| currentCommand=="GT"|| currentCommand=="GP" 
											|| currentCommand == "GX" || currentCommand == "GY" || currentCommand == "RNF" || currentCommand == "RND")){
										
											// Bit tests on Unitronics registers take four hex
											// digits from offset 12 after the echo check, then
											// keep one bit as in the Modbus case.
											byte[] b_verify=EncodingUtils.getAsciiBytes(currentCommand);
											boolean verify_Fail=false;
											for(int k=0;k<2;k++)
											if(b_verify[k]!=response[k+10])
												verify_Fail=true;
											if(verify_Fail==false)
											{
												String hex = new String(response, 12, 4);
												resValue =Integer.parseInt(hex,16);
											}
										}
										
										//-----------------------------------------------------------------------------------//
										
										int bit2=mc.getBit()-1;  //ACTUAL bit start from 0
										
										resValue=bitTest(bit2,resValue);
										
										mc.setResult(resValue);
									}
									
									if(protocol==2){
										
										Modbus modbus=new Modbus();
										if(mc.getConnectType() == 0){
											byte[] encodedBytes=modbus.createCommandStringRTU(comAddress, connectionId, currentCommand);
											output.write(encodedBytes);	
											count=readSerial(response, 7, connection, port);
										}
										if(mc.getConnectType() == 2){
											byte[] encodedBytes=modbus.createCommandStringRTU(comAddress, connectionId, currentCommand);
											count = readSerialUDPandVerify(encodedBytes, response, 7, connection, port);
										}
										
										if(count>0 && (currentCommand=="03" || currentCommand=="04")){
											if((mc.getConnectType() == 0) || (mc.getConnectType() == 2))
											resValue=twoBytesToShort(response[3],response[4]);
										}
										int mybit=bit-1;  //ACTUAL bit start from 0
										
										resValue=bitTest(mybit,resValue);
										
										mc.setResult(resValue);
									}
								}
							}
							
							// Buttons either read their status or write a coil or bit. rc is the
							// matching read command: the Unitronics set commands map to their
							// status reads, and the Modbus ones go through getModbusReadFunction.
							if((mc.getType()==binarybuttonObject) || (mc.getType()==binaryimagebuttonObject)){
								
								String rc="";
								if(currentCommand=="SA") rc="RA";    //binary and binaryimagebuttonObject
								if(currentCommand=="SB") rc="RB";
								if(currentCommand=="SS") rc="GS";
								if(currentCommand=="SW") rc="RW";
								if(rc == "") rc = this.getModbusReadFunction(currentCommand);
								
								// Entries whose command is not a coil write and that have no bit
								// only read status with their own command; they never write.
								if((currentCommand!="05") && (currentCommand!="15") && (currentCommand!="SA") && (currentCommand!="SB") && (currentCommand!="SS") && (mc.getBit()<=0)){
									
									if(protocol==0){
										
										//---read status for button binaryimagebuttonObject---//
										
										if(mc.getBit()==0) //no bit selection
										{
											Modbus modbus=new Modbus();
											if(mc.getConnectType() == 0){
												byte[] encodedBytes=modbus.createCommandString(ack,comAddress, connectionId, currentCommand);
												output.write(encodedBytes);	
												count = read(response, connection, port);
											}
											if(mc.getConnectType() == 2){
												byte[] encodedBytes=modbus.createCommandString(ack,comAddress, connectionId, currentCommand);
												count=readUDPandVerify(encodedBytes,response, connection, port);
											}
											if(mc.getConnectType() == 1){
												byte[] encodedBytes=modbus.createCommandStringRTU(comAddress,connectionId, currentCommand);
												count = btLinkProtocol.readSerialBTX(encodedBytes, response, 6, input,output, errorBTX, errorCOM,errState);
												setBluetoothError(btLinkProtocol, connection, count);
											}
											
										} else
										{
											Modbus modbus=new Modbus();
											if(mc.getConnectType() == 0){
												byte[] encodedBytes=modbus.createCommandString(ack,comAddress, connectionId, currentCommand);
												output.write(encodedBytes);	
												count = read(response, connection, port);
											}
											if(mc.getConnectType() == 2){
												byte[] encodedBytes=modbus.createCommandString(ack,comAddress, connectionId, currentCommand);
												count=readUDPandVerify(encodedBytes,response, connection, port);
											}
											if(mc.getConnectType() == 1){
												byte[] encodedBytes=modbus.createCommandStringRTU(comAddress,connectionId, currentCommand);
												count = btLinkProtocol.readSerialBTX(encodedBytes, response, 7, input,output, errorBTX, errorCOM,errState);
												setBluetoothError(btLinkProtocol, connection, count);
											}
										}
									}
									if(protocol==1){
										
										if(mc.getBit()==0){ //no bit selection
											
											Unitronics unitronics=new Unitronics();
											if(mc.getConnectType() == 0){
												byte[] encodedBytes2=unitronics.createCommandString(ack, comAddress, connectionId, rc, false, 0);
												output.write(encodedBytes2);
												count = read(response, connection, port);
											}
											if(mc.getConnectType() == 2){
												byte[] encodedBytes2=unitronics.createCommandString(ack, comAddress, connectionId, rc, false, 0);
												count=this.readUDPandVerify(encodedBytes2,response, connection, port);
											}
										}
										else { //bit selection
											
											Unitronics unitronics=new Unitronics();
											if(mc.getConnectType() == 0){
												byte[] encodedBytes2=unitronics.createCommandString(ack, comAddress, connectionId, rc, false, 0);
												output.write(encodedBytes2);
												count = read(response, connection, port);
											}
											
											if(mc.getConnectType() == 2){
												byte[] encodedBytes2=unitronics.createCommandString(ack, comAddress, connectionId, rc, false, 0);
												count=this.readUDPandVerify(encodedBytes2,response, connection, port);
											}
										}
									}
									if(protocol==2){
										//---read status for button binaryimagebuttonObject---//
										
										if(mc.getBit()==0) //no bit selection
										{
											Modbus modbus=new Modbus();
											if(mc.getConnectType() == 0){
												byte[] encodedBytes=modbus.createCommandStringRTU(comAddress, connectionId, currentCommand);
												output.write(encodedBytes);	
												count=readSerial(response, 6, connection, port);
											}
											if(mc.getConnectType() == 2){
												byte[] encodedBytes=modbus.createCommandStringRTU(comAddress, connectionId, currentCommand);
												count=readSerialUDPandVerify(encodedBytes, response, 6, connection, port);
											}
										} else
										{
											Modbus modbus=new Modbus();
											if(mc.getConnectType() == 0){
												byte[] encodedBytes=modbus.createCommandStringRTU(comAddress, connectionId, currentCommand);
												output.write(encodedBytes);	
												count=readSerial(response, 7, connection, port);
											}
											if(mc.getConnectType() == 2){
												byte[] encodedBytes=modbus.createCommandStringRTU(comAddress, connectionId, currentCommand);
												count=readSerialUDPandVerify(encodedBytes, response, 7, connection, port);
											}
										}
									}
								}
								else if((setcoil==1) || (setcoil==2) || (setcoil==0)){
									// coilbutton 0 means no touch is pending, so the button just
									// reads its status: coil function "01" without a bit, or the
									// register through rc with a bit.
									if(setcoil==0){
										//---read status for button binaryimagebuttonObject---//
										if(protocol==0){
											
											if(mc.getBit()==0) //no bit selection
											{
												Modbus modbus=new Modbus();
												if(mc.getConnectType() == 0){
													byte[] encodedBytes=modbus.createCommandString(ack,comAddress, connectionId, "01");
													output.write(encodedBytes);	
													count = read(response, connection, port);
												}
												if(mc.getConnectType() == 2){
													byte[] encodedBytes=modbus.createCommandString(ack,comAddress, connectionId, "01");
													count=readUDPandVerify(encodedBytes,response, connection, port);
												}
												if(mc.getConnectType() == 1){
													byte[] encodedBytes=modbus.createCommandStringRTU(comAddress,connectionId, "01");
													count = btLinkProtocol.readSerialBTX(encodedBytes,  response, 6, input,output, errorBTX, errorCOM,errState);
													setBluetoothError(btLinkProtocol, connection, count);
												}
												
											} else
											{
												Modbus modbus=new Modbus();
												if(mc.getConnectType() == 0){
													byte[] encodedBytes=modbus.createCommandString(ack,comAddress, connectionId, rc);
													output.write(encodedBytes);	
													count = read(response, connection, port);
												}
												if(mc.getConnectType() == 2){
													byte[] encodedBytes=modbus.createCommandString(ack,comAddress, connectionId, rc);
													count=readUDPandVerify(encodedBytes,response, connection, port);
												}
												if(mc.getConnectType() == 1){
													byte[] encodedBytes=modbus.createCommandStringRTU(comAddress,connectionId, rc);
													count = btLinkProtocol.readSerialBTX(encodedBytes, response, 7, input,output, errorBTX, errorCOM,errState);
													setBluetoothError(btLinkProtocol, connection, count);
												}
											}
										}
										if(protocol==1){
											
											if(mc.getBit()==0){ //no bit
												
												Unitronics unitronics=new Unitronics();
												if(mc.getConnectType() == 0){
													byte[] encodedBytes2=unitronics.createCommandString(ack, comAddress, connectionId, rc, false,0);
													output.write(encodedBytes2);
													count = read(response, connection, port);
												}
												if(mc.getConnectType() == 2){
													byte[] encodedBytes2=unitronics.createCommandString(ack, comAddress, connectionId, rc, false,0);
													count=this.readUDPandVerify(encodedBytes2,response, connection, port);
												}
											}
											else { //bit selection
												
												Unitronics unitronics=new Unitronics();
												if(mc.getConnectType() == 0){
													byte[] encodedBytes2=unitronics.createCommandString(ack, comAddress, connectionId, rc,false,0);
													output.write(encodedBytes2);
													count = read(response, connection, port);
												}
												if(mc.getConnectType() == 2){
													byte[] encodedBytes2=unitronics.createCommandString(ack, comAddress, connectionId, rc, false,0);
													count=this.readUDPandVerify(encodedBytes2,response, connection, port);
												}
											}
										}
										if(protocol==2){
											//---read status for button binaryimagebuttonObject---//
											
											if(mc.getBit()==0) //no bit selection
											{
												Modbus modbus=new Modbus();
												if(mc.getConnectType() == 0){
													byte[] encodedBytes=modbus.createCommandStringRTU(comAddress, connectionId, "01");
													output.write(encodedBytes);	
													count=readSerial(response, 6, connection, port);
												}
												if(mc.getConnectType() == 2){
													byte[] encodedBytes=modbus.createCommandStringRTU(comAddress, connectionId, "01");
													count=readSerialUDPandVerify(encodedBytes, response, 6, connection, port);
												}
											} else
											{
												Modbus modbus=new Modbus();
												if(mc.getConnectType() == 0){
													byte[] encodedBytes=modbus.createCommandStringRTU(comAddress, connectionId, rc);
													output.write(encodedBytes);	
													count=readSerial(response, 7, connection, port);
												}
												if(mc.getConnectType() == 2){
													byte[] encodedBytes=modbus.createCommandStringRTU(comAddress, connectionId, rc);
													count=readSerialUDPandVerify(encodedBytes, response, 7, connection, port);
												}
											}
										}
										
									}else{
										// coilbutton 1 is a press and 2 a release, both set by
										// btnSetBoolean. coil starts at 1, so a press that no rule
										// below changes writes 1.
										coil=1;
										
										//function code of the button determines the send coil function
										if((setcoil==2) || (function==1) || (function==3))
										{
											// The rules, traced: function 1 on a press writes the
											// inverse of the last result; function 0 on a release
											// writes 0; function 3 writes 0; function 2 writes 1;
											// function 4 writes 0 on release and keeps 1 on press.
											// Each rule except toggling clears the pending touch.
											if((function==1) && (setcoil==1))  //set /reset
											{
												if(mc.getResult()==1) 
												{
													coil=0;
												} else
												{
													coil=1;
												}
											} else
											if((function==0) && (setcoil==2))  //momentary
											{
												coil=0;
												mc.setCoilbutton(0);
											}
											if(function==3) //programmed write 0
											{
												coil=0;
												mc.setCoilbutton(0);
											}
											if(function==2) //programmed write 1
											{
												coil=1;
												mc.setCoilbutton(0);
											}
											if((function==4) && (setcoil==2)) //0-hold write 
											{
												coil=0;
												mc.setCoilbutton(0);
											}
										}
										
										if(protocol==0){
											
											if(mc.getBit()==0) //no bit selection
											{
												Modbus modbus=new Modbus();
												if(mc.getConnectType() == 0){
													byte[] encodedBytes=modbus.createsetCoilString(ack,comAddress, connectionId, currentCommand, coil);
													output.write(encodedBytes);	
													count = read(response, connection, port);
												}
												if(mc.getConnectType() == 2){
													byte[] encodedBytes=modbus.createsetCoilString(ack,comAddress, connectionId, currentCommand, coil);
													count=readUDPandVerify(encodedBytes,response, connection, port);
												}
												if(mc.getConnectType() == 1){
													byte[] encodedBytes=modbus.createsetCoilStringRTU(comAddress,connectionId, currentCommand, coil);
													count = btLinkProtocol.readSerialBTX(encodedBytes, response, 8, input,output, errorBTX, errorCOM,errState);
													setBluetoothError(btLinkProtocol, connection, count);
												}
												
											} else
											{
												// Bit buttons rewrite the whole register: the last
												// raw value saved in RAW gets one bit set or
												// cleared, then the register is written back. For
												// example, RAW 0x0005 with bit 2 set gives 0x0007.
												int writeInt = 0;
												int mybit2=bit-1;  //ACTUAL bit start from 0
												if(coil==0){
													writeInt=this.bitClear(mybit2, mc.getRAW());
												}else{
													writeInt=this.bitSet(mybit2, mc.getRAW());
												}
												
												Modbus modbus2=new Modbus();
												if(mc.getConnectType() == 0){
													byte[] encodedBytes =  modbus2.createsetIntString(ack, comAddress, connectionId, "06", (int)writeInt);
													output.write(encodedBytes);
													count = read(response, connection, port);
												}
												if(mc.getConnectType() == 2){
													byte[] encodedBytes =  modbus2.createsetIntString(ack, comAddress, connectionId, "06", (int)writeInt);
													count = this.readUDPandVerify(encodedBytes, response, connection, port);
												}
												if(mc.getConnectType() == 1){
													byte[] encodedBytes=modbus2.createsetIntStringRTU(comAddress, connectionId, (int)writeInt);
													count = btLinkProtocol.readSerialBTX(encodedBytes, response, 8, input,output, errorBTX, errorCOM,errState);
													setBluetoothError(btLinkProtocol, connection, count);
												}
											}
										}
										if(protocol==1){
											if(mc.getBit()==0) //no bit
											{
												Unitronics unitronics=new Unitronics();
												if(mc.getConnectType() == 0){
													byte[] encodedBytes=unitronics.createCommandString(ack, comAddress, connectionId, currentCommand, true, coil);
													output.write(encodedBytes);	
													count = read(response, connection, port);
												}
												if(mc.getConnectType() == 2){
													byte[] encodedBytes=unitronics.createCommandString(ack, comAddress, connectionId, currentCommand, true, coil);
													count = this.readUDPandVerify(encodedBytes, response, connection, port);
												} 
											} 
											else{
												
												int mybit2=bit-1;  //ACTUAL bit start from 0
												int writeInt = 0;
												if(coil==0){
													writeInt=bitClear(mybit2, mc.getRAW());
												}else	if(coil==1){
													writeInt=bitSet(mybit2, mc.getRAW());
												}
												
												Unitronics unitronics=new Unitronics();
												if(mc.getConnectType() == 0){
													byte[] encodedBytes2=unitronics.createCommandString(ack, comAddress, connectionId, currentCommand,false, writeInt);
													output.write(encodedBytes2);
													count = read(response, connection, port);
												}
												if(mc.getConnectType() == 2){
													byte[] encodedBytes2=unitronics.createCommandString(ack, comAddress, connectionId, currentCommand,false, writeInt);
													count=this.readUDPandVerify(encodedBytes2,response, connection, port);
												}
											}
										}
										if(protocol==2){
											if(mc.getBit()==0) //no bit
											{
												Modbus modbus=new Modbus();
												if(mc.getConnectType() == 0){
													byte[] encodedBytes=modbus.createsetCoilStringRTU(comAddress, connectionId, currentCommand, coil);
													output.write(encodedBytes);	
													count = readSerial(response, 8, connection, port);
												}
												if(mc.getConnectType() == 2){
													byte[] encodedBytes=modbus.createsetCoilStringRTU(comAddress, connectionId, currentCommand, coil);
													count=readSerialUDPandVerify(encodedBytes, response, 8, connection, port);
												}
												
											} else
											{
												int mybit2=bit-1;  //ACTUAL bit start from 0
												int writeInt = 0;
												if(coil==0){
													writeInt=bitClear(mybit2, mc.getRAW());
												}else if(coil==1){
													writeInt=bitSet(mybit2, mc.getRAW());
												}
												
												Modbus modbus=new Modbus();
												if(mc.getConnectType() == 0){
													byte[] encodedBytes=modbus.createsetIntStringRTU(comAddress, connectionId, writeInt);
													output.write(encodedBytes);	
													count=readSerial(response, 8, connection, port);
												}
												if(mc.getConnectType() == 2){
													byte[] encodedBytes=modbus.createsetIntStringRTU(comAddress, connectionId, writeInt);
													count=readSerialUDPandVerify(encodedBytes, response, 8, connection, port);
												}
											}
										}
									}
								}
								
								if((count>0)){
									// A coil read reply carries the status byte at index 9 for
									// protocol 0 over TCP or UDP, and at index 3 for RTU frames
									// and Bluetooth.
									if(currentCommand=="01"){
										if((mc.getConnectType() == 0) || (mc.getConnectType() == 2)){
											switch (protocol)
											{
											case 0:
												resValue=response[9];
												break;
											case 1:
												break;
											case 2:
												resValue=response[3];
												break;
											}
										}
										if(mc.getConnectType() == 1){
											resValue=response[3];
										}
									}
									
									// For register reads the whole 16-bit value is saved as RAW,
									// so a later bit write can keep the other bits, and then one
									// bit is tested for the result.
									if(currentCommand=="03" || currentCommand=="04"){
										if((mc.getConnectType() == 0) || (mc.getConnectType() == 2)){
											switch (protocol)
											{
											case 0:
												resValue=twoBytesToShort(response[9],response[10]);
												break;
											case 1:
												break;
											case 2:
												resValue=twoBytesToShort(response[3],response[4]);
												break;
											}
										}
										if(mc.getConnectType() == 1){
											resValue=twoBytesToShort(response[3],response[4]);
										}
										//read in the current coil status
										mc.setRAW(resValue); //the whole int 2 bytes
										int mybit2=bit-1;  //ACTUAL bit start from 0
										
										resValue=this.bitTest(mybit2, resValue);
									}
									//-----------------------verification for Coil--------------------------//
									boolean verify_Fail=false;
									// Unitronics status replies must echo the read command in rc,
									// and write replies the set command. A mismatch marks
									// verify_Fail, which blocks the function-1 parse below.
									if(setcoil==0 && (currentCommand=="SW" || currentCommand=="SA" || currentCommand == "SB" || currentCommand == "SS")){
										
										byte[] r_verify=EncodingUtils.getAsciiBytes(rc);
										
										for(int k=0;k<status_Coilset_Uni[k].length();k++)
										if(r_verify[k]!=response[k+10])
											verify_Fail=true;
									}
									
									if(setcoil==1 && (currentCommand=="SW" || currentCommand=="SA" || currentCommand == "SB" || currentCommand == "SS")){
									
										byte[] b_verify=EncodingUtils.getAsciiBytes(currentCommand);
										
										for(int k=0;k<command_Coilset_Uni[k].length();k++)
										if(b_verify[k]!=response[k+10])
											verify_Fail=true;
									}
									
									//----------------------------------------------------------------------------------------//
									if((currentCommand=="05" || currentCommand=="15" || currentCommand=="SA" || currentCommand=="SB" || currentCommand=="SS" || mc.getBit()>0)){
										// After a write or a bit entry: functions 2 and 3 drop the
										// pending touch. Function 1 either parses a status read
										// or, right after a write, takes the written coil as the
										// result so the toggle shows its new state before the next
										// read.
										if(mc.getFunction()==2 || mc.getFunction()==3){
											mc.setCoilbutton(0);    
										}
										else if(mc.getFunction()==1){
											if(setcoil==0){
												switch (protocol)
												{
												case 0:
													if(mc.getBit()==0){
														if((mc.getConnectType() == 0) || (mc.getConnectType() == 2)){
															resValue=response[9];
														}
														if(mc.getConnectType() == 1){
															resValue=response[3];}
														break;
													}
													if((mc.getConnectType() == 0) || (mc.getConnectType() == 2)){
														resValue=twoBytesToShort(response[9],response[10]);
													}
													if(mc.getConnectType() == 1){
														resValue=twoBytesToShort(response[3],response[4]);}
													mc.setRAW(resValue);
													int mybit2=bit-1;  //ACTUAL bit start from 0
													resValue=bitTest(mybit2,resValue);
													break;
												case 1:
													if(!verify_Fail){
														if(mc.getBit()==0){
															String hex = new String(response, 12, 1);
															resValue =Integer.parseInt(hex,8);
														}else {
															String hex = new String(response, 12, 4);
															resValue =Integer.parseInt(hex,16);
														
															mc.setRAW(resValue);
															int mybit222=bit-1;  //ACTUAL bit start from 0
															resValue=bitTest(mybit222,resValue);
														}
													}
													break;
												case 2:
													if(mc.getBit()==0){
														if((mc.getConnectType() == 0) || (mc.getConnectType() == 2))
														resValue=response[3];}
													else {
														if((mc.getConnectType() == 0) || (mc.getConnectType() == 2))
														resValue=twoBytesToShort(response[3],response[4]);
														mc.setRAW(resValue);
														int mybit=bit-1;  //ACTUAL bit start from 0
														resValue=bitTest(mybit,resValue);
													}
													break;
												}
												
											}else{
												mc.setCoilbutton(0);   
												
												resValue=coil;
											}
										}
										else{
											// A plain function-0 press is turned into a pending
											// release, so the next pass writes 0 automatically;
											// until then the result shows 1.
											if((function==0) && (setcoil==1))
											{
												mc.setCoilbutton(2);  
												setcoil=0;
												resValue=1;
											}
											if((function==4) && (setcoil==1))
											{
												resValue=1;
											}
										}
									}
									
									// A button's result changes only when its exchange returned
									// bytes.
									if((count > 0)){
										mc.setResult(resValue);
									}
								}
							}
						} catch (IOException | NumberFormatException e) {
							// an I/O failure or an unreadable reply leaves this entry's result unchanged
						}
					}
				}
				// The index advances for every entry, even when its link was missing or its
				// exchange failed.
				i++;
			}
		}
		// Errors from an earlier pass are cleared once a full pass succeeds, which lets handler2
		// slide the panel out and finish the fades.
		if(errState == false){
			this.errorCOM = false;
			errorTCP = false;
			errorUDP = false;
			errorBTX = false;
		}
		// While listening, closeTCPlist keeps only hosts whose connected column was 1 and closes
		// the rest, so those hosts are reconnected on every pass. UDP entries are marked connected
		// when opened and so stay open.
		closeTCPlist();
		closeUDPlist();
		
		return resValue;
	}


	
	/**
	 * Maps a write or read function to the read used for status: "06" and "03" give "03", "04" and
	 * "A6" give "04", and anything else gives an empty string. The comparison is by reference
	 * against the same literal strings.
	 */
	private String getModbusReadFunction(String cc) {
		String rc = "";
		if (cc == "06"){
			rc = "03";
		}
		if (cc == "03"){
			rc = "03";
		}
		if (cc == "04"){
			rc = "04";
		}
		if (cc == "A6"){
			rc = "04";
		}
		
		return rc;
	}


	
	private void setBluetoothError(BluetoothProtocol bluetoothProtocol, String hostAddress, int count) {
		
		// BluetoothProtocol gets copies of the flags, so its outcome is copied back here. An empty
		// reply counts one failure for the device in RemoveBTXconnection.
		this.errorBTX = bluetoothProtocol.isErrorBTX();
		this.errorCOM = bluetoothProtocol.isErrorCOM();
		this.errState = bluetoothProtocol.isErrState();
		if (count == 0){
			RemoveBTXconnection(hostAddress);
		}

	}

	
	/**
	 * Panel menu option
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu displaymenu) {
		// Menu choice: with alarm 1, startup 1 selects displaymenu3 and any other value
		// displaymenu2. With alarm 0, only startup 0 inflates displaymenu; startup 1 leaves the
		// menu empty.
		MenuInflater inflater = getMenuInflater();
		if (alarm == 1) {
			if (startup == 1) {
				inflater.inflate(R.menu.displaymenu3, displaymenu);
			} else {
				inflater.inflate(R.menu.displaymenu2, displaymenu);
			}
		} else {
			if (startup == 0) {
				inflater.inflate(R.menu.displaymenu, displaymenu);
			}
		}
		return true;
	}


	/**
	 * Panel menu option
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// unlock is ignored while listening unless the page runs in startup mode. listenings
		// starts both threads when idle and otherwise stops them and closes every link.
		Toast toast;
		Context context;
		CharSequence text;
		int duration;
		switch (item.getItemId()) {

		case R.id.unlock:
			if ((this.listening)&&(startup!=1)) {
				return true;
			} else {
				new UnlockDialog(this, this).show();
			}
			break;
		case R.id.listenings:
			// The flags are set before the threads start, because both run loops test them on
			// their first iteration.
			if (!listening) {
				listening = true;
				threadIsRunning = true;
				myRetryList.clear();
				mainProcessing();
				panelProcessing();
				context = getApplicationContext();
				text = getResources().getString(R.string.Started);
				duration = Toast.LENGTH_SHORT;
				toast = Toast.makeText(context, text, duration);
				toast.show();
			} else {
				listening = false;
				threadIsRunning = false;
				// Stopping interrupts the worker and joins it, retrying the join if this thread is
				// interrupted, then the status thread is stopped. Flags are reset and the TCP, UDP
				// and Bluetooth lists are closed and cleared only after the worker has ended, so it
				// no longer runs while they are torn down.
				if (thread != null) {
					Thread moribund = this.thread;
					moribund.interrupt();
					boolean retry = true;
					while (retry) {
						try {
							moribund.join();
							retry = false;
						} catch (InterruptedException zz) {

						}
					}
					this.thread = null;
				}
				stopThread2();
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
				closeTCPlist();
				closeUDPlist();
				closeBTXlist();
				// closeBTXlist has already cleared myBTXList, so only the TCP and UDP lists are
				// cleared here.
				myHostList.clear();
				myUDPList.clear();
				context = getApplicationContext();
				text = getResources().getString(R.string.Stopped);
				duration = Toast.LENGTH_SHORT;
				toast = Toast.makeText(context, text, duration);
				toast.show();
			}
			break;

		}
		return true;
	}


	/**
	 * Objecttxt(RelativeLayout mainLayout) Displays a normal text label
	 */
	private void Objecttxt(RelativeLayout mainLayout) {
		// A plain label has no connector; if no Objecttxt2 row matches, the label is built from
		// the text, colour and position left by the previous builder.
		try {
			c = DatabaseManager.getCursor(myDB,
					"SELECT * FROM Objecttxt2 WHERE objectid=" + this.obj_id,
					null);
			int objecttext = c.getColumnIndex("objecttext");
			int colour = c.getColumnIndex("colour");
			int leftpos = c.getColumnIndex("left");
			int toppos = c.getColumnIndex("top");
			int sizepos = c.getColumnIndex("size");
			if (c.getCount() > 0) {
				c.moveToFirst();
				this.objecttexten = c.getString(objecttext);
				this.colourtxt = "#" + c.getString(colour);
				this.left = c.getInt(leftpos);
				this.top = c.getInt(toppos);
				this.size = c.getInt(sizepos);
			}
		} catch (Exception e) {
			Log.e("Error", "Error", e);
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}

		// MATCH_PARENT sizing with margins puts the text's top-left corner at the stored position.
		Integer R_width = RelativeLayout.LayoutParams.MATCH_PARENT;
		Integer R_height = RelativeLayout.LayoutParams.MATCH_PARENT;
		Integer R_left = this.left;
		Integer R_top = this.top;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				R_width, R_height);
		params.leftMargin = R_left;
		params.topMargin = R_top;

		TextView tv = new TextView(this);
		tv.setId(objectcounter);
		tv.setTextSize(this.size);
		tv.setTextColor(Color.parseColor(this.colourtxt));
		tv.setText(this.objecttexten);
		mainLayout.addView(tv, params);
	}


	/**
	 * Objectbintxt(RelativeLayout mainLayout) Displays a binary text label
	 */
	private void Objectbintxt(RelativeLayout mainLayout) {
		// Follows the object row to its Pointer2 row and then to its Connection row. A connector
		// is registered only when all three rows exist, but the label is added whenever the object
		// row exists.
		try {
			c = DatabaseManager.getCursor(
					myDB,
					"SELECT * FROM Objectbinarytext2 WHERE objectid="
							+ this.obj_id, null);
			int itempointer = c.getColumnIndex("coilpointer");
			int ObjectTextA = c.getColumnIndex("textA");
			int ObjectTextB = c.getColumnIndex("textB");
			int ObjectColorA = c.getColumnIndex("coloura");
			int leftpos = c.getColumnIndex("left");
			int toppos = c.getColumnIndex("top");
			int sizepos = c.getColumnIndex("size");
			int ObjectColorB = c.getColumnIndex("colourb");

			if (c.getCount() > 0) {
				c.moveToFirst();
				this.pointer = c.getInt(itempointer);
				this.textA = c.getString(ObjectTextA);
				this.textB = c.getString(ObjectTextB);
				this.coilColorA = "#" + c.getString(ObjectColorA);
				this.coilColorB = "#" + c.getString(ObjectColorB);
				this.left = c.getInt(leftpos);
				this.top = c.getInt(toppos);
				this.size = c.getInt(sizepos);
				try {
					d = DatabaseManager
							.getCursor(myDB,
									"SELECT * FROM Pointer2 WHERE id="
											+ this.pointer, null);
					int addressPos = d.getColumnIndex("address");
					int connectionid = d
							.getColumnIndex("connectionid");
					int command = d.getColumnIndex("command");
					int mybit = d.getColumnIndex("bit");
					if (d.getCount() > 0) {
						d.moveToFirst();
						int mysqlid = d.getInt(connectionid);
						int command2 = d.getInt(command);
						short myAddress = d.getShort(addressPos);
						int bit = d.getInt(mybit);
						try {
							this.e = DatabaseManager.getCursor(myDB,
									"SELECT * FROM " + TableName3 + " WHERE id="
											+ mysqlid, null);
							int ipaddress = this.e
									.getColumnIndex("ipaddress");
							int portid = this.e.getColumnIndex("port");
							int modbus_id = this.e
									.getColumnIndex("modbus_id");
							int protocol = this.e
									.getColumnIndex("protocol");
							int type = this.e.getColumnIndex("type");
							int connected = this.e
									.getColumnIndex("connected");
							int timeout = this.e
									.getColumnIndex("timeout");
							int retry = this.e.getColumnIndex("retry");
							if (this.e.getCount() > 0) {
								this.e.moveToFirst();

								int protocolnumber = this.e
										.getInt(protocol);
								int typenumber = this.e.getInt(type);
								if (this.e.getInt(connected) == 1) {
									this.connected = true;
								} else {
									this.connected = false;
								}

								// With bit 0 the command comes from the coil read tables; with a
								// bit number it comes from the register read tables, since one
								// register bit is tested.
								if(protocolnumber==0){
									if (bit==0){
									 cc=command_Coil_Modbus[command2];
									}
									else {
									cc=command_Int_Modbus[command2];	
									}
								}
								
								if(protocolnumber==1){
									if (bit==0){
									 cc=command_Coil_Uni[command2];
									}
									else {
									 
									cc =command_Int_Uni[command2];
									}
								}
								if(protocolnumber==2){
									if (bit==0){
									cc =command_Coil_Modbus[command2];
									}
									else {
									cc=command_Int_Modbus[command2];	
									}
								}

								// The two texts and colours are stored on the connector in the
								// order handler expects: result 0 selects textA with colourA.
								MyConnector client = new MyConnector();
								List<String> textlist = new ArrayList<String>();
								textlist.add(this.textA);
								textlist.add(this.textB);
								client.setType(binarytextObject);
								client.setAddress(myAddress);
								client.setIpnumber(this.e.getString(ipaddress));
								client.setPort(this.e.getInt(portid));
								client.setConnectionId(this.e.getInt(modbus_id));
								client.setTimeout(this.e.getInt(timeout));
								client.setRetry(this.e.getInt(retry));
								client.setProtocol(protocolnumber);
								client.setConnectType(typenumber);
								client.setConnected(this.connected);
								client.setBit(bit);
								client.setColour(this.coilColorA);
								client.setbackgroundColour(this.coilColorB);
								client.setObject(textlist);
								client.setCommand(cc);
								client.setResult(0);
								client.setCoilbutton(0);
								client.setObjectId(objectcounter);
								myCommandList.add(client);
							}
						} catch (Exception e) {
							Log.e("Error", "Error", e);
						}
					}
				} catch (Exception e) {
					Log.e("Error", "Error", e);
				}

				Integer R_width = RelativeLayout.LayoutParams.MATCH_PARENT;
				Integer R_height = RelativeLayout.LayoutParams.MATCH_PARENT;
				Integer R_left = this.left;
				Integer R_top = this.top;

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						R_width, R_height);
				params.leftMargin = R_left;
				params.topMargin = R_top;

				TextView tv = new TextView(this);
				tv.setId(objectcounter);
				tv.setTextSize(this.size);
				tv.setTextColor(Color.parseColor(this.coilColorA));
				tv.setText(this.textA);
				mainLayout.addView(tv, params);
			}
		} catch (Exception e) {
			Log.e("Error", "Error", e);
		} finally {
			// All three shared cursors are closed here, whichever query failed.
			if (c != null && !c.isClosed())
				c.close();
			if (d != null && !d.isClosed())
				d.close();
			if (this.e != null && !this.e.isClosed())
				this.e.close();
		}
	}


	/**
	 * Objectimage(RelativeLayout mainLayout) Displays a normal image
	 */
	private void Objectimage(RelativeLayout mainLayout) {
		// Static image without a connector or id. It is added only when the named file exists
		// under UniGOPictures, and it is stretched to the stored width and height.
		try {
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM "
					+ TableName2 + "image WHERE objectid=" + obj_id, null);
			int imagepos = c.getColumnIndex("image");
			int leftpos = c.getColumnIndex("left");
			int toppos = c.getColumnIndex("top");
			int imgalpha = c.getColumnIndex("imagealpha");
			int imgwidth = c.getColumnIndex("width");
			int imgheight = c.getColumnIndex("height");

			if (c.getCount() > 0) {
				c.moveToFirst();
				this.image = c.getString(imagepos);
				this.left = c.getInt(leftpos);
				this.top = c.getInt(toppos);
				this.width = c.getInt(imgwidth);
				this.height = c.getInt(imgheight);
				this.alpha = c.getInt(imgalpha);
			}
			if (c != null && !c.isClosed())
				c.close();

			if (!this.image.equals("")) {
				File imgFile = new File(Environment.getExternalStorageDirectory()
						.toString() +"/UniGOPictures/", image);
				if (imgFile.exists()) {
					RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
							this.width, this.height);
					lparams.leftMargin = this.left;
					lparams.topMargin = this.top;

					ImageView newimage = new ImageView(this);
					Bitmap myBitmap = BitmapFactory.decodeFile(Environment
							.getExternalStorageDirectory().toString()
							+ "/UniGOPictures/" + this.image);
					newimage.setImageBitmap(myBitmap);
					newimage.setScaleType(ImageView.ScaleType.FIT_XY);
					newimage.setAlpha(this.alpha);
					newimage.setImageBitmap(myBitmap);
					viewList.add(newimage);
					mainLayout.addView(newimage, lparams);
				}
			}
		} catch (Exception e) {
			Log.e("Error", "Image Error", e);
		}
	}


	/**
	 * Objectbinaryimage(RelativeLayout mainLayout) Displays a binary defined
	 * image
	 */
	private void Objectbinaryimage(RelativeLayout mainLayout) {
		// Reads the object, pointer and connection rows like the binary text builder and stores
		// both image names and both alphas on the connector for handler to switch between.
		try {
			c = DatabaseManager.getCursor(myDB,
					"SELECT * FROM " + TableName2
							+ "binaryimage WHERE objectid=" + this.obj_id, null);
			int itempointer = c.getColumnIndex("coilpointer");
			int ObjectA = c.getColumnIndex("imageA");
			int ObjectB = c.getColumnIndex("imageB");
			int leftpos = c.getColumnIndex("left");
			int toppos = c.getColumnIndex("top");
			int imgalpha1 = c.getColumnIndex("imagealpha1");
			int imgalpha2 = c.getColumnIndex("imagealpha2");
			int imgwidth = c.getColumnIndex("width");
			int imgheight = c.getColumnIndex("height");
			if (c.getCount() > 0) {
				c.moveToFirst();
				this.pointer = c.getInt(itempointer);
				this.imageA = c.getString(ObjectA);
				this.imageB = c.getString(ObjectB);
				this.left = c.getInt(leftpos);
				this.top = c.getInt(toppos);
				this.width = c.getInt(imgwidth);
				this.height = c.getInt(imgheight);

				try {
					d = DatabaseManager
							.getCursor(myDB,
									"SELECT * FROM Pointer2 WHERE id="
											+ this.pointer, null);
					int addressPos = d.getColumnIndex("address");
					int connectionid = d
							.getColumnIndex("connectionid");
					int command = d.getColumnIndex("command");
					int mybit = d.getColumnIndex("bit");
					if (d.getCount() > 0) {
						d.moveToFirst();
						int mysqlid = d.getInt(connectionid);
						int command2 = d.getInt(command);
						short myAddress = d.getShort(addressPos);
						int bit = d.getInt(mybit);
						try {
							this.e = DatabaseManager.getCursor(myDB,
									"SELECT * FROM " + TableName3 + " WHERE id="
											+ mysqlid, null);
							int ipaddress = this.e
									.getColumnIndex("ipaddress");
							int port = this.e.getColumnIndex("port");
							int modbus_id = this.e
									.getColumnIndex("modbus_id");
							int protocol = this.e
									.getColumnIndex("protocol");
							int type = this.e.getColumnIndex("type");
							int connected = this.e
									.getColumnIndex("connected");
							int timeout = this.e
									.getColumnIndex("timeout");
							int retry = this.e.getColumnIndex("retry");
							if (this.e.getCount() > 0) {
								this.e.moveToFirst();
								int protocolnumber = this.e.getInt(protocol);
								int typenumber = this.e.getInt(type);
								if (this.e.getInt(connected) == 1) {
									this.connected = true;
								} else {
									this.connected = false;
								}

								if(protocolnumber==0){
									if (bit==0){
									 cc=command_Coil_Modbus[command2];
									}
									else {
									cc=command_Int_Modbus[command2];	
									}
								}
								
								if(protocolnumber==1){
									if (bit==0){
									 cc=command_Coil_Uni[command2];
									}
									else {
									cc=command_Int_Uni[command2];	
									}
								}
								if(protocolnumber==2){
									if (bit==0){
									cc=command_Coil_Modbus[command2];
									}
									else {
									cc=command_Int_Modbus[command2];	
									}
								}
								
								MyConnector client = new MyConnector();
								List<String> ObjectList = new ArrayList<String>();
								List<Integer> alphaList = new ArrayList<Integer>();
								// The alpha columns are read from the object cursor c, which is
								// still open because the cursors are closed only at the end of the
								// method.
								alphaList.add(c.getInt(imgalpha1));
								alphaList.add(c.getInt(imgalpha2));
								this.alpha = c.getInt(imgalpha1);
								ObjectList.add(this.imageA);
								ObjectList.add(this.imageB);
								client.setAlpha(alphaList);
								client.setType(binaryimageObject);
								client.setAddress(myAddress);
								client.setIpnumber(this.e.getString(ipaddress));
								client.setPort(this.e.getInt(port));
								client.setConnectionId(this.e.getInt(modbus_id));
								client.setTimeout(this.e.getInt(timeout));
								client.setRetry(this.e.getInt(retry));
								client.setBit(bit);
								client.setProtocol(protocolnumber);
								client.setConnectType(typenumber);
								client.setConnected(this.connected);
								client.setObject(ObjectList);
								client.setCommand(cc);
								client.setResult(0);
								client.setCoilbutton(0);
								client.setObjectId(objectcounter);
								myCommandList.add(client);
							}
						} catch (Exception e) {
							Log.e("Error", "Error", e);
						}
					}
				} catch (Exception e) {
					Log.e("Error", "Error", e);
				}

				RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
						this.width, this.height);
				lparams.leftMargin = this.left;
				lparams.topMargin = this.top;

				ImageView newimage = new ImageView(this);
				newimage.setId(objectcounter);
				// With an empty first image name the view is added without a bitmap; it keeps its
				// id, so handler can fill it on the first update.
				if (this.imageA.length() > 0) {
					Bitmap myBitmap = BitmapFactory.decodeFile(Environment
							.getExternalStorageDirectory().toString()
							+ "/UniGOPictures/"
							+ this.imageA);
					newimage.setImageBitmap(myBitmap);
					newimage.setScaleType(ImageView.ScaleType.FIT_XY);
					newimage.setAlpha(this.alpha);
				}
				mainLayout.addView(newimage, lparams);
			}
		} catch (Exception e) {
			Log.e("Error", "Binaryimage Error", e);
		}

		if (c != null && !c.isClosed())
			c.close();
		if (d != null && !d.isClosed())
			d.close();
		if (this.e != null && !this.e.isClosed())
			this.e.close();
	}


/**
 * Reads display and scaling settings from Objectint2, follows the pointer and connection rows,
 * shows a placeholder of "0" or "0.0" plus the unit text, and registers a connector carrying
 * everything handler needs to format and scale the value.
 */
private void Objectint(RelativeLayout myLayout) {
		try {
			// Select object
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + "Objectint2" + " WHERE objectid=" + obj_id, null);

			int col1 = c.getColumnIndex("pointer");					// Pointer
			int col2 = c.getColumnIndex("format");					// Format
			int col3 = c.getColumnIndex("colour");					// Colour
			int col4 = c.getColumnIndex("textend");					// End of text
			int col5 = c.getColumnIndex("left");					// Left
			int col6 = c.getColumnIndex("top");						// Top
			int col7 = c.getColumnIndex("size");					// Size of text
		
			int col20 = c.getColumnIndex("type");				// Type 

			int col21 = c.getColumnIndex("intformat");			// Integer Format

			int col22 = c.getColumnIndex("maxint");				// Integer Maximum
			int col23 = c.getColumnIndex("maxscale");			// Scale Maximum
			int col24 = c.getColumnIndex("minint");				// Integer Minimum
			int col25 = c.getColumnIndex("minscale");			// Scale Minimum
			int col26 = c.getColumnIndex("scaling");			// Scaling
		
		
			if(c.getCount() > 0){
					c.moveToFirst();
					pointer = c.getInt(col1);			// point to another table
					format = c.getInt(col2);
					colourtxt = "#" + c.getString(col3);
					textend = c.getString(col4);
					// A stored "&quot" becomes an apostrophe, so "5&quotC" shows as "5'C".
					textend = textend.replaceAll("&quot","'");
					left = c.getInt(col5);
					top = c.getInt(col6);
					size = c.getInt(col7);
			
					objecttype = c.getInt(col20);		// Object type

					formatString = c.getString(col21);	// Integer Format

				intMax = c.getString(col22);			// Integer Maximum
				scaleMax = c.getString(col23);			// Scale Maximum
				intMin = c.getString(col24);			// Integer Minimum
				scaleMin = c.getString(col25);			// Scale Minimum
				scaling = c.getInt(col26);

			try {
			// Select Pointer
			d = DatabaseManager.getCursor(myDB, "SELECT * FROM " + "Pointer2" + " WHERE id="+pointer, null);
			int col8 = d.getColumnIndex("address");			// Address
			int col9 = d.getColumnIndex("connectionid");	// ID of connectionid
			int col15 = d.getColumnIndex("command");
			int col_manipulation = d.getColumnIndex("manipulation");
			if(d.getCount() > 0){
				d.moveToFirst();
				int connectionid = d.getInt(col9);	// ID of connectionid
				int commandPos = d.getInt(col15);
			short address = d.getShort(col8);
			// The manipulation column decides the word order of 32-bit values in the worker: 0
			// takes the first register as low, 1 swaps them.
			int manipulation = d.getShort(col_manipulation);
			
			// Formats 1 to 9 all start with "0.0"; the real number of decimals appears with the
			// first update from handler.
			if(format == 0) objectinteger = "0"+textend;
			if(format == 1) objectinteger = "0.0"+textend;
			if(format == 2) objectinteger = "0.0"+textend;
			if(format == 3) objectinteger = "0.0"+textend;
			if(format == 4) objectinteger = "0.0"+textend;
			if(format == 5) objectinteger = "0.0"+textend;
			if(format == 6) objectinteger = "0.0"+textend;
			if(format == 7) objectinteger = "0.0"+textend;
			if(format == 8) objectinteger = "0.0"+textend;
			if(format == 9) objectinteger = "0.0"+textend;			

			try {
			e = DatabaseManager.getCursor(myDB, "SELECT * FROM "+ TableName3 + " WHERE id="+connectionid, null);
			int col10 = e.getColumnIndex("ipaddress");
			int col11 = e.getColumnIndex("port");
			int col12 = e.getColumnIndex("modbus_id");
			int col13 = e.getColumnIndex("protocol");
			int col16 = e.getColumnIndex("type");
			int col17 = e.getColumnIndex("connected");
			int col18 = e.getColumnIndex("timeout");
			int col19 = e.getColumnIndex("retry");
			
			if(e.getCount() > 0){
				e.moveToFirst();
				int protocol = e.getInt(col13); 
				int i = e.getInt(col16);			// connectionType
				int isConnected = e.getInt(col17);
				if(isConnected == 1){
					connected = true;
				}
				else{
					connected = false;
				}

			// Integer objects use the read tables only: protocols 0 and 2 the Modbus one and
			// protocol 1 the Uni one.
			if(protocol == 0) cc = command_Int_Modbus[commandPos];				// Get the command/function from the arrays
			if(protocol == 1) cc = command_Int_Uni[commandPos];
			if(protocol == 2) cc = command_Int_Modbus[commandPos];

			MyConnector myConnector = new MyConnector();
			List<String> textlist = new ArrayList<>();
			textlist.add(formatString);
			myConnector.setType(intObject);
			myConnector.setAddress(address);
			myConnector.setTextEnd(textend);
			myConnector.setObject(textlist);
			myConnector.setIpnumber(e.getString(col10));		// IP Number
			myConnector.setPort(e.getInt(col11));			// port Number
			myConnector.setConnectionId(e.getInt(col12));	// modbus ID
			myConnector.setTimeout(e.getInt(col18));			// timeout
			myConnector.setRetry(e.getInt(col19));			// retry
			myConnector.setProtocol(protocol);
			myConnector.setConnectType(i);
			myConnector.setConnected(connected);
			myConnector.setCommand(cc);
			myConnector.setBit(0);
			myConnector.setResult(0);
			myConnector.setFormat(format);
			myConnector.setintMax(intMax);
			myConnector.setintMin(intMin);
			myConnector.setscaleMax(scaleMax);
			myConnector.setscaleMin(scaleMin);
			myConnector.setScaling(scaling);
			myConnector.setObjectType(objecttype);
			myConnector.setCoilbutton(0);
			myConnector.setManipulation(manipulation);
			myConnector.setObjectId(objectcounter);
			myCommandList.add(myConnector);
			}	
			}
			catch(final Exception ex){
				Log.v("Error","Error",ex);
			}

			}
			}
			catch(final Exception ex){
				Log.v("Error","Integer Error",ex);
			}
			}

		}
		catch(final Exception ex){
			Log.v("Error","Error",ex);
			if(c != null && !c.isClosed()) c.close();
			if(d != null && !d.isClosed()) d.close();
			if(e != null && !e.isClosed()) e.close();
		}			


		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);

		params.leftMargin=left;
		params.topMargin=top;

		TextView layout = new TextView(this);
		layout.setId(objectcounter);
		layout.setTextSize(size);
		layout.setTextColor(Color.parseColor(colourtxt));
		layout.setText(objectinteger);
		myLayout.addView(layout,params);
	}


	/**
	 * Like the integer builder but for timers. Its placeholder text matches the shape handler will
	 * produce for the same format.
	 */
	private void Objecttimer(RelativeLayout myLayout) {
		try {
			// Select object
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + "Objecttimer" + " WHERE objectid=" + obj_id, null);

			int col1 = c.getColumnIndex("pointer");				// Pointer
			int col2 = c.getColumnIndex("format");				// Time format
			int col3 = c.getColumnIndex("colour");				// Text Colour
			int col4 = c.getColumnIndex("left");				// Left
			int col5 = c.getColumnIndex("top");					// Top
			int col6 = c.getColumnIndex("size");				// Size of text
		
			if(c.getCount() > 0){
				c.moveToFirst();
				pointer = c.getInt(col1);			// point to another table
				format = c.getInt(col2);
				colourtxt = "#" + c.getString(col3);
				left = c.getInt(col4);
				top = c.getInt(col5);
				size = c.getInt(col6);

			try {
			// Select Pointer
			d = DatabaseManager.getCursor(myDB, "SELECT * FROM " + "Pointer2" + " WHERE id="+pointer, null);
			int col8 = d.getColumnIndex("address");			// Address
			int col9 = d.getColumnIndex("connectionid");	// ID of connectionid
			int col15 = d.getColumnIndex("command");
			if(d.getCount() > 0){
				d.moveToFirst();
				int connectionid = d.getInt(col9);	// ID of connectionid
				int commandPos = d.getInt(col15);
			short address = d.getShort(col8);
			
			if(format == 0) objectinteger = "00";
			if(format == 1) objectinteger = "00";
			if(format == 2) objectinteger = "00.00";
			if(format == 3) objectinteger = "00:00";
			if(format == 4) objectinteger = "00:00";
			if(format == 5) objectinteger = "00:00.00";
			if(format == 6) objectinteger = "00:00:00";
			if(format == 7) objectinteger = "00:00:00.00";
			if(format == 8) objectinteger = "000000.00";

			try {
			e = DatabaseManager.getCursor(myDB, "SELECT * FROM "+ TableName3 + " WHERE id="+connectionid, null);
			int col10 = e.getColumnIndex("ipaddress");
			int col11 = e.getColumnIndex("port");
			int col12 = e.getColumnIndex("modbus_id");
			int col13 = e.getColumnIndex("protocol");
			int col16 = e.getColumnIndex("type");
			int col17 = e.getColumnIndex("connected");
			int col18 = e.getColumnIndex("timeout");
		
			int col19 = e.getColumnIndex("retry");
			if(e.getCount() > 0){
				e.moveToFirst();
				int protocol = e.getInt(col13); 
				int i = e.getInt(col16);			// connectionType
				int isConnected = e.getInt(col17);
				if(isConnected == 1){
					connected = true;
				}
				else{
					connected = false;
				}

			if(protocol == 0) cc = command_Int_Modbus[commandPos];		// Get the command/function from the arrays
			if(protocol == 1) cc = command_Int_Uni[commandPos];
			if(protocol == 2) cc = command_Int_Modbus[commandPos];

			MyConnector myConnector = new MyConnector();
			myConnector.setType(timerObject);
			myConnector.setAddress(address);
			myConnector.setTextEnd(textend);
			myConnector.setIpnumber(e.getString(col10));		// IP Number
			myConnector.setPort(e.getInt(col11));			// port Number
			myConnector.setConnectionId(e.getInt(col12));	// modbus ID
			myConnector.setTimeout(e.getInt(col18));			// timeout
			myConnector.setRetry(e.getInt(col19));			// retry
			myConnector.setProtocol(protocol);
			myConnector.setConnectType(i);
			myConnector.setConnected(connected);
			myConnector.setCommand(cc);
			myConnector.setBit(0);
			myConnector.setResult(0);
			myConnector.setFormat(format);
			myConnector.setCoilbutton(0);
			myConnector.setObjectId(objectcounter);
			myCommandList.add(myConnector);
			}	
			}
			catch(final Exception ex){
				Log.e("Error","Timer Error",ex);
			}

			}
			}
			catch(final Exception ex){
				Log.e("Error","Timer Error",ex);
			}
			}

		}
		catch(final Exception ex){
			Log.e("Error","Timer Error",ex);
		}
		if(c != null && !c.isClosed()) c.close();
		if(d != null && !d.isClosed()) d.close();
		if(e != null && !e.isClosed()) e.close();


		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);

		params.leftMargin=left;
		params.topMargin=top;

		TextView layout = new TextView(this);
		layout.setId(objectcounter);
		layout.setTextSize(size);
		layout.setTextColor(Color.parseColor(colourtxt));
		layout.setText(objectinteger);
		myLayout.addView(layout,params);
	}

	
/**
 * Registers the bar's geometry, colours, minimum and maximum on its connector and shows a bitmap
 * filled with the background colour; BarObject draws the level on each update.
 */
private void Objectbar(RelativeLayout myLayout) {

		try {
			// Select object
			c = DatabaseManager.getCursor(myDB, "SELECT * FROM " + "Objectbar2" + " WHERE objectid=" + obj_id, null);

			int col1 = c.getColumnIndex("pointer");
			int col2 = c.getColumnIndex("colour");
			int col3 = c.getColumnIndex("backgroundcolour");
			int col4 = c.getColumnIndex("left");
			int col5 = c.getColumnIndex("top");
			int col6 = c.getColumnIndex("width");
			int col7 = c.getColumnIndex("height");
			int col8 = c.getColumnIndex("min");
			int col9 = c.getColumnIndex("max");
		
			if(c.getCount() > 0){
				c.moveToFirst();
				pointer = c.getInt(col1);			// point to another table
				colourtxt = "#" + c.getString(col2);
				backgroundcolourtxt = "#" + c.getString(col3);
				left = c.getInt(col4);
				top = c.getInt(col5);
				width = c.getInt(col6);
				height = c.getInt(col7);

			try {
			// Select Pointer
			d = DatabaseManager.getCursor(myDB, "SELECT * FROM " + "Pointer2" + " WHERE id="+pointer, null);
			int col10 = d.getColumnIndex("address");			// Address
			int col11 = d.getColumnIndex("connectionid");	// ID of connectionid
			int col12 = d.getColumnIndex("command");
			d.moveToFirst();
			if(d.getCount() > 0){
				int connectionid = d.getInt(col11);	// ID of connectionid
				int commandPos = d.getInt(col12);
			short address = d.getShort(col10);

			try {
			e = DatabaseManager.getCursor(myDB, "SELECT * FROM "+ TableName3 + " WHERE id="+connectionid, null);
			final int col13 = e.getColumnIndex("ipaddress");
			final int col14 = e.getColumnIndex("port");
			final int col15 = e.getColumnIndex("modbus_id");
			int col16 = e.getColumnIndex("protocol");
			int col17 = e.getColumnIndex("type");
			final int col18 = e.getColumnIndex("connected");
			int col19 = e.getColumnIndex("timeout");
		
			int col20 = e.getColumnIndex("retry");
			
			if(e.getCount() > 0){
				e.moveToFirst();
				int protocol = e.getInt(col16); 
				int i = e.getInt(col17);			// connectionType
				int isConnected = e.getInt(col18);
				if(isConnected == 1){
					connected = true;
				}
				else{
					connected = false;
				}

			if(protocol == 0) cc = command_Int_Modbus[commandPos];		// Get the command/function from the arrays
			if(protocol == 1) cc = command_Int_Uni[commandPos];
			if(protocol == 2) cc = command_Int_Modbus[commandPos];

			MyConnector myConnector = new MyConnector();
			myConnector.setType(barObject);
			myConnector.setAddress(address);
			myConnector.setIpnumber(e.getString(col13));		// IP Number
			// Minimum and maximum come from the object cursor c, which stays open until the closes
			// after the try.
			myConnector.setMin(c.getInt(col8));
			myConnector.setMax(c.getLong(col9));
			myConnector.setWidth(width);
			myConnector.setHeight(height);
			myConnector.setColour(colourtxt);
			myConnector.setbackgroundColour(backgroundcolourtxt);
			myConnector.setPort(e.getInt(col14));			// port Number
			myConnector.setConnectionId(e.getInt(col15));	// modbus ID
			myConnector.setTimeout(e.getInt(col19));			// timeout
			myConnector.setRetry(e.getInt(col20));			// retry
			myConnector.setProtocol(protocol);
			myConnector.setConnectType(i);
			myConnector.setConnected(connected);
			myConnector.setCommand(cc);
			myConnector.setBit(0);
			myConnector.setResult(0);
			myConnector.setCoilbutton(0);
			myConnector.setObjectId(objectcounter);
			myCommandList.add(myConnector);
			}	
			}
			catch(final Exception ex){
				Log.e("Error","Error",ex);
			}

			}
			}
			catch(final Exception ex){
				Log.e("Error","Error",ex);
			}
			}

		}
		catch(final Exception ex){
			Log.e("Error","Error",ex);
		}
		if(c != null && !c.isClosed()) c.close();
		if(d != null && !d.isClosed()) d.close();
		if(e != null && !e.isClosed()) e.close();
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

		params.leftMargin=left;
		params.topMargin=top;
		
		ImageView newImage = new ImageView(this);
		newImage.setId(objectcounter);
		Bitmap myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas barCanvas = new Canvas(myBitmap);
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.parseColor(backgroundcolourtxt));		// Set Background Colour
		barCanvas.drawRect(0, 0, width, height, mPaint);
		mPaint.setColor(Color.parseColor(colourtxt));					// Set Colour
		barCanvas.drawRect(0, height, width, height, mPaint);
		newImage.setImageBitmap(myBitmap);
		myLayout.addView(newImage,params);	
		}


	/**
	 * Builds a command button. With bit 0 the command comes from the coil write tables, otherwise
	 * from the register write tables. The widget type and its listener depend on the function
	 * code.
	 */
	private void Objectbinbtn(RelativeLayout relativeLayoutD) {
		try {
			// Get ObjectRegister //
			c = DatabaseManager.getCursor(            myDB,  "SELECT * FROM Objectbinarybutton WHERE objectid=" +obj_id		, null);

			int col_pointer = c
					.getColumnIndex("coilpointer");
			int col_function = c
					.getColumnIndex("function");
			int col_btntext = c
					.getColumnIndex("btntext");
			int col_selbtntext = c
					.getColumnIndex("selbtntext");
			int col_btncolor = c
					.getColumnIndex("btncolor");
			int col_txtcolor = c
					.getColumnIndex("txtcolor");
			int col_left = c
					.getColumnIndex("left");
			int col_top = c
					.getColumnIndex("top");
			int col_width = c
					.getColumnIndex("width");
			int col_height = c
					.getColumnIndex("height");
			
			int col_textsize = c
					.getColumnIndex("textsize");

			// if ObjectRegister specified then get connection and pointer data
			if (c.getCount() > 0) {
				c.moveToFirst();
				pointer = c
						.getInt(col_pointer);
				function = c.getInt(col_function);
				btnText = c.getString(col_btntext);
				selbtnText = c.getString(col_selbtntext);
				// Stored texts keep quotes as "&quot;"; they are shown as a single quote.
				btnText=btnText.replaceAll("&quot;", "'");
				selbtnText=selbtnText.replaceAll("&quot;", "'");
				btnColor = c.getString(col_btncolor);
				btnColor = "#" + btnColor;
				txtcolor = c.getString(col_txtcolor);
				txtcolor = "#" + txtcolor;
				left = c.getInt(col_left);
				top = c.getInt(col_top);
				width = c.getInt(col_width);
				height = c.getInt(col_height);
				size = c.getInt(col_textsize);

				try {
					d = DatabaseManager.getCursor(   myDB,"SELECT * FROM Pointer2 WHERE id=" + pointer, null);

					int col_address = d
							.getColumnIndex("address");
					int col_connectid = d
							.getColumnIndex("connectionid");
					int col_commandid = d
							.getColumnIndex("command");
					int col_poibit = d
							.getColumnIndex("bit");

					if (d.getCount() > 0) {
						d.moveToFirst();
						int connectid = d.getInt(col_connectid);
						int commandID = d.getInt(col_commandid);
						short address = d.getShort(col_address);
						int bitno = d.getInt(col_poibit);

						// Get ConnectionObject Properties//
						try {
							this.e = DatabaseManager.getCursor(
									             myDB,"SELECT * FROM "+TableName3+" WHERE id=" 	+connectid, null);

							int col_ipaddress = this.e
									.getColumnIndex("ipaddress");
							int col_modbus_id = this.e
									.getColumnIndex("modbus_id");
							int col_port = this.e
									.getColumnIndex("port");
							int col_protocol = this.e
									.getColumnIndex("protocol");
							int col_connecttype = this.e
									.getColumnIndex("type");
							int col_connected = this.e
									.getColumnIndex("connected");
							int col_timeout = this.e
									.getColumnIndex("timeout");
							int col_retry = this.e
									.getColumnIndex("retry");
						
							if (this.e.getCount() > 0) {
								this.e.moveToFirst();
								
								int protocol = this.e
										.getInt(col_protocol);
								int connectTyp = this.e
										.getInt(col_connecttype);

								if (this.e.getInt(col_connected) == 1)
									connected = true;
								else
									connected = false;

								if (protocol == 0) {
									if (bitno == 0)
										cc = command_Coilset_Modbus[commandID];
									else
										cc = command_Intset_Modbus[commandID];

								}
								if (protocol == 1) {
									if (bitno == 0)
										cc = command_Coilset_Uni[commandID];
									else
										cc = command_Intset_Uni[commandID];

								}
								if (protocol == 2) {
									if (bitno == 0)
										cc = command_Coilset_Modbus[commandID];
									else
										cc = command_Intset_Modbus[commandID];

								}
								// Add values to the connector //
								MyConnector mc = new MyConnector();

								mc.setType(binarybuttonObject);
								
								mc.setAddress(address);
								mc.setIpnumber(this.e
										.getString(col_ipaddress));
								mc.setPort(this.e.getInt(col_port));
								mc.setConnectionId(this.e
										.getInt(col_modbus_id));
							
								mc.setTimeout(this.e
										.getInt(col_timeout));
								mc.setRetry(this.e
										.getInt(col_retry));
								mc.setProtocol(protocol);
								mc.setConnectType(connectTyp);
								mc.setConnected(connected);
								mc.setCommand(cc);
								mc.setBit(bitno);
								mc.setResult(0);
								mc.setCoilbutton(0);
								mc.setFunction(function);
								mc.setObjectId(objectcounter);
								myCommandList.add(mc);

							}

						} catch (Exception e) {
							Log.e("Error", "Error", e);
						}
					}

				} catch (Exception e) {
					Log.e("Error", "Error", e);
				}

			}
		} catch (Exception e) {
			Log.e("Error", "Error", e);
		} 
		finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (d != null
					&& !d.isClosed()) {
				d.close();
			}
			if (this.e != null && !this.e.isClosed()) {
				this.e.close();
			}
		}
		/* Definition of the parameters */
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margin of the new Object from the TopLeft Corner
		lp.leftMargin = left;
		lp.topMargin = top;
		
		/* creation of the different Buttons */
		// plain button for functions 0, 2 and 3 //
		if (function == 0 || function == 2 || function == 3) {
			// These buttons set coilbutton to 1 on click. The worker writes on its next pass, and
			// function 0 then writes the release value on the pass after.
			final Button b = new Button(this);

			b.setWidth(width);
			b.setHeight(height);
			b.getBackground().setColorFilter(Color.parseColor(btnColor),
					PorterDuff.Mode.MULTIPLY);
			b.setTextColor(Color.parseColor(txtcolor));
			b.setText(btnText);
			b.setTextSize(size);
			b.setId(objectcounter);
			
		
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if (listening)
						btnSetBoolean(v,1);
				}
			});
			relativeLayoutD.addView(b, lp);
		}
		// button that sends on press and on release
		if (function == 4) {

			// Reports press as 1 and release as 2. Returning true consumes the touch, so no click
			// is delivered.
			final Button b = new Button(this);

			b.setWidth(width);
			b.setHeight(height);
			b.getBackground().setColorFilter(Color.parseColor(btnColor),
					PorterDuff.Mode.MULTIPLY);
			b.setTextColor(Color.parseColor(txtcolor));
			b.setText(btnText);
			b.setTextSize(size);
			b.setId(objectcounter);
			b.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (listening) {
						if (event.getAction() == MotionEvent.ACTION_DOWN)   btnSetBoolean(v,1);

						if (event.getAction() == MotionEvent.ACTION_UP)  btnSetBoolean(v,2);

					}
					return true;
				}
			});
			relativeLayoutD.addView(b, lp);
		}
		// toggle button
		if (function == 1) {
			// Toggle button whose on and off texts come from the two stored texts; a click only
			// reports a press, and the worker inverts the last result.
			final ToggleButton b = new ToggleButton(this);

			b.setWidth(width);
			b.setHeight(height);
			b.getBackground().setColorFilter(Color.parseColor(btnColor),
					PorterDuff.Mode.MULTIPLY);
			b.setTextColor(Color.parseColor(txtcolor));
			b.setText(btnText);
			b.setTextOff(btnText);
			b.setTextOn(selbtnText);
			b.setTextSize(size);
			b.setId(objectcounter);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listening)  btnSetBoolean(v,1);
				}
			});
			relativeLayoutD.addView(b, lp);

		}
	}


	

	/**
	 * Builds an image button whose connector holds three images, unpressed, on press and pressed,
	 * used as indexes 0, 1 and 2 by btnImageChange, plus one alpha. The connector is registered
	 * even when the pointer or connection row is missing.
	 */
	private void ObjectBinaryImageButton(RelativeLayout relativeLayoutD) {
		 Cursor objectCursor=null;
		try {
			
			objectCursor = DatabaseManager.getCursor(    myDB,  "SELECT * FROM Objectbinaryimagebutton WHERE objectid=" +obj_id	, null);
			
			int col_pointer = objectCursor.getColumnIndex("coilpointer");
			int col_function = objectCursor.getColumnIndex("function");
			int col_imgunpressed = objectCursor.getColumnIndex("imageunpressed");
			int col_imgonpress = objectCursor.getColumnIndex("imageonpress");
			int col_imgpressed = objectCursor.getColumnIndex("imagepressed");
			int col_imgalpha = objectCursor.getColumnIndex("imagealpha");
			int col_left = objectCursor  .getColumnIndex("left");
			int col_top = objectCursor.getColumnIndex("top");
			int col_width = objectCursor.getColumnIndex("width");
			int col_height = objectCursor
					.getColumnIndex("height");
			int col_idobject = objectCursor
					.getColumnIndex("objectid");

			// If the object exists, read it and create the image button //
			if (objectCursor.getCount() > 0) {
				objectCursor.moveToFirst();
				MyConnector mc = new MyConnector();
				
				List<String> images = new ArrayList<String>();
				List<Integer> alphaList = new ArrayList<Integer>();

				// Set Values
				mc.setType(binaryimagebuttonObject);
				// The object id is only a starting value; it is replaced by the modbus_id column
				// once the connection row is read.
				mc.setConnectionId(objectCursor.getInt(col_idobject));
				function = objectCursor.getInt(col_function);
				String imgUnpressed= objectCursor.getString(col_imgunpressed);
				String imgOnpress= objectCursor.getString(col_imgonpress);
				String imgPressed= objectCursor.getString(col_imgpressed);
				images.add(imgUnpressed);
				images.add(imgOnpress);
				images.add(imgPressed);
				mc.setObject(images);
				pointer = objectCursor.getInt(col_pointer);
				left = objectCursor.getInt(col_left);
				top = objectCursor.getInt(col_top);
				width = objectCursor.getInt(col_width);
				height = objectCursor.getInt(col_height);
				alpha = objectCursor.getInt(col_imgalpha);
				alphaList.add(alpha);
				mc.setAlpha(alphaList);
				mc.setX(left);
				mc.setY(top);
				mc.setWidth(width);
				mc.setHeight(height);
				// Get ConnectionProperties //
				try {
					d = DatabaseManager.getCursor(    myDB,  "SELECT * FROM Pointer2 WHERE id=" +pointer	, null);
							

					int col_address = d .getColumnIndex("address");
					int col_connectid = d .getColumnIndex("connectionid");
					int col_commandid = d  .getColumnIndex("command");
					int col_poibit = d .getColumnIndex("bit");

					if (d.getCount() > 0) {
						d.moveToFirst();
						int connectID = d.getInt(col_connectid);
						int commandID = d.getInt(col_commandid);
						short address = d.getShort(col_address);
						int bit = d.getInt(col_poibit);

						// Get ConnectionObject Properties//
						try {
							this.e = DatabaseManager.getCursor(    myDB,"SELECT * FROM Connection WHERE id=" +connectID	, null);

							int col_ipaddress = this.e
									.getColumnIndex("ipaddress");
							int col_modbus_id = this.e
									.getColumnIndex("modbus_id");
							int col_port = this.e
									.getColumnIndex("port");
							int col_protocol = this.e
									.getColumnIndex("protocol");
							int col_connecttype = this.e
									.getColumnIndex("type");
							int col_connected = this.e
									.getColumnIndex("connected");
							int col_timeout = this.e
									.getColumnIndex("timeout");
							int col_retry = this.e
									.getColumnIndex("retry");

							if (this.e.getCount() > 0) {
								this.e.moveToFirst();
								int protocol = this.e
										.getInt(col_protocol);
								int connectTyp = this.e
										.getInt(col_connecttype);

								if (this.e.getInt(col_connected) == 1)
									connected = true;
								else
									connected = false;

								if (protocol == 0) {
									if (bit == 0)
										cc = command_Coilset_Modbus[commandID];
									else
										cc = command_Intset_Modbus[commandID];

								}
								if (protocol == 1) {
									if (bit == 0)
										cc = command_Coilset_Uni[commandID];
									else
										cc = command_Intset_Uni[commandID];

								}
								if (protocol == 2) {
									if (bit == 0)
										cc = command_Coilset_Modbus[commandID];
									else
										cc = command_Intset_Modbus[commandID];

								}
								// Add values to the connector //
								mc.setAddress(address);
								mc.setIpnumber(this.e
										.getString(col_ipaddress));
								mc.setPort(this.e.getInt(col_port));
								mc.setConnectionId(this.e
										.getInt(col_modbus_id));
							
								mc.setTimeout(this.e
										.getInt(col_timeout));
								mc.setRetry(this.e
										.getInt(col_retry));
								mc.setProtocol(protocol);
								mc.setConnectType(connectTyp);
								mc.setConnected(connected);
								mc.setCommand(cc);
								mc.setBit(bit);
								mc.setResult(0);
								mc.setCoilbutton(0);
								mc.setFunction(function);
								mc.setObjectId(objectcounter);

							}

						} catch (Exception e) {
							Log.e("Error", "Error", e);
						} finally {
							if (this.e != null
									&& !this.e.isClosed()) {
								this.e.close();
							}
						}
					}

				} catch (Exception e) {
					Log.e("Error", "Error Objectbinaryimagebutton", e);
				} finally {
					if (d != null && !d.isClosed()) {
						d.close();
					}
				}
				myCommandList.add(mc);

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						width, height);
				// set Margin of the new Object from the TopLeft Corner
				lp.leftMargin = left;
				lp.topMargin = top;
			
				
				// definition of the new ImageButton
				final ImageButton b = new ImageButton(this);
				b.setId(objectcounter);
				// image isnt empty
				if (imgUnpressed.length() > 0) {
					// get the picture based on the given path
					myBitmap = BitmapFactory.decodeFile(
							Environment.getExternalStorageDirectory().toString()
									+ "/UniGOPictures/" + imgUnpressed);
					b.setScaleType(ImageView.ScaleType.FIT_XY);

				} else {
					// create a transparent picture for the imagebutton
					myBitmap = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
				}
				// convert the Bitmap to a Drawable
				Drawable drawable = new BitmapDrawable(myBitmap);
				alphaList = mc.getAlpha();
				drawable.setAlpha(alphaList.get(0));
				b.setBackgroundDrawable(drawable);
				b.setId(objectcounter);
				// add the registered Listener

				imageButtonRegisterListener(b, mc);
				// put the Imagebutton in the displaypage
				relativeLayoutD.addView(b, lp);
			
			}
		} catch (Exception e) {
			Log.e("Error", "Error", e);
		} finally {
			if (objectCursor != null && !objectCursor.isClosed()) {
				objectCursor.close();
			}
		}
	}

	/**
	 * Chooses the touch handling from the function field set by the calling builder. It changes
	 * the image on down and up and reports the press or release to the worker through
	 * btnSetBoolean.
	 */
	private void imageButtonRegisterListener(View b, final MyConnector mc) {

		if (function == 0 || function == 2 || function == 3) {
			b.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						btnImageChange(v, 1);

					}
					if (event.getAction() == MotionEvent.ACTION_UP)  {

						btnImageChange(v, 0);
						if (listening)
							btnSetBoolean(v,1);

					}
					return true;
				}

			});
		}
		if (function == 4) {
			b.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						btnImageChange(v, 1);
						if (listening)
							btnSetBoolean(v,1);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						btnImageChange(v, 0);
						if (listening)
							btnSetBoolean(v,2);
					}
					return true;
				}
			});
		}
		if (function == 1) {
			b.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The connector is looked up by view id on every touch. A toggle flips its
					// stored state on down and shows the pressed or unpressed image on up
					// according to the new state.
					final MyConnector mc = getCommandPointer(v);
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (mc.getToggleState() == false) {
							btnImageChange(v, 1);
							mc.setToggleState(true);
						}

						else {
							btnImageChange(v, 1);
							mc.setToggleState(false);
						}
						mc.setIntsend(true);

					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (mc.getToggleState() == true)
							btnImageChange(v, 2);
						else
							btnImageChange(v, 0);
						if (listening)
						btnSetBoolean(v,1);
						mc.setIntsend(false);
					}
					return true;
				}
			});
		}
	}


	
	/**
	 * Builds a jump button and its connector. The connector keeps the target page id for the click
	 * listener; the worker only sets its result to 0.
	 */
	private void Objectjump(RelativeLayout relativeLayoutD) {

		try {
			// Get ObjectRegister //
			c = DatabaseManager.getCursor(   myDB, "SELECT * FROM Objectjump WHERE objectid=" + obj_id		, null);
					
			int col_pagepointer = c
					.getColumnIndex("pagepointer");
			int col_btntext = c
					.getColumnIndex("btntext");
			int col_btncolor = c
					.getColumnIndex("btncolor");
			int col_txtcolor = c
					.getColumnIndex("txtcolor");
			int col_left = c
					.getColumnIndex("left");
			int col_top = c
					.getColumnIndex("top");
			int col_width = c
					.getColumnIndex("width");
			int col_height = c
					.getColumnIndex("height");
			
			int col_textsize = c
					.getColumnIndex("textsize");
			
			int col_idobject = c
					.getColumnIndex("objectid");

			// If the jump object exists, register it and read its layout //
			if (c.getCount() > 0) {
				c.moveToFirst();

				MyConnector mc = new MyConnector();
				mc.setType(jumpObject);
				mc.setAddress((short) 0);
				mc.setIpnumber("");
				mc.setPort(0);
				mc.setProtocol(0);
				mc.setBit(0);
				mc.setCommand("nA");
				mc.setObjectId(objectcounter);
				mc.setConnectionId(c.getInt(col_idobject));
				mc.setMakeJump(false);
				mc.setJumpPage(c.getInt(col_pagepointer));
				myCommandList.add(mc);

				btnText = c.getString(col_btntext);
				btnText=btnText.replaceAll("&quot;", "'");
				btnColor = c.getString(col_btncolor);
				btnColor = "#" + btnColor;
				txtcolor = c.getString(col_txtcolor);
				txtcolor = "#" + txtcolor;
				left = c.getInt(col_left);
				top = c.getInt(col_top);
				width = c.getInt(col_width);
				height = c.getInt(col_height);
				size = c.getInt(col_textsize);

			}

		} catch (Exception e) {
			Log.e("Error", "Jump Error", e);
		}

		finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		/* Definition of the parameters */
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margin of the new Object from the TopLeft Corner
		lp.leftMargin = left;
		lp.topMargin = top;
		

		// creation of the jump Button
		final Button b = new Button(this);

		b.setWidth(width);
		b.setHeight(height);
		b.getBackground().setColorFilter(Color.parseColor(btnColor),
				PorterDuff.Mode.MULTIPLY);
		b.setTextColor(Color.parseColor(txtcolor));
		b.setText(btnText);
		b.setTextSize(size);
		b.setId(objectcounter);
		relativeLayoutD.addView(b, lp);

		// The click looks up the target page's name, updates the title and listItemName, and calls
		// onResume, which stops any running threads, builds the new page and restarts them.
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int btncount=myCommandList.size();
				
				for(int w=0;w<btncount;w++)
				{
					final MyConnector mc = (MyConnector)myCommandList.get(w);
					
					if (v.getId() == mc.getObjectId() && mc.getType() == jumpObject  )
					{
						
					int jumpPage = mc.getJumpPage();
				
				//select the page to jump
				
				try {
					myDB = DatabaseManager.getUniGoDatabase(DisplayPage.this, "UniGO.db");		
					c = DatabaseManager.getCursor(                               myDB,        "SELECT * FROM Page2 WHERE id="+ jumpPage							           								, null);
               		
					int col_name = c.getColumnIndex("pagename");


					if (c.getCount() > 0) {
						c.moveToFirst();
						listItemName = c.getString(col_name);
				         setTitle("UniGO - "+getResources().getString(R.string.add_page) + " '" + listItemName + "'");
					}

				} catch (Exception e) {

					Log.e("Error", "Get Pageid Error", e);
				}
				if (c != null && !c.isClosed()) {
					c.close();
				}
			
				if (myDB != null) {
					myDB.close();
				}
			}	}
				onResume();
			}// end of onclick jump btn
		});
	}

	
	/**
	 * Builds an editable numeric field linked to a write connector. Range limits, format and
	 * object type decide how typed text is validated and converted before the worker writes it.
	 */
	private void Objectinput(RelativeLayout al) {
		// create the input field, set its background, max length etc.

		try {
			c = DatabaseManager
					.getCursor(
							myDB,
							"SELECT * FROM Objectinput WHERE objectid="
									+ obj_id, null);
			int col_pointer = c.getColumnIndex("pointer");
			int col_format = c.getColumnIndex("format");
			int col_btncolor = c.getColumnIndex("btncolor");
			int col_txtcolor = c.getColumnIndex("txtcolor");
			int col_min = c.getColumnIndex("min");
			int col_max = c.getColumnIndex("max");
			int col_maxlen = c.getColumnIndex("maxlen");
			int col_left = c.getColumnIndex("left");
			int col_top = c.getColumnIndex("top");
			int col_width = c.getColumnIndex("width");
			int col_height = c.getColumnIndex("height");
			int col_size = c.getColumnIndex("textsize");
			int col_type = c.getColumnIndex("type");
			int col_intformat = c.getColumnIndex("intformat");

			int count = c.getCount();
			if (count > 0) {
				c.moveToFirst();
				pointer = c.getInt(col_pointer);
				format = c.getInt(col_format);
				String mybtncolor = c.getString(col_btncolor);
				btnColor = "#" + mybtncolor;
				String mytxtcolor = c.getString(col_txtcolor);
				txtcolor = "#" + mytxtcolor;
				long min = c.getLong(col_min);
				long max = c.getLong(col_max);
				maxlen = c.getInt(col_maxlen);
				left = c.getInt(col_left);
				top = c.getInt(col_top);
				width = c.getInt(col_width);
				height = c.getInt(col_height);
				size = c.getInt(col_size);
				objecttype = c.getInt(col_type);
				formatString = c.getString(col_intformat);
				try {
					// get pointer

					d = DatabaseManager
							.getCursor(
									myDB,
									"SELECT * FROM Pointer2 WHERE id="
											+ pointer, null);
					int col_connectionid = d
							.getColumnIndex("connectionid");
					int col_address = d.getColumnIndex("address");
					int col_command = d.getColumnIndex("command");

					count = d.getCount();
					if (count > 0) {
						d.moveToFirst();

						int connectionid = d
								.getInt(col_connectionid);

						int commandPos = d.getInt(col_command);

						short myAddress = d.getShort(col_address);

				
							// Placeholder until the worker reads the device value back: "0" for
							// format 0, otherwise "0.0".
							if (format == 0) {
								objectinteger = "0";
							} else {
								objectinteger = "0.0";
							}


						try {
							this.e = DatabaseManager.getCursor(myDB,
									"SELECT * FROM " + TableName3
											+ " WHERE id=" + connectionid,
									null);

							int col_ipnumber = this.e
									.getColumnIndex("ipaddress");
							int col_port = this.e
									.getColumnIndex("port");
							int col_deviceid = this.e
									.getColumnIndex("modbus_id");
							int col_protocol = this.e
									.getColumnIndex("protocol");
							int col_connecttype = this.e
									.getColumnIndex("type");
							int col_connected = this.e
									.getColumnIndex("connected");
							int col_timeout = this.e
									.getColumnIndex("timeout");
							int col_retry = this.e
									.getColumnIndex("retry");

							count = this.e.getCount();
							if (count > 0) {
								this.e.moveToFirst();
								// check for which protocol

								int protocol = this.e
										.getInt(col_protocol);
								int connectType = this.e
										.getInt(col_connecttype);
								int myconnected = this.e
										.getInt(col_connected);
								if (myconnected == 1) {
									connected = true;
								} else {
									connected = false;
								}

								// Input objects use the write tables: "06" or "A6" for Modbus and
								// the Uni set commands for protocol 1.
								if (protocol == 0) {
									cc = command_Intset_Modbus[commandPos];
								}
								if (protocol == 1) {
									cc = command_Intset_Uni[commandPos];
								}
								if (protocol == 2) {
									cc = command_Intset_Modbus[commandPos];
								}

								MyConnector mc = new MyConnector();
								List<String> textlist = new ArrayList<String>();
								textlist.add(formatString);

								mc.setType(inputObject);
								mc.setAddress(myAddress);
								mc.setTextEnd("");
								mc.setObject(textlist);
								mc.setIpnumber(this.e
										.getString(col_ipnumber));
								mc.setPort(this.e.getInt(col_port));

								mc.setConnectionId(this.e
										.getInt(col_deviceid));
								mc.setTimeout(this.e
										.getInt(col_timeout));
								mc.setRetry(this.e.getInt(col_retry));
								mc.setProtocol(protocol);
								mc.setConnectType(connectType);
								mc.setConnected(connected);
								mc.setCommand(cc);

								mc.setMin(min);
								mc.setMax(max);
								mc.setBit(0);
								mc.setResult(0);
								mc.setFormat(format);
								mc.setScaling(0);
								mc.setObjectType(objecttype);
								mc.setCoilbutton(0);
								mc.setObjectId(objectcounter);
								myCommandList.add(mc);

							}

						} catch (Exception e) {
							Log.e("Error", "Error", e);

						}

					}

				} catch (Exception e) {
					Log.e("Error", "Error", e);

				}

			}
		} catch (Exception e) {
			Log.e("Error", "Error", e);

		}
	
		if (c != null && !c.isClosed()) {
			c.close();
		}
		if (d != null && !d.isClosed()) {
			d.close();
		}
		if (this.e != null && !this.e.isClosed()) {
			this.e.close();
		}
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = left;
		layoutParams.topMargin = top;

		EditText cNew = new EditText(this);

		cNew.setWidth(width);
		cNew.setHeight(height);
		// Text size is taken in pixels here, unlike the other objects, which use the default text
		// size unit.
		cNew.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

		cNew.setSingleLine();
		cNew.setImeOptions(EditorInfo.IME_ACTION_DONE);
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(maxlen);
		cNew.setFilters(FilterArray);

		// background
		cNew.getBackground().setColorFilter(Color.parseColor(btnColor),
				PorterDuff.Mode.MULTIPLY);

		cNew.setTextColor(Color.parseColor(txtcolor));
		
		// Format 0 with an integer type allows only digits, plus a sign for the signed types 0 and
		// 3. Decimal formats and floats accept a sign and a decimal point.
		if (format == 0 && objecttype!=2) {
				if (objecttype == 4 || objecttype == 1) {
					// unsigned integer
					cNew.setInputType(InputType.TYPE_CLASS_NUMBER);
				} else {
				// signed integer
				cNew.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_SIGNED);
				}

		} else {
			// fixed point decimal or float
			cNew.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		// Leaving the field validates and queues the typed value; entering it clears the read
		// suppression. Nothing happens while not listening.
		cNew.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// get the value from resp
				if (!listening) {

				} else {
					if (!hasFocus) {
						// someone removed focus from field
						// check
						int btncount = myCommandList.size();

						for (int w = 0; w < btncount; w++) {

							MyConnector mc = myCommandList.get(w);
							if (v.getId() == mc.getObjectId()) {

								// get objects on drawing board
								RelativeLayout al = getLayout();
								for (int k = 0; k < al.getChildCount(); k++) {

									int j = al.getChildAt(k).getId();
									if (j == mc.getObjectId()) {
										resp = (EditText) al.getChildAt(k);
									
										if (resp.getText().toString()
												.equals("")) {
											// empty field
											mc.setIntsend(false);
											mc.setIntnoread(false);
											resp.setError(getResources()
													.getString(R.string.empty_Invalid));
										} else {
											inputWrite(mc, resp);

										}
									}
								}
							}

						}

					} else {
						// focus gets
						int btncount = myCommandList.size();
						for (int w = 0; w < btncount; w++) {
							MyConnector mc = myCommandList.get(w);
							if (v.getId() == mc.getObjectId()) {
								mc.setIntnoread(false);
							}

						}
					}

				}

			}

		});
		// A tap suppresses read-back for this connector, so the worker and handler leave the typed
		// text alone until focus changes.
		cNew.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!listening) {

				} else {
					int btncount = myCommandList.size();

					for (int w = 0; w < btncount; w++) {

						MyConnector mc = myCommandList.get(w);
						if (v.getId() == mc.getObjectId()) {

							mc.setIntnoread(true);
						}

					}

				}

			}

		});


		// The Done or Search action, or an Enter key press, does the same validation as losing
		// focus. Returning false lets the default editor action run as well.
		cNew.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			    boolean handled = false;
			    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.
			    		IME_ACTION_DONE || event.getAction() == KeyEvent.ACTION_DOWN &&
			    		event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

					if (!listening) {
			    		//do nothing
			    		return false;
			    	} else {
						int btncount = myCommandList.size();

						for (int w = 0; w < btncount; w++) {

							MyConnector mc = myCommandList.get(w);
							if (v.getId() == mc.getObjectId()) {

								// get objects on drawing board
								RelativeLayout al = getLayout();
								for (int k = 0; k < al.getChildCount(); k++) {

									int j = al.getChildAt(k).getId();
									if (j == mc.getObjectId()) {
										resp = (EditText) al.getChildAt(k);
									
										if (resp.getText().toString()
												.equals("")) {
											// empty field
											mc.setIntsend(false);
											mc.setIntnoread(false);
											resp.setError("Cant' be empty");
										} else {
											inputWrite(mc, resp);

										}
									}
								}
							}

						}

			    	}
			    handled = false;
			    }
			    return handled;
			}
		});
		
		
		cNew.setId(objectcounter);
		cNew.setText(objectinteger);
		al.addView(cNew, layoutParams);

	}

	
	
	/**
	 * Format 0 parses a whole number and formats 1 to 9 multiply by ten to the power of the
	 * format; for example, "12.34" with format 2 becomes 1234. The result is checked against the
	 * connector's minimum and maximum. On success the value is stored and intsend makes the worker
	 * write it on its next pass. Floats are sent as their raw IEEE bits without a range check.
	 */
	private void inputWrite(MyConnector mc, EditText resp) {
		boolean writeFail = false;
		 if (mc.getObjectType() != 2) {
		try {
			if (mc.getFormat() == 0) {
				inputValue = Long.parseLong(resp.getText().toString());
			}
			if (mc.getFormat() == 1) {
				inputWriteCalc(resp, 10);
			}
			if (mc.getFormat() == 2) {
				inputWriteCalc(resp, 100);

			}
			if (mc.getFormat() == 3) {
				inputWriteCalc(resp, 1000);

			}
			if (mc.getFormat() == 4) {
				inputWriteCalc(resp, 10000);

			}
			if (mc.getFormat() == 5) {
				inputWriteCalc(resp, 100000);

			}
			if (mc.getFormat() == 6) {
				inputWriteCalc(resp, 1000000);

			}
			if (mc.getFormat() == 7) {
				inputWriteCalc(resp, 10000000);

			}
			if (mc.getFormat() == 8) {
				inputWriteCalc(resp, 100000000);

			}
			if (mc.getFormat() == 9) {
				inputWriteCalc(resp, 1000000000);

			}

			// Both limits are checked, so a value can fail both; the second error text then
			// replaces the first.
			if (mc.getMax() < inputValue) {
				writeFail = true;
				mc.setIntsend(false);
				mc.setIntnoread(false);
				resp.setError(getResources().getString(R.string.input_Above));
			}
			if (mc.getMin() > inputValue) {
				writeFail = true;
				mc.setIntsend(false);
				mc.setIntnoread(false);
				resp.setError(getResources().getString(R.string.input_Below));
			}

		} catch (NumberFormatException nfe) {
			// Text that does not parse sets the range error message and cancels the pending write.
			resp.setError(getResources().getString(
					R.string.input_number_not_range));
			writeFail = true;
			mc.setIntsend(false);
			mc.setIntnoread(false);
		}
		 if (writeFail == false) {
			mc.setIntsend(true);
			mc.setIntnoread(false);
			mc.setValue(inputValue);
		}
		} else {
			// float to IEEE 32 bit single
			try {
			Float myFloatInput = Float.parseFloat(resp.getText().toString());
			  inputValue = Float.floatToRawIntBits(myFloatInput);
			  mc.setIntsend(true);
				mc.setIntnoread(false);
				mc.setValue(inputValue);
			  
			} catch (NumberFormatException nfe) {
				resp.setError(getResources().getString(R.string.input_Floaterror));

			}
		}
	}


	
	/**
	 * Scales the typed decimal by format and truncates: "1.239" with 100 gives 123.9, stored as
	 * 123. Unparsable text makes the BigDecimal constructor throw NumberFormatException, which
	 * inputWrite handles.
	 */
	private void inputWriteCalc(EditText resp, int format) {
		BigDecimal xPointdec = new BigDecimal(resp.getText().toString());
		BigDecimal xDiv = new BigDecimal(Integer.toString(format));
		BigDecimal xvalue = xPointdec.multiply(xDiv);
		int val1 = xvalue.intValue();
		inputValue = Integer.valueOf(val1);

	}

	
	/**
	 * The first byte is shifted into the high half and sign-extended; the second is masked to 0 to
	 * 255. For example, 0xFF and 0xFE give -2, and 0x01 and 0x2C give 300.
	 */
	public static int twoBytesToShort(byte b1, byte b2) {
		return (int) (((b1 << 8) | b2 & 0xff));
	}


	/**
	 * The third and fourth bytes form the high word and the first and second the low word. For
	 * example, 0x00, 0x01, 0x00, 0x02 gives 0x00020001, which is 131073.
	 */
	public static int fourBytesToShort(byte b1, byte b2, byte b3, byte b4) {
		return (int) (((b3 & 0xff) << 24) | ((b4 & 0xff) << 16)
				| ((b1 & 0xff) << 8) | ((b2 & 0xff)));
	}

	
	/**
	 * Same word order as fourBytesToShort, but every byte is widened to long first, so the result
	 * covers 0 to 4294967295; for example, four 0xFF bytes give 4294967295.
	 */
	public static long fourBytesToLong(byte b1, byte b2, byte b3, byte b4) {
		long i = (b3 & 0xFFL) << 24 | (b4 & 0xFFL) << 16 | 
			     (b1 & 0xFFL) << 8 | (b2 & 0xFFL) << 0;
			   long val = i;
			   if (val < 0) {
			     val += 4294967296L;
			     } 
			   return val;
		}
	
	
	/**
	 * Shifts the value right bit + 1 times and keeps the last low bit shifted out. For example,
	 * value 6 with bit 1 gives 1. A bit of -1, which comes from pointer bit 0, runs no shift and
	 * returns 0.
	 */
	private int bitTest( int bit, int value ){
	    int res = 0;  
	    for ( int i=0;i<=bit;i++ )  
	    {   
	        res = value & 0x01;  
	        value = value >> 1;  
	    }  
	    return res;  
	}
	

	/**
	 * ORs in the flag for bit number bit from flagList; for example, value 5 with bit 1 gives 7.
	 */
	private int bitSet( int bit, int value ){
		//get flag
	int flagbitN = flagList.get(bit);
	int res = value | flagbitN;
	return res;
	}


	/**
	 * ANDs with the inverted flag; for example, value 7 with bit 1 gives 5.
	 */
	private int bitClear( int bit, int value ){
		//get flag
	int flagbitN = flagList.get(bit);
	int res = value & ~flagbitN;
	return res;
	}

	
/**
 * Selects the TCP socket for address and port: an open entry in myHostList is reused, otherwise a
 * new socket is connected with the given timeout and recorded. The shared socket, input and output
 * fields are set on success; socket becomes null on failure.
 */
private void setTCPlist(String TCPaddress, int TCPport, boolean TCPconnected, int TCPtimeout, int TCPretry){
		// check if connection is already open if so then return existing socket
	boolean found;
		int count;
		int count1;
			//compare both values and port if match return socket else create a new connection

	if (!(TCPaddress ==null)) {
		count = myHostList.size();
		found = false;
		if (count == 0){
			
			//always create connection
			InetSocketAddress address = new InetSocketAddress(TCPaddress, TCPport);

		

		socket = new Socket();
		
		
		try {
			socket.connect(address, TCPtimeout);
		
			socket.setKeepAlive(true);
			input = socket.getInputStream();
			output = socket.getOutputStream();

			// add socket
			MyOpenHost hoster = new MyOpenHost();
			hoster.setSocket(socket);
			hoster.setInput(input);
			hoster.setOutput(output);
			hoster.setAddress(TCPaddress);
			hoster.setPort(TCPport);
			hoster.setConnected(TCPconnected);
			myHostList.add(hoster);
		} catch (UnknownHostException e) {

			socket = null;
			Log.e("Error", "Error: socket UnknownHostException", e);
		} catch (IOException e) {
			socket = null;
			Log.e("Error", "Error: socket IOException", e);
		}
		} else {
			count = myHostList.size();
			for (int o = 0; o < count; o++) {

				if (found == false) {
					MyOpenHost host = myHostList.get(o);

					boolean cmpIP = host.getAddress().equals(TCPaddress);

					if (cmpIP) {
						if (host.getPort() == TCPport) {
							socket = host.getSocket();
							input = host.getInput();
							output = host.getOutput();
							found = true;

						}

					}
				}
			}
		if (found == false) {
			InetSocketAddress address = new InetSocketAddress(TCPaddress, TCPport);
			socket = new Socket();
			try {
				socket.connect(address, TCPtimeout);
				socket.setKeepAlive(true);
				input = socket.getInputStream();
				output = socket.getOutputStream();

				// add socket
				MyOpenHost hoster = new MyOpenHost();
				hoster.setSocket(socket);
				hoster.setInput(input);
				hoster.setOutput(output);
				hoster.setAddress(TCPaddress);
				hoster.setPort(TCPport);
				hoster.setConnected(TCPconnected);
				myHostList.add(hoster);
			} catch (UnknownHostException e) {

				socket = null;
				Log.e("Error", "Error: socket UnknownHostException", e);
			} catch (IOException e) {
				socket = null;
				Log.e("Error", "Error: socket IOException", e);
			}

		}
		} 
	
		// check retry list
	} 
	// After a failed connect the host is added to myRetryList with TCPretry, or, if already there,
	// its count is lowered by one until it reaches 1. A later success removes it from the list.
	if (socket==null){
		//	connection open failed
		// add host to open failed list if not there
		// check count
		boolean found1 = false;
		count1 = myRetryList.size();
		for (int o = 0; o < count1; o++) {	
			MyOpenHost retryhost = myRetryList.get(o);
			boolean cmpFailIP = retryhost.getAddress().equals(TCPaddress);
			if (cmpFailIP) {
				if (retryhost.getPort() == TCPport) {
					int getRetry = retryhost.getRetry();
					if (getRetry==1) {
						// no retries left
						found1 = true;
					}else {
						// do retry open
						retryhost.setRetry(getRetry-1);
						found1 = true;
					}
				}
			}
		}
				
		if (found1 == false) {
		MyOpenHost retryhost = new MyOpenHost();
		retryhost.setAddress(TCPaddress);
		retryhost.setPort(TCPport);
		retryhost.setRetry(TCPretry);
		myRetryList.add(retryhost);
		}
	} else {
		// open connection success
		// check if in retry ->remove from retry list
		count1 = myRetryList.size();
		for (int o = 0; o < count1; o++) {	
			MyOpenHost retryhost = myRetryList.get(o);
			boolean cmpFailIP = retryhost.getAddress().equals(TCPaddress);
			if (cmpFailIP) {
				if (retryhost.getPort() == TCPport) {
					myRetryList.remove(o);
					o--;
					count1--;
				}
			}
		}
	}

	}


/**
 * Closes the streams and socket of every entry that matches address and port and removes it, so
 * the next pass reconnects. The index is stepped back after each removal so the next entry is not
 * skipped.
 */
private void RemoveTCPconnection(String TCPadr, int port) {
	int count = myHostList.size();
	for (int o = 0; o < count; o++) {
		MyOpenHost tcpHost = myHostList.get(o);
		boolean cmpIP = tcpHost.getAddress().equals(TCPadr);
		if (cmpIP) {
			if (tcpHost.getPort() == port) {
			socket = tcpHost.getSocket();
			input = tcpHost.getInput();
			output = tcpHost.getOutput();
			
			try {
				input.close();
			} catch (IOException e) {
				Log.e("Error", "Error: inputstream close", e);
			}
			try {
				output.close();
			} catch (IOException e) {

				Log.e("Error", "Error: outputstream close", e);
			}
			try {
				socket.close();

				while (!(socket.isClosed())) {
				}

			} catch (IOException e) {

				Log.e("Error", "Error: socket close", e);

			}
			myHostList.remove(o);
			o--;
			count--;

			}
		}
	}	
}


/**
 * When not listening, every host is closed. While listening, hosts whose connected column was 1
 * are kept through myHostList2; the rest are closed and reopened on the next pass.
 */
private void closeTCPlist() {
	int count = myHostList.size();
	for (int o = 0; o < count; o++) {
		MyOpenHost hoster = myHostList.get(o);
		if (hoster.getConnected()) {
			if (listening) {
				// keep it in list 2 while listening
				myHostList2.add(hoster);
			} else {
				// close it
				socket = hoster.getSocket();
				input = hoster.getInput();
				output = hoster.getOutput();
				try {
					input.close();
				} catch (IOException e) {
					Log.e("Error", "Error: inputstream close", e);
				}
				try {
					output.close();
				} catch (IOException e) {

					Log.e("Error", "Error: outputstream close", e);
				}
				try {
					socket.close();

					while (!(socket.isClosed())) {
					}

				} catch (IOException e) {

					Log.e("Error", "Error: socket close", e);

				}
			}
		} else {

			// close it
			socket = hoster.getSocket();
			input = hoster.getInput();
			output = hoster.getOutput();
			try {
				input.close();
			} catch (IOException e) {
				Log.e("Error", "Error: inputstream close", e);
			}
			try {
				output.close();
			} catch (IOException e) {

				Log.e("Error", "Error: outputstream close", e);
			}
			try {
				socket.close();

				while (!(socket.isClosed())) {
				}

			} catch (IOException e) {

				Log.e("Error", "Error: socket close", e);

			}

		}

	}
	myHostList.clear();
	myHostList.addAll(myHostList2);
	myHostList2.clear();

}




    /**
     * Both fields are cleared first, so a failed lookup or open always leaves udpChannel null for
     * the worker's check. New channels are non-blocking, connected to one peer and registered for
     * reads on their own selector.
     */
    private void setUDPlist(String socketHostName, int socketPort, boolean UDPopenFlag, int retryUDPconnect, int retryTimes) {
		
    	udpChannel = null;
		selector = null;
		boolean udpSearch;
		int udpListSize;
		MyOpenUDP udpList;
		MyOpenUDP udpRetryList;
		
		if (socketHostName != null) {
			udpSearch = false;
			udpListSize = myUDPList.size();
			if ( udpListSize == 0) {
				try {
					udpChannel = DatagramChannel.open();
					selector = Selector.open();
					InetSocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(socketHostName), socketPort);
					udpChannel.configureBlocking(false);
					udpChannel.connect(socketAddress);
					udpChannel.register(selector, SelectionKey.OP_READ);
					udpList = new MyOpenUDP();
					udpList.setSocket(udpChannel);
					udpList.setSelector(selector);
					udpList.setAddress(socketHostName);
					udpList.setPort(socketPort);
					udpList.setConnected(true);
					myUDPList.add(udpList);
				} catch (UnknownHostException e) {
					closeUDP();
				} catch (SecurityException e) {
					closeUDP();
				} catch (IOException e) {
					closeUDP();
				}
				
			} else {
				// The search stops at the first entry with matching address and port and reuses
				// its channel and selector.
				for (int e = 0; e < udpListSize && udpSearch == false; e++) {
					udpList = (MyOpenUDP) myUDPList.get(e);
					udpSearch = udpList.getAddress().equals(socketHostName);
									
					if (udpSearch == true) {
						if (udpList.getPort() == socketPort) {
							udpChannel = udpList.getSocket();
							selector = udpList.getSelector();
							udpSearch = true;
						} else {
							udpSearch = false;
						}
						
					} else {
						udpSearch = false;
					}
				}
				if (udpSearch == false) {
					try {
						udpChannel = DatagramChannel.open();
						selector = Selector.open();
						InetSocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(socketHostName), socketPort);
						udpChannel.configureBlocking(false);
						udpChannel.connect(socketAddress);
						udpChannel.register(selector, SelectionKey.OP_READ);
						udpList = new MyOpenUDP();
						udpList.setSocket(udpChannel);
						udpList.setSelector(selector);
						udpList.setAddress(socketHostName);
						udpList.setPort(socketPort);
						udpList.setConnected(true);
						myUDPList.add(udpList);
					} catch (UnknownHostException e) {
						closeUDP();
					} catch (SecurityException e) {
						udpChannel = null;
					} catch (IOException e) {
						closeUDP();
					}
				}
			}
		}

		// As with TCP, failures are counted per address and port in myUDPRetryList, and a
		// successful open removes the entry.
		if (udpChannel == null) {
			// count down the retries of a known failing host, or remember a new one
			boolean addRetry = true;
			int udpRetryListSize = myUDPRetryList.size();
			for (int e = 0; e < udpRetryListSize; e++) {
				udpRetryList = (MyOpenUDP) myUDPRetryList.get(e);
				udpSearch = udpRetryList.getAddress().equals(socketHostName);

				if (udpSearch == true) {
					if (udpRetryList.getPort() == socketPort) {
						addRetry = false;
						int getRetry = udpRetryList.getRetry();
						if (getRetry != 1) {
							udpRetryList.setRetry(getRetry - 1);
						}
					}
				}
			}
			if (addRetry == true) {
				udpRetryList = new MyOpenUDP();
				udpRetryList.setAddress(socketHostName);
				udpRetryList.setPort(socketPort);
				udpRetryList.setRetry(retryTimes);
				myUDPRetryList.add(udpRetryList);
			}
		} else {

			int udpRetryListSize = myUDPRetryList.size();
			for (int e = 0; e < udpRetryListSize; e++) {
				udpRetryList = (MyOpenUDP) myUDPRetryList.get(e);
				udpSearch = udpRetryList.getAddress().equals(socketHostName);

				if (udpSearch == true) {
					if (udpRetryList.getPort() == socketPort) {
						myUDPRetryList.remove(e);
						e--;
						udpRetryListSize--;
					}
				}
			}
		}			
	}

    
    /**
     * Closes a half-opened channel and selector after a failed open; only udpChannel is reset to
     * null here.
     */
    private void closeUDP() {
	
		if (udpChannel != null) {
			try {
				udpChannel.close();
			}
			catch (IOException e) {			
			  Log.d("Error", "Can't close UDP channel");
			}
		}
		if (selector != null) {
			
			try {
				selector.close();
			}
			catch (IOException e) {
				Log.d("Error", "Can't close UDP selector");
			}
		}
		udpChannel = null;
	}


    /**
     * Channels that are connected while listening are kept for the next pass. The others are
     * disconnected, their selector closed and the channel closed, waiting on each state before
     * going on.
     */
    private void closeUDPlist() {
    	
    	MyOpenUDP udpList;
    	int udpListSize = myUDPList.size();
    	for (int e = 0; e < udpListSize; e++) {
	    	udpList = (MyOpenUDP) myUDPList.get(e);
	    	boolean udpConnected = udpList.getConnected();
	    	if ( udpConnected == true && listening == true) {
	    		myUDPList2.add(udpList);
	    	} else {			
	    		udpChannel = udpList.getSocket();
	    		try {
					udpChannel.disconnect();
	    		    while (udpChannel.isConnected()){};
				} catch (IOException e3) {
				  Log.e("Error", "Error: Disconnecting UDP socket", e3);
				}
	    		selector = udpList.getSelector();
				try {
					selector.close();
					while (selector.isOpen()){};
				} catch (ClosedSelectorException e2) {
				  Log.e("Error", "Error: Closing UDP selector 1", e2);
				} catch (IOException e2) {
				  Log.e("Error", "Error: Closing UDP selector 2", e2);
				}
				try {
					udpChannel.close();
					while (udpChannel.isOpen()){};
				} catch (ClosedChannelException e2) {
				  Log.e("Error", "Error: Closing UDP channel 1", e2);
				} catch (IOException e2) {
				  Log.e("Error", "Error: Closing UDP channel 2", e2);
				}
			}
    	}
    	myUDPList.clear();
    	myUDPList.addAll(myUDPList2);
    	myUDPList2.clear();
    }


    /**
     * Reuses an open link to the device address or connects a new RFCOMM socket to the bonded
     * device with that address. A missing device, a missing adapter on the first open, or a failed
     * connect leaves btxsocket null.
     */
    private void setBTXList(String address) {
	
    	boolean btxSearch;
		MyOpenBTX btxList;
		int btxListSize;		

		if (address != null) {
			btxSearch = false;
			btxListSize = myBTXList.size();
			if ( btxListSize == 0) {

				if (bluetoothAdapter == null) {
					btxsocket = null;
				} else {
					try {
						// The adapter's bonded devices are searched for an exact address match;
						// when several match, the last one is used.
						Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
						device = null;
						BluetoothDevice selectedDevice;
						String selectedDeviceAddress;
						for (Iterator<BluetoothDevice> iterator = pairedDevices.iterator(); iterator.hasNext();) {
							selectedDevice = iterator.next();
							selectedDeviceAddress = selectedDevice.getAddress();
													
							boolean addrSearch = selectedDeviceAddress.equals(address);
							
							if (addrSearch) {
								device = selectedDevice;
							}
						}
						
						if (device != null) {
							// connect blocks this background thread until the device answers or
							// the attempt fails with IOException.
							btxsocket = device.createRfcommSocketToServiceRecord(SerialPortServiceClass_UUID);
							btxsocket.connect();
							input = btxsocket.getInputStream();
							output = btxsocket.getOutputStream();
							btxList = new MyOpenBTX();
							btxList.setSocket(btxsocket);
							btxList.setInput(input);
							btxList.setOutput(output);
							btxList.setAddress(address);
							btxList.setRetry(0);
							myBTXList.add(btxList);
						} else {
							btxsocket = null;
						}
					} catch (IOException e) {
						btxsocket = null;
					}
				}
				
			} else {
				for (int e = 0; e < btxListSize && btxSearch == false; e++) {
					btxList = (MyOpenBTX) myBTXList.get(e);
					btxSearch = btxList.getAddress().equals(address);
									
					if (btxSearch) {
						btxsocket = btxList.getSocket();
						input = btxList.getInput();
						output = btxList.getOutput();
						btxSearch = true;
					}
				}
				if (btxSearch == false) {
					try {
						// No adapter check is needed here, since entries exist in myBTXList only
						// after a connect through a non-null adapter.
						Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
						device = null;
						BluetoothDevice selectedDevice;
						String selectedDeviceAddress;
						for (Iterator<BluetoothDevice> iterator = pairedDevices.iterator(); iterator.hasNext();) {
							selectedDevice = iterator.next();
							selectedDeviceAddress = selectedDevice.getAddress();
													
							boolean addrSearch = selectedDeviceAddress.equals(address);
							
							if (addrSearch) {
								device = selectedDevice;
							}
						}
						
						if (device != null) {
							btxsocket = device.createRfcommSocketToServiceRecord(SerialPortServiceClass_UUID);
							btxsocket.connect();
							input = btxsocket.getInputStream();
							output = btxsocket.getOutputStream();
							btxList = new MyOpenBTX();
							btxList.setSocket(btxsocket);
							btxList.setInput(input);
							btxList.setOutput(output);
							btxList.setAddress(address);
							btxList.setRetry(0);
							myBTXList.add(btxList);
						} else {
							btxsocket = null;
						}
					} catch (IOException e) {
						btxsocket = null;
					}
				}
			}
		}
	}

	
	/**
	 * Counts empty replies per device. On the third the streams and socket are closed, the entry
	 * is removed and the count resets; for example, two empty passes keep the link and the third
	 * drops it.
	 */
	private void RemoveBTXconnection(String address) {
		int btxListSize = myBTXList.size();
		for (int f = 0; f < btxListSize; f++) {
			MyOpenBTX btxHost = (MyOpenBTX) myBTXList.get(f);
			if (btxHost.getAddress().equals(address)) {
				btxsocket = btxHost.getSocket();
				input = btxHost.getInput();
				output = btxHost.getOutput();
				int retry = btxHost.getRetry();
				retry++;
				// after three failures the connection is closed and dropped
				if (retry == 3) {															
					try {
						input.close();
					} catch (IOException e) {
						Log.e("Error", "Error: inputstream close", e);
					}
					try {
						output.close();
					} catch (IOException e) {
						Log.e("Error", "Error: outputstream close", e);
					}
					
					try {
						btxsocket.close();
					} catch (IOException e) {
						Log.e("Error", "Error: socket close", e);
					}
					
					myBTXList.remove(f);
					f--;
					btxListSize--;
					retry = 0;
				} 
				btxHost.setRetry(retry);
			}
		}
	}

	
	/**
	 * Closes every Bluetooth link and empties the list; it is used only when listening stops.
	 */
	private void closeBTXlist() {
		int btxListSize = myBTXList.size();
		MyOpenBTX btxList;
		for (int e = 0; e < btxListSize; e++) {
	    	btxList = (MyOpenBTX) myBTXList.get(e);
			btxsocket = btxList.getSocket();
			input = btxList.getInput();
			output = btxList.getOutput();
			try {
				input.close();
				output.close();
				btxsocket.close();
			} catch (IOException e1) {
			}
		}
		myBTXList.clear();
	}


	// splits a timer value in hundredths of a second into hours, minutes, seconds and hundredths
	private void Gettime(MyConnector mc, int timerSecond) {

                // Timer counts are hundredths of a second. For example, 372512 gives 1 hour
                // (360000), 2 minutes (12000), 5 seconds (500) and 12 hundredths.
                int hhInt = timerSecond / 100 / 60 / 60;		//Hours
                int hhTotalSecond = hhInt * 100 * 60 * 60;

                int mmInt = (timerSecond - hhTotalSecond) / 100 / 60;
                int mmTotalSecond = mmInt * 100 * 60;

                int ssSecond = (timerSecond - hhTotalSecond - mmTotalSecond) / 100;
				int ssTotalSecond = ssSecond * 100;
                
                int hhh = timerSecond - hhTotalSecond - mmTotalSecond - ssTotalSecond;
                

        		mc.setHH(hhInt);
        		mc.setMM(mmInt);
        		mc.setSS(ssSecond);
        		mc.sethh(hhh);
				
	}


    /**
     * Pads values below 10 with one leading zero: 7 becomes "07" and 123 stays "123".
     */
    private String number2String(int iDec){
    	    	
    	String strBin = "";

    	if(iDec < 10){
    		strBin += '0';
    	}
    	
    	strBin += iDec;

    	return strBin;
    }

    
	/**
	 * Counts User2 rows with the given name and password and mode 0. A match sets login to 1 and
	 * finishes the activity; no match shows a toast, and any database error is ignored.
	 */
	@Override
	public void unlockChanged(String username, String password) {
		int cnt = 0;
    	try {
    		myDB = DatabaseManager.getUniGoDatabase(this, "UniGO.db");
    		// quotes are doubled so the input stays inside the SQL string literals
    		c = DatabaseManager.getCursor(myDB, "SELECT * FROM User2 WHERE username='" + String.valueOf(username).replace("'", "''")
    					   							  + "' AND password='" + String.valueOf(password).replace("'", "''") + "' AND mode=0", 
    					   							  null);
    		cnt = c.getCount();
    		if(cnt > 0) {
	    		myDB.execSQL("UPDATE User2 SET login=1 WHERE mode=0");
    		} else {
    			Context context = getApplicationContext();
    			CharSequence text = getResources().getString(R.string.unlock_error);
    			int duration = Toast.LENGTH_SHORT;
    			Toast toast = Toast.makeText(context, text, duration);
    			toast.show();
    		}
    	}
    	catch(Exception e){    
    		
    	}	
    	finally {
    		DatabaseManager.closeUniGoDatabase(this); 		
    	}
    	
    	if (cnt > 0) {
    		finish();
    	}
	}

	
    /**
     * Busy-waits up to 3 s for the first reply byte, then takes one read call of whatever is
     * available, which may be part of the reply. A timeout raises the TCP error flags and closes
     * the host's link so the next pass reconnects.
     */
    public int read(byte[] RESPONSE, String address, int port) {
    	byte[] rawHttpResponseBytes = RESPONSE;
        int bytesReadCount;
    	try {
    		long starttime = System.currentTimeMillis();
    		while ((input.available() < 1) && (System.currentTimeMillis() - starttime <= 3000))
    				  {};
                   
    		if (input.available()>= 1) {
    			bytesReadCount = input.read(rawHttpResponseBytes);
    		}
    		else {
    			errorTCP = true;
    			errorCOM = true;
    			errState = true;
    			RemoveTCPconnection(address, port);
    			bytesReadCount = 0;
    		}                  			
    	} catch (IOException e) {			
    		errorTCP = true;
    		errorCOM = true;
    		errState = true;
    		bytesReadCount = 0;
    	} 
        return bytesReadCount;       
	}
  
    
    /**
     * Repeats readUDP until it returns bytes or three attempts have run, resending the request
     * each time. The error flags are set whenever retryUDP reaches 3.
     */
    public int readUDPandVerify(byte[] sendCommand, byte[] RESPONSE, String address, int port) {
		int readUDPBytesCount = 0;
		retryUDP = 0;
		while (retryUDP < 3 && readUDPBytesCount == 0) {
			readUDPBytesCount = readUDP(sendCommand, RESPONSE, address, port);
			retryUDP++;
		}
		if (retryUDP == 3) {
			errorUDP = true;
			errorCOM = true;
			errState = true;
		}
		return readUDPBytesCount;
	}

    
    /**
     * Sends the request, then waits up to about 1.5 s, blocking up to 3 s in each select, for the
     * channel to become readable. The first readable key gets one read into RESPONSE, and its byte
     * count is returned; no reply, a failure or listening turning false returns 0.
     */
    public int readUDP(byte[] sendCommand, byte[] RESPONSE, String address, int port) {
	    byte[] rawHttpResponseBytes;
	    //modbus write command
	    ByteBuffer buf = ByteBuffer.wrap(sendCommand);
	    try {
			udpChannel.write(buf);
			Log.d("Write", "Writing Modbus/PCOM command");	
		    ((Buffer) buf).flip();
		    
		    //modbus read reply
		    rawHttpResponseBytes = RESPONSE;
		    buf = ByteBuffer.wrap(rawHttpResponseBytes);
			
			long starttime = System.currentTimeMillis();
			long timeout = 3000;
			try {
				while (System.currentTimeMillis() - starttime < 1500 && listening == true) {
					try {
						udpChannel.register(selector, SelectionKey.OP_READ);
					} catch (ClosedChannelException e) {
						Log.e("Error", "Error: Closed channel", e);
					}
					while (selector.select(timeout) > 0 && listening == true) {
			            // Get iterator on set of keys with I/O to process
			            Iterator<SelectionKey> keyIter = selector.selectedKeys().iterator();
			            while (keyIter.hasNext()) {
			              SelectionKey key = (SelectionKey) keyIter.next();
			              if (key.isReadable()) {
			                udpChannel = (DatagramChannel) key.channel();
			                int bytesRead = udpChannel.read(buf);	
			                Log.d("Read", "Reading Modbus/PCOM command");	
			                ((Buffer) buf).flip();
			                buf.array();
			                keyIter.remove();
			                return bytesRead;
			              } else
			                keyIter.remove();
			            }
					}
			    }
			} catch (IOException e) {
				  Log.e("Error", "Error UDP: IOException", e);
				} catch (SecurityException e) {
				  Log.e("Error", "Error UDP: SecurityException", e);
				} catch (CancelledKeyException e) {
				  Log.e("Error", "Error UDP: CancelledKeyExceptione", e);
				} catch (ClosedSelectorException e) {
				  Log.e("Error", "Error UDP: ClosedSelectorException e", e);
				}
		} catch (IOException e) {
			Log.d("Error", "Writing Modbus command");	
		}
		return 0;	       
	}

    
    /**
     * Three-attempt wrapper for readSerialUDP, with the same error flag rule as readUDPandVerify.
     */
    public int readSerialUDPandVerify(byte[] sendCommand, byte[] RESPONSE, int readWordCount, String address, int port) {
		int readUDPBytesCount = 0;
		retryUDP = 0;
		while (retryUDP < 3 && readUDPBytesCount == 0) {
			readUDPBytesCount = readSerialUDP(sendCommand, RESPONSE, readWordCount, address, port);
			retryUDP++;
		}
		if (retryUDP == 3) {
			errorUDP = true;
			errorCOM = true;
			errState = true;
		}
		return readUDPBytesCount;
	}

    
    /**
     * Like readUDP, but after the first datagram it keeps reading until readWordCount bytes are
     * counted or a read returns nothing.
     */
    public int readSerialUDP(byte[] sendCommand, byte[] RESPONSE, int readWordCount, String address, int port) {
	    byte[] rawHttpResponseBytes;
	    //modbus write command
	    ByteBuffer buf = ByteBuffer.wrap(sendCommand);
	    try {
			udpChannel.write(buf);
			Log.d("Write", "Writing Modbus command");	
		    ((Buffer) buf).flip();
		    
		    //modbus read reply
		    rawHttpResponseBytes = RESPONSE;
		    buf = ByteBuffer.wrap(rawHttpResponseBytes);
			
			long starttime = System.currentTimeMillis();
			long timeout = 3000;
			try {
				while (System.currentTimeMillis() - starttime < 1500 ) {
					try {
						udpChannel.register(selector, SelectionKey.OP_READ);
					} catch (ClosedChannelException e) {
						Log.e("Error", "Error: Closed channel", e);
					}
					while (selector.select(timeout) > 0 ) {
			            // Get iterator on set of keys with I/O to process
			            Iterator<SelectionKey> keyIter = selector.selectedKeys().iterator();
			            while (keyIter.hasNext()) {
			              SelectionKey key = (SelectionKey) keyIter.next();
			              if (key.isReadable()) {
			                udpChannel = (DatagramChannel) key.channel();
			                long bytesRead = udpChannel.read(buf);	
			                int totalBytesRead = (int) bytesRead;
			                Log.d("Read", "Reading Modbus command");	
			                // Reading continues until readWordCount bytes are counted or a read
			                // finds nothing more.
			                while (bytesRead > 0 && totalBytesRead < readWordCount) {
			                	bytesRead = udpChannel.read(buf);	
			                	Log.d("Read", "Reading Modbus command");	
			                	((Buffer) buf).flip();
			                	buf.array();
			                	totalBytesRead += bytesRead;
					        }
			                buf.array();
			                
			                keyIter.remove();
			                return (int) totalBytesRead;
			              } else
			                keyIter.remove();
			            }
					}
			    }
			} catch (IOException e) {
				  Log.e("Error", "Error UDP: IOException", e);
				} catch (SecurityException e) {
				  Log.e("Error", "Error UDP: SecurityException", e);
				} catch (CancelledKeyException e) {
				  Log.e("Error", "Error UDP: CancelledKeyExceptione", e);
				} catch (ClosedSelectorException e) {
				  Log.e("Error", "Error UDP: ClosedSelectorException e", e);
				}
		} catch (IOException e) {
			Log.d("Error", "Writing Modbus command");	
		}
		return 0;	       
	}

    
    /**
     * Gathers a reply from the TCP stream in chunks of at most 20 bytes until readWordCount bytes
     * have arrived, clipped to the buffer length. The 3 s limit counts from the start of the call,
     * not per chunk; on expiry the TCP error flags are raised, the link is closed and 0 is
     * returned.
     */
    public int readSerial(byte[] RESPONSE, int readWordCount, String address, int port) {
	    byte[] rawHttpResponseBytes;
	    
	    //modbus read reply
	    rawHttpResponseBytes = RESPONSE;
			
	    try {
			long starttime = System.currentTimeMillis();
			long timeout = 3000;
				
			int totalBytesRead = 0;

			while (totalBytesRead < readWordCount && listening == true) {
		
				while ((input.available() < 1) && ((System.currentTimeMillis()) - starttime <= timeout) && listening == true)
						{};   
				if (input.available()>= 1 || listening == false) {
				
						byte[] buffer = new byte[20];
	                	int bytesRead1 = input.read(buffer);	
	                	if (bytesRead1 > rawHttpResponseBytes.length - totalBytesRead) {
	                		bytesRead1 = rawHttpResponseBytes.length - totalBytesRead;
	                	}
	                		          	                		                				                	
		                for (int i = 0; i < bytesRead1; i++) {
		                	rawHttpResponseBytes[totalBytesRead + i] = buffer[i];
		                }
		                totalBytesRead += bytesRead1;
		                if (totalBytesRead >= rawHttpResponseBytes.length) {
		                	break;
		                }
		        } else {
					errorTCP = true;
					errorCOM = true;
					errState = true;
					RemoveTCPconnection(address, port);
					totalBytesRead = 0;
					break;
				}                  			
			}	                
			return (int) totalBytesRead;
			                
		} catch (IOException e) {			
			errorTCP = true;
			errorCOM = true;
			errState = true;
			
			int totalBytesRead = 0;
			return totalBytesRead;
		} 		       
	}

    
    /**
     * Bluetooth version of readSerial that also sends the request first. A write or read failure
     * returns 0, and a reply that does not start within 3 s raises the Bluetooth error flags.
     */
    public int readSerialBTX(byte[] sendCommand, byte[] RESPONSE, int readWordCount, String address, int port) {
	    byte[] rawHttpResponseBytes;
	    	    
	    //modbus read reply
	    rawHttpResponseBytes = RESPONSE;
	    		
	    //modbus write command
	    try {
			output.write(sendCommand);
		} catch (IOException e) {			
			Log.d("Error", "Writing BTX Modbus command");	    
			return 0;	
		}
			
		long starttime = System.currentTimeMillis();
		long timeout = 3000;
			
		int totalBytesRead = 0;

		while (totalBytesRead < readWordCount) {
	
			try {
				while ((input.available() < 1) && ((System.currentTimeMillis()) - starttime <= timeout) && listening == true)
						{};   
				if (input.available() < 1 && listening == true) {
					errorBTX = true;
					errorCOM = true;
					errState = true;
					return 0;
				}
			} catch (IOException e) {
				Log.d("Error", "Reading BTX Modbus command");
				return 0;
			}
			try {
				byte[] buffer = new byte[20];
				int bytesRead1 = input.read(buffer);
				if (bytesRead1 > rawHttpResponseBytes.length - totalBytesRead) {
					bytesRead1 = rawHttpResponseBytes.length - totalBytesRead;
				}
				for (int i = 0; i < bytesRead1; i++) {
                	rawHttpResponseBytes[totalBytesRead + i] = buffer[i];
                }
                totalBytesRead += bytesRead1;
                if (totalBytesRead >= rawHttpResponseBytes.length) {
                	break;
                }
			} catch (IOException e) {
				return 0;
			}
		}	                
		return (int) totalBytesRead;
	}

    
    /**
     * Marks a pending press (1) or release (2) on the connector whose object id matches the view;
     * the worker acts on it in its next pass.
     */
    private void btnSetBoolean(View v, int bool) {	
    	MyConnector mc;
    	int btncount = myCommandList.size();
    	for (int w=0; w < btncount; w++) {
       		mc = (MyConnector) myCommandList.get(w);
       		if ((v.getId() == (mc.getObjectId()))) {
       			mc.setCoilbutton(bool);
       		}
    	}
    }

    
    /**
     * btnState indexes the connector's image list: 0 unpressed, 1 on press, 2 pressed. An empty
     * name gives a transparent bitmap of the connector's size, and the single stored alpha applies
     * to every state.
     */
    private void btnImageChange(View v, int btnState) {
    	MyConnector mc;
    	Drawable sourceDrawable;
    	int btncount = myCommandList.size();
    	for (int w=0; w < btncount; w++) {
       		mc = (MyConnector) myCommandList.get(w);
       		if ((v.getId() == (mc.getObjectId()))) {
       			List<String> images = mc.getObject();
       			String myimage = images.get(btnState);				
		
       			if (myimage.length()>0) {
       				myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + myimage);
       			}
       			else {
    				myBitmap = Bitmap.createBitmap(mc.getWidth(), mc.getHeight(), Bitmap.Config.ARGB_8888);
                }
    			sourceDrawable = new BitmapDrawable(myBitmap);
    			alphaList= mc.getAlpha();
				sourceDrawable.setAlpha(alphaList.get(0).intValue());	    					
				v.setBackgroundDrawable(sourceDrawable);
       		}
    	}    	
    }

      
    /**
     * Returns the first connector whose object id equals the view's id, or null when none matches.
     */
    private MyConnector getCommandPointer(View v) {
    	
    	MyConnector mc;
    	
    	for (int k=0; k < myCommandList.size(); k++) {
       		mc = (MyConnector) myCommandList.get(k);
       		if ((v.getId() == (mc.getObjectId()))) {
       			return mc;
       		}
    	}
    	return null;
    }
}
