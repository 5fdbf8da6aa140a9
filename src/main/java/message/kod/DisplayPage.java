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

/**
 * Activity that draws a page from the SQLite tables named below and talks to devices over TCP, UDP
 * or Bluetooth; two worker threads drive the display and panel handlers.
 */
public class DisplayPage extends Activity implements UnlockDialog.OnUnlockListener {

    private static final int SCALEON = 1;

    // connection types
    private static final int TYPE_TCP = 0;
    /**
     * Connection type codes must stay distinct because one value selects TCP, Bluetooth or UDP
     * handling.
     */
    private static final int TYPE_BTX = 1;
    private static final int TYPE_UDP = 2;

    // button functions
    private static final int btn_click = 0;
    /**
     * Button function codes 0 to 4 must stay distinct, since one value selects the button
     * behaviour.
     */
    private static final int btn_toggle = 1;
    private static final int btn_set = 2;
    private static final int btn_reset = 3;
    private static final int btn_push = 4;

    // integer formats
    private static final int integer_signed = 0;
    /**
     * Integer format codes 0 to 4 must stay distinct, since one value selects how a value is read.
     */
    private static final int integer_unsigned = 1;
    private static final int integer_float32 = 2;
    private static final int integer_dsigned = 3;
    private static final int integer_udsigned = 4;

    final int MANIPULATED_NONE        = 0x00;
    /**
     * Bit value, so it can be combined with other manipulation flags by OR.
     */
    final int MANIPULATED_REVERSEDWORD= 0x01;

    /**
     * This is static, so it is shared by every instance; clearing it stops the background loop of
     * any running page.
     */
    public static boolean threadIsRunning = false;
    /**
     * These are volatile because the worker threads read them while the UI thread changes them.
     */
    private volatile boolean listening = false;
    private volatile boolean restart = false;
    private volatile Thread thread = null;
    private volatile Thread thread2 = null;

    private Drawable addTCP;
    private Drawable addUDP;
    private Drawable addBTX;
    private ImageView tcpImage;                          // Image
    private ImageView udpImage;                          // Image
    private ImageView btxImage;                          // Image
    private int tcpImageLeft=0;
    private int udpImageLeft=0;
    private int btxImageLeft=0;
    private TextView tvTCP;                              // connection display
    private TextView tvUDP;                              // connection display
    private TextView tvBTX;                              // connection display
    private int tvTCPLeft;
    private int tvUDPLeft;
    private int tvBTXLeft;

    private boolean errState=false;
    private int retryUDP=0;                              // switch in case of no answer and retry to open udp port
    private boolean errorCOM=false;                      // flag if no connection is serviced
    private boolean errorTCP=false;                      // flag if tcp has a problem communication
    private boolean errorUDP=false;                      // flag if udp has a problem communication
    private boolean errorBTX=false;                      // flag if btx has a problem communication
    private boolean fadeTCP=false;                       // begin fading symbol
    private boolean fadeUDP=false;                       // begin fading symbol
    private boolean fadeBTX=false;                       // begin fading symbol
    private boolean errorOKCOM=false;                    // flag if connection is ready
    private int fadeCounterTCP=255;
    private int fadeCounterUDP=255;
    private int fadeCounterBTX=255;
    private boolean connected;

    private Handler handler = null;                     // display Projekt
    private Handler handler2=null;                      // Panels
    int counter = 0;

    private SQLiteDatabase myDB = null;
    private Cursor b = null;
    private Cursor c = null;
    private Cursor d = null;
    private Cursor e = null;
    private RelativeLayout layout = null;
    Rect bounds = new Rect();

    String TableName = "Page2";                                              // Page
    String TableName2 = "Object";                                          // Objekt
    String TableName2b = "Object2";                                        // Objekt
    String TableName3 = "Connection";                                        // Connection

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

    private int startup=0;

    private int objectcounter=0;

    private String intMax="0";
    private String intMin="0";
    private String scaleMax="0";
    private String scaleMin="0";
    private int scaling=0;

    private String listItemName = "";

    /**
     * Entry i holds 1 << i for one bit of a 16-bit word; for example, index 3 gives 0x08 and index
     * 15 gives 0x8000. There must be exactly 16 entries in ascending order.
     */
    private List<Integer> flagList = new ArrayList<Integer>(Arrays.asList(0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x400, 0x800, 0x1000, 0x2000, 0x4000, 0x8000));    // flags

    /**
     * Commands and open connections are kept per transport, with separate retry lists for TCP and
     * UDP hosts that did not answer.
     */
    private List<MyConnector> myCommandList = new ArrayList<>();                          // list of commands
    private List<String> images = new ArrayList<>();                          // list image Objects
    private ImageView infoPanel;
    private ImageView imageResp;
    private List<String> textlist = new ArrayList<>();                          // list of texts
    private List<MyOpenHost> myHostList = new ArrayList<>();                   // list of connections
    private List<MyOpenHost> myHostList2 = new ArrayList<>();                   // list of connections
    private List<MyOpenHost> myRetryList = new ArrayList<>();                   // list of connections to retry
    private List<MyOpenUDP> myUDPList = new ArrayList<>();                   // list of connections
    private List<MyOpenUDP> myUDPList2 = new ArrayList<>();                   // list of connections
    private List<MyOpenUDP> myUDPRetryList = new ArrayList<>();                   // list of connections to retry
    private List<MyOpenBTX> myBTXList = new ArrayList<>();                   // list of connections BTX

    //// Panel
    private int panelHeight=0;
    private int panelCountup=0;
    private boolean panelMoveup=false;
    private boolean panelMovedown=false;
    private int panelY=0;
    /////

    private Socket socket = null;
    private DatagramChannel udpChannel = null;
    private Selector selector = null;
    InetAddress serverAddr = null;

    // BTX
    private BluetoothSocket btxsocket = null;
    private BluetoothAdapter bluetoothAdapter=null;
    private BluetoothDevice device=null;
    /**
     * The standard Serial Port Profile UUID, used to open an RFCOMM serial socket to a Bluetooth
     * device.
     */
    private static final UUID SerialPortServiceClass_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    InputStream input = null;
    OutputStream output = null;



    /**
     * Modbus function codes are kept as two-character strings, grouped by whether they read or set
     * integers.
     */
    String[] command_Int_Modbus ={"03","04"};                                   // INPUT INTEGER
    String[] command_Intset_Modbus ={"06","A6"};                                // SET INTEGER

    /**
     * Text commands are grouped by whether they read or set integers.
     */
    String[] command_Int_Uni ={"RW","GF","GT","GP","GX","GY","RNF","RND","RNL"};// INPUT INTEGER
    String[] command_Intset_Uni ={"SW","SNF","SND","SNL"};                      // SET INTEGER

    /**
     * Commands that read or set boolean (coil) values are grouped the same way.
     */
    String[] command_Coil_Modbus ={"01"};                                       // INPUT BOOLEAN
    String[] command_Coil_Uni ={"RE","RA","RB","GS","RT","RM"};                 // INPUT BOOLEAN

    String[] command_Coilset_Modbus ={"05","15"};                               // SET BOOLEAN
    String[] command_Coilset_Uni ={"SA","SB","SS"};                             // SET BOOLEAN

    /**
     * These read commands are the subset whose result is shown as a boolean status.
     */
    String[] status_Coilset_Uni ={"RA","RB","GS"};                              // DISPLAY BOOLEAN

    private int clonedproject=0;

    List<Integer> alphaList = new ArrayList<>();
    List<ImageView> viewList = new ArrayList<>();

    private String storage = "";

    public DisplayPage() {
    }

    // triggers the panel handler every 25 ms while listening
    private Runnable doPanelThreadProcessing = new Runnable() {
        // About 40 panel updates per second. The loop ends when listening is cleared or the thread
        // is interrupted outside the sleep.
        public void run() {

            // handler2 must be set before this thread starts, or the first send throws.
            while (!Thread.currentThread().isInterrupted()&&listening) {

                Message message = Message.obtain();

                handler2.sendEmptyMessage(0);

                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    // The caught interrupt clears the thread's interrupt status, so the loop
                    // continues while listening stays true.
                    Log.e("Error: Thread","Panel Error", e);
                    thread2 = null;
                }

            }
        }
    };


    // runs the background processing and triggers the display handler every 100 ms
    private Runnable doBackgroundThreadProcessing = new Runnable() {
        // Each pass runs the processing first and then posts to the UI handler, so one cycle takes
        // about 100 ms plus the processing time.
        public void run() {

            // handler must be set before this thread starts, or the first send throws.
            while (!Thread.currentThread().isInterrupted()&&threadIsRunning) {

                int interpreted = backgroundThreadProcessing();


                Message message = Message.obtain();
                message.arg1=interpreted;

                handler.sendEmptyMessage(0);



                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // The caught interrupt clears the thread's interrupt status, so the loop
                    // continues while threadIsRunning stays true.
                    Log.e("Error: Thread","Error", e);
                    thread = null;
                }

            }
        }
    };
}
