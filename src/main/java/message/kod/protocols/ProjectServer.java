/*
 * Runs a non-blocking TCP server on port 20257 that answers two text commands: a message starting
 * with "version" gets the configured version string back, and one starting with "resolution" gets
 * the stored width and height. Start must succeed before mainProcessing, because Start opens the
 * selector and channel and sets threadIsRunning, and the background loop runs only while that flag
 * is true. Each pass of the loop selects for up to one second and then sleeps 100 ms. A matching
 * read flags a reply and switches that socket to write interest. The write step sends the reply
 * and switches it back to read interest.
 */
package message.kod.protocols;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.Iterator;

public class ProjectServer{
	
   ServerSocket serverSocket = null;
   ServerSocketChannel ssChannel = null;
   Selector selector = null;
   SocketChannel newSocket = null;
   private volatile Thread thread = null;
   private volatile boolean threadIsRunning = false;
   /**
    * One 1024-byte array that every client's reads and the replies share through buf, so only one
    * message is handled at a time.
    */
   byte response[] = new byte[1024];
   ByteBuffer buf = ByteBuffer.wrap(response);
   private boolean writeVersion = false;
   private boolean writeResolution = false;
   private int scrWidth;
   private int scrHeight;
   private String version;

   /**
    * Starts at most one worker thread; if Start failed, threadIsRunning is false and the thread's
    * loop ends at once.
    */
   public synchronized void mainProcessing() {
		if (thread == null) {
			thread = new Thread(null, doBackgroundThreadProcessing,
					"projectserver");
			thread.start();
		}
	}

	/**
	 * The flag is cleared first so that a failed open or bind returns false.
	 */
	public boolean Start() {
		threadIsRunning = false;

		try {
			selector = Selector.open();
			ssChannel = ServerSocketChannel.open();
			ssChannel.configureBlocking(false);
			ssChannel.socket().bind(new InetSocketAddress(20257));
			ssChannel.register(selector, SelectionKey.OP_ACCEPT);
			threadIsRunning = true;
		} catch (IOException e) {
			Log.e("Error: Socket", "Error", e);
		}
		return threadIsRunning;
	}

	public void Stop() {
		try {
			ssChannel.close();
			selector.close();
			
		} catch (IOException e) {
			Log.e("Stopped: Socket", "Close", e);
		}
	}

	public synchronized void stopThread() {
		// A thread already marked interrupted is dropped without joining.
		if (thread != null && thread.isInterrupted())
			thread = null;
		if (thread != null) {
			Thread moribund = thread;
			thread = null;
			

			moribund.interrupt();
			boolean retry = true;
			// The join is retried after interruptions, so this returns only once the worker has
			// ended.
			while(retry) {
				try {
				  moribund.join();
				  retry = false;
				} catch (InterruptedException e) {	
				}
			}
		}
	}

	private Runnable doBackgroundThreadProcessing = new Runnable() {
		public void run() {	
			while (!Thread.currentThread().isInterrupted() && threadIsRunning == true) {
				backgroundThreadProcessing();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Log.e("Error: Thread", "Error", e);
					// Clearing the reference lets mainProcessing start a new thread, and restoring
					// the interrupt flag ends the loop.
					thread = null;
					Thread.currentThread().interrupt();
				}

			}
		}
	};

	private void backgroundThreadProcessing() {

		
		try{
			selector.select(1000);
			Iterator<SelectionKey> keyIterator = selector.selectedKeys()
					.iterator();
			while (keyIterator.hasNext()){
				SelectionKey selKey = keyIterator.next();
				// Removing the key keeps it from being handled again after the next select.
				keyIterator.remove();

				if (selKey.isAcceptable()) {
					ServerSocketChannel ssChannel = (ServerSocketChannel) selKey
							.channel();
					// Accept the new client connection
					newSocket = ssChannel.accept();
					newSocket.configureBlocking(false);
					// Add the new connection to the selector
					newSocket.register(selector, SelectionKey.OP_READ);

				}
				else if (selKey.isReadable()) {
					// Empty the whole buffer; the last reply left its limit short
					buf.clear();
					// Zeroing matters for the prefix check: after "version", a later "ver" would
					// otherwise still match through the stale "sion".
					Arrays.fill(buf.array(), (byte) 0);
					// Read bytes from channel into buffer
					SocketChannel sChannel = (SocketChannel) selKey.channel();
					// A client that has closed, or whose read fails, gives -1: its key and channel are dropped
					if (readOrEnd(sChannel) == -1) {
						selKey.cancel();
						sChannel.close();
						continue;
					}
					// CheckCMD registers newSocket, so it must point at the channel that just sent
					// data.
					newSocket = sChannel;
					// Set position back to 0 to start at front of buffer
					buf.position(0);
					response = buf.array();
					// Both checks run on every read, and each can switch the socket to write
					// interest.
					writeVersion = CheckCMD("version", response);
					writeResolution = CheckCMD("resolution", response);
				} else if (selKey.isWritable()) {
					// Channel is ready for writing
					SocketChannel sChannel = (SocketChannel) selKey.channel();
					buf.clear();

					if (writeVersion == true) {
						
						// "2.29" is sent when setVersion was never called.
						buf.put((version != null ? version : "2.29").getBytes());
						// call flip() after adding new information
						buf.flip();
						// The version is sent to the client
						while ((buf.hasRemaining()))
							sChannel.write(buf);
						writeVersion = false;
					}
					if (writeResolution == true) {		
						// With width 800 and height 480 this gives "resolution:800;480;".
						String newData = "resolution:"+scrWidth +";"+scrHeight+";";
						buf.put(newData.getBytes());
						// call flip() after adding new information
						buf.flip();
						// The resolution is sent to the client
						while ((buf.hasRemaining()))
							sChannel.write(buf);
						writeResolution = false;
					}
					// Registering again for OP_READ replaces write interest, so the reply is not
					// sent a second time.
					sChannel.register(selector, SelectionKey.OP_READ);
				}
			}

		} catch (IOException e1) {

			e1.printStackTrace();
		}

	}

	/**
	 * Returns the byte count read into buf, or -1 on end of stream or a failed read.
	 */
	private int readOrEnd(SocketChannel sChannel) {
		try {
			return sChannel.read(buf);
		} catch (IOException e) {
			Log.e("Error: Socket", "Read", e);
			return -1;
		}
	}

	/**
	 * Compares the message byte by byte with the command as a prefix, so "versionX" also matches.
	 * On a match it swaps the current socket's interest to OP_WRITE, which makes the next select
	 * reach the write branch.
	 */
	private boolean CheckCMD(String cmd, byte response[]) {
		byte cmdBytes[] = cmd.getBytes();
		for (int i = 0; i < cmd.length(); i++)
			if (response[i] != cmdBytes[i])
				return false;
		try {
			newSocket.register(selector, SelectionKey.OP_WRITE);
		} catch (ClosedChannelException e) {
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * Passing false ends the loop after the current pass.
	 */
	public void StopRunning(boolean threadRun){
		this.threadIsRunning = threadRun;
	}
	public void setWidth(int scrWidth){
		this.scrWidth = scrWidth;
	}
	public void setHeight(int scrHeight){
		this.scrHeight = scrHeight;
	}
	public void setVersion(String version){
		this.version = version;
	}
}
