package message.kod;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holder for a Bluetooth socket and its input stream.
 */
public class MyconnectedUDP {
	private BluetoothSocket socket;
	private InputStream input;

	public BluetoothSocket getSocket() {
		return socket;
	}

	public void setSocket(BluetoothSocket socket) {
		this.socket = socket;
		InputStream in = null;
		if (socket != null) {
			try {
				in = socket.getInputStream();
			} catch (IOException e) {
				in = null;
			}
		}
		this.input = in;
	}

	public InputStream getInput() {
		return input;
	}

}
