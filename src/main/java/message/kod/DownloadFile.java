/*
 * Downloads a URL to a local file in two calls. prepareFile opens the connection and returns the
 * reported content length, which is -1 when the server gives none. It also returns -1 on an I/O
 * error. DownloadFromUrl then copies the response body into fileLocation under baseFir, and it
 * needs the connection that prepareFile stored.
 */
package message.kod;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFile {

	private URL url = null; 
	private URLConnection ucon = null;
	private int fileLen = 0;


	public int prepareFile(String _url) {
		try {
			url = new URL(_url);
			ucon = url.openConnection();
			fileLen = ucon.getContentLength();
		} catch (IOException e) {
			return -1;
		}
		return fileLen;
	}

	public boolean DownloadFromUrl (File baseFir, String fileLocation) {
		try {
			InputStream is = ucon.getInputStream(); 
			try {
			// Define InputStreams to read from the URLConnection.
		 	BufferedInputStream bis = new BufferedInputStream(is);
			//the local destination file
			File file = new File(baseFir,fileLocation);
			//create a bytearray
			FileOutputStream fos = new FileOutputStream(file);
			try {
			byte[] barr = new byte[1024];
			int current = 0;
			current = bis.read(barr);

			while (current != -1) { 
				try {
					// The 100 ms pause per chunk of up to 1024 bytes sets a floor of 0.1 s per
					// read.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Log.d("DownloadManager", "Could not sleep progresshandler",e);
					e.printStackTrace();
				}
				 fos.write(barr, 0, current); 
				 current = bis.read(barr); 
			} 
			} finally {
				fos.close();
			}
			} finally {
				is.close();
			}
		return true;
	} catch (IOException e) {
		// Any I/O failure returns false, and a partly written file stays on disk.
		return false;
	}
   }       
  }
