/*
 * Holds a Bluetooth socket with its input stream, fetched once when the socket is set; the stream
 * is null if no socket is given or fetching fails.
 */
package message.kod;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;

public class MyconnectedUDP {
	private BluetoothSocket socket;
	private InputStream input;

	public BluetoothSocket getSocket() {
		return socket;
	}

	public void setSocket(BluetoothSocket socket) {
		this.socket = socket;
		this.input = null;
		if (socket != null) {
			try {
				this.input = socket.getInputStream();
			} catch (IOException e) {
				// without a stream, input stays null
			}
		}
	}

	public InputStream getInput() {
		return input;
	}

}
