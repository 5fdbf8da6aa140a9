package message.kod;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import message.kod.database.DatabaseManager;

public class DisplayPage extends Activity implements UnlockDialog.OnUnlockListener {

	private static final UUID SerialPortServiceClass_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private Bitmap myBitmap;
	/**
	 * This flag is volatile because the read loops poll it and it can be cleared from another
	 * thread to stop their waits.
	 */
	private volatile boolean listening;

	// TCP/UDP/COM/BTX connection states and status
	private boolean errState;
	/**
	 * This field is shared by both UDP retry loops and is reset at the start of each one.
	 */
	private int retryUDP;
	private boolean errorCOM;
	private boolean errorTCP;
	private boolean errorUDP;
	private boolean errorBTX;
	int counter;
	private SQLiteDatabase myDB;
	private Cursor c;
	private Cursor d;
	private Cursor e;
	private List<MyConnector> myCommandList;
	private List<String> images;
	List<Integer> alphaList;

	//UDP
	private List<MyOpenUDP> myUDPList;
	private List<MyOpenUDP> myUDPList2;
	private List<MyOpenUDP> myUDPRetryList;

	// BTX
	private List<MyOpenBTX> myBTXList;
	private DatagramChannel udpChannel;
	private Selector selector;
	InetAddress serverAddr;
	private BluetoothSocket btxsocket;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothDevice device;

	// Sockets and readers
	InputStream input;
	OutputStream output;

    private void setUDPlist(String socketHostName, int socketPort, boolean UDPopenFlag, int retryUDPconnect, int retryTimes) {
		
    	// Both fields are cleared first, so a null udpChannel afterwards means no channel was
    	// found or opened for this host and port.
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
					udpChannel = null;
				} catch (SecurityException e) {
					closeUDP();
				} catch (IOException e) {
					closeUDP();
				}
				
			} else {
				// The loop stops at the first entry matching both host and port, and that entry's
				// channel and selector become current.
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
						InetSocketAddress socketAddress = new InetSocketAddress(socketHostName, socketPort);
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
						udpChannel = null;
					} catch (SecurityException e) {
						udpChannel = null;
					} catch (IOException e) {
						closeUDP();
					}
				}
			}
		}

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
						// The countdown never goes below 1, so a known failing host keeps its
						// entry until a successful open removes it.
						if (getRetry != 1) {
							udpRetryList.setRetry(getRetry - 1);
						}
					}
				}
			}
			// Only a host and port pair not already present is added, so each failing pair has at
			// most one retry entry.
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
						// Stepping the index and the size back after a removal keeps the next
						// entry, which shifts into this slot, from being skipped.
						myUDPRetryList.remove(e);
						e--;
						udpRetryListSize--;
					}
				}
			}
		}			
	}
    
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
		// Only the channel reference is cleared. The selector field still points at the closed
		// selector.
		udpChannel = null;
	}

    private void closeUDPlist() {
    	
    	MyOpenUDP udpList;
    	int udpListSize = myUDPList.size();
    	for (int e = 0; e < udpListSize; e++) {
	    	udpList = (MyOpenUDP) myUDPList.get(e);
	    	boolean udpConnected = udpList.getConnected();
	    	// Entries still connected while listening are kept through myUDPList2. All other
	    	// entries are disconnected, and their selector and channel are closed.
	    	if ( udpConnected == true && listening == true) {
	    		myUDPList2.add(udpList);
				e++;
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
    	// The list is rebuilt from the kept entries, and myUDPList2 is emptied again for the next
    	// call.
    	myUDPList.clear();
    	myUDPList.addAll(myUDPList2);
    	myUDPList2.clear();
    }

    private void setBTXList(String address) {
	
    	boolean btxSearch;
		MyOpenBTX btxList;
		int btxListSize;		

		if (address != null) {
			btxSearch = false;
			btxListSize = myBTXList.size();
			if ( btxListSize == 0) {

				// Without an adapter no connection is tried, and btxsocket stays null for the
				// caller to detect.
				if (bluetoothAdapter == null) {
					btxsocket = null;
				} else {
					try {
						Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
						device = null;
						BluetoothDevice selectedDevice;
						String selectedDeviceAddress;
						for (Iterator<BluetoothDevice> iterator = pairedDevices.iterator(); iterator.hasNext();) {
							selectedDevice = iterator.next();
							selectedDeviceAddress = selectedDevice.getAddress();
													
							boolean addrSearch = selectedDeviceAddress.equals(address);
							
							// If several paired devices had the same address, the last match in
							// the iteration would win.
							if (addrSearch) {
								device = selectedDevice;
							}
						}
						
						if (device != null) {
							// The RFCOMM socket uses the Serial Port Profile UUID, and connect()
							// blocks until the link is up or fails.
							btxsocket = device.createRfcommSocketToServiceRecord(SerialPortServiceClass_UUID);
							btxsocket.connect();
							input = btxsocket.getInputStream();
							output = btxsocket.getOutputStream();
							btxList = new MyOpenBTX();
							btxList.setSocket(btxsocket);
							btxList.setInput(input);
							btxList.setOutput(output);
							btxList.setAddress(address);
							// A new connection starts with zero failures, and RemoveBTXconnection
							// counts failures against this value.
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
									
					// A cached connection for the address makes its socket and streams the current
					// ones used by readSerialBTX.
					if (btxSearch) {
						btxsocket = btxList.getSocket();
						input = btxList.getInput();
						output = btxList.getOutput();
						btxSearch = true;
					}
				}
				if (btxSearch == false) {
					try {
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
	
	private void RemoveBTXconnection(String address) {
		int btxListSize = myBTXList.size();
		for (int f = 0; f < btxListSize; f++) {
			MyOpenBTX btxHost = (MyOpenBTX) myBTXList.get(f);
			if (btxHost.getAddress().equals(address)) {
				btxsocket = btxHost.getSocket();
				input = btxHost.getInput();
				output = btxHost.getOutput();
				int retry = btxHost.getRetry();
				// Failures are counted per address across calls, and the counter is cleared again
				// once the connection is dropped.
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
					
					// The entry is removed in place, so the index and size are stepped back to
					// keep the following entry from being skipped.
					myBTXList.remove(f);
					f--;
					btxListSize--;
					retry = 0;
				} 
				btxHost.setRetry(retry);
			}
		}
	}
	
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

    private String number2String(int iDec){
    	    	
    	String strBin = "";

    	// Values below 10, negatives included, get a leading zero, so 7 gives "07" and 12 gives
    	// "12".
    	if(iDec < 10){
    		strBin += '0';
    	}
    	
    	strBin += iDec;

    	return strBin;
    }
    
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
	    		// Every mode=0 row is marked logged in, not only the matching one.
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
    		// The database is closed in every case, including when the query throws and the
    		// exception is swallowed.
    		DatabaseManager.closeUniGoDatabase(this); 		
    	}
    	
    	// The activity finishes only after the database is closed, and only when a matching user
    	// was found.
    	if (cnt > 0) {
    		finish();
    	}
	}
	
    public int read(byte[] RESPONSE, String address, int port) {
    	byte[] rawHttpResponseBytes = RESPONSE;
        int bytesReadCount;
    	try {
    		long starttime = System.currentTimeMillis();
    		// This spins for up to 3000 ms until at least one byte is available, and nothing else
    		// runs on this thread meanwhile.
    		while ((input.available() < 1) && (System.currentTimeMillis() - starttime <= 3000))
    				  {};
                   
    		if (input.available()>= 1) {
    			// A single read returns only what is available now, which can be less than the
    			// whole reply.
    			bytesReadCount = input.read(rawHttpResponseBytes);
    		}
    		else {
    			errorTCP = true;
    			errorCOM = true;
    			errState = true;
    			// Only a timeout drops the TCP connection. An IOException below sets the error
    			// flags but keeps it.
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
    
    public int readUDPandVerify(byte[] sendCommand, byte[] RESPONSE, String address, int port) {
		int readUDPBytesCount = 0;
		retryUDP = 0;
		// There are at most three send-and-read attempts, and any nonzero count ends the loop
		// early.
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
				// The outer wait ends after 1500 ms, but each select may block up to 3000 ms, so
				// one call can wait longer than 1500 ms. Clearing listening from another thread
				// ends it early.
				while (System.currentTimeMillis() - starttime < 1500 && listening == true) {
					try {
						// Registering again with the same selector only resets the interest set to
						// OP_READ, so repeating this on every pass is harmless.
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
			                // The key is removed from the selected set so the next select does not
			                // report it again.
			                keyIter.remove();
			                // Only the first readable datagram is used, and its byte count is
			                // returned at once.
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
		// Zero means no reply within the wait, a stopped listener or an I/O failure, and
		// readUDPandVerify treats it as a failed attempt.
		return 0;	       
	}
    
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
				// Unlike readUDP, this loop ignores listening, so it runs for the full wait unless
				// a reply arrives.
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
			                int totalBytesRead = 0;
			                Log.d("Read", "Reading Modbus command");	
			                // Reading continues until readWordCount bytes are counted or the
			                // channel reports end of stream (-1).
			                while (bytesRead > -1 && totalBytesRead < readWordCount) {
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
    
    public int readSerial(byte[] RESPONSE, int readWordCount, String address, int port) {
	    byte[] rawHttpResponseBytes;
	    
	    //modbus read reply
	    rawHttpResponseBytes = RESPONSE;
			
	    try {
			// The 3000 ms timeout is measured from the start of the call, not per chunk, so it
			// bounds the whole reply.
			long starttime = System.currentTimeMillis();
			long timeout = 3000;
				
			int totalBytesRead = 0;

			while (totalBytesRead < readWordCount && listening == true) {
		
				while ((input.available() < 1) && ((System.currentTimeMillis()) - starttime <= timeout) && listening == true)
						{};   
				// When listening is cleared the wait ends and a read is still attempted, so this
				// call can block on the stream.
				if (input.available()>= 1 || listening == false) {
				
						// Data is read in chunks of at most 20 bytes and each chunk is cut to the
						// space left in RESPONSE, so the array is never overrun.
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
					// With no data in time, the partial count is discarded and 0 is returned after
					// the connection is dropped.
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
    
    public int readSerialBTX(byte[] sendCommand, byte[] RESPONSE, int readWordCount, String address, int port) {
	    byte[] rawHttpResponseBytes;
	    	    
	    //modbus read reply
	    rawHttpResponseBytes = RESPONSE;
	    		
	    //modbus write command
	    try {
			// The command is written before the wait starts, so the timeout also covers the
			// device's response time.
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
				// The error flags are set only while listening. If listening was cleared, the loop
				// goes on to a read instead.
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
    
    private void btnSetBoolean(View v, int bool) {	
    	MyConnector mc;
    	int btncount = myCommandList.size();
    	for (int w=0; w < btncount; w++) {
       		mc = (MyConnector) myCommandList.get(w);
       		// Every command with this view's id is updated, not only the first.
       		if ((v.getId() == (mc.getObjectId()))) {
       			mc.setCoilbutton(bool);
       		}
    	}
    }
    
    private void btnImageChange(View v, int btnState) {
    	MyConnector mc;
    	Drawable sourceDrawable;
    	int btncount = myCommandList.size();
    	for (int w=0; w < btncount; w++) {
       		mc = (MyConnector) myCommandList.get(w);
       		if ((v.getId() == (mc.getObjectId()))) {
       			List<String> images = mc.getObject();
       			// btnState indexes the command's image list, so it must be within that list's
       			// size.
       			String myimage = images.get(btnState);				
		
       			if (myimage.length()>0) {
       				myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + myimage);
       			}
       			else {
    				// An empty image name gives a transparent bitmap of the widget's size, so the
    				// button keeps its dimensions.
    				myBitmap = Bitmap.createBitmap(mc.getWidth(), mc.getHeight(), Bitmap.Config.ARGB_8888);
                }
    			sourceDrawable = new BitmapDrawable(myBitmap);
    			alphaList= mc.getAlpha();
				// The first alpha value is applied whatever btnState is.
				sourceDrawable.setAlpha(alphaList.get(0).intValue());	    					
				v.setBackgroundDrawable(sourceDrawable);
       		}
    	}    	
    }
      
    private MyConnector getCommandPointer(View v) {
    	
    	MyConnector mc;
    	
    	for (int k=0; k < myCommandList.size(); k++) {
       		mc = (MyConnector) myCommandList.get(k);
       		if ((v.getId() == (mc.getObjectId()))) {
       			// The first command whose object id matches the view is returned, and null means
       			// none matched.
       			return mc;
       		}
    	}
    	return null;
    }
}
