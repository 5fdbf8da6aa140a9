package message.kod;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.List;
import message.kod.protocols.BluetoothProtocol;

import org.apache.http.util.EncodingUtils;

/**
 * Activity that polls the entries in myCommandList over TCP, UDP or Bluetooth, storing each
 * entry's value and writing pending values.
 */
public class DisplayPage extends Activity implements UnlockDialog.OnUnlockListener{
	
	private String cc;
	private int coil;
	
	private int resValue;
	private long resValue32;
	
	private int function;
	private boolean connected;

	/**
	 * volatile so that a change made on another thread is seen. The pass reads it before the loop,
	 * in the reuse scan, and when building each BluetoothProtocol.
	 */
	private volatile boolean listening;
	/**
	 * errState lasts one pass. errorTCP, errorUDP, errorBTX and errorCOM persist until a pass ends
	 * without errState.
	 */
	private boolean errState,errorTCP,errorUDP,errorCOM,errorBTX,blank;
	
	private Socket socket;
	private BluetoothSocket btxsocket;
	/**
	 * input and output serve both the TCP path and the Bluetooth path.
	 */
	InputStream input;
	OutputStream output;
	private DatagramChannel udpChannel;
	

	String[] command_Int_Uni;
	String[] command_Coil_Uni;
	String[] command_Coilset_Uni;
	String[] status_Coilset_Uni;
	
	/*
	 * Object types for identifying the different Objects to handle each type appropriately
	 */
	static int intObject=1;
	static int binaryimageObject=3;
	static int binarytextObject=4;
	static int barObject=5;
	static int binarybuttonObject=6;
	static int inputObject=7;
	static int jumpObject=8;
	static int timerObject=9;
	static int binaryimagebuttonObject=11;
	static int listtextObject=12;
	static int sliderObject=13;
	
	private List<MyConnector> myCommandList;

	/**
	 * One polling pass over myCommandList. Each entry is either answered from an earlier matching
	 * entry, or gets one exchange chosen by its type, its protocol (0 Modbus TCP frames over TCP
	 * and UDP and RTU over Bluetooth; 1 the Unitronics builder; 2 RTU frames over TCP or UDP) and
	 * its connect type (0 TCP socket, 1 Bluetooth socket, 2 UDP channel). getType() is compared
	 * with the object constants, while getObjectType() picks the data width: 0 or 1 one register,
	 * 2 two registers into the int result, 3 and 4 two registers into the 32-bit result.
	 */
	private int backgroundThreadProcessing(){
		// resValue and resValue32 are reset only here, not per entry. An entry whose exchange
		// returns count 0, or whose command the parser does not recognise, stores whatever the
		// previous entry left in them.
		resValue=0;
		resValue32=0;
		int i = 0;
		int length = myCommandList.size();
		// errState covers this pass only. Any failed link setup sets it, which keeps the error
		// flags set at the end of the pass.
		errState = false;
		
		// When listening is false or blank is true, no entry is touched and errState stays false.
		// The flags below are still cleared and the lists closed.
		if ((listening == true) && (blank == false)){
			
			// listening is not rechecked here. Once the loop runs, only blank or the end of the
			// list stops it.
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
				// A new BluetoothProtocol is built for every entry, with the listening value at
				// that moment.
				BluetoothProtocol btLinkProtocol=new BluetoothProtocol(listening);
				
				//reuse the result of an earlier entry that reads the same value over the same connection
				boolean cmpIP= false;
					
				boolean flagStooge = false;
				
				// Reuse rule: an entry copies an earlier entry's result and does no I/O this pass
				// when IP, address, connection id, protocol, port, command, object type, bit and
				// connect type all match. Earlier button, image button, input and slider entries
				// are never a source, so a read-only entry matching only those still does its own
				// exchange.
				if (i != 0) { 
					// The scan does not stop at the first match, so when several earlier entries
					// match, the last one's result is copied. It ends early if listening is
					// cleared.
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
							flagStooge = true;
						}
					}
				}
			
				// Links are set up only for entries not answered by reuse, and jump entries never
				// open one. A null socket, channel or Bluetooth socket after setup sets that
				// link's flag, errorCOM and errState.
				if (flagStooge == false) {
					if(mc.getConnectType() == 0){
						if((mc.getType() != jumpObject)){
							setTCPlist(connection, port, connected, mc.getTimeout(), mc.getRetry());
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
					// An entry goes on if any of the three links is non-null, or if it is a jump
					// entry. The connect type branches below pick which link is written to.
					if((socket != null) || (udpChannel != null) || (btxsocket != null) || (mc.getType() == jumpObject)){
						
						// count stays 0 when no branch below matches the protocol, connect type
						// and object type. Every parse step needs count > 0.
						int count = 0;
						short ack=1;
						try {
							// A fresh zeroed buffer per entry means bytes from an earlier reply
							// are never parsed for this one. Every offset used below is far inside
							// its 1024 bytes.
							byte[] response = new byte[1024];
							
							// Jump entries send nothing and always get result 0.
							if(mc.getType()==jumpObject){
								mc.setResult(0);
							}
							
							//*****************************************************readings to be stored into the arrayList.....................................................************************
							if((mc.getType()==barObject) || (mc.getType()==intObject) || (mc.getType()==listtextObject) || (mc.getType()==timerObject)){
								
								if(protocol==0){
									
									// Timer entries read two registers. Over Bluetooth the RTU
									// reply is expected to be 9 bytes: address, function, byte
									// count, 4 data bytes and 2 CRC bytes.
									if(mc.getType()==timerObject){
										Modbus modbus=new Modbus();
										if(mc.getConnectType() == 0){
											byte[] encodedBytes = modbus.createTimerString(ack,comAddress, connectionId, currentCommand);
											output.write(encodedBytes);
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
											
											// Java passes these booleans by value, so
											// readSerialBTX cannot change errorBTX, errorCOM or
											// errState. Any flag update after a Bluetooth exchange
											// goes through setBluetoothError with the protocol
											// object and count.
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
												// Expected RTU reply lengths: 7 for one register
												// (address, function, byte count, 2 data bytes, 2
												// CRC bytes), 9 for two registers, 6 for a coil read
												// with one status byte, 8 for a write echo (address,
												// function, 2 address bytes, 2 value or quantity
												// bytes, 2 CRC bytes).
												count = btLinkProtocol.readSerialBTX(encodedBytes, response, 7, input,output, errorBTX, errorCOM,errState);
												setBluetoothError(btLinkProtocol, connection, count);
											}else if((mc.getObjectType()==2) || (mc.getObjectType()==3) || (mc.getObjectType()==4)){
												byte[] encodedBytes=modbus.createStringLongRTU(comAddress, connectionId);
												
												count = btLinkProtocol.readSerialBTX(encodedBytes,  response, 9, input,output, errorBTX, errorCOM,errState);
												setBluetoothError(btLinkProtocol, connection, count);
											}
										}
									}
									// Only function codes 03 and 04 (read holding and input
									// registers) are parsed. Any other command leaves resValue as
									// it was.
									if((count>0) && (currentCommand=="03" || currentCommand=="04")){
										if(mc.getType()==timerObject){
											int timervalue = 0;
											if(mc.getConnectType() == 0 || mc.getConnectType() == 2){
												// Modbus TCP replies carry a 7-byte MBAP header,
												// then the function code at 7 and the byte count at
												// 8, so the first data byte is response[9]. RTU
												// replies put data at response[3], after address,
												// function and byte count.
												timervalue=fourBytesToShort(response[9],response[10],response[11],response[12]);
											}
											if(mc.getConnectType() == 1){
												timervalue=fourBytesToShort(response[3],response[4],response[5],response[6]);
											}
											
											// The timer value goes to Gettime, and the stored
											// result for a timer entry is then 0.
											this.Gettime(mc, timervalue);
											resValue=0;
											resValue32=0;
										}else{
											
											if(mc.getConnectType() == 0 || mc.getConnectType() == 2){
												if((mc.getObjectType()==0) || (mc.getObjectType()==1)){
													resValue=twoBytesToShort(response[9],response[10]);
												}
												if(mc.getObjectType()==2){
													// objectType 2 passes the second register ahead of
													// the first. Example: registers 0x0001 then 0x0002
													// arrive as 00 01 00 02 at bytes 9 to 12 and are
													// passed as 00 02 00 01.
													resValue=fourBytesToShort(response[11],response[12],response[9],response[10]);
												}
												if((mc.getObjectType()==3)){
													// getManipulation 0 keeps the register order as
													// received and 1 swaps the two registers. Any other
													// value leaves resValue32 unchanged.
													if (mc.getManipulation() == 0){
														resValue32=fourBytesToShort(response[9],response[10],response[11],response[12]);
													} else if (mc.getManipulation() == 1){
														resValue32=fourBytesToShort(response[11],response[12],response[9],response[10]);
													}
												}
												if((mc.getObjectType()==4)){	
													if (mc.getManipulation() == 0){
														// objectType 4 uses fourBytesToLong where 3 uses
														// fourBytesToShort, with the same byte orders.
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
									
									// Over UDP the result is stored only while errorUDP is false.
									// Over TCP and Bluetooth it is stored every time, including
									// when count is 0.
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
								
								// Protocol 1 has branches only for connect types 0 and 2. A
								// Bluetooth entry with protocol 1 sends nothing and, with count 0,
								// parses nothing.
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
									
									if(count>0 && (currentCommand=="RW" || currentCommand=="GF"|| currentCommand=="GT"|| currentCommand=="GP" 
										|| currentCommand == "GX" || currentCommand == "GY" || currentCommand == "RNF" || currentCommand == "RND" || currentCommand == "RNL")){
									
										//-----------------------verification for Int--------------------------//
										byte[] b_verify=EncodingUtils.getAsciiBytes(currentCommand);
										boolean verify_Fail=false;
										// The reply echoes the command letters at bytes 10 and 11.
										// Only two letters are compared, so RNF, RND and RNL all
										// pass on "RN". A mismatch leaves resValue and resValue32
										// unchanged.
										for(int k=0;k<2;k++)
										if(b_verify[k]!=response[k+10])
											verify_Fail=true;
										if(verify_Fail==false)
										{
											if(currentCommand == "GP" || currentCommand == "GT"){
												
												// GP and GT carry an 8-digit hex value at bytes 12
												// to 19. For example, "0000012C" gives 300, which is
												// passed to Gettime.
												String hex = new String(response, 12, 8);
												int timervalue = Integer.parseInt(hex,16);
												this.Gettime(mc, timervalue);
												resValue=0;
											}else{
												if(currentCommand == "RNF" || currentCommand == "RND" || currentCommand == "RNL"){
													if(currentCommand == "RNF"){
														String hex = new String(response, 12, 4);
														String hex2 = new String(response, 16 ,4);
														// RNF sends the low word first: "0002" at byte 12
														// and "0001" at byte 16 give "00010002", which is
														// 65538. resValue gets the same value cast to int.
														resValue32 = Long.parseLong(hex2+hex,16);
														resValue=(int)resValue32;
													}
													if(currentCommand == "RND"){
														String hex = new String(response, 12, 4);
														String hex2 = new String(response, 16 ,4);
														// RND and RNL put the first word high: "0001" then
														// "0002" give 0x00010002.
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
													// which the IOException handler does not catch, so
													// it leaves this method.
													resValue =Integer.parseInt(hex,16);
												}
											}
										}
										
										//----------------------------------------------------------------------------------------//
									}
									
									// Protocol 1 stores results only for connect types 0 and 2,
									// each gated on its own error flag.
									if((mc.getConnectType() == 2)){
										if(errorUDP == false){
											if((mc.getObjectType()==4) || (mc.getObjectType()==3)){
												mc.setResult32(resValue32);
											}else{
												mc.setResult(resValue);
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
								}
								
								// Protocol 2 sends RTU frames over TCP or UDP, so data starts at
								// byte 3 as over Bluetooth. readSerial and readSerialUDPandVerify
								// get the expected reply length.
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
											count=readSerialUDPandVerify(response,encodedBytes, 9, connection, port);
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
												count=readSerialUDPandVerify(response,encodedBytes, 7, connection, port);
											}
											
											if((mc.getObjectType()==2) || (mc.getObjectType()==3) || (mc.getObjectType()==4)){
												byte[] encodedBytes=modbus.createStringLongRTU(comAddress, connectionId);
												ByteBuffer.wrap(encodedBytes);
												count=readSerialUDPandVerify(response,encodedBytes, 9, connection, port);
											}
										}
									}
									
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
							
							if(mc.getType()==inputObject || mc.getType()==sliderObject && mc.setIntnoread()==false){
								// getIntsend marks a value waiting to be written, and getValue
								// holds it. The flag is cleared after the exchange, so the value
								// goes out once.
								if(mc.getIntsend()==true){
									long writeInt=mc.getValue();
									
									if(protocol==0){
										
										Modbus modbus=new Modbus();
										if(mc.getConnectType() == 0){
											if((mc.getObjectType()==0) || (mc.getObjectType()==1)){
												// 06 writes a single register. 16 writes multiple
												// registers for the two-register object types.
												byte[] encodedBytes =  modbus.createsetIntString(ack, comAddress, connectionId, "06", (int)writeInt);
												output.write(encodedBytes);
												count = read(response, connection, port);
												// setIntsend(false) runs only after write and read
												// return. If either throws IOException the flag
												// stays set, and the same value is sent on the next
												// pass.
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
										// Cleared for every connect type, including 1, for which
										// protocol 1 sends nothing.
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
												count=this.readSerialUDPandVerify(response,encodedBytes, 8, connection, port);
											}
											if(mc.getObjectType()==2){
												Modbus modbus2=new Modbus();
												byte[] encodedBytes =  modbus2.createsetIntStringLongRTU(comAddress, connectionId, (int)writeInt);
												count =this.readSerialUDPandVerify(response,encodedBytes, 8, connection, port);
											}
											if((mc.getObjectType()==3) || (mc.getObjectType()==4)){
												Modbus modbus2=new Modbus();
												byte[] encodedBytes =  modbus2.createsetDIntStringLongRTU(comAddress, connectionId, (int)writeInt);
												count =this.readSerialUDPandVerify(response,encodedBytes, 8, connection, port);
											}
										}
										
										mc.setIntsend(false);
									}
									
								}
								else{

									// With no pending write, the entry reads its value back.
									// getModbusReadFunction turns the configured command into the
									// read code sent for protocols 0 and 2.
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
									
										// The readback is parsed only when the configured command
										// is 06. Otherwise resValue keeps its earlier value.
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
									
										// Stored only when a reply arrived, so a failed readback
										// keeps the last shown value.
										if((count > 0)){
											if((mc.getObjectType()==0) || (mc.getObjectType()==1) || (mc.getObjectType()==2)){
												mc.setResult(resValue);
											} else if((mc.getObjectType()==3) || (mc.getObjectType()==4)){
												mc.setResult32(resValue32);
											}
										}
									}
									
									if(protocol==1){
										
										// The read command follows the data width: RW for one
										// word, RNF for 2, RND for 4, RNL for 3. For any other
										// objectType it stays empty.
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
										
											byte[] b_verify=null;
											boolean verify_Fail=false;
											
											// The reply echoes the read command rather than the
											// configured set command, so the expected letters are
											// mapped: SW to RW, SF to GF, and the SN commands to
											// RN.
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
												
												if(currentCommand == "SNF"){
													String hex = new String(response, 12, 4);
													String hex2 = new String(response, 16 ,4);
													// SNF and SNJ put the word at byte 16 high, as RNF
													// does. SND and SNL put the first word high.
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
												count=readSerialUDPandVerify(response,encodedBytes, 7, connection, port);
											}

											if((mc.getObjectType()==2) || (mc.getObjectType()==3) || (mc.getObjectType()==4)){
												byte[] encodedBytes=modbus2.createStringLongRTU(comAddress, connectionId);
												count=readSerialUDPandVerify(response,encodedBytes, 9, connection, port);
											}
										}
										if((count>0) && (currentCommand=="06"))
										{
											// The protocol 2 readback sets resValue from the first
											// register for every object type. Types 3 and 4 then
											// also set resValue32.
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
							
							// Binary image and text entries show either a whole coil status byte
							// (bit 0) or one bit of a register (bit 1 and up).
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
												// The first status byte holds eight coils, starting
												// at the requested address in bit 0. Java
												// sign-extends the byte, so 0xFF becomes -1.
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
										
											byte[] b_verify=EncodingUtils.getAsciiBytes(currentCommand);
											boolean verify_Fail=false;
											
											for(int k=0;k<command_Coil_Uni[k].length();k++)
											if(b_verify[k]!=response[k+10])
												verify_Fail=true;
											if(verify_Fail==false)
											{
												String hex = new String(response, 12, 1);
												// The status is a single ASCII digit at byte 12 read
												// in base 8, so "0" and "1" give 0 and 1. A failed
												// echo check yields 0.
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
											count=readSerialUDPandVerify(response, encodedBytes, 6, connection, port);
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
										
										// Configured bits are 1-based: bit 1 tests index 0 and bit
										// 16 tests index 15.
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
										
											byte[] b_verify=EncodingUtils.getAsciiBytes(currentCommand);
											boolean verify_Fail=false;
											for(int k=0;k<currentCommand.length();k++)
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
											count = readSerialUDPandVerify(response, encodedBytes, 7, connection, port);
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
							
							if((mc.getType()==binarybuttonObject) || (mc.getType()==binaryimagebuttonObject)){
								
								String rc="";
								// Read command for button state: SA, SB, SS and SW map to RA, RB,
								// GS and RW. Any other command goes through getModbusReadFunction.
								if(currentCommand=="SA") rc="RA";    //binary and binaryimagebuttonObject
								if(currentCommand=="SB") rc="RB";
								if(currentCommand=="SS") rc="GS";
								if(currentCommand=="SW") rc="RW";
								if(rc == "") rc = this.getModbusReadFunction(currentCommand);
								
								// Entries whose command is neither a coil write (05, 15) nor a bit
								// set (SA, SB, SS), and which have no bit selected, only read
								// their state. Protocols 0 and 2 send the configured command,
								// protocol 1 sends rc.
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
												count=readSerialUDPandVerify(response, encodedBytes, 6, connection, port);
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
												count=readSerialUDPandVerify(response, encodedBytes, 7, connection, port);
											}
										}
									}
								}
								else if((setcoil==1) || (setcoil==2) || (setcoil==0)){
									// setcoil 0 means no press is pending, so the current state is
									// read: function 01 for a whole coil, or rc for a bit of a
									// register.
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
													count=readSerialUDPandVerify(response, encodedBytes, 6, connection, port);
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
													count=readSerialUDPandVerify(response, encodedBytes, 7, connection, port);
												}
											}
										}
										
									}else{
										// Coil value to write, 1 unless a rule below changes it.
										// setcoil 1 marks a press and 2 a pending release.
										// function picks the behaviour: 0 momentary, 1 set/reset,
										// 2 write 1, 3 write 0, 4 0-hold. Momentary example: a
										// press writes 1 and moves coilbutton to 2 after the
										// reply; the next pass writes 0 and sets coilbutton to 0.
										coil=1;
										
										//function code of the button determines the send coil function
										if((setcoil==2) || (function==1) || (function==3))
										{
											if((function==1) && (setcoil==1))  //set /reset
											{
												// Set/reset writes the inverse of the last shown
												// result: 1 becomes 0, and anything else becomes 1.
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
												// These coilbutton resets happen before the
												// exchange, so if the exchange fails this write is
												// not repeated on the next pass.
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
												// Bit writes are read-modify-write. One bit of the
												// register last stored by setRAW for this entry is
												// changed, and the whole word is written back with
												// 06, so getRAW must hold a recent read or the other
												// bits go back with old values.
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
													count=readSerialUDPandVerify(response, encodedBytes, 8, connection, port);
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
													count=readSerialUDPandVerify(response, encodedBytes, 8, connection, port);
												}
											}
										}
									}
								}
								
								// Button reply handling runs only when count > 0, so a failed
								// exchange changes neither the result nor coilbutton here.
								if((count>0)){
									if(currentCommand=="01"){
										if((mc.getConnectType() == 0) || (mc.getConnectType() == 2)){
											switch (protocol)
											{
											case 0:
												// Case 1 leaves resValue unchanged; protocol 1
												// replies are parsed further down.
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
									// For protocol 1 the echo is checked against rc when reading
									// state and against the set command after a press. verify_Fail
									// is consulted only in the protocol 1 case below.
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
										// Write-1 and write-0 buttons are one-shot: coilbutton
										// returns to 0 after a reply.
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
														// For a whole coil this break skips the register
														// parsing below.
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
												
												// After a set/reset press, the shown result is the
												// coil value just written, with no further read.
												resValue=coil;
											}
										}
										else{
											// A momentary press got a reply, so coilbutton 2 makes
											// the next pass write 0. The local setcoil is cleared
											// too.
											if((function==0) && (setcoil==1))
											{
												mc.setCoilbutton(2);  
												setcoil=0;
												resValue=1;
											}
											if((function==4) && (setcoil==1))
											{
												// A function 4 press shows 1. coilbutton is not
												// changed here.
												resValue=1;
											}
										}
									}
									
									// Only a reply updates the shown result.
									if((count > 0)){
										mc.setResult(resValue);
									}
								}
							}
						} catch (IOException e) {
							// an I/O failure leaves this entry's result unchanged
						}
					}
				}
				// i advances after an IOException too, so one failing entry does not end the pass.
				i++;
			}
		}
		// Error flags are cleared only after a pass in which no link setup failed.
		if(errState == false){
			this.errorCOM = false;
			errorTCP = false;
			errorUDP = false;
			errorBTX = false;
		}
		// Both lists are closed at the end of every pass, even a skipped one. The Bluetooth link
		// is not closed here.
		closeTCPlist();
		closeUDPlist();
		
		// Returns whatever the last handled entry left in resValue, or 0 if no entry ran.
		return resValue;
	}
}
