/*
 * Downloads a URL to a file path and reports progress to a Handler. prepareFile must run first
 * because it opens the connection and returns the content length, or -1. DownloadFromUrl sends a
 * what=10 message before each chunk, with arg1 set to the bytes written so far. It sends what=20
 * once the copy has finished.
 */
package message.kod;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadManager {

	private Message msg = null;
	private URL url = null; 
	private URLConnection ucon = null;
	private int fileLen = 0;
	private int pos = 0;


	public int prepareFile(String imageURL) {
		try {
			url = new URL(imageURL);
			ucon = url.openConnection();
			fileLen = ucon.getContentLength();
		} catch (IOException e) {
			return -1;
		}
		return fileLen;
	}

	public boolean DownloadFromUrl (Handler progressHandler, String filePath) {
		try {
			InputStream is = ucon.getInputStream(); 
			// Define InputStreams to read from the URLConnection.
		 	BufferedInputStream bis = new BufferedInputStream(is);
			FileOutputStream fos = null;
			try {
			// The counter is reset so one instance can run several downloads.
			pos=0;
			//the local destination file
			File file = new File(filePath);
			//create a bytearray
			fos = new FileOutputStream(file);
			byte[] barr = new byte[1024];
			int current = 0;
			current = bis.read(barr);

			while (current != -1) {
				msg = progressHandler.obtainMessage();
				msg.what = 10;
				// The count is taken before the current chunk is added, so the first message
				// carries 0, and after three full chunks arg1 is 3072.
				msg.arg1=pos;
				progressHandler.sendMessage(msg);				
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Log.d("DownloadManager", "Could not sleep progresshandler",e);
					e.printStackTrace();
				}
				pos+=current;				
				 fos.write(barr, 0, current); 
				 current = bis.read(barr); 
			} 
		fos.close();
			} finally {
				try {
					bis.close();
				} catch (IOException e) {
					Log.d("DownloadManager", "Could not close input stream", e);
				}
				if (fos != null) {
					fos.close();
				}
			}
		// The completion message is sent only on success, because an IOException returns false
		// before this point.
		msg = progressHandler.obtainMessage();
		msg.what = 20;
		progressHandler.sendMessage(msg);	
		return true;
	} catch (IOException e) {
		return false;
	}
   }       
  }
