package message.kod;

import java.util.List;

/**
 * Plain holder of one connection's settings and last received values. No method checks or converts
 * what it stores.
 */
public class MyConnector 
{//protcol vars
	private int Id; //Connection ID
	/**
	 * A short holds -32768..32767. An address like 50000 is stored as -15536, and masking the
	 * widened int with 0xFFFF gives back 0xC350.
	 */
	private short address;//protocol specific request address
	private long input;//value received from the connection	
	private long float32;
	private int type;//type of connection to be verified being used now
	private int connecttype;//type of connection
	private int protocol;	//protocol being used
	private int trigger;//trigger for selected button
	private int objectId;//object id for selected button
	private String ipnumber;//ipnumber for modbus and socket
	private int port; //port for modbus and socket
	private int x; //x position and width ; verification purpose
	private int y; //y position and height; verification purpose
	private int width;
	private int height;
	private long min;
	private long max;
	/**
	 * These four are text, not numbers, and start as "0" rather than null.
	 */
	private String intMax = "0";//maximum numerical floating	
	private String intMin = "0";//minimum numerical floating
	private String scaleMax = "0";//maximum scalled floating
	private String scaleMin = "0";//minimum scalled floating
	private int scaling = 0;//scaling verification
	/**
	 * Null until setObject. The list passed in is stored, not copied, so later changes by the
	 * caller show here.
	 */
	private List<String> ext_Obj;//holds values received by the connection
	private int bit;//Modbus plc address bit such as 0.0; decimal point converted to strings
	private int timeout;//receive timeout set by user
	private int retry;//number of retries for receive to complete
	private int raw;//raw data received from connection
	private int format;//format of data received from connection such as float; long; word; string.
	private int result;//the actual resulting data received from connection ; main data
	/**
	 * The int and long variants of result and verify are separate fields; setting one never
	 * changes the other.
	 */
	private long result32;//the actual 32 bit resulting data received from connection ; main data
	private int verify;//received data verification that plc is repeating sended address
	private long verify32;//received data verification that plc is repeating sended address
	private String colour; //colour to be used by the main table for transmited data
	private String backgroundcolour;
	/**
	 * hh and HH are separate fields: gethh/sethh touch only hh, and getHH/setHH only HH.
	 */
	private int hh; 
	private int HH; 
	private int MM; 
	private int SS; 
	/**
	 * Null until setAlpha; the caller's list is kept as passed, not copied.
	 */
	private List<Integer> alpha;//alpha read from imported file is recieved trhough this link then applied to currently created connection
	private boolean intread;//truly when intread being parsed then no reading shall be done from PLC but value will be get fromn code
	private boolean intsend;//truelly when cx communication intened else false
	private String textend;//text shown after final numeric instruction
	private int coilbutton;//used for verification if this connectin is belong to the button that is associated with coil in PLC
	private String command; //protocol specific commands for example ascci mode
	private int function;//sub function/command
	private boolean jump;//true - means that app is allowed to make page jump for this object
	private int page;//page number to jump to
	private int manipulation;
	private int start;
	private int sqlid;
	private int ObjectType; //Sql Type; Alpha, Object ..
	private long time;
	private boolean togglestate = false; //on or off
	public int getManipulation(){return this.manipulation;}
	public void setManipulation(int manipulation){this.manipulation = manipulation;}
	public int getSqlId(){return this.sqlid;}
	public void setSqlId(int sqlid){this.sqlid = sqlid;}
	public short getAddress(){return this.address;}//stores protocol specific request things such as comm address 
	public void setAddress(short address){this.address = address;}
	public int getConnectType(){return this.connecttype;}//Pallet connect Type
	public void setConnectType(int connecttype){this.connecttype = connecttype;}
	public int getVerify(){return this.verify;}//verify used to verify received data when address is used
	public void setVerify(int verify){this.verify = verify;}
	public long getVerify32(){return this.verify32;}//verify used to verify received data when address is used
	public void setVerify32(long verify32){this.verify32 = verify32;}
	public int getFunction(){return this.function;}//commad sub function
	public void setFunction(int function){this.function = function;}
	public int getProtocol(){return this.protocol;}
	public void setCoilbutton(int coilbutton){this.coilbutton = coilbutton;}
	public int getCoilbutton(){return this.coilbutton;}
	public void setValue(long value){this.input= value;}
	public long getValue(){return this.input;}
	public boolean getIntsend(){return this.intsend;}
	public void setIntsend(boolean intsend){this.intsend= intsend;}
	/**
	 * Despite the set prefix, this one takes no argument and returns the intread flag.
	 */
	public boolean setIntnoread(){return this.intread;}
	public void setIntnoread(boolean intread){this.intread= intread;}
	public int getBit(){return this.bit;}
	public void setBit(int bit){this.bit= bit;}
	public boolean getMakeJump(){return this.jump;}
	public void setMakeJump(boolean make){this.jump = make;}
	public int getJumpPage(){return this.page;}
	public void setJumpPage(int page){this.page= page;}
	public void setProtocol(int protocol){this.protocol = protocol;}
	public String getCommand(){return this.command;}
	public void setCommand(String command){this.command = command;}
	public List<String> getObject(){return this.ext_Obj;}
	public void setObject(List<String> obj){this.ext_Obj = obj;}
	public List<Integer> getAlpha(){return this.alpha;}
	public void setAlpha(List<Integer> alpha){this.alpha = alpha;}
	public String getTextEnd(){return this.textend;}
	public void setTextEnd(String textend){this.textend = textend;}
	public String getColour(){return this.colour;}
	public void setColour(String colour){this.colour= colour;}
	public String getbackgroundColour(){return this.backgroundcolour;}
	public void setbackgroundColour(String backgroundcolour){this.backgroundcolour= backgroundcolour;}
	public int getType(){return this.type;}
	public void setType(int type){this.type= type;}	
	public String getIpnumber(){return this.ipnumber;}
	public void setIpnumber(String number){this.ipnumber= number;}
	public long getMin(){return this.min;}	
	public void setMin(long min){this.min= min;}
	public long getMax(){return this.max;}
	public void setMax(long max){this.max= max;}
	public int getWidth(){return this.width;}
	public void setWidth(int width){this.width= width;}
	public int getHeight(){return this.height;}
	public void setHeight(int height){this.height= height;}
	public int getX(){return this.x;}
	public void setX(int x){this.x= x;}
	public int getY(){return this.y;}
	public void setY(int y){this.y= y;}
	public int getPort(){return this.port;}
	public void setPort(int port){this.port= port;}
	public int getConnectionId(){return this.Id;}
	public void setConnectionId(int id){this.Id= id;}
	public int getResult(){return this.result;}
	public void setResult(int result){this.result= result;}
	public long getResult32(){return this.result32;}
	public void setResult32(long result32){this.result32= result32;}
	public int getFormat(){return this.format;}
	public void setFormat(int format){this.format= format;}
	public String getintMax(){return this.intMax;}
	public void setintMax(String intMax){this.intMax= intMax;}
	public String getintMin(){return this.intMin;}
	public void setintMin(String intMin){this.intMin= intMin;}
	public String getscaleMax(){return this.scaleMax;}
	public void setscaleMax(String max){this.scaleMax= max;}
	public String getscaleMin(){return this.scaleMin;}
	public void setscaleMin(String min){this.scaleMin= min;}
	public int getScaling(){return this.scaling;}
	public void setScaling(int scaling){this.scaling= scaling;}
	public void setConnected(boolean connect){this.connected= connect;}
	/**
	 * Starts false until setConnected is called.
	 */
	private boolean connected;
	public boolean getConnected(){return connected;}
	public int getObjectId(){return this.objectId;}
	public void setObjectId(int id){this.objectId= id;}
	public int getTrigger(){return this.trigger;}
	public void setTrigger(int trigger){this.trigger= trigger;}
	public int getRAW(){return this.raw;}
	public void setRAW(int raw){this.raw= raw;}
	public int getHH(){return this.HH;}	
	public void setHH(int hh){this.HH= hh;}
	public int getMM(){return this.MM;}	
	/**
	 * setMM and setSS name their parameter hh but write MM and SS.
	 */
	public void setMM(int hh){this.MM= hh;}
	public int getSS(){return this.SS;}	
	public void setSS(int hh){this.SS= hh;}
	public int gethh(){return this.hh;}	
	public void sethh(int hh){this.hh= hh;}
	public int getTimeout(){return this.timeout;}
	public void setTimeout(int timeout){this.timeout= timeout;}
	public int getRetry(){return this.retry;}
	public void setRetry(int retry){this.retry= retry;}
	public int getObjectType(){return this.ObjectType;}	
	public void setObjectType(int type){this.ObjectType= type;}
	public long getFloat32(){return this.float32;}	
	public void setFloat32(long float32){this.float32= float32;}
	public long getTime(){return this.time;}	
	public void setTime(long time){this.time=time;}
	public boolean getToggleState(){return this.togglestate;}	
	public void setToggleState(boolean state){this.togglestate=state;}
	//Starting register address for modbus
	public void setStart(int state){this.start = state;}	
	public int getStart(){return this.start;}	
	
}
